/*
 * Sends one file of a process back in the response. The "jrd_path" parameter, given as
 * "/pid/name", is passed to resolve. resolve finds the process folder through the VFS proc folder
 * and keeps the path only if it stays inside that folder. The response headers are then set, and
 * the bytes are copied in 4 KB chunks. On failure, the error message is written in place of the
 * file and its code is returned; success returns 0.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.WRException;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends a file of a process ("contextPath/.../vt/pid/name", read into "jrd_path" as "/pid/name")
 * with the MIME type of its extension.
 */
public final class DnLoadFileAction extends AbstractAction implements Action {
	@Override
	public int _doAction(HttpServletRequest req, HttpServletResponse res) {
		String path = (String) this.env.getActionParameter().getParameter("jrd_path");
		try {
			File file = resolve(path);
			if (file == null || !file.isFile())
				throw new WRException(65538, path);

			String name = file.getName();
			int dot = name.lastIndexOf('.');
			// Takes the extension after the last dot, lower-cased, so "Sales.PDF" looks up "pdf".
			// A name with no dot, or with an unknown type, is sent as application/octet-stream.
			String mime = dot < 0 ? null : this.ctx.getMIMEType(name.substring(dot + 1).toLowerCase());
			res.setContentType(mime != null ? mime : "application/octet-stream");
			res.setHeader("Content-Disposition", "inline; filename=\"" + name + "\"");
			res.setContentLength((int) file.length());

			InputStream in = new FileInputStream(file);
			try {
				OutputStream os = res.getOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0)
					os.write(buffer, 0, n);
				os.flush();
			} finally {
				in.close();
			}
			return 0;
		} catch (WRException e) {
			writeErrorMessage(res, e, this.locale);
			return e.getErrorCode();
		} catch (IOException e) {
			// I/O failures, including failures from getCanonicalFile in resolve, are reported
			// under code 65537.
			WRException we = new WRException(65537, e);
			writeErrorMessage(res, we, this.locale);
			return we.getErrorCode();
		}
	}

	/**
	 * The real file of "/pid/name" inside that process's folder; null when the process is unknown
	 * or the path leaves its folder.
	 */
	private File resolve(String path) throws IOException {
		if (path == null)
			return null;
		// Drops the leading slash, so "/42/a.png" splits into pid "42" and name "a.png". A path
		// with no slash, or one starting with "//", yields null and so a 65538 error.
		String p = path.startsWith("/") ? path.substring(1) : path;
		int idx = p.indexOf('/');
		if (idx <= 0)
			return null;
		VFile proc = this.VFS.getProc().getFile(p.substring(0, idx));
		if (proc == null || proc.getRealFile() == null)
			return null;
		File dir = proc.getRealFile().getCanonicalFile();
		File file = new File(dir, p.substring(idx + 1)).getCanonicalFile();
		// Canonical paths resolve ".." and links, so "42/../43/x" lands outside dir and is
		// refused. The appended separator keeps a sibling folder such as "dir2" from passing as
		// "dir", and it refuses the folder itself.
		return file.getPath().startsWith(dir.getPath() + File.separator) ? file : null;
	}
}
