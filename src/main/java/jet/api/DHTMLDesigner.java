/*
 * Opens a designer session on a catalog file, or on a .clx report set whose bound catalog is used,
 * and keeps the catalog API in catapi. Each constructor sorts the supplied user info into uid and
 * key or into specialUid, and runs checkUser when the credentials are complete. It builds a
 * DHTMLCatalogAPI only if a matching file is found; otherwise catapi stays null. exit and
 * exitAndSave close the open report set or each open report panel, then quit the catalog.
 */
package jet.api;

import java.io.File;
import java.util.Enumeration;

import jet.Env;
import jet.jetc.ReadFailureException;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.exception.UniverseFileException;

public class DHTMLDesigner extends Designer
{
    public DHTMLDesigner(String path, String fileName,DesignerUserInfo info)
            throws ReadFailureException,UniverseFileException
    {

        File file = new File(path, fileName);
        Env.checkEnv(null);
        if(info!=null)
        {
        	//a known special uid without a key is kept apart from regular credentials
        	if(info.key == null && info.uid != null && (info.uid.equals("SPECIAL_UID_PLACEHOLDER_1")||info.uid.equals("SPECIAL_UID_PLACEHOLDER_2")))
        	{
        		this.specialUid = info.uid;
        	}
        	else
        	{
        		this.uid = info.uid;
                this.key = info.key;
        	}
        	
        }
        // checkUser runs only for a uid with its key, or for a specialUid. A uid given without a
        // key is stored but not checked.
        if ((uid != null && key != null) || this.specialUid != null)
            this.checkUser();
        
        // A .clx report set is loaded only to reach its bound catalog. A ReadFailureException is
        // swallowed and leaves catapi null, and a report set with no bound catalog also leaves it
        // null.
        if (fileName.endsWith(".clx") == true)
        {
            // A separator is inserted only when path lacks a trailing one: "/r" and "a.clx" give
            // "/r/a.clx".
            String fullPathName = path
                    + (path.endsWith(File.separator) ? "" : File.separator)
                    + fileName;
            try
            {
                JetRptReportSet reportSet = ReportTools.loadReportSet(
                        fullPathName, null, true, null);

                if (reportSet != null && reportSet.getBindUniverse() != null)
                    catapi = new DHTMLCatalogAPI(reportSet.getBindUniverse(), path, fileName, null);
            }
            catch (ReadFailureException ex)
            {
            }
        }
        else if (file.exists() == true)
            catapi = new DHTMLCatalogAPI(path, fileName);
        else
        {
            // Falls back to the name plus .cat. If "sales" is missing but "sales.cat" exists, the
            // catalog API keeps "sales.cat" unchanged because it already ends in .cat.
            file = new File(path, fileName + ".cat");
            if (file.exists() == true)
                catapi = new DHTMLCatalogAPI(path, fileName + ".cat");
        }
        reportName = fileName;
    }

    public DHTMLDesigner(String path, String fileName, String suffix,DesignerUserInfo info)
            throws ReadFailureException,UniverseFileException
    {
        File file = null;

        // With no suffix, .cat.xml is searched first, because .cat matches at the same place
        // inside it. "sales.cat.xml" gives base "sales" and suffix .cat.xml, "sales.cat" gives
        // suffix .cat, and a bare "sales" ends with suffix .cat and file "sales.cat".
        if (suffix == null)
        {
            suffix = ".cat.xml";
            int idx = fileName.indexOf(".cat.xml"); //如果是严格文件名则先去掉 ext
            if (idx == -1)
            {
                idx = fileName.indexOf(".cat");
                suffix = ".cat";
            }

            if (idx != -1)
                fileName = fileName.substring(0, idx);
            file = new File(path, fileName + suffix);
        }
        else if (".cat.xml".equals(suffix) || ".cat".equals(suffix))
        {
            int idx = fileName.indexOf(".cat.xml"); //如果是严格文件名则先去掉 ext
            if (idx == -1)
                idx = fileName.indexOf(".cat");
            if (idx != -1)
                fileName = fileName.substring(0, idx);
            file = new File(path, fileName + suffix);
        }
        else
            file = new File(path, fileName);

        Env.checkEnv(null);
        if(info!=null)
        {
        	//a known special uid without a key is kept apart from regular credentials
        	if(info.key == null && info.uid != null && (info.uid.equals("SPECIAL_UID_PLACEHOLDER_1")||info.uid.equals("SPECIAL_UID_PLACEHOLDER_2")))
        	{
        		this.specialUid = info.uid;
        	}
        	else
        	{
        		this.uid = info.uid;
                this.key = info.key;
        	}
        }
        if ((uid != null && key != null) || this.specialUid != null)
            this.checkUser();
        
        // The API receives the stripped base name and the suffix and appends the suffix by its own
        // rules. For example, "sales" with .cat.xml loads "sales.cat.xml", the file just checked.
        if (file.exists() == true)
            catapi = new DHTMLCatalogAPI(path, fileName, suffix);
        this.reportName = fileName;
    }

    //关闭的时候释放资源
    public void exitAndSave()
    {
        // Report panels are closed one by one only when no report set is open, and the report set
        // is forgotten only if closing it succeeds. The catalog is quit last, and an exception
        // from quit propagates here, unlike in exit.
        Enumeration enume = handles.keys();

        this.clearMsg();
        if (this.openReportSet != null)
        {
            if (this.closeReportSet() == true)
                this.openReportSet = null;
        }
        else
        {
            while (enume.hasMoreElements() == true)
            {
                String key=(String) enume.nextElement();
                Object handle=handles.get(key);
                if (handle instanceof JetRptReportPanel)
                    this.close(key);
            }
        }
        if (catapi != null)
            catapi.quit();
    }
    
    public void exit()
    {
        Enumeration enume = handles.keys();

        this.clearMsg();
        if (this.openReportSet != null)
        {
            if (this.closeReportSet() == true)
                this.openReportSet = null;
        }
        else
        {
            while (enume.hasMoreElements() == true)
            {
                String key=(String) enume.nextElement();
                Object handle=handles.get(key);
                if (handle instanceof JetRptReportPanel)
                    this.close(key);
            }
        }
        // Exceptions from quitting the catalog go to handleException instead of reaching the
        // caller.
        try
        {
            if (catapi != null)
                catapi.quit();
        }
        catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    
}
