package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The font replacements of one locale, and the encoding its reports are written in.
 */
public class NLSFontMap implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Locale locale;
    private String encoding;
    /**
     * Keyed by NLSFontInfo.getKey. A Hashtable takes no null key or value and enumerates in no
     * fixed order.
     */
    private Hashtable fontInfos = new Hashtable();

    public NLSFontMap(Locale locale, String encoding)
    {
        this.locale = locale;
        this.encoding = encoding;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public String getEncoding()
    {
        return encoding;
    }

    /**
     * An entry with the key of one already in the map replaces it.
     */
    public void addFontInfo(NLSFontInfo info)
    {
        fontInfos.put(info.getKey(), info);
    }

    /**
     * @return the entries by key (see NLSFontInfo.getKey)
     */
    public Hashtable getFontInfos()
    {
        // Returns the table itself. Changes made through it change this map.
        return fontInfos;
    }
}
