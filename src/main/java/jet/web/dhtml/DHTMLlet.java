/*
 * Serves HTML report requests: every request first passes a login check, then its parameters are
 * parsed into an ActionParam whose op number decides what runs, and the resulting Hashtable is
 * handed to WebActLogic.buildView, which renders it through the JSP named under "targeturi".
 * Non-multipart POSTs are handled exactly like GETs, while multipart POSTs only go through the PDF
 * digital ID check. An allowed operation either runs synchronously through the client service's
 * dispatch or runs on a background Action thread that is polled for up to 30 seconds. If the
 * thread is still running after that, the client gets a status page carrying the task id, and a
 * later op 148 request resumes the wait.
 */
package jet.web.dhtml;

import com.mirevo.web.client.ClientContext;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.server.api.http.HttpUtil;
import jet.web.dhtml.task.Action;
import jet.web.dhtml.task.Worker;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.WebUtil;

/**
 * Web报表：Html报表servlet
 * 
 * 
 */
public class DHTMLlet extends HttpServlet
{
	/**
	 * Set once in init and shared by all requests; init must run before any request is served.
	 */
	private ServletContext servletContext;


    /**
     * Constructor of the object.
     */
    public DHTMLlet()
    {
        super();
    }

    /**
     * Destruction of the servlet.
     */
    public void destroy()
    {
        super.destroy();
    }

