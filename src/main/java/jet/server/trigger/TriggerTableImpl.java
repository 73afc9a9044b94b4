/*
 * Stores triggers in one database table, one row per trigger keyed by trigger_name. newInstance
 * builds a single shared instance that defines six columns, creates the table if the database
 * lacks it, and registers it with the database; close clears that instance. loadTriggers rebuilds
 * ExternTriggerImpl objects from the rows. addTrigger, updateTrigger and delTrigger write rows,
 * and each one logs a SQLException and returns false.
 */
package jet.server.trigger;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.trigger.Trigger;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

// trigger表
public final class TriggerTableImpl extends TableImpl implements Table
{


	public static final int version = 1;

	/**
	 * The name carries the schema version, so version 1 gives TRIGGERS_1.
	 */
	private static String TABLE_NAME = "TRIGGERS_"+version;

	/**
	 * Null until newInstance succeeds, and null again after close.
	 */
	private static TriggerTableImpl INSTANCE = null;

	/**
	 * The order of the appended fields fixes the positional indexes in addTrigger. The cast to
	 * DatabaseImpl requires a DatabaseImpl, and any failure here propagates to newInstance.
	 */
	private TriggerTableImpl(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		// 定义 trigger 表的字段
		super.append(new FieldImpl(getName(), "trigger_name", JDBCType.VARCHAR, 80, 9, 0));
		super.append(new FieldImpl(getName(), "description", JDBCType.VARCHAR, 255, 0, 0));
		super.append(new FieldImpl(getName(), "trigger_type", JDBCType.TINYINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), "trigger_state", JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), "prev_fire_time", JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), "next_fire_time", JDBCType.BIGINT, 0, 0, 0));
		// 检查数据库中是否已经存在该表
		if (!database.tables().contains(getName()))
			adapter.createTable(this);
		// 将本表登记到数据库对象中
		((DatabaseImpl) database).append(this);
	}

	/**
	 * Only the first successful call builds the instance, and later calls ignore their argument. A
	 * failed build is logged and returns null, so the next call tries again.
	 */
	public static synchronized TriggerTableImpl newInstance(Database database) {
		if (INSTANCE == null)
			try {
				INSTANCE = new TriggerTableImpl(database);
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		return INSTANCE;
	}

	public static synchronized TriggerTableImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * Resetting INSTANCE lets a later newInstance build and register a fresh table object.
	 */
	public void close() {
		super.close();
		INSTANCE = null;
	}

	public List loadTriggers()
	{
		List list = new ArrayList();

		Recordset rs = null;
		try
		{
			// 得到所有的 注册的  trigger
			rs = super.query( super.fields().toArray(), null, true ) ;
			while(rs.next())
			{
				Trigger trigger = null;


				String name = rs.getString("trigger_name");
				String description = rs.getString("description");
				// 得到 trigger 类型
				int type = rs.getInt("trigger_type");
				boolean enable = rs.getBoolean("trigger_state");
				long prevFireTime = rs.getLong("prev_fire_time");
				long nextFireTime = rs.getLong("next_fire_time");
				// Only type 2 rows become ExternTriggerImpl objects; rows of any other type are
				// skipped by continuing the loop.
				switch( type )
				{
					// 外部 trigger
					case 2:
						trigger = new ExternTriggerImpl(name, description);
						((ExternTriggerImpl)trigger).setEnable(enable);
						((ExternTriggerImpl)trigger).setPrevFireTime(prevFireTime);
						((ExternTriggerImpl)trigger).setNextFireTime(nextFireTime);

						list.add(trigger);
						break;
					default:continue;

				}


			}
		}
		catch(Exception _t)
		{
			// An error partway through is logged, and the triggers read so far are still returned.
			ServiceLogger.logError(_t);
		}
		finally
		{
			// The finally block closes the recordset on both the normal path and the error path.
			try
			{
				if( rs != null )
					rs.close();
			}
			catch(Throwable _t)
			{
				ServiceLogger.logError(_t, 3);
			}
		}

		return list;
	}

	public boolean addTrigger( Trigger trigger)
	{
		// Values go by position in the constructor's column order. The trigger must be an
		// ExternTriggerImpl, and a ClassCastException is not caught.
		FieldValue[] inputvalues = super.fields().values();
		inputvalues[0].setValue(trigger.getName() );
		inputvalues[1].setValue(trigger.getDescription() );
		inputvalues[2].setValue(new Integer( ((ExternTriggerImpl)trigger).getType() ) );
		inputvalues[3].setValue(new Boolean( trigger.isEnable()));
		inputvalues[4].setValue(new Long(trigger.getPrevFireTime() ) );
		inputvalues[5].setValue(new Long(((ExternTriggerImpl)trigger).getNextFireTime()) );
		try
		{
			super.insert(inputvalues);
			return true;
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}

		return false;
	}


	/**
	 * Rewrites only the state and the two fire times, matching the row by trigger_name bound as
	 * VARCHAR. A name with no matching row still returns true.
	 */
	public boolean updateTrigger( Trigger trigger )
	{
		FieldValue[] inputvalues = new FieldValue[ 3 ];
		inputvalues[0] = super.fields("trigger_state").createFieldValue();
		inputvalues[0].setValue( new Boolean( trigger.isEnable() ) );
		inputvalues[1] = super.fields("prev_fire_time").createFieldValue();
		inputvalues[1].setValue( new Long( trigger.getPrevFireTime() ) );
		inputvalues[2] = super.fields("next_fire_time").createFieldValue();
		inputvalues[2].setValue( new Long( ((ExternTriggerImpl)trigger).getNextFireTime() ) );

		ParameterMetaInfo metaInfo = new ParameterMetaInfo();
		metaInfo.add("trigger_name", trigger.getName(), Types.VARCHAR);
		try
		{
			super.update(inputvalues, "WHERE trigger_name=?", metaInfo );
			return true;
		}
		catch (SQLException ex1)
		{
			ServiceLogger.logError(ex1);
		}

		return false;
	}

	public boolean delTrigger( Trigger trigger)
	{
		StringBuffer builder = new StringBuffer();
		ParameterMetaInfo metaInfo = new ParameterMetaInfo();
		// The condition becomes " WHERE <name column>=?" with the trigger name bound as VARCHAR.
		metaInfo.add(super.fields("TRIGGER_NAME").getName(), trigger.getName(), Types.VARCHAR	);
		builder.append(" WHERE ").append(super.fields("TRIGGER_NAME").getName()).append("=?");
		try
		{
			super.delete(builder.toString(), metaInfo );
			return true;
		}
		catch(SQLException _t)
		{
			ServiceLogger.logError(_t);
		}

		return false;
	}


}
