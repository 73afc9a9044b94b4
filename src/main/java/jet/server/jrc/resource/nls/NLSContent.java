package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * The NLS of one report version in one locale: its replacement tables (labels, formats, fonts and
 * the other label categories), the encoding of its bundle, and which categories are on.
 */
public class NLSContent implements Serializable
{
    /**
     * Fixed, so serialized contents stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Locale locale;
    /**
     * Null until setContent is called. The array is kept as given.
     */
    private Map[] content;
    private String reportPath;
    /**
     * -1 until setVersionNumber is called.
     */
    private int versionNumber = -1;
    private String encoding;
    /**
     * Label, format and font replacement all start on and stay on until turned off.
     */
    private boolean enableLabel = true;
    private boolean enableFormat = true;
    private boolean enableFont = true;

    public NLSContent(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public Map[] getContent()
    {
        return content;
    }

    public void setContent(Map[] content)
    {
        this.content = content;
    }

    public String getReportPath()
    {
        return reportPath;
    }

    public void setReportPath(String reportPath)
    {
        this.reportPath = reportPath;
    }

    /**
     * The path of the report the content belongs to, the same as getReportPath.
     */
    public String getResourcePath()
    {
        return reportPath;
    }

    public int getVersionNumber()
    {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public boolean isEnableLabel()
    {
        return enableLabel;
    }

    public void setEnableLabel(boolean enableLabel)
    {
        this.enableLabel = enableLabel;
    }

    public boolean isEnableFormat()
    {
        return enableFormat;
    }

    public void setEnableFormat(boolean enableFormat)
    {
        this.enableFormat = enableFormat;
    }

    public boolean isEnableFont()
    {
        return enableFont;
    }

    public void setEnableFont(boolean enableFont)
    {
        this.enableFont = enableFont;
    }
}
