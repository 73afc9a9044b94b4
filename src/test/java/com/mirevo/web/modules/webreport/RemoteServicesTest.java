/*
 * Starts the file, help and web report services locally, then serves them through a
 * JRRemoteServiceManager bound in an RMI registry on a free port. Each test reaches a service
 * through the web side's JRServiceManager over the registry stub, so every call crosses RMI even
 * within one JVM. setUp must have written the help index and set ReportEnv.helpPath before the
 * help service starts, and tearDown stops the services and unexports both RMI objects so the next
 * test can bind again.
 */
package com.mirevo.web.modules.webreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.webreport.client.ProxyFileService;
import com.mirevo.web.modules.webreport.client.ProxyHelpService;
import com.mirevo.web.modules.webreport.client.ProxyWebReportService;
import com.mirevo.web.modules.webreport.service.FileServiceImpl;
import com.mirevo.web.modules.webreport.service.HelpServiceImpl;
import com.mirevo.web.modules.webreport.service.WebReportServiceImpl;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.JException;
import jet.ReportEnv;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.rmi.service.JRRemoteServiceManager;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceManager;
import jet.server.service.rmi.RemoteServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file, help and web report services, local and as a web server of a remote report server reaches them:
 * the report server's services are served by JRRemoteServiceManager on a loopback registry, and
 * the web server's JRServiceManager gives their proxies.
 */
