/*
 * Exercises the flat-file tables: a described table is created in a fresh temporary folder, rows
 * go in through a connection's result set, and the table is reconnected to check that the rows are
 * still there. Helpers describe a two-column people table, add a row, list rows as "id=name", and
 * read the first two ints of a table file. The header's second int is the row count, as the
 * asserts with 11 and 2 show. Separate tests cover upgrading a layout, refused connections, the
 * index file's ids and byte layout, and refused column descriptions.
 */
package jet.connect.jdbms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbRecord;
import jet.connect.DbValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The flat-file tables of jet.connect.jdbms: a described table is made, rows are added, changed,
 * deleted and read back through a connection's result set, and kept in the file across
 * connections; an older layout is upgraded; the index of a table spread over files keeps its ids.
 */
public class FlatFileTableTest {

    /**
     * A new temporary folder for each test, removed afterwards.
     */
    private File dir;

    @Before
    public void makeDirectory() throws IOException {
        dir = Files.createTempDirectory("jdbms").toFile();
    }

    @After
    public void removeDirectory() {
        // Only the files directly in the folder are deleted before the folder itself; the tests
        // create no subfolders.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        dir.delete();
    }

    private JDbTableDesc people(String name) throws IOException {
        // Column indexes below the count of 3 are described here; the truncation test shows that
        // Name keeps at most 8 characters.
        JDbTableDesc desc = new JDbTableDesc(dir.getPath(), name, 3, 4, 2);
        desc.setColumnDesc(1, "Id", Types.INTEGER, 0, 10, 0, false);
        desc.setColumnDesc(2, "Name", Types.CHAR, 8, 0, 1, false);
        JDbTables.createTable(desc);
        return desc;
    }

    /**
     * Fills slots 1 and 2 of the value array and inserts; a null name becomes an empty DbChar,
     * which reads back as null. insert returns the row's position, counted from 0.
     */
    private static int add(JResultSet rs, int id, String name) throws SQLException {
        DbValue[] v = rs.getValueArray();
        v[1] = new DbInteger(id);
        v[2] = name == null ? new DbChar() : new DbChar(name);
        return rs.insert();
    }

    private static List names(JResultSet rs) {
        List names = new ArrayList();
        // Rewinds to the first row and reads until nextRecord returns -1; deleted rows and rows
        // that fail the filter are not listed.
        rs.setCursor(0);
        while (rs.nextRecord() != -1)
            names.add(rs.getCell(1).toString() + "=" + rs.getCell(2).toString());
        return names;
    }

