/*
 * Hands out integer IDs for identity fields, one sequence per table-and-field key, and reserves
 * them from a database table in blocks of 32. The constructor declares the two-column table,
 * creates it if it is absent, and registers it with the adapter and the database. getID finds or
 * creates the key's IDBroker in brokers and calls nextID, which calls allocate once the reserved
 * block is used up. allocate reads NEXT_ID under a database lock and moves it forward with a
 * conditional update, so servers that share the table get ranges that do not overlap.
 */
package jet.server.db.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

import jet.server.api.db.DBObject;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;

/**
 * 表只包含两个字段：
 * TF_NAME	VARCHAR 64
 * NEXT_ID	INTEGER
 */
public final class IDGeneratorImpl
	extends TableImpl
	implements IDGenerator
{
	/**
	 * Maps each key to its IDBroker; every access synchronizes on this map.
	 */
	private HashMap brokers = new HashMap();
	// 每次从数据库中预分配的ID数量
	private static final int ID_BATCH_AMOUNT = 32;
	
	public IDGeneratorImpl(Database db) throws InstantiationException, SQLException {
		super(db, "TBL_IDGENRATOR_MIREVO");
		
		super.append(new FieldImpl(this.getName(), "TF_NAME", JDBCType.VARCHAR, 64, 9, 0));
		super.append(new FieldImpl(this.getName(), "NEXT_ID", JDBCType.INTEGER, 0, 1, 0));

		adapter.setIDGenerator(this);
		if(db.tables().contains(this.getName()) == false)
			adapter.createTable(this);
		
		((DatabaseImpl)db).append(this);
		((DatabaseImpl)db).appendProfileTable(this);
		((DatabaseImpl)db).appendSystemTable(this);
	}
	
	// do nothing
	public void open() throws SQLException {}
	
	public void close() {
		super.close();
		
		brokers.clear();
	}
	
	public void createIdentity(Table table, Field field) throws SQLException {
		if(field.isIdentity() == false)
			throw new SQLException("The " + field.getFullyQualifiedName() + " is not an identity.");
		
		// This always builds a fresh broker starting from 0, replacing any broker already
		// registered under the same name.
		this.createBroker(keyOf(table.getName(), field.getName()), 0);
	}
	
	public void deleteIdentity(Table table, Field field) throws SQLException {
		// A null field means the table's first identity field is used. If the table has none,
		// nothing happens.
		if(field == null) {
			Field[] flds = table.fields().toArray();
			for(int i = 0, n = flds.length; i < n; i++) {
				if(flds[i].isIdentity()) {
					field = flds[i];
					break;
				}
			}
			if(field == null) return;
		}
		
		String key = keyOf(table.getName(), field.getName());
		Object removed;
		synchronized(brokers) {
			removed = brokers.remove(key);
		}
		// The row is deleted only if this instance had a broker for the key.
		if(removed != null) {
			super.delete("WHERE TF_NAME=" + this.adapter.formatValue(key));
		}
	}
	
	public int getID(Table table, Field field) throws SQLException {
		if(field.isIdentity() == false)
			throw new SQLException("The " + field.getFullyQualifiedName() + " is not an identity.");

		String key = keyOf(table.getName(), field.getName());
		IDBroker broker = null;
		synchronized(brokers) {
			broker = (IDBroker)brokers.get(key);
			// The lookup and creation share one lock, so two threads cannot create two brokers for
			// the same key.
			if(broker == null) {
				broker = this.createBroker(key, 0);
			}
		}
		
		// nextID runs outside the map lock and synchronizes on the broker alone.
		return broker.nextID();
	}
	
	public void setID(Table table, Field field, int initValue) throws SQLException {
		if(field.isIdentity() == false)
			throw new SQLException("The " + field.getFullyQualifiedName() + " is not an identity.");

		String key = keyOf(table.getName(), field.getName());
		IDBroker broker = null;
		synchronized(brokers) {
			broker = (IDBroker)brokers.get(key);
			if(broker == null) {
				this.createBroker(key, initValue);
			} else {
				broker.setInitValue(initValue);
			}
		}
	}
	
	/**
	 * For example, table "orders" and field "id" give the key "ORDERS_ID".
	 */
	private String keyOf(String tableName, String fieldName) {
		StringBuffer sb = new StringBuffer();
		sb.append(tableName.toUpperCase()).append("_").append(fieldName.toUpperCase());
		return sb.toString();
	}
	
	private IDBroker createBroker(String key, int initValue) throws SQLException {
		IDBroker broker = null;
		synchronized(brokers) {
			broker = new IDBroker(key, initValue);
			brokers.put(broker.getName(), broker);
		}
		
		return broker;
	}
	
	// 生成器负责管理每个ID，并保证线程安全
	private final class IDBroker extends AbstractDBObject implements DBObject {
		protected int initValue;
		protected int upLimit;
		
		public IDBroker(String key, int initValue) throws SQLException {
			super(getUCName(key));
			
			this.setInitValue(initValue);
		}
		
		public synchronized void setInitValue(int initValue) {
			this.initValue = initValue;
			// Setting upLimit below initValue makes the next nextID call allocate, because
			// initValue+1 is then at least upLimit.
			this.upLimit = this.initValue - 1;	// 下一次取ID时重新分配
		}
		
		public synchronized int nextID() throws SQLException {
			initValue++;
			// Trace from 0 with no row: initValue 1 is at least -1, so allocate reserves [1,33)
			// and 1 is returned. The IDs 2 to 32 follow, and 33 triggers a new allocation of
			// [33,65).
			if(initValue >= upLimit) {
				allocate();
			}
			
			return initValue;
		}
		
		private synchronized void allocate() throws SQLException {
			try {
				((DatabaseImpl)IDGeneratorImpl.this.getDatabase()).getTransExecutor().executeInLock("TBL_IDGENRATOR_MIREVO", new ExecuteCallback() {

					public Object execute(Connection con) throws SQLException {
						int newID, newLimit;
						
						while(true) {
							int curNextID;

							curNextID = IDGeneratorImpl.this.queryMaxValue(
								"NEXT_ID",
								"WHERE TF_NAME" +
								"=" + IDGeneratorImpl.this.adapter.formatValue(IDBroker.this.getName()),
								false).intValue();
							newID = initValue;
							// The code treats Integer.MIN_VALUE as meaning that no row exists for
							// this key.
							if(curNextID == Integer.MIN_VALUE) {	// 如果不存在，就插入
								newLimit = newID + ID_BATCH_AMOUNT;
								
								FieldValue[] fvs = IDGeneratorImpl.this.fields().values();
								fvs[0].setValue(IDBroker.this.getName());
								fvs[1].setValue(newLimit);
								IDGeneratorImpl.this.insert(fvs);
								ServiceLogger.logDebug(this.getClass().getName() + ": " + IDBroker.this.getName() + ": init-allocate[" + newID + ", " + newLimit + ")");
								break;
							} else {	// 如果存在，则更新
								// If another server has moved NEXT_ID past this broker's value,
								// the range starts from the stored value instead.
								newID = newID < curNextID ? curNextID : newID;
								
								newLimit = newID + ID_BATCH_AMOUNT;
	
								StringBuffer sb = new StringBuffer();
								// The update matches only if NEXT_ID still equals the value just
								// read. If another writer changed it, zero rows are updated and
								// the loop reads the value again.
								sb.append("WHERE ").append("TF_NAME").append("=? and ");
								sb.append("NEXT_ID").append("=?");
								
								ParameterMetaInfo ppmi = new ParameterMetaInfo(); 
								ppmi.add("tfName", IDBroker.this.getName(), Types.VARCHAR);
								ppmi.add("curNextId", new Integer(curNextID), Types.INTEGER);
								
								FieldValue[] fvs = {(FieldValue)IDGeneratorImpl.this.fields("NEXT_ID").createFieldValue()};
								fvs[0].setValue(newLimit);
		
								if( IDGeneratorImpl.this.adapter.update(IDGeneratorImpl.this, fvs, sb.toString(), ppmi) != 0 ) {
									ServiceLogger.logDebug(this.getClass().getName() + ": " + IDBroker.this.getName() + ": allocate[" + newID + ", " + newLimit + ")");
									break;
								} else {
									ServiceLogger.logError(this.getClass().getName() + ": " + IDBroker.this.getName() + ": retry-allocate.", 3);
								}
							}
						}

						// The broker's fields change only after the database write succeeds.
						initValue = newID;
						upLimit = newLimit;

						return null;
					}
					
				});
			} catch(LockException e) {
				ServiceLogger.logError(e);
				// A failure to get the lock is reported to callers as an SQLException.
				throw new SQLException(e.getMessage());
			}
		}
	}
}
