/*
 * Holds a kingdom's name, id, religion and culture in final fields with getters only; the
 * constructor is protected, so only this package or subclasses can create instances.
 */
package trep.got.kingdom;

import net.minecraft.class_2960;

public class Kingdom {
	private final String name;
	private final class_2960 id;
	private final Religion religion;
	private final Culture culture;

	protected Kingdom(String name, class_2960 id, Religion religion, Culture culture) {
		this.name = name;
		this.id = id;
		this.religion = religion;
		this.culture = culture;
	}

	public String getName() {
		return name;
	}

	public class_2960 getId() {
		return id;
	}

	public Religion getReligion() {
		return religion;
	}

	public Culture getCulture() {
		return culture;
	}
}
