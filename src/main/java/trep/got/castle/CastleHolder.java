package trep.got.castle;

/** Something bound to a castle by id (players and kingdom NPCs); "" means none. */
public interface CastleHolder {
    /**
     * Returns "" when the holder is bound to no castle.
     */
    String got$getCastle();

    /**
     * Pass "" to clear the binding.
     */
    void got$setCastle(String castleId);
}
