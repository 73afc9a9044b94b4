/*
 * Holds one stored version of a report run result and turns the raw result data given to its
 * constructor into a table of JRResultFiles keyed by result kind. The constructor fills that table
 * either from a map of ResultDetailedInfo entries, one per result kind, or, when that map is empty
 * or null, from the single result path under the key jrs.report_result. getAllResultFiles picks
 * one entry by a fixed key priority, and getResultFile, getRealPath and toProperties read from it,
 * while hasOnlyRSDorWST inspects the whole table. Only the constructor fills the table, though
 * getAllReportResultFiles hands out the live Hashtable.
 */
package jet.server.jrc.resource;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.schedule.JRResultFiles;

public class ResultVersionRecordImpl extends VersionRecordImpl implements	ResultVersionRecord
{

	private String catalogFile;
	private String reportFile;
	private String paramFile;
	private String resultPath; 
	private String taskID;
	private long fileId;
	private Date expirationTime;
	private int launchType;
	
	private String resourcePath;
	private int expirationMethod;
	
	/**
	 * Maps each result kind key to its JRResultFiles. It stays empty when no results map was given
	 * and the result path is null or empty.
	 */
	private Hashtable reportResultFiles = null;
	
	/**
	 * Passed unchanged to the JRResultFiles constructor that also takes a file id; the constructor
	 * always overwrites the -1 initializer.
	 */
	private int extName = -1;
	
