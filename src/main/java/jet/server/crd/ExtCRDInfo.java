/*
 * Extends the CRD description with mutable run state: a not ready, running and ready status, a
 * result version that names successive result files, catalog version and modification time,
 * connection configurations, and runtime connection overrides. The status methods each overwrite a
 * single int, so callers decide the order of transitions; running also stamps the start time. The
 * id and result version together build the result file name, and the id also backs the default
 * config file name.
 */
package jet.server.crd;

import com.mirevo.api.crd.QueryInformation;

import java.util.Date;
import java.util.Map;

import jet.server.ServerEnv;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.util.ServerUtil;

public class ExtCRDInfo extends CRDInfo {
    private static final long   serialVersionUID    = -5170118050265961043L;

    /**
     * Status values; toStr prints any value other than the first two as READY.
     */
    public final static int    STATUS_TYPE_NOT_READY   = 0;
    public final static int    STATUS_TYPE_RUNNING   = 1;
    public final static int    STATUS_TYPE_READY   = 2;

    private int      resultVersion;
    private int      status;
    private int      catalogVersion;
    private Date     catalogLastModified;
    private String   configFile;
    private int      id;

    private Date 	 startTime;
    
    private java.util.Map//<String,String[]> - connection configurations (key - properties, value - property value array)
    					 connConfigs;

    /**
     * Runtime connection overrides start as empty strings rather than null because
     * runtimeConnInfoEquals calls equals on each of them directly, so they must stay non-null.
     */
    private String   runtimeJndiName = "";
    private String   runtimeJdbcUrl  = "";
    private String   runtimeUserName = "";
    private String   runtimePassword = "";

    /**
     * ExtCRDInfo constructor.
     *
     * @param catalogName
     * @param queryName
     * @param queryType
     * @param dsName
     */
    public ExtCRDInfo(String catalogName, String queryName, int queryType, String dsName) {
        super(catalogName, queryName, queryType, dsName);
    }

    @Override
    public CRDInfoKey getCRDKey() {
        return crdKey;
    }
    
    public void setCRDKey(CRDInfoKey crdKey) {
        this.crdKey = crdKey;
    }

    public int getResultVersion() {
        return resultVersion;
    }

    public void setResultVersion(int v) {
        this.resultVersion = v;
    }

	public int getCatalogVersion() {
		return catalogVersion;
	}

    public void setCatalogVersion(int i) {
        catalogVersion = i;
    }

	public Date getCatalogLastModified() {
		return catalogLastModified;
	}

