package jet.server.api.http;

import java.io.File;
import java.io.IOException;

import jet.server.api.ResourceManager;
import jet.server.api.SendFileAuthorizor;

/**
 * Gives the server's own check of the files it sends: a file may be sent when it lies in the
 * report home or in one of the folders of the resource manager (resources, realm, temporary
 * results, history).
 */
public class SendFileAuthorizorFactory
{
	private static final SendFileAuthorizor DEFAULT = new SendFileAuthorizor() {
		public boolean isAuthorized(String user, String path, HttpRptServer server) {
			if (path == null || server == null)
				return false;
			ResourceManager rm = server.getResourceManager();
			String[] dirs = new String[] { server.getServerEnv().getHomePath(),
					rm.getRoot(), rm.getRealmDir(), rm.getTempDir(), rm.getHistDir() };
			try {
				// Canonical form resolves "..", "." and links, so a path like home/../etc is
				// compared by where it really lies.
				String file = new File(path).getCanonicalPath();
				for (int i = 0; i < dirs.length; i++) {
					if (dirs[i] == null)
						continue;
					String dir = new File(dirs[i]).getCanonicalPath();
					// The trailing separator stops a sibling such as /data/rpt2 from passing as
					// inside /data/rpt.
					if (!dir.endsWith(File.separator))
						dir += File.separator;
					if (file.startsWith(dir))
						return true;
				}
			} catch (IOException e) {
				// A path that cannot be resolved is refused.
				return false;
			}
			return false;
		}
	};

	public static SendFileAuthorizor getInstance()
	{
		return DEFAULT;
	}
}
