package jet.server.db.event;

import java.io.IOException;
import java.util.EventObject;
import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.jrs.VersionService;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

/**
 * Keeps the files of the versions (paths relative to the history folder) in the storage: a new
 * version file is added to it, a removed one deleted from it, and the shared map of version files
 * tells the other members, which then fetch the file.
 */
public class VersionEventListener extends MapListenerAdapter implements RecordEventListener {

	private Map nodeIdMap;

	private ClusterMap versionRecordMap;

	private VersionService versionService;

	public void setNodeIdMap(Map nodeIdMap) {
		this.nodeIdMap = nodeIdMap;
	}

	public void setVersionRecordMap(ClusterMap versionRecordMap) {
		this.versionRecordMap = versionRecordMap;
	}

	public void setVersionService(VersionService versionService) {
		this.versionService = versionService;
	}

	/**
	 * Makes the history file available on the disk of this server.
	 */
	public void get(String relativePath) throws IOException, StorageException {
		// Backslashes in the path are turned into the storage separator first.
		StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, toStoragePath(relativePath));
	}

	/**
	 * Stores the history file of this server's disk in the storage.
	 */
	public void add(String relativePath) throws IOException, StorageException {
		// The number of copies is the one set for the history root.
		StorageEnv.getStorage().add(Storage.StorageRoot.HISTORY, toStoragePath(relativePath),
				StorageEnv.getCopies(Storage.StorageRoot.HISTORY), true);
	}

	public void onChanged(EventObject event) {
		if (!(event instanceof VersionRecordEvent))
			return;
		VersionRecordEvent e = (VersionRecordEvent) event;
		String path = e.getFilePath();
		// An event without a file path changes neither the storage nor the shared map.
		if (path == null)
			return;
		try {
			switch (e.getType()) {
			case inserted:
			case updated:
				// The file is stored before the map entry is put, because other members fetch the
				// file as soon as they see the put.
				add(path);
				if (versionRecordMap != null)
					versionRecordMap.put(path, e.getRecord());
				break;
			case deleted:
				if (versionRecordMap != null)
					versionRecordMap.remove(path);
				StorageEnv.getStorage().delete(Storage.StorageRoot.HISTORY, toStoragePath(path));
				break;
			// deletedAll leaves the stored files and the map as they are.
			default:
				break;
			}
		} catch (Exception ex) {
			// When storing the file fails, the map entry is not put, so no other member is asked
			// to fetch it.
			ServiceLogger.logError(ex, 3);
		}
	}

	public void afterPut(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags) {
		// Puts made by this member are skipped; this member stored the file itself.
		if (isLocalEvent(origin))
			return;
		try {
			get((String) key);
		} catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
		}
	}

	private static String toStoragePath(String relativePath) {
		// Only the first character of the separator is used. With "/", "hist\\r1.cls" becomes
		// "hist/r1.cls".
		return relativePath.replace('\\', Storage.separator.charAt(0));
	}
}
