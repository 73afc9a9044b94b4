package jet.util;

/**
 * How the engine runs and exports one report: with high numeric precision or not, and the export
 * style group it uses.
 */
public class RuntimeInfo {
	/**
	 * Defaults: normal precision and no export style group until set.
	 */
	private boolean highPrecision = false;
	private String exportStyleGroup = null;

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public void setExportStyleGroup(String exportStyleGroup) {
		this.exportStyleGroup = exportStyleGroup;
	}
}
