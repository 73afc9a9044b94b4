/*
 * Keeps the undo and redo history of report edits as parallel stacks, one per field of
 * DHTMLUndoResult. Each push adds one entry to every stack on its side, so entries at the same
 * depth describe the same operation. Peek and pop read all stacks of a side together. On an empty
 * side they return defaults: op -1, page numbers -1, valid false, not modified, saved. Emptiness
 * is judged by the op stack alone, so the other stacks must stay the same height.
 */
package jet.web.dhtml;

import java.util.Stack;

/**
 * 撤销恢复功能使用的操作栈
 */
class DHTMLUndoRedoStack
{
    
    /**
     * Undo side; the seven stacks from here to savedStack are read and written together.
     */
    private Stack opStack = null;
    private Stack validStack = null;
    private Stack subReportStack=null;
    private Stack currPageNumStack=null;
    private Stack totalPageNumStack=null;
	
    private Stack modifiedStack=null;
    private Stack savedStack=null;
    
    /** 用于redo的stack **/
    private Stack redoOpStack = null;
    private Stack redoValidStack = null;
    private Stack redoSubReportStack=null;
    private Stack redoCurrPageNumStack=null;
    private Stack redoTotalPageNumStack=null;
    private Stack redoModifiedStack=null;
    private Stack redoSavedStack=null;
    
    
    /**
     * Every stack is created here and never reassigned, so all fields are non-null after
     * construction.
     */
    public DHTMLUndoRedoStack(){
    		opStack = new Stack();
    		validStack = new Stack();
    		subReportStack=new Stack();
    		currPageNumStack=new Stack();
    		totalPageNumStack=new Stack();
    		
        modifiedStack = new Stack();
        savedStack = new Stack();
    		
        redoOpStack = new Stack();
        redoValidStack  = new Stack();
        redoSubReportStack = new Stack();
        redoCurrPageNumStack = new Stack();
        redoTotalPageNumStack = new Stack();
        redoModifiedStack = new Stack();
        redoSavedStack = new Stack();
    	}
    
 
    /**
     * 设置undo时用的操作栈
     */
    public void setUndoStack(DHTMLUndoResult r)
    {
    	 if(opStack == null 
   				 || validStack == null
   				 || subReportStack==null
   				 || currPageNumStack==null
   				 ||totalPageNumStack == null)
        {
            return;
        }
        
        	// Values are boxed so each stack holds one object per operation; pushing to all seven
        	// keeps the depths equal, which the peek and pop methods rely on.
        	opStack.push(new Integer(r.op));
        	validStack.push(new Boolean(r.valid));
        	subReportStack.push(new Boolean(r.isSubReport));
        	currPageNumStack.push(new Integer(r.CurrPageNum));
        	totalPageNumStack.push(new Integer(r.TotalPageNum));
       
        modifiedStack.push(new Boolean(r.isModified));
        savedStack.push(new Boolean(r.isSaved));
    }

    /**
     * 设置redo时用的操作栈
     * @param r
     */
    public void setRedoStack(DHTMLUndoResult r)
    {
    		if(
    		redoOpStack == null
    		|| redoValidStack == null
    		|| redoSubReportStack == null
    		|| redoCurrPageNumStack == null
    		|| redoTotalPageNumStack == null )
    		{
    			return;
    		}
    			// Mirrors setUndoStack on the redo side, pushing all seven values so the redo
    			// stacks stay aligned.
    			redoOpStack .push(new Integer(r.op));
            redoValidStack .push(new Boolean(r.valid));
            redoSubReportStack .push(new Boolean(r.isSubReport));
            redoCurrPageNumStack.push(new Integer(r.CurrPageNum));
            redoTotalPageNumStack.push(new Integer(r.TotalPageNum));
            redoModifiedStack.push(new Boolean(r.isModified));
            redoSavedStack.push(new Boolean(r.isSaved));
    }


    /**
     * 根据撤销栈返回栈顶的undo结果，不出栈
     */	
    public DHTMLUndoResult peekFromUndoStack()
    {
    		// Defaults returned when nothing has been recorded: op -1 and page numbers -1, not
    		// valid, not modified, treated as saved.
    		int op = -1;  //返回的op，即编号  
    		boolean valid = false;
        int CurrPageNum = -1; //返回的当前页码
        boolean isSubReport=false; //是否是子报表
        int TotalPageNum = -1; //返回的总页码
      
        boolean isModified = false;
        boolean isSaved = true;
        
        
        // Only opStack is tested; the other six are assumed to have the same height.
        if (!this.opStack.empty()) 
        {
        //各变量分别从对应的撤销栈里返回栈中最顶端的值
         op = ((Integer) opStack.peek()).intValue();
         valid = ((Boolean) validStack.peek()).booleanValue();
         isSubReport=((Boolean) subReportStack.peek()).booleanValue();
         CurrPageNum = ((Integer) currPageNumStack.peek()).intValue();
         TotalPageNum = ((Integer) totalPageNumStack.peek()).intValue();
                  
         isModified = ((Boolean) modifiedStack.peek()).booleanValue();
         isSaved = ((Boolean)savedStack.peek()).booleanValue();
        }
        
         // A new result object is built on every call, so callers may change it without touching
         // the stacks.
         DHTMLUndoResult r = new DHTMLUndoResult();
			r.op = op;
			r.valid = valid;
			r.isSubReport = isSubReport;
			r.CurrPageNum = CurrPageNum;
			r.TotalPageNum = TotalPageNum;
			
			r.isModified = isModified;
			r.isSaved = isSaved;
			
			return r;
    }
    
