package jet.server.jrserver;

import java.io.Serializable;

/**
 * An owner's hold on a temporary result: when it was last registered and how many times it is
 * held. Records live in a cluster map, so they are serializable.
 */
class TempRstRec implements Serializable {

	/**
	 * Kept fixed so a record written by one node reads back on another.
	 */
	private static final long serialVersionUID = 1L;

	/** the time of the last registration */
	long regTime = System.currentTimeMillis();

	/** the times the owner holds the result */
	int ref = 0;

	/**
	 * The result and owner names are not stored; the record keeps only the time and count.
	 */
	TempRstRec(String resultName, String ownerId) {
	}
}
