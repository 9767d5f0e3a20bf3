package trep.got.kingdom.westeros;

import net.minecraft.class_2960;

import trep.got.kingdom.Culture;
import trep.got.kingdom.Kingdom;
import trep.got.kingdom.Religion;

/** The Crownlands, held from Dragonstone, whose lords follow R'hllor. */
public class CrownlandsKingdom extends Kingdom {
	public CrownlandsKingdom() {
		// Andal culture under the Lord of Light; the id is agob:the_crownlands.
		super("The Crownlands", class_2960.method_60655("agob", "the_crownlands"), Religion.LORD_OF_LIGHT, Culture.ANDAL);
	}
}
