/*
 * Holds a catalog, an ID and a catalog key together in public mutable fields; the constructor only
 * assigns them.
 */
package jet.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.universe.JetUUniverse;
import jet.webreport.util.ID;

public final class CatalogWrapper {
    public ID rkey;
    public JetUUniverse catalog;
    public CatalogKey regID;

    public CatalogWrapper(ID rkey, JetUUniverse cat, CatalogKey regID) {
        this.rkey = rkey;
        this.catalog = cat;
        this.regID = regID;
    }
}
