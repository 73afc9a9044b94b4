package jet.server.db.resource;

/**
 * The aliases of the resources of a realm.
 */
public interface AliasTable {

}
