<%@ page contentType="text/html; charset=UTF-8" %><%--
  A filter or format dialog of the DHTML viewer: its scene answers the events ok and cancel.
--%><%
	String scene = String.valueOf(request.getAttribute("sceneid"));
	String sid = request.getParameter("sessionid");
	String base = request.getContextPath() + "/dhtml?op=137&event_src=" + java.net.URLEncoder.encode(scene, "UTF-8")
		+ "&sessionid=" + (sid == null ? "" : java.net.URLEncoder.encode(sid, "UTF-8"))
		+ "&rptsetid=" + (request.getParameter("rptsetid") == null ? "" : java.net.URLEncoder.encode(request.getParameter("rptsetid"), "UTF-8"))
		+ "&rptname=" + (request.getParameter("rptname") == null ? "" : java.net.URLEncoder.encode(request.getParameter("rptname"), "UTF-8"));
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Dialog</title></head>
<body><p><%= request.getAttribute("editor") != null ? request.getAttribute("editor") : "" %></p>
<p><a href="<%= base %>&type=ok&random=<%= System.nanoTime() %>">OK</a>
<a href="<%= base %>&type=cancel&random=<%= System.nanoTime() %>">Cancel</a></p></body></html>
