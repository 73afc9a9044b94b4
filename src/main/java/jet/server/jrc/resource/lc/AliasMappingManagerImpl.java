package jet.server.jrc.resource.lc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.lc.AliasMappingKeyTable;
import jet.server.db.lc.AliasMappingTable;
import jet.server.log.ServiceLogger;

/**
 * The alias mappings of a realm: each key (an alias a library component uses for a field) maps to
 * the fields of catalogs it stands for. The keys live in the alias mapping key table, the fields of
 * each key in the alias mapping table.
 */
public class AliasMappingManagerImpl implements AliasMappingManager
{
    /**
     * One manager per realm. getInstance is synchronized on the class, so every caller for a realm
     * gets the same one.
     */
    private static Hashtable instances = new Hashtable();

    private String realm;
    private AliasMappingKeyTable keyTable;
    private AliasMappingTable mappingTable;
    /**
     * key text to key ID
     */
    private Hashtable keys = new Hashtable();

    private AliasMappingManagerImpl(String realm)
    {
        this.realm = realm;
    }

    public static synchronized AliasMappingManagerImpl getInstance(String realm)
    {
        AliasMappingManagerImpl manager = (AliasMappingManagerImpl)instances.get(realm);
        if(manager == null)
        {
            manager = new AliasMappingManagerImpl(realm);
            instances.put(realm, manager);
        }
        return manager;
    }

    /**
     * Must be called before init or any other call; init reads keyTable.
     */
    public void setAliasMappingKeyTable(AliasMappingKeyTable keyTable, AliasMappingTable mappingTable)
    {
        this.keyTable = keyTable;
        this.mappingTable = mappingTable;
    }

    /**
     * Reads the keys of the realm.
     */
    public synchronized void init()
    {
        // Replaces the whole cache with what the key table holds.
        keys = keyTable.getAllKeys();
        if(keys == null)
            keys = new Hashtable();
    }

    private Connection getConnection() throws SQLException
    {
        return ((DatabaseImpl)mappingTable.getDatabase()).getConnector().getConnection();
    }

    /**
     * Replaces, for each key of the map, the fields of the given catalog by the fields the map
     * gives (a List of FieldInfo); the fields of the other catalogs stay.
     */
    public synchronized void saveAliasMappings(Map aliasMappings, String catalog) throws RptServerException
    {
        Connection connection = null;
        try
        {
            // One connection serves all the keys of the map and is closed in finally.
            connection = getConnection();
            for(Iterator iter = aliasMappings.keySet().iterator(); iter.hasNext();)
            {
                String key = (String)iter.next();
                Integer keyID = (Integer)keys.get(key);
                if(keyID == null)
                {
                    // An unknown key is stored first, so its ID exists before its fields are
                    // saved.
                    keyID = Integer.valueOf(keyTable.addKey(key));
                    keys.put(key, keyID);
                }

                List fields = new ArrayList();
                List old = mappingTable.queryFieldsByKey(connection, keyID.intValue());
                for(int i = 0; i < old.size(); i ++)
                {
                    JRFieldInfo info = (JRFieldInfo)old.get(i);
                    // With a null catalog, every old field is kept and the given fields are added.
                    // Saving for catalog A with old fields of A and B keeps B's fields and
                    // replaces A's.
                    if(catalog == null || !catalog.equals(info.getCatalog()))
                        fields.add(info);
                }
                List given = (List)aliasMappings.get(key);
                // A key that maps to null drops the catalog's fields for that key.
                if(given != null)
                    fields.addAll(given);
                mappingTable.saveFields(connection, keyID.intValue(), fields);
            }
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
            // Keys added before the failure stay in the table and the cache.
            throw new RptServerException(e);
        }
        finally
        {
            close(connection);
        }
    }

    /**
     * @return the fields of every key, by key
     */
    public synchronized Map getAllAlisasMappings() throws RptServerException
    {
        Map mappings = new HashMap();
        for(Enumeration e = keys.keys(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            mappings.put(key, getFieldsByKey(key));
        }
        return mappings;
    }

    public synchronized List getAllKeys() throws RptServerException
    {
        return new ArrayList(keys.keySet());
    }

    public synchronized List getFieldsByKey(String key) throws RptServerException
    {
        Integer keyID = (Integer)keys.get(key);
        // An unknown key gives an empty list without a query.
        if(keyID == null)
            return new ArrayList();
        try
        {
            return mappingTable.queryFieldsByKey(keyID.intValue());
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }
    }

    /**
     * @param key the key the field is mapped for
     * @param fieldName the field's path of display names, joined by "/"
     * @param fieldType the field's type, a number
     * @param attributes the catalog, data source and query of the field
     */
    public FieldInfo parseFieldInfo(String key, String fieldName, String fieldType, String[] attributes) throws RptServerException
    {
        if(fieldName == null || attributes == null || attributes.length < 3)
            throw new RptServerException("Invalid field " + fieldName + " of key " + key);
        // Attributes beyond the third are not used. "Orders/Amount" gives the names {"Orders",
        // "Amount"}.
        JRFieldInfo info = new JRFieldInfo(attributes[0], attributes[1], attributes[2], fieldName.split("/"));
        info.setType(CSUtil.parseInt(fieldType, 0));
        return info;
    }

    /**
     * @return the fields of the given catalog, by key; keys without a field of it are left out
     */
    public synchronized Map parseAliasMapping(String catalog) throws RptServerException
    {
        Map mappings = new HashMap();
        for(Enumeration e = keys.keys(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            List fields = new ArrayList();
            // This makes one query per key.
            List all = getFieldsByKey(key);
            for(int i = 0; i < all.size(); i ++)
            {
                JRFieldInfo info = (JRFieldInfo)all.get(i);
                // A null catalog matches no field, so the map comes back empty.
                if(catalog != null && catalog.equals(info.getCatalog()))
                    fields.add(info);
            }
            if(fields.size() > 0)
                mappings.put(key, fields);
        }
        return mappings;
    }

    private void close(Connection connection)
    {
        if(connection != null)
        {
            try
            {
                connection.close();
            }
            catch(SQLException e)
            {
                // A failed close is only logged, so it never hides the result or the exception of
                // the caller.
                ServiceLogger.logError(e, 3);
            }
        }
    }
}
