/*
 * Finds report objects on the rendered pages of one report sheet and moves a current hit forward
 * or backward through them, page by page. One `find` steps through objects that share the current
 * target's template instance name. The other `find` collects visible fields whose text or value
 * satisfies a `Search` and moves among them. After returning FINISHED once at an end, that `find`
 * wraps around the report on the next call. Both keep shared state: `targets` holds the hits on
 * page `targetPageNum` in page order, `targetObj` is the current hit and `wrapAnchor` remembers
 * where the end was reported. Pages are fetched through `DHTMLService` using the report, sheet and
 * key given at construction.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFieldTemplate;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptSystemField;

public class Find {
    public int after_search_action = -1;
    /**
     * Status codes returned by both find methods: SUSSES means a new hit was selected, FAIL means
     * nothing matched anywhere, FINISHED means an end of the report was reached, INVALID means
     * there is no target or no search text.
     */
    public static final int SUSSES = 1;
    public static final int FAIL = 2;
    public static final int FINISHED = 3;
    public static final int INVALID = 4;
    private boolean highLightAll = false;
    /**
     * Hits on page targetPageNum in page order; the position of targetObj in this vector decides
     * which hit comes next or before.
     */
    Vector targets=new Vector();
    JRObjectResult targetObj=null;
    int targetPageNum=0;
    Search search;
    /**
     * The hit at which FINISHED was last reported; if the next search starts from that same hit,
     * it wraps to the other end instead of stopping again. Every SUSSES result clears it.
     */
    JRObjectResult wrapAnchor=null;
    private String reportName=null;
    private String sheetName=null;
    private String sheetKey=null;
    
    /**
     * The three keys are stored and used for every sheet lookup, so each page is fetched from the
     * sheet they name.
     */
    Find(String reportName, String sheetName,String sheetKey){
        this.sheetKey = sheetKey;
	this.sheetName=sheetName;
	this.reportName=reportName;
    }
    
    /**
     * Clears only when there are collected targets and a current target; otherwise all state is
     * left as it was.
     */
    public void reset(){
	if (targets.size() == 0)
	    return;
        
        if(targetObj !=null){
	    targetObj = null;
	    targets.clear();
	    targetPageNum = 0;
        }
    }
    
    public void setTarget(JRObjectResult obj){
	targetObj=obj;
    }
    
    public void setTargetPageNum(int pageNum){
	targetPageNum=pageNum;
    }
    
    /**
     * Exact, case-sensitive comparison of the current target's text with the given text.
     */
    public boolean isFind(String targetText){
	return getText(targetObj).equals(targetText);
    }
    
    /**
     * Rebuilds targets for pageNum and rebinds targetObj to the newly fetched object whose
     * toString equals the old one's, because page objects are created again on each fetch. Returns
     * false when there is no target or no such object; targetPageNum is not changed.
     */
    public boolean resetCursor(Communicator comm,int pageNum){
	boolean find=false;
    	if(targetObj ==null) return find;
    	
	targets.clear();
	collectTargets(comm,pageNum);
	for(int i=0;i<targets.size();i++){
	    JRObjectResult obj=(JRObjectResult)targets.get(i);
	    if(targetObj.toString().equals(obj.toString())){
		targetObj=obj;
		find=true;
		break;
	    }
	}
	return find;
    }
    
    /**
     * Example: targets holds 3 objects and targetObj is at index 2 with up false; the index
     * becomes 3, which is out of range, so the list is cleared and the search continues on page
     * pageNum+1.
     */
    public int find(Communicator comm,int pageNum,boolean up){
	if(targetObj == null){
	  return INVALID;
    }
	// Stepping inside the list is only possible on the page that holds the current target; any
	// other pageNum goes straight to that page.
	if(pageNum==targetPageNum){
	    if(targets.size()==0){
		collectTargets(comm,pageNum);
	    }
	    int index=targets.indexOf(targetObj);
            
	    if(index != -1){
		if(up) index--;
		else index++;
		if(index>=0&&index<targets.size()){
		    targetObj=(JRObjectResult)targets.get(index);
	            wrapAnchor = null;
		    return SUSSES;
		}
	    }
	    targets.clear();
	    if(up) pageNum--;
	    else pageNum++;
	}
	// Page 0 means the search stepped back past the first page.
	if(pageNum==0) return FINISHED;
	if(pageNum<=comm.getPhysicalTotalPageNum()){
	    targets.clear();
	    if(collectTargets(comm,pageNum)){
		if(up) targetObj=(JRObjectResult)targets.lastElement();
		else targetObj=(JRObjectResult)targets.firstElement();
		targetPageNum=pageNum;
	        wrapAnchor = null;
		return SUSSES;
	    }else{
		if(up){
		   pageNum--;
		}else{
		   pageNum++;
		}
		// Pages with no object of the same instance name are skipped recursively until one is
		// found, page 0 is reached, or the page number passes the total.
		return find(comm,pageNum,up);
	    }
	}else{
	    return FINISHED;
	}		
    }
    
    /**
     * Appends to targets, depth-first, every object on the page whose template instance name
     * equals that of targetObj; callers clear targets first and targetObj must be set. Returns
     * false when the engine stops while the page is fetched or when nothing matched.
     */
    private boolean collectTargets(Communicator comm,int pageNum){
	DHTMLRptSheet sheet=DHTMLService.getInstance().getDHTMLRptSheet(reportName,sheetName,sheetKey);
        DSPage dsPage = null;
        
        try {
            dsPage = sheet.getDSPage(comm, pageNum);
        }
        catch (JRStopEngineException ex) {
                    return false;
        }
	JRObjectResult child;
	String name=targetObj.getTemplate().getInstName();
	for(int i=0;i<dsPage.size();i++){
	    child=dsPage.getObject(i);
	    if(child.getTemplate().getInstName().equals(name)){
		targets.add(child);
	    }
	    collectChildTargets(child,name);
	}
	if(targets.size()>0){
	    return true;
	}else{
	    return false;
	}
      }
    private void collectChildTargets(JRObjectResult obj,String name){
	if(obj instanceof DSContainer){
	    List children=((DSContainer)obj).getChildren();
	    JRObjectResult child;
	    for(int i=0;i<children.size();i++){
		child=(JRObjectResult)children.get(i);
		if(child.getTemplate().getInstName().equals(name)){
		    targets.add(child);
		}
		collectChildTargets(child,name);
	    }
	}
    }
    
    /**
     * Returns INVALID for null or empty search text. Otherwise it tries to step within the current
     * page's hits, and otherwise searches further pages via searchPages.
     */
    public int find(Communicator comm,Search searchInfo,int pageNum)throws JDException{
	this.search=searchInfo;
	if (searchInfo.getTarget() == null || searchInfo.getTarget().length() == 0) {
	    return INVALID;
        }
	if(pageNum==targetPageNum){
	    if(targetObj!=null){
		// The current hit must still satisfy the search, which may have changed since the last
		// call; if it does not, the hit is dropped and a fresh search starts at pageNum.
		if(matches(targetObj)){
		    int index=targets.indexOf(targetObj);
		    if(searchInfo.isUp()){
			// Index -1 means the hit is not in targets, which is handled the same as being at the
			// first hit of the page.
			if(index==0||index==-1){
			    pageNum--;
			    if(pageNum<1){
				// At page 1 the first call reports FINISHED and records the hit; a second call
				// from the same hit restarts at the last page.
				if(wrapAnchor!=null&&wrapAnchor==targetObj){
				    pageNum=comm.getPhysicalTotalPageNum();
				    wrapAnchor=null;
				}else{
				    wrapAnchor=targetObj;
				    return FINISHED;
				}
			    }else{
				//do search
			    }
			}else{
			    targetObj=(JRObjectResult)targets.get(index-1);
			    wrapAnchor=null;
			    return SUSSES;
			}
		    }else{
			if(index==targets.size()-1||index==-1){
			    pageNum++;
			    DHTMLRptSheet sheet=DHTMLService.getInstance().getDHTMLRptSheet(reportName,sheetName,sheetKey);
			    // In on-demand mode the page total can still grow while the engine runs, so the
			    // end is only assumed once the engine has finished.
			    if(sheet.isOnDemandMode()){
				if(comm.isEngineFinished()&&pageNum>comm.getPhysicalTotalPageNum()){
				    if(wrapAnchor==null||wrapAnchor!=targetObj){
					wrapAnchor=targetObj;
					return FINISHED;
				    }else{
					pageNum=1;
					wrapAnchor=null;
				    }
				}else{
				    //do search
				}	    
			    }else{
				if(pageNum>comm.getPhysicalTotalPageNum()){
				    if(wrapAnchor==null||wrapAnchor!=targetObj){
					wrapAnchor=targetObj;
					return FINISHED;
				    }else{
					pageNum=1;
					wrapAnchor=null;
				    }
				}else{
				    //do search
				}  
			    }
			}else{
			    targetObj=(JRObjectResult)targets.get(index+1);
			    wrapAnchor=null;
			    return SUSSES;
			}
		    }
		}else{
		    targetObj=null;
		}
	    }else{
		targetObj=null;
	    }
	}else{
	    targets.clear();
	    targetObj=null;
	}
	// The old hits and page are saved so a search that finds nothing anywhere can put the previous
	// selection back.
	Vector tempTargs=new Vector();
	tempTargs.addAll(targets);
        targets.clear();
        int stotarg=targetPageNum;
	// searchPages returns true when it ran out of pages (or the engine stopped) and false when it
	// filled targets.
	boolean searchRes=searchPages(comm,pageNum);
	if(searchRes){
	   //finish search in the limite session
	    if(wrapAnchor!=null&&wrapAnchor==targetObj){
		int endPage;
		if(searchInfo.isUp()) endPage=comm.getPhysicalTotalPageNum();
		else endPage=1;
		boolean searchRes1=searchPages(comm,endPage);
		if(searchRes1){
		    targets.addAll(tempTargs);
                    targetPageNum=stotarg;
		    return FAIL;
		  // not found 	
		}else{
		    targetObj=(searchInfo.isUp())?(JRObjectResult)targets.get(targets.size()-1)
		        :(JRObjectResult)targets.get(0);
		    wrapAnchor=null;
		    return SUSSES;
		}
	    }else if(targetObj==null){
		int endPage;
		if(searchInfo.isUp()) endPage=comm.getPhysicalTotalPageNum();
		else endPage=1;
		boolean searchRes1=searchPages(comm,endPage);
		if(searchRes1) {
		    targets.addAll(tempTargs);
                    targetPageNum=stotarg;
		    return FAIL;
		  // not found 	
		}else{
		    return FINISHED;
		}
	    }else{
		// A hit exists but nothing lies beyond it, so it becomes the anchor and the next call
		// wraps.
		wrapAnchor=targetObj;
		return FINISHED;
	    }
	}else{
	    // Going up selects the last match on the found page; going down selects the first.
	    targetObj=(searchInfo.isUp())?(JRObjectResult)targets.get(targets.size()-1)
		:(JRObjectResult)targets.get(0);
	    wrapAnchor=null;
	    return SUSSES;
	}
    }

    /**
     * Fetches pages starting at pageNum and steps one page at a time in the search direction until
     * a page yields matches, then records that page in targetPageNum. Returns true at page 0, past
     * the last page, or when the engine stops.
     */
    private boolean searchPages(Communicator comm,int pageNum){
        for(;;){
	    DHTMLRptSheet sheet=DHTMLService.getInstance().getDHTMLRptSheet(reportName,sheetName,sheetKey);
	    DSPage dsPage = null;

            try {
                dsPage = sheet.getDSPage(comm, pageNum);
            }
            catch (JRStopEngineException ex) {
                        return true;
            }
	    after_search_action(dsPage);
	    if(targets.size()>0){
		targetPageNum=pageNum;
		return false;
	    }
	    if(search.isUp()){
		pageNum--;
		if(pageNum==0) return true;
	    }else{
		if(!search.isUp()){
		    pageNum++;

		    // In on-demand mode the loop keeps going past the current total while the engine is
		    // still producing pages.
		    if(sheet.isOnDemandMode()){
			if(comm.isEngineFinished()&&pageNum>comm.getPhysicalTotalPageNum()) return true;
			else continue;
		    }else{
			if(pageNum>comm.getPhysicalTotalPageNum()) return true;
		    }
		}
	    }
	}
    }
    
    /**
     * Passes each top-level object of the page to collectSearchable, which appends matches to
     * targets.
     */
    private void after_search_action(DSPage dsPage){
	for(int i=0;i<dsPage.size();i++){
	    collectSearchable(dsPage.getObject(i));
	}
    }
    
    private void collectSearchable(JRObjectResult obj){
	// An invisible object is skipped together with everything inside it.
	if(obj.getTemplate().getInvisible(obj))return;
	if(obj instanceof DSContainer){
	    List children=((DSContainer)obj).getChildren();
	    JRObjectResult child;
	    for(int i=0;i<children.size();i++){
		child=(JRObjectResult)children.get(i);
		collectSearchable(child);
	    }
	}
	else if(obj instanceof DSAreaDBField||obj instanceof DSAreaLabel||(Object)obj instanceof DSMapTextField){
	   
	}
	else if(obj instanceof DSDBField||obj instanceof DSField||obj instanceof DSParagraphText){
            if(matches(obj)){
		targets.add(obj);
	    }
	}
	else if(obj instanceof DSCrossTab){
	    DSCrossTab dsCrossTab=(DSCrossTab)obj;
	    Vector gridInfos=dsCrossTab.getGridInfos();
	    for(int i=0;i<gridInfos.size();i++){
		Vector line=(Vector)gridInfos.elementAt(i);
		for(int j=0;j<line.size();j++){
		    CTGridInfo info=(CTGridInfo)line.elementAt(j);
		    Vector children=info.getChildren();
		    for(int k=0;k<children.size();k++){
			collectSearchable((JRObjectResult)children.elementAt(k));
		    }
		}
	    }
	}
    }
    
    /**
     * Inclusive range test on a DB field's value: a value of 5 with a range of 1 to 5 passes. A
     * missing value or bound, or any other object kind, gives false.
     */
    private boolean inRange(JRObjectResult obj){
	if(obj instanceof DSDBField){
	    DbValue value=((DSDBField)obj).getValue();
	    DbValue value1=search.getRangeStart();
	    DbValue value2=search.getRangeEnd();
	    if(value==null||value1==null||value2==null) return false;
	    return value.compareTo(value1)>=0&&value.compareTo(value2)<=0;
	}
	return false;
    }
    
    /**
     * True only for a DB field whose value compares equal to the search value; a null value on
     * either side gives false.
     */
    private boolean equalsValue(JRObjectResult obj){
	if(obj instanceof DSDBField){
	    DbValue value=((DSDBField)obj).getValue();
	    DbValue value1=search.getDbValue();
	    if(value==null||value1==null) return false;
	    return value.compareTo(value1)==0;
	}
	return false;
    }
    
    /**
     * First computes a text match: without match case both strings are uppercased. Whole word
     * requires the entire text to equal the target; otherwise a substring is enough. For example,
     * target "ab" and text "Cab" become "AB" and "CAB", which is found. Content searches return
     * that result directly. Column searches only accept DB fields bound to the selected column.
     */
    private boolean matches(JRObjectResult obj){
	String target=search.getTarget();
	String text=getText(obj);
	if(text==null) return false;
	boolean found=false;
	
	if(!search.isMatchCase()){
	    target=target.toUpperCase();
	    text=text.toUpperCase();
	}
	if(search.isWholeWord()){
	   if(text.equals(target)){
		found=true;
	    }
	}else{
	    if(text.indexOf(target)!=-1){
		found=true;
	    }
	}
	if(!search.isContent()&&obj instanceof DSDBField){
	    DSTemplatible temp=(DSTemplatible)obj.getTemplate();
	    if(temp instanceof JetRptDBField){
		if(search.isSelectColumn((JetRptDBField)temp)){
		    // With "all" selected, every value of the column matches, or only values inside the
		    // range when a range is set. A numerical column compares values, and any other column
		    // uses the text match.
		    if(search.isAll()) return (!search.isRangeAll())?inRange(obj):true;
		    else if(search.isNumericalColumn()) return equalsValue(obj);
		    else if(found) return true;else return false;
		}else{
		    return false;
		}
	    }else{
		// System fields never match in column mode.
		if(temp instanceof JetRptSystemField) return false;
		if(temp instanceof DSFieldTemplate){
		    DSFieldTemplate tempF=(DSFieldTemplate)temp;
		    if(tempF.getColumnName(obj).equals(search.getColumn())){
			if(search.isAll()) return (!search.isRangeAll())?inRange(obj):true;
			else if(found) return true;else return false;
		    }else{
			return false;
		    }
		}else return false;
	    }
	}else if(search.isContent()){
	    return found;
	}else return false;
    }
    
    /**
     * A DB field's text depends on the search mode: content mode uses the displayed text, and
     * column mode converts the value using the search encoding. A null value gives null. With no
     * search set, the value's toString is used.
     */
    private String getText(JRObjectResult obj){
        if(obj instanceof DSDBField){
	    if(search!=null){
                String dbfieldText = null;

                if (search.isContent()) {
                    dbfieldText = ((DSDBField)obj).getText();
                } else {
                    DbValue dbv = ((DSDBField)obj).getValue();
                    if (dbv == null) {
                        return null;
                    }

                    dbfieldText = DataTools.parseValueToString(dbv, search.encoding);
                }

                return dbfieldText;
	    }else{
		return ((DSDBField)obj).getValue().toString();
	    }
	}else if(obj instanceof DSField ){
	    return ((DSField)obj).getText();
	}else if(obj instanceof DSParagraphText ){
	    return ((DSParagraphText)obj).getText();
	}
	// Other kinds of object have no text, so matches rejects them.
	return null;
    }
    
    public boolean isHighLightAll() {
        return highLightAll;
    }

    public void setHighLightAll(boolean b) {
	this.highLightAll = b;
    }

    /**
     * Returns the live vector, not a copy, so changes made by callers affect later searches.
     */
    public Vector getTargets() {
        return targets;
    }

    public void setTargets(Vector v) {
        targets = v;
    }

    public JRObjectResult getTargetObj() {
        return targetObj;
    }

    public void setTargetObj(JRObjectResult obj) {
        targetObj = obj;
    }

    public Search getSInfo() {
        return search;
    }

    public void setSInfo(Search info) {
        search = info;
    }

}
