/*
 * Writes a Hashtable of NLSFontMap objects as a UTF-8 XML file that NLSFontMapXMLReader reads
 * back: one FontMap element per map and one Font element per entry, with every value held in an
 * attribute. Maps and entries come out in Hashtable enumeration order, which is unspecified, and
 * the reader does not depend on it.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;

/**
 * Writes the font maps to the file the reader reads.
 */
public class NLSFontMapXMLWriter
{
    /**
     * @param fontMaps the font maps by locale
     */
    public void writeFontMapInfo(String fileName, Hashtable fontMaps) throws IOException
    {
        // The stream's charset matches the UTF-8 named in the XML declaration written next.
        Writer out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
        try
        {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FontMaps>\n");
            for(Enumeration maps = fontMaps.elements(); maps.hasMoreElements();)
            {
                NLSFontMap fontMap = (NLSFontMap)maps.nextElement();
                out.write("\t<FontMap locale=\"" + escape(fontMap.getLocale().toString()) + "\"");
                // Left out when null, which the reader's hasAttribute check turns back into null.
                if(fontMap.getEncoding() != null)
                    out.write(" encoding=\"" + escape(fontMap.getEncoding()) + "\"");
                out.write(">\n");
                for(Enumeration fonts = fontMap.getFontInfos().elements(); fonts.hasMoreElements();)
                {
                    NLSFontInfo font = (NLSFontInfo)fonts.nextElement();
                    // Sizes and flags are written as Java's int and boolean text, which the
                    // reader's parseInt and Boolean.valueOf parse back unchanged.
                    out.write("\t\t<Font originalFace=\"" + escape(font.getOriginalFontFace())
                              + "\" originalSize=\"" + font.getOriginalFontSize()
                              + "\" targetFace=\"" + escape(font.getTargetFontFace())
                              + "\" targetSize=\"" + font.getTargetFontSize()
                              + "\" ignoreSize=\"" + font.isIgnoreSize()
                              + "\" relative=\"" + font.isRelative() + "\"/>\n");
                }
                out.write("\t</FontMap>\n");
            }
            out.write("</FontMaps>\n");
        }
        finally
        {
            // Closing in finally releases the file even when a write throws.
            out.close();
        }
    }

    private String escape(String value)
    {
        // A null value becomes an empty attribute, which reads back as "" rather than null.
        if(value == null)
            return "";
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < value.length(); i ++)
        {
            char c = value.charAt(i);
            switch(c)
            {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            // Attributes are double-quoted, so the quote must be escaped; A&B "x" becomes A&amp;B
            // &quot;x&quot;.
            case '"': buf.append("&quot;"); break;
            default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