    /**
     *  从undo栈中将最顶的一个值弹出
     * @return
     */
    public DHTMLUndoResult popFromUndoStack()
    {
    		int op = -1;  //返回的op，即编号  
    		boolean valid = false;
        int CurrPageNum = -1; //返回的当前页码
        boolean isSubReport=false; //是否是子报表
        int TotalPageNum = -1; //返回的总页码
        
        boolean isModified = false; 
        boolean isSaved = true; 
        
        // Pops all seven stacks in lockstep so the remaining entries stay aligned by depth.
        if (!this.opStack.empty()) 
        {
        //各变量分别从对应的撤销栈里返回栈中最顶端的值，同时将其出栈
         op = ((Integer) opStack.pop()).intValue();
         valid = ((Boolean) validStack.pop()).booleanValue();
         isSubReport=((Boolean) subReportStack.pop()).booleanValue();
         CurrPageNum = ((Integer) currPageNumStack.pop()).intValue();
         TotalPageNum = ((Integer) totalPageNumStack.pop()).intValue();
         
         isModified = ((Boolean) modifiedStack.pop()).booleanValue();
         isSaved = ((Boolean)savedStack.pop()).booleanValue();
        }
        
         DHTMLUndoResult r = new DHTMLUndoResult();
			r.op = op;
			r.valid = valid;
			r.isSubReport = isSubReport;
			r.CurrPageNum = CurrPageNum;
			r.TotalPageNum = TotalPageNum;
			r.isModified = isModified;
			r.isSaved = isSaved;
			
			return r;
    }
    
    /**
     * 从恢复栈中将最顶的一个值弹出
     * 
     * @return
     */
    public DHTMLUndoResult popFromRedoStack()
    {
    		int op = -1;  //返回的op，即编号  
    		boolean valid = false;
        int CurrPageNum = -1; //返回的当前页码
        boolean isSubReport=false; //是否是子报表
        int TotalPageNum = -1; //返回的总页码
        boolean bIsSaved = true;
        boolean bIsModified = false; 
        
        // Same defaults and lockstep pop as the undo side, applied to the redo stacks.
        if (!this.redoOpStack.empty()) 
        {
        //各变量分别从对应的恢复栈里返回栈中最顶端的值，同时将其出栈
         op = ((Integer) redoOpStack .pop()).intValue();
         valid = ((Boolean) redoValidStack .pop()).booleanValue();
         isSubReport=((Boolean) redoSubReportStack .pop()).booleanValue();
         CurrPageNum = ((Integer) redoCurrPageNumStack.pop()).intValue();
         TotalPageNum = ((Integer) redoTotalPageNumStack.pop()).intValue();
         bIsModified = ((Boolean) redoModifiedStack.pop()).booleanValue();
         bIsSaved = ((Boolean) redoSavedStack.pop()).booleanValue();
        }
        
         DHTMLUndoResult r = new DHTMLUndoResult();
			r.op = op;
			r.valid = valid;
			r.isSubReport = isSubReport;
			r.CurrPageNum = CurrPageNum;
			r.TotalPageNum = TotalPageNum;
			r.isModified = bIsModified;
			r.isSaved = bIsSaved;
			
			return r;
       
     }


         
    /**
     *       若撤销栈中含有可修改报表的操作编号则返回true，否则返回false
     */
    public boolean checkModified()
    {
    	// Scans the whole undo stack, not just its top; Stack.search returns a 1-based depth or
    	// -1. For example, with [5, 2] pushed and 5 in OP_CAN_MODIFIED_REPORT, search(5) gives 2,
    	// so the result is true.
    	boolean b=false;
        if (opStack != null)
        {
            int[] undoop=DHTMLConstant.OP_CAN_MODIFIED_REPORT;
            for(int i=0;i<undoop.length;i++){
            	    // Integer.equals compares values, so a new box matches the stored entries.
            	    Integer obj1=new Integer(undoop[i]);
              	if(opStack.search(obj1)!=-1)
            		{
            			b=true;
            			break;
            		}
            }

        } 
        return b;
    }
 
   /**
    * 清空撤销和恢复栈
    */
    public void clearAll(){
    	// The loop stops on opStack being empty and pops the valid, sub-report and page stacks
    	// with it on each pass.
    	while(!this.opStack.empty()){
    		this.opStack.pop();
    		this.validStack.pop();
    		this.subReportStack.pop();
    		this.currPageNumStack.pop();
    		this.totalPageNumStack.pop();
    	}
    	
    	// Same lockstep emptying for the redo side.
    	while(!this.redoOpStack.empty()){
    		this.redoOpStack.pop();
    		this.redoValidStack .pop();
    		this.redoSubReportStack .pop();
    		this.redoCurrPageNumStack.pop();
    		this.redoTotalPageNumStack.pop();
    	}
    }
    
    /**
     * 说明：用于判断undo栈中是否为空
     * 
     * */
    public boolean isUndoEmpty(){
    	return opStack.empty();//各栈的高度一致，所以只判断一个栈是否为空
    }

    public boolean isRedoEmpty(){
    	// Uses the same op-stack test that popFromRedoStack applies before reading.
    	return this.redoOpStack.empty();
    }
}
