/*
 * Drives the editor for field condition formats on a report component. Construction resolves the
 * subreport key, browser locale and a column table, and process handles the cancel, edit and ok
 * requests from the page. initColumns first fills nameInfoMap from the data source's DisplayName
 * objects; toMappingName and getSqlType then read that map, so the cache must be filled before
 * columns are built. Each column row carries an id, display name, SQL type and input format, and
 * the column for the edited field is renamed and moved to the top. Value picking goes through a
 * SelectValuesDlg fed by FieldConditionFormatValuesProvider.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDBField;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DisplayNames;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.pro.FilterTools;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Resource;
import jet.web.dhtml.scene.filter.Tools;
import jet.webreport.service.DataKit;

public class FieldConditionFormatEditor extends Editor {
	private String[][] columnList;
    private String sessionId;
    private String rptSetId;
    private String rptName;
    private DHTMLClientService clientService;
    private String componentName;
    private String dsId;
    private String subReportKey;
    private Locale locale;
    private String dataSetName;
    private String mappingName;
    private Map nameInfoMap = new HashMap();
    private IExpression cfExpression = null;
    private String encoding;
    private JetRptReport report;
  
    /**
     * Builds the editor from explicit identifiers. Unlike the Event constructor, it leaves
     * encoding null and neither evaluates the basic UI mode nor calls init_conditions.
     */
    public FieldConditionFormatEditor(UISceneContainer isc, String sessionId, String rptSetId, String rptName, String componentName, String dsId,String dataSetName,String mappingName) throws JRScheduleException {
    	super(isc);
    	this.sessionId = sessionId;
        this.rptName = rptName;
        this.rptSetId = rptSetId;
        this.componentName = componentName;
        DHTMLRptSheet rptSheet=DHTMLService.getInstance().getDHTMLRptSheet(sessionId, rptSetId, rptName) ;
        report = rptSheet.getReportPanel();
        this.dataSetName = dataSetName;
        this.mappingName = mappingName;
        this.dsId = dsId;
        this.clientService = DHTMLServiceFactory.getDHTMLClientService();
        initColumns();
        setMsgFactory( WebActLogic.getMsgFactory( isc.getSessionId(), rptSetId, DHTMLServiceFactory.getDHTMLClientService() ));
    }
    
/**
 * Takes the session, report set and sheet objects plus the component, data source, dataset and
 * mapping names from event parameters; the sheet also supplies the encoding later handed to the
 * values provider.
 */
