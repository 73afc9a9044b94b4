package jet.server.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Vector;

/**
 * Reads a multipart/form-data request body. Each uploaded file is saved in the given folder under
 * the base name the client sent; each other field is kept with its text (UTF-8).
 */
public class MultiPartFormData
{
	private Vector uploadedFiles = new Vector();
	private Vector otherFormData = new Vector();

	/**
	 * @param dir the folder the files are saved in, ending with a separator
	 * @param boundary the boundary from the request's content type
	 */
	public MultiPartFormData(InputStream input, String dir, String boundary) throws IOException
	{
		if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\""))
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		// The body starts with "--boundary"; a leading CRLF lets the first one be found as every
		// other delimiter is.
		InputStream in = new SequenceInputStream(new ByteArrayInputStream("\r\n".getBytes("ISO-8859-1")),
			new BufferedInputStream(input));

		if (!copyUntil(in, null, delimiter))
			return;
		while (true)
		{
			int b1 = in.read();
			int b2 = in.read();
			if (b1 == '-' && b2 == '-')
				return;
			// the rest of the delimiter line
			if (!(b1 == '\r' && b2 == '\n'))
				readLine(in);

			String name = null;
			String filename = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0)
			{
				if (line.toLowerCase().startsWith("content-disposition:"))
				{
					name = getParameter(line, "name");
					filename = getParameter(line, "filename");
				}
			}
			if (line == null)
				return;

			boolean found;
			if (filename != null)
			{
				String base = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
				if (base.length() == 0 || base.equals(".") || base.equals(".."))
				{
					found = copyUntil(in, null, delimiter);
				}
				else
				{
					File file = new File(dir + base);
					OutputStream out = new FileOutputStream(file);
					try
					{
						found = copyUntil(in, out, delimiter);
					}
					finally
					{
						out.close();
					}
					uploadedFiles.add(new FormData(name, file.getPath(), null));
				}
			}
			else
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				found = copyUntil(in, out, delimiter);
				otherFormData.add(new FormData(name, null, out.toString("UTF-8")));
			}
			if (!found)
				return;
		}
	}

	/**
	 * Copies bytes to out, when it is not null, up to the delimiter, which is read but not copied.
	 * Returns false when the stream ends first. The delimiter's first byte (CR) occurs nowhere
	 * else in it, so a failed partial match can only restart at the current byte.
	 */
	private static boolean copyUntil(InputStream in, OutputStream out, byte[] delimiter) throws IOException
	{
		int matched = 0;
		int b;
		while ((b = in.read()) >= 0)
		{
			if (b == (delimiter[matched] & 0xff))
			{
				matched++;
				if (matched == delimiter.length)
					return true;
				continue;
			}
			if (out != null)
				out.write(delimiter, 0, matched);
			if (b == (delimiter[0] & 0xff))
			{
				matched = 1;
			}
			else
			{
				matched = 0;
				if (out != null)
					out.write(b);
			}
		}
		if (out != null)
			out.write(delimiter, 0, matched);
		return false;
	}

	/**
	 * A header line without its CRLF, read as UTF-8; null at the end of the stream.
	 */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
		{
			if (b == '\n')
				break;
			line.write(b);
		}
		if (b < 0 && line.size() == 0)
			return null;
		String s = line.toString("UTF-8");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * The value of a parameter of a header, e.g. name in: form-data; name="f"; filename="a.zip".
	 */
	private static String getParameter(String header, String param)
	{
		String[] items = header.split(";");
		for (int i = 1; i < items.length; i++)
		{
			String item = items[i].trim();
			int eq = item.indexOf('=');
			if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(param))
			{
				String value = item.substring(eq + 1).trim();
				if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
					value = value.substring(1, value.length() - 1);
				return value;
			}
		}
		return null;
	}

	/**
	 * The uploaded files, as FormData whose getFilename is the saved file's path.
	 */
	public Vector getUploadedFiles()
	{
		return uploadedFiles;
	}

	/**
	 * The other fields, as FormData with a name and a text.
	 */
	public Vector getOtherFormData()
	{
		return otherFormData;
	}

	/**
	 * Lets go of what was read; the saved files stay.
	 */
	public void destroy()
	{
		uploadedFiles.clear();
		otherFormData.clear();
	}
}
