package jet.server.intf.resource;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

/**
 * The NLSManager interface provides the service of national language support for the report server, including task management,
 * management of resource. <br/>
 * 
 */
public interface NLSManager {

	/**
	 * Category codes for the int category arguments below. They run densely from 0 to 5, and the
	 * javadoc of getAvailableContentsFromReport lists the same kinds. Changing a value changes
	 * what every caller's category number means.
	 */
	int IDX_CATEGORY_LABEL_TEXT = 0;
	int IDX_CATEGORY_FORMAT_TEXT = 1;
	int IDX_CATEGORY_FONT_TEXT = 2;
	int IDX_CATEGORY_COLUMN_TEXT = 3;
	int IDX_CATEGORY_PARAM_PROMPT = 4;
	/**
	 * This is the highest code, so a new category would take the next free number, 6.
	 */
	int IDX_CATEGORY_TOC_TEXT = 5;

	/**
	 * This method returns the available locales of list calendar.
	 * 
	 * @param name name of list calendar
	 * @param type type of list calendar
	 * @param un user name
	 * @return available locales
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 */
	Locale[] getAvailableLocalesOfLC(String name, int type, String un) throws UnknownResource, NoPrivilegeException;

	/**
	 * This method returns the available locales of list calendar.
	 * 
	 * @param name name of list calendar
	 * @return available locales
	 * @throws UnknownResource
	 */
	Locale[] getAvailableLocalesOfLC(String name) throws UnknownResource;

	/**
	 * This method returns the available locales of report.
	 * 
	 * @param name name of report
	 * @param type type of report
	 * @param un username
	 * @return available locales
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 */
	Locale[] getAvailableLocalesOfReport(String name, int type, String un) throws UnknownResource, NoPrivilegeException;

	/**
	 * This method returns the available locales of report.
	 * 
	 * @param name name of report
	 * @return available locales
	 * @throws UnknownResource
	 */
	Locale[] getAvailableLocalesOfReport(String name) throws UnknownResource;

	/**
	 * This method returns the available contents of the report.
	 * 
	 * @param name name of the report
	 * @param category category
	 * @param locale locale
	 * @param un user name
	 * @return NLS content
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 * @throws IOException
	 */
	NLSContent getAvailableCategoryContents(String name, int category, Locale locale, String un) throws UnknownResource,
			NoPrivilegeException, IOException;

	/**
	 * This method returns the available contents of a list calendar.
	 * 
	 * @param name name of list calendar
	 * @param locale locale
	 * @return NLS content
	 * @throws UnknownResource
	 * @throws IOException
	 */
	NLSContent getAvailableCategoryContents(String name, Locale locale) throws UnknownResource, IOException;

	/**
	 * This method implements the interaction between national language and report resources. It gets national language content from the report. 
	 * 
	 * @param name  the name of resource that the entry is from. For example, if the entry is from a report, the name is the report name. If the entry is from a list calendar, the name is the list calendar name
	 * @param type the type of resource
	 * @param path the path of retrieving the national language content
	 * @param category the category of national language content. It can be column text, format, paramater, font file and so on
	 * @param locale the locale of the report's national language content 
	 * @param password password
	 * @return NLS content
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 * @throws ReadFailureException
	 */
	Map[] getAvailableContentsFromReport(String name, int type, String path, int category, Locale locale, String password)
			throws UnknownResource, NoPrivilegeException, ReadFailureException;

	/**
	 * This method provides service of get runtime national language content from report.
	 * 
	 * @param path the path which will be got national language content
	 * @param password password 
	 * @param locale locale
	 * @return Map
	 * @throws UnknownResource
	 * @throws ReadFailureException
	 */
	Map[] getAllAvailableContentsFromReport(String path, String password, Locale locale) throws UnknownResource,
			ReadFailureException;

	/**
	 * This method returns the available encoding.
	 * 
	 * @return available encoding
	 */
	String[] getAvailableEncoding();

	/**
	 * This method enumerates the collections of available locales.
	 * 
	 * @return available locales
	 */
	Locale[] getAvailableLocales();

	/**
	 * This method saves all contents of the NLSContent to resource structure in the path. 
	 * 
	 * @param content NLS content
	 * @param path path of report
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 * @throws IOException
	 */
	void saveReportNLS(NLSContent content, String path) throws UnknownResource, NoPrivilegeException, IOException;

