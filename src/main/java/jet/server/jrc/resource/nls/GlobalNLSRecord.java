/*
 * Models one global translation entry, either a text mapping of a given type or a font mapping,
 * and converts it to and from a property key and value pair. A text key is a type prefix plus the
 * original text. A font key is the font prefix, the original face, an underscore and the size,
 * with * standing for size 0; a font value is the target face, size and relative flag joined by
 * underscores. parse rebuilds a record from such a pair, getPropKey and getPropValue write it
 * back, and equals and hashCode rest on id alone.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;

import jet.cs.CSUtil;
import jet.server.api.nls.NLSType;
import jet.util.nls.NLSResource;

/**
 * Global display text nls record
 * 
 */
public class GlobalNLSRecord implements Serializable 
{
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_COLUMN = 1;
    public static final int TYPE_PROMPT = 2;
    public static final int TYPE_TOC = 3;
    public static final int TYPE_FONT = 4;
    
    /**
     * Unknown NLSType values map to TYPE_LABEL, the initial value.
     */
    public static int getTypeIntValue(NLSType type)
    {
    	int typeValue = 0;
    	switch(type)
    	{
    		case LABEL:
    			typeValue = TYPE_LABEL;
    			break;
    		case COLUMN:
    			typeValue = TYPE_COLUMN;
    			break;
    		case PROMPT:
    			typeValue = TYPE_PROMPT;
    			break;
    		case TOC:
    			typeValue = TYPE_TOC;
    		default:
    			break;
    	}
    	return typeValue;
    }
    
    /**
     * TYPE_FONT and any unknown value yield NLSType.LABEL.
     */
    public static NLSType getTypeByIntValue(int typeValue)
    {
    	NLSType type = NLSType.LABEL;
    	
    	switch(typeValue)
    	{
    		case TYPE_LABEL :
    			type = NLSType.LABEL;
    			break;
    		case TYPE_COLUMN : 
    			type = NLSType.COLUMN;
    			break;
    		case TYPE_PROMPT : 
    			type = NLSType.PROMPT;
    			break;
    		case TYPE_TOC : 
    			type = NLSType.TOC;
    			break;
    		case TYPE_FONT :
    		default:
    			break;
    	}
    	return type;
    }
    
    /**
     * parseColumn tries prefixes for types 0 up to this index, so the value follows the length of
     * NLSResource.KEYPREFIXES.
     */
    private static final int maxTypeIndex = NLSResource.KEYPREFIXES.length-1;
    
    public static final String CONCAT_CHAR = "_";
    public static final String WILDCARD_SIZE_CHAR = "*";

    private static String keyPrefix(int type) 
    {
    	switch(type)
    	{
	    	case TYPE_LABEL:
	    		return "LBL_TXT_"; 
	    		
	    	case TYPE_COLUMN:
	    		return  "COL_TXT_";
	    		
	    	case TYPE_PROMPT:
	    		return "PARAM_PROMPTTXT_"; //$NON-NLS-1$
	    		
	    	case TYPE_TOC:
	    		return "TOC_TXT_"; //$NON-NLS-1$
	    		
	    	case TYPE_FONT:
	    		return "FONT_TXT_"; //$NON-NLS-1$
	    	default:
	    		break;
    	}
    	// Unknown types get a numeric prefix; type 7 gives 7_.
    	return type + "_";
    }

    /**
     * Returns null instead of throwing when the key or value fails to parse, including when a
     * setter rejects null.
     */
    public static GlobalNLSRecord parse(String prop, String value) 
    {
        try
        {
            GlobalNLSRecord re = new GlobalNLSRecord();
            if (!re.parseColumn(prop) || !re.parseKeyPrefixes(value))
                return null; // problem parsing prefix
            return re;
        } catch (Exception e) 
        {
            return null; // problem parsing prefix
        }
    }

    public static String getPropKeyOfDisplay(int type, String orignalValue) 
    {
        return keyPrefix(type) + orignalValue;
    }
    
    public static String getPropKeyOfFont(String originalFontFace, int originalFontFontSize){ 
		// Face Serif with size 0 gives FONT_TXT_Serif_*, and size 12 gives FONT_TXT_Serif_12.
		return keyPrefix(TYPE_FONT) + originalFontFace + CONCAT_CHAR +
               (originalFontFontSize == 0 ? WILDCARD_SIZE_CHAR : String.valueOf(originalFontFontSize));
    }

    public static String getPropValueOfFont(String newFontFace, int newFontSize, boolean isRelative){
        // Serif, 2 and true give Serif_2_true.
        return newFontFace + CONCAT_CHAR + newFontSize + CONCAT_CHAR + isRelative;
    }

    /**
     * Used alone by equals, hashCode and toString. It is 0 until setId is called, so records never
     * given an id all compare equal.
     */
    private int id;

    public int getId()
    {
        return id;
    }

    protected void setId(int id)
    {
        this.id = id;
    }
    
    private boolean isModified = false;

    public boolean isModified()
    {
        return isModified;
    }

    protected void setIsModified(boolean isModified)
    {
        this.isModified = isModified;
    }
    
    private int type;
    private String key = ""; // non-null //$NON-NLS-1$
    private String value = ""; // non-null //$NON-NLS-1$
    
    private String orginalFontFace = ""; // non-null //$NON-NLS-1$
    private int orginalFontSize;

    private String targetFontFace = ""; // non-null //$NON-NLS-1$
    private int targetFontSize;
    private boolean isRelativeFontSize;

    private GlobalNLSRecord()
    {
        // Type -1 marks a record whose type has not been set yet; isFontMap is false for it.
        type = -1;
    }
    
