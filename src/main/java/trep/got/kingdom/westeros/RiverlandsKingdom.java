package trep.got.kingdom.westeros;

import net.minecraft.class_2960;

import trep.got.kingdom.Culture;
import trep.got.kingdom.Kingdom;
import trep.got.kingdom.Religion;

/** The Riverlands, the Tully lands of the Trident. */
public class RiverlandsKingdom extends Kingdom {
	public RiverlandsKingdom() {
		// Faith of the Seven, Andal culture; the id is agob:the_riverlands.
		super("The Riverlands", class_2960.method_60655("agob", "the_riverlands"), Religion.FAITH_OF_THE_SEVEN, Culture.ANDAL);
	}
}
