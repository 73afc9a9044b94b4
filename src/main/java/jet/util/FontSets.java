package jet.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;

import jet.Env;

/**
 * The fonts reports can use: those of the system and the font files in the server's font folder.
 */
public class FontSets {
	/**
	 * Makes the font files (.ttf, .otf) now in the font folder known, e.g. after fonts were
	 * uploaded; files that are not fonts are skipped.
	 */
	public static synchronized void reGetAllFonts() {
		String path = Env.getFontPath();
		if (path == null)
			return;
		File[] files = new File(path).listFiles();
		if (files == null)
			return;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName().toLowerCase();
			if (!files[i].isFile() || !(name.endsWith(".ttf") || name.endsWith(".otf")))
				continue;
			try {
				ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, files[i]));
			} catch (Exception e) {
				// not a usable font file
			}
		}
	}
}
