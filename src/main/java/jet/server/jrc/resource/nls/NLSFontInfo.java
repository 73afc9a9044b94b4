package jet.server.jrc.resource.nls;

import java.io.Serializable;

/**
 * One entry of a font map: the font a report uses (face and size, or any size) and the font that
 * replaces it in the map's locale; a relative replacement size is added to the original one.
 */
public class NLSFontInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String originalFontFace;
    /**
     * Not part of the key when ignoreSize is set (see getKey).
     */
    private int originalFontSize;
    private String targetFontFace;
    private int targetFontSize;
    private boolean ignoreSize;
    private boolean relative;

    public NLSFontInfo(String originalFontFace, int originalFontSize, String targetFontFace, int targetFontSize
                       , boolean ignoreSize, boolean relative)
    {
        this.originalFontFace = originalFontFace;
        this.originalFontSize = originalFontSize;
        this.targetFontFace = targetFontFace;
        this.targetFontSize = targetFontSize;
        this.ignoreSize = ignoreSize;
        this.relative = relative;
    }

    public String getOriginalFontFace()
    {
        return originalFontFace;
    }

    public int getOriginalFontSize()
    {
        return originalFontSize;
    }

    public String getTargetFontFace()
    {
        return targetFontFace;
    }

    public int getTargetFontSize()
    {
        return targetFontSize;
    }

    public boolean isIgnoreSize()
    {
        return ignoreSize;
    }

    public boolean isRelative()
    {
        return relative;
    }

    /**
     * @return the key of the entry in its map: the face and size, or the face and "*"
     */
    public String getKey()
    {
        // Face "Arial" at size 12 keys "Arial_12", and with ignoreSize it keys "Arial_*". An
        // any-size entry and sized entries of one face therefore sit side by side in a map.
        return originalFontFace + "_" + (ignoreSize ? "*" : String.valueOf(originalFontSize));
    }
}
