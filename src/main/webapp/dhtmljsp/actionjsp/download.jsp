<%@ page contentType="text/html; charset=UTF-8" %><%
	String file = "/" + request.getAttribute("sessionid") + "/" + request.getAttribute("rptsetid") + "/" + request.getAttribute("rptname")
		+ "/" + request.getAttribute("exportfile");
	String url = request.getContextPath() + "/dhtml?WebToolkitPathInfo=" + java.net.URLEncoder.encode(file, "UTF-8")
		+ "&rptname=" + java.net.URLEncoder.encode((String) request.getAttribute("rptname"), "UTF-8")
		+ "&opentype=" + request.getAttribute("opentype");
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Export</title></head>
<body><p><a href="<%= url %>"><%= request.getAttribute("exportfile") %></a></p></body></html>
