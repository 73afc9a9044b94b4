/*
 * Looks up secured report pages through remote services: page names are built under a configured
 * base directory but read through a remote file service, and a page not found there is resolved by
 * the remote result manager, which returns the file name to read.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.InputStream;

import jet.server.api.RemoteFileService;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;

/**
 * This class represents remote access to page level secured report versions
 *
 */
public class PlsResultManagerRemoteImpl implements PlsResultManager {

    /**
     * These three references are set once in the constructor and are the class's only state.
     */
    RemotePlsResultManager remoteManager;
    RemoteFileService fileService;
    String baseDir;

    public PlsResultManagerRemoteImpl(RemotePlsResultManager remoteManager, RemoteFileService fileService, String baseDir) {
        this.remoteManager = remoteManager;
        this.fileService = fileService;
        this.baseDir = baseDir;
    }

    public InputStream getHtmlPage(String report, String path, int pageNumber) throws Exception {
        // first check local page
        File file = reportFile(report, path, pageNumber);
        String fname = file.getCanonicalPath();
        // Existence is checked through the file service, the same service the page is then read
        // from.
        if (!fileService.exists(fname)) {
            // check remote page
            fname = remoteManager.getHtmlPage(report, path, pageNumber);
        }
        return fileService.readFile(fname);
    }

    /**
     * Always takes the name from the remote manager, without checking the locally built page name
     * first.
     */
    public String getHtmlPageFileName(String report, String path, int pageNumber) throws Exception {
        File file = reportFile(report, path, pageNumber);
        // check remote page
        return remoteManager.getHtmlPage(report, path, pageNumber);
    }

    private File reportFile(String report, String path, int pageNumber) {
        File rptFile = new File(baseDir, path);
        // This local baseDir shadows the field: the field roots the report path, and this one is
        // the report's parent directory. For example, base /h, path run/r.cls, report R and page 2
        // give /h/run/R/2.html.
        File baseDir = rptFile.getParentFile(); //storage's history directory
        File plsDir = new File(baseDir, report + File.separator);
        return new File(plsDir, pageNumber + ".html");
    }

}
