/*
 * Serves one generated report resource to an HTTP response: a page, a style sheet, a script or an
 * exported file. The constructor reads the session, report set and report name from params and
 * resolves the report's result directory once through clientService. flush() picks the content
 * type from the file extension of dynamicSrcName and, for other files, from jrd_mime or opentype.
 * It then streams the file from that directory through copyOctet and the FileAccessService.
 * Dynamic CSS is built by the DHTML writer instead, a client disconnect ends the call quietly, and
 * other failures surface as JDException.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.server.ServerEnv;
import jet.webreport.FileAccessService;
import jet.webreport.client.DHTMLContext;
import jet.webreport.client.util.FileUtil;

public class DHTMLSourceFile
{
	private Hashtable params = null;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private boolean isRMI = false;
	private DHTMLClientService clientService = null;
	private FileAccessService fileAccessService = null;
	/**
	 * Directory under the server home's public_html, fixed once when the class loads.
	 */
	private static   String dhtmlJspPath = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp";

	
	private String userName;
	private String sessionId;
    private String rptSetId;
    private String rptName;
    
    /**
     * Directory prefix for result files; copyOctet appends the bare file name to it with no
     * separator added.
     */
    private String resultTempPath;
	public DHTMLSourceFile(HttpServletRequest request,
			HttpServletResponse response,
			DHTMLClientService clientService,
			Hashtable params) throws IOException
	{
		this.request = request;
		this.response =  response;
		this.params = params;
        this.clientService = clientService;
		fileAccessService = DHTMLContext.getFileAccessService(request);

        userName =  (String) this.params.get("username");
        sessionId =  (String) this.params.get("sessionid");
        rptSetId = (String) this.params.get("rptsetid");
        rptName = DHTMLUtil.unescape((String) this.params.get("rptname"));
        // The directory is fixed here, so every file served by this instance is read from the
        // report given at construction, with rptname unescaped first.
        resultTempPath = clientService.getResultTempPath(sessionId,rptSetId, rptName);
	}
	
	public void flush() throws IOException, JDException
	{

		OutputStream writer = null;
		String buffer = "";
		try
		{
			try
			{	
				String username = (String) params.get("username");
                String sessionKey = (String) params.get("sessionid");
                // With no username but a session id, the name is looked up from the session and
                // written back into params.
                if (username == null && sessionKey != null) 
                {
                    String clientIp =clientService.getUserName(sessionKey);
                    params.put("username",clientIp);
                }	
				// If present, isRMI must be a Boolean; any other type throws ClassCastException,
				// which the generic catch wraps as JDException.
				if(params.get("isRMI") != null){
					isRMI = ((Boolean)params.get("isRMI")).booleanValue();
				}
				
				// 获取子页面的html
				String srcName = (String)params.get("dynamicSrcName");//sessionID.html
				// A missing dynamicSrcName throws NullPointerException here, which is then wrapped
				// as JDException.
				if (srcName.endsWith(".html") || srcName.endsWith(".htm"))
				{
				    response.setContentType("text/html;");
					writer = response.getOutputStream();
					copyOctet(writer);
				} 
				else if (srcName.endsWith(".css"))
				{
				    // The ids come from the request, not params; the no-cache headers and an
				    // Expires date of 0 make the browser refetch the regenerated CSS each time.
				    if(params != null && params.get("isDynamic").equals("true")){
				    	String sessionID = DHTMLUtil.getSessionID(request);
						String rptsetid =  DHTMLUtil.getRptSetId(request);
						String rptName = DHTMLUtil.unescape(DHTMLUtil.getRptName(request));    	            
						response.setContentType("text/css");
						response.setHeader("Pragma", "No-cache");
						response.setHeader("Cache-Control", "no-cache");
						response.setDateHeader("Expires", 0);
						byte[] datas = null;
						if (sessionID != null && rptsetid != null  && rptName != null){
	                        datas = clientService.getDHTMLWriter(sessionID,rptsetid).publishCss(sessionID,rptsetid ,rptName);
	                        writer = response.getOutputStream();
	                        writer.write(datas);
	                    }else {
	                    	writer = response.getOutputStream();
	    					copyText(writer);	
	                    }
				    }else {
				    	writer = response.getOutputStream();
						copyText(writer);	
				    }
				    
				}
				else if(srcName.endsWith(".js")){
				    response.setContentType("text/js");
				    writer = response.getOutputStream();
				    copyText(writer);
				}else 
				{
					String opentype = (String) params.get("opentype");
					String download_filename = (String) params.get("download_filename");
					// A missing opentype becomes 9999, which no case matches, so it takes the
					// default download branch; a non-numeric value throws NumberFormatException,
					// wrapped as JDException.
					if (opentype == null) {
						opentype = "9999";
					}
					String mime = (String) params.get("jrd_mime");
					// jrd_mime "octet" in any case overrides opentype and sets no
					// Content-Disposition header.
					if(mime != null && "octet".equalsIgnoreCase(mime)){
						// 调用方指定的“octet”下载类型
						response.setContentType("application/octet-stream");		
					}else{
					switch (Integer.parseInt(opentype)){
					case 0 :
						response.setContentType("text/html");		
						break;
					case 1 :
						response.setContentType("text/html");
						break;
					case 2 : 			// PDF
						response.setContentType("application/pdf");
						break;
					case 4 :      		// rtf
						response.setContentType("application/rtf");
						break;
					case 5 :     		// text
						response.setContentType("text/plain");	
						break;
					case 6 :    		// excel
						// 支持excel 2007 文件
						if(srcName.endsWith(".xlsx"))
						{
							response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						}
						else	
							response.setContentType("application/vnd.ms-excel");
						break;
					case 7 :      		// xml
						response.setContentType("text/xml");	
						break;
					
					case 3 :    			// postscript
						response.setContentType("application/postscript");
						break;
					// Types 8, 9 and 10 leave the content type unset.
					case 8 :
					case 9 :
					case 10 :
						break;
					// Any other opentype sends the body as an attachment named by
					// download_filename.
					default :
						srcName = srcName.substring(1);
						response.setHeader("Content-Disposition", "attachment;filename=\"" + download_filename + "\"");
						response.setContentType("application/octet-stream");
					}
					}
					writer = response.getOutputStream();
					copyOctet(writer);
				}
			}
			catch (SocketException e)
		        {
		            //donothing.客户端关闭链接时,不需要输出异常
		        }
			catch (IOException cause)
		        {
		            // An IOException caused by a SocketException is treated as a client disconnect
		            // and dropped.
		            if (!(cause.getCause() instanceof SocketException))
		        	  throw new JDException(cause);	
		        } 
			catch (Exception e)
			{
			    throw new JDException(e);
			}
		}
		finally
		{

			// Close runs even if writer was never assigned; any exception there is ignored so it
			// cannot replace the outcome above.
			try
			{
				writer.close();
			}
			catch (Exception e){}
		}
	}

	/**
	 * Text files are sent as raw bytes through the same path as binary files.
	 */
	private void copyText(OutputStream writer) throws IOException, JDException
	{
		copyOctet(writer);
		
	}

	/**
	 * Keeps the part after the last '/', for example "a/b/123.html" gives "123.html"; with no
	 * slash, lastIndexOf gives -1, so the whole name is kept. The name is joined to resultTempPath
	 * and streamed with the response's buffer size.
	 */
	private void copyOctet(OutputStream writer) throws IOException, JDException
	{
		String srcName = (String)params.get("dynamicSrcName");//sessionID.html
		String fileName = srcName.substring(srcName.lastIndexOf("/")+1);
		
		String filepath = resultTempPath + fileName;
		int size = response.getBufferSize();
		FileUtil.writeStream(writer, filepath, fileAccessService,size);
	
	}
    
}
