package jet.server.log;

import java.io.File;

/**
 * Holds the server log configuration file and, when log.config.update is on, watches it and
 * applies its changes to the running loggers.
 */
public class JRLoggerConfigService {
	private static JRLoggerConfigService instance = null;

	private LogConfigFile configFile;
	private Thread watcher = null;

	private JRLoggerConfigService(File file) {
		configFile = new LogConfigFile(file);
	}

	/**
	 * The service of the running server; before ServiceLogger.init it holds only the defaults.
	 */
	public static synchronized JRLoggerConfigService instance() {
		// Made lazily with no file, so callers before init still get the defaults. Synchronizing
		// on the class keeps this to one instance.
		if (instance == null)
			instance = new JRLoggerConfigService(null);
		return instance;
	}

	/**
	 * Starts the service on a configuration file, replacing the one before.
	 */
	static synchronized JRLoggerConfigService init(File file, boolean watch, long interval) {
		// The old watcher is stopped first, so at most one watcher thread runs after init.
		if (instance != null)
			instance.stop();
		instance = new JRLoggerConfigService(file);
		if (watch)
			instance.startWatch(interval);
		return instance;
	}

	public LogConfigFile getConfigFile() {
		return configFile;
	}

	private void startWatch(final long interval) {
		watcher = new Thread("LogConfigWatcher") {
			public void run() {
				// An interrupt during sleep ends the thread at once; one that comes during a
				// reload is caught by this test afterwards.
				while (!isInterrupted()) {
					try {
						sleep(interval);
					} catch (InterruptedException e) {
						return;
					}
					if (configFile.isModified()) {
						configFile.reload();
						ServiceLogger.configure(configFile);
					}
				}
			}
		};
		// As a daemon, the watcher never keeps the JVM from exiting.
		watcher.setDaemon(true);
		watcher.start();
	}

	synchronized void stop() {
		if (watcher != null) {
			watcher.interrupt();
			watcher = null;
		}
	}
}
