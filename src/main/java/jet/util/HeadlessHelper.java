package jet.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Screen facts that hold also on a server with no display.
 */
public class HeadlessHelper {
	/** The resolution taken when there is no screen. */
	private static final int DEFAULT_RESOLUTION = 96;

	/**
	 * The screen resolution in dots per inch.
	 */
	public static int getScreenResolution() {
		if (GraphicsEnvironment.isHeadless())
			return DEFAULT_RESOLUTION;
		try {
			return Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (Throwable t) {
			return DEFAULT_RESOLUTION;
		}
	}
}
