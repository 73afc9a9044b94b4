/*
 * Remote interface over a library of per-locale NLS entries, which come in a text kind and a font
 * kind. Callers list or test locales and read a whole locale, only its texts or only its fonts.
 * They then replace a locale's entries in bulk, update single entries, or remove entries and whole
 * locales. Every method declares RemoteException, as RMI remote interfaces require.
 */
package jet.server.api.rmi.nls;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;

public interface RemoteGlobalNLSLibrary extends Remote
{

	
	public List getAvailableLocales( ) throws RemoteException;
	
	public boolean containsLocale( Locale locale ) throws RemoteException;
	
	public List getLocale( Locale locale ) throws RemoteException;
	
	public List getLocaleTexts( Locale locale ) throws RemoteException;
	
	public List getLocaleFonts( Locale locale ) throws RemoteException;
	
	/**
	 * A text entry is looked up by locale, NLS type and the original text it translates.
	 */
	public TextNLSEntry getTextNLSEntry( Locale locale, NLSType type,
			String originalText ) throws RemoteException;
	
	/**
	 * A font entry is looked up by the original font name and size together.
	 */
	public FontNLSEntry getFontNLSEntry( Locale locale,
			String originalFontName, int originalFontSize ) throws RemoteException;

	
	public void updateLocale( Locale locale, List nlsEntries ) throws RemoteException;
	
	public void updateLocaleTexts( Locale locale, List nlsEntries ) throws RemoteException;
	
	public void updateLocaleFonts( Locale locale, List nlsEntries ) throws RemoteException;
	
	public void updateNLSEntry( Locale locale, NLSEntry nlsEntry ) throws RemoteException;
	
	public void updateTextNLSEntry( Locale locale, TextNLSEntry nlsEntry ) throws RemoteException;

	public void updateFontNLSEntry( Locale locale, FontNLSEntry nlsEntry ) throws RemoteException;

	/**
	 * The boolean result reports the outcome of the removal, so callers can tell whether anything
	 * was removed.
	 */
	public boolean removeNLSEntry( Locale locale, NLSEntry nlsEntry ) throws RemoteException;

	public boolean removeTextNLSEntry( Locale locale, TextNLSEntry nlsEntry ) throws RemoteException;

	public boolean removeFontNLSEntry( Locale locale, FontNLSEntry nlsEntry ) throws RemoteException;
	
	public boolean removeLocale( Locale locale ) throws RemoteException;
	
	
}
