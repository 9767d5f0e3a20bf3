/*
 * Lists the faiths a kingdom can follow, each with a stable lowercase id and a display name.
 */
package trep.got.kingdom;

public enum Religion {
	OLD_GODS_OF_THE_FOREST("the_old_gods", "The Old Gods"),
	FAITH_OF_THE_SEVEN("faith_of_the_seven", "Faith of the Seven"),
	DROWNED_GOD("faith_of_the_drowned", "Faith of the Drowned"),
	LORD_OF_LIGHT("rhllor", "R'hllor"),
	MANY_FACED_GOD("many_faced_god", "Many-Faced God"),
	GREAT_STALLION("great_stallion", "Great Stallion"),
	GREAT_SHEPHERD("great_shepherd", "Great Shepherd");

	private final String id;
	private final String displayName;

	Religion(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return this.id;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * Linear search by exact id; an unknown id, or null, returns null, unlike
	 * ReputationTitle.byId, which falls back to PEASANT.
	 */
	public static Religion byId(String id) {
		for (Religion religion : values()) {
			if (religion.id.equals(id)) {
				return religion;
			}
		}
		return null;
	}
}
