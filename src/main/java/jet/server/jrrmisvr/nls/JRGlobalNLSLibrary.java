/*
 * Adapts a remote NLS library to the local GlobalNLSLibrary interface by forwarding each call,
 * with its arguments unchanged, to the RemoteGlobalNLSLibrary given at construction. Every method
 * catches RemoteException, logs it through ServiceLogger and then falls back to a default: null
 * for locale, list and entry lookups, false for boolean queries and removals, and nothing for
 * updates. A caller therefore cannot tell a failed remote call from an empty or negative answer.
 */
package jet.server.jrrmisvr.nls;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;
import jet.server.jrrmisvr.ServiceLogger;

public class JRGlobalNLSLibrary implements GlobalNLSLibrary
{
	/**
	 * Set once by the constructor and never checked, so it must be non-null before any method is
	 * called.
	 */
	private RemoteGlobalNLSLibrary remoteLibrary = null;

	public JRGlobalNLSLibrary(RemoteGlobalNLSLibrary library)
	{
		this.remoteLibrary = library;
	}

	public List getAvailableLocales()
	{
		try
		{
			return this.remoteLibrary.getAvailableLocales();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// Reached only after a RemoteException, so null here means the remote call failed, not
		// that no locales exist.
		return null;
	}

	public boolean containsLocale(Locale locale)
	{
		try
		{
			return this.remoteLibrary.containsLocale(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// False also covers a failed remote call, so a locale that exists on the server can still
		// be reported as absent.
		return false;
	}

	public List getLocale(Locale locale)
	{
		try
		{
			return this.remoteLibrary.getLocale(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// Null here means the remote call failed; callers that treat null as an unknown locale
		// will mix up the two cases.
		return null;
	}

	public List getLocaleTexts(Locale locale)
	{
		try
		{
			return this.remoteLibrary.getLocaleTexts(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getLocaleFonts(Locale locale)
	{
		try
		{
			return this.remoteLibrary.getLocaleFonts(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String originValue)
	{
		try
		{
			return this.remoteLibrary.getTextNLSEntry(locale, type, originValue);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// Returns null on failure, the same value a lookup with no matching entry would most
		// plausibly give, so the two cannot be told apart.
		return null;
	}

	public FontNLSEntry getFontNLSEntry(Locale locale, String fontName, int fontStyle)
	{
		try
		{
			return this.remoteLibrary.getFontNLSEntry(locale, fontName, fontStyle);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void updateLocale(Locale locale, List entryList)
	{
		try
		{
			// A failed update is only logged; the method returns normally, so the caller gets no
			// sign that the change did not reach the server.
			this.remoteLibrary.updateLocale(locale, entryList);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void updateLocaleTexts(Locale locale, List entryList)
	{
		try
		{
			this.remoteLibrary.updateLocaleTexts(locale, entryList);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void updateLocaleFonts(Locale locale, List entryList)
	{
		try
		{
			this.remoteLibrary.updateLocaleFonts(locale, entryList);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void updateNLSEntry(Locale locale, NLSEntry entry)
	{
		try
		{
			this.remoteLibrary.updateNLSEntry(locale, entry);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void updateTextNLSEntry(Locale locale, TextNLSEntry entry)
	{
		try
		{
			this.remoteLibrary.updateTextNLSEntry(locale, entry);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void updateFontNLSEntry(Locale locale, FontNLSEntry entry)
	{
		try
		{
			this.remoteLibrary.updateFontNLSEntry(locale, entry);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public boolean removeNLSEntry(Locale locale, NLSEntry entry)
	{
		try
		{
			return this.remoteLibrary.removeNLSEntry(locale, entry);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// False is returned both when the server reports no removal and when the call itself
		// failed.
		return false;
	}

	public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry)
	{
		try
		{
			return this.remoteLibrary.removeTextNLSEntry(locale, entry);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry)
	{
		try
		{
			return this.remoteLibrary.removeFontNLSEntry(locale, entry);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeLocale(Locale locale)
	{
		try
		{
			// Same fallback as the other removals: a RemoteException is logged and reported as
			// false.
			return this.remoteLibrary.removeLocale(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}
}
