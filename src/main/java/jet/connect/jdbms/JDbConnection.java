/*
 * Opens one table file in a directory and binds it to a record model through a JDbBuffer and a
 * single JDbResultSet. The file starts with two ints, the beging value and the record count; the
 * constructor reads them, and commit and disconnect rewrite them after flushing buffered records.
 * All constructors and static connect methods end in the five-argument constructor. If reading the
 * first record fails and positive buffer settings were given, it copies every record into a
 * temporary file built with those settings and swaps it in for the table file.
 */
package jet.connect.jdbms;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import jet.connect.Record;
import jet.util.RAFile;

public class JDbConnection
{
  File directory;
  File tableFile;
  JDbBuffer dbBuffer;
  JDbRecordModel recordModel;
  JDbResultSet resultSet;

  public JDbConnection(File directory, String tableName)
    throws SQLException
  {
    this(directory, tableName, JDbTables.getRecordModel(tableName));
  }

  public JDbConnection(File directory, String tableName, int bufferCount, int bufferSize)
    throws SQLException
  {
    this(directory, tableName, JDbTables.getRecordModel(tableName), bufferCount, bufferSize);
  }

  public JDbConnection(File directory, String tableName, JDbRecordModel recordModel)
    throws SQLException
  {
    // -1 for both buffer settings selects JDbBuffer's default constructor.
    this(directory, tableName, recordModel, -1, -1);
  }

  public JDbConnection(File directory, String tableName, JDbRecordModel recordModel, int bufferCount, int bufferSize)
    throws SQLException
  {
    this.directory = directory;
    this.tableFile = new File(directory, tableName);
    this.recordModel = recordModel;
    // A missing table file is an error; this class never creates one.
    if (!this.tableFile.exists()) {
      throw new SQLException("Cannot connect to the table(" + tableName + ")");
    }
    int beging = 0; int recordCount = 0;
    try
    {
      // Header layout: beging, then the record count.
      DataInputStream in = new DataInputStream(new FileInputStream(this.tableFile));

      beging = in.readInt();
      recordCount = in.readInt();
      in.close();
    } catch (FileNotFoundException e) {
      throw new SQLException("Cannot connect to the table(" + tableName + ")");
    }
    catch (IOException e) {
      throw new SQLException("Cannot connect to the table(" + tableName + ")");
    }
    // The model holds the count so inserts through the result set can raise it and commit can
    // write it back.
    recordModel.setRecordCount(recordCount);
    try
    {
      // Both settings must be positive; any other combination uses the default buffer.
      if ((bufferCount > 0) && (bufferSize > 0)) {
        this.dbBuffer = new JDbBuffer(recordModel, this.tableFile, bufferCount, bufferSize);
      }
      else
      {
        this.dbBuffer = new JDbBuffer(recordModel, this.tableFile);
      }
      this.dbBuffer.setNeedWaitFetch(false);
      this.dbBuffer.setBeging(beging);
      this.dbBuffer.setRecords(recordCount);

      // Only a non-empty table is probed, so an empty one never triggers the rebuild below.
      if (recordCount > 0)
        try {
          this.dbBuffer.readFirst();
        }
        catch (Throwable t) {
          // Without explicit settings any failure, including unchecked ones, becomes an
          // SQLException carrying the cause's text.
          if ((bufferCount > 0) && (bufferSize > 0)) {
            // Rebuild the table file with the requested buffer settings
            this.dbBuffer.close();
            this.dbBuffer = new JDbBuffer(recordModel, this.tableFile);
            this.dbBuffer.setNeedWaitFetch(false);
            this.dbBuffer.setBeging(beging);
            this.dbBuffer.setRecords(recordCount);
            this.dbBuffer.readFirst();
            this.dbBuffer.restart();
            // The model's current record is reused as the carrier for each copied row.
            Record record = recordModel.currentRecord;
            File tmp = new File(directory, this.tableFile.getName() + "temp");
            JDbBuffer tmpBuffer = new JDbBuffer(recordModel, tmp, bufferCount, bufferSize);
            tmpBuffer.setNeedWaitFetch(false);
            tmpBuffer.setBeging(beging);
            try {
              // The copy ends only when nextRecord throws SQLException, which is taken as end of
              // data; an IOException during the rebuild reaches the outer catch.
              while (true) {
                this.dbBuffer.nextRecord(record);
                tmpBuffer.addRecord(record);
              }
            }
            catch (SQLException f)
            {
              // The temporary buffer is finished and written out before both buffers are closed
              // and the files swapped.
              tmpBuffer.finish();
              tmpBuffer.refreshAllToFile();
              tmpBuffer.close();
              this.dbBuffer.close();
              // The header is copied while the original file still exists, since it is deleted
              // next.
              JDbTableDesc.copyTableHeader(this.tableFile, tmp);
              this.tableFile.delete();
              tmp.renameTo(this.tableFile);
              // Reopened under the original name with the requested settings.
              this.dbBuffer = new JDbBuffer(recordModel, this.tableFile, bufferCount, bufferSize);
              this.dbBuffer.setNeedWaitFetch(false);
              this.dbBuffer.setBeging(beging);
              this.dbBuffer.setRecords(recordCount);
              this.dbBuffer.readFirst();
            }
          }
          else {
            throw new SQLException(new StringBuilder().append("Cannot connect to the table(").append(tableName).append(")").append("! Error:").append(t).toString());
          }

        }
    }
    catch (IOException e)
    {
      throw new SQLException("Cannot connect to the table(" + tableName + ")");
    }

    this.resultSet = new JDbResultSet(recordModel);
  }

