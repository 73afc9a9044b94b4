package toolkit.db;

/**
 * Orders the elements MiniSort sorts.
 */
public interface SortCompareInterface {

	/**
	 * True when the first element, found after the second, belongs before it.
	 */
	public boolean isExchangeSortOrder(Object first, Object second);

	/**
	 * MiniSort never calls this or isLessOrEqual; it uses only isExchangeSortOrder.
	 */
	public boolean isLargerOrEqual(Object first, Object second);

	public boolean isLessOrEqual(Object first, Object second);

}
