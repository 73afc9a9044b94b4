package jet.server.db.model;

/**
 * A run of a cached report data (CRD) query that has completed: when it started and ended, and
 * whether it succeeded.
 */
public class CompletedCRDInfoModel extends AbstractCRDInfoModel {

	private static final long serialVersionUID = -3143216007311893346L;

	/**
	 * The two times are only stored. Nothing here checks that completedTime is not before
	 * startTime.
	 */
	private long startTime;

	private long completedTime;

	private int success;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getCompletedTime() {
		return completedTime;
	}

	public void setCompletedTime(long completedTime) {
		this.completedTime = completedTime;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
}
