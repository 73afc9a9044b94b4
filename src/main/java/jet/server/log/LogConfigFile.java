package jet.server.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The server log configuration file: the defaults of LogConfigFactory overlaid with what the file
 * holds. A value set here is written back to the file and applied to the running loggers at once.
 */
public class LogConfigFile {
	private File file;
	private Properties values;
	private long lastModified = 0;

	LogConfigFile(File file) {
		this.file = file;
		reload();
	}

	/**
	 * Reads the file again; a missing or unreadable file leaves the defaults.
	 */
	synchronized void reload() {
		// Starting from fresh defaults on every read means a key deleted from the file falls back
		// to its default instead of keeping its old value.
		Properties props = LogConfigFactory.createDefaultConfig();
		if (file != null && file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
				// Recorded only after a successful read, so a failed read keeps isModified true
				// and the next check tries again.
				lastModified = file.lastModified();
			} catch (IOException e) {
				System.err.println("Cannot read the log configuration " + file + ": " + e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// The set is swapped in whole after loading, so getValue never sees a half-read file.
		values = props;
	}

	/**
	 * Whether the file changed since it was last read.
	 */
	synchronized boolean isModified() {
		return file != null && file.isFile() && file.lastModified() != lastModified;
	}

	File getFile() {
		return file;
	}

	public synchronized String getValue(String key) {
		return values.getProperty(key);
	}

	public void setValue(String key, String value) {
		synchronized (this) {
			if (value == null)
				values.remove(key);
			else
				values.setProperty(key, value);
			save();
		}
		// This runs after this object's lock is released, so this path never holds it while
		// waiting for the logger's lock.
		ServiceLogger.configure(this);
	}

	private void save() {
		if (file == null)
			return;
		OutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			out = new FileOutputStream(file);
			values.store(out, "Server log configuration");
			out.close();
			out = null;
			// Taking the time of this write keeps isModified from treating the server's own save
			// as an outside change.
			lastModified = file.lastModified();
		} catch (IOException e) {
			System.err.println("Cannot write the log configuration " + file + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
