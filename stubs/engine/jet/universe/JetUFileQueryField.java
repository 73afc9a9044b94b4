package jet.universe;

/**
 * Stand-in for the report engine's catalog field of one kind (not the engine); the stand-in
 * catalog makes none, callers only test for it.
 */
public class JetUFileQueryField extends JetUResourceEntity
{
}
