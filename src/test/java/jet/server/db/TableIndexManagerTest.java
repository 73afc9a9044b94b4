/*
 * Tests TableIndexManager on a fresh temporary directory for each test. Tables are files named
 * prefix, number and suffix, and the index maps each row id to one of them. The constructor takes
 * the directory, prefix, suffix and the row limit per table. The tests create the table files with
 * touch before indexing rows in them, then add and delete ids, close, reopen and check what was
 * kept.
 */
package jet.server.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The index of a flat-file table spread over numbered files: rows go to the highest-numbered
 * table until it is full, and the index tells the table of each id across reopening.
 */
public class TableIndexManagerTest {

    private File dir;

    @Before
    public void makeDirectory() throws IOException {
        dir = Files.createTempDirectory("tim").toFile();
    }

    @After
    public void removeDirectory() {
        // listFiles returns null if the directory is gone, which the loop guard handles. The
        // directory is flat, so no recursion is needed.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        dir.delete();
    }

    private void touch(String name) throws IOException {
        new File(dir, name).createNewFile();
    }

    /**
     * Copies an enumeration into a list so that two enumerations can be compared with equals.
     */
    private static List names(Enumeration e) {
        List l = Collections.list(e);
        return new ArrayList(l);
    }

    @Test
    public void rowsGoToTheHighestTableUntilItIsFull() throws Exception {
        // With a limit of 2 and no table yet, the append table is version1.jtb. After ids 10 and
        // 11 it is full, and the next append table is version2.jtb.
        TableIndexManager index = new TableIndexManager(dir.getPath(), "version", ".jtb", 2);
        assertEquals("version1.jtb", index.getAppendTableName());
        assertFalse(index.appendTableFull());
        touch("version1.jtb");
        index.addIndex("10", "version1.jtb");
        index.addIndex("11", "version1.jtb");
        assertTrue(index.appendTableFull());
        assertEquals("version2.jtb", index.getAppendTableName());
        touch("version2.jtb");
        index.addIndex("12", "version2.jtb");
        assertFalse(index.appendTableFull());
        // A row removed from the first table does not send rows back there.
        index.deleteIndex("10");
        assertEquals("version2.jtb", index.getAppendTableName());
        index.close();

        // After reopening, 11 and 12 are still found and 10 is gone. The real count of 3 still
        // includes the deleted row; the available count of 2 does not.
        index = new TableIndexManager(dir.getPath(), "version", ".jtb", 2);
        assertEquals("version1.jtb", index.getTableNameById("11"));
        assertEquals("version2.jtb", index.getTableNameById("12"));
        assertNull(index.getTableNameById("10"));
        assertEquals(3, index.getRealRecordCount());
        assertEquals(2, index.getAvailableRecordCount());
        // Both table files are listed, in ascending order.
        assertEquals(names(java.util.Collections.enumeration(java.util.Arrays.asList(
                new String[] { "version1.jtb", "version2.jtb" }))), names(index.getAllTableNames()));
        index.close();
    }

    @Test
    public void emptyingTheIndexStartsAgainAtTheFirstTable() throws Exception {
        // With a limit of 1, a single id fills version1.jtb. Once the file is deleted and the
        // index emptied, appending starts again at version1.jtb with zero rows.
        TableIndexManager index = new TableIndexManager(dir.getPath(), "version", ".jtb", 1);
        touch("version1.jtb");
        index.addIndex("1", "version1.jtb");
        assertTrue(index.appendTableFull());
        new File(dir, "version1.jtb").delete();
        index.deleteAllIndexRecord();
        assertEquals("version1.jtb", index.getAppendTableName());
        assertFalse(index.appendTableFull());
        assertNull(index.getTableNameById("1"));
        assertEquals(0, index.getAvailableRecordCount());
        index.close();
    }

    @Test
    public void onlyTheNumberedTablesOfThePrefixBelongToTheIndex() throws Exception {
        TableIndexManager index = new TableIndexManager(dir.getPath(), "version", ".jtb", 5);
        // Only version3.jtb matches prefix, digits and suffix. The names with no number, no suffix
        // or a letter are ignored, so getTableId gives -1 for them, and version3.jtb is the append
        // table even though 1 and 2 do not exist.
        touch("version.jtb");
        touch("version");
        touch("versionx.jtb");
        touch("version3.jtb");
        assertEquals(3, index.getTableId("version3.jtb"));
        assertEquals(-1, index.getTableId("version.jtb"));
        assertEquals(1, names(index.getAllTableNames()).size());
        assertEquals("version3.jtb", index.getAppendTableName());
        try {
            // A table name outside the prefix scheme is refused with an IOException.
            index.addIndex("1", "other.jtb");
            fail("a table outside the index");
        } catch (IOException expected) {
        }
        index.close();
    }
}