    public GlobalNLSRecord(int type, String orginalStr, String targetStr)
    {
    	this();
    	setType(type);
    	setKey(orginalStr);
		setValue(targetStr);
    }
    
    public GlobalNLSRecord(String orginalFontFace, int orginalFontSize, String targetFontFace, int targetFontFontSize, boolean isRelative)
    {
    	this();
    	setType(TYPE_FONT);
    	setOrginalFontFace(orginalFontFace);
    	setOrginalFontSize(orginalFontSize);
    	setTargetFontFace(targetFontFace);
    	setTargetFontSize(targetFontFontSize);
    	setIsRelativeFontSize(isRelative);
    }
    
    public String getPropKey()
    {
        if (isFontMap())
            return getPropKeyOfFont(getOrginalFontFace(), getOrginalFontSize());
        else {
            return getPropKeyOfDisplay(getType(), getKey());
        }
    }
    
    public String getPropValue() 
    {
        String v = getValue();
        // For a font map the stored text value is ignored, and the target face, size and relative
        // flag are written instead.
        if (isFontMap())
            v = getPropValueOfFont(getTargetFontFace(), getTargetFontSize(), 
            		isRelativeFontSize());
        return v == null ? "" : v; //$NON-NLS-1$
    }

    /**
     * Finds the first prefix the key starts with, trying types 0 upwards. A text key keeps the
     * rest as its key. A font key must split at its first underscore into face and size, so
     * FONT_TXT_Serif_12 gives Serif and 12; a size that fails to parse becomes 0, the wildcard,
     * and a font key with no underscore fails.
     */
    private boolean parseColumn(String column)
    {
    	int type = -1;
        String prop = null;
		if (column != null) 
		{
		    for (int i = 0; i <= maxTypeIndex; i++) 
		    {
		        String kp = keyPrefix(i);
		        if (column.startsWith(kp)) 
		        {
		            type = i;
		            prop = column.substring(kp.length());
		            break;
		        }
		    }
        }
		
        if(type > -1 && prop != null)
        {
        	if(type != TYPE_FONT)
            {
                setType(type);
                setKey(prop);
                return true;
            }
            String[] pair = prop.split(CONCAT_CHAR, 2);
            if (pair.length == 2)
            {
                setType(type);
                setOrginalFontFace(pair[0]);
                setOrginalFontSize(CSUtil.parseInt(pair[1], 0));
                return true;
            }
        }
        return false;
    }

    /**
     * Must run after parseColumn, because the parsed type decides between a font value and plain
     * text. A font value is split into at most three parts, so the last part keeps any further
     * underscores, and fewer than three parts fails.
     */
    private boolean parseKeyPrefixes(String value)
    {
        if (value == null)
            return false;
        if (isFontMap()) 
        {
            String[] pair = value.split(CONCAT_CHAR, 3);
            if (pair.length == 3) 
            {
                setTargetFontFace(pair[0]);
                setTargetFontSize(CSUtil.parseInt(pair[1], 0));
                setIsRelativeFontSize(CSUtil.getBoolean(pair[2], false));
                return true;
            }
            return false;
        }
        setValue(value);
        return true;
    }

    public String toString() 
    {
    	return "NLS#" + id + "[" + getPropKey() + "=" + getPropValue() + "]";
    }

    public int hashCode()
    {
        return id;
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other instanceof GlobalNLSRecord) 
        {
            GlobalNLSRecord r = (GlobalNLSRecord) other;
            return id == r.id;
        }
        return false;
    }


    public boolean equalsNLSKey(Object other)
    {
        if (other instanceof GlobalNLSRecord) 
        {
            GlobalNLSRecord r = (GlobalNLSRecord) other;
            return this.getPropKey().equals(r.getPropKey());
        }
        return false;
    }

    public boolean equalsNLS(Object other)
    {
    	// The cast is reached only after equalsNLSKey has confirmed the type, because && stops on
    	// false.
    	return equalsNLSKey(other)&&this.getPropValue().equals(((GlobalNLSRecord) other).getPropValue());
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Key, value and face setters reject null so these fields keep their non-null rule.
     */
    public void setKey(String key)
    {
        if (key == null)
            throw new NullPointerException();
        this.key = key;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        if (value == null)
            throw new NullPointerException();
        this.value = value;
    }

    public boolean isFontMap()
    {
        return type == TYPE_FONT;
    }

    public String getOrginalFontFace()
    {
        return orginalFontFace;
    }

    public void setOrginalFontFace(String orginalFontFace)
    {
        if (orginalFontFace == null)
            throw new NullPointerException();
        this.orginalFontFace = orginalFontFace;
    }

    public int getOrginalFontSize()
    {
        return orginalFontSize;
    }

    public void setOrginalFontSize(int orginalFontSize)
    {
        this.orginalFontSize = orginalFontSize;
    }

    public String getTargetFontFace()
    {
    	return targetFontFace;
    }
    
    public void setTargetFontFace(String targetFontFace)
    {
        if (targetFontFace == null)
            throw new NullPointerException();
        this.targetFontFace = targetFontFace;
    }

    public void setTargetFontSize(int targetFontSize)
    {
    	this.targetFontSize = targetFontSize;
    }
    
    public int getTargetFontSize()
    {
        return targetFontSize;
    }

    
    public int getAbsoluteTargetFontSize()
    {
    	// Relative sizes are offsets from the original size, so original 10 with target -2 gives
    	// 8; absolute sizes return the target unchanged.
    	return isRelativeFontSize ? orginalFontSize + targetFontSize : targetFontSize;
    }
    
    public boolean isRelativeFontSize()
    {
        return isRelativeFontSize;
    }

    public void setIsRelativeFontSize(boolean isRelativeFontSize)
    {
        this.isRelativeFontSize = isRelativeFontSize;
    }


}
