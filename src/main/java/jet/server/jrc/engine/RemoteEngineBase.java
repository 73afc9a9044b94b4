package jet.server.jrc.engine;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.SchdTools;

/**
 * What an engine context has besides its engine: the task manager whose engine queue it takes
 * places in, the resource manager its reports come from, the engine manager and listener of its
 * task, and the id of that task. A context made on this server is local; a file of another
 * server's folder is copied in before the engine reads it.
 */
public abstract class RemoteEngineBase extends UnicastRemoteObject
{
	private static final long serialVersionUID = 1L;

	protected transient JRTaskManager localManager = null;
	protected transient JRResourceManager rscMan = null;
	protected transient EngineManager manager = null;
	protected transient JRRemoteTaskListener taskListener = null;
	/**
	 * By default, files are copied through this context itself.
	 */
	protected transient RemoteEngineBase fileService = this;
	protected boolean isLocal = true;
	protected String localIp = null;

	private String taskID = null;
	private String sequenceID = null;
	/**
	 * A Hashtable takes no null keys or values, hence the null checks in setRstFile and
	 * getRstFile.
	 */
	private Hashtable rstFiles = new Hashtable();

	public RemoteEngineBase(JRResourceManager rscm, EngineManager eman) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.rscMan = rscm;
		this.manager = eman;
		// Only a JREngineManager gives a task manager. Otherwise localManager stays null and the
		// decRpt calls below do nothing.
		if (eman instanceof JREngineManager)
			this.localManager = ((JREngineManager)eman).getTaskManager();
	}

	/**
	 * A context of another server's engine.
	 * @param filename the file the context works on
	 * @param localIp the address of this server
	 */
	public RemoteEngineBase(String filename, String localIp, JRResourceManager rscm) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.rscMan = rscm;
		this.localIp = localIp;
		// No engine manager is set here, so getJREngineManager returns null and the queue calls do
		// nothing for such a context.
		this.isLocal = false;
	}

	public JREngineManager getJREngineManager()
	{
		return (manager instanceof JREngineManager) ? (JREngineManager)manager : null;
	}

	public JRRemoteTaskListener getTaskListener()
	{
		return taskListener;
	}

	public boolean isLocal()
	{
		return isLocal;
	}

	public void setTaskID(String taskID)
	{
		this.taskID = taskID;
	}

	public String getTaskID()
	{
		return taskID;
	}

	public void setSequenceID(String sequenceID)
	{
		this.sequenceID = sequenceID;
	}

	public String getSequenceID()
	{
		return sequenceID;
	}

	/** The file the result of a sheet is kept in (".rst"), set by the task. */
	public void setRstFile(String sheet, String rstFile)
	{
		if (sheet != null && rstFile != null)
			rstFiles.put(sheet, rstFile);
	}

	public String getRstFile(String sheet)
	{
		return sheet == null ? null : (String)rstFiles.get(sheet);
	}

	/**
	 * Whether the file is in a folder all the servers share (the history folder of the
	 * resources): such a file is read where it is and never deleted after the run.
	 */
	public boolean isSharedDir(String filename)
	{
		if (filename == null || rscMan == null || rscMan.getHistDir() == null)
			return false;
		try {
			// Canonical paths resolve ".." and links before the prefix test. A path that cannot be
			// resolved counts as not shared.
			String hist = new File(rscMan.getHistDir()).getCanonicalPath();
			return new File(filename).getCanonicalPath().startsWith(hist);
		} catch (IOException e) {
			return false;
		}
	}

	/** The name of the file in this server: the same for a local context, one in the temporary folder else. */
	public String getLocalName(String filename)
	{
		if (isLocal || filename == null || rscMan == null)
			return filename;
		// For "/a/b/r.rst" and a temporary folder "/tmp", this gives "/tmp/r.rst": only the last
		// name part is kept.
		return rscMan.getTempDir() + File.separator + new File(filename).getName();
	}

	/** Copies a file of the server the task runs for to the name given in this server. */
	public void copyFromRemote(String remoteName, String localName) throws IOException
	{
		SchdTools.copyFile(new File(remoteName), new File(localName));
	}

	/** Gives back the engine queue place of a report engine. */
	public void decRptEngineRef(ReportEngine engine, EngineQueueElement element)
	{
		// A null element holds no queue place, so there is nothing to give back.
		if (localManager != null && element != null)
			localManager.decRptEngineRef(engine, element);
	}

	/** The report set engine of the context no longer counts as running. */
	public void decRptSetEngineRef()
	{
		if (localManager != null)
			localManager.decRptSetEngineRef(this);
	}
}
