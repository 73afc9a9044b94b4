/*
 * Serves report-server files over HTTP. GET and POST share one request flow: it refreshes the
 * caller's session and checks login, then either runs a jrs.cmd command after a permission check
 * or maps the request path to a file and streams it. Path prefixes such as /result/, /history/,
 * /help/ and /report/ choose where the file comes from. Most prefixes also apply a canonical-path
 * containment test, and results must belong to the caller. A SendFileAuthorizor must accept the
 * mapped path before any bytes are sent. On a remote server the bytes are read through a
 * RemoteFileService; settings read in init and the lazily built result manager sit on the servlet
 * instance and are shared by all requests.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.rmi.NotBoundException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.PathInfo;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.SendFileAuthorizor;
import jet.server.api.SendFileAuthorizorFactory;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.PlsResultManagerRemoteImpl;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.UnavailableStorageException;
import jet.server.util.HtmlEncoder;
import jet.server.util.ServerUtil;

public class SendFileServlet extends HttpServlet {

  /**
   * Scheme passed to the unauthorized response; init sets it to "Digest", "Basic" or the value
   * HttpUtil.getAuthScheme() gives, with "Basic" when that is null.
   */
  private String authScheme = null;
  /**
   * When true, container path info is run through HttpUtil.decodeEsc before use, and query bases
   * are built with the inverse of this flag.
   */
  private boolean convertedServletPath = false;
  /**
   * Charset for pages written through getWriter; stays null unless the output_encoding init
   * parameter names a charset that String.getBytes accepts.
   */
  private String outputEncoding = null;
  /**
   * Value of the last "left" request parameter seen; it lives on the servlet instance, so a value
   * set by one request is used by page headers of later requests until another "left" arrives.
   */
  private String leftFramePath = null;
  /**
   * Page-level-security result manager, built on the first request in action and then reused;
   * responseOpenPlsHtml reads HTML pages from it.
   */
  private PlsResultManager resultManager = null;

  /**
   * Reads init parameters once. Any exception is logged rather than rethrown, so the servlet still
   * starts with whatever fields were set before the failure, and the closing event logs the chosen
   * settings.
   */
  public void init(ServletConfig config) throws ServletException {
    try {
      super.init(config);
      String scpath = this.getInitParameter("isConvertedServletPath");
      if (scpath != null && scpath.equalsIgnoreCase("true"))
        convertedServletPath = true;

      String outputEncodeStr = this.getInitParameter("output_encoding");
      if (outputEncodeStr != null && outputEncodeStr.length() > 0) {
        // Encoding "1" throws for an unknown charset name, so outputEncoding is only set to a name
        // the JVM supports; a bad name is logged and the field stays null.
        try {
          "1".getBytes(outputEncodeStr);
          outputEncoding = outputEncodeStr;
        } catch (Throwable t) {
          ServiceLogger.logError(t);
          ServiceLogger.logError(2680001, outputEncodeStr, 2);
        }
      }
      authScheme = this.getInitParameter("auth_scheme");
      if (authScheme != null) {
        authScheme = authScheme.trim();
        // Known schemes match case-insensitively and are stored in canonical case, e.g. " digest "
        // becomes "Digest"; any other value is replaced by the server-wide scheme from HttpUtil.
        if (authScheme.equalsIgnoreCase("Digest"))
          authScheme = "Digest";
        else if (authScheme.equalsIgnoreCase("Basic"))
          authScheme = "Basic";
        else
          authScheme = HttpUtil.getAuthScheme();
        // With no usable scheme from either source, fall back to Basic and log it.
        if(authScheme == null){
          authScheme = "Basic";
          ServiceLogger.logError( 2680002, "Basic", 2 );
        }
      } else {
        // No auth_scheme init parameter: take the server-wide scheme, with the same Basic
        // fallback.
        authScheme = HttpUtil.getAuthScheme();
        if(authScheme == null){
          authScheme = "Basic";
          ServiceLogger.logError( 2680002, "Basic", 2 );
        }
      }
    } catch (ServletException e) {
      ServiceLogger.logError(e);
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }
    ServiceLogger.logEvent(4680003,
                           new Object[] {authScheme, String.valueOf(convertedServletPath), "output_encoding", outputEncoding},
                           4);
  }

  /**
   * POST and GET both go through action, so commands and file paths may arrive either way.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    action(req, resp);
  }

  public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    action(req, resp);
  }

  private boolean handleReportResult(String path, Properties param, HttpServletRequest req, HttpServletResponse resp, HttpRptServer httpRptSvr) throws Throwable {
    boolean hasHandled = false;
    String oPath = path.toLowerCase();
    String resultReq = "/result/";
    int resultIdx = oPath.indexOf(resultReq);

    if (resultIdx >= 0) { // get the real path of the report
      String rPath = (path.substring(0, resultIdx));

      PathInfo rInfo = null;
      try {
        httpRptSvr.getResourceManager().getPathInfo(HttpUtil.getUser(req), rPath);
      } catch (RptServerException rse) {
        rInfo = null;
      }

      if (rInfo != null && rInfo.isReport()) { // if the real path is a report, send the result
        String rstName = path.substring(resultIdx + resultReq.length());
        sendTempResult(req, resp, rstName, param, httpRptSvr);
        hasHandled = true;
      }
    }
    return hasHandled;
  }

  /**
   * Main request flow. It makes sure the report server and result manager exist, refreshes the
   * session, then either runs a jrs.cmd command or resolves the path to a file and streams it.
   * Errors are turned into HTTP messages in the catch blocks at the end; only IOException is
   * rethrown to the container.
   */
  private void action(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    long t0 = System.currentTimeMillis();
    // The report server is initialized from system properties the first time it is missing.
    HttpRptServer httpRptSvr = HttpUtil.getHttpRptServer();
    if (httpRptSvr == null) {
      HttpUtil.initEnv(System.getProperties());
      httpRptSvr = HttpUtil.getHttpRptServer();
    }
    // Built once per servlet. On a remote server it wraps the RMI PlsResultManager bound on the
    // host and port from system properties; otherwise it is the local one from UserDataToolkit. If
    // the name is not bound, the error is logged and the field stays null, so the next request
    // tries again.
    if (this.resultManager == null) {
      if (HttpUtil.isRemoteServer()) {
        String rmiSvrName = System.getProperty("jrs.remote.host");
        // 1129 is passed as the default for when jrs.remote.rmiport gives no port.
        int rmiPort = CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"), 1129);

        try {
          RemotePlsResultManager remSvr = (RemotePlsResultManager)RemoteObjectFactory.getRemoteObject(rmiSvrName, rmiPort, "PlsResultManager");
          String lHistDir = httpRptSvr.getResourceManager().getHistDir();
          resultManager = new PlsResultManagerRemoteImpl(remSvr, HttpUtil.getRemoteFileService(req), lHistDir);
        } catch (NotBoundException ex) {
          jet.server.jrrmisvr.ServiceLogger.logError(ex);
        }
      } else {
        resultManager = UserDataToolkit.getPlsResultManager();
      }
    }
    String path = req.getPathInfo();
    // Expired sessions are swept on each request except the print-service lookup path; sweep
    // failures are only logged.
    if (path != null && !path.equals("/META-INF/services/javax.print.PrintServiceLookup")) {
      try {
        httpRptSvr.getHttpUserSessionManager().removeExpiredUserSessions(req);
      } catch (Throwable t) {
        ServiceLogger.logError(t);
      }
    }
    try {
      // Touching the caller's session keeps it from expiring; a lookup failure is logged and does
      // not stop the request.
      UserSession us = httpRptSvr.getHttpUserSessionManager().getUserSession(req);

      if (us != null) {
        us.refreshLastAccessTime();
      }
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    try {
      // pi is "/" for empty path info or when it contains script markers; see getPathInfo.
      String pi = getPathInfo(req);
      Properties param = HttpUtil.getParameters(req);
      // Command names are trimmed and lower-cased, so later comparisons and dispatchCommand see
      // e.g. " JRS.Exp_Rst " as "jrs.exp_rst".
      String cmd = (String) param.get("jrs.cmd");
      if (cmd != null)
        cmd = cmd.trim().toLowerCase();
      ServiceLogger.logEvent(6680004, new Object[] {cmd, pi, param}, 6);

      // jrs.wait_user is posted by the form from generateWaitInQueue. The "No" button submits B2,
      // which ends the request with a message page before login is checked; "Yes" continues with
      // the original path taken from the hidden path field.
      if (cmd != null && cmd.equalsIgnoreCase("jrs.wait_user")) {
        if ( (String) param.get("B2") != null) {
          writeMessagePage(req, resp, JCliResource.getMessage("CS_MSG_151"));
          return;
        } else {
          pi = (String) param.get("path");
        }
      }
      String le = (String) param.get("left");
      if (le != null) {
        leftFramePath = (String) param.get("left");
      }
      // Login is checked before any command or file is served. A failure sends the unauthorized
      // response with the configured scheme and realm, except for paths under /help/, which go on
      // without a login.
      if (!httpRptSvr.getHttpUserSessionManager().checkLogin(req, resp,
          httpRptSvr.getResourceManager().getRealm(), param)
          && !pi.startsWith("/help/")) { // if the login fails, send the unauthorized response
        httpRptSvr.getHttpUserSessionManager().sendUnauthorizedResponse(req, resp, authScheme,httpRptSvr.getResourceManager().getRealm());
        return;
      }
      // A wait_user request that got past login is answered with a message page here rather than
      // served as a file.
      if (cmd != null && cmd.equalsIgnoreCase("jrs.wait_user")) {
        writeMessagePage(req, resp, JCliResource.getMessage("CS_MSG_152"));
        return;
      }
      // Any other non-empty command needs permission for this realm, user, path and command. A
      // denial is a 403 naming the path; otherwise dispatchCommand handles it and nothing below
      // runs.
      if (cmd != null && cmd.length() > 0) {
        UserSession _us = httpRptSvr.getHttpUserSessionManager().getUserSession(req);
        if (httpRptSvr.getHttpUserSessionManager().getAuthenticator().isPermissionOk(_us.getRealm(),
                            _us.getUserID(), pi, cmd) == false) {

          HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_FORBIDDEN,
                               JSvrResource.getMessage("SLT_ERR_4") + pi);
          return;
        }

        dispatchCommand(cmd, param, req, resp, httpRptSvr);
        return;
      }
      if (HttpUtil.isRemoteServer()) { // on a remote server, read the file through the RemoteFileService
        sendRemoteFile(req, resp, pi, param, httpRptSvr);
        // After a remote /history/ file is sent, it is marked viewed when jrs.result_type is
        // present.
        if (pi.startsWith("/history/")  && param.get("jrs.result_type") !=null ){
        	this.setResultVersionViewed(req,param);
        }
        return;
      }
      path = pi;
      ServiceLogger.logDebug(6680005, pi, 6);

      // resolveFile returns null when the mapped file is missing, outside its base directory, not
      // owned by the caller or not authorized.
      File f = resolveFile(req, resp, path, param, httpRptSvr);
      ServiceLogger.logDebug(6680006, (Object) f, 6);

      if (f == null) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND,
                             HtmlEncoder.encode(path) + "not found!");
        return;
      }


      // Files with page-level security are refused here with a 500 message.
      if (JRRptServer.hasPageSecurity(f.getPath())) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
        return;
      }

      String requestPath = path.toLowerCase();
      String resultReq = "/result/";
      int resultReqIdx = requestPath.indexOf(resultReq);
      if (resultReqIdx >= 0) {
        requestPath = requestPath.substring(resultReqIdx + resultReq.length());
      }

      // The extension keeps its dot and is only taken when the dot is not the first character:
      // "sales.pdf" gives ".pdf", while ".profile" or "README" give "", which is what the resource
      // manager is then asked to map.
      String mt = f.getName();
      String ext = "";
      int extIdx = mt.lastIndexOf('.');
      if (extIdx > 0) {
        ext = mt.substring(extIdx);
      }

      String mime = httpRptSvr.getResourceManager().getMIMEType(ext);
      ServiceLogger.logDebug(6680007, mime, 6);
      resp.setContentType(mime);

      try{
        // When isFileNotModified reports the file unchanged for the request's conditional headers,
        // the method returns without writing the body; if the check throws, the error is logged
        // and the full file is sent.
        if(ServerUtil.isFileNotModified(f, req, resp)){
          return;
        }
      } catch (Throwable t) {
        ServiceLogger.logError(t);
      }
      // Status and length are set before the body; the length is the file size on disk.
      resp.setStatus(HttpServletResponse.SC_OK);
      resp.setContentLength( (int) f.length());
      // With forcing enabled, a MIME type ending in excel, pdf, rtf, postscript, xml or plain
      // whose force flag is on gets an attachment disposition, e.g. "application/pdf" with PDF
      // forcing asks the browser to save it under the file's own name. Only the first matching
      // branch applies.
      if (ServerEnv.hasForce()) {
        if (mime.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel()) {
          resp.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
        } else if (mime.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf()) {
          resp.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
        } else if (mime.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf()) {
          resp.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
        } else if (mime.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs()) {
          resp.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
        } else if (mime.toLowerCase().endsWith("xml") && ServerEnv.isForceXml()) {
          resp.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
        } else if (mime.toLowerCase().endsWith("plain") && ServerEnv.isForceText()) {
          resp.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
        }
      }

      // getSession(false) so that streaming a file does not create a session; the id is only used
      // for the access log.
      HttpSession hs = req.getSession(false);

      OutputStream out = resp.getOutputStream();

      FileInputStream fi = new FileInputStream(f);
      // The file is copied in 8 KB blocks until read returns -1. A failure mid-copy is logged, and
      // the streams are still closed and the access still logged as a success.
      byte[] b = new byte [8192];
      int n = 0;
      try {
        n = fi.read(b);
        while (n >= 0) {
          out.write(b, 0, n);
          n = fi.read(b);
        }
      } catch (Throwable t) {
        ServiceLogger.logError(t);
      }

      fi.close();
      out.close();
      // The access log gets the canonical file path and the session id, or null without a session.
      String sid = hs == null ? null : hs.getId();
      ServiceLogger.logAccessSuccessEvent(httpRptSvr.getResourceManager().getRealm(), HttpUtil.getUser(req), sid,
                              5680012, f.getCanonicalPath(), 5);
    } catch (TooManyUsersException tmue) {
      // Server-busy limits are reported as 500 with the exception's message.
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, tmue.getMessage());
      ServiceLogger.logError(tmue);
      return;
    } catch (TooManyTimesException tmte) {
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, tmte.getMessage());
      ServiceLogger.logError(tmte);
      return;
    } catch (UnavailableStorageException ue){
    	// Unavailable storage is shown as a message page with status 200, the message also carried
    	// in the JRS-MESSAGE header.
    	writeMessagePage(req, resp, ue.getMessage());
    	return;
    } catch (IOException ioe) {
      // IOException is reported, logged and then rethrown to the container; other failures stop at
      // the 500 message.
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ioe);
      ServiceLogger.logError(ioe);
      throw ioe;
    } catch (Throwable t) {
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t);
      ServiceLogger.logError(t);
      return;
    }
  }

  /**
   * Records through the resource manager that the user viewed a result version. The name is
   * jrs.report when given, else jrs.result; version and type are parsed with -1 as the default.
   * Privilege and unknown-resource errors are logged and not rethrown, so serving the file goes
   * on.
   */
  private void setResultVersionViewed(HttpServletRequest req, Hashtable param) {
    String userID = HttpUtil.getUser(req);
    String report = (String) param.get("jrs.report");
    String result = (String) param.get("jrs.result");
    int rstVersion = CSUtil.parseInt( (String) param.get("jrs.rst_version"), -1);
    int resultType = CSUtil.parseInt( (String) param.get("jrs.result_type"), -1);
    String resultName = (report != null ? report : result);
    String reportSheet = (String) param.get("jrs.report_sheet");
    // The cast requires the server's resource manager to be an ExResourceManager; otherwise a
    // ClassCastException reaches the caller.
    ExResourceManager resMgr = (ExResourceManager) HttpUtil.getHttpRptServer().getResourceManager();
    try {
    	resMgr.setResultVersionViewed(userID, resultName, rstVersion, reportSheet, resultType);
    } catch (NoPrivilegeException ex1) {
        ServiceLogger.logError(ex1, 3);
    } catch (UnknownResource ex1) {
        ServiceLogger.logError(ex1, 3);
    }
  }
  /**
   * Turns a request path plus file parameters into a local File, or null. Parameters override the
   * path, and the resulting prefix chooses the base directory. Containment and ownership checks
   * follow, and a SendFileAuthorizor must accept the mapped path. UnavailableStorageException is
   * passed up; other lookup failures give null.
   */
  private File resolveFile(HttpServletRequest req, HttpServletResponse resp,
                           String path, Properties param,
                           HttpRptServer httpRptSvr) throws UnavailableStorageException {
    // the part of the requested path after "/result/", used as the temp result key
    String requestPath = path;
    // The match is case-insensitive but the cut is taken from the original string, so
    // "/rpt/RESULT/Abc.html" yields "Abc.html". It is computed before the parameter overrides
    // below, so ownership is checked against the name in the URL.
    String requestPath1 = requestPath.toLowerCase();
    String resultReq = "/result/";
    int resultReqIdx = requestPath1.indexOf(resultReq);
    if (resultReqIdx >= 0) {
      requestPath = requestPath.substring(resultReqIdx + resultReq.length());
    }

    // The first parameter present, in the order jrs.temp_file, jrs.hist_file, jrs.file, file,
    // replaces path; e.g. jrs.hist_file=a/b.html turns the path into /history/a/b.html.
    String tempFile = (String) param.get("jrs.temp_file");
    if (tempFile == null || tempFile.length() == 0) {
      String histFile = (String) param.get("jrs.hist_file");
      if (histFile == null || histFile.length() == 0) {
        String file = (String) param.get("jrs.file");
        if (file == null || file.length() == 0) {
          file = (String) param.get("file");
          if (file != null && file.length() >= 0) {
            path = file;
          }
        } else
          path = file;
      } else
        path = "/history/" + histFile;
    } else {
      path = "/result/" + tempFile;

    }

    String path1 = path;
    // Result files are marked viewed when jrs.result_type is present.
    if (path.startsWith("/result/")) {
      if ((String) param.get("jrs.result_type") != null)
     	 this.setResultVersionViewed(req,param);

      // Except for chart.jar, a temp result must belong to the caller. The key comes from the
      // URL's part after /result/, and a caller who does not own it gets a 403 and null.
      if (!path.endsWith("chart.jar")) {
        // substring(8) drops the 8-character "/result/" prefix, leaving the name inside the temp
        // storage root.
        String rstName = path.substring(8);
        String user = HttpUtil.getUser(req);
        String realRstName = HttpUtil.getTempResultKey(requestPath);
        if (!httpRptSvr.getTempResultOwnerManager().isOwner(user, realRstName)) {
          HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", (Object) path));
          return null;
        }
        // Fetching the name from temp storage must succeed before the disk path is used. An
        // unavailable store propagates to action's message page; any other failure means not
        // found.
        try{
            StorageEnv.getStorage().get(Storage.StorageRoot.TEMP, rstName);
        }catch(UnavailableStorageException ue){
            throw ue;
        } catch (Exception e) {
            return null;
        }
      }
      // The temp dir gets a trailing separator, slashes become platform separators, and the same
      // 8-character prefix is cut; e.g. "/result/x/y.pdf" on Windows maps to tmpDir + "x\y.pdf".
      String tmpDir = httpRptSvr.getResourceManager().getTempDir();
      if (!tmpDir.endsWith(File.separator)) tmpDir += File.separator;
      String filePath = path.replace('/', File.separatorChar);
      path1 = tmpDir + filePath.substring(8);
      // A name whose ".." segments leave the temp dir after canonicalization is rejected.
      if (!isWithinDir(tmpDir, new File(path1))) {
        return null;
      }
    } else if (path.startsWith("/history/")) {
      // substring(9) drops "/history/"; the rest is the result path under the history directory.
      String rstName = path.substring(9).replace('/', File.separatorChar);
      String histDir = httpRptSvr.getResourceManager().getHistDir();
      if (!histDir.endsWith(File.separator)) histDir += File.separator;
      // When history storage has no entry, .html and .htm names are retried with the "_1" page
      // suffix removed or added, checking the local history directory.
      try{
    	  StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, rstName);
      }catch(UnavailableStorageException ue){
          throw ue;
      }catch (Exception e) {
    	  // look for an existing html page with or without the "_1" suffix
    	  if(rstName.endsWith(".html") || rstName.endsWith(".htm")){
    		  String ext = CSUtil.getExtName(rstName);
    		  String base = rstName.substring(0, rstName.length() - ext.length());
    		  // A base ending in _1 has the suffix stripped repeatedly and the first existing file
    		  // wins, e.g. base sales_1_1 tries sales_1 then sales; if none exists the name stays
    		  // as requested.
    		  if(base.endsWith("_1")){
    			  String stripped = base;
    			  do{
    				  stripped = stripped.substring(0, stripped.length() - 2);
	    			  if(new File(histDir, stripped + ext).exists()){
	    				  rstName = stripped + ext;
	    				  break;
	    			  }
    			  }while(stripped.endsWith("_1"));
    		  }else{
    			  // Otherwise the _1 form is preferred when it exists, e.g. base sales tries
    			  // sales_1 and keeps sales if that file is absent.
    			  rstName = base + "_1" + ext;
    			  if(!new File(histDir, rstName).exists()){
    				  rstName = base + ext;
    			  }
    		  }
    	  }
      }
      // History results are also marked viewed when jrs.result_type is present.
      if ((String) param.get("jrs.result_type") != null)
    	  this.setResultVersionViewed(req,param);

      // Containment and page-security checks run on the adjusted name; a page-secured history file
      // gets a 500 message and null.
      path1 = histDir + rstName;
      if (!isWithinDir(histDir, new File(path1))) {
        return null;
      }
      if (JRRptServer.hasPageSecurity(path1)) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
        return null;
      }
    } else if (path.startsWith("/help/")) {
      // Help, lib and javascripts files live under the server home. substring(1) drops only the
      // leading separator so the prefix directory is kept, e.g. "/help/a.html" maps to home +
      // "help/a.html".
      String realmPath = httpRptSvr.getServerEnv().getHomePath();
      if (!realmPath.endsWith(File.separator)) realmPath += File.separator;
      String filePath = path.replace('/', File.separatorChar);
      path1 = realmPath + filePath.substring(1);
      if (!isWithinDir(realmPath, new File(path1))) {
        return null;
      }
    } else if (path.startsWith("/lib/")) {
      // Same mapping as /help/, for the lib directory.
      String realmPath = httpRptSvr.getServerEnv().getHomePath();
      if (!realmPath.endsWith(File.separator)) realmPath += File.separator;
      String filePath = path.replace('/', File.separatorChar);
      path1 = realmPath + filePath.substring(1);
      if (!isWithinDir(realmPath, new File(path1))) {
        return null;
      }
    } else if (path.startsWith("/javascripts/")) {
      // Same mapping again, for files under javascripts.
      String realmPath = httpRptSvr.getServerEnv().getHomePath();
      if (!realmPath.endsWith(File.separator)) realmPath += File.separator;
      String filePath = path.replace('/', File.separatorChar);
      path1 = realmPath + filePath.substring(1);
      if (!isWithinDir(realmPath, new File(path1))) {
        return null;
      }
    } else if (path.startsWith("/report/") || path.startsWith("/catalog/")) {
      try {
        // The cut keeps the leading slash: "/report/" is 8 characters, so substring(7) turns
        // "/report/x.cls" into "/x.cls", and "/catalog/" is 9, so substring(8) turns "/catalog/y"
        // into "/y". The resource manager then resolves that for the user to a real path.
        int from = path.startsWith("/report/") ? 7 : 8;
        String pi = path.substring(from);
        path1 = httpRptSvr.getResourceManager().getPathInfo(HttpUtil.
            getUser(req), pi).getRealPath();
        ServiceLogger.logDebug(6680008,
                   new Object[] {pi, path1},
                   6);
      } catch (RptServerException rse) {
        // A failed lookup is logged and treated as not found.
        ServiceLogger.logError(rse);
        return null;
      }
    } else if (path.startsWith("/realm/")) {
      String realmPath = httpRptSvr.getServerEnv().getHomePath();
      if (!realmPath.endsWith(File.separator)) realmPath += File.separator;
      // The part after the 7-character "/realm/" is appended to HttpUtil.getRealmDir() and must
      // stay inside that directory.
      String filePath = path.substring(7);
      path1 = HttpUtil.getRealmDir() + filePath;
      if (!isWithinDir(HttpUtil.getRealmDir(), new File(path1))) {
        return null;
      }

    } else if (path.startsWith("/folderTree/")) {
      // The folder tree file path comes from the decoded xmlFile request parameter, not from the
      // URL.
      path1 = HttpUtil.decodeEsc(req.getParameter("xmlFile"));

    } else if (path1 == null) {
      try {
        path1 = httpRptSvr.getResourceManager().getPathInfo(HttpUtil.getUser(req), req.getPathInfo()).getRealPath();
      } catch (RptServerException rse) {
        ServiceLogger.logError(rse);
        return null;
      }
    }
    ServiceLogger.logDebug(6680009, path1, 6);
    // A SendFileAuthorizor from the api factory decides; when that factory returns none, the one
    // from the http factory is used. A refusal returns null, and both outcomes log the same event.
    SendFileAuthorizor aAuth = SendFileAuthorizorFactory.getInstance();
    if(aAuth != null){
		if(!aAuth.isAuthorized(HttpUtil.getUser(req), path1, httpRptSvr)){
			ServiceLogger.logDebug(6680010, new Object[] { path1, HttpUtil.getUser(req) }, 6);
			return null;
        }else {
			ServiceLogger.logDebug(6680010, new Object[] { path1, HttpUtil.getUser(req) }, 6);
        }
	}
    else if (!jet.server.api.http.SendFileAuthorizorFactory.getInstance().isAuthorized(HttpUtil.getUser(req), path1, httpRptSvr)) {
      ServiceLogger.logDebug(6680010, new Object[] {path1, HttpUtil.getUser(req)}, 6);
      return null;
    } else
      ServiceLogger.logDebug(6680010, new Object[]{path1, HttpUtil.getUser(req)}, 6);

    File f = new File(path1);

    // Only an existing regular file is returned; a missing chart.jar is looked up in the lib
    // directory of the server home, and anything else gives null.
    if (f.exists() && !f.isDirectory()) {
      return f;
    } else {
      String name = f.getName();
      if (name.equalsIgnoreCase("chart.jar")) {
        // the chart jar is served from the lib directory of the server home
        String libPath = httpRptSvr.getServerEnv().getHomePath() + "lib" + File.separator;
        File f1 = new File(libPath, name);
        if (f1.exists()) {
          return f1;
        }
      }
    }
    return null;
  }

  /**
   * Normalizes the container path info. An empty or missing value becomes "/", and escapes are
   * decoded only when convertedServletPath is set. Any path containing <script>, its %3c…%3e
   * escaped form, javascript: or vbscript:, in any case, is replaced by "/".
   */
  private String getPathInfo(HttpServletRequest req) throws IOException {
    String path;
    path = req.getPathInfo();
    if (path == null || path.length() == 0) {
      path = "/";
    } else if (convertedServletPath)
      path = HttpUtil.decodeEsc(path);
    // The markers are checked after decoding, so "%3Cscript%3E" is caught either as escaped text
    // or, when decoding is on, as <script>.
    if (path.toLowerCase().indexOf("<script>") != -1 ||
        path.toLowerCase().indexOf("%3cscript%3e") != -1
        || path.toLowerCase().indexOf("javascript:") != -1
        || path.toLowerCase().indexOf("vbscript:") != -1)
      path = "/";

    return path;
  }

  /**
   * Wraps the response stream in the server's writer with the configured output encoding, which
   * may be null.
   */
  private JRStringBufferPrintWriter getWriter(HttpServletResponse res) throws IOException {
    OutputStream out = res.getOutputStream();
    return new JRStringBufferPrintWriter(res, out, outputEncoding);
  }

  /**
   * cmd is already lower-cased by action; a command not listed here writes nothing.
   */
  private void dispatchCommand(String cmd, Properties param, HttpServletRequest req, HttpServletResponse resp,
                               HttpRptServer httpRptSvr) throws Throwable {
    if (cmd.equalsIgnoreCase("jrs.get_temp_result") ) {
      sendTempResult(req, resp, (String) param.get("jrs.file"), param,
                     httpRptSvr);
    } else if (cmd.equalsIgnoreCase("jrs.remove_temp_result")) {
      deleteTempResult(req, resp, param, httpRptSvr);
    } else if (cmd.equalsIgnoreCase("jrs.get_ver_rst")) {
      sendCheckedResult(req, resp, param, httpRptSvr);
    } else if (cmd.equalsIgnoreCase("jrs.exp_rst")) {
      responseExportResult(req, resp, param, httpRptSvr);
    } else if (cmd.equalsIgnoreCase("jrs.open_pipeline_html")) {
      responseOpenPipeLineHtml(req, resp, param, httpRptSvr);
    } else if (cmd.equalsIgnoreCase("jrs.logout")) {
      doLogout(req, resp, param, httpRptSvr);
    } else if(cmd.equalsIgnoreCase("jrs.open_pagelevelsecurity_html")){
      responseOpenPlsHtml(req, resp, param, httpRptSvr);
    }
  }

  /**
   * Redirects to the file list of one pipeline page; pgnum defaults to -1. The query base is split
   * at its last slash into a key and a URL prefix, e.g. ".../sendfile/abc" gives key "abc" and
   * prefix ".../sendfile/", and getFilenames(key, page) is appended to that prefix.
   */
  public void responseOpenPipeLineHtml(HttpServletRequest req, HttpServletResponse resp, Properties param, HttpRptServer httpRptSvr) throws Throwable {
    int pageNum = CSUtil.parseInt( (String) param.get("pgnum"), -1);
    String base = getQueryBase(req, true);
    String key = base.substring(base.lastIndexOf("/") + 1);
    String newUrl = base.substring(0, base.lastIndexOf("/") + 1);

    String files = httpRptSvr.getFilenames(key, pageNum);
    files = newUrl + files;

    JRStringBufferPrintWriter out = getWriter(resp);

    resp.setContentType("text/html");
    // The 301 carries the target in Location and Content-Location, and the body repeats it as a
    // link.
    resp.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
    resp.setHeader("Location", files);
    resp.setHeader("Content-Location", files);
    out.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
    out.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
    out.println(JSvrResource.getMessage("SLT_PG_126") + ":");
    out.println("<a href=\"" + files + "\">" + files + "</a></body></html>");
    out.close();
  }

  /**
   * Sends a page of the page-level-security result.
   * @param req HttpServletRequest
   * @param resp HttpServletResponse
   * @param param Properties
   * @param httpRptSvr HttpRptServer
   */
  public void responseOpenPlsHtml(HttpServletRequest req, HttpServletResponse resp, Properties param, HttpRptServer httpRptSvr) throws Throwable {
	    // A present jrs.rst_version marks the result viewed before the page is sent.
	    if (param.containsKey("jrs.rst_version")){
	   	  	this.setResultVersionViewed(req,param);
	    }
	    // The report file is the path info after the 9-character "/history/" prefix, e.g.
	    // "/history/a/b.rst" gives "a/b.rst".
	    String rptFile = req.getPathInfo().substring("/history/".length() );

	    // op selects the page: 1 forces page 1, 2 passes -1, and any other value keeps pg (default
	    // 1) from the request.
	    int op = CSUtil.parseInt((String) param.get("op"), 1);
	    int pg = CSUtil.parseInt(param.getProperty("pg"), 1);

	    int pypg = 0;
	    if (op == 4) {
	      pypg = CSUtil.parseInt(param.getProperty("pypg"), 1);
	    }

	    switch (op) {
	      case 1:
	        pg = 1;
	        break;
	      case 2:
	        pg = -1;
	        break;
	    }
	    String ct = httpRptSvr.getResourceManager().getMIMEType(".html");
	    ServiceLogger.logDebug(6680007, ct, 6);
	    resp.setContentType(ct);
	    resp.setStatus(HttpServletResponse.SC_OK);
	    String user = HttpUtil.getUser(req);
	    // The HTML page comes from the resultManager set up in action and is copied to the
	    // response in 32 KB blocks until read returns -1.
	    InputStream inStream = this.resultManager.getHtmlPage(user, rptFile, pg);

	    OutputStream os = resp.getOutputStream();
	    byte[] bs = new byte[32 * 1024];
	    int size = -1;
	    while ((size = inStream.read(bs)) > -1) {
	      os.write(bs, 0, size);
	    }
	    os.close();
	  }
  /**
   * Logs the session out, then answers 200 with a localized message.
   */
  private void doLogout(HttpServletRequest req, HttpServletResponse resp, Hashtable param, HttpRptServer httpRptSvr) throws Exception {
    logout(req, resp, param, httpRptSvr);
    HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_53"));
  }

  /**
   * The session manager works out from the request which session to end.
   */
  private void logout(HttpServletRequest req, HttpServletResponse resp, Hashtable param, HttpRptServer httpRptSvr) throws Exception {
    httpRptSvr.getHttpUserSessionManager().logout(req);
  }

  /**
   * Sends a temp result named by file. Unless it is chart.jar, the caller must own it. The file is
   * looked for in the temp dir or a per-format subdirectory and must stay inside the temp dir. On
   * a remote server it is fetched through sendRemoteFile. HTML goes out as text/html without
   * partial handling, and other files may be served in parts to the report client.
   */
  private void sendTempResult(HttpServletRequest req, HttpServletResponse resp, String file, Hashtable param, HttpRptServer httpRptSvr) throws Exception {
    if (file == null) {
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"));
      return;
    }
    // ask_type is true for any name ending in .html, regardless of case.
    boolean ask_type = file.toLowerCase().endsWith(".html");
        boolean isChart = false;
        if (!file.trim().equalsIgnoreCase("chart.jar")) {
            String resultKey = file;
            // The ownership key is the full name when jrs.check_fullname is true, else
            // HttpUtil.getTempResultKey(file).
            boolean isCheckFullname = APIUtil.getBoolean((String)param.get("jrs.check_fullname"), false);
            if (!isCheckFullname) {
                resultKey = HttpUtil.getTempResultKey(file);
            }

      if (!httpRptSvr.getTempResultOwnerManager().isOwner(HttpUtil.getUser(req), resultKey)) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", (Object) file));
        return;
        }
        } else {
          isChart = true;
        }
    // The temp dir and name are joined without adding a separator; a format subdirectory parameter
    // inserts one. When several are given, the last checked wins in the order html, pdf, rtf, xml,
    // e.g. with jrs.pdf_temp_dir=p and jrs.xml_temp_dir=x the file is tmp + "x" + sep + name.
    File fl = new File(httpRptSvr.getResourceManager()
                       .getTempDir() + file);
    String htmlTempDir = (String) param.get("jrs.html_temp_dir");
    if (htmlTempDir != null) {
      fl = new File(httpRptSvr.getResourceManager().getTempDir() +
                    htmlTempDir + File.separator + file);
    }
    String pdfTempDir = (String) param.get("jrs.pdf_temp_dir");
    if (pdfTempDir != null) {
      fl = new File(httpRptSvr.getResourceManager().getTempDir() +
                    pdfTempDir + File.separator + file);
    }
    String rtfTempDir = (String) param.get("jrs.rtf_temp_dir");
    if (rtfTempDir != null) {
      fl = new File(httpRptSvr.getResourceManager().getTempDir() +
                    rtfTempDir + File.separator + file);
    }
    String xmlTempDir = (String) param.get("jrs.xml_temp_dir");
    if (xmlTempDir != null) {
      fl = new File(httpRptSvr.getResourceManager().getTempDir() +
                    xmlTempDir + File.separator + file);
    }
    // A name or subdirectory that climbs out of the temp dir answers 404.
    if (!isWithinDir(httpRptSvr.getResourceManager().getTempDir(), fl)) {
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", (Object) file));
      return;
    }
    if (HttpUtil.isRemoteServer() && !isChart) { // the result lies on the remote server: read it through the RemoteFileService
      sendRemoteFile(req, resp, "/result/" + file, (Properties) param, httpRptSvr);
      return;
    }
    // For local results, the canonical file path is made relative to the temp storage root and
    // requested from storage before it is read from disk. Only an unavailable store stops the
    // request, with a message page; other errors are ignored.
    if (isChart == false) {
      try {
         String rootPath = StorageEnv.getStorage().map(Storage.StorageRoot.TEMP.getRootPath()).getCanonicalPath();
         String filePath = fl.getCanonicalPath();
         // Files outside the storage root skip the storage request.
         if (filePath.startsWith(rootPath)) {
        	 String relFilPath = filePath.substring(rootPath.length());
            StorageEnv.getStorage().get(Storage.StorageRoot.TEMP, relFilPath);
         }
      } catch (UnavailableStorageException ue){
    	 writeMessagePage(req,resp,ue.getMessage());
    	 return;
      } catch (Exception ex) {
      }
    }
    // HTML is sent before the existence check, so HttpUtil.sendFile receives the HTML file whether
    // or not it exists.
    if (ask_type) {
      resp.setContentType("text/html");
      HttpUtil.sendFile(req, resp, fl);
      return;
    } else if (!fl.exists()) {
      // A missing chart.jar falls back to home/lib; anything else missing is 404.
      if (isChart == false) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", (Object) file));
        return;
      } else {
        // the chart jar is served from the lib directory of the server home
        String path = httpRptSvr.getServerEnv().getHomePath() + "lib" + File.separator;
        fl = new File(path, file);
        if (!fl.exists()) {
          HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND,
                               JSvrResource.getMessage("SLT_ERR_29", (Object) file));
          return;
        }
      }
    }
    // Requests from the report client go through partial-request handling; other clients receive
    // the whole file.
    if (HttpUtil.isJRClient(req, param)) {
      HttpUtil.processPartialRequest(req, resp, fl, param);
    } else
      HttpUtil.sendFile(req, resp, fl);
  }

  /**
   * Removes the caller's ownership of a temp result and deletes its files. Ownership is removed
   * before the null check on jrs.file. For each format subdirectory given, the file is deleted in
   * it and then the subdirectory itself, which File.delete only removes when empty.
   */
  private void deleteTempResult(HttpServletRequest req, HttpServletResponse resp, Properties param,
                                HttpRptServer httpRptSvr) throws IOException {
    String file;
    file = (String)param.get("jrs.file");
    String user = HttpUtil.getUser(req);
    httpRptSvr.getTempResultOwnerManager().removeOwner(user, HttpUtil.getTempResultKey(file));
    String htmlTempDir = (String) param.get("jrs.html_temp_dir");
    String pdfTempDir = (String) param.get("jrs.pdf_temp_dir");
    String rtfTempDir = (String) param.get("jrs.rtf_temp_dir");
    String xmlTempDir = (String) param.get("jrs.xml_temp_dir");

    if (file != null) {
      try {
        if (htmlTempDir != null) {
          SchdTools.deleteFile(httpRptSvr.getResourceManager().
                               getTempDir() +
                               htmlTempDir + File.separator, file);
          (new File(httpRptSvr.getResourceManager().getTempDir() +
                    htmlTempDir)).delete();
        }
        if (pdfTempDir != null) {
          SchdTools.deleteFile(httpRptSvr.getResourceManager().getTempDir() +
                               pdfTempDir + File.separator, file);
          (new File(httpRptSvr.getResourceManager().getTempDir() +
                    pdfTempDir)).delete();
        }
        if (rtfTempDir != null) {
          SchdTools.deleteFile(httpRptSvr.getResourceManager().getTempDir() +
                               rtfTempDir + File.separator, file);
          (new File(httpRptSvr.getResourceManager().getTempDir() +
                    rtfTempDir)).delete();
        }
        if (xmlTempDir != null) {
          SchdTools.deleteFile(httpRptSvr.getResourceManager().getTempDir() +
                               xmlTempDir + File.separator, file);
          (new File(httpRptSvr.getResourceManager().getTempDir() +
                    xmlTempDir)).delete();
        } else {
          // This else pairs only with the XML check, so without jrs.xml_temp_dir the name is also
          // deleted from the temp root, even after an html, pdf or rtf subdirectory was handled.
          SchdTools.deleteFile(httpRptSvr.getResourceManager().
                               getTempDir(), file);
        }
      } catch (Throwable t) {
        ServiceLogger.logError(t);
      }
    }
    // Deletion errors were only logged, so the reply is "OK!" with 200 whether or not files were
    // removed.
    HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_OK, "OK!");
  }


  /**
   * Exports an existing result to further formats and returns the list of produced files as a
   * query string. The source is jrs.file as given, else jrs.temp_file (owner check, must stay in
   * the temp dir), else jrs.hist_file (page-security check, must stay in the history dir). Each
   * produced file is registered as owned by the caller, so later temp-result requests pass the
   * ownership check.
   */
  public void responseExportResult(HttpServletRequest req, HttpServletResponse resp, Properties param, HttpRptServer httpRptSvr) throws Throwable {
    String file;
    File f = null;
    String userID = HttpUtil.getUser(req);
    file = (String) param.get("jrs.file");
    if (file != null) {
      f = new File(file);
    } else if ( (file = (String) param.get("jrs.temp_file")) != null) {
      // Key choice matches sendTempResult: the full name with jrs.check_fullname, else
      // HttpUtil.getTempResultKey.
      String resultKey = file;
      boolean isCheckFullname = APIUtil.getBoolean((String)param.get("jrs.check_fullname"), false);
      if (!isCheckFullname){
          resultKey = HttpUtil.getTempResultKey(file);
      }

      if (!httpRptSvr.getTempResultOwnerManager().isOwner(userID, resultKey)) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_56", (Object) file));
        return;
      }
      f = new File(httpRptSvr.getResourceManager().
                   getTempDir() + file);
      // An escaping path becomes null and ends as 404 below.
      if (!isWithinDir(httpRptSvr.getResourceManager().getTempDir(), f)) {
        f = null;
      }
    } else if ( (file = (String) param.get("jrs.hist_file")) != null) {
      if (JRRptServer.hasPageSecurity(file)) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
        return;
      }
      String histDir = httpRptSvr.getResourceManager().getHistDir();
      // A history name that already starts with the history dir is used as it is; otherwise it is
      // appended to the dir, e.g. "a/b.rst" becomes histDir + "a/b.rst".
      if (histDir != null && file.startsWith(histDir)) {
        f = new File(file);
      } else {

        f = new File(httpRptSvr.getResourceManager().getHistDir() +
                     file);
      }
      if (!isWithinDir(histDir, f)) {
        f = null;
      }
    }

    // A missing or rejected source answers 404 with the request's base URL as the message.
    if (f == null || !f.exists()) {
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND, HttpUtil.getBase(req, true));
      return;
    } else {
      // Caller details are added to param so exportResult receives user id, remote host, address
      // and request URL along with the export options.
      String uid = HttpUtil.getUser(req);
      if (uid != null)
        param.put("jrs.uid", uid);
      String rh = req.getRemoteHost();
      if (rh != null)
        param.put("jrs.remote_host", rh);
      String ri = req.getRemoteAddr();
      param.put("jrs.remote_addr", ri);
      String requestURL = HttpUtils.getRequestURL(req).toString();
      param.put("jrs.request_url", requestURL);

      // exportResult works on the canonical path; a null list gets 406 with the request URI.
      ExportedFileList efl = httpRptSvr.exportResult(userID, f.getCanonicalPath(), param);
      if (efl != null) {
        String fn;
        // Single-file outputs (RST, text, Excel, PostScript) are registered under
        // HttpUtil.getTempResultKey of their name, while list outputs (HTML, PDF, RTF, XML) are
        // registered under the bare file name.
        fn = efl.getRSTFilename();
        if (fn != null) {
        	String resultKey = HttpUtil.getTempResultKey(new File(fn).getName());
        	httpRptSvr.getTempResultOwnerManager().registerOwner(userID, resultKey);
        }

        Vector htmls = efl.getHTMLFilenameList();
        if (htmls != null) {
          int vSize = htmls.size();
          for (int i = 0; i < vSize; i++) {
            fn = (String) htmls.elementAt(i);
            if (fn != null) {
                httpRptSvr.getTempResultOwnerManager().registerOwner(userID, new File(fn).getName());
            }
          }
        }

        Vector pdfs = efl.getPDFFilename();
        if (pdfs != null) {
          int vSize = pdfs.size();
          for (int i = 0; i < vSize; i++) {
            fn = (String) pdfs.elementAt(i);
            if (fn != null) {
                httpRptSvr.getTempResultOwnerManager().registerOwner(userID, new File(fn).getName());
            }
          }
        }
        fn = efl.getTEXTFilename();
        if (fn != null) {
        	String resultKey = HttpUtil.getTempResultKey(new File(fn).getName());
            httpRptSvr.getTempResultOwnerManager().registerOwner(userID, resultKey);
        }
        fn = efl.getExcelFilename();
        if (fn != null) {
        	String resultKey = HttpUtil.getTempResultKey(new File(fn).getName());
        	httpRptSvr.getTempResultOwnerManager().registerOwner(userID, resultKey);
        }
        fn = efl.getPSFilename();
        if (fn != null) {
        	String resultKey = HttpUtil.getTempResultKey(new File(fn).getName());
        	httpRptSvr.getTempResultOwnerManager().registerOwner(userID, resultKey);
        }
        Vector rtfs = efl.getRTFFilenameList();
        if (rtfs != null) {
          int vSize = rtfs.size();
          for (int i = 0; i < vSize; i++) {
            fn = (String) rtfs.elementAt(i);
            if (fn != null) {
                httpRptSvr.getTempResultOwnerManager().registerOwner(userID, new File(fn).getName());
            }
          }
        }
        Vector xmls = efl.getXMLFilenameList();
        if (xmls != null) {
          int vSize = xmls.size();
          for (int i = 0; i < vSize; i++) {
            fn = (String) xmls.elementAt(i);
            if (fn != null) {
                httpRptSvr.getTempResultOwnerManager().registerOwner(userID, new File(fn).getName());
            }
          }
        }
        // The body is the file list's query string, also recorded in the access log.
        resp.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter out = getWriter(resp);
        String qs = efl.toHttpQueryString();
        out.println(qs);
        out.close();
        ServiceLogger.logAccessSuccessEvent(httpRptSvr.getResourceManager().getRealm(), HttpUtil.getUser(req), getSessionId(req),
                                      6680013, qs, 6);
      } else {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_ACCEPTABLE, req.getRequestURI());
      }
    }

  }

  /**
   * Sends a result file named by jrs.file after the resource manager resolves it with
   * checkRealPath. A missing parameter gets 406, a failed resolve or missing file 404, and a
   * page-secured file a 500 message.
   */
  private void sendCheckedResult(HttpServletRequest req, HttpServletResponse resp, Properties param,
                                 HttpRptServer httpRptSvr) throws IOException {
    String file = (String) param.get("jrs.file");
    if (file == null) {
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_ACCEPTABLE, "The result file was not specified!");
      return;
    }

    // The cast requires the server's resource manager to be a JRResourceManager.
    JRResourceManager mgr = (JRResourceManager) httpRptSvr.getResourceManager();

    String realFile;
    try {
      realFile = mgr.checkRealPath(file);
    } catch (Exception ex) {
      ServiceLogger.logError(ex);
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND, file + " not found!");
      return;
    }

    File f = new File(realFile);
    if (!f.exists()) {
      HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_NOT_FOUND, realFile + " not found!");
      return;
    } else {
      if (JRRptServer.hasPageSecurity(f.getPath())) {
        HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
        return;
      }
      // With jrs.rst_version present, the sheet and type parameters are overwritten (sheet
      // jrs.rst_result, type 0) before the result is marked viewed.
      if (param.containsKey("jrs.rst_version")){
	      param.put("jrs.report_sheet", "jrs.rst_result");
          param.put("jrs.result_type", String.valueOf(0));
      	  this.setResultVersionViewed(req,param);
      }
      HttpUtil.sendFile(req, resp, f);
    }
  }

  /**
   * Streams a file from the remote report server through the RemoteFileService. With path info or
   * a /result/ path, the path is mapped here: /result/ into the temp dir, /history/ into the
   * history dir with a page-security check, /folderTree/ to the raw xmlFile parameter, and any
   * other path as given. Without path info the path goes through resolveFile.
   */
  private void sendRemoteFile(HttpServletRequest req, HttpServletResponse resp, String path, Properties param, HttpRptServer httpRptSvr) throws IOException {
    String requestPath = path;
    String actualFilePath = null;
    RemoteFileService remoteFileService = HttpUtil.getRemoteFileService(req);
    if (req.getPathInfo() != null || requestPath.startsWith("/result/")) {
      if (requestPath.startsWith("/result/")) {
    	if ( (String) param.get("jrs.result_type") != null)
    		this.setResultVersionViewed(req, param);
        String tmpDir = httpRptSvr.getResourceManager().getTempDir();
        if (!tmpDir.endsWith(File.separator)) {
          tmpDir += File.separator;
        }
        String filePath = requestPath.replace('/', File.separatorChar);
        requestPath = tmpDir + filePath.substring(8);
      } else if (requestPath.startsWith("/history/")) {
        String histDir = httpRptSvr.getResourceManager().getHistDir();
        if (!histDir.endsWith(File.separator)) {
          histDir += File.separator;
        }
        // Slashes become the local separator and then the first character of the remote separator;
        // substring(9) still drops "/history/" since each separator stays one character, e.g.
        // "/history/a/b.rst" with remote "\" gives histDir + "a\b.rst".
        String rstName = requestPath
            .replace('/', File.separatorChar).replace(File.separatorChar,
                                                      remoteFileService.
                                                      getRemoteFileSeparator().charAt(0));
          requestPath = histDir + rstName.substring(9);
        if (JRRptServer.hasPageSecurity(requestPath)) {
          HttpUtil.sendMessage(req, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
          return;
        }
      } else if (requestPath.startsWith("/folderTree/")) { // request the report folders XML
        requestPath = req.getParameter("xmlFile");
      }
      actualFilePath = requestPath;
    } else {
      try{
      actualFilePath = resolveFile(req, resp, requestPath, param, httpRptSvr).getPath();
      }catch (UnavailableStorageException ue){
      	writeMessagePage(req,resp,ue.getMessage());
      	return;
      }
    }
    // convert the path to the remote server's file separator
    String remotePath = actualFilePath.replace(File.separatorChar, remoteFileService.getRemoteFileSeparator().charAt(0));
    try {
      long fileLen = 0l;
      byte[] buf = new byte[65536];
      int n = 0;
      InputStream inStream = null;
      // The remote length is read first and sent as Content-Length.
      long total = remoteFileService.length(remotePath);
      inStream = remoteFileService.readFile(remotePath);
      String ct = null, ext = "";
      // The MIME type comes from the lower-cased extension, with application/octet-stream when
      // unmapped; a path with no dot after its first character leaves the content type null.
      int extIdx = remotePath.lastIndexOf('.');
      if (extIdx > 0) {
        ext = remotePath.substring(extIdx).toLowerCase();
        ct = HttpUtil.getHttpRptServer().getResourceManager().getMIMEType(ext);
        if (ct == null || ct.trim().length() == 0) {
          ct = "application/octet-stream";
        }
      }
      resp.setStatus(HttpServletResponse.SC_OK);
      resp.setContentType(ct);
      resp.setContentLength( (int) total);
      // Cache-Control max-age=1 and a Last-Modified of now keep browsers from reusing remote files
      // for long.
      resp.setHeader("Cache-Control", "max-age=1");
      resp.setDateHeader("Last-Modified", System.currentTimeMillis());

      OutputStream os = resp.getOutputStream();

      // Copied in 64 KB blocks; zero-length reads write nothing, and the loop ends when read
      // returns -1.
      n = inStream.read(buf, 0, 65536);
      while (n >= 0) {
        if (n > 0) {
          os.write(buf, 0, n);
        }
        fileLen += n;
        n = inStream.read(buf, 0, 65536);
      }
      inStream.close();
      os.flush();
      os.close();
    } catch (Exception ue) {
      // Errors are logged only when they carry a cause other than SocketException; those with no
      // cause or a socket cause are dropped without logging.
      if (ue.getCause() != null && !(ue.getCause() instanceof SocketException)) {
        ServiceLogger.logError(ue);
      }
    }

  }

  /**
   * Containment test on canonical paths, so ".." segments and symbolic links are resolved before
   * comparing, and the directory itself counts as inside. Null arguments or a canonicalization
   * failure give false.
   */
  private static boolean isWithinDir(String dir, File f) {
    if (dir == null || f == null) {
      return false;
    }
    try {
      String base = new File(dir).getCanonicalPath();
      String target = f.getCanonicalPath();
      // The prefix gets a trailing separator so a base "/tmp/res" does not contain
      // "/tmp/results/x".
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.equals(base) || target.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Returns the current session id without creating a session; null when there is none.
   */
  private static String getSessionId(HttpServletRequest req) {
    HttpSession hs = req.getSession(false);
    if (hs == null)
      return null;
    return hs.getId();
  }

  /**
   * Writes a Yes/No page whose form posts back to this servlet with jrs.cmd=jrs.wait_user and the
   * current path in a hidden field. action reads the answer: "No" arrives as B2 and ends with a
   * message page, while "Yes" resumes the stored path after login.
   */
  public void generateWaitInQueue(HttpServletRequest req, HttpServletResponse resp) throws Exception{
    resp.setStatus(HttpServletResponse.SC_OK);
    String actionCmd = "jrs.wait_user";
    String title = JCliResource.getMessage("CS_MSG_147");
    JRStringBufferPrintWriter out = getWriter(resp);

    String path = getPathInfo(req);

    resp.setContentType("text/html");
    writeHeader(req, out, title);
    out.println("<font face=\"Arial\"><small>");
    out.println("<form method=\"POST\" action=\"\\servlet\\sendfile\\\">");
    out.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
    out.println("<tr bgcolor=\"#000000\">"+
                "<td align=\"left\"><b><font color=\"#ECECEC\">" + title + "</b></td>"+"</tr>");
    out.println("</table>");
    out.print("<input type=hidden name=jrs.cmd value=\"" +actionCmd + "\">");
    // path has already passed getPathInfo, so it is "/" if it held script markers.
    out.print("<input type=hidden name=path value=\"" +path + "\">");
    out.print("<input type=hidden name=\"isWait\" value=\"true\">");
    out.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
    out.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");

    out.println("</form>");
    out.println("</small></font>");
    out.println("</body>");
    out.println("</html>");
    out.close();
      }

  /**
   * Chooses the query base with or without the path; the flag passed on is the inverse of
   * convertedServletPath.
   */
  private String getQueryBase(HttpServletRequest request, boolean includesPath) throws Exception {
    return includesPath ? HttpUtil.getQueryBase(request, !convertedServletPath) : HttpUtil.getQueryBaseNoPath(request, !convertedServletPath);
  }


  private void writeHeader(HttpServletRequest request, JRStringBufferPrintWriter out, String title) throws Exception {
      writeHeaderContent(request, out, title);
  }
  /**
   * Opens the html document and body; when a left frame path has been seen, the body's onunload
   * sets parent.leftframe.location to that path.
   */
  private void writeHeaderContent(HttpServletRequest request, JRStringBufferPrintWriter out, String title) throws Exception {
    out.println("<html>");
    out.println("<head>");

    out.println("<title>" + title + "</title>");

    out.println("</head>");
    if (leftFramePath == null)
      out.println("<body >");
    else {
      String clearParam = leftFramePath;
      out.println("<body onunload=parent.leftframe.location=\""+clearParam+"\">");
    }
  }
/**
 * Writes a minimal HTML page with status 200; the message also goes into the JRS-MESSAGE header,
 * escaped by CSUtil.replWithEsc. A null message becomes empty, and output errors are logged.
 */
private static void writeMessagePage(HttpServletRequest req, HttpServletResponse resp, String msg) {

	if(msg == null){
		msg = "";
	}
  resp.setStatus(HttpServletResponse.SC_OK);

  resp.setHeader("JRS-MESSAGE", CSUtil.replWithEsc(msg));
  try {
    ServletOutputStream out = resp.getOutputStream();
    resp.setContentType("text/html");
    out.println("<html>");
    out.println("<head>");

    out.println("<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>");

    out.println("</head>");

    out.println("<body>");
    // The message bytes use the platform default charset, not outputEncoding.
    out.write(msg.getBytes());
    out.println();
    out.println("</body>");
    out.println("</html>");
  } catch (Throwable e) {
    ServiceLogger.logError(e);
  }
  return;
}

}
