package jet.server.db;

import java.util.Date;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * A row of the flat-file version table of VersionRecordContainer. The values are indexed like the
 * table's columns: 0 the deleted flag, 1 VersionId, 2 CatFile, 3 RptFile, 4 ParamFile,
 * 5 ResultFile, 6 CreateDate, 7 SubmitUser, 8 Expire, 9 ExpireDate, 10 VersionName, 11 LaunchType,
 * 12 TaskId, 13 ResultFormats.
 */
public class VersionRecord {

	public static final int COLUMNS = 14;

	private final DbValue[] values;

	/**
	 * A record of copies of the values (a cursor's values change as it moves); missing columns
	 * are null values.
	 */
	public VersionRecord(DbValue[] source) {
		// The array has at least COLUMNS slots, so every index the accessors use exists, and extra
		// source columns are kept. For example, a source of 10 values gives 14 slots, and ensure
		// fills the last four.
		values = new DbValue[Math.max(COLUMNS, source.length)];
		for (int i = 0; i < values.length; i++) {
			// Each value is cloned because a cursor's values change as it moves; null source
			// entries are left for ensure.
			if (i < source.length && source[i] != null)
				values[i] = (DbValue) source[i].clone();
		}
		// A slot that is null or of another type gets a new value of the column's type. After
		// this, the casts in the setters and getters cannot fail.
		ensure(0, DbBit.class);
		ensure(1, DbInteger.class);
		ensure(2, DbChar.class);
		ensure(3, DbChar.class);
		ensure(4, DbChar.class);
		ensure(5, DbChar.class);
		ensure(6, DbTimestamp.class);
		ensure(7, DbChar.class);
		ensure(8, DbBit.class);
		ensure(9, DbTimestamp.class);
		ensure(10, DbChar.class);
		ensure(11, DbInteger.class);
		ensure(12, DbChar.class);
		ensure(13, DbBigInt.class);
	}

	private void ensure(int index, Class type) {
		if (!type.isInstance(values[index])) {
			try {
				// This needs a no-argument constructor that can be called from here.
				values[index] = (DbValue) type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				// A type that cannot be created this way ends the constructor with this exception.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Sets every value of the record; null texts and dates are null values.
	 */
	public void setRecord(int versionId, String catFile, String rptFile, String paramFile, String resultFile,
			long resultFormats, Date createDate, String submitUser, boolean expire, Date expDate,
			String versionName, int launchType, String taskId) {
		((DbBit) values[0]).set(false);
		((DbInteger) values[1]).set(versionId);
		text(2, catFile);
		text(3, rptFile);
		text(4, paramFile);
		text(5, resultFile);
		((DbDateTime) values[6]).set(createDate);
		text(7, submitUser);
		((DbBit) values[8]).set(expire);
		((DbDateTime) values[9]).set(expDate);
		text(10, versionName);
		((DbInteger) values[11]).set(launchType);
		text(12, taskId);
		((DbBigInt) values[13]).set(resultFormats);
	}

	/**
	 * A null text clears the value rather than storing a string, so text(int) reads it back as
	 * null.
	 */
	private void text(int index, String value) {
		if (value == null)
			values[index].setNull();
		else
			((DbChar) values[index]).set(value);
	}

	private String text(int index) {
		return values[index].isNull() ? null : ((DbChar) values[index]).get();
	}

	private Date date(int index) {
		return ((DbDateTime) values[index]).toUtilDate();
	}

	/**
	 * The record's values, the array itself.
	 */
	public DbValue[] getValues() {
		// This is not a copy: changing an element changes the record.
		return values;
	}

	public int getVersionId() {
		return ((DbInteger) values[1]).get();
	}

	public String getCatFile() {
		return text(2);
	}

	public String getReportFile() {
		return text(3);
	}

	public String getParamFile() {
		return text(4);
	}

	public String getResultFile() {
		return text(5);
	}

	public Date getGenerateTime() {
		return date(6);
	}

	public String getSubmitUser() {
		return text(7);
	}

	public boolean getExpire() {
		return ((DbBit) values[8]).get();
	}

	public Date getExpirationTime() {
		return date(9);
	}

	public String getVersionName() {
		return text(10);
	}

	/**
	 * The launch type; -1 when the row has none.
	 */
	public int getLaunchType() {
		// The -1 tells a row without a launch type apart from launch type 0.
		return values[11].isNull() ? -1 : ((DbInteger) values[11]).get();
	}

	public String getTaskId() {
		return text(12);
	}

	public long getResultFormats() {
		// A null value reads as 0, meaning no result formats.
		return values[13].isNull() ? 0L : ((DbBigInt) values[13]).get();
	}

	public String toString() {
		return "VersionRecord[" + getVersionId() + " " + getCatFile() + " " + getReportFile() + "]";
	}
}
