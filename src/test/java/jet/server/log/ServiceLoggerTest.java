/*
 * Checks ServiceLogger against a throwaway report home. Before each test, ReportEnv's home paths
 * point at a temporary folder with a bin subfolder and System.out is redirected into a buffer;
 * then ServiceLogger.init is called and the files under logs and the captured console are
 * inspected. The first test writes no LogConfig.properties and checks which levels reach the
 * error, event and debug logs and the console, then switches on debug mode. The second writes
 * LogConfig.properties into bin before init and checks that its loggers, levels and file names are
 * followed, and that a change made through JRLoggerConfigService applies at once and is saved.
 */
package jet.server.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import jet.ReportEnv;
import jet.cs.ExProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server log: lines go by type and level to the files under the report home's logs folder
 * and to the console, as the log configuration in bin says.
 */
public class ServiceLoggerTest {
	/**
	 * TemporaryFolder removes the folder and all log files in it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private String homePath;
	private String originalHomePath;
	private PrintStream out;
	/**
	 * Receives everything printed to System.out; setUp wraps it in an autoflushing UTF-8
	 * PrintStream, so each println is in the buffer before an assertion reads it.
	 */
	private ByteArrayOutputStream console = new ByteArrayOutputStream();

	@Before
	public void setUp() throws IOException {
		home = tmp.newFolder("home");
		new File(home, "bin").mkdirs();
		// the report home of the other tests in this JVM is put back after each test
		homePath = ReportEnv.homePath;
		originalHomePath = ReportEnv.originalHomePath;
		// The home path ends with the separator, matching how callers append file and folder names
		// to it.
		ReportEnv.homePath = home.getPath() + File.separator;
		ReportEnv.originalHomePath = ReportEnv.homePath;
		out = System.out;
		System.setOut(new PrintStream(console, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		// Loggers are closed before System.out and the home paths are restored.
		ServiceLogger.closeAll();
		System.setOut(out);
		ReportEnv.homePath = homePath;
		ReportEnv.originalHomePath = originalHomePath;
	}

	private ExProperties serverProps() {
		// as ServerEnv sets them before it starts the log
		ExProperties props = new ExProperties();
		// Names the configuration file in bin, turns periodic rereading off, and sets a 60000 ms
		// interval.
		props.setProperty("log.config.filename", "LogConfig.properties");
		props.setProperty("log.config.update", "false");
		props.setProperty("log.config.update.interval", "60000");
		return props;
	}

	private String read(String name) throws IOException {
		File f = new File(new File(home, "logs"), name);
		// A missing file reads as the empty string, so an assertEquals with "" passes whether the
		// log was never created or is empty.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	private String console() throws IOException {
		return console.toString("UTF-8");
	}

	@Test
	public void writesByLevelToTheLogFilesAndTheConsole() throws IOException {
		ServiceLogger.init(serverProps(), new Properties());

		ServiceLogger.logError("severe failure", 2);
		ServiceLogger.logError("minor detail", 6);
		// The numeric overloads take a message code; the text that code yields, with the argument
		// filled in, is what the assertions below search for.
		ServiceLogger.logError(2670058, "/no/such/folder", 2);
		ServiceLogger.logError(new IllegalStateException("broken state"));
		ServiceLogger.logEvent(4670120, 4);
		ServiceLogger.logDebug("hidden debug line", 6);

		String errors = read("error.log");
		assertTrue(errors.contains("severe failure"));
		// With no configuration file, a level 2 line reaches error.log and the console, while a
		// level 6 line reaches neither.
		assertFalse(errors.contains("minor detail"));
		assertTrue(errors.contains("Cannot create the properties folder /no/such/folder."));
		assertTrue(errors.contains("java.lang.IllegalStateException: broken state"));
		assertTrue(read("event.log").contains("Report server started."));
		assertEquals("", read("debug.log"));

		String shown = console();
		assertTrue(shown.contains("severe failure"));
		assertTrue(shown.contains("Report server started."));
		assertFalse(shown.contains("minor detail"));
		assertFalse(shown.contains("hidden debug line"));

		// debug mode, as the server turns it on for -Ddebug
		assertFalse(ServiceLogger.isLoggable(4, 6));
		ServiceLogger.setDebug();
		assertTrue(ServiceLogger.isLoggable(4, 6));
		ServiceLogger.logDebug(6670102, "/home/x", 6);
		assertTrue(read("debug.log").contains("Report home: /home/x"));
		assertTrue(console().contains("Report home: /home/x"));
	}

	@Test
	public void followsTheLogConfigurationFile() throws IOException {
		Properties cfg = new Properties();
		// The error logger writes only to its file appender, whose file is renamed to
		// custom-errors.log, at WARNING; the event logger is OFF even though its trace level is
		// ALL.
		cfg.setProperty("log4j.logger.server.error", "ALL,server.errorFile");
		cfg.setProperty("errorLevel.server.error", "WARNING");
		cfg.setProperty("log4j.appender.server.errorFile.File", "custom-errors.log");
		cfg.setProperty("log4j.logger.server.event", "OFF,server.eventFile,server.eventConsole");
		cfg.setProperty("traceLevel.server.event", "ALL");
		FileOutputStream fos = new FileOutputStream(new File(new File(home, "bin"), "LogConfig.properties"));
		cfg.store(fos, null);
		fos.close();

		ServiceLogger.init(serverProps(), null);

		// For first argument 2, the error logger's level governs: level 4 passes and 5 does not
		// under WARNING, and after the change to DEBUG below, level 6 passes.
		assertTrue(ServiceLogger.isLoggable(2, 4));
		assertFalse(ServiceLogger.isLoggable(2, 5));
		assertFalse(ServiceLogger.isLoggable(3, 1));
		ServiceLogger.logError("file only", 3);
		ServiceLogger.logEvent("logger off", 1);
		assertTrue(read("custom-errors.log").contains("file only"));
		// error.log stays empty because the appender's file was renamed, and the console gets
		// nothing because no console appender is listed for the error logger.
		assertEquals("", read("error.log"));
		assertEquals("", read("event.log"));
		assertFalse(console().contains("file only"));
		assertFalse(console().contains("logger off"));

		// a change made through the configuration service takes effect at once and is saved
		JRLoggerConfigService.instance().getConfigFile().setValue("errorLevel.server.error", "DEBUG");
		assertTrue(ServiceLogger.isLoggable(2, 6));
		// The file is read back from disk to show that setValue saved the new level as well as
		// applying it.
		Properties saved = new Properties();
		FileInputStream fis = new FileInputStream(new File(new File(home, "bin"), "LogConfig.properties"));
		saved.load(fis);
		fis.close();
		assertEquals("DEBUG", saved.getProperty("errorLevel.server.error"));
	}
}
