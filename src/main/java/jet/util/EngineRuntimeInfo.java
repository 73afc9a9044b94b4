package jet.util;

/**
 * The runtime settings of the engine for a report that has none of its own.
 */
public class EngineRuntimeInfo {
	/**
	 * Normal precision and no export style group.
	 */
	public static RuntimeInfo createDefaultRuntimeInfo() {
		return new RuntimeInfo();
	}
}
