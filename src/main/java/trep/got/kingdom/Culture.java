package trep.got.kingdom;

/** The peoples a kingdom's folk descend from. */
public enum Culture {
	/**
	 * The North and the Night's Watch both use this culture.
	 */
	FIRST_MEN,
	ANDAL,
	IRONBORN,
	DORNISH
}
