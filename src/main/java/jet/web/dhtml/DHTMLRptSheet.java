/*
 * Holds one user's viewing state for one report in a report set: page position and totals, zoom
 * and resolution, drill and link paths, browse trees, dialog states and cached actions. The
 * constructor reads report metadata, creates a working directory and registers the report as
 * alive. getDSPage then fetches pages from a Communicator in on-demand, pipeline, RSD or plain
 * mode and keeps curPageNum and totalPageNum in step. exportReport renders the current page
 * through a DHTMLExporter, and the object and template maps read later come from that exporter, so
 * an export must run first. Sheets chain into master/detail lists through master, detail and head,
 * which close and destroy unwind, and page access and chain edits are synchronized on the sheet.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.pagereport.service.exporter.BidiHashMap;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTabular;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.security.PageFilter;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.DbValueComparer;
import jet.util.HeadlessHelper;
import jet.web.dhtml.drillpath.ComponentDrillPath;
import jet.web.dhtml.drillpath.DrillPath;
import jet.web.dhtml.drillpath.DrillPathNode;
import jet.web.dhtml.exception.ConfirmDialog;

public class DHTMLRptSheet {
	private String rptId = null;
	private String rptSetId = null;
	private String sessionId = null;
	private String displayName = null;
	private boolean saved = true;
	private String nodePath = null;
	private int curPageNum = 1;
	/**
	 * Stays -1 while the total is not known yet, for example during a running pipeline or an
	 * unfinished on-demand engine; canDoNextPage and canDoLastPage read -1 as "more pages may
	 * follow".
	 */
	private int totalPageNum = -1;
	/**
	 * Page cache used only in RSD mode, keyed by the page number as a string, so each page is
	 * fetched from the communicator once and reused after that.
	 */
	public Hashtable rsdDSPages = null;

	/**
	 * Incremented by countComponent for every non-group result it visits; init does not reset it.
	 */
	private int objectCount = 0;
	/**
	 * Incremented by countObject for each sub-report template object, and by countComponent in RSD
	 * mode.
	 */
	private int containerCount = 0;
	
	int zoom = 0;
	/**
	 * 将标准分辨率乘以ZOOM系数即为缩放后的分辨率。
	 */
	private int defResolution = -1;
	/**
	 * Set in the constructor to the zoom percentage times the default resolution, e.g. zoom 150
	 * with 96 dpi gives 144.
	 */
	private int curResolution = -1;
	/**
	 * Starts as the local screen resolution and is replaced by the communicator's resolution on
	 * each export.
	 */
	private int engineRes = -1;
	
	//opReport失效定时(5分钟)
	public int reportTimeOut = 5 * 60;
	/**
	 * Component counts per type key; init resets them to zero, and in this class only
	 * "COM_TYPE_TABULAR" is ever increased.
	 */
	private HashMap componentCounts = null;
	//tool bar
	public int currentToolBarId = 0;
	//用户锁定控制
	private boolean locked = false;
	private DHTMLExporter exporter = null;
	private int browserType = 0;
	//search
	private Search search;
	//NLS
	public boolean enableNLS = false;
	public String encoding = null;
	public String country = null;
	public String language = null;
	public Hashtable groups;
	public Hashtable expandItem;
	private Hashtable exportReport;//展开crosstab
	
	private int ie = 1;

	//find & target
	private Find find;
	private Find mdTarget;
	private boolean heightLight = false;
	private boolean destroyed = false;
	/**
	 * Time of the last updateTimer call; isTimeout measures idle seconds from this value.
	 */
	private long lastUpdate = System.currentTimeMillis();
	private Vector sortState;
	private Vector filterState;
	private DHTMLWebAction webAction = null;
	private byte[] byteContent = null;

	// RSD
	private boolean rsd = false;

	// PipeLineMode, OnDemand Mode
	private boolean pipeLineMode = false;
	private boolean onDemandMode = false;
	
	// 当这个值为真的时候就将totalPage设置为engine的pageNum
	private boolean finishPipeline = false;
	
	// 改变流水线线程的ID
	private int pipelineThreatId = -1;

	/**
	 * Browse tree roots keyed by browseKey(instance name, tree index).
	 */
	private Hashtable browseNodes = new Hashtable();
	public Hashtable valueDisplayFormat = null;
	public Hashtable valueInputFormat = null;

	/**
	 * Toolbar ids in use; only the presence of a key matters, and the stored value is a
	 * placeholder string.
	 */
	private Hashtable usedToolbars = new Hashtable();
	
	private String style = "";
	private boolean oldReport = false;

	/**
	 * Neighbours in a master/detail chain: master is the sheet above, detail the sheet below and
	 * head the top of the chain, while the top sheet itself keeps head null.
	 */
	private DHTMLRptSheet master = null;
	private DHTMLRptSheet detail = null;
	private DHTMLRptSheet head = null;
	
	private String linkColumnName = null;
	private boolean link = false;
	private JRecord filterRecord = null;
	/**
	 * Cached text of the link field, filled by getLinkFieldValue and dropped whenever the filter
	 * record changes.
	 */
	private String linkValueCache = null;
	private String linkFieldValue = null;
	
	/**
	 * Maps a component instance name to a Vector of DrillPathInfo steps; null entries stand for
	 * steps recorded under a different action code and are skipped when the path is rebuilt.
	 */
	private Hashtable drillPathMap = new Hashtable();
	/**
	 * One undo stack shared by all components; clearDrillPath empties all of it.
	 */
	private Stack undoStack = new Stack();
	/**
	 * The last path returned by getDrillPath.
	 */
	private ComponentDrillPath currentPath = null;
	
	ReportRst reportRst;
	
	/**
	 * Its two entries are the fallback level index and node index that trimDrillPath uses when no
	 * match is found; setGridColor replaces the array.
	 */
	private int []gridColor = new int[2];
	/**
	 * Copied from gridInfos by getDrillPath and passed as the object id in isPageLayout.
	 */
	private String gridImage = null;
	private String gridInfos = null;//engine current focus
	private String gridSize = null;//template current focus
	
	//显示使用逻辑分页
	private boolean logicPage = false;
	
	DHTMLService service = DHTMLService.getInstance();
	
	private DHTMLSession session = null;
	private DHTMLRptSet rptSet = null;
	
	//gridImage pathh
	private String gridImagePath = null;
	
	private boolean goToDetailMode = false;
	
	//独立页面跳转显示辅助。
	String gotoRptSetId;
	String gotoRptId;
	//显示到独立页面链接上
	String gotoValue;
	boolean hasGotoReport = false;
	//走查导航版面：关闭报表。
	boolean closed = false;
	//走查导航版面：Indent，1，1。
	int gotoIndent = 1;
	private boolean enableRefresh = false;
	private boolean autoRefresh = false;
	/**
	 * Five minutes in milliseconds (300000); initAutoRefresh sets the same value again.
	 */
	private int refreshIntervalMs = 1000 * 60 * 5;
	private ConfirmDialog confirmDialog = null;
	private boolean onCacheAction = false;

    public DHTMLRptSheet(String rptPath, DHTMLRptSet rptSet, String rptId) throws JDException {
        this.rptId = rptId;
        rptSetId = rptSet.getRptSetId();
        sessionId = rptSet.getSessionId();
        // Working directory for this sheet; it is created at the end of the constructor and
        // deleted by destroy.
        nodePath = rptPath + File.separator + rptId;
        File path = new File(nodePath);
        componentCounts = new HashMap();
        groups = new Hashtable();
        expandItem = new Hashtable();
        exportReport = new Hashtable();
        try {
            displayName = service.ds.getReportSetById(rptSetId).getReport(rptId).getDisplayName();
        } catch (Exception e) {
            //no report engine.
        }
        // The display name falls back to the report id when the lookup fails or gives an empty
        // name.
        if (displayName == null || displayName.equals("")) {
            displayName = rptId;
        }
        // zoom is a percentage read from the per-session configuration.
        zoom = service.getDHTMLConfig().getZoomValue(sessionId, rptSetId);
        session = DHTMLService.getInstance().getDHTMLSession(sessionId);
		this.rptSet = rptSet;
		defResolution = this.rptSet.getDefResolution();
		// A non-positive resolution from the report set means it is unset, so the headless screen
		// resolution is used.
		if (defResolution <= 0) {
			defResolution = HeadlessHelper.getScreenResolution();
		}
		// Dividing by 100.0 keeps the division in floating point; e.g. zoom 75 with 96 dpi gives
		// 72, and the int cast drops any fraction.
		curResolution = (int) (zoom / 100.0 * defResolution);
		engineRes = HeadlessHelper.getScreenResolution();
		
		sortState = null;
		filterState = null;
		
		webAction = new DHTMLWebAction();
		
		// Deside whether is a pipeline mode
		pipeLineMode = this.rptSet.isPipeLineMode();
		
		// Deside whether is on demand mode
		onDemandMode = this.rptSet.isOnDemandMode();
		
		this.rsd = this.rptSet.isRsd();
		
		try {
		    // RSD sheets skip these engine checks. Otherwise the body template of the first page
		    // is scanned: oldReport ends false when any direct child is a page start or page end
		    // object, and true when the scan finds only other children.
		    if (!rsd) {
		        Communicator comm = service.ds.getCommunicator(rptSetId, rptId);
		        DSPage page = getDSPage(comm, 1);
		        if (page != null) {
		            Vector children = page.getChildren();
		            for (int i = 0; i < children.size(); i++) {
		                JRObjectResult jrobjResult = page.getObject(i);
		                if (jrobjResult instanceof DSBody) {
		                    Vector children1 = ((JetRptObject) jrobjResult.getTemplate()).getChildren();
		                    for (int j = 0; j < children1.size(); j++) {
		                        Object compChild = children1.get(j);
		                        if (compChild instanceof JetRptPageStart || compChild instanceof JetRptPageEnd) {
	                                setOldReport(false);
	                                break;
	                            } else {
	                                setOldReport(true);
	                            }
		                    }
		                    // Only the first DSBody on the page is examined.
		                    break;
		                }
		            }
		        }
		        //设定当前页为逻辑分页
		        JetRptReport report = this.service.ds.getReport(rptSetId, rptId, null);
		        // Logic-page mode is recognised from the page-mode string, compared without regard
		        // to case.
		        setLogicPage(report.getPageMode().equalsIgnoreCase("logic_page"));
		    }
		    String styleStr = this.service.ds.getCSSFileName(rptSetId, rptId);
		    if (styleStr != null && styleStr.trim().length() != 0) {
		        style = styleStr;
		    }
		} catch (Exception e) {
		    if (JDLog.isError(2)) {
		        JDLog.error(2, e);
		    }
		}

		// A missing directory is created, and if that fails construction aborts with a
		// JDException.
		if (!path.exists() && !path.mkdirs()) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910029, nodePath);
			}
			throw new JDException(910006, new Object[]{nodePath});
		}
        initAutoRefresh();
        // The report is registered as alive only after every earlier step has succeeded.
        DHTMLService.getInstance().getRegister().addAliveReport(rptSetId, rptId);
    }
	
	/**
	 * The destroyed flag makes any later call return at once. The sheet clears only its master's
	 * pointer to itself and does not destroy its own detail; close does that by walking the chain.
	 */
	public void destroy() {
		if (destroyed) {
			return;
		}
		if (exporter != null) {
			exporter.destroy();
			exporter = null;
		}
		if (search != null) {
			search.clear();
			search = null;
		}
		if (master != null) {
			master.detail = null;
		}
		clearLinkValue();
		filterRecord = null;
		master = null;
		detail = null;
		head = null;
		
		if (drillPathMap != null) {
			drillPathMap.clear();
			drillPathMap = null;
		}
		if (undoStack != null) {
			undoStack.clear();
			undoStack = null;
		}
		currentPath = null;
		// clearCacheMap empties the map in place, so a caller that still holds the map from
		// getCacheMap sees it emptied.
		clearCacheMap();
		if(rsdDSPages != null)
		{
			rsdDSPages = null;
		}
		destroyed = true;
		if (expandItem != null) {
			expandItem.clear();
			expandItem = null;
		}
		
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		
		if (exportReport != null) {
			exportReport.clear();
			exportReport = null;
		}
		// Removes the working directory that the constructor created.
		DToolkit.deleteFile(nodePath);
		clearBrowseNodes();
	}

	public byte[] exportReport(Communicator comm) throws JDException {
		return exportReport(comm, null);
	}
	/**
	 * The fetched page is discarded; the call exists for getDSPage's side effects of updating
	 * curPageNum and totalPageNum and notifying background runs. Errors are only logged.
	 */
	public void initPageEnv(Communicator comm) {
	    DSPage page = null;
	    try {
	        page = getDSPage(comm, curPageNum);
	    } catch (Exception e) {
	        if (JDLog.isError(2)) {
	            JDLog.error(2, e);
	        }
	    }
	}
	public byte[] exportReport(Communicator comm, Map map) throws JDException {
		// The engine resolution and the stream flag are read before rendering so the exporter sees
		// current values; a stopped engine during the page fetch returns an empty byte array
		// instead of throwing.
		engineRes = comm.getResolution();
		try {
			ie = ((DataStream) comm.getDataStream(0)).ie();
		} catch(JRStopEngineException sex) {
			if(JDLog.isError(3)) {
				JDLog.error(3, sex);
			}
		}
		DSPage page = null;
		try {
			page = getDSPage(comm, curPageNum);
		} catch (JRStopEngineException sex) {
			return new byte[0];
		}
		DHTMLExporter expr = new DHTMLExporter();
		byte[] ret = expr.exportReport(comm, page, this, map);
		// The new exporter takes over only after a successful export, and the previous one is
		// destroyed; the object and template maps read through getObjMap and getTmpMap always come
		// from the current exporter.
		if (exporter == null) {
			exporter = expr;
		} else {
			exporter.destroy();
			exporter = null;
			exporter = expr;
		}
		// Needs exporter to be set, which is why it runs after the assignment above.
		fetchGridImage();
		return ret;
	}

	/**
	 * Asks the exporter for the grid image only while gridImagePath is null, so later exports keep
	 * the first path. Failures are logged and leave the path null, so the next export tries again.
	 */
	private void fetchGridImage() {
		if (gridImagePath == null) {
			try {
				gridImagePath = exporter.getGridImage(rptSet.getGridSize(), rptSet.getGridColor());
			} catch (JDException jex) {
				if(JDLog.isError(3))
				{
					JDLog.error(3, jex);
				}
			} catch (Exception ex) {
 			    if(JDLog.isError(3))
				{
					JDLog.error(3, ex);
				}
			}
		}
	}
	
	/**
	 * Fetches a page and updates curPageNum and totalPageNum according to the sheet's mode; page 0
	 * is treated as page 1. Synchronized so the counters stay consistent with the page returned.
	 */
	public synchronized DSPage getDSPage(Communicator comm, int pageNum) throws JRStopEngineException {
    		DSPage page = null;
    		if (pageNum == 0) {
    			pageNum = 1;
    		}
    
    		// On-demand mode: if the engine returns a page with another number, that number
    		// becomes both the total and the current page. Otherwise the total is known only when
    		// the stream engine has finished, and stays -1 until then.
    		if (isOnDemandMode() && (comm instanceof JCommunicator)) {
    		        page = ((JCommunicator) comm).getOnDemandPage(pageNum);
    			if (page.getPageNum() != pageNum) {
    			    totalPageNum =  page.getPageNum();
    			    curPageNum = totalPageNum;
    			} else {
    			    if (((JCommunicator) comm).getStreamEngine() != null && comm.isEngineFinished()) {
    			        totalPageNum = comm.getPageNum();
    			        curPageNum = page.getPageNum();
    			    } else {
    			        totalPageNum = -1;
    			        curPageNum = page.getPageNum();
    			    }
    			}
    		} else if (isPipeLineMode()) {
    			// Pipeline mode with a JCommunicator: once the pipeline is marked finished, -1 or
    			// any request past the end is clamped to the last page.
    			if (comm instanceof JCommunicator) {
    				if (isFinishPipeline()) {
    					if (pageNum == -1 || pageNum > comm.getPageNum()) {
    						pageNum = comm.getPageNum();
    					}
    					totalPageNum = comm.getPageNum();
    					curPageNum = pageNum;
    				} else if (pageNum == -1) {
    					JCommunicator jcomm = (JCommunicator) comm;
    					while (jcomm.getStreamEngine() != null && comm.isEngineFinished() == false) {
    						try {
    							Thread.sleep(50);
    						} catch (Exception e) {
    							if (JDLog.isError(2)) {
    								JDLog.error(2, e);
    							}
    						}
    					}
    					pageNum = comm.getPageNum();
    					totalPageNum = comm.getPageNum();
    					curPageNum = pageNum;
    				} else if (pageNum > comm.getPageNum()) {
    					JCommunicator jcomm = (JCommunicator) comm;
    					while (jcomm.getStreamEngine() != null && pageNum > comm.getPageNum()) {
    					    if (comm.isEngineFinished()) {
    					        pageNum = comm.getPageNum();
    					        totalPageNum = comm.getPageNum();
    					        curPageNum = pageNum;
                                break;
    					    }
    					    try {
    					        Thread.sleep(50);
    					    } catch (Exception e) {
    					        if (JDLog.isError(2)) {
    					            JDLog.error(2, e);
    					        }
    					    }
    					    // While waiting, the total is reported as unknown.
    					    totalPageNum = -1;
    					    curPageNum = pageNum;
                        }
    				} else {
    				    totalPageNum = -1;
    				    curPageNum = pageNum;
    				}
    				// Any error during the fetch becomes a null page.
    				try {
    					page = comm.getPage(pageNum);
    				} catch (Exception ex) {
    					page = null;
    				}
    			} else {
    				try {
    					page = comm.getPage(pageNum);
    				} catch (Exception ex) {
    					page = null;
    				}
    				if (page == null) {
    					pageNum = comm.getPageNum();
    					page = comm.getPage(pageNum);
    				}

    				// A PageFilter communicator supplies its own page count.
    				if (comm instanceof PageFilter) {
    					totalPageNum = ((PageFilter)comm).getPageNum();
    				} else {
    					totalPageNum = comm.getPageNum();
    				}
    				
					curPageNum = pageNum;
    			}
    		} else if (isRsd()) {
    		    // RSD mode: the cache is created on first use. A page already in the cache is
    		    // returned without changing curPageNum or totalPageNum.
    		    if (rsdDSPages == null) {
    		        rsdDSPages = new Hashtable();
    		    }
    		    page = (DSPage)rsdDSPages.get(String.valueOf(pageNum));
    		    if (page == null) {
    		        page = comm.getPage(pageNum);
                    // A missing page falls back to the last page, which is cached under its own
                    // number.
                    if (page == null) {
                        pageNum = comm.getPageNum();
                        page = ((DSPage)rsdDSPages.get(String.valueOf(pageNum)));
                        if (page == null) {
                            page = comm.getPage(pageNum);
                            rsdDSPages.put(String.valueOf(pageNum), page);
                        }
                    } else {
                        rsdDSPages.put(String.valueOf(pageNum), page);
                    }
                    curPageNum = pageNum;
                    totalPageNum = comm.getPageNum();
    		    }
    		} else {
    			// Plain mode: a failing or empty request falls back to the last page, and a
    			// PageFilter with zero pages gives null.
    			try {
    				 page = comm.getPage(pageNum);
    			} catch (Exception ex) {
    				 page = null;
    			}
    			if (page == null) {
    				 pageNum = comm.getPageNum();
    				 if (comm instanceof PageFilter && pageNum == 0) {
    					 page = null;
    				 } else {
    					 page = comm.getPage(pageNum);
    				 }
    			}
				curPageNum = pageNum;
				totalPageNum = comm.getPageNum();
    		}
            
			//通知报表页更新
    		RunTimeReportInfo runTimeInfo = DHTMLService.getInstance().backgroundReports.getRunTimeReportInfoByReportSetId(rptSetId);
			// The notification carries this call's updated values, including -1 for an unknown
			// total.
			if (runTimeInfo != null) {
				runTimeInfo.notifyRefreshPageNumber(rptSetId, rptId, curPageNum, totalPageNum);
			}
			return page;
	}

	public synchronized int getTotalPageNum() {
		return totalPageNum;
	}
	public synchronized void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}
	/**
	 * Outside pipeline and on-demand modes the communicator's physical total replaces the stored
	 * value. RSD sheets then take the communicator's page count instead, so for them comm must not
	 * be null.
	 */
	public synchronized int getTotalPageNum(Communicator comm) {
		if (comm != null && !isPipeLineMode() && !isOnDemandMode()) {
			totalPageNum = comm.getPhysicalTotalPageNum();
		}
		if (rsd) {
		    totalPageNum = comm.getPageNum();
        }
		return totalPageNum;
	}

	public boolean isPipeLineMode() {
		return pipeLineMode;
	}
	protected void setPipeLineMode(boolean pipeLineMode) {
		this.pipeLineMode = pipeLineMode;
	}

	/**
	 * Needs an exporter, so exportReport must have run first.
	 */
	public void publishCss(Writer data) throws JDException, IOException {
		exporter.publishCss(this, data);
	}

	/**
	 * 统计页面中的组件数量。
	 */
	synchronized void init(DSPage page) throws JDException {

		// A null page is logged and rejected.
		if (page == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910252);
			}
			throw new JDException(910034);
		}

		// The four type counters restart at zero on each call; objectCount and containerCount are
		// not reset.
		componentCounts.put("COM_TYPE_CROSSTABLE", new Integer(0));
		componentCounts.put("COM_TYPE_TABLE", new Integer(0));
		componentCounts.put("COM_TYPE_TABULAR", new Integer(0));
		componentCounts.put("COM_TYPE_CHART", new Integer(0));

		List list = page.getChildren();
		for (int i = 0; i < list.size(); i++) {
			JRObjectResult obj = (JRObjectResult) list.get(i);
			if (rsd) {
			    countComponent(obj);
			} else {
			    // For engine reports every page child also triggers a scan of all sub-report
			    // templates, so sub-report objects are counted once per top-level child.
			    countComponent(obj);
			    //report engine is not used in rsd;
			    String instNames[] = service.getSubReportKeys(rptSetId, rptId);
			    for (int j = 0; j < instNames.length; j++) {
			        JetRptReport report = null;
			        try {
			            report = (JetRptReport) service.ds.getReport(rptSetId, rptId, instNames[j]);
			        } catch (JRScheduleException jex) {
			            throw new JDException(jex);
			        }
			        List listChildren = report.getChildren();
			        for (int k = 0; k < listChildren.size(); k++) {
			            countObject((JetRptObject) listChildren.get(k));
			        }
			    }
			}
		}
	}

	/**
	 * Walks a result tree: groups are skipped, wrapped results are unwrapped with getRealObject,
	 * crosstabs recurse into the children of every grid cell and other containers recurse into
	 * their children. Each result visited adds one to objectCount.
	 */
	private void countComponent(JRObjectResult obj) {
		if (obj instanceof DSGroup) {
			return;
		}
		obj = DHTMLExporter.getRealObject(obj);
		obj.getTemplate().getInvisible(obj);
		
		objectCount++;
		if (rsd) {
            containerCount++;
        }
		if (obj instanceof DSCrossTab) {
			Vector vector = ((DSCrossTab) obj).getGridInfos();
			for (int i = 0; i < vector.size(); i++) {
				Vector v = (Vector) vector.elementAt(i);
				for (int j = 0; j < v.size(); j++) {
					CTGridInfo info = (CTGridInfo) v.elementAt(j);
					Vector children = info.getChildren();
					for (int k = 0; k < children.size(); k++) {
						JRObjectResult token = (JRObjectResult) children.elementAt(k);
						countComponent(token);
					}
				}
			}
		} else if (obj instanceof DSContainer) {
			// Only tabular containers increase a type counter; the counter must already exist,
			// which init ensures by seeding it with zero.
			if (obj instanceof DSTabular) {
				int count = ((Integer) componentCounts.get("COM_TYPE_TABULAR")).intValue();
				count ++;
				componentCounts.put("COM_TYPE_TABULAR", new Integer(count));
				
			}
			List totalList = ((DSContainer) obj).getChildren();
			for (int i = 0; i < totalList.size(); i++) {
				JRObjectResult token1 = (JRObjectResult) totalList.get(i);
				countComponent(token1);
			}
		}
		
	}
	
	/**
	 * An unknown type gives 0 rather than failing.
	 */
	public int getCompCount(String type){
		if(componentCounts.containsKey(type))
			return ((Integer) componentCounts.get(type)).intValue();
		else
			return 0;
	}

	/**
	 * Depth-first count of a template tree into containerCount; children that are not report
	 * objects are skipped, and any failure is rethrown as a JDException.
	 */
	private void countObject(JetRptObject obj) throws JDException {
		containerCount++;
		try {
			if (obj instanceof JetContainable) {
				List list = ((JetContainable) obj).getChildren();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) instanceof JetRptObject) {
						countObject((JetRptObject) list.get(i));
					}
				}
			}
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private void put(Map maM, Map maT,
	    Object p, int uuid, String rstKey) {
	}

	/**
	 * Both maps live in the current exporter's runtime info under "objMap" and "tmpMap", so they
	 * change whenever exportReport installs a new exporter.
	 */
	private BidiHashMap getObjMap() {
		return ((BidiHashMap) exporter.getRuntimeInfo().get("objMap"));
	}
	private BidiHashMap getTmpMap() {
        return ((BidiHashMap) exporter.getRuntimeInfo().get("tmpMap"));
    }

	/**
	 * getRstObj looks up result keys in this map.
	 */
	Map getRstKeyMap() {
		return getObjMap().getKOMap();
	}

	public Map getRstObjMap() {
		return getObjMap().getOKMap();
	}
	
	public Map getTmplIdMap() {
        return getTmpMap().getKOMap();
    }

	public Map getTmplObjMap() {
        return getTmpMap().getOKMap();
    }
	
	/**
	 * A null key returns null without touching the exporter.
	 */
	public JRObjectResult getRstObj(String key) {
		if (key == null) {
			return null;
		} else {
		    return (JRObjectResult) getRstKeyMap().get(key);
        }
	}
	
	/**
	 * Resolves a result key to its template, or to null when the key is unknown.
	 */
	public JetRptObject getJetRptObject(String key) {
		JRObjectResult result = getRstObj(key);
		return result == null ? null : (JetRptObject) result.getTemplate();
	}
	
	/**
	 * Assumes the key is known; an unknown key ends in a NullPointerException.
	 */
	String getInstNameOf(String key) {
        return getJetRptObject(key).getInstName();
	}

	public synchronized int getCurPageNum() {
		return curPageNum;
	}
	public synchronized void setCurPageNum(int pageNum) {
		curPageNum = pageNum;
	}
	
	public int getZoom() {
		return zoom;
	}
	void setZoom(int zoom) {
		this.zoom = zoom;
	}
	public void setBrowserType(int type) {
		browserType = type;
	}
	public int getBrowserType() {
		return browserType;
	}
	
	public Search getSearch() {
		return search;
	}
	public void setSearch(Search s) {
		search = s;
	}

	public int getIe() {
		return ie;
	}
	
	public String getRptId() {
		return rptId;
	}	
	
	public void setRptId(String rptId) {
		this.rptId = rptId;
	}

	public String getRptSetId() {
		return rptSetId;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public String getPath() {
		return nodePath;
	}

	public void initGroupforExport () {
		groups.clear();
		expandItem.clear();
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean getLocked() {
		return locked;
	}
	
	public int getCurResolution() {
		return curResolution;
	}
	
	public int getDefResolution() {
		return defResolution;
	}
	
	public void setCurResolution(int cur) {
		curResolution = cur;
	}
	
	public void setDefResolution(int def) {
		defResolution = def;
	}

	public void setExpandCrosstabState(String vid, Boolean expand) {
		// vid is interned so that equal ids share one key string.
		exportReport.put(vid.intern(), expand);
	}

	public Hashtable getExpandCrosstabState() {
		return exportReport;
	}

	public void initCrosstabforExport() {
		exportReport.clear();
	}

	/**
	 * Stores the engine key and the template instance name together; getDrillPath reads both.
	 */
	public void setSelectedComp(String curObjKey, String curSizeKey) {
		gridInfos = curObjKey;
		gridSize = curSizeKey;
	}
	
	public String getSelectedComp() {
		return gridSize;
	}

	public String getCurEngineKey() {
		return gridInfos;
	}
	
	public void addDrillPath(String instName, DrillPathInfo info) {
		// Uses the info's own action code, so a non-null info is always appended.
		if (info != null) {
			addDrillPath(info.getActionOp(), instName, info);
		}
	}
	
	/**
	 * Appends the info when actionOp equals the info's own code and a null placeholder otherwise,
	 * so every call records exactly one step; the vector is created on first use.
	 */
	public void addDrillPath(int actionOp, String instName, DrillPathInfo info) {
		if (info == null) { return; }
		
		Vector vec = (Vector) drillPathMap.get(instName);
		if (vec == null) {
			vec = new Vector();
			drillPathMap.put(instName, vec);
		}
		if(actionOp == info.getActionOp()) {
			vec.add(info);
		} else {
			vec.add(null);
		}
	}
	
	/**
	 * When the report has exactly one filter component and it has no recorded steps, that
	 * component is selected and its initial drill info is registered; with zero or several filter
	 * components nothing happens.
	 */
	public void activateDrillPath() {
		try {
			String[] filters = service.getDHTMLDataInfo().getFilterComponents(rptSetId, rptId, null);
			if (filters != null && filters.length == 1) {
				//Register Drill path info
				Vector vec = (Vector) drillPathMap.get(filters[0]);
				if (vec == null || vec.size() == 0) {
					setSelectedComp(null, filters[0]);
					addDrillPath(filters[0], service.ds.getDrillPathInfo(rptSetId, rptId, null, filters[0]));
				}
			}
		} catch (JRScheduleException jex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, jex);
			}
		}
	}
	
	/**
	 * Clears the shared undo stack for every component, then the named component's steps and the
	 * current path.
	 */
	public void clearDrillPath(String instName) {
		undoStack.clear();
		Vector vec = (Vector) drillPathMap.get(instName);
		if (vec != null) {
			vec.clear();
		}
		if (currentPath != null) {
			currentPath.clear();
		}
		currentPath = null;
	}
	
	public boolean hasDrillPath(String instName) {
		Vector vec = (Vector) drillPathMap.get(instName);
		return vec != null && vec.size() > 0;
	}
	
	/**
	 * Moves the component's last step onto the undo stack. With no steps, info is added first and
	 * becomes the entry pushed; a component with no vector in the map uses a new vector that is
	 * not stored, so the map stays unchanged.
	 */
	public void undoDrillPath(String instName, DrillPathInfo info) {
		Vector vec = (Vector) drillPathMap.get(instName);
		if(vec == null){
			vec = new Vector();
		}
		if(vec.size() == 0){
			vec.add(info);
		}
		undoStack.push(vec.remove(vec.size() - 1));
	}
	
	/**
	 * Pops the shared undo stack onto the component's steps, so it needs a prior undo, because
	 * java.util.Stack.pop throws EmptyStackException when the stack is empty; a component with no
	 * vector pops nothing.
	 */
	public void redoDrillPath(String instName) {
		Vector vec = (Vector) drillPathMap.get(instName);
		if (vec != null) {
			vec.add(undoStack.pop());
		}
	}
	
	/**
	 * Links a sheet below this one, and the detail's head becomes this sheet's head, or this sheet
	 * when it is the top. Example: A.addDetail(B) sets B.head to A, and B.addDetail(C) then sets
	 * C.head to A as well. A previous detail of this sheet is replaced without being closed.
	 */
	public synchronized void addDetail(DHTMLRptSheet detail) {
		if(detail == null){
			return;
		}
		detail.head = head == null ? this : head;
		detail.master = this;
		this.detail = detail;
	}
	
	/**
	 * Rewrites head on this sheet and on every sheet below it.
	 */
	public synchronized void setHead(DHTMLRptSheet head) {
		DHTMLRptSheet detail = this;
		while (detail != null) {
			detail.head = head;
			detail = detail.detail;
		}
	}

	/**
	 * Closing the top sheet destroys it and promotes its detail to the new top; that sheet's
	 * master and head become null and the sheets below it point to it as head. The new top, or
	 * null, is returned. Closing a lower sheet destroys it and every sheet below it, and returns
	 * its master as the sheet to show.
	 */
	public synchronized DHTMLRptSheet close() {
		if (master == null) {
			if (detail == null) {
				head = null;
				destroy();
				return null;
			} else {
				DHTMLRptSheet newHead = detail;
				head = null;
				detail = null;
				newHead.master = null;
				newHead.head = null;
				if (newHead.detail != null) {
					newHead.detail.setHead(newHead);
				}
				destroy();
				return newHead;
			}
		}

		DHTMLRptSheet drp = this;
		DHTMLRptSheet newHead = master;
		// head is cleared for this sheet and every sheet below it before they are destroyed.
		setHead(null);
		
		// Each sheet is unlinked from its master before destroy() runs. The next detail is read
		// before destroy() clears it, so the walk reaches every sheet below this one.
		while (drp != null) {
			DHTMLRptSheet next = drp.detail;
			drp.master.detail = null;
			drp.master = null;
			drp.destroy();
			drp = next;
		}
		return newHead;
	}

	/**
	 * Requires a master; unlinks this sheet from it without destroying either sheet.
	 */
	synchronized void detachFromChain() {
		master.detail = null;
		master = null;
		head = null;
	}
	
	/**
	 * Always holds exactly one element, the path from getDrillPath.
	 */
	public synchronized List getLinkChain() {
		List list = new ArrayList();
		list.add(getDrillPath());
		return list;
	}

	private boolean isPopupDetailLink(){
		return rptSet != null && rptSet.popupDetailLink;
	}

	private boolean isShowMasterReport() {
		return session != null && session.showMasterReport;
	}

	ComponentDrillPath getCurrentPath() {
		return currentPath;
	}

	String getGridImageValue() {
		return gridImage;
	}

	void setGridColor(int[] grids) {
		gridColor = grids;
	}

	public ComponentDrillPath getDrillPath(){
		ComponentDrillPath drill = null;
		// With no selection recorded, the instance name of the last path is reused.
		if (gridSize == null && currentPath != null) {
			gridSize = currentPath.getInstName();
			
		}
		// gridImage follows the engine key, which isPageLayout later reads.
		if (gridInfos != null) {
			gridImage = gridInfos;
		}
		if (goToDetailMode) {
			drill = buildDetailPath();
		}
		
		// A chained sheet falls back to the link path when goto-detail mode gives nothing.
		// buildLinkPath never returns null, so the plain path below is built only for sheets
		// outside a chain.
		if ((drill == null || drill.isEmpty()) && (master != null || detail != null)) {
			drill = buildLinkPath();
		}
		// A plain path named after the selected component; failures while looking up its display
		// name are ignored.
		if (drill == null) {
			drill = new ComponentDrillPath(gridSize);
			if (gridSize != null) {
				try {
					setPathDisplay(drill, service.ds.getObjectByInstName(rptSetId, rptId, gridSize, gridInfos));
				} catch (Exception e) {}
			}
		}
		currentPath = drill;

		return drill;
	}
	
	/**
	 * Uses the template's display name, or a localized type name when that is empty; a null
	 * template leaves the path unchanged.
	 */
	void setPathDisplay(ComponentDrillPath path, JetRptObject template) {
		if (template != null) {
			String display = template.getDisplayName();
			if (display == null || display.length() == 0) {
				display = getTypeMessage(((DSTemplatible) template).getObjectType());
			}
			path.setDisplay(display);
		}
	}
	
	/**
	 * Maps the listed object type codes to message ids in the session's UI language; two codes
	 * share one message and any other type gives an empty string.
	 */
	String getTypeMessage(int objectType) {
		String type = null;
		PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(service.getDHTMLConfig().getUILanguage(sessionId, rptSetId));
		switch (objectType) {
		case 34:
			type = factory.getMessage("31011427");
			break;
		case 45:
			type = factory.getMessage("31011425");
			break;
		case 64:
			type = factory.getMessage("31011428");
			break;
		case 16385:
		case 262179:
			type = factory.getMessage("31011426");
			break;
		default:
			type = "";
			break;
		}
		return type;
	}

	/**
	 * Builds the goto navigation path (type 3), or null once this sheet is closed. It first climbs
	 * from this sheet through every sheet in goto-detail mode to the current report of its main
	 * report set. That root becomes the first node, and appendGotoPath adds one node per goto hop.
	 */
	private ComponentDrillPath buildDetailPath() {
		if (closed) {
			return null;
		}
		DHTMLRptSheet root = this;
		
		String rptSetId = this.rptSetId;
		String homePage = rptId;
		
		while (root.isGoToDetailMode()) {
			rptSetId = root.getRptSet().getMainRptSetId();
			homePage = service.getCurReportId(rptSetId);
			root = session.getDHTMLRptSet(rptSetId).getDHTMLRptSheet(homePage);
		}
	
		ComponentDrillPath drill = new ComponentDrillPath(gridSize == null ? rptId : gridSize);
		drill.setType(3);

		DrillPath path = new DrillPath("Root");
		DrillPathNode nod = new DrillPathNode(homePage, homePage);
		// The root node gets a changeGotoList link only when the root is another sheet, so the
		// active sheet does not link to itself.
		if (this != root) {
			nod.setLink("changeGotoList(\"" + URLEncoder.encode(root.getRptSetId()) + ","
					+ URLEncoder.encode(homePage) + "\")");
		}
		path.addNode(nod);
		drill.add(0, path);

		appendGotoPath(root, path);
		return drill;
	}
	/**
	 * 把从root开始的跳转链接依次追加到path。
	 * @param root
	 * @param path
	 */
	private void appendGotoPath(DHTMLRptSheet root, DrillPath path) {
		// Recursive: each sheet with a goto report adds a node with its goto text, without indent,
		// and recurses into the target sheet; the recursion ends at a sheet without a goto report.
		// A node is linked unless its target is this sheet.
		if (root != null && root.hasGotoReport()) {
			String gotoText = root.getGotoValue(false);
			String srcRptSetId = root.getGotoRptSetId();
			String srcRptId = root.getGotoRptId();
			String changeEvt = "changeGotoList(\"" + URLEncoder.encode(srcRptSetId) + ","
					+ URLEncoder.encode(srcRptId) + "\")";
			DrillPathNode nod = new DrillPathNode(gotoText, gotoText);
			path.addNode(nod);
			DHTMLRptSheet content = session.getDHTMLRptSet(srcRptSetId).getDHTMLRptSheet(srcRptId);
			if (content != this) {
				nod.setLink(changeEvt);
			}
			appendGotoPath(content, path);
		}
	}
	
	/**
	 * Builds a type-1 path for a component by replaying its recorded steps in order, skipping null
	 * placeholders; the type is set only when steps exist. Errors are logged and the partly built
	 * path is returned.
	 */
	private ComponentDrillPath buildDrillPath(String instName){
		ComponentDrillPath path = null;
		if (instName != null) {
			try {
				path = new ComponentDrillPath(instName);
				try {
					setPathDisplay(path, service.ds.getObjectByInstName(rptSetId, rptId, instName, gridInfos));
				} catch (Exception e) {
					
				}
				
				Vector vec = (Vector) drillPathMap.get(instName);
				if (vec != null && vec.size() > 0) {
					path.setType(1);
					DrillPathInfo info = null;
					for (int i = 0; i < vec.size(); i++) {
						info = (DrillPathInfo) vec.get(i);
						if (info != null) {
							applyDrillInfo(path, info);
						}
					}
				}
			} catch (Exception e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
			}
		}
		return path;
	}
	/**
	 * When applyDrillAction does not handle the code, the path is aligned with the info's levels.
	 * For each level i, the DrillPath with that panel name is created at i, moved to i, or, when
	 * it is already at i, has its current node advanced or updated. Levels beyond the info's count
	 * are then removed; e.g. levels [Year, Month] applied to Year, Month, Day drop Day.
	 */
	private void applyDrillInfo(ComponentDrillPath path, DrillPathInfo info) {
		String[] levels = info.getGroupPanelNames();
		String[] names = info.getGroupNames();
		String[] displays = info.getDisplayNames();
		if (!applyDrillAction(path, info)) {
			for (int i = 0; i < levels.length; i++) {
				if (displays[i] == null) {
					displays[i] = names[i];
				}
				DrillPath drill = path.getDrillPath(levels[i]);
				if (drill == null) {
					drill = new DrillPath(levels[i]);
					drill.addNode(names[i], displays[i]);
					path.add(i, drill);
				} else {
					// A level found at another index is only moved in this pass, and its node
					// values are not updated.
					if (path.indexOf(drill) != i) {
						path.add(i, path.remove(path.indexOf(drill)));
					} else {
						DrillPathNode node = drill.getCurrentNode();
						// A node is appended only when the current node's name differs, so
						// repeating a step updates the values in place.
						if (node == null || !names[i].equals(node.getName())) {
							node = drill.addNode(names[i], displays[i]);
						}
						node.setFullValue(getDrillComparer(info, i));
						node.setValue(getDrillValueString(info, i));
					}
				}
			}
			int levelCount = path.size();
			if (levelCount > levels.length) {
				for (int i = levelCount - 1; i >= levels.length; i--) {
					path.remove(i);
				}
			}
		}
	}
	/**
	 * Codes 26, 51 and 63 restructure the levels and count as handled. Code 102 trims nodes but
	 * returns false, so applyDrillInfo still runs its alignment loop afterwards; other codes are
	 * left to that loop alone.
	 */
	private boolean applyDrillAction(ComponentDrillPath path, DrillPathInfo info) {
		boolean handled = false;
		switch(info.getActionOp()) {
			case 26:
				insertDrillLevel(path, info);
				handled = true;
				break;
				
			case 51:
				swapDrillLevels(path, info);
				handled = true;
				break;
				
			case 63:
				removeDrillLevel(path, info);
				handled = true;
				break;
				
			case 102:
				trimDrillPath(path, info);
				break;
				
			default:
				break;
		}
		return handled;
	}
	
	/**
	 * Compares each level's current node name with the info's names and records up to two
	 * positions that differ, stopping the labelled block at the second difference. Those two
	 * levels are swapped, and their group names are swapped back so each name stays with its
	 * position.
	 */
	private void swapDrillLevels(ComponentDrillPath path, DrillPathInfo info) {
		String[] names = info.getGroupNames();
		int[] levels = new int[]{-1, -1}; // assuming only one swap
		int diffCount = 0;
		String name;
		strategy:
		{
			for (int i = 0; i < names.length; i++) {
				name = path.getDrillPath(i).getCurrentNode().getName();
				if (!names[i].equals(name)) {
					levels[diffCount++] = i;
				}
				if (diffCount > 1) {
					break strategy;
				}
			}
		}
		if (diffCount > 0) {
			DrillPath d1 = path.getDrillPath(levels[0]);
			DrillPath d2 = path.getDrillPath(levels[1]);
			
			path.setDrillPath(levels[1], d1);
			path.setDrillPath(levels[0], d2);
			String tmp = d1.getGroupName();
			d1.setGroupName(d2.getGroupName());
			d2.setGroupName(tmp);
		}
	}
	
	/**
	 * Inserts a new level at the first position whose current name differs from the info, or at
	 * the last name index when every compared name matches. It then renames the first
	 * levels.length levels after the info's panel names. Example: a path [A,B] with names [A,B,C]
	 * gives no mismatch, so C is inserted at index 2.
	 */
	private void insertDrillLevel(ComponentDrillPath path, DrillPathInfo info) {
		String[] levels = info.getGroupPanelNames();
		String[] names = info.getGroupNames();
		String[] displays = info.getDisplayNames();
		
		int pos = firstMismatchIndex(path, names);
		if (pos < 0) {
			pos = names.length - 1;
		}
		
		DrillPath drill = new DrillPath("");
		drill.addNode(names[pos], displays[pos]);
		path.add(pos, drill);
		for (int i = 0; i < levels.length; i++) {
			path.getDrillPath(i).setGroupName(levels[i]);
		}
	}
	
	/**
	 * Removes the first mismatching level, or the last level when none mismatch, then renames the
	 * levels that remain. Example: a path [A,B,C] with names [A,C] removes B.
	 */
	private void removeDrillLevel(ComponentDrillPath path, DrillPathInfo info) {
		String[] levels = info.getGroupPanelNames();
		String[] names = info.getGroupNames();
		int pos = firstMismatchIndex(path, names);
		if (pos < 0) {
			pos = path.size() - 1;
		}
		
		path.remove(pos);
		for (int i = 0; i < levels.length; i++) {
			path.getDrillPath(i).setGroupName(levels[i]);
		}
	}
	
	/**
	 * Finds the level and node to cut at, then removes nodes from the end until the count equals
	 * the matched node's index, so the matched node goes too. Example: 4 nodes with a match at
	 * index 2 leave nodes 0 and 1. A negative level index is logged and stops the trim.
	 */
	private void trimDrillPath(ComponentDrillPath path, DrillPathInfo info) {
		DrillPath drill = null;
		int pos = findDrillIndex(path, info);
		
		if (pos < 0) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 30940028);
			}
			return;
		}
		
		int pLevel = matchDrillLevel(pos, path.getDrillPath(pos), info);
		
		drill = path.getDrillPath(pos);
		if (drill != null) {
			while (pLevel < drill.size()) {
				drill.removeNode(drill.size() - 1);
			}
		}
	}
	
	/**
	 * Returns the first mismatching level. For code 102 with no mismatch it uses the first key
	 * from the action-value map's iterator, or gridColor[0] when that map is empty.
	 */
	private int findDrillIndex(ComponentDrillPath path, DrillPathInfo info) {
		int pos = firstMismatchIndex(path, info.getGroupNames());
		if (info.getActionOp() == 102 && pos < 0) {
			Map map = info.getActionValue();
			if (map != null && map.size() > 0) {
				pos = ((Integer) map.keySet().iterator().next()).intValue();
			} else {
				pos = gridColor[0];
			}
		}
		return pos;
	}
	
	/**
	 * Searches the level's nodes from last to first for one with the info's name at pos and the
	 * same value text, so the hit nearest the end wins; gridColor[1] is used when none match.
	 */
	private int matchDrillLevel(int pos, DrillPath drill, DrillPathInfo info) {
		int pLevel = -1;
		String[] names = info.getGroupNames();
		DrillPathNode node;
		String value;
		value = toValueString(getDrillComparer(info, pos));
		for (int i = drill.size() - 1; i >= 0; i--) {
			node = drill.getNode(i);
			if (matchesNode(node, names[pos], value)) {
				pLevel = i;
				break;
			}
		}
		if (pLevel < 0) {
			pLevel = gridColor[1];
		}
		return pLevel;
	}
	
	/**
	 * Returns the first index where the info's name differs from that level's current node name,
	 * or -1; names beyond the path's size are not compared. Example: path [A,B] with names [A,C,D]
	 * gives 1, and with [A,B,X] gives -1.
	 */
	private int firstMismatchIndex(ComponentDrillPath path, String[] names) {
		int pos = -1;
		String name;
		for (int i = 0; i < names.length; i++) {
			if (i < path.size()) {
				name = path.getDrillPath(i).getCurrentNode().getName();
				if (!names[i].equals(name)) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}
	
	/**
	 * The action-value map is keyed by Integer level index; both comparers and plain DbValues are
	 * turned into text with the sheet's encoding, and other types give null.
	 */
	private String getDrillValueString(DrillPathInfo info, int index) {
		String value = null;
		Map map = info.getActionValue();
		if (map != null && map.size() > 0) {
			Object obj = map.get(new Integer(index));
			if (obj instanceof DbValueComparer) {
				value = toValueString((DbValueComparer) obj);
			} else if (obj instanceof DbValue) {
				value = DataTools.parseValueToString((DbValue) obj, this.encoding);
			}
		}
		return value;
	}
	
	private String toValueString(DbValueComparer valueComp) {
		String value = null;
		if (valueComp != null) {
			value = DataTools.parseValueToString(valueComp.value, this.encoding);
		}
		return value;
	}
	
	/**
	 * Only comparers are returned; a plain DbValue at that index gives null.
	 */
	private DbValueComparer getDrillComparer(DrillPathInfo info, int index) {
		DbValueComparer drill = null;
		Map map = info.getActionValue();
		if (map != null && map.size() > 0) {
			Object obj = map.get(new Integer(index));
			if (obj instanceof DbValueComparer) {
				drill = (DbValueComparer) obj;
			}
		}
		return drill;
	}
	
	/**
	 * A null value matches only a node whose own value is null.
	 */
	private boolean matchesNode(DrillPathNode node, String name, String value) {
		boolean matches = false;
		if (node != null && name.equals(node.getName())) {
			if (value == null) {
				matches = (node.getValue() == null);
			} else {
				matches = value.equals(node.getValue());
			}
		}
		return matches;
	}

	/**
	 * Builds the master/detail breadcrumb (type 2). Sheets from the head down to this one get one
	 * node each, then this sheet gets an unlinked node, then the open sheets below it. Links call
	 * setActiveReport with the chain position; the head is skipped unless the session shows the
	 * master report, but the counter still advances so positions stay aligned. When this sheet is
	 * the top, the result is empty.
	 */
	private ComponentDrillPath buildLinkPath(){
		int count = 0;
		DrillPath path = null;
		ComponentDrillPath curPath = new ComponentDrillPath("", 2);
		DrillPathNode nod = null;
		boolean noMasterReport = head == null || head == this;
		DHTMLRptSheet root = noMasterReport ? this : head;
		DHTMLRptSheet cur = root;
		String linkValue = null;
		while (cur != this) {
			if(cur != head || isShowMasterReport()) {
				path = new DrillPath(cur.rptId);
				nod = new DrillPathNode(cur.rptId, cur.displayName);
				// Sheets above are linked only while this sheet is open and their own detail is
				// not closed.
				if (!closed && (cur.detail == null || (cur.detail != null && !cur.detail.closed))) {
					nod.setValue(cur.displayName);
					nod.setLink("setActiveReport(" + count + ")");
				}
				path.addNode(nod);
				if ((linkValue = cur.getLinkFieldValue()) != null) {
					// The link value goes in front of its sheet's node.
					path.addNode(0, new DrillPathNode(linkValue, linkValue));
				}
				curPath.add(path);
			}
			cur = cur.detail;
			count++;
		}
		if (!noMasterReport) {
			path = new DrillPath(rptId);
			path.addNode(new DrillPathNode(rptId, displayName));
			curPath.add(path);
			cur = detail;
			count++;
			// The walk below stops at the first closed detail.
			while(cur != null && cur.closed == false){
				if(cur != head || isShowMasterReport()) {
					path = new DrillPath(cur.rptId);
					nod = new DrillPathNode(cur.rptId, cur.displayName);
					nod.setValue(cur.displayName);
					nod.setLink("setActiveReport(" + count + ")");
					path.addNode(nod);
					if ((linkValue = cur.getLinkFieldValue()) != null) {
						path.addNode(0, new DrillPathNode(linkValue, linkValue));
					}
					curPath.add(path);
				}
				cur = cur.detail;
				count++;
			}
		}
		return curPath;
	}

	/**
	 * Returns 1 for the listed action codes and -1 for every other code.
	 */
	public int getDrillPathType(int actionOp) {
		int type = -1;
		switch(actionOp) {
			case 26:
			case 27:
			case 32:
			case 33:
			case 35:
			case 36:
			case 38:
			case 39:
			case 50:
			case 51:
			case 63:
			case 64:
			case 78:
			case 79:
			case 80:
			case 81:
			case 102:
				type = 1;
				break;
			default:
				type = -1;
				break;
		}
		return type;
	}

	/**
	 * Every node except the last in each level gets a drillBackTo(level, node) link; e.g. a level
	 * with 3 nodes links nodes 0 and 1. A path with no level longer than one node is marked type
	 * -1.
	 */
	private void setDrillBackLinks(ComponentDrillPath curPath) {
		DrillPath tempDrillPath = null;
		boolean hasLink = false;
		DrillPathNode node = null;
		for (int i = 0; i < curPath.size(); i++) {
			tempDrillPath = curPath.getDrillPath(i);
			if (tempDrillPath != null && tempDrillPath.size() > 1) {
				for (int j = 0; j < tempDrillPath.size() - 1; j++) {
					node = tempDrillPath.getNode(j);
					node.setLink("drillBackTo(" + i + ", " + j + ")");
					hasLink = true;
				}
			}
		}
		if (!hasLink) {
			curPath.setType(-1);
		}
	}

	public boolean hasMaster() {
		return master != null;
	}
	
	public boolean hasDetail() {
		return detail != null;
	}
	
	public DHTMLRptSheet master() {
		return master;
	}
	
	public DHTMLRptSheet detail() {
		return detail;
	}
	
	public DHTMLRptSheet head() {
		return head;
	}
	
	/**
	 * An explicit value from setLinkFieldValue wins and is cached; otherwise an existing cache is
	 * kept; otherwise the link column is read from the filter record and formatted with the
	 * sheet's encoding. Without a link column name the cache is returned as it is. A failed read
	 * is swallowed and leaves the cache null, so the next call tries again.
	 */
	public String getLinkFieldValue() {
		if (linkColumnName != null) {
			if (linkFieldValue != null) {
				linkValueCache = linkFieldValue;
			} else if (linkValueCache == null && filterRecord != null) {
				try {
					DbValue val = filterRecord.getCell(linkColumnName);
					linkValueCache = DataTools.parseValueToString(val, encoding);
				} catch (Exception e) {
				}
			}
		}
		return linkValueCache;
	}
	
	/**
	 * A new record drops both the cache and any explicit value, so the next read comes from the
	 * record.
	 */
	void setFilterRecord(JRecord record) {

		filterRecord = record;
		//重新设置records，需要重新获取Link Column Value。
		clearLinkValue();
		linkFieldValue = null;
	}

	void clearLinkValue() {
		linkValueCache = null;
	}

	/**
	 * An explicit value and a filter record exclude each other: setting one drops the other.
	 */
	public void setLinkFieldValue(String value) {
		linkFieldValue = value;
		filterRecord = null;
	}
	
	public void setLinkColumnName(String name) {
		linkColumnName = name;
	}

	public boolean isLink() {
		return link;
	}
	
	public void setLink(boolean isLinked) {
		link = isLinked;
	}

	/**
	 * Created lazily, once per sheet; getMDTarget keeps a second, separate instance.
	 */
	public Find getFind() {
		if (find == null) {
			find = new Find(getSessionId(), getRptSetId(), getRptId());
		}
		return find;
	}
	
	public Find getMDTarget() {
		if (mdTarget == null) {
			mdTarget = new Find(getSessionId(), getRptSetId(), getRptId());
		}
		return mdTarget;
	}
	
	public boolean getHeightLight() {
		return heightLight;
	}
	
	public void setHeightLight(boolean heightLight) {
		this.heightLight = heightLight;
	}
	
	/**
	 * A non-positive timeout disables expiry. Otherwise a destroyed sheet expires at once, and
	 * other sheets expire after more than reportTimeOut whole seconds since updateTimer; with 300,
	 * 300.9 s idle gives false and 301 s gives true.
	 */
	public boolean isTimeout() {
		if (reportTimeOut <= 0) {
			return false;
		}
		if (destroyed) {
			return true;
		}
		return (System.currentTimeMillis() - lastUpdate) / 1000 > reportTimeOut;
	}

	public void updateTimer() {
		lastUpdate = System.currentTimeMillis();
	}
	
	/**
	 * Only the ids "sort" and "filter" are stored; any other id reads null and its writes are
	 * ignored. dlgId must not be null.
	 */
	public Vector getDlgStatus(String dlgId) {
		if (dlgId.equals("sort")) {
			return sortState;
		} else if (dlgId.equals("filter")) {
			return filterState;
		}
		return null;
	}
	
	public void setDlgStatus(String dlgId, Vector value) {
		if (dlgId.equals("sort")) {
			sortState = value;
		} else if (dlgId.equals("filter")) {
			filterState = value;
		} else {
			return;
		}
	}
	
	/**
	 * With no instance name, scans the templates of the current export for the first one whose
	 * ancestors include a section object and returns that section's page, or null when none does.
	 * With a name, a result key is first turned into its template instance name and the object is
	 * then looked up; failures are logged and give null.
	 */
	public JetRptObject getPagePanel(String rptSetId, String rptId, String objInstName, String uuid) {
		JetRptObject obj = null;
		if (objInstName == null) {
			boolean found = false;
			JetRptObject mainComponent = null;
			JetRptObject component = null;
			Map idMap = getTmplIdMap();
			Iterator it = idMap.keySet().iterator();
			Object id;
			while (it.hasNext()) {
				id = it.next();
				component = (JetRptObject) idMap.get(id);
				mainComponent = component;
				while (mainComponent != null) {
					if (mainComponent instanceof JetRptSectionObject) {
						found = true;
						mainComponent = ((JetRptSectionObject) mainComponent).getPage();
						break;
					}
					mainComponent = (JetRptObject) mainComponent.getParent();
				}
				if (found) {
					break;
				}
			}
			obj = (JetRptObject) mainComponent;
		} else {
			try {
				JRObjectResult result = getRstObj(objInstName);
				if (result != null) {
					objInstName = result.getTemplate().getInstName();
				}
				obj = service.ds.getObjectByInstName(rptSetId, rptId, objInstName, uuid);
			} catch (Exception e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910068);
				}
			} 
		}
		return obj;
	}
	/**
	 * Walks up from each template until a JetRptReport is reached and returns the first success,
	 * or null; the map's iteration order decides which template is tried first.
	 */
	public JetRptReport getReportPanel() {
	    JetObject obj = null;
	    Map idMap = getTmplIdMap();
	    for (Iterator ite = idMap.keySet().iterator(); ite.hasNext();) {
	        obj = (JetObject)idMap.get(ite.next());
	        while (obj != null && !(obj instanceof JetRptReport)) {
	            obj = (JetObject)obj.getParent();
	        }
	        if (obj != null) {
	            break;
	        }
	    }
	    return (JetRptReport)obj;
	}

    public DHTMLWebAction getDhtmlWebAction() {
        return webAction;
    }

    public void setDhtmlWebAction(DHTMLWebAction webAction) {
        this.webAction = webAction;
    }
    public void setByteArrayContent(byte[] byteContent) {
        this.byteContent = byteContent;
    }
    public byte[] getByteArrayContent() {
        return byteContent;
    }
    public boolean isAdhoc(){
        return rptSet.isAdhoc;
    }
    /**
     * Reads the flag from rptSet on each call, while the rsd field keeps the value taken at
     * construction.
     */
    public boolean isRsd() {
        return rptSet.isRsd();
    }
    /**
     * Any page mode other than the first PAGEMODE entry counts as layout mode; the gridImage value
     * is passed as the object id.
     */
    public boolean isPageLayout() throws JRScheduleException {
        return !EnumerationConstant.PAGEMODE[0].equals(service.ds.getReport(rptSetId, rptId, getGridImageValue()).getPageMode());
    }

	/**
	 * Builds the browse tree for the crosstab that contains the given result at the given tree
	 * index. The tree is rebuilt when none exists or when the last root group has a value;
	 * otherwise the existing tree is kept. Each root group adds a branch to a fresh virtual root
	 * and is expanded by buildBranchNodes, and errors are logged.
	 */
	void loadBrowseInfo(String action, JRObjectResult pageResult, int gTreeIdx) {
		JetRptObject crossTab = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) pageResult.getTemplate(),
				new String[]{"SectionObject"});
		BrowseInfoNode cBpt = getBrowseCell(crossTab.getInstName(), gTreeIdx);
		try {
			//最终生成的仍是一个虚根节点,实际节点是虚根节点的孩子.
			BrowseInfo[] info = service.ds.getLogicRootGroup(rptSetId, rptId,
					action, crossTab.getInstName(), gTreeIdx);
			// only the last root group decides
			boolean hasValue = false;
			for (int i = 0; i < info.length; i++) {
				hasValue = info[i].getValue() != null;
			}
			if (cBpt == null || hasValue) {
				if (hasValue) {
					// The old tree is removed and cleared before the new root replaces it.
					removeBrowseNode(crossTab.getInstName(), gTreeIdx);
				}
				BrowseInfoNode newRoot = new BrowseInfoNode(0, null, null);
				browseNodes.put(browseKey(crossTab.getInstName(), gTreeIdx), newRoot);
				for (int i = 0; i < info.length; i++) {
					int[][] currentIndexes = info[i].getGroupNodeIndex();
					// Every column before the last counts as a leading column to drop when placing
					// nodes; e.g. a first row of length 3 gives 2.
					int dimen = currentIndexes[0].length - 1;
					String groupName = info[i].getGroupName();
					newRoot.addBranch(info[i].getBranchIndex(), groupName);
					buildBranchNodes(newRoot, action, crossTab.getInstName(), gTreeIdx, currentIndexes, info[i], dimen);
				}
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, null, e);
			}
		}
	}
	/**
	 * 统一分级树内部字段索引号的拼装位置位于此方法.
	 */
	private String browseKey(String componentId, int dimension) {
		// Example: component "CT" with index 2 gives the key "CT|gTreeIdx|2".
		return new StringBuffer(componentId).append("|gTreeIdx|").append(dimension).toString();
	}
	/**
	 * 
	 * @param node parent node; nothing is built when <code>null</code>
	 * @param linkIdx Link to Information 取得分叉节点的下属分级节点需要的索引信息\分叉(维)信息
	 * @param browseInfo Current Level Group Node from Engine
	 * @param maxDimension Index of Last Dimen in <code>linkIdx</code>
	 * @throws JRScheduleException
	 */
	private void buildBranchNodes(BrowseInfoNode node, String action,
	        String instName, int gTreeIdx, int[][] linkIdx, BrowseInfo browseInfo, int maxDimension)
			throws JRScheduleException {
		// node only gates the call; where a value is placed is decided by the indexes relative to
		// the registered root.
		if (node == null || browseInfo == null) {
			return;
		}
		
		//Index Infomation of Current Group Node
		int[][] currentIndexes = linkIdx;
		// The leading maxDimension columns are dropped from the indexes before the cell is found
		// or created under the root.
		BrowseInfoNode currentNode = setBrowseValue(getBrowseCell(instName, gTreeIdx), dropLeadingColumns(currentIndexes, maxDimension), browseInfo);

		// Each branch below the current group is added, and every value under it is expanded by
		// recursion, which ends where the engine returns no branches.
		BrowseInfo[] newBranches =
			service.ds.getGoDownBranches(rptSetId, rptId, action, instName, gTreeIdx, currentIndexes);
		BrowseInfo newBranch;
		for (int i = 0; i < newBranches.length; i++) {
			newBranch = newBranches[i];
			int branchIdx = newBranch.getBranchIndex();
			String branchGroupName = newBranch.getGroupName();
			currentNode.addBranch(branchIdx, branchGroupName);
			
			BrowseInfo[] subBranches =
			service.ds.getGoToValues(rptSetId, rptId, action, instName, gTreeIdx, currentIndexes, branchIdx);
			BrowseInfo subBranch;
			for (int j = 0; j < subBranches.length; j++) {
				subBranch = subBranches[j];
				buildBranchNodes(currentNode, action, instName, gTreeIdx, subBranch.getGroupNodeIndex(), subBranch, maxDimension);
			}
		}
	}
	/**
	 * Drop deprecated Dimension Indexing Information from <code>currentDim</code>.
	 * @param currentDim Dimension Indexing Information 
	 * @param droppedDim number of leading columns to drop.
	 */
	static int[][] dropLeadingColumns(int[][] currentDim, int droppedDim) {
		//只能前移.不可后移
		if (droppedDim == 0) {
			// With nothing to drop, the same array is returned without a copy.
			return currentDim;
		}
		// Only the two index rows are copied; e.g. {{1,2,3},{4,5,6}} with 1 dropped gives
		// {{2,3},{5,6}}.
		int[][] tD = new int[2][currentDim[0].length - droppedDim];
		for (int i = 0; i < tD[0].length; i++) {
			tD[0][i] = currentDim[0][i + droppedDim];
			tD[1][i] = currentDim[1][i + droppedDim];
		}
		return tD;
	}

	/**
	 * @param newNode new node value brought by <code>find</code>
	 * @param find indexing of current node at each dimen.
	 * @return new Node with value <code>newNode</code> inserted
	 */
	private BrowseInfoNode setBrowseValue(BrowseInfoNode browseCell, int[][] find, BrowseInfo newNode) {
		// Reuses an existing cell or creates the path of cells with getOrCreateNode, then stores
		// the engine's group info as the cell's value.
		BrowseInfoNode cell = findBrowseCell(browseCell, find);
		if (cell == null) {
			cell = browseCell.getOrCreateNode(find);
		}
		cell.setValue(newNode);
		return cell;
	}
	
	BrowseInfoNode getBrowseCell(String instName, int gTreeIdx) {
		return (BrowseInfoNode) browseNodes.get(browseKey(instName, gTreeIdx));
	}
	/**
	 * One entry per branch of the root, taking child 0 of each branch; an unknown tree gives an
	 * empty array.
	 */
	BrowseInfoNode[] getBrowseChildren(String instName, int gTreeIdx) {
		BrowseInfoNode node = getBrowseCell(instName, gTreeIdx);
		BrowseInfoNode[] browseInfo = new BrowseInfoNode[node == null ? 0 : node.size()];
		if (node != null) {
			Integer[] idxs = node.getBranchIndexes();
			for (int i = 0; i < idxs.length; i++) {
				browseInfo[i] = node.getChild(idxs[i].intValue(), 0);
			}
		}
		return browseInfo;
	}

	/**
	 * Resolves the browse path to a cell and walks its parents, filling values from the deepest
	 * position back to the first; an unresolved path leaves every entry null.
	 */
	DbValue[] getDbValues(BrowseInfoNode root, DHTMLAssembler.BrowseActionInfo browse) {
		int[][] groupIndexes = browse.getPath();
		DbValue[] gValues = new DbValue[groupIndexes[0].length];
		BrowseInfoNode currentNode = findBrowseCell(root, groupIndexes);
		for (int i = groupIndexes[0].length - 1; i >= 0; i--) {
			if (currentNode != null) {
				gValues[i] = ((BrowseInfo) currentNode.getValue()).getValue();
				currentNode = currentNode.getParent();
			}
		}
		return gValues;
	}

	/**
	 * The same walk, collecting group indexes; an unresolved path leaves zeros.
	 */
	int[] getGroupIndexes(BrowseInfoNode root, DHTMLAssembler.BrowseActionInfo browse) {
		int[][] groupIndexes = browse.getPath();
		int[] gIndexes = new int[groupIndexes[0].length];
		BrowseInfoNode currentNode = findBrowseCell(root, groupIndexes);
		for (int i = groupIndexes[0].length - 1; i >= 0; i--) {
			if (currentNode != null) {
				gIndexes[i] = ((BrowseInfo) currentNode.getValue()).getGroupIndex();
				currentNode = currentNode.getParent();
			}
		}
		return gIndexes;
	}

	/**
	 * Each step uses the pair (find[0][i], find[1][i]) as branch and child index, and the search
	 * returns null as soon as a step is missing; an empty find returns the start cell.
	 */
	private BrowseInfoNode findBrowseCell(BrowseInfoNode browseCell, int[][] find) {
		BrowseInfoNode cell = browseCell;
		for (int i = 0; i < find[0].length; i++) {
			cell = cell.getChild(find[0][i], find[1][i]);
			if (cell == null) {
				break;
			}
		}
		return cell;
	}
	
	void clearBrowseNodes() {
		browseNodes.clear();
	}
	
	void removeBrowseNode(String instName, int gTreeIdx) {
		// The removed tree is also cleared.
		BrowseInfoNode bpt = (BrowseInfoNode) browseNodes.remove(browseKey(instName, gTreeIdx));
		if (bpt != null) {
			bpt.clear();
		}
	}

	public boolean isUsedToolbar(String id){
	    return usedToolbars.get(id) != null;
	}
    public void setUsedToolbar(String id, boolean added){
        if (added) {
            usedToolbars.put(id, "true");
        } else {
            usedToolbars.remove(id);
        }
    }

	/**
	 * First and previous need the current page to be above 1.
	 */
	public boolean canDoFirstPage() {
	    return curPageNum > 1;
	}
	
	public boolean canDoPreviousPage() {
	    return curPageNum > 1;
	}
	/**
	 * Next and last need a positive current page and either a known total above it or an unknown
	 * total (-1); e.g. page 3 with -1 gives true, page 5 of 5 gives false.
	 */
	public boolean canDoNextPage() {
	    return curPageNum > 0 && (curPageNum < totalPageNum || totalPageNum == -1);
	}
	public boolean canDoLastPage() {
	    return curPageNum > 0 && (curPageNum < totalPageNum || totalPageNum == -1);
	}

    public String getStyle() {
        return style;
    }
    
    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isOldReport() {
        return oldReport;
    }

    public void setOldReport(boolean oldReport) {
        this.oldReport = oldReport;
    }

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public boolean isLogicPage() {
		return logicPage;
	}

	public void setLogicPage(boolean logicPage) {
		this.logicPage = logicPage;
	}
	
	/**
	 * setCacheMap empties the old map in place before replacing it.
	 */
	private Map cacheMap = new Hashtable();
	
	Map getCacheMap() {
		return cacheMap;
	}
	
	void setCacheMap(Map cacheMap) {
		this.clearCacheMap();
		this.cacheMap = cacheMap;
	}
	
	void clearCacheMap() {
		this.cacheMap.clear();
	}
	
	public boolean isOnCacheAction() {
		return onCacheAction;
	}

	public void setOnCacheAction(boolean onCacheAction) {
		this.onCacheAction = onCacheAction;
	}

	public int getEngineRes() {
		return engineRes;
	}

	DHTMLRptSet getRptSet() {
		return rptSet;
	}
	
	DHTMLSession getSession() {
		return session;
	}

	public String getGridImagePath() {
		return gridImagePath;
	}

	public void setGridImagePath(String gridImagePath) {
		this.gridImagePath = gridImagePath;
	}

	public Hashtable getUsedToolbars() {
		return usedToolbars;
	}

	public void setUsedToolbars(Hashtable usedToolbars) {
		this.usedToolbars = usedToolbars;
	}
	
	public boolean isFinishPipeline() {
		return finishPipeline;
	}

	public void setFinishPipeline(boolean finishPipeline) {
		this.finishPipeline = finishPipeline;
	}

	public boolean isGoToDetailMode() {
		return goToDetailMode;
	}

	public void setGoToDetailMode(boolean goToDetailMode) {
		this.goToDetailMode = goToDetailMode;
	}

	public int getPipelineThreatId() {
		return pipelineThreatId;
	}

	public void setPipelineThreatId(int pipelineThreatId) {
		this.pipelineThreatId = pipelineThreatId;
	}

	public String getGotoRptSetId() {
		return gotoRptSetId;
	}

	public void setGotoRptSetId(String gotoRptSetId) {
		this.gotoRptSetId = gotoRptSetId;
	}

	public String getGotoRptId() {
		return gotoRptId;
	}

	public void setGotoRptId(String gotoRptId) {
		this.gotoRptId = gotoRptId;
	}

	public boolean hasGotoReport() {
		return hasGotoReport;
	}

	public void setHasGotoReport(boolean hasGotoReport) {
		this.hasGotoReport = hasGotoReport;
	}

	public String getGotoValue() {
		return getGotoValue(true);
	}

	/**
	 * Adds three non-breaking spaces per indent level; e.g. gotoIndent 2 puts six &nbsp; entities
	 * before the value. appendGotoPath passes false to get the bare text.
	 */
	public String getGotoValue(boolean withIndent) {
		String Indent = "";
		if (withIndent) {
			for (int i = 0; i < gotoIndent; i++) {
				Indent += "&nbsp;&nbsp;&nbsp;";
			}
		}
		return Indent + gotoValue;
	}

	public void setGotoValue(String gotoValue) {
		this.gotoValue = gotoValue;
	}
	public void setGotoIndent(int indent) {
		gotoIndent = indent;
	}
	
	public int getGotoIndent() {
		return gotoIndent;
	}
	public boolean isOnDemandMode() {
		return onDemandMode;
	}
	public void setOnDemandMode(boolean onDemandMode) {
		this.onDemandMode = onDemandMode;
	}
	/**
	 * Returns the current page; a stopped engine is logged and gives null.
	 */
	public DSPage getDsPage(Communicator comm) throws JDException {
		DSPage page = null;
		try {
			page = getDSPage(comm, curPageNum);
		} catch (JRStopEngineException ex) {
			if (JDLog.isError(3)) {
	            JDLog.error(3, ex);
	        }
		}
		return page;
	}
	/**能否使用刷新报表数据功能
	 * @return 要刷新的报表是否可以使用刷新报表数据功能
	 */
	public boolean isEnableRefreshReportDataFunction(){
		return enableRefresh;
	}

	/**控制报表是否可以使用刷新报表数据功能
	 * @param enableRefresh 要刷新的报表是否可以使用刷新报表数据功能
	 */
	public void setEnableRefreshReportDataFunction(boolean enableRefresh){
		this.enableRefresh = enableRefresh;
	}
	/**当前报表是否是自动刷新
	 * @return 当前报表是否是自动刷新
	 */
	public boolean isAutoRefreshReportDataMode(){
		return autoRefresh;
	}
	
	/**控制当前报表是否是自动刷新
	 * @param autoRefresh 当前报表是否是自动刷新
	 */
	public void setAutoRefreshReportDataMode(boolean autoRefresh){
		this.autoRefresh = autoRefresh;
	}
	/**取得当前报表自动刷新的间隔时长
	 * @return 当前报表自动刷新的间隔时长，单位是毫秒
	 */
	public int getAutoRefreshReportIntervalTimeMs(){
		return refreshIntervalMs;
	}
	/**设置当前报表自动刷新的间隔时长
	 * @param refreshIntervalMs 当前报表自动刷新的间隔时长，单位是毫秒
	 */
	public void setAutoRefreshReportIntervalTimeMs(int refreshIntervalMs){
		this.refreshIntervalMs = refreshIntervalMs;
	}
	/**
	 * Turns the refresh function off, turns auto mode on and sets a five-minute interval.
	 */
	private void initAutoRefresh() {
		this.setEnableRefreshReportDataFunction(false);
		this.setAutoRefreshReportDataMode(true);
		this.setAutoRefreshReportIntervalTimeMs(1000 * 60 * 5);
	}
	public void registerConfirmDialog(ConfirmDialog win){
		this.confirmDialog = win;
	}
	/**
	 * Returns the registered dialog without removing it.
	 */
	public ConfirmDialog ungisterConfirmDialog(){
		return this.confirmDialog;
	}
	/**
	 * One cached operation: its op code and its parameter table.
	 */
	class Action implements IActionParameter {

		private int opCode;
		private Hashtable params;
		private String extra;
		Action(int opCode, Hashtable param) {
			this.opCode = opCode;
			this.params = param;
		}
		public int getOp() {
			return opCode;
		}
		/* (non-Javadoc)
		 * @see jet.rptservice.api.IActionParameter#getParams()
		 */
		public Hashtable getParams() {
			return params;
		}
	}

	/**
	 * Batches cached actions that share one engine key into a single request; getOp always returns
	 * 0.
	 */
	class CombindedAction implements IActionParameter {
		private Stack subActions;
		private String engineKey;

		/**
		 * The first non-null key is stored and later null keys are ignored; a different non-null
		 * key throws a plain Exception. Example: "k1", then null, then "k1" pass, while "k1" then
		 * "k2" throws.
		 */
		public void setEngineKey(String engineKey) throws Exception {
			if (engineKey != null && this.engineKey == null) {
				this.engineKey = engineKey;
			} else if ((this.engineKey == null || engineKey != null) && this.engineKey != null) {
				if (engineKey != null && !this.engineKey.equals(engineKey)) {
					throw new Exception();
				}
			}
		}

		public int getOp() {
			return 0;
		}
		/**
		 * 返回合并后的参数，并清空已缓存的子动作。
		 */
		public Hashtable getParams() {
			Hashtable combParams = new Hashtable();
			combParams.put("rpt_set_id", getRptSetId());
			combParams.put("rpt_name", getRptId());
			// engine_keyword is added only when some action supplied a key.
			if (engineKey != null) {
				combParams.put("engine_keyword", engineKey);
			}
			combParams.put("sub_action_params", subActions);
			subActions = null;
			engineKey = null;
			return combParams;
		}
		public void push(Action action) {
			if (subActions == null) {
				subActions = new Stack();
			}
			subActions.push(action);
		}
		public int size(){
			return subActions == null ? 0 : subActions.size();
		}
	}
	private CombindedAction cacheAction;
	/**
	 * Creates the batch on first use. The key check runs before the push, so an action with a
	 * conflicting key throws and is not queued; parameters must not be null.
	 */
	public CombindedAction putCacheAction(int opCode, Hashtable parameters) throws Exception {
		Action action = new Action(opCode, parameters);
		if (cacheAction == null) {
			cacheAction = new CombindedAction();
		}
		cacheAction.setEngineKey((String) parameters.get("engine_keyword"));
		cacheAction.push(action);
		return cacheAction;
	}
	/**
	 * True while the batch holds at least one action; getParams empties the batch.
	 */
	public boolean have_cache_actions() {
		return cacheAction != null && cacheAction.size() > 0;
	}
	/**
	 * Needs an existing batch, so check have_cache_actions first.
	 */
	public Hashtable getCacheActionParameter() {
		return cacheAction.getParams();
	}
}
