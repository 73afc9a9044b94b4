/*
 * Exposes over RMI the server's language resources: the locales and NLS contents of reports and
 * catalogs, saving and removing report NLS, encodings, font maps kept in named files, and a global
 * NLS for each locale. Several lookups come in pairs, one taking only a path or id and one also
 * taking an int resource type and a user role. Of each such pair, only the form with a role
 * declares NoPrivilegeException.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * The national language support of the server (the NLS of reports and catalogs, font maps and the
 * global NLS) as served over RMI by jet.server.jrserver.rmi.JRRemoteNLSManager.
 */
public interface RemoteNLSManager extends Remote
{
	public Locale[] getAvailableLocalesOfLC(String reportID) throws UnknownResource, RemoteException;

	public Locale[] getAvailableLocalesOfLC(String fileName, int resourceType, String userRole) throws UnknownResource, NoPrivilegeException, RemoteException;

	public Locale[] getAvailableLocalesOfReport(String reportPath) throws UnknownResource, RemoteException;

	public Locale[] getAvailableLocalesOfReport(String reportPath, int resourceType, String userRole) throws UnknownResource, NoPrivilegeException, RemoteException;

	/**
	 * Both getAvailableCategoryContents forms return one NLSContent for the locale given, and both
	 * declare IOException as well.
	 */
	public jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(String reportPath, int resourceType, Locale selectedLocale, String userRole) throws UnknownResource, NoPrivilegeException, IOException, RemoteException;

	public jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(String reportPath, Locale requestedLocale) throws UnknownResource, IOException, RemoteException;

	/**
	 * Returns an array of Maps and takes a category and an int recursive level besides the locale
	 * and role; ReadFailureException is declared here and in the all-contents form below.
	 */
	public Map[] getAvailableContentsFromReport(String reportPath, int resourceType, String selectedCategory, int recursiveLevel, Locale selectedLocale, String userRole) throws UnknownResource, NoPrivilegeException, ReadFailureException, RemoteException;

	public Map[] getAllAvailableContentsFromReport(String reportPath, String category, Locale selectedLocale) throws UnknownResource, ReadFailureException, RemoteException;

	public String[] getAvailableEncoding() throws RemoteException;

	public Locale[] getAvailableLocales() throws RemoteException;

	/**
	 * saveReportNLS and removeReportNLS take an NLSContent with the report path, and both declare
	 * NoPrivilegeException even though they take no role.
	 */
	public void saveReportNLS(jet.server.jrc.resource.nls.NLSContent additiveNLS, String reportfullName) throws UnknownResource, NoPrivilegeException, IOException, RemoteException;

	public void removeReportNLS(jet.server.jrc.resource.nls.NLSContent additiveNLS, String reportPath) throws UnknownResource, NoPrivilegeException, IOException, RemoteException;

	public String getEncoding(String reportPath, int resourceType, Locale selectedLocale, String userRole) throws UnknownResource, NoPrivilegeException, IOException, RemoteException;

	/**
	 * setFontMap takes only the map and its file name, while getFontMap and removeFontMap also
	 * name a locale.
	 */
	public void setFontMap(jet.server.jrc.resource.nls.NLSFontMap fontMap, String fontMapFileName) throws RemoteException;

	public Locale[] getAvailableLocalesOfFontMaps(String fileName) throws RemoteException;

	public jet.server.jrc.resource.nls.NLSFontMap getFontMap(Locale fontMapLocale, String fontMapFileName) throws RemoteException;

	public void removeFontMap(Locale fontMapLocale, String fontMapFileName) throws RemoteException;

	public boolean isNationalLanguageSupport(String resourcePath, int resourceType, String userRole) throws RemoteException, UnknownResource, NoPrivilegeException;

	public String[] getAllSubReportsFromMainReportRealPath(String mainReportRealPath, int resourceType, String userRole) throws UnknownResource, NoPrivilegeException, RemoteException;

	/**
	 * getHtmlNavNLS returns Properties for a locale, and getParameterNamesMap returns a raw Map
	 * for a report path; neither declares anything beyond RemoteException.
	 */
	public Properties getHtmlNavNLS(Locale locale) throws RemoteException;

	public Map getParameterNamesMap(String reportPath) throws RemoteException;

	/**
	 * The global NLS is kept per locale: it can be checked, listed by locale, read whole as a
	 * List, read entry by entry, and added or removed with a List of fonts.
	 */
	public boolean hasGlobalNLS(Locale locale) throws RemoteException;

	public Locale[] getAvailableLocalesOfGlobalNLS() throws RemoteException;

	public List getGlobalNLS(Locale requestedLocale) throws RemoteException;

	/**
	 * The two single-entry getGlobalNLS overloads differ only in the order of the String and int
	 * arguments: (locale, 1, "k") returns a TextNLSEntry, while (locale, "k", 1) returns a
	 * FontNLSEntry.
	 */
	public jet.server.api.nls.TextNLSEntry getGlobalNLS(Locale requestedLocale, int type, String key) throws RemoteException;

	public jet.server.api.nls.FontNLSEntry getGlobalNLS(Locale requestedLocale, String fontName, int type) throws RemoteException;

	public void addGlobalNLS(Locale locale, List fonts) throws RemoteException;

	/**
	 * removeGlobalNLS takes a locale alone here, and a locale with a List of fonts in the overload
	 * below.
	 */
	public void removeGlobalNLS(Locale locale) throws RemoteException;

	public void removeGlobalNLS(Locale locale, List fonts) throws RemoteException;
}
