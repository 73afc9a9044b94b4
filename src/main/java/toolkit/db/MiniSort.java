package toolkit.db;

import java.util.Vector;

/**
 * Sorts a Vector in place in the order a SortCompareInterface gives; elements in order keep their
 * places (the sort is stable).
 */
public final class MiniSort {

	private MiniSort() {
	}

	public static void sort(Vector v, SortCompareInterface order) {
		if (v == null)
			return;
		// Locked on the Vector, so no other synchronized user sees a half sorted order.
		synchronized (v) {
			for (int i = 1; i < v.size(); i++) {
				// Insertion sort: swaps only while the later element belongs strictly before,
				// which keeps it stable.
				for (int j = i; j > 0 && order.isExchangeSortOrder(v.elementAt(j), v.elementAt(j - 1)); j--) {
					Object o = v.elementAt(j);
					v.setElementAt(v.elementAt(j - 1), j);
					v.setElementAt(o, j - 1);
				}
			}
		}
	}
}
