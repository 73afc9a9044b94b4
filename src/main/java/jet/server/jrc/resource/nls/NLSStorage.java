/*
 * Keeps one NLSContent per locale under a storage id and remembers the contents removed, so
 * dropped locales can be reported later through getRemovedContents. Setting content for a locale
 * clears any removed entry for it, which keeps a locale out of both maps at once.
 */
package jet.server.jrc.resource.nls;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class NLSStorage
{
    String id;
    Map contents;
    Map removedContents;

    protected NLSStorage(String id)
    {
    	contents = new HashMap();
    	removedContents = new HashMap();
        this.id = id;
    }

    protected void setContent(NLSContent content)
    {
        contents.put(content.getLocale(), content);
        removedContents.remove(content.getLocale());
    }

    protected NLSContent getContent(Locale loc)
    {
        return (NLSContent) contents.get(loc);
    }

    protected Set getLocales()
    {
        // Returns the live HashMap key set, so later changes to the storage show through it.
        return contents.keySet();
    }

    protected String getID()
    {
        return id;
    }

    protected void removeLocale(Locale locale)
    {
        NLSContent content = (NLSContent) contents.remove(locale);
        if(content != null)
        	removedContents.put(content.getLocale(), content);
    }
    
    protected Collection getRemovedContents()
    {
    	return removedContents.values();
    }
    
}