	public ResultVersionRecordImpl(	String uri, String resourcePath, int versionNumber, String catalogFile,
			String reportFile, String paramFile,String resultPath, String user, String versionName,long fileId,
			Date createTime, Date expirationTime, int launchType, 
			String resourcePath_new, int expirationMethod, int extName, Hashtable resultsFiles)
	{
		// The superclass receives the raw resultPath, so it may get null even though this class
		// stores an empty string in its own field.
		super(uri,versionNumber,resourcePath,createTime,versionName,resultPath);
		
		this.catalogFile = catalogFile == null ? "" :catalogFile;
		this.reportFile = reportFile == null ? "" : reportFile;
		this.paramFile = paramFile == null ? "" : paramFile;
		this.resultPath = resultPath == null ? "" : resultPath;
		// The user argument is stored as the task ID. getSubmitter returns the superclass creator,
		// not this value.
		this.taskID = user == null ? "" : user;
		this.fileId = fileId;
		// A missing expiration is replaced by a date 100 years after construction, so toProperties
		// can always call getTime on it.
		if (expirationTime == null)
		{
			GregorianCalendar cal = new GregorianCalendar();
			cal.add(Calendar.YEAR,100);//year set as 100
			this.expirationTime = cal.getTime();
		}
		else
		{
			this.expirationTime = expirationTime;
		}
		this.expirationMethod = expirationMethod;
		
		this.launchType = launchType;
		
		// The field takes resourcePath_new, while the resourcePath argument goes only to the
		// superclass; getResourcePath returns this one.
		this.resourcePath = resourcePath_new;
		
		this.extName   = extName;
		
		/* result(s) file(s) -> resultFiles(JRResultFiles) */
		reportResultFiles = new Hashtable();
		// A non-empty results map takes precedence; the single resultPath is used only when there
		// is no such map.
		if(resultsFiles != null && resultsFiles.size() > 0)
		{
			//增加多结果表的记录处理
			this.getResultFiles(resultsFiles);
			
		}else
		{
			if(resultPath != null && resultPath.length() > 0) 
			{
				
				JRResultFiles resultFiles = null;
				// With a nonzero file id the full path is kept and the id goes with it; otherwise
				// CSUtil splits the path into its name without extension and its extension.
				if(fileId != 0){
					resultFiles = new JRResultFiles(resultPath, fileId, 0, 0, 0, extName);
				}else{
					resultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultPath), CSUtil.getExtName(resultPath));
				}
				reportResultFiles.put("jrs.report_result",resultFiles);//"jrs.report_result"代表报表结果文件
			}
		}
	}
	
	public String getCatalogFile()
	{
		return this.catalogFile;
	}
	
	/**
	 * 获取执行结果的过期时间
	 * @return
	 */
	public Date getExpirationTime()
	{
		return this.expirationTime;
	}

	/**
	 * 获取执行结果的运行方式
	 * @return
	 */
	public int getLaunchType()
	{
		return this.launchType;
	}
	
	public String getParamFile()
	{
		return this.paramFile;
	}

	public String getReportFile()
	{
		return this.reportFile;
	}
	
	public String getResultFile() 
	{
		ResultFiles resultFiles = getAllResultFiles();
		// Returns null when the table is empty; otherwise it returns the first name of the entry
		// chosen by getAllResultFiles.
		return resultFiles != null ? (String)resultFiles.getResultFileNames().elementAt(0) : null;
	}
	
	public ResultFiles getAllResultFiles()
	{
		Enumeration enu = reportResultFiles.keys();
		// The empty check matters because the last fallback below takes the first key from this
		// enumeration.
		if(enu.hasMoreElements()){
			// Priority order is jrs.report_result, then jrs.rst_result, jrs.rsd_result and
			// jrs.wst_result, and finally whatever key the Hashtable enumerates first, which
			// depends on hashing rather than insertion order.
			Object resultFiles =  reportResultFiles.get("jrs.report_result");
			if(resultFiles == null){
				resultFiles =  reportResultFiles.get("jrs.rst_result");
			}
			if(resultFiles == null){
				resultFiles =  reportResultFiles.get("jrs.rsd_result");
			}
			if(resultFiles == null){
				resultFiles =  reportResultFiles.get("jrs.wst_result");
			}
			if(resultFiles == null){
				resultFiles =  reportResultFiles.get((String)enu.nextElement());
			}
			return (ResultFiles)resultFiles;
		}else
			return null; 
	}
	
	public Hashtable getAllReportResultFiles(){
		return this.reportResultFiles;
	}
	
	/**
	 * Converts each ResultDetailedInfo into a JRResultFiles stored under the same key. The rst,
	 * rsd and wst keys, matched case-insensitively, get a fixed extension, and a matching suffix
	 * is stripped from the result name, so out/x.rst becomes out/x plus .rst. All other keys are
	 * treated as report results.
	 */
	private void getResultFiles(Hashtable resultsFiles){
		String key = null;
		Enumeration enu = resultsFiles.keys();
		while(enu.hasMoreElements()){
			key = (String)enu.nextElement();
			
			ResultDetailedInfo rdi = (ResultDetailedInfo)resultsFiles.get(key);
			String result = rdi.getResult();
			long viewedFormats = rdi.getViewedFormats();
			long plsResultBits = rdi.getPlsResultBits();
			long secConstraintBits = rdi.getSecConstraintBits();
			
			JRResultFiles resultFiles = null;
			
			if(key.equalsIgnoreCase("jrs.rst_result"))
			{
				if(result.endsWith(".rst")) result = CSUtil.getNameWithoutExt(result);
				
				resultFiles = new JRResultFiles(result,
						".rst",viewedFormats,
						plsResultBits,secConstraintBits);
			}
			else if(key.equalsIgnoreCase("jrs.rsd_result"))
			{
				if(result.endsWith(".rsd")) result = CSUtil.getNameWithoutExt(result);
				
				resultFiles = new JRResultFiles(result,
						".rsd",viewedFormats,
						plsResultBits,secConstraintBits);
			}
			else if(key.equalsIgnoreCase("jrs.wst_result"))
			{
				if(result.endsWith(".wst")) result = CSUtil.getNameWithoutExt(result);
				
				resultFiles = new JRResultFiles(result,
						".wst",viewedFormats,
						plsResultBits,secConstraintBits);
			} else {
				if(fileId != 0){
	                // add a report name
	                resultFiles = new JRResultFiles(result, fileId, viewedFormats, plsResultBits, secConstraintBits,extName);
	                // With a file id, formats 0, 12 and 13 are removed from the set built from
	                // viewedFormats before the entry is stored.
	                resultFiles.removeFormat(0);
	                resultFiles.removeFormat(12);
	                resultFiles.removeFormat(13);
	
	                // calculate the display name
	                String displayName = getDisplayName(rdi, key);
	
	                // assign the report name and display name
	                resultFiles.setReportName(key);
	                resultFiles.setReportDisplayName(displayName);
	            }else{
					resultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(result), CSUtil.getExtName(result));
				}

			}
			reportResultFiles.put(key, resultFiles);
		}
	}
	
	/**
	 * Uses the info's own display name when it has one. Otherwise it uses the key, except for rst
	 * and rsd keys, which keep null.
	 */
	private String getDisplayName(ResultDetailedInfo rdi, String key) 
	{
	    String displayName = rdi.getReportDisplayname();
	    if ((null == displayName) && (!key.equalsIgnoreCase("jrs.rst_result") && !key.equalsIgnoreCase("jrs.rsd_result")))
	        displayName = key;
	    return displayName;
	}

	/**
	 * 获取执行结果产生的用户
	 * @return
	 */
	public String getSubmitter()
	{
		return super.getCreator();
	}
	

	/**
	 * 增加获取用于唯一标识执行结果的key方法
	 */
	public String getTaskID()
	{
		return this.taskID;
	}

	/**
 	* 将执行结果转换成一个属性对象
 	*/
	public Properties toProperties(Properties prop)
	{
		// Writes into the caller's Properties when one is given, so existing entries with the same
		// keys are replaced; a new object is made for null.
		Properties properties = prop;
		if(properties== null)
		{
			 properties = new Properties();
		}
		
		properties.put("jrs.version_id",this.taskID);
		
		properties.put("jrs.catalog",catalogFile);
		properties.put("jrs.report",reportFile);
		properties.put("jrs.param_file",paramFile);
		
		// When a report result exists, jrs.result holds only that entry's name Vector. Otherwise
		// it holds the names of every entry, concatenated in Hashtable enumeration order.
		if(reportResultFiles.get("jrs.report_result") != null)
		{
			JRResultFiles resultFiles = (JRResultFiles)getAllResultFiles();
			properties.put("jrs.result",resultFiles == null ? null :resultFiles.getResultFileNames());
		}
		else
		{
			Vector resultFileNames = new Vector();
			String reportKey = null;
			Vector temp = null;
			
			Enumeration enu = reportResultFiles.keys();
			while(enu.hasMoreElements())
			{
				reportKey = (String)enu.nextElement();
				temp = ((JRResultFiles)reportResultFiles.get(reportKey)).getResultFileNames();
				for(int i = 0;i < temp.size();i++)
					resultFileNames.add(temp.elementAt(i));
			}
			properties.put("jrs.result",resultFileNames);
		}
		
		
		// Times are written as millisecond strings; expirationTime is non-null because of the
		// constructor default.
		properties.put("jrs.created_time",String.valueOf(getCreatedTime().getTime()));
		properties.put("jrs.expired_time",String.valueOf(expirationTime.getTime()));
		properties.put("jrs.uid",getCreator());
		properties.put("jrs.version_number",String.valueOf(getVersionNumber()));
		properties.put("jrs.version_name",getVersionName());
		
		return properties;
	}

	/**
	 * 获取执行结果的资源表达式
	 * @return String
	 */
    public String getResourcePath()
    {
    	return this.resourcePath;
    }
    
	/**
	 * 获取执行结果的物理路径
	 * @return String
	 */
    public String getRealPath()
    {
    	return getResultFile();
    }
    
    /**
	 * 获取执行结果的过期方式
	 * @return int
	 */
    public int getExpirationMethod()
    {
    	return this.expirationMethod;
    }
    
    /**
     * Returns true when the results consist only of rsd or wst output. A table holding exactly one
     * rsd or wst key returns true at once. Otherwise each entry is checked: rsd, wst and
     * jrs.report keys count as matches, and any other ResultFiles entry qualifies only if it has
     * no file names or exactly one that is an rsd or wst file. The first entry that fails returns
     * false, and an empty table also returns false.
     */
    public boolean hasOnlyRSDorWST()
    {
        boolean isRsd_WSTonly = false;
		if(reportResultFiles.size() == 1 && (reportResultFiles.containsKey("jrs.rsd_result") 
				|| reportResultFiles.containsKey("jrs.wst_result")))
		{
			isRsd_WSTonly = true;//目前多结果只生成rsd时，返回true
		}else
		{
			String key = null;
			Object obj;
			ResultFiles resultFiles;
			int size;
			Enumeration enu = reportResultFiles.keys();
			while(enu.hasMoreElements())
			{
				key = (String)enu.nextElement();
				if (key.equals("jrs.rsd_result") || (key.equals("jrs.wst_result") || key.equals("jrs.report")))
		        {
				    isRsd_WSTonly = true;
		            continue; 
		        }
					
				obj = reportResultFiles.get(key);
				if (obj instanceof ResultFiles) {
				    resultFiles = (ResultFiles)obj;				        
    				size = resultFiles.getResultFileNames().size();
    				if(size == 0 || (size == 1 && (resultFiles.hasRsdFile() || resultFiles.hasWstFile())))
    				    isRsd_WSTonly = true;
                    else
                        return false;
				}
			}
		}
		return isRsd_WSTonly;
    }
}
