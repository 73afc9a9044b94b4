package jet.lc.logic;

/**
 * Gives the logic the server applies to library components.
 */
public class LCLogicFactory {
	/**
	 * One logic object shared by every caller of getLCObjectLogic.
	 */
	private static LCObjectLogic lcObjectLogic = new LCObjectLogic();

	public static LCObjectLogic getLCObjectLogic() {
		return lcObjectLogic;
	}
}
