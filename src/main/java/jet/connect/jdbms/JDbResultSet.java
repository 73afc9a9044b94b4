/*
 * A table cursor that is itself the current record: cells hold one DbValue per column of the
 * model, and cell 0 is a bit marking the record as deleted. nextRecord scans forward from cursor,
 * loading each record into the cells and skipping deleted ones and those the where clause rejects.
 * Deletion only sets that bit and updates in place, and commit writes the buffer's pending changes
 * to the file.
 */
package jet.connect.jdbms;

import java.io.IOException;
import java.sql.SQLException;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;

public class JDbResultSet extends DbRecord
  implements JResultSet
{
  JDbWhere where;
  int cursor = 0;

  public JDbResultSet(DbRecordModel recordModel) {
    super(recordModel);
    DbColDesc[] descs = recordModel.getColDescs();
    this.cells = new DbValue[descs.length];
    for (int i = 0; i < descs.length; i++)
      this.cells[i] = DbValue.makeDbValue(descs[i]);
  }

  public void setCursor(int cursor)
  {
    this.cursor = cursor;
  }

  public void setWhere(JDbWhere where) {
    this.where = where;
    this.cursor = 0;
    setRecordIndex(this.cursor);
  }

  public int nextRecord()
  {
    // Read on each call so records inserted during a scan are reached.
    int size = ((JDbRecordModel)getRecordModel()).getRecordCount();

    while (this.cursor < size) {
      setRecordIndex(this.cursor);
      refresh(true);

      // cell 0 is the deleted flag
      if (((DbBit)getCell(0)).get()) {
        this.cursor += 1; continue;
      }

      if ((this.where == null) || (this.where.isTrue(this)))
        break;
      this.cursor += 1;
    }

    int result;
    if (this.cursor < size) {
      // Returns the match and moves past it: with records 0 to 3, record 1 deleted and no where
      // clause, calls return 0, 2, 3, then -1.
      result = this.cursor++;
    }
    else
    {
      result = -1;
    }
    return result;
  }

  public synchronized int insert()
    throws SQLException
  {
    int index;
    ((DbBit)this.cells[0]).set(false);

    getRecordModel().getDbBuffer().addRecord(this);

    ((JDbRecordModel)getRecordModel()).incRecordCount();

    index = getRecordIndex();

    return index;
  }

  public synchronized void delete() throws SQLException
  {
    ((DbBit)getCell(0)).set(true);
    update();
    // Advances to the next matching record, which is then loaded in the cells.
    nextRecord();
  }

  public synchronized void deleteAll() throws SQLException {
    // Starts from the current cursor, not the first record, unless setWhere has just reset it.
    while (nextRecord() != -1) {
      ((DbBit)getCell(0)).set(true);
      update();
    }
  }

  public synchronized void commit() throws SQLException, IOException {
    getRecordModel().getDbBuffer().refreshAllToFile();
  }

  /**
   * Does nothing; the buffer is closed by JDbConnection.disconnect.
   */
  public synchronized void close()
    throws SQLException
  {
  }

  public int getRecordCount() {
    return ((JDbRecordModel)getRecordModel()).getRecordCount();
  }
}
