/*
 * Serves the HTML pages of page-level-secured report results kept in history storage, producing
 * each page file the first time it is asked for. Both public lookups first try a page file beside
 * the given report path. On a miss, _getHtmlPage resolves the report's directory through the
 * history storage root, reuses a page already written there, or has generateHtmlPage export it.
 * Generated pages go in a subdirectory named after the report, one file per page number, and an
 * info manager for each report file is cached and shared across calls.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import jet.export.html.HtmlPlsExporter;
import jet.export.html.HtmlPlsInfoManager;
import jet.export.html.HtmlPlsParameter;
import jet.security.PageACL;
import jet.server.intf.version.PlsResultManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

public class PlsResultManagerImpl implements PlsResultManager {

    /**
     * Maps a report's full path to its HtmlPlsInfoManager; access is synchronized on the table
     * itself, so concurrent first requests build only one manager per report.
     */
    private Hashtable pageInfoCache = new Hashtable();

    /**
     * Read page's html from file
     * if file doesn't exists it generates it from history
     */
    public InputStream getHtmlPage(String report, String path, int pageNumber) throws Exception {
        // Example: report R, path a/b/run.cls and page 3 look for a/b/R/3.html as a plain file
        // path, not through storage.
        File file = historyFile(report, path, pageNumber);
        if (file.exists()) {
            return new FileInputStream(file);
        } else {
            String fname = _getHtmlPage(report, path, pageNumber);
            return new FileInputStream(fname);
        }
    }

    /**
     * Read page's html from file
     * if file doesn't exists it generates it from history
     */
    public String getHtmlPageFileName(String report, String path, int pageNumber) throws Exception {
        File file = historyFile(report, path, pageNumber);
        if (file.exists()) {
            return file.getCanonicalPath();
        } else {
            return _getHtmlPage(report, path, pageNumber);
        }
    }

    private File historyFile(String report, String path, int pageNumber) {
        File rptFile = new File(path);
        File baseDir = rptFile.getParentFile(); //storage's history directory
        File plsDir = new File(baseDir, report + File.separator);
        return new File(plsDir, pageNumber + ".html");
    }


    /**
     * Locate page by pageNumber in the history storage, generating it if missing
     */
    public String _getHtmlPage(String report, String path, int pageNumber) throws Exception {
        // The parent of path is taken as a directory under the history storage root, and its last
        // part as the report file name inside it.
        File rptFile = new File(path);
        String baseDir = rptFile.getParent(); // run directory
        String rptName = rptFile.getName();
        // where the page should be ?
        File runDirectory = StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, baseDir); // run directory
        // look for an already generated page
        File pageFile = existingFile(report, runDirectory.getCanonicalPath(), pageNumber);
        // if it doesn't exist generate it
        if (pageFile == null) {
            pageFile = generateHtmlPage(report, runDirectory, rptName, pageNumber);
        }
        return pageFile.getCanonicalPath();
    }

    /**
     * Uses the same layout as historyFile, but under the resolved run directory, and returns null
     * rather than a file that is not there.
     */
    private File existingFile(String reportName, String baseDir, int pageNumber) {
        File pageFile = new File(baseDir, reportName + File.separator + pageNumber + ".html");
        if (!pageFile.exists()) {
            return null;
        } else {
            return pageFile;
        }
    }

    private File generateHtmlPage(String reportName, File runDirectory, String rptName, int pageNumber) throws Exception {


        File plsDir = new File(runDirectory, reportName);
        String rptFullName = runDirectory.getCanonicalPath() + File.separator + rptName;
        boolean ok = true;

        if (!plsDir.exists()) {
            // mkdir creates only this last directory level inside the run directory.
            ok = plsDir.mkdir();
        }

        if (!ok) {
            throw new IOException("Cannot create dir " + plsDir.getCanonicalPath());
        }

        HtmlPlsInfoManager infoManager = null;
        synchronized (pageInfoCache) {
            infoManager = (HtmlPlsInfoManager) pageInfoCache.get(rptFullName);
            if (infoManager == null) {
                String exporterUri = rptName + "?" + "jrs.cmd" + "=" + "jrs.open_pagelevelsecurity_html";
                infoManager = new HtmlPlsInfoManager(rptFullName, exporterUri);
                pageInfoCache.put(rptFullName, infoManager);
            }
        }

        Hashtable userInfo = infoManager.getUserInfo();
        // pages visible to the current user
        PageACL acl = new PageACL(userInfo);
        // vp holds the pages the current user may see, derived from the report's user info and the
        // caller's security data.
        int[] vp = acl.get(reportName, UserDataToolkit.getSecurityData());

        // A page number of -1 is replaced by the count of visible pages; for example, vp of {1, 4,
        // 7} exports page 3 to 3.html.
        if (pageNumber == -1)
            pageNumber = vp.length;

        HtmlPlsParameter exporterPlsParameter = new HtmlPlsParameter();
        exporterPlsParameter.setplsViewPageList(vp);

        HtmlPlsExporter exporter = new HtmlPlsExporter(rptFullName, infoManager.getHtmlParameters(), infoManager.getPagesInfo(), exporterPlsParameter, infoManager.getAddressTable());
        File pageFile = new File(plsDir, pageNumber + ".html");
        // The stream is closed in the finally block, so an export failure does not leave the file
        // open while the exception still reaches the caller.
        FileOutputStream out = new FileOutputStream(pageFile);
        try {
            exporter.exportToPlsHtml(out, pageNumber);
        } finally {
            out.close();
        }
        return pageFile;
    }
}
