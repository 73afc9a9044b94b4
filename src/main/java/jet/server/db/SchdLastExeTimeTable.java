package jet.server.db;

/**
 * The time each scheduled task last ran.
 */
public interface SchdLastExeTimeTable {

}
