package trep.got.access;

/**
 * Added to trade offers by TradeOfferMixin: applies and later undoes a player's trading-skill bonus.
 */
public interface TradeOfferSkillBonusAccess {
	void got$applyTradingSkillBonus(int discount, int extraSellCount);

	/**
	 * Undoes what got$applyTradingSkillBonus applied to this offer.
	 */
	void got$resetTradingSkillBonus();
}
