package jet.connect.jdbms;

import jet.connect.DbRecord;

/**
 * A condition on the rows a result set of a flat-file table goes through.
 */
public interface JDbWhere {

	/**
	 * True when the row belongs in the result set; other rows are passed over.
	 */
	boolean isTrue(DbRecord record);
}
