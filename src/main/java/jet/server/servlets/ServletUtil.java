package jet.server.servlets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import jet.Env;

/**
 * Helpers of the servlets: the files a client posts and the markers of the page templates.
 */
public class ServletUtil {
	/**
	 * The markers ($name$) a page template may hold, each with the type of token it becomes
	 * (JRServlet.getToAppletTmpl); a template with a marker that is not here is refused.
	 */
	public static final Hashtable tokenType = new Hashtable();

	private ServletUtil() {
	}

	/**
	 * Saves the body a client posts as the file name (which may hold folders) in the folder dir
	 * (the temporary folder of the report home when none is set), creating the folders it needs
	 * and replacing a file of that name. length is the content length of the request; when it
	 * is not known (-1) the stream is read to its end. A body shorter than length is not kept.
	 */
	public static void _saveFile(InputStream in, int length, String name,
			String dir) throws IOException {
		if (dir == null) {
			// Env.temporaryPath may itself be unset; the file is then refused below.
			dir = Env.temporaryPath;
		}

		if (dir == null || name == null) {
			throw new FileNotFoundException(String.valueOf(name));
		}

		File file = new File(dir, name);
		File parent = file.getParentFile();

		// A folder that cannot be made shows up as FileOutputStream failing.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		FileOutputStream out = new FileOutputStream(file);

		try {
			byte[] buf = new byte[8192];
			int left = length;

			// The loop also stops at the end of the stream, which is how a short body is found.
			while (length < 0 || left > 0) {
				// With a known length, nothing past it is read, so bytes after the body stay in
				// the stream.
				int n = in.read(buf, 0, length < 0 ? buf.length : Math.min(
						buf.length, left));

				if (n < 0) {
					break;
				}

				out.write(buf, 0, n);
				left -= n;
			}
		} finally {
			out.close();
		}

		// A short body leaves a partial file, which is removed. The message gives what came and
		// what was expected, as data.rst: 100/4096.
		if (length >= 0 && file.length() < length) {
			file.delete();
			throw new IOException(file.getName() + ": " + file.length() + "/"
					+ length);
		}
	}
}
