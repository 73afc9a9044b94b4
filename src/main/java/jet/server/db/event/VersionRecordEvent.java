package jet.server.db.event;

import java.util.EventObject;

import jet.server.db.version.AbstractVersionRecord;

/**
 * A change of a version record, with the path of its file relative to the history folder.
 */
public class VersionRecordEvent extends EventObject {

	private static final long serialVersionUID = 2281904655781622187L;

	private RecordEventType type;

	private AbstractVersionRecord record;

	private String filePath;

	/**
	 * The type must not be null, since EventObject rejects a null source. A null filePath makes
	 * the version listener ignore the event.
	 */
	public VersionRecordEvent(RecordEventType type, AbstractVersionRecord record, String filePath) {
		super(type);
		this.type = type;
		this.record = record;
		this.filePath = filePath;
	}

	public RecordEventType getType() {
		return type;
	}

	public AbstractVersionRecord getRecord() {
		return record;
	}

	public String getFilePath() {
		return filePath;
	}
}
