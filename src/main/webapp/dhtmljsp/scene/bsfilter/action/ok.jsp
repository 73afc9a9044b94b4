<%@ page contentType="text/html; charset=UTF-8" %><%
	String url = request.getContextPath() + "/dhtml?op=20&sessionid=" + java.net.URLEncoder.encode(String.valueOf(request.getAttribute("sessionid")), "UTF-8")
		+ "&rptsetid=" + java.net.URLEncoder.encode(String.valueOf(request.getAttribute("rptsetid")), "UTF-8")
		+ "&rptname=" + java.net.URLEncoder.encode(String.valueOf(request.getAttribute("rptname")), "UTF-8");
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Filter</title></head>
<body><script>if (window.opener) { window.opener.location = "<%= url %>"; window.close(); } else { location = "<%= url %>"; }</script></body></html>
