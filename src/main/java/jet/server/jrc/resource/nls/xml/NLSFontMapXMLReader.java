/*
 * Loads the font maps file into a Hashtable of NLSFontMap objects keyed by Locale, one map per
 * FontMap element and one NLSFontInfo per Font element inside it. Entries go in through
 * addFontInfo, so a later Font with the same face and size key replaces an earlier one. A later
 * FontMap with the same locale replaces the whole earlier map. Missing or malformed numbers become
 * 0 and missing flags false instead of failing the read.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.util.ServerUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the font maps file the writer writes:
 * &lt;FontMaps&gt;&lt;FontMap locale="fr_FR" encoding="..."&gt;&lt;Font originalFace="Arial"
 * originalSize="12" targetFace="..." targetSize="12" ignoreSize="false" relative="false"/&gt;...
 */
public class NLSFontMapXMLReader
{
    /**
     * @return the font maps by locale
     */
    public Hashtable read(String fileName) throws ParserConfigurationException, IOException, SAXException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A document carrying a DOCTYPE declaration is rejected with a SAXException, and entity
        // references are not expanded.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new File(fileName));

        Hashtable fontMaps = new Hashtable();
        NodeList maps = document.getDocumentElement().getElementsByTagName("FontMap");
        for(int i = 0; i < maps.getLength(); i ++)
        {
            Element map = (Element)maps.item(i);
            Locale locale = ServerUtil.getLocale(map.getAttribute("locale"));
            // A FontMap whose locale attribute ServerUtil.getLocale turns into null is left out,
            // together with all its fonts.
            if(locale == null)
                continue;
            // getAttribute returns "" for a missing attribute, so hasAttribute is checked to keep
            // an absent encoding null, matching the writer, which omits a null one.
            NLSFontMap fontMap = new NLSFontMap(locale, map.hasAttribute("encoding") ? map.getAttribute("encoding") : null);

            NodeList fonts = map.getElementsByTagName("Font");
            for(int j = 0; j < fonts.getLength(); j ++)
            {
                Element font = (Element)fonts.item(j);
                // Boolean.valueOf is true only for "true" in any letter case, so "yes" or a
                // missing flag reads as false.
                fontMap.addFontInfo(new NLSFontInfo(font.getAttribute("originalFace")
                                                    , parseInt(font.getAttribute("originalSize"))
                                                    , font.getAttribute("targetFace")
                                                    , parseInt(font.getAttribute("targetSize"))
                                                    , Boolean.valueOf(font.getAttribute("ignoreSize")).booleanValue()
                                                    , Boolean.valueOf(font.getAttribute("relative")).booleanValue()));
            }
            fontMaps.put(locale, fontMap);
        }
        return fontMaps;
    }

    private int parseInt(String value)
    {
        try
        {
            // Trimming lets " 12 " read as 12; anything else that is not an integer, such as "" or
            // "12pt", falls to 0.
            return Integer.parseInt(value.trim());
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }
}
