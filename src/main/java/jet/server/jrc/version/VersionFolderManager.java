package jet.server.jrc.version;

import java.io.File;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * The archive folders of the versions in the history directory. Each archived version gets a
 * folder of its own, "entryN/historyM" (the two levels the history storage keeps), with N going
 * round the configured number of sub-folders; removing a version removes its folder.
 */
public class VersionFolderManager
{
    private String serverName;
    private String histDir;
    private int folderAmount;
    private int nextEntry = 0;

    public VersionFolderManager(String serverName)
    {
        this.serverName = serverName;
        // The history_dir system property overrides the home path's "history" folder, and a shared
        // history directory overrides both.
        histDir = System.getProperty("history_dir") != null ? System.getProperty("history_dir") : ServerEnv.homePath + "history";
        histDir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : histDir;
        // Ends with a separator so folder names can be appended directly.
        if(!histDir.endsWith(File.separator))
            histDir += File.separator;
        folderAmount = ServerEnv.getVersionFolderAmount();
        // At least one entry folder, so the modulo in getArchivePath never divides by zero.
        if(folderAmount < 1)
            folderAmount = 1;
    }

    public synchronized void changeVersionFolderAmount(int amount)
    {
        folderAmount = amount < 1 ? 1 : amount;
        // Keeps the next entry in range when the amount shrinks: next 7 with a new amount of 5
        // becomes 2.
        nextEntry = nextEntry % folderAmount;
    }

    /**
     * Makes a new archive folder for a version of what the given user archives.
     * @return the folder, ending with a separator
     */
    public synchronized String getArchivePath(String name)
    {
        File entry = new File(histDir + "entry" + nextEntry);
        // Round robin: with 3 folders, successive calls use entry0, entry1, entry2, entry0.
        nextEntry = (nextEntry + 1) % folderAmount;
        // An entry folder that already exists is fine. If it cannot be made, mkdir below fails and
        // the loop stops.
        entry.mkdirs();

        // Server "s1" gives folders "s1_history0", "s1_history1"...; a null or empty server name
        // gives "history0".
        String prefix = serverName == null || serverName.length() == 0 ? "history" : serverName + "_history";
        int index = 0;
        File folder = new File(entry, prefix + index);
        // mkdir fails for a taken name and the next index is tried, so the first free index is
        // used.
        while(!folder.mkdir())
        {
            // A failure with no folder in place is not a taken name; the loop stops and that path
            // is returned though it was not made.
            if(!folder.exists())
                break;
            index ++;
            folder = new File(entry, prefix + index);
            // Stops when the entry folder is gone, instead of trying indexes forever.
            if(!entry.isDirectory())
                break;
        }
        ServiceLogger.logDebug("archive folder " + folder.getPath() + " for " + name);
        return folder.getPath() + File.separator;
    }

    /**
     * Removes an archived file; a file in an archive folder of the history directory takes its
     * whole folder along.
     */
    public void delVersionArchive(String file)
    {
        if(file == null || file.trim().length() == 0)
            return;
        File archived = new File(file);
        File folder = archived.getParentFile();
        // Only a file whose folder passes isArchiveFolder takes that folder and everything in it
        // along; any other file is deleted alone, and a bare name has no parent.
        if(folder != null && isArchiveFolder(folder))
            delete(folder);
        else
            archived.delete();
    }

    /**
     * Removes the files of a result version: a result put in a folder the user named is only
     * deleted, a result in the history directory takes its archive folder along.
     */
    public void delVersionArchiveFolder(String specifiedFolder, String resultFile)
    {
        if(resultFile == null || resultFile.trim().length() == 0)
            return;
        // A named folder means the result is outside the history directory, so only the file goes
        // and its folder stays.
        if(specifiedFolder != null && specifiedFolder.trim().length() != 0)
            new File(resultFile).delete();
        else
            delVersionArchive(resultFile);
    }

    /**
     * @return true for a folder "entryN/historyM" of the history directory
     */
    private boolean isArchiveFolder(File folder)
    {
        File entry = folder.getParentFile();
        // Two levels up: the parent must be named "entry..." and sit in the history directory; the
        // folder's own name is not tested.
        if(entry == null || entry.getParentFile() == null || !entry.getName().startsWith("entry"))
            return false;
        String home = new File(histDir).getAbsolutePath();
        // Absolute paths are compared as text, so a relative history directory still matches, but
        // ".." and links are not resolved.
        return entry.getParentFile().getAbsolutePath().equals(home);
    }

    private void delete(File f)
    {
        File[] files = f.listFiles();
        // Contents go first because File.delete removes only empty folders; listFiles gives null
        // for a plain file, which ends the recursion.
        for(int i = 0; files != null && i < files.length; i ++)
            delete(files[i]);
        f.delete();
    }

    public synchronized void clearMem()
    {
        // Restarts the round robin at entry0; folders already made are kept.
        nextEntry = 0;
    }
}
