/*
 * Drives upload handling without a servlet container. body builds a multipart/form-data payload
 * with one text field and one file part, and request wraps it in a proxy HttpServletRequest that
 * answers only getContentType and getInputStream. One test sends a zip through
 * UploadFileUtil.getUploadFileProperties and checks the returned properties, the unpacked folder
 * and that the zip is removed. The other uses MultiPartFormData and ZipTools directly to check
 * that paths given in file names and archive entries do not place files outside the target folder.
 */
package jet.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An upload as the servlets take it: UploadFileUtil reads the multipart request with
 * MultiPartFormData and unpacks the uploaded archive with ZipTools.
 */
public class UploadFileUtilTest
{
	/**
	 * The boundary shared by body and the Content-Type header; the parser splits the parts on it.
	 */
	private static final String BOUNDARY = "----b7MA4YWxkTrZu0gW";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds in memory a zip holding one entry with the given name and UTF-8 content.
	 */
	private static byte[] zip(String name, String content) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry(name));
		out.write(content.getBytes("UTF-8"));
		out.closeEntry();
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Each part opens with "--", the boundary and CRLF, then headers and a blank line; the file
	 * bytes are followed by CRLF and the closing boundary with a trailing "--".
	 */
	private static byte[] body(String field, String value, String fileName, byte[] file) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"\r\n\r\n"
			+ value + "\r\n").getBytes("UTF-8"));
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
			+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(file);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static HttpServletRequest request(final byte[] body)
	{
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		// Reads from the byte array; isFinished turns true once no bytes remain, and the read
		// listener is ignored since reads here never block.
		final ServletInputStream sin = new ServletInputStream()
		{
			public int read()
			{
				return in.read();
			}

			public boolean isFinished()
			{
				return in.available() == 0;
			}

			public boolean isReady()
			{
				return true;
			}

			public void setReadListener(ReadListener listener)
			{
			}
		};
		// Any other request method throws, so the test fails if the code under test needs more of
		// the request.
		return (HttpServletRequest) Proxy.newProxyInstance(UploadFileUtilTest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					if (method.getName().equals("getContentType"))
						return "multipart/form-data; boundary=" + BOUNDARY;
					if (method.getName().equals("getInputStream"))
						return sin;
					throw new UnsupportedOperationException(method.getName());
				}
			});
	}

	@Test
	public void uploadedArchiveIsUnpackedAndFieldsRead() throws Exception
	{
		File dir = tmp.newFolder("upload");
		// the content holds CR LF and a "--" line, which must not end the part
		byte[] archive = zip("cat/a.txt", "line1\r\n--" + BOUNDARY.substring(0, 5) + "\r\n");
		// The client sends a Windows path as the file name; only rep.zip is expected to be kept.
		Properties props = UploadFileUtil.getUploadFileProperties(
			request(body("jrs.cmd", "jrs.deploy", "C:\\Users\\x\\rep.zip", archive)), dir.getPath());

		assertEquals("jrs.deploy", props.getProperty("jrs.cmd"));
		// The archive is unpacked into a folder in the upload folder named after it without
		// ".zip".
		File unpacked = new File(props.getProperty("jrs.deploy_from_file"));
		assertEquals(new File(dir, "rep").getCanonicalPath(), unpacked.getCanonicalPath());
		assertEquals("true", props.getProperty("jrs.folder_with_contents"));
		File a = new File(unpacked, "cat" + File.separator + "a.txt");
		assertEquals("line1\r\n--" + BOUNDARY.substring(0, 5) + "\r\n", read(a));
		// The uploaded zip is removed once unpacked.
		assertFalse("the archive is deleted", new File(dir, "rep.zip").exists());
	}

	@Test
	public void entriesOutsideTheFoldersAreRefused() throws Exception
	{
		File dir = tmp.newFolder("up");
		// the client's path is dropped: the file lands in the upload folder
		MultiPartFormData data = new MultiPartFormData(new ByteArrayInputStream(
			body("f", "v", "../../evil.txt", "x".getBytes("UTF-8"))), dir.getPath() + File.separator, BOUNDARY);
		// getFilename gives the full path under the upload folder, with the "../.." part of the
		// client's name gone.
		FormData file = (FormData) data.getUploadedFiles().elementAt(0);
		assertEquals(new File(dir, "evil.txt").getPath(), file.getFilename());
		assertEquals("v", ((FormData) data.getOtherFormData().elementAt(0)).getContent());

		File evil = tmp.newFile("evil.zip");
		FileOutputStream out = new FileOutputStream(evil);
		// An entry whose name climbs one level out of the target folder.
		out.write(zip("../escaped.txt", "x"));
		out.close();
		try
		{
			// unzip must throw IOException; assertTrue(false) stands in for fail, and its
			// AssertionError is not caught by the IOException handler.
			ZipTools.unzip(evil.getPath(), dir.getPath() + File.separator + "to" + File.separator, true);
			assertTrue("refused", false);
		}
		catch (IOException e)
		{
		}
		// Nothing was written one level above the target folder.
		assertFalse(new File(dir, "escaped.txt").exists());
	}

	/**
	 * Reads byte by byte until the end and decodes the bytes as UTF-8.
	 */
	private static String read(File f) throws IOException
	{
		java.io.FileInputStream in = new java.io.FileInputStream(f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
			out.write(b);
		in.close();
		return out.toString("UTF-8");
	}
}
