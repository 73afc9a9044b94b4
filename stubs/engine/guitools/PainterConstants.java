package guitools;

/**
 * Stand-in for the report engine's painting constants (not the engine); sizes in units of
 * 1/4800 inch.
 */
public interface PainterConstants
{
	public static final int DEFAULT_SHADOW_WIDTH = 100;
}
