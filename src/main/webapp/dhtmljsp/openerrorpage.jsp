<%@ page contentType="text/html; charset=UTF-8" import="jet.server.util.HtmlEncoder,jet.web.dhtml.DHTMLUtil" %><%
	// the exceptions the failed open recorded (WebActLogic.sendToErrorpage) are shown here, and so taken away
	Throwable[] errors = DHTMLUtil.getAllDHTMLExceptions(request);
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Error</title></head>
<body><h1>The report could not be opened.</h1>
<p><%= request.getAttribute("errorMsg") != null ? request.getAttribute("errorMsg") : "" %></p>
<% for (int i = 0; i < errors.length; i++) { %><p><%= HtmlEncoder.encode(String.valueOf(errors[i].getMessage())) %></p>
<% } %></body></html>
