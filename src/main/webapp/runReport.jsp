<%@ page contentType="text/html; charset=UTF-8"
	import="jet.server.ui.RunReportDelegate,jet.server.util.HtmlEncoder"
%><%-- Checks the run options of the parameter form (RunReportDelegate.validateParams) and, when
they pass, sends the browser to JRServlet to run the report (jrs.cmd=jrs.web_vw in the form). --%><%
	String json = new RunReportDelegate(application, request, response).validateParams();
	if (json.indexOf("\"success\":true") >= 0) {
		response.sendRedirect(request.getContextPath() + "/jrserver?" + request.getQueryString());
		return;
	}
%><html>
<head><title>Run</title></head>
<body><%= HtmlEncoder.encode(json) %></body>
</html>