public FieldConditionFormatEditor(UISceneContainer isc, Event e) throws Exception {
    	super(isc);
    	DHTMLSession session=(DHTMLSession)e.getParameter("session");
    	DHTMLRptSet rptSet=(DHTMLRptSet)e.getParameter("rptset");
    	DHTMLRptSheet rptSheet=(DHTMLRptSheet)e.getParameter("rptsheet");
    	encoding=rptSheet.encoding;
    	this.sessionId = session.getSessionId();
        this.rptSetId = rptSet.getRptSetId();
        this.rptName = rptSheet.getRptId();
        this.report = rptSheet.getReportPanel();
        this.componentName = (String)e.getParameter("inst_name");       
        this.dsId = (String)e.getParameter("dsid");
        this.clientService = DHTMLServiceFactory.getDHTMLClientService();
        this.dataSetName = (String)e.getParameter("datasetcomp");
        this.mappingName = (String)e.getParameter("mappingName");
        initColumns();
        // 1 selects the basic filter UI mode
        if( FilterTools.evaluate_filter_ui_mode( null ) == 1 )
    		setBasicMode(true);
        init_conditions( null );
        setMsgFactory( WebActLogic.getMsgFactory( isc.getSessionId(), rptSetId, DHTMLServiceFactory.getDHTMLClientService() ));
    }
    
    /**
     * Looks up the message factory for this session and report set on each call instead of reusing
     * the one passed to setMsgFactory.
     */
    private String getMessage(String key)
	{
		return WebActLogic.getMsgFactory( sessionId, rptSetId, clientService ).getMessage(key); 
	}

	/**
	 * Translates the column to its mapping name before asking the data info for the display
	 * pattern, so callers may pass the condition-format column key.
	 */
	public String getDisplayFormat(String columnName) throws JRScheduleException {
        String displayPattern;
		columnName = toMappingName(columnName);
        
        displayPattern = clientService.getDHTMLDataInfo().getDisplayPattern(sessionId, rptSetId, rptName, subReportKey, componentName, columnName,false,locale);
       
        return displayPattern;
    }

    /**
     * The condition itself becomes the dialog's listener, and its operator type string must parse
     * as an integer or NumberFormatException is thrown.
     */
    public UIScene createSelectValueDialogScene(UISceneContainer isc, Condition condition) throws Exception {
    	DHTMLService.getInstance();
        ValuesProvider valuesProvider = new FieldConditionFormatValuesProvider(rptSetId, condition.getColumn(),
        		getNameInfo( condition.getColumn() ), condition.getColumnInputFormat(), this,rptName,componentName,subReportKey,locale,encoding,report);
        return new SelectValuesDlg(isc, valuesProvider, condition, Integer.parseInt(condition.get_operate_typeStr()));
    }
 
    public Hashtable process(Event e) throws Exception
	{
		Hashtable params = new Hashtable();
		String type = (String)e.getParameter("type");
		// Cancel restores the conditions from the snapshot taken by the last "edit", when one
		// exists, and clears the focused condition in normal mode.
		if(type.equals("cancel")){
        	if(this.cfExpression != null) {
    		    init_conditions(cfExpression);
    		    if(!isBasicMode())
    		        getNormalModeEditor().setFocusCondition(null); 
    		}
        	params.put("targeturi", "scene/cffilter/action/on_cancel.jsp" );
        	return params;
		}else if(type.equals("edit")){
			// Snapshot of the current conditions, kept so that a later cancel can roll back to it.
			cfExpression = toIExpression();
			return getResult();
		}
    
    	else if(type.equals("ok"))
		{
    		//validate all conditions
			Hashtable conditionErr = checkWholeAvailable();
			if(conditionErr != null){
				return conditionErr;
			}
			
			params.put("sceneid", getId() );
			params.put("sqlStatement", this.getSqlStatement() );
			params.put("targeturi", "scene/cffilter/action/on_ok.jsp" );			
		}
		else
			return super.process(e);		
		return params;
	}
   
    public Hashtable getResult() {
        Hashtable re = new Hashtable();
        re.put("editor", this.toHashtable());        
        re.put("sceneid", getId());
        re.put("targeturi", "scene/cffilter/ui/edit.jsp");
        return re;
    }


    private void initColumns() throws JRScheduleException {
        // Resolves the subreport key for the data source, then the browser locale, before any
        // lookup that needs them.
        subReportKey = DToolkit.getSubReportKey(((DHTMLService)clientService).getDHTMLRptSheet(sessionId, rptSetId, rptName), dsId);
        DHTMLService dhtmlService=DHTMLService.getInstance();
        dhtmlService.getDHTMLDataInfo();
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        locale = session.getBrowserLocale();
        String[][] colNames = dhtmlService.getDHTMLDataInfo().getColNamesForConditionFormat(rptSetId, rptName, subReportKey, componentName);
        //cache columns's displayNames
        DisplayName[] displayNames = DHTMLService.getInstance().ds.getColNamesForConditionFormat(rptSetId, rptName, subReportKey ,componentName);
        this.cacheDisplayNames(displayNames);

        // With no columns the table is an empty array rather than null, so later loops such as
        // getColumnTree run zero times.
        if (colNames == null) {
            this.columnList = new String[0][];
            return;
        }
        String[][] columnList = new String[colNames.length][4];
        RptToolkit.getDatasetIdByComName(dhtmlService.ds, rptSetId, rptName, subReportKey, componentName);
        
        String format = null;
        
        for (int i = 0; colNames != null && i < colNames.length; i++) {
            String colName = colNames[i][0];
            int sqlType = getSqlType(colName); 
            // Format precedence: the data info's input pattern comes first, is replaced by the
            // field's own Format property when that is non-empty, and falls back to the SQL type's
            // default when both are empty.
            format = dhtmlService.getDHTMLDataInfo().getInputPattern(sessionId, rptSetId, rptName, subReportKey, componentName, toMappingName(colName),false,session.getBrowserLocale());  
            JetRptReport  dlgReport=DataKit.getJetRptReport(DHTMLService.getInstance().ds, rptSetId, rptName, subReportKey);
            boolean isSql=dhtmlService.ds.isBaseOnBusinessLogic(rptSetId, rptName, subReportKey, dataSetName);
            JetRptDBField field=null;
            // A lookup failure leaves field null, so the input pattern is kept.
            try{
            field=DataKit.getJetRptDBField(DHTMLService.getInstance().ds, rptSetId, rptName, subReportKey, dataSetName, dlgReport, colName, isSql);
            }catch(Exception EE){}
            if (field!=null){
            	String fieldFormat=(String)field.getPropertyByName("Format").getObject();
            	if(fieldFormat != null && !fieldFormat.equals(""))
            		format=fieldFormat;
            }
            if(format == null || format.equals("")){
                format = BCFilterScene.getDefaultInputFormat(sqlType);
            }
            // Row layout: 0 is the column id, 1 the display name, 2 the SQL type as text (-1 when
            // no DisplayName is cached), and 3 the input format.
            columnList[i][0] = colNames[i][0];
            columnList[i][1] = colNames[i][1];
            columnList[i][2] = "" + sqlType;
            columnList[i][3] = format;

            //change display name when current field 
            if(toMappingName(colName).equalsIgnoreCase(mappingName)){
            	columnList[i][1] = "Current Field";
            	//put that column to first/top!
            	if(i != 0){
            		String[] tmp = columnList[i];
            		columnList[i] = columnList[0];
            		columnList[0] = tmp;
            	}
            }
        }
        this.columnList = columnList;
    }
    
    //if the column comes from BusinessLogic, return its blColumnName; currently unused.
    private String toBlColumnName( String column )
    {
    	DisplayName name = (DisplayName)nameInfoMap.get( column );
    	if( (name != null) && (name.isFromBl())){
    		column = name.getBlColumnName();
    	}    		  
    	return column;
    }
    
    /**
     * Returns the DisplayName's mapping name only when its condition-format string is non-empty.
     * When that string is empty, or the column is not cached, the input comes back unchanged.
     */
    private String toMappingName( String column )
    {
    	DisplayName name = (DisplayName)nameInfoMap.get( column );
    	if ((name != null) && hasCFStr( name ))
    		column = name.getMappingName();
    	return column;
    }
    
    /**
     * Keys each DisplayName by DisplayNames.getConditionFormatColumn; a repeated key keeps the
     * later entry, and a null array throws NullPointerException.
     */
    private void cacheDisplayNames( DisplayName[] names )
    {
    	for( int i = 0;i != names.length;i++ )
    	{
            String key = DisplayNames.getConditionFormatColumn( names[ i ] );            
            DisplayName name = (DisplayName)names[ i ];            
            nameInfoMap.put( key, name );
        }
    }
    
    /**
     * -1 marks a column with no cached DisplayName.
     */
    private int getSqlType( String column )
    {
    	DisplayName name = (DisplayName)nameInfoMap.get( column );
    	if( name != null )
    		return name.getSqlType();
    	return -1;      	    
    }
    
    private boolean hasCFStr( DisplayName name )
    {
    	return ( name.getCFStr() != null ) && ( !name.getCFStr().equals("") );
    }

    public void setColumnList(String[][] columnList) {
        this.columnList = columnList;
    }

    /**
     * Returns the same six operator codes, 4 to 9, whatever the SQL type, with the comparison
     * symbols HTML-escaped for the page.
     */
    public String[][] getOperates(int sqlType) {
        String[][] operate = new String[][] {{"4", "="}, {"5", "&gt;"}, {"6", "&gt;="}, {"7", "&lt;"}, 
                {"8", "&lt;="}, {"9", "!="}};
        return operate;

    }

    public String[][] getColumnList() {
        return this.columnList;
    }

    public IExpressionFactory getIExpressionFactory() throws Exception{
        return ExpressionFactoryCreator.getIExpressionFactory();
    }

	public String[] getRealAndDisplayValueByInput(String column, String displayValue) throws ParseException , JRScheduleException , Exception {
		return null;
	}
	
	/**
	 * Unlike initColumns, this takes the pattern only from the field's Format property or the SQL
	 * type default, and a failure in the field lookup propagates. The result pairs the unchanged
	 * real value with its formatted display value.
	 */
	public String[] getRealAndDisplayValueByRealValue(String column, String realValue) throws ParseException, JRScheduleException , Exception {
		
		String resourcePattern="";
    
      RptToolkit.getDatasetIdByComName(((DHTMLService)clientService).ds, rptSetId, rptName, subReportKey, componentName);
      int sqlType=getSqlType(column);
      JetRptReport  dlgReport=DataKit.getJetRptReport(DHTMLService.getInstance().ds, rptSetId, rptName, subReportKey);
      boolean isSql=DHTMLService.getInstance().ds.isBaseOnBusinessLogic(rptSetId, rptName, subReportKey, dataSetName);
      JetRptDBField field=DataKit.getJetRptDBField(DHTMLService.getInstance().ds, rptSetId, rptName, subReportKey, dataSetName, dlgReport, column, isSql);
      if (field!=null){
      	resourcePattern=(String)field.getPropertyByName("Format").getObject();
      }
      if(resourcePattern == null || resourcePattern.equals("")){
          resourcePattern = BCFilterScene.getDefaultInputFormat(sqlType);
      }
      String displayValue=clientService.getDHTMLDataInfo().getDisplayValueByReal(sessionId, rptSetId, rptName, subReportKey,dataSetName, column, resourcePattern, realValue, locale,false);
      return new String[]{realValue,displayValue}; 
	   
	}


	public int getResourceNameType() {
		return 1;
	}

	/**
	 * The comparison ignores case: PageNumber and UserName return 2, and every other column
	 * returns 0.
	 */
	public int getResourceType(String columnName) throws JRScheduleException {
		if( columnName.equalsIgnoreCase("PageNumber")  || columnName.equalsIgnoreCase("UserName") )
			return 2;
		return 0;
	}

	public void myDestroy() {
	}

	public void update() {
	}
	
	public boolean isStepCheck()
	{
		return true;
	}
	
	public Locale getLocale()
	{
		return this.locale;
	}
		
	public String getCompoentName()
	{
		return this.componentName;
	}
	
	public String getSubReportKey()
	{
		return this.subReportKey;
	}
	
	public String getRptName()
	{
		return this.rptName;
	}
	
	public String getRptSetId()
	{
		return this.rptSetId;
	}
	
	public String getDataSetName()
	{
		return this.dataSetName;
	}
	
	public String getSessionID()
	{
		return this.sessionId;
	}
	
	public DisplayName getNameInfo( String column )
	{
		DisplayName nameInfo = (DisplayName)nameInfoMap.get( column );		
		return nameInfo;		
	}
	
	/**
	 * Wraps each column row in a Resource of type 4, with the SQL type parsed back from row
	 * element 2. It attaches the cached DisplayName and its node when known, then lets
	 * Tools.reBuildTreeFromConditionFormat reshape the flat list.
	 */
	public Resource getColumnTree() 
	{
		Resource root = new Resource();		
		for (int i = 0; i < columnList.length; i++) 
		{
			Resource column = new Resource();
			column.setId(columnList[i][0]);
			column.setDisplayName(columnList[i][1]);
			column.setSqlType(Integer.parseInt(columnList[i][2]));
			column.setInputFormat(columnList[i][3]);
			column.setResourceType(4);
			DisplayName nameInfo = getNameInfo( columnList[i][0] );
			column.setBLNode( nameInfo != null ? nameInfo.getNode() : null );
			column.set_DisplayName( nameInfo );
			root.addChild(column);
		}
		return Tools.reBuildTreeFromConditionFormat( root );		
	}
	
	public boolean hasV()
	{
		return false;
	}
	
	    /**
	     * Keeps rows whose first element, an operator code, is 4 to 9, the same set getOperates
	     * offers; a code that is not an integer throws NumberFormatException.
	     */
	    public String[][] filterOperates(String[][] operates)
	    {
	        List v = new LinkedList();
	        for (int i = 0; i < operates.length; i++) 
	        {
	            String op = operates[i][0];
	            int sqlType =Integer.parseInt(op);
	            // keep only the comparison operates offered by getOperates
	            switch (sqlType)
	            {
	                case 4: 
	                case 5: 
	                case 6:
	                case 7: 
	                case 8:
	                case 9: {
	                    v.add(operates[i]);
	                    break;
	                }
	                default: break;
	            }        
	        }
	        // Input order is preserved, and no match yields an empty array.
	        return (String[][])v.toArray(new String[0][]);
	    }


}
