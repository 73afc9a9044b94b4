package jet.server.jrserver.rmi.nls;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Locale;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;

/**
 * RMI adapter over a GlobalNLSLibrary. Each method passes its arguments straight to the library
 * and returns its result, so null handling, list contents and the meaning of the boolean results
 * are those of the library.
 */
public class JRRemoteGlobalNLSLibrary extends UnicastRemoteObject implements RemoteGlobalNLSLibrary
{	
	/**
	 * Fixed serial version, so serialized forms stay compatible while the class shape changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private GlobalNLSLibrary library;
	
	/**
	 * 
	 * @param library a <code>GlobalNLSLibrary</code> value
	 * @exception RemoteException if an error occurs
	 */
	public JRRemoteGlobalNLSLibrary(GlobalNLSLibrary library) throws RemoteException
	{
		// Export port follows the configured fixed RMI port, falling back to an anonymous port (0)
		// when the setting cannot be parsed as an int.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.library = library;
	}

	/**
	 * 
	 * @return a <code>List</code> value
	 * @exception RemoteException if an error occurs
	 */
	public List getAvailableLocales() throws RemoteException
	{
		// The returned List is sent to the client by value through RMI serialization, so its
		// elements must be serializable.
		return library.getAvailableLocales();
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @return a <code>boolean</code> value
	 * @exception RemoteException if an error occurs
	 */
	public boolean containsLocale(Locale locale) throws RemoteException
	{
		return library.containsLocale(locale);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @return a <code>List</code> value
	 * @exception RemoteException if an error occurs
	 */
	public List getLocale(Locale locale) throws RemoteException
	{
		// Lists returned to a remote caller are copies made by serialization; changing them on the
		// client does not update the library.
		return library.getLocale(locale);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @return a <code>List</code> value
	 * @exception RemoteException if an error occurs
	 */
	public List getLocaleTexts(Locale locale) throws RemoteException
	{
		return library.getLocaleTexts(locale);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @return a <code>List</code> value
	 * @exception RemoteException if an error occurs
	 */
	public List getLocaleFonts(Locale locale) throws RemoteException
	{
		return library.getLocaleFonts(locale);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param type an <code>NLSType</code> value
	 * @param location a <code>String</code> value
	 * @return a <code>TextNLSEntry</code> value
	 * @exception RemoteException if an error occurs
	 */
	public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String location) throws RemoteException
	{
		return library.getTextNLSEntry(locale, type, location);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param name a <code>String</code> value
	 * @param style an <code>int</code> value
	 * @return a <code>FontNLSEntry</code> value
	 * @exception RemoteException if an error occurs
	 */
	public FontNLSEntry getFontNLSEntry(Locale locale, String name, int style) throws RemoteException
	{
		return library.getFontNLSEntry(locale, name, style);
	}

	/**
	 * Entries arrive as a serialized copy; the update takes effect only through this call, never
	 * through later changes to the client's list.
	 */
	public void updateLocale(Locale locale, List entries) throws RemoteException
	{
		library.updateLocale(locale, entries);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entries a <code>List[TextNLSEntry]</code> value
	 * @exception RemoteException if an error occurs
	 */
	public void updateLocaleTexts(Locale locale, List entries) throws RemoteException
	{
		library.updateLocaleTexts(locale, entries);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entries a <code>List[FontNLSEntry]</code> value
	 * @exception RemoteException if an error occurs
	 */
	public void updateLocaleFonts(Locale locale, List entries) throws RemoteException
	{
		library.updateLocaleFonts(locale, entries);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entry a <code>NLSEntry</code> value
	 * @exception RemoteException if an error occurs
	 */
	public void updateNLSEntry(Locale locale, NLSEntry entry) throws RemoteException
	{
		// The entry type decides which store the library updates; the typed variants below call
		// the library's text and font operations directly.
		library.updateNLSEntry(locale, entry);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entry a <code>TextNLSEntry</code> value
	 * @exception RemoteException if an error occurs
	 */
	public void updateTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException
	{
		library.updateTextNLSEntry(locale, entry);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entry a <code>FontNLSEntry</code> value
	 * @exception RemoteException if an error occurs
	 */
	public void updateFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException
	{
		library.updateFontNLSEntry(locale, entry);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entry a <code>NLSEntry</code> value
	 * @return a <code>boolean</code> value
	 * @exception RemoteException if an error occurs
	 */
	public boolean removeNLSEntry(Locale locale, NLSEntry entry) throws RemoteException
	{
		// The boolean result comes from the library without change and is returned to the remote
		// caller as is.
		return library.removeNLSEntry(locale, entry);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entry a <code>TextNLSEntry</code> value
	 * @return a <code>boolean</code> value
	 * @exception RemoteException if an error occurs
	 */
	public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException
	{
		return library.removeTextNLSEntry(locale, entry);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @param entry a <code>FontNLSEntry</code> value
	 * @return a <code>boolean</code> value
	 * @exception RemoteException if an error occurs
	 */
	public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException
	{
		return library.removeFontNLSEntry(locale, entry);
	}

	/**
	 * 
	 * @param locale a <code>Locale</code> value
	 * @return a <code>boolean</code> value
	 * @exception RemoteException if an error occurs
	 */
	public boolean removeLocale(Locale locale) throws RemoteException
	{
		// Passed straight through; whether the library removes the locale's entries along with it
		// is decided by the library.
		return library.removeLocale(locale);
	}
}
