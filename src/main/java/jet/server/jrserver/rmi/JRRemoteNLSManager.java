/*
 * Exposes a local NLS manager over RMI. The object exports itself during construction. Each remote
 * method passes its arguments unchanged to the wrapped manager and returns its result, letting its
 * exceptions propagate to the caller. It holds no state besides that manager and adds no checks,
 * caching or conversion, so any handling of userRole, resource types or paths happens, if at all,
 * in the manager.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.jetc.ReadFailureException;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * Each instance is a separate exported remote object. RMI may dispatch calls on several threads at
 * once, so thread safety rests on the wrapped manager.
 */
public class JRRemoteNLSManager
        extends java.rmi.server.UnicastRemoteObject
        implements jet.server.intf.jrs.RemoteNLSManager {

    /**
     * Assigned once in the constructor and never changed. A null argument makes every remote call
     * fail with NullPointerException.
     */
    private jet.server.intf.resource.NLSManager nlsManager;

    public JRRemoteNLSManager(jet.server.intf.resource.NLSManager aNlsManager) throws RemoteException {

        // Exporting happens here, before nlsManager is assigned. The port is the server
        // environment string passed through CSUtil.parseInt with 0 as its second argument; a port
        // of 0 lets the RMI runtime pick any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

        nlsManager = aNlsManager;
    }

    /**
     * Overloads without resourceType and userRole declare no NoPrivilegeException, while their
     * role-taking counterparts do. The same split holds for the report-locale, category-content
     * and content-reading methods below.
     */
    public Locale[] getAvailableLocalesOfLC(String reportID) throws UnknownResource, RemoteException {

        return nlsManager.getAvailableLocalesOfLC(reportID);
    }

    public Locale[] getAvailableLocalesOfLC(String fileName, int resourceType, String userRole) throws UnknownResource, NoPrivilegeException, RemoteException {

        return nlsManager.getAvailableLocalesOfLC(fileName, resourceType, userRole);
    }

    public Locale[] getAvailableLocalesOfReport(String reportPath) throws UnknownResource, RemoteException {

        return nlsManager.getAvailableLocalesOfReport(reportPath);
    }

    public Locale[] getAvailableLocalesOfReport(String reportPath, int resourceType, String userRole) throws UnknownResource, NoPrivilegeException, RemoteException {

        return nlsManager.getAvailableLocalesOfReport(reportPath, resourceType, userRole);
    }

    public jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(String reportPath, int resourceType, Locale selectedLocale, String userRole) throws UnknownResource, NoPrivilegeException, IOException, RemoteException {

        // IOException is declared, so an I/O failure in the manager is returned to the remote
        // caller as that checked exception.
        return nlsManager.getAvailableCategoryContents(reportPath, resourceType, selectedLocale, userRole);
    }

    public jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(String reportPath, Locale requestedLocale) throws UnknownResource, IOException, RemoteException {

        return nlsManager.getAvailableCategoryContents(reportPath, requestedLocale);
    }

    public Map[] getAvailableContentsFromReport(String reportPath, int resourceType, String selectedCategory, int recursiveLevel, Locale selectedLocale, String userRole) throws UnknownResource, NoPrivilegeException, ReadFailureException, RemoteException {

        // recursiveLevel and selectedCategory are passed through unchecked; their ranges and
        // meaning are decided by the manager.
        return nlsManager.getAvailableContentsFromReport(reportPath, resourceType, selectedCategory, recursiveLevel, selectedLocale, userRole);
    }

    public Map[] getAllAvailableContentsFromReport(String reportPath, String category, Locale selectedLocale) throws UnknownResource, ReadFailureException, RemoteException {

        return nlsManager.getAllAvailableContentsFromReport(reportPath, category, selectedLocale);
    }

    public String[] getAvailableEncoding() throws RemoteException {

        return nlsManager.getAvailableEncoding();
    }

    public Locale[] getAvailableLocales() throws RemoteException {

        return nlsManager.getAvailableLocales();
    }

    public void saveReportNLS(jet.server.jrc.resource.nls.NLSContent additiveNLS, String reportfullName) throws UnknownResource, NoPrivilegeException, IOException, RemoteException {

        // Non-remote arguments reach the manager as deserialized copies, so any change it makes to
        // additiveNLS is not seen by the client.
        nlsManager.saveReportNLS(additiveNLS, reportfullName);
    }

    public void removeReportNLS(jet.server.jrc.resource.nls.NLSContent additiveNLS, String reportPath) throws UnknownResource, NoPrivilegeException, IOException, RemoteException {

        // Mirrors saveReportNLS, with the same exceptions and the same by-copy argument.
        nlsManager.removeReportNLS(additiveNLS, reportPath);
    }

    public String getEncoding(String reportPath, int resourceType, Locale selectedLocale, String userRole) throws UnknownResource, NoPrivilegeException, IOException, RemoteException {

        return nlsManager.getEncoding(reportPath, resourceType, selectedLocale, userRole);
    }

    public void setFontMap(jet.server.jrc.resource.nls.NLSFontMap fontMap, String fontMapFileName) throws RemoteException {

        // The font-map methods take no userRole and declare only RemoteException, unlike most
        // report methods above.
        nlsManager.setFontMap(fontMap, fontMapFileName);
    }

    public Locale[] getAvailableLocalesOfFontMaps(String fileName) throws RemoteException {

        return nlsManager.getAvailableLocalesOfFontMaps(fileName);
    }

    public jet.server.jrc.resource.nls.NLSFontMap getFontMap(Locale fontMapLocale, String fontMapFileName) throws RemoteException {

        return nlsManager.getFontMap(fontMapLocale, fontMapFileName);
    }

    public void removeFontMap(Locale fontMapLocale, String fontMapFileName) throws RemoteException {

        nlsManager.removeFontMap(fontMapLocale, fontMapFileName);
    }

    public boolean isNationalLanguageSupport(String resourcePath, int resourceType, String userRole) throws RemoteException, UnknownResource, NoPrivilegeException {

        // Declares UnknownResource and NoPrivilegeException, so the caller can tell a missing
        // resource or a refused role apart from a plain false.
        return nlsManager.isNationalLanguageSupport(resourcePath, resourceType, userRole);
    }

    public String[] getAllSubReportsFromMainReportRealPath(String mainReportRealPath, int resourceType, String userRole) throws UnknownResource, NoPrivilegeException, RemoteException {

        return nlsManager.getAllSubReportsFromMainReportRealPath(mainReportRealPath, resourceType, userRole);
    }

    public Properties getHtmlNavNLS(Locale locale) throws RemoteException {

        return nlsManager.getHtmlNavNLS(locale);
    }

    public Map getParameterNamesMap(String reportPath) throws RemoteException {

        // The manager's Map is serialized back to the caller as a copy, so client changes to it do
        // not reach the server.
        return nlsManager.getParameterNamesMap(reportPath);
    }

    public boolean hasGlobalNLS(Locale locale) throws RemoteException {

        return nlsManager.hasGlobalNLS(locale);
    }

    public Locale[] getAvailableLocalesOfGlobalNLS() throws RemoteException {

        return nlsManager.getAvailableLocalesOfGlobalNLS();
    }

    public List getGlobalNLS(Locale requestedLocale) throws RemoteException {

        return nlsManager.getGlobalNLS(requestedLocale);
    }

    public jet.server.api.nls.TextNLSEntry getGlobalNLS(Locale requestedLocale, int type, String key) throws RemoteException {

        // The two keyed getGlobalNLS overloads differ only in parameter order. (Locale, int,
        // String) returns a text entry and (Locale, String, int) a font entry, so swapping the int
        // and String arguments selects the other lookup.
        return nlsManager.getGlobalNLS(requestedLocale, type, key);
    }

    public jet.server.api.nls.FontNLSEntry getGlobalNLS(Locale requestedLocale, String fontName, int type) throws RemoteException {

        return nlsManager.getGlobalNLS(requestedLocale, fontName, type);
    }

    public void addGlobalNLS(Locale locale, List fonts) throws RemoteException {

        // The fonts list arrives as a copy, so the manager's later edits to it do not reach the
        // client.
        nlsManager.addGlobalNLS(locale, fonts);
    }

    public void removeGlobalNLS(Locale locale) throws RemoteException {

        nlsManager.removeGlobalNLS(locale);
    }

    public void removeGlobalNLS(Locale locale, List fonts) throws RemoteException {

        // The two-argument form passes a font list to the manager; the one-argument form above
        // passes only the locale.
        nlsManager.removeGlobalNLS(locale, fonts);
    }
}
