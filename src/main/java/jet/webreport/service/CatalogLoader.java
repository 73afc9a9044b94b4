/*
 * Loads a catalog from a path through ReportTools.loadUniverse and wraps any failure in a
 * JException; the properties map is ignored, and clone returns the loaded instance itself.
 */
package jet.webreport.service;

import com.mirevo.api.objectmanager.Loader;

import java.util.Map;

import jet.JException;
import jet.rptservice.util.ReportTools;

public final class CatalogLoader implements Loader {

    @Override
    public Object load(String path, Map properties)
            throws JException {
        Object obj = null;
        try {
            obj = ReportTools.loadUniverse(path);
        } catch (Exception ex) {
            throw new JException(ex);
        }
        return obj;
    }

    @Override
    public Object clone(Object loaded) {
        return loaded;
    }
}