    public void setCatalogLastModified(Date date) {
        catalogLastModified = date;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    /**
     * Marks the start of a run: stamps the current time, which toStr shows, and sets the status to
     * running.
     */
    public void running() {
        startTime = new Date(); // set it to current time
        status = STATUS_TYPE_RUNNING;
    }

    public boolean isRunning() {
        return status == STATUS_TYPE_RUNNING;
    }

    public void notReady() {
    	status = STATUS_TYPE_NOT_READY;
    }

    public boolean isNotReady() {
    	return status == STATUS_TYPE_NOT_READY;
    }

    public void ready() {
        status = STATUS_TYPE_READY;
    }

    public boolean isReady() {
        return status == STATUS_TYPE_READY;
    }

    public String getConfigFile() {
        return configFile;
    }

    /**
     * Falls back to the id when no config file is set or the name is blank; for example, id 7 with
     * a null or whitespace-only name gives 7.cfg.
     */
    public String getAutoConfigFile() {
        return configFile != null && configFile.trim().length() != 0 ? configFile : getId()+".cfg";
    }

    public void setConfigFile(String f) {
        this.configFile = f;
    }

    public void setParamValues(Map map) {
        paramValues = map;
    }

    /**
     * Sets the runtime values of parameters
     * @param map
     */
    public void setRuntimeParamValues(Map map) {
        runtimeParamValues = map;
    }
    
    public int getId() {
        return id;
    }

    public void setId(int s) {
        this.id = s;
    }

    public String getRuntimeJndiName() {
		return runtimeJndiName;
	}

	public void setRuntimeJndiName(String runtimeJndiName) {
		this.runtimeJndiName = runtimeJndiName;
	}

	public String getRuntimeJdbcUrl() {
		return runtimeJdbcUrl;
	}

	public void setRuntimeJdbcUrl(String runtimeJdbcUrl) {
		this.runtimeJdbcUrl = runtimeJdbcUrl;
	}

	public String getRuntimeUserName() {
		return runtimeUserName;
	}

	public void setRuntimeUserName(String runtimeUserName) {
		this.runtimeUserName = runtimeUserName;
	}

	public String getRuntimePassword() {
		return runtimePassword;
	}

	public void setRuntimePassword(String runtimePassword) {
		this.runtimePassword = runtimePassword;
	}

	public boolean runtimeConnInfoEquals(QueryInformation query){
		// True only when all four runtime connection values match the query's runtime values
		// exactly, including case and surrounding spaces.
		if(getRuntimePassword().equals(query.getRuntimePwd()) &&
		   getRuntimeUserName().equals(query.getRuntimeUser()) &&
		   getRuntimeJdbcUrl().equals(query.getRuntimeJdbcUrl()) &&
		   getRuntimeJndiName().equals(query.getRuntimeJndiName()))
				return true;
		return false;
	}
	
	/**
	 * @return the connConfigs
	 */
	public java.util.Map//<String,String[]>
		getConnConfigs() {
		return connConfigs;
	}

	/**
	 * @param connConfigs the connConfigs to set
	 */
	public void setConnConfigs(java.util.Map connConfigs) {
		this.connConfigs = connConfigs;
	}
	
	public String toString(){
		return new StringBuffer("{").append(toStr()).append("}").toString();
	}
	
	public String toStr() {
		StringBuffer buf = new StringBuffer(super.toStr());
		buf.append(", id:").append(id);
		buf.append(", status:").append(status == STATUS_TYPE_NOT_READY ? "NOT_READY" : (status == STATUS_TYPE_RUNNING ? "RUNNING" : "READY"));
		buf.append(", resultVersion:").append(resultVersion);

		if(catalogLastModified != null)
			buf.append(", catalogLastModified:").append(catalogLastModified);

		buf.append(", catalogVersion:").append(catalogVersion);

		// Empty config file and runtime connection values are left out of the text, as are a null
		// modification time and a null start time.
		if(!ServerUtil.isEmpty(configFile))
			buf.append(", configFile:").append(configFile);

		if(!ServerUtil.isEmpty(runtimeJdbcUrl))
			buf.append(", runtimeJdbcUrl:").append(runtimeJdbcUrl);

		if(!ServerUtil.isEmpty(runtimeJndiName))
			buf.append(", runtimeJndiName:").append(runtimeJndiName);

		// Only the presence of a password is written; its value is replaced by a fixed mask.
		if(!ServerUtil.isEmpty(runtimePassword))
			buf.append(", runtimePassword:").append("******");

		if(!ServerUtil.isEmpty(runtimeUserName))
			buf.append(", runtimeUserName:").append(runtimeUserName);

		if(startTime != null)
			buf.append(", startTime:").append(startTime);
		
		return buf.toString();
	}
	
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Each call moves getResultFile on to the next file name, so earlier result files keep their
	 * own names.
	 */
	public void nextResultVersion() {
		resultVersion++;
	}

    /**
	 * resultVersion - result file's version figure
	 */
	public String getResultFile(){
		// For id 7 and result version 3 this gives 7_3.rst; with a non-blank server ID such as S1
		// it becomes S1_7_3.rst.
		String resultFile = getId()+"_"+resultVersion+".rst";
		String serverID = ServerEnv.getServerID();
    	if(serverID != null && serverID.trim().length() > 0)
        	resultFile = serverID+"_"+resultFile;
		return resultFile;
	}

}
