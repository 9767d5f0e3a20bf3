/*
 * Roles a kingdom NPC can take in a settlement.
 */
package trep.got.entity;

public enum KingdomNpcRole {
    CIVILIAN,
    GUARD,
    LORD,
    BLACKSMITH,
    FISHERMAN,
    CART_RIDER,
}
