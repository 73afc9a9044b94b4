package com.mirevo.web.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.util.json.JSONArray;

import java.io.File;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Saves the files of a multipart upload ("contextPath/.../id.vt") into the process's temporary
 * folder and answers with their names under "files" and the process ID under "pid".
 */
public final class UpLoadFileAction extends AbstractAction implements Action {
	@Override
	public int _doAction(HttpServletRequest req, HttpServletResponse res) {
		File dir = this.env.getTempDir();
		JSONArray names = new JSONArray();
		try {
			for (Iterator it = req.getParts().iterator(); it.hasNext();) {
				Part part = (Part) it.next();
				String fileName = part.getSubmittedFileName();
				// Parts with no file name, such as plain form fields, are skipped.
				if (fileName == null || fileName.length() == 0)
					continue;
				// the name alone: a client may send the path it read the file from
				fileName = new File(fileName.replace('\\', '/')).getName();
				// A name sent twice is written twice and listed twice under "files".
				part.write(new File(dir, fileName).getAbsolutePath());
				names.add(fileName);
			}
		} catch (Exception e) {
			WRException we = new WRException(65537, e);
			writeErrorMessage(res, we, this.locale);
			return we.getErrorCode();
		}

		ActionResultImpl result = new ActionResultImpl();
		KVMapDef obj = new KVMapDef();
		obj.put("pid", this.env.getPID().toString());
		obj.put("files", names);
		result.setResultObject(obj);
		// With makeout false the result stays in the environment, and WebOSServlet writes it.
		if (this.makeout)
			writeResultMessage(res, result, this.locale);
		else
			((ActionEnvImpl) this.env).setResult(result);
		return 0;
	}
}
