/*
 * Persists a mapping from index ID strings to integer table IDs in a file of fixed-size records,
 * and mirrors it in two in-memory tables: ID to table ID and slot, and table ID to live record
 * count. The file begins with a header written once by checkIndexFile, then 38-byte records made
 * of a 4-byte flag, a 30-byte field holding the ID as written by writeUTF, and a 4-byte table ID.
 * The constructor creates the file if needed and connect loads every record. addRecord appends at
 * nextOffset and deleteByID sets the flag in place without reclaiming the slot; only
 * deleteAllRecords shrinks the file, by recreating it. commit forces written bytes to disk.
 */
package jet.connect.jdbms;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class IndexFile
{
  /**
   * Positions in SIZE of the flag, index ID and table ID field widths.
   */
  private static final int FLAG_SIZE_INDEX = 0;
  private static final int INDEX_ID_SIZE_INDEX = 1;
  private static final int TABLE_ID_SIZE_INDEX = 2;
  private static final int DELETED_FLAG = 1;
  public String fileName = "";
  public static int[] SIZE;
  private static int RECORD_SIZE;
  public static String structure;
  public static int HEADSIZE;
  private int realRecordCount = 0;
  private String directory = "";
  /**
   * Byte offset where addRecord writes the next record; loadAllRecords sets it just past the last
   * complete record.
   */
  int nextOffset = 0;
  private RandomAccessFile file = null;
  /**
   * Index ID to a two-element array holding the table ID and the slot number.
   */
  private Hashtable recordsByKey = new Hashtable();
  /**
   * Table ID to the number of live records with that ID; a table with none has no entry.
   */
  private Hashtable countsByTableId = new Hashtable();

  public IndexFile(String directory, String fileName) throws IOException {
    this.fileName = fileName;
    this.directory = directory;

    checkIndexFile(new File(directory), fileName);

    connect();
  }

  public void checkIndexFile(File directory, String fileName)
  {
    if (!directory.exists()) {
      directory.mkdirs();
    }
    File indexFile = new File(directory, fileName);

    if (!indexFile.exists()) {
      try
      {
        RandomAccessFile out = new RandomAccessFile(indexFile, "rw");

        // Header layout is a char, an int and the structure string, 8 bytes plus the string
        // length, which is what HEADSIZE assumes.
        out.writeChar(187);

        out.writeInt(1);

        out.writeUTF(structure);
        out.close();
      } catch (IOException f) {
        JDebug.WARNING(f);
      }
    }
  }

  public void connect() throws IOException
  {
    File indexFile = new File(this.directory, this.fileName);
    this.file = new RandomAccessFile(indexFile, "rw");

    loadAllRecords();
  }

  public void close() {
    try {
      this.file.close();
    } catch (IOException e) {
      JDebug.WARNING(e);
    }
  }

  /**
   * Duplicate IDs are ignored. writeUTF writes 2 bytes plus the encoded length, so an ID longer
   * than 28 encoded bytes would spill into the table ID field and is rejected with an IOException.
   */
  public synchronized void addRecord(String indexID, int tableID) throws IOException {
    if (this.recordsByKey.containsKey(indexID)) {
      return;
    }

    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    new DataOutputStream(encoded).writeUTF(indexID);
    if (encoded.size() > SIZE[1]) {
      throw new IOException("Index ID too long: " + indexID);
    }

    // The slot number is the record's position in the file, which deleteByID uses to compute its
    // offset. It is taken from the write offset: the live count (realRecordCount, lowered by
    // deleteByID) falls behind the file position once a record has been deleted.
    int slot = (this.nextOffset - HEADSIZE) / RECORD_SIZE;

    this.file.seek(this.nextOffset);

    this.file.writeInt(0);

    this.file.writeUTF(indexID);

    // Seeks to the fixed table-ID position, so a short ID leaves the unused bytes of its field
    // untouched.
    this.file.seek(this.nextOffset + SIZE[0] + SIZE[1]);

    this.file.writeInt(tableID);

    this.nextOffset += RECORD_SIZE;

    int[] pair = new int[2];
    pair[0] = tableID;
    pair[1] = slot;
    this.realRecordCount++;
    this.recordsByKey.put(indexID, pair);

    Integer countObj = (Integer)this.countsByTableId.get(new Integer(tableID));

    Integer very_new_count_obj = null;
    if (countObj == null)
      very_new_count_obj = new Integer(1);
    else {
      very_new_count_obj = new Integer(countObj.intValue() + 1);
    }
    this.countsByTableId.put(new Integer(tableID), very_new_count_obj);
  }

  public synchronized void commit() throws IOException {
    FileDescriptor fd = this.file.getFD();
    fd.sync();
  }

  /**
   * Adds to the existing maps without clearing them, so calling it again on a loaded instance
   * would inflate the per-table counts.
   */
  public void loadAllRecords() {
    int offset = HEADSIZE;
    this.nextOffset = offset;

    this.realRecordCount = 0;

    int idx = 0;
    try
    {
      this.file.seek(offset);
    } catch (IOException f) {
      return;
    }
    try
    {
      // Reads records until the end of the file is reached
      while (true)
      {
        // At end of file readInt throws EOFException, an IOException, which ends the loop; a
        // record cut short after its flag leaves offset at its start, so the next addRecord
        // overwrites it.
        int flag = this.file.readInt();

        // a flag of 1 marks a deleted record
        if (flag == 1) {
          offset += RECORD_SIZE;
          idx++;

          // An explicit seek is needed because only the flag was read; reading a live record's
          // table ID already leaves the pointer at the next record.
          this.file.seek(offset);
        }
        else {
          String indexID = this.file.readUTF();

          this.file.seek(offset + SIZE[0] + SIZE[1]);

          int[] pair = new int[2];
          pair[0] = this.file.readInt();
          // idx counts deleted slots too, so the stored slot matches the record's position in the
          // file.
          pair[1] = idx++;

          this.recordsByKey.put(indexID, pair);

          // Counts are accumulated per table ID, wherever the table's records lie in the file.
          Integer countObj = (Integer)this.countsByTableId.get(new Integer(pair[0]));
          this.countsByTableId.put(new Integer(pair[0]), new Integer(
            (countObj == null) ? 1 : countObj.intValue() + 1));

          offset += RECORD_SIZE;
        }
      }
    } catch (IOException f) {
      this.nextOffset = offset;
      // Counts every slot read, deleted ones included.
      this.realRecordCount = idx;
    }
  }

  public synchronized void deleteByID(String indexID)
    throws IOException
  {
    int[] pair = (int[])(int[])this.recordsByKey.get(indexID);
    if (pair != null) {
      // Slot to byte offset: slot 2 is at 36 + 2 * 38 = 112.
      int offset = HEADSIZE + pair[1] * RECORD_SIZE;
      int tableID = pair[0];

      this.file.seek(offset);

      this.file.writeInt(1);

      this.recordsByKey.remove(indexID);
      this.realRecordCount -= 1;

      Integer countObj = (Integer)this.countsByTableId.get(new Integer(tableID));

      if (countObj != null) {
        countObj = new Integer(countObj.intValue() - 1);
      }

      // A count that drops to zero is removed, so getRecordCountByTableID then returns -1 rather
      // than 0.
      if (countObj.intValue() == 0)
        this.countsByTableId.remove(new Integer(tableID));
      else
        this.countsByTableId.put(new Integer(tableID), countObj);
    }
  }

  public int getTableIDByID(String indexID)
  {
    int[] pair = (int[])(int[])this.recordsByKey.get(indexID);

    if (pair != null) {
      return pair[0];
    }
    return -1;
  }

  public int getRecordCountByTableID(int tableID)
  {
    Integer countObj = (Integer)this.countsByTableId.get(new Integer(tableID));

    if (countObj != null) {
      return countObj.intValue();
    }
    return -1;
  }

  /**
   * The file is deleted and recreated with only a header; fresh maps are installed after connect
   * because loadAllRecords adds to the old ones.
   */
  public synchronized void deleteAllRecords() throws IOException {
    this.file.close();

    File dir = new File(this.directory);
    File indexFile = new File(dir, this.fileName);
    indexFile.delete();

    checkIndexFile(dir, this.fileName);
    connect();
    this.recordsByKey = new Hashtable();
    this.countsByTableId = new Hashtable();
  }

  public int getRealRecordCount() {
    return this.realRecordCount;
  }

  /**
   * Live records only, while getRealRecordCount includes deleted slots after a load.
   */
  public int getAvailableRecordCount() {
    return this.recordsByKey.size();
  }

  static
  {
    SIZE = new int[3];

    SIZE[0] = 4;

    SIZE[1] = 30;

    SIZE[2] = 4;

    // 4 + 30 + 4 = 38 bytes per record.
    RECORD_SIZE = SIZE[0] + SIZE[1] + SIZE[2];

    structure = "/Flag:" + SIZE[0] + "/IndexID:" + SIZE[1] + "/TableID:" + 
      SIZE[2];

    // writeChar takes 2 bytes, writeInt 4 and writeUTF 2 plus the string, whose 28 ASCII
    // characters make a 36-byte header.
    HEADSIZE = 8 + structure.length();
  }
}
