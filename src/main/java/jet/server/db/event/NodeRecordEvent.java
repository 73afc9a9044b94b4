package jet.server.db.event;

import java.util.EventObject;

import jet.server.db.resource.NodeRecord;

/**
 * A change of a node record: its id and, unless it was deleted, the record as it now stands.
 */
public class NodeRecordEvent extends EventObject {

	private static final long serialVersionUID = -4617239826153410935L;

	private RecordEventType type;

	private Integer recordID;

	private NodeRecord record;

	/**
	 * @param recordID the id of the record; null takes the id of the record
	 */
	public NodeRecordEvent(RecordEventType type, Integer recordID, NodeRecord record) {
		// The type is the event source. EventObject rejects a null source, so type must not be
		// null.
		super(type);
		this.type = type;
		this.record = record;
		// When both the id and the record are null, the id stays null and the listeners skip the
		// event.
		this.recordID = (recordID == null && record != null) ? Integer.valueOf(record.getID()) : recordID;
	}

	public RecordEventType getType() {
		return type;
	}

	public Integer getRecordID() {
		return recordID;
	}

	public NodeRecord getRecord() {
		return record;
	}
}