  public static JDbConnection connect(File directory, String tableName, JDbRecordModel recordModel) throws SQLException
  {
    return new JDbConnection(directory, tableName, recordModel);
  }

  public static JDbConnection connect(File directory, String tableName, JDbRecordModel recordModel, int bufferCount, int bufferSize)
    throws SQLException
  {
    return new JDbConnection(directory, tableName, recordModel, bufferCount, bufferSize);
  }

  public static JDbConnection connect(File directory, String tableName)
    throws SQLException
  {
    return new JDbConnection(directory, tableName);
  }

  public static JDbConnection connect(File directory, String tableName, int bufferCount, int bufferSize)
    throws SQLException
  {
    return new JDbConnection(directory, tableName, bufferCount, bufferSize);
  }

  public void disconnect()
    throws SQLException
  {
    try
    {
      // beging is read before the buffer is closed, since the header rewrite happens after close.
      int beging = (int)this.dbBuffer.getBeging();
      this.resultSet.commit();
      this.dbBuffer.close();
      RAFile file = new RAFile(this.tableFile, "rw");
      file.seek(0L);
      file.writeInt(beging);
      // Written from the model, so records added since connecting are counted.
      file.writeInt(this.recordModel.getRecordCount());
      file.close();
    } catch (IOException e) {
      throw new SQLException("Cannot disconnect from the table(" + this.tableFile.toString() + ")");
    }
  }

  public void commit() throws SQLException
  {
    try {
      this.resultSet.commit();
      RAFile file = new RAFile(this.tableFile, "rw");
      file.seek(0L);
      file.writeInt((int)this.dbBuffer.getBeging());
      file.writeInt(this.recordModel.getRecordCount());
      file.close();
    } catch (IOException e) {
      throw new SQLException("Cannot commit to the table(" + this.tableFile.toString() + ")");
    }
  }

  /**
   * Every select returns the same result set; setWhere resets its cursor to 0, so a new select
   * restarts any scan in progress.
   */
  public synchronized JResultSet select(JDbWhere where)
    throws SQLException
  {
    this.resultSet.setWhere(where);

    return this.resultSet;
  }

  public int getRecords() {
    return this.dbBuffer == null ? -1 : this.dbBuffer.getRecords();
  }
}
