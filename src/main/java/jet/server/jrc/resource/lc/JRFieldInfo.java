/*
 * Describes one catalog field by where it lies (catalog, data source, query and a path of names)
 * and derives a signature and a readable string from that place alone. The place is set once in
 * the constructor and only the type can change later. The type enters neither the signature nor
 * the string, so two objects that differ only in type share a signature.
 */
package jet.server.jrc.resource.lc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jet.server.api.lc.FieldInfo;

/**
 * A field of a catalog that alias mappings point to: the catalog, data source and query it lies in,
 * and its path of display names (the business view, then categories, then the field). Its
 * signature is the MD5 of that place, 32 hex digits.
 */
public class JRFieldInfo implements FieldInfo
{
    private static final long serialVersionUID = 1L;

    private int type = 0;
    private String catalog;
    private String dataSource;
    private String query;
    /**
     * getFieldDetails returns this same array, so changing its elements changes later signatures.
     * Null is allowed, and both forms then end after the query.
     */
    private String[] fieldDetails;

    public JRFieldInfo(String catalog, String dataSource, String query, String[] fieldDetails)
    {
        this.catalog = catalog;
        this.dataSource = dataSource;
        this.query = query;
        this.fieldDetails = fieldDetails;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public String getQuery()
    {
        return query;
    }

    public String[] getFieldDetails()
    {
        return fieldDetails;
    }

    public String getSignature()
    {
        StringBuffer buf = new StringBuffer();
        // The '\n' separators keep neighbouring parts apart, so ("ab","c") and ("a","bc") hash
        // differently; a null part goes in as the text "null".
        buf.append(catalog).append('\n').append(dataSource).append('\n').append(query);
        for(int i = 0; fieldDetails != null && i < fieldDetails.length; i ++)
            buf.append('\n').append(fieldDetails[i]);
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buf.toString().getBytes("UTF-8"));
            StringBuffer hex = new StringBuffer();
            for(int i = 0; i < digest.length; i ++)
            {
                // Masking after the shift removes the byte's sign extension: 0xA3 is -93 as a
                // byte, it shifts to -6, and -6 & 0xF is 10, giving 'a'. Two digits per byte keep
                // leading zeros, so 0x05 gives "05".
                hex.append(Character.forDigit((digest[i] >> 4) & 0xF, 16));
                hex.append(Character.forDigit(digest[i] & 0xF, 16));
            }
            return hex.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e.toString());
        }
        catch(java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("JRFieldInfo[");
        buf.append(catalog).append(", ").append(dataSource).append(", ").append(query);
        for(int i = 0; fieldDetails != null && i < fieldDetails.length; i ++)
            buf.append(i == 0 ? ", " : "/").append(fieldDetails[i]);
        return buf.append("]").toString();
    }
}
