/*
 * Identifies a catalog by its path, version number and last-modified time. The constructor stores
 * the three values and derives an ID from them once, while equals and hashCode both work from the
 * same three values, so two keys built from identical inputs match as map keys.
 */
package jet.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.webreport.util.ID;
import jet.webreport.util.Tools;

public class CatalogKeyImpl implements CatalogKey {

    private static final long serialVersionUID = -1731461197277045748L;

    /**
     * These fields are package-visible and not final; getID keeps the ID derived at construction
     * even if they are changed afterwards.
     */
    String path;
    int versionNumber;
    long lastModified;
    
    /** Unique ID derived from the path, version and modification time. */
    private ID uniqueId;

    public CatalogKeyImpl(String path, int versionNumber, long lastModified) {
        this.path = path;
        this.versionNumber = versionNumber;
        this.lastModified = lastModified;
        // The fixed tag is passed after the three values as a fourth input to the ID.
        uniqueId = Tools.getUniqueID( new String[] { path,
                                                     Integer.toString(versionNumber),
                                                     Long.toString(lastModified),
                                                     "JetUUniverse"
                                                     }
                                      );
    }

    public String getPath() {
        return path;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * Hashing the joined string keeps hashCode consistent with equals, which compares the fields.
     */
    public int hashCode() {
        return toKey().hashCode();
    }

    /**
     * Joins the three values with hyphens: path "a/b.cat", version 2 and time 1000 give
     * "a/b.cat-2-1000"; a null path appends "null".
     */
    private String toKey() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(path).append("-").append(versionNumber).append("-")
                .append(lastModified);
        return buffer.toString();
    }

    public boolean equals(Object object) {
        // Another CatalogKeyImpl with the same path, version and time counts as equal;
        // otherwise only identity matches.
        if (object instanceof CatalogKeyImpl) {
            CatalogKeyImpl other = (CatalogKeyImpl) object;
            // Paths are compared null-safely, so two null paths are equal.
            if (versionNumber == other.versionNumber && lastModified == other.lastModified
                    && (path == null ? other.path == null : path.equals(other.path)))
                return true;
        }
        return super.equals(object);
    }

    /**
     * Produces text such as {path:a/b.cat,ver:2,last:1000} for display; it plays no part in
     * comparison.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("path:").append(path);
        builder.append(",ver:").append(versionNumber);
        builder.append(",last:").append(lastModified);
        builder.append("}");
        return builder.toString();
    }

    public ID getID() {
        return uniqueId;
    }
}
