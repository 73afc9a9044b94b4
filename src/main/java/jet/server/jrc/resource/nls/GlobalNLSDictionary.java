/*
 * Answers font and text translation lookups for a locale from the global NLS entries held by an
 * NLSManager. Each lookup tries the requested locale first, then widens it through
 * NLSUtil.trimLocale until a match is found or no wider locale remains. A returned value carries
 * the locale that actually matched; when nothing matches, it carries the requested locale with a
 * null value.
 */
package jet.server.jrc.resource.nls;

import java.util.Locale;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.resource.NLSManager;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSFontValueImpl;
import jet.util.nls.NLSValue;
import jet.util.nls.NLSValueImpl;

public class GlobalNLSDictionary implements NLSDictionary
{

	private NLSManager manager;

	private GlobalNLSDictionary(NLSManager manager)
	{
		this.manager = manager;
	}

	static GlobalNLSDictionary create(NLSManager manager)
	{
		return new GlobalNLSDictionary(manager);
	}

	public NLSFontValue getFont(Locale locale, String originalFontFamily, double originalFontSize)
	{
		FontNLSEntry fontRecord = null;
		GlobalNLSRecord nlsRecord = null;
		
		Locale loc = locale;
		while (true) 
		{
			// The cast truncates the size, so 10.5 looks up 10. At each locale level size 0, which
			// GlobalNLSRecord writes as the wildcard size, is tried before falling back to a wider
			// locale.
			fontRecord = manager.getGlobalNLS(loc,originalFontFamily, (int)originalFontSize);
			if(fontRecord == null)
			{
				fontRecord = manager.getGlobalNLS(loc,originalFontFamily, 0);
			}
			
			if (fontRecord != null)
				break;
			
			// fall back
			Locale language = NLSUtil.trimLocale(loc);
			if (language == null) break;
			loc = language;
		}
			
		if(fontRecord != null)
		{
			// Converting through GlobalNLSRecord yields the absolute size: a relative entry with
			// original 10 and target 2 gives 12.
			nlsRecord = new  GlobalNLSRecord(fontRecord.getOrginalFace(),fontRecord.getOrginalSize(),fontRecord.getTargetFace(),fontRecord.getTargetSize(),fontRecord.isRelative());

			if(nlsRecord != null)
			{
				return new NLSFontValueImpl(nlsRecord.getTargetFontFace(),
						nlsRecord.getAbsoluteTargetFontSize(),loc);
			}
		}
		
		// With no match, the value has a null face and size -1 and carries the requested locale.
		return new NLSFontValueImpl(null,-1,locale);
	}

	public NLSValue getText(Locale locale, int type, String key)
	{
		int localType = type;
		TextNLSEntry record = null;
		
		Locale loc = locale;
		// map the requested text type to the global NLS record type
		switch(type)
		{
			case GlobalNLSRecord.TYPE_LABEL:
				localType = 0;
				break;
				
			case GlobalNLSRecord.TYPE_COLUMN:
				localType = 1;
				break;
				
			case 5:
				localType = 2;
				break;
				
			case 6:
				localType = 3;
				break;
			default:
				break;
		}

		while (true) 
		{
			record = manager.getGlobalNLS(loc, localType, key);
			if (record != null)
				break;
			
			// fall back
			Locale language = NLSUtil.trimLocale(loc);
			if (language == null) break;
			loc = language;
		}
		
		if(record != null)
		{
			return new NLSValueImpl(record.getValueText(),loc);
		}
		
		return new NLSValueImpl(null,locale);
	}


	public boolean isEmpty(Locale locale)
	{
		boolean result = false;
		Locale loc = locale;
		do
		{
			result = manager.hasGlobalNLS(loc);
			if(result)
				break;
			Locale language = NLSUtil.trimLocale(loc);
			if (language == null)
				break;
			loc = language;
		}while(true);
		// Empty means no global NLS data exists for the locale or for any of its wider fallbacks.
		return !result;
	}

}