public class RemoteServicesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The services started here, kept so that the manager can list them and tearDown can stop
	 * them.
	 */
	private List local = new ArrayList();
	private Registry registry;
	private JRRemoteServiceManager remoteManager;
	private ServiceManager webServices;

	/**
	 * A service environment rooted at home, with an empty configuration, no report server and a
	 * temp folder under home.
	 */
	private ServiceEnv env(final String home) {
		return new ServiceEnv() {
			public Properties getConfig() {
				return new Properties();
			}

			public JRRptServer getRptServer() {
				return null;
			}

			public String getTempPath() {
				return home + "temp" + File.separator;
			}

			public String getReportHome() {
				return home;
			}
		};
	}

	private void write(File file, String text) throws IOException {
		// Creates the missing parent folders first, so that help/start.htm can be written into a
		// fresh temp root.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Before
	public void setUp() throws Exception {
		String home = tmp.getRoot().getCanonicalPath() + File.separator;
		// The help index pairs the ID "start" with the page start.htm, which the help test expects
		// as "/help/start.htm".
		write(new File(home, "Hyperlink.txt"), "start$start.htm\n");
		write(new File(home, "help" + File.separator + "start.htm"), "<html/>");
		// helpPath is a static field, so the value set here holds for the whole JVM and not just
		// this test.
		ReportEnv.helpPath = home + "help" + File.separator;

		// The services come from getInstance, so every test re-initializes and restarts the same
		// objects; init comes before start.
		ManagedService files = FileServiceImpl.getInstance();
		files.init(env(home));
		files.start();
		local.add(files);
		ManagedService help = HelpServiceImpl.getInstance();
		help.init(env(home));
		help.start();
		local.add(help);
		ManagedService reports = WebReportServiceImpl.getInstance();
		reports.init(env(home));
		reports.start();
		local.add(reports);

		ServiceManager manager = new ServiceManager() {
			public List listServices(String type) {
				List list = new ArrayList();
				for (int i = 0; i < local.size(); i++) {
					if (((ManagedService) local.get(i)).getType().equals(type))
						list.add(local.get(i));
				}
				// Gives null instead of an empty list when no service has the type.
				return list.isEmpty() ? null : list;
			}
		};
		remoteManager = new JRRemoteServiceManager(manager);
		// Binding port 0 lets the system pick a free port; the socket is closed right away so the
		// registry can take that port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		registry = LocateRegistry.createRegistry(port);
		registry.bind("ServiceManager", remoteManager);
		// The stub comes from a registry lookup rather than from remoteManager itself, so calls go
		// through RMI stubs and serialization.
		RemoteServiceManager stub = (RemoteServiceManager) LocateRegistry.getRegistry("localhost", port).lookup("ServiceManager");
		webServices = new jet.server.jrrmisvr.service.JRServiceManager(stub);
	}

	@After
	public void tearDown() throws Exception {
		for (int i = 0; i < local.size(); i++)
			((ManagedService) local.get(i)).stop();
		// Forced unexport frees the port and the remote objects even while calls are pending, so
		// the next setUp can create its registry.
		UnicastRemoteObject.unexportObject(remoteManager, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	@Test
	public void fileIsWrittenAndReadBackThroughTheRemoteProxy() throws Exception {
		// Services are listed by interface name; the first one found must be the client proxy, not
		// the implementation.
		FileService files = (FileService) webServices.listServices(FileService.class.getName()).get(0);
		assertTrue(files instanceof ProxyFileService);

		String path = new File(tmp.getRoot(), "out.txt").getPath();
		FileService.Handle handle = files.open(path, "rw");
		files.write(handle, "hello world".getBytes("UTF-8"));
		// Writing 11 bytes leaves the position at 11; after seeking to 6, a read of up to 100
		// bytes gives the 5 left, and the next read gives an empty array at the end.
		assertEquals(11, files.getpos(handle));
		files.seek(handle, 6);
		assertEquals("world", new String(files.read(handle, 100), "UTF-8"));
		assertEquals(0, files.read(handle, 100).length);
		assertEquals(11, files.length(handle));
		files.close(handle);
		assertTrue(files.exists(path));
	}

	@Test
	public void missingFilesAndClosedHandlesAreRefused() throws Exception {
		FileService files = (FileService) webServices.listServices(FileService.class.getName()).get(0);
		String missing = new File(tmp.getRoot(), "missing.txt").getPath();
		assertFalse(files.exists(missing));
		// A missing file, reading through a closed handle and closing it twice all arrive on this
		// side as FileNotFoundException, carried across RMI.
		try {
			files.open(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
		}

		FileService.Handle handle = files.open(new File(tmp.getRoot(), "Hyperlink.txt").getPath(), "r");
		files.close(handle);
		try {
			files.read(handle, 1);
			fail();
		} catch (FileNotFoundException e) {
		}
		try {
			files.close(handle);
			fail();
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void helpPathIsResolvedThroughTheRemoteProxy() throws Exception {
		HelpService help = (HelpService) webServices.listServices(HelpService.class.getName()).get(0);
		assertTrue(help instanceof ProxyHelpService);

		String path = help.getHelpPath("start");
		assertEquals("/help/start.htm", path);
		// getRealPath takes the path without its leading '/' and maps it under ReportEnv.helpPath.
		assertEquals(ReportEnv.helpPath + "start.htm", help.getRealPath(path.substring(1)));
		assertTrue(new File(help.getRealPath(path.substring(1))).isFile());
		// an ID the help index does not hold has no page
		assertNull(help.getHelpPath("nope"));
	}

	@Test
	public void helpServiceWithoutItsIndexDoesNotStart() throws Exception {
		// A new instance rather than the shared one, so that the failed init leaves the running
		// help service alone; the empty folder has no Hyperlink.txt.
		HelpServiceImpl help = new HelpServiceImpl();
		try {
			help.init(env(tmp.newFolder("empty").getCanonicalPath() + File.separator));
			fail();
		} catch (JException e) {
		}
	}

	@Test
	public void webReportServiceAnswersThroughTheRemoteProxy() throws Exception {
		WebReportService reports = (WebReportService) webServices.listServices(WebReportService.class.getName()).get(0);
		assertTrue(reports instanceof ProxyWebReportService);

		assertEquals(0, reports.sayHello().getErrorCode());
		// The tree reaches the page in the help folder, joins paths with '/', and keeps only names
		// that match *.htm, so Hyperlink.txt is left out.
		Result tree = reports.getServerResourceTree(tmp.getRoot().getPath(), "*.htm", "/", true, 2);
		String json = ((KVMapDef) tree.getResultObject()).toString();
		assertTrue(json, json.indexOf("\"path\":\"" + tmp.getRoot().getPath() + "/help/start.htm\"") > 0);
		assertTrue(json, json.indexOf("Hyperlink.txt") < 0);
		// No channel has been opened, so the list is empty.
		assertEquals("{\"channels\":[]}", reports.getAllChannelInfo().getResultObject().toString());

		// a channel that was never opened is refused, through RMI as on the server
		try {
			// Two new IDs, which no open channel can have.
			reports.closeReportChannel(Tools.getUniqueID(), Tools.getUniqueID());
			fail();
		} catch (WRException e) {
			assertEquals(524289, e.getErrorCode());
		}
		// what only the report engine knows is answered with an error result
		assertEquals(524290, reports.getSupportedReportStyles().getErrorCode());
	}
}