	/**
	 * This method removes NLS from a report.
	 * 
	 * @param content NLS content
	 * @param path path of report
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 * @throws IOException
	 */
	void removeReportNLS(NLSContent content, String path) throws UnknownResource, NoPrivilegeException, IOException;

	/**
	 * This method gets the encoding property of the report according to the locale.
	 * 
	 * @param name name of report
	 * @param type type of report
	 * @param locale locale
	 * @param u user
	 * @return encoding
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 * @throws IOException
	 */
	String getEncoding(String name, int type, Locale locale, String u) throws UnknownResource, NoPrivilegeException,
			IOException;

	/**
	 * This method saves NLSFontMap into the report.
	 * 
	 * @param map font map
	 * @param path path of report
	 */
	void setFontMap(NLSFontMap map, String path);

	/**
	 * This method returns all locales with external font resource of the report.
	 * 
	 * @param path path of report
	 * @return available locales
	 */
	Locale[] getAvailableLocalesOfFontMaps(String path);

	/**
	 * This method reads font mapping resource from report by the locale.
	 * 
	 * @param locale locale
	 * @param path report path
	 * @return font map
	 */
	NLSFontMap getFontMap(Locale locale, String path);

	/**
	 * This method removes all defined font resource in report.
	 * 
	 * @param locale locale
	 * @param path path of report
	 */
	void removeFontMap(Locale locale, String path);

	/**
	 * Judges whether national language support is enabled for the report.
	 * 
	 * @param name name of resource that the method operated on. It is a report name or a list calendar name
	 * @param type type of resource 
	 * @param pwd password 
	 * @return support or not
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 */
	boolean isNationalLanguageSupport(String name, int type, String pwd) throws UnknownResource, NoPrivilegeException;

	/**
	 * This method returns all sub report names in the main report.
	 * 
	 * @param name name of main report
	 * @param type type of main report
	 * @param un user name
	 * @return sub report names
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 */
	String[] getAllSubReportsFromMainReportRealPath(String name, int type, String un) throws UnknownResource,
			NoPrivilegeException;

	/**
	 * This method reads the NLS properties of the html navigation from the disk of server.
	 * 
	 * @param l locale
	 * @return properties
	 */
	Properties getHtmlNavNLS(Locale l);

	/**
	 * This method gets html report paramter names by the display name of parameter.
	 * 
	 * @param locale locale
	 * @return parameters
	 */
	Map getParameterNamesMap(String locale);

	/**
	 * Judge whether the given locale has global NLS.
	 * 
	 * @param l locale
	 * @return has or has not
	 */
	boolean hasGlobalNLS(Locale l);

	/**
	 * This method returns all locales of global NLS.
	 * 
	 * @return available locales
	 */
	Locale[] getAvailableLocalesOfGlobalNLS();

	/**
	 * This method gets the global NLSEntry list under the locale.
	 * 
	 * @param l locale
	 * @return NLSEntry list
	 */
	List getGlobalNLS(Locale l);

	/**
	 * This method read the value of key from the global national language support.
	 * 
	 * @param l locale
	 * @param type type
	 * @param key key
	 * @return NLS entry
	 */
	TextNLSEntry getGlobalNLS(Locale l, int type, String key);

	/**
	 * Gets the global PNM/NCF information.
	 * 
	 * @param l locale
	 * @param targetName target name
	 * @param nodeType node type
	 * @return NLS entry
	 */
	FontNLSEntry getGlobalNLS(Locale l, String targetName, int nodeType);

	/**
	 * This method adds a list of NLS entries to the global NLS.
	 * 
	 * @param l locale
	 * @param datas entry list
	 */
	void addGlobalNLS(Locale l, List datas);

	/**
	 * This method adds a NLS entry to the global NLS.
	 * 
	 * @param l locale
	 * @param entry entry
	 * @param overwrite whether overwrite the existed NLS entries
	 */
	void addGlobalNLS(Locale l, NLSEntry entry, boolean overwrite);

	/**
	 * This method removes global national language support definitions associated with the specified locale.
	 * 
	 * @param l Locale
	 */
	void removeGlobalNLS(Locale l);

	/**
	 * This method removes global national language support by a list of NLS entries.
	 * 
	 * @param l locale
	 * @param entries entries
	 */
	void removeGlobalNLS(Locale l, List entries);
}
