package com.mirevo.web.vfs;

/**
 * The virtual file system of the web client (one a JVM): its "proc" folder holds one Process a
 * logged-in client.
 */
public final class VFileSystem {
	private static VFileSystem instance;

	private VFile proc = new VFile("proc", null);

	private VFileSystem() {
	}

	/**
	 * Static synchronized, so this takes the class lock that destroy uses; a new system is never
	 * made while the old one is being cleared.
	 */
	public static synchronized VFileSystem getFileSystem() {
		if (instance == null)
			instance = new VFileSystem();
		return instance;
	}

	public VFile getProc() {
		return proc;
	}

	/**
	 * Destroys every process; the next getFileSystem starts a new system.
	 */
	public void destroy() {
		proc.destroy();
		// The instance is cleared under the same class lock that getFileSystem holds, and only
		// while this is still the current instance.
		synchronized (VFileSystem.class) {
			if (instance == this)
				instance = null;
		}
	}
}
