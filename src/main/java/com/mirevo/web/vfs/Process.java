package com.mirevo.web.vfs;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;

import java.io.File;
import java.util.Hashtable;

/**
 * One client process of the web client: it has a temporary folder of its own and attributes (the
 * user, the WebOS service, dictionaries...), and records when it was last used so that expired
 * processes can be ended. A new process enters the "proc" folder of the file system at once.
 */
public class Process extends VFile {
	private ID pid;
	private int loginID;
	/**
	 * A Hashtable holds no null values, which is why setAttribute removes on null.
	 */
	private Hashtable attributes = new Hashtable();
	private long lastAccess;

	/**
	 * @param tempDir the folder under which the process's own folder is made
	 */
	public Process(ID pid, UserInfo userInfo, File tempDir) {
		// The process's folder under tempDir is named by its ID, and the node takes the same name.
		super(pid.toString(), new File(tempDir, pid.toString()));
		this.pid = pid;
		// Without a user, the login ID stays 0.
		if (userInfo != null)
			this.loginID = userInfo.getLoginID();
		// The folder is made at once, before the process can be found.
		getRealFile().mkdirs();
		this.lastAccess = System.currentTimeMillis();
		// Entering proc comes last, after this class's fields are set.
		VFileSystem.getFileSystem().getProc().addFile(this);
	}

	public ID getPID() {
		return pid;
	}

	/**
	 * The identity of the client context that logged the process's user in.
	 */
	public int getLoginID() {
		return loginID;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * A null value removes the attribute.
	 */
	public void setAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	/**
	 * Marks the process as used now.
	 */
	public void access() {
		lastAccess = System.currentTimeMillis();
	}

	/**
	 * The time of the last use and the process's own heartbeat interval in milliseconds (0: it
	 * follows the context's heartbeat).
	 */
	public long[] getAccessInfo() {
		// The second value is always 0 for this class.
		return new long[] { lastAccess, 0 };
	}

	public void destroy() {
		// Attributes are dropped before the children and the folder go.
		attributes.clear();
		super.destroy();
	}
}
