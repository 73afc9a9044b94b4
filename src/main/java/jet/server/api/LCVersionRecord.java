package jet.server.api;

/**
 * One version of a library component.
 */
public interface LCVersionRecord extends VersionRecord
{

}
