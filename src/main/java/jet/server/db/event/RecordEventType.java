package jet.server.db.event;

/**
 * What happened to the records of a table.
 */
public enum RecordEventType {
	/**
	 * deletedAll stands for every record of a table at once. The listeners do not read a record id
	 * for it.
	 */
	inserted, updated, deleted, deletedAll
}
