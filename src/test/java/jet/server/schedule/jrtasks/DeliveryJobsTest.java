package jet.server.schedule.jrtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import jet.server.ReportHomeFixture;
import jet.server.api.http.HttpRptServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The delivery jobs of a publish task run now, behind the licence, on the server the fixture
 * builds as JRRptServer.init builds it: to a result version, by mail (an SMTP server on loopback),
 * to an FTP site (an FTP server on loopback), to a printer and a fax (the device stand-ins of
 * JRReportEngine write into folders of the temporary folder), and burst to the recipients of the
 * sample report.
 */
public class DeliveryJobsTest {
	private static final String CAT = "/SampleReports/SampleReports.cat";
	private static final String RPT = "/SampleReports/SalesByRegion.cls";

	private static HttpRptServer server;
	private static GreenMail smtp;
	private static FakeFtpServer ftp;
	private static UnixFakeFileSystem ftpFiles;

	@BeforeClass
	public static void start() throws Exception {
		server = ReportHomeFixture.server();
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		// the mail settings of the server, pointed at the SMTP server on loopback
		Properties mail = new Properties();
		mail.setProperty("mail.smtp.host", "127.0.0.1");
		mail.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		mail.setProperty("mail.from", "server@example.com");
		OutputStream out = new FileOutputStream(ReportHomeFixture.home() + "bin" + File.separator + "mail.properties");
		try {
			mail.store(out, null);
		} finally {
			out.close();
		}

		ftp = new FakeFtpServer();
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount("pub", "secret", "/home"));
		ftpFiles = new UnixFakeFileSystem();
		ftpFiles.add(new DirectoryEntry("/home"));
		ftp.setFileSystem(ftpFiles);
		ftp.start();
	}

	@AfterClass
	public static void stop() {
		smtp.stop();
		ftp.stop();
	}

	private static Properties publish(String region) {
		Properties p = new Properties();
		p.put("jrs.task_class", PublishRptTask.class.getName());
		p.put("jrs.catalog", CAT);
		p.put("jrs.report", RPT);
		p.put("jrs.param$pRegion", region);
		return p;
	}

	private static boolean await(File f, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!f.exists() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return f.exists();
	}

	/** The folder of a device stand-in ("printer" or "fax") for a name, under the report home. */
	private static File deviceDir(File dir, String device, String name) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].isDirectory())
				continue;
			if (files[i].getName().equals(name) && files[i].getParentFile().getName().equals(device))
				return files[i];
			File f = deviceDir(files[i], device, name);
			if (f != null)
				return f;
		}
		return null;
	}

	private static File awaitDevice(String device, String name) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			File d = deviceDir(new File(ReportHomeFixture.home()), device, name);
			if (d != null && d.list().length > 0)
				return d;
			Thread.sleep(200);
		}
		return null;
	}

	@Test
	public void publishToAResultVersion() throws Exception {
		int before = server.getResourceManager().getResultVersions("admin", RPT).size();
		Properties p = publish("West");
		p.put("jrs.to_version", "true");
		p.put("jrs.to_version_html", "true");
		p.put("jrs.version_name", "WestVersion");
		assertNotNull(server.runTask("admin", p));
		long end = System.currentTimeMillis() + 30000;
		while (server.getResourceManager().getResultVersions("admin", RPT).size() == before
				&& System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(before + 1, server.getResourceManager().getResultVersions("admin", RPT).size());
	}

	@Test
	public void mailTheResult() throws Exception {
		Properties p = publish("West");
		p.put("jrs.to_mail", "true");
		p.put("jrs.jrmail0", "jrs.mailto=west.boss@example.com&jrs.mailsubject=West sales&jrs.to_mail_html=true");
		server.runTask("admin", p);
		assertTrue(smtp.waitForIncomingEmail(30000, 1));
		MimeMessage m = find("west.boss@example.com");
		assertNotNull(m);
		assertEquals("West sales", m.getSubject());
		String body = text(m);
		assertTrue(body.contains("270"));
		assertFalse(body.contains("Cocoa"));
	}

	/** The text of a mail and its attachments, decoded. */
	private static String text(jakarta.mail.Part part) throws Exception {
		Object content = part.getContent();
		if (content instanceof jakarta.mail.Multipart) {
			jakarta.mail.Multipart mp = (jakarta.mail.Multipart) content;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mp.getCount(); i++)
				sb.append(text(mp.getBodyPart(i)));
			return sb.toString();
		}
		if (content instanceof java.io.InputStream)
			return new String(((java.io.InputStream) content).readAllBytes(), "UTF-8");
		return String.valueOf(content);
	}

	private static MimeMessage find(String to) throws Exception {
		MimeMessage[] all = smtp.getReceivedMessages();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getRecipients(Message.RecipientType.TO)[0].toString().equals(to))
				return all[i];
		}
		return null;
	}

	/** Sends the HTML of the task to the FTP server on loopback, as path/name under the home. */
	private static void toFtp(Properties p, String path, String name) {
		p.put("jrs.to_FTP", "true");
		p.put("jrs.ftp0", "jrs.ftpHost=127.0.0.1&jrs.ftpPort=" + ftp.getServerControlPort()
				+ "&jrs.ftpUser=pub&jrs.ftpPassword=secret&jrs.ftpPath=" + path
				+ "&jrs.ftp_html=true&jrs.ftp_html_name=" + name);
	}

	private static boolean awaitFtp(String file) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!ftpFiles.exists(file) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return ftpFiles.exists(file);
	}

	@Test
	public void sendTheResultToAnFtpSite() throws Exception {
		Properties p = publish("West");
		toFtp(p, "sales", "west.html");
		server.runTask("admin", p);
		assertTrue(awaitFtp("/home/sales/west.html"));
		FileEntry f = (FileEntry) ftpFiles.getEntry("/home/sales/west.html");
		String text = new String(f.createInputStream().readAllBytes(), "UTF-8");
		assertTrue(text.contains("270"));
	}

	@Test
	public void printAndFaxThroughTheDeviceStandIns() throws Exception {
		Properties p = publish("West");
		p.put("jrs.to_printer", "TestPrinter");
		p.put("jrs.to_fax", "true");
		p.put("jrs.to_fax_to_fax_number", "5550100");
		p.put("jrs.to_fax_is_inclue_cover", "true");
		p.put("jrs.to_fax_subject", "West sales");
		server.runTask("admin", p);
		assertNotNull(awaitDevice("printer", "TestPrinter"));
		File fax = awaitDevice("fax", "5550100");
		assertNotNull(fax);
	}

	@Test
	public void burstToTheRecipients() throws Exception {
		// the West rows make one group, which goes to its recipient, not to the mail's own address;
		// it has no disk recipient, and its mail goes all the same
		Properties p = publish("West");
		p.put("jrs.is_bursting_task", "true");
		p.put("jrs.to_disk", "true");
		p.put("jrs.to_pdf", "true");
		p.put("jrs.to_mail", "true");
		p.put("jrs.jrmail0", "jrs.mailto=boss@example.com&jrs.mailsubject=Your sales&jrs.to_mail_html=true");
		int before = smtp.getReceivedMessages().length;
		server.runTask("admin", p);
		assertTrue(smtp.waitForIncomingEmail(30000, before + 1));
		MimeMessage west = find("west@example.com");
		assertNotNull(west);
		assertTrue(text(west).contains("270"));
		assertEquals(null, find("east@example.com"));
		assertEquals(null, find("boss@example.com"));
	}

	@Test
	public void aBurstGroupWithoutFtpRecipientSendsNoFtp() throws Exception {
		// East goes to its FTP site; West has no recipient and North only a mail, so neither
		// sends to FTP (not even to the task's own site), and East's file keeps East's rows
		File dir = new File(ReportHomeFixture.home(), "jreports/SampleReports");
		File[] files = {new File(dir, "FtpBurst.cat"), new File(dir, "FtpBurst.cls"), new File(dir, "ftprecipients.csv")};
		Files.write(files[0].toPath(), ("datasources=Sales\nSales.connection=SalesData\nSales.connection.type=file\n"
				+ "Sales.queries=Orders,Recipients\nSales.Orders.file=orders.csv\nSales.Recipients.file=ftprecipients.csv\n")
				.getBytes("UTF-8"));
		Files.write(files[1].toPath(), ("catalog=FtpBurst.cat\nreports=Sales\nSales.datasource=Sales\nSales.query=Orders\n"
				+ "Sales.columns=Region,Product,Amount\nSales.bursting=ByRegion\nSales.ByRegion.key=Region\n"
				+ "Sales.ByRegion.recipients=Sales/Recipients\n").getBytes("UTF-8"));
		Files.write(files[2].toPath(), ("Region,Type,Value\nEast,ftp,ftp://pub:secret@127.0.0.1:" + ftp.getServerControlPort()
				+ "/regions\nNorth,email,north@example.com\n").getBytes("UTF-8"));
		Properties p = publish("East");
		p.put("jrs.catalog", "/SampleReports/FtpBurst.cat");
		p.put("jrs.report", "/SampleReports/FtpBurst.cls");
		p.put("jrs.is_bursting_task", "true");
		p.put("jrs.to_mail", "true");
		p.put("jrs.jrmail0", "jrs.mailto=boss@example.com&jrs.mailsubject=Your sales&jrs.to_mail_html=true");
		toFtp(p, "regions", "region.html");
		int before = smtp.getReceivedMessages().length;
		try {
			server.runTask("admin", p);
			// North, the last group, mails once West is done
			assertTrue(smtp.waitForIncomingEmail(30000, before + 1));
			assertNotNull(find("north@example.com"));
		} finally {
			for (int i = 0; i < files.length; i++)
				files[i].delete();
		}
		assertTrue(awaitFtp("/home/regions/region.html"));
		FileEntry f = (FileEntry) ftpFiles.getEntry("/home/regions/region.html");
		String text = new String(f.createInputStream().readAllBytes(), "UTF-8");
		assertTrue(text, text.contains("Sugar"));
	}
}