    /**
     * Initialization of the servlet.
     * 
     * @throws ServletException
     *             if an error occure
     */
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
		servletContext = config.getServletContext();
		// Created once, before this servlet handles any request.
		ClientContext.newInstance(servletContext);
    }

    public void service(ServletRequest req, ServletResponse resp)
	throws javax.servlet.ServletException, IOException 
	{
		HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        	 try
             {
             	// A false result ends the request without any further output here; an exception
             	// from the check goes to the error page instead.
             	if (!WebActLogic.checkLogin(request, response))
             	{
                 	return;
                 }
             } 
        	 catch (Exception e) 
        	 {
                 DHTMLUtil.sendToErrorpage(request, response, e, true, false);
                 return;
             }
        String method = request.getMethod();
        if ("GET".equalsIgnoreCase(method)) 
        {
            doGet(request, response);
        } 
        else if ("POST".equalsIgnoreCase(method)) 
        {
            doPost(request, response);
        } 
        else 
        {
            // Methods other than GET and POST fall back to HttpServlet's default handling.
            super.service(request, response);
        }
	}
	
   
    /**
     * The doGet method of the servlet. This method is called when a form has
     * its tag value method equals to get.
     * 
     * @param request
     *            the request send by the client to the server
     * @param response
     *            the response send by the server to the client
     * @throws ServletException
     *             if an error occurred
     * @throws IOException
     *             if an error occurred
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
    	Hashtable hashtable = null;
    	int canDo = -1;
        try
        {
            DHTMLClientService clientService = DHTMLServiceFactory.getDHTMLClientService(request);
            DHTMLConfig config = clientService.getDHTMLConfig();
            ActionParam param = WebActLogic.parseRequest(request);
            int op = param.getActionOP();
            // An export request is forced to op 51, and "op" is rewritten so that later readers of
            // the parameters see the same number as the local variable.
            if("ExportAction".equals(param.get("jrd_action"))){
          	  op = 51;
          	  param.put("op", Integer.toString(op));
            }
            
            /*
             * 非Web AdHoc环境下不允许执行AdHoc操作，直接返回提示
             * */
            if (!HttpUtil.getHttpRptServer(request).getServerEnv().getWebPageOptions().isWebAdHoc()
					&& checkLogin(op, param)) {
				// Reached when the server has web AdHoc switched off and checkLogin classifies
				// this op as an AdHoc operation, so the operation is skipped and an alert page is
				// shown.
				hashtable = new Hashtable();
				hashtable.put("targeturi", "actionjsp/alert.jsp");
				hashtable.put("alertMsgId", WebActLogic.getMsgFactory(request).getMessage("31013249"));
			} else if (op == 148) {
        	    // The task id comes from an earlier asynchronous run that timed out.
        	    String actionTaskId = (String) param.get("actiontaskid");
        		hashtable = getActionResult(actionTaskId);
            } else if (isMultiThreaded(request, op)) {
                // Code 0 runs the action, 1 leads to the queue-confirm page and 2 to the
                // queue-full page; any other code leaves hashtable null.
                canDo = clientService.canDoAction(op);
                switch (canDo) {
	                case 0 :
	                	hashtable = runAction(clientService, param);
	                    break;
	                case 1 :
	                    hashtable = canDoAction(param);
	                    break;
			    	case 2 :
			    		hashtable = buildView(param);
			            break;
				}
            } else {
                canDo = clientService.canDoAction(op);
                switch (canDo) {
	                case 0 :
	                	// Runs on the request thread with no time limit.
	                	hashtable = clientService.dispatch(param);
	                    break;
	                case 1 :
	                    hashtable = canDoAction(param);
	                    break;
			    	case 2 :
			    		hashtable = buildView(param);
			            break;
				}
            }
            // hashtable is passed as it is, including null when canDo matched no case.
            WebActLogic.buildView(param, hashtable, getServletContext(), request, response);
		}
        catch (SocketException e)
        {
            //donothing.客户端关闭链接时,不需要输出异常
        }
        catch (IOException cause)
        {
            // IOExceptions caused by a closed client connection are also silently ignored.
            if (!(cause.getCause() instanceof SocketException))
            	DHTMLUtil.sendToErrorpage(request, response, cause, true, false);
        } 
        catch (Exception e) 
        {
        	DHTMLUtil.sendToErrorpage(request, response, e, true, false);
        }     
    }
    
    /**
     * Starts the action on its own thread and then blocks this request, through getActionResult,
     * until it finishes or the wait times out.
     */
    private Hashtable runAction(DHTMLClientService clientService, ActionParam param) throws InterruptedException, JDException{
        Action action = new Action(clientService, param);
        action.start();
        return getActionResult(action.getTaskId());
    }
    
    /**
     * Op 137 is always synchronous. For every other op, Boolean.valueOf yields true only for the
     * text "true" in any case, so a missing preference means synchronous.
     */
    private boolean isMultiThreaded(HttpServletRequest request, int op) {
    	switch(op) {
	    	case 137 :
	    		return false;
			default :
				String isMultiThreaded = DHTMLUtil.getPreferenceValue(request, "dhtml.is.multi.thread.do.action");
	    		return Boolean.valueOf(isMultiThreaded).booleanValue();
		}
    }
    
    /**
     * Checks every 300 ms for up to 30 seconds. A finished worker is removed from Worker.workers
     * before its exception is rethrown or its result is returned, so a task id can be collected
     * only once. Example: a 45-second task returns the status page after 30 seconds, and the
     * following op 148 request waits again and gets the result after about 15 more seconds.
     */
    private Hashtable getActionResult(String taskId) throws InterruptedException, JDException {
		Hashtable hashtable = null;
    	Action worker = (Action) Worker.getWorker(taskId);
        long startTime = System.currentTimeMillis();
        long maxWaitTime = 30 * 1000;// 毫秒
        while (System.currentTimeMillis() - startTime < maxWaitTime) {
        	if (!worker.isAlive()) {
        		Worker.workers.remove(taskId);
        		if (worker.e != null)
        			throw worker.e;
        		hashtable = worker.getResult();
        		return hashtable;
        	}
        	Thread.currentThread().sleep(300);//延时后再检查
        }
        hashtable = new Hashtable();
		hashtable.put("actiontaskid", taskId);
    	hashtable.put("targeturi", "actionjsp/get_asynchronous_action_status.jsp");
		return hashtable;
	}

	private Hashtable buildView(Hashtable hashtable) {
		// Modifies and returns the request parameters themselves rather than a copy.
		hashtable.put("targeturi", "actionjsp/open_queueFull.jsp");
		return hashtable;
	}
		
    private Hashtable canDoAction(Hashtable hashtable) {
        // The requested op is preserved under "oldop" alongside the new target page.
        hashtable.put("oldop", hashtable.get("op"));
        hashtable.put("targeturi", "actionjsp/open_queueConfirm.jsp");
        return hashtable;
	}
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
    		throws ServletException, IOException 
    {
    	Hashtable hashtable = null;
    	try 
        {
	    	if (WebUtil.isMultiPart(request)) 
	    	{
	    		ActionParam param = WebActLogic.parseRequest(request);
	    		hashtable = WebActLogic.checkPdfDigitalID(param, request);
	    		// Op -9999 is set before rendering, so buildView sees that op instead of the
	    		// parsed one.
	    		param.setActionOP(-9999);
	    		WebActLogic.buildView(param, hashtable, getServletContext(), request, response);
	    	}
	    	else
	    	{
	    		doGet(request, response);
	    	}
    	} 
    	catch (Exception e) 
    	{
            DHTMLUtil.sendToErrorpage(request, response, e, true, false);
        }   
    }

    private boolean checkLogin(int op, ActionParam param) {
		// OPS_ADHOC is indexed directly by op, so op must lie within the array's bounds. Code 1
		// always counts as AdHoc, code 2 depends on the parameters, and any other code never does.
		switch (DHTMLConstant.OPS_ADHOC[op]) {
			case 1 :
				return true;
			case 2 :
				return checkPdfDigitalID(op, param);
			default :
				return false;
		}
	}
	
	private boolean checkPdfDigitalID(int op, ActionParam param) {
		// Op 52 counts as AdHoc only when none of the Invisible, isExpandData or AutoFit
		// parameters is present; every other op with code 2 always counts.
		if(op == 52) {
			return param.get("Invisible") == null && param.get("isExpandData") == null 
					&& param.get("AutoFit") == null;
		}
		return true;
	}
}