    /**
     * Reads two big-endian ints from the start of the file.
     */
    private static int[] header(File f) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try {
            return new int[] { in.readInt(), in.readInt() };
        } finally {
            in.close();
        }
    }

    @Test
    public void rowsAddedToATableAreReadBackAfterReconnecting() throws Exception {
        people("people.jtb");
        JDbConnection con = JDbConnection.connect(dir, "people.jtb");
        JResultSet rs = con.select(null);
        // 11 rows over pages of 4 rows, 2 of them in memory: pages are written to make room.
        for (int i = 0; i < 11; i++)
            assertEquals(i, add(rs, i, "n" + i));
        // Disconnecting writes the rows out, so the header read next already counts all 11.
        con.disconnect();

        int[] header = header(new File(dir, "people.jtb"));
        assertEquals(8, header[0]);
        assertEquals(11, header[1]);

        con = JDbConnection.connect(dir, "people.jtb");
        rs = con.select(null);
        // Rows 0 to 10 come back in insert order.
        assertEquals(11, rs.getRecordCount());
        List names = names(rs);
        assertEquals(11, names.size());
        assertEquals("0=n0", names.get(0));
        assertEquals("10=n10", names.get(10));
        con.disconnect();
    }

    @Test
    public void changedAndDeletedRowsAreKeptAndDeletedOnesSkipped() throws Exception {
        people("people.jtb");
        JDbConnection con = JDbConnection.connect(dir, "people.jtb", 2, 1);
        JResultSet rs = con.select(null);
        add(rs, 1, "ann");
        add(rs, 2, "bob");
        add(rs, 3, "cy");
        // The three rows are committed before the cursor is moved.
        con.commit();

        rs.setCursor(1);
        // setCursor(1) makes the next read return row 1, bob, whose name is then changed.
        assertEquals(1, rs.nextRecord());
        ((DbChar) rs.getCell(2)).set("bobby");
        rs.update();
        rs.setCursor(0);
        assertEquals(0, rs.nextRecord());
        // Deletes row 0, ann.
        rs.delete();
        con.disconnect();

        con = JDbConnection.connect(dir, "people.jtb", 2, 1);
        rs = con.select(new JDbWhere() {
            public boolean isTrue(DbRecord record) {
                return ((DbInteger) record.getCell(1)).get() > 1;
            }
        });
        // getRecordCount still counts all 3 stored rows, while names lists only bob and cy, since
        // ann is deleted and the filter keeps ids above 1.
        assertEquals(3, rs.getRecordCount());
        assertEquals(2, names(rs).size());
        assertEquals("2=bobby", names(rs).get(0));

        rs.setWhere(null);
        // The filter is cleared first; after deleteAll no row is listed.
        rs.deleteAll();
        assertEquals(0, names(rs).size());
        con.disconnect();
    }

    @Test
    public void textsLongerThanTheColumnAreCutAndNullsKept() throws Exception {
        people("people.jtb");
        JDbConnection con = JDbConnection.connect(dir, "people.jtb");
        JResultSet rs = con.select(null);
        // Twelve characters go into an 8-character column and come back as the first 8.
        add(rs, 1, "abcdefghijkl");
        add(rs, 2, null);
        con.disconnect();
        con = JDbConnection.connect(dir, "people.jtb");
        rs = con.select(null);
        rs.nextRecord();
        assertEquals("abcdefgh", rs.getCell(2).toString());
        rs.nextRecord();
        assertTrue(rs.getCell(2).isNull());
        con.disconnect();
    }

    @Test
    public void anOlderLayoutIsUpgradedWithTheNewColumnsNull() throws Exception {
        people("people.jtb");
        JDbConnection con = JDbConnection.connect(dir, "people.jtb");
        JResultSet rs = con.select(null);
        add(rs, 7, "old");
        con.disconnect();

        // Describes the file's current two-column layout, then a new layout of four slots that
        // adds Formats as BIGINT in column 3.
        JDbTableDesc desc = new JDbTableDesc(dir.getPath(), "people.jtb", 3, 4, 2);
        desc.setColumnDesc(1, "Id", Types.INTEGER, 0, 10, 0, false);
        desc.setColumnDesc(2, "Name", Types.CHAR, 8, 0, 1, false);
        desc.setNewColDescs(4);
        desc.setNewColumnDesc(1, "Id", Types.INTEGER, 0, 10, 0, false);
        desc.setNewColumnDesc(2, "Name", Types.CHAR, 8, 0, 1, false);
        desc.setNewColumnDesc(3, "Formats", Types.BIGINT, 0, 10, 1, false);
        assertFalse(desc.isUpgraded());
        desc.upgrade();
        assertTrue(desc.isUpgraded());
        // Creating the table from the upgraded description rewrites it; the old row keeps its
        // values and the new column reads null.
        JDbTables.createTable(desc);

        con = JDbConnection.connect(dir, "people.jtb");
        rs = con.select(null);
        assertEquals(0, rs.nextRecord());
        assertEquals(7, ((DbInteger) rs.getCell(1)).get());
        assertEquals("old", rs.getCell(2).toString());
        assertTrue(rs.getCell(3).isNull());
        DbValue[] v = rs.getValueArray();
        v[1] = new DbInteger(8);
        v[2] = new DbChar("new");
        v[3] = new DbBigInt(5L);
        rs.insert();
        con.disconnect();
        // The row added with the new column is counted, making 2.
        assertEquals(2, header(new File(dir, "people.jtb"))[1]);
    }

    @Test
    public void connectingToAMissingOrShortTableFails() throws Exception {
        people("people.jtb");
        try {
            // The record model of people is given, but the file none.jtb does not exist.
            JDbConnection.connect(dir, "none.jtb", JDbTables.getRecordModel("people.jtb"));
            fail("a missing table file is refused");
        } catch (SQLException expected) {
        }
        try {
            // No description was ever registered under this name.
            JDbConnection.connect(dir, "never-described.jtb");
            fail("a table not described is refused");
        } catch (SQLException expected) {
        }
        // A header counting rows the file does not hold.
        JDbTableDesc.writeHeader(new File(dir, "people.jtb"), 8, 3);
        try {
            JDbConnection.connect(dir, "people.jtb");
            fail("a file shorter than its rows is refused");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void anIndexFileKeepsTheTableOfEachIdAcrossDeletesAndReopening() throws Exception {
        // Maps each id to the table that holds it.
        IndexFile index = new IndexFile(dir.getPath(), "t.idx");
        index.addRecord("a", 1);
        index.addRecord("b", 1);
        index.deleteByID("a");
        index.addRecord("c", 2);
        // c sits in the third slot of the file: deleting it must not mark b deleted.
        index.deleteByID("c");
        index.close();

        index = new IndexFile(dir.getPath(), "t.idx");
        // After reopening, b still maps to table 1; a and c, both deleted, answer -1.
        assertEquals(1, index.getTableIDByID("b"));
        assertEquals(-1, index.getTableIDByID("a"));
        assertEquals(-1, index.getTableIDByID("c"));
        // Only b is available, yet all 3 slots stay in the file and are counted.
        assertEquals(1, index.getAvailableRecordCount());
        assertEquals(3, index.getRealRecordCount());
        index.close();
    }

    @Test
    public void anIndexFileKeepsItsHeaderWholeUnderItsRecords() throws Exception {
        IndexFile index = new IndexFile(dir.getPath(), "h.idx");
        index.addRecord("a", 1);
        index.close();

        DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "h.idx")));
        try {
            // The asserts pin the layout: a char, the record count 1, the structure string, then
            // an int 0 followed by the first id, "a".
            assertEquals(187, in.readChar());
            assertEquals(1, in.readInt());
            assertEquals(IndexFile.structure, in.readUTF());
            assertEquals(0, in.readInt());
            assertEquals("a", in.readUTF());
        } finally {
            in.close();
        }
    }

    @Test
    public void describingColumnsOutsideTheTableIsRefused() {
        JDbTableDesc desc = new JDbTableDesc(dir.getPath(), "x", 2, 1, 1);
        try {
            // In a table with a count of 2, column 2 is outside the table.
            desc.setColumnDesc(2, "Two", Types.INTEGER, 0, 0, 0, false);
            fail("column 2 of a 2-column table");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // New columns can be described only after setNewColDescs.
            desc.setNewColumnDesc(1, "One", Types.INTEGER, 0, 0, 0, false);
            fail("new columns before setNewColDescs");
        } catch (IllegalStateException expected) {
        }
        try {
            // Column 1 was never described, so no record model can be made.
            desc.makeRecordModel();
            fail("a column left undescribed");
        } catch (IllegalStateException expected) {
        }
        // This description was never passed to createTable, so nothing is registered under "x".
        assertNull(JDbTables.getTableDesc("x"));
    }
}
