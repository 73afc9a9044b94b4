/*
 * Reads a whole multipart/form-data request in the constructor: the boundary comes from the
 * Content-Type header, fields go into a name-to-text table, and uploaded files go into memory as
 * UploadFile by field name. A temporary folder per request receives the copies MultiPartFormData
 * writes, and it is emptied in the finally block even when reading fails. A repeated field name
 * keeps its last value.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.server.util.FormData;
import jet.server.util.MultiPartFormData;

/**
 * A multipart/form-data request read whole: its fields and its uploaded files by field name.
 * The files are read into memory; the temporary copies MultiPartFormData saves are deleted.
 */
public class UploadFileRequest
{
	private Hashtable parameters = new Hashtable();
	private Hashtable files = new Hashtable();

	public UploadFileRequest(HttpServletRequest request) throws IOException
	{
		String type = request.getContentType();
		int idx = type == null ? -1 : type.toLowerCase().indexOf("boundary=");
		if (idx < 0)
			throw new IOException("not a multipart request");
		// For "multipart/form-data; boundary=abc; x=y" this takes "abc; x=y", which the cut at ';'
		// makes "abc".
		String boundary = type.substring(idx + "boundary=".length());
		int end = boundary.indexOf(';');
		if (end >= 0)
			boundary = boundary.substring(0, end);
		File dir = Files.createTempDirectory("dhtmlupload").toFile();
		MultiPartFormData data = new MultiPartFormData(request.getInputStream(), dir.getPath() + File.separator, boundary.trim());
		try
		{
			Vector fields = data.getOtherFormData();
			for (int i = 0; i < fields.size(); i++)
			{
				FormData f = (FormData) fields.elementAt(i);
				// Hashtable rejects null values, so a field without content is stored as "".
				parameters.put(f.getName(), f.getContent() == null ? "" : f.getContent());
			}
			Vector uploaded = data.getUploadedFiles();
			for (int i = 0; i < uploaded.size(); i++)
			{
				FormData f = (FormData) uploaded.elementAt(i);
				File file = new File(f.getFilename());
				// The bytes must be read now, because the finally block deletes the file.
				files.put(f.getName(), new UploadFile(Files.readAllBytes(file.toPath())));
			}
		}
		finally
		{
			data.destroy();
			// A folder that still holds files cannot be deleted, so its files go first.
			File[] left = dir.listFiles();
			for (int i = 0; left != null && i < left.length; i++)
				left[i].delete();
			dir.delete();
		}
	}

	public String getParameter(String name)
	{
		return (String) parameters.get(name);
	}

	public UploadFile getUploadFile(String name)
	{
		return (UploadFile) files.get(name);
	}
}
