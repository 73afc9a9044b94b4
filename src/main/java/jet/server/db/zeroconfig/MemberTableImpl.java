package jet.server.db.zeroconfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;

/**
 * Table MEMBERS of the system database: the member IDs of the servers that share it, each with
 * the RMI host and port of its server.
 */
public class MemberTableImpl extends TableImpl implements Table {

	public static final String TABLE_NAME = "MEMBERS";

	static final String COLUMNS[] = { "memberId", "rmiHost", "rmiPort" };

	/**
	 * -1 until an ID is assigned. SyncMemberIDToDB does nothing while it is 0 or less.
	 */
	private int memberID = -1;

	private String rmiHost = null;

	private int rmiPort = 0;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static MemberTableImpl newInstance(Database db) {
		try {
			return new MemberTableImpl(db);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private MemberTableImpl(Database db) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.VARCHAR, 255, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[2], JDBCType.INTEGER, 0, 0, 0));
		// The table is created only when absent. It is then registered with the database both as a
		// table and as a system table.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendSystemTable(this);
	}

	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}

	public int getMemberID() {
		return memberID;
	}

	public void setRMIHost(String rmiHost) {
		this.rmiHost = rmiHost;
	}

	public void setRMIPort(int rmiPort) {
		this.rmiPort = rmiPort;
	}

	/**
	 * Registers this server under the next free member ID (one more than the highest) and
	 * returns that ID.
	 */
	public int getNewMemberID() throws SQLException, LockException {
		// Reading the maximum and inserting run together under the lock named by TABLE_NAME. This
		// keeps two servers from taking the same ID.
		Integer id = (Integer) ((DatabaseImpl) getDatabase()).getTransExecutor().executeInLock(TABLE_NAME,
				new ExecuteCallback() {
					public Object execute(Connection con) throws SQLException {
						int next = 1;
						PreparedStatement ps = con.prepareStatement("SELECT MAX(" + fields(0).getName()
								+ ") FROM " + getName());
						try {
							ResultSet rs = ps.executeQuery();
							if (rs.next())
								next = rs.getInt(1) + 1;
							rs.close();
						} finally {
							ps.close();
						}
						// The row takes the current rmiHost and rmiPort, so set them before this
						// call.
						insert(con, next);
						return new Integer(next);
					}
				});
		this.memberID = id.intValue();
		return this.memberID;
	}

	/**
	 * Writes the RMI host and port of this server under its member ID. Returns the member ID, or
	 * null when the server has none.
	 */
	public Integer SyncMemberIDToDB() throws SQLException, LockException {
		if (memberID <= 0)
			return null;
		return (Integer) ((DatabaseImpl) getDatabase()).getTransExecutor().executeInLock(TABLE_NAME,
				new ExecuteCallback() {
					public Object execute(Connection con) throws SQLException {
						PreparedStatement ps = con.prepareStatement("UPDATE " + getName() + " SET "
								+ fields(1).getName() + "=?, " + fields(2).getName() + "=? WHERE "
								+ fields(0).getName() + "=?");
						int count;
						try {
							ps.setString(1, rmiHost);
							ps.setInt(2, rmiPort);
							ps.setInt(3, memberID);
							count = ps.executeUpdate();
						} finally {
							ps.close();
						}
						// When no row matched, for example because it was removed, the row is
						// written again under the same ID.
						if (count == 0)
							insert(con, memberID);
						return new Integer(memberID);
					}
				});
	}

	private void insert(Connection con, int id) throws SQLException {
		PreparedStatement ps = con.prepareStatement("INSERT INTO " + getName() + " ("
				+ fields(0).getName() + ", " + fields(1).getName() + ", " + fields(2).getName()
				+ ") VALUES (?, ?, ?)");
		try {
			ps.setInt(1, id);
			ps.setString(2, rmiHost);
			ps.setInt(3, rmiPort);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
