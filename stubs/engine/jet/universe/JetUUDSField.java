package jet.universe;

/**
 * Stand-in for one kind of the report engine's catalog field (not the engine); the stand-in
 * catalog makes none, callers only test for it.
 */
public class JetUUDSField extends JetUResourceEntity
{
}
