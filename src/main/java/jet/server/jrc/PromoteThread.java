package jet.server.jrc;

/**
 * The thread of a backup server that waits to be told to promote it; on each notice it has the
 * backup service upgrade the server to the cluster's admin server.
 */
public class PromoteThread extends Thread {

	private JRBackupService backupService;

	private boolean promoteRequested = false;

	public PromoteThread(JRBackupService backupService) {
		super("PromoteThread");
		this.backupService = backupService;
		setDaemon(true);
	}

	/**
	 * Tells the thread to promote the server.
	 */
	public synchronized void notifyPromote() {
		promoteRequested = true;
		notifyAll();
	}

	public void run() {
		while (true) {
			synchronized (this) {
				while (!promoteRequested) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				promoteRequested = false;
			}
			backupService.upgradeToAdminServer();
		}
	}
}
