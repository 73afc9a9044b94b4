<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,jet.web.dhtml.DHTMLUtil,jet.web.dhtml.pro.Value" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%--
  The values dialog of a condition (SelectValuesDlg): the values of its column; one picked is the
  condition's value (ok), or Cancel.
--%><%
	String scene = "event_src=" + enc(request.getAttribute("sceneid"));
	String back = id(request, "back");
	List values = (List) request.getAttribute("values");
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Values</title></head>
<body><h1>Values</h1>
<ul>
<% for (int i = 0; values != null && i < values.size(); i++) {
	Value v = (Value) values.get(i);
%><li><a href="<%= html(event(request, scene + "&type=ok&size=1&v_0=" + enc(DHTMLUtil.escape(v.get())) + "&d_0=" + enc(DHTMLUtil.escape(v.getDisplay()))
	+ (v.getType() == null ? "" : "&t_0=" + enc(v.getType())), back)) %>"><%= html(v.getDisplay()) %></a></li>
<% } %></ul>
<p><a href="<%= html(event(request, scene + "&type=cancel", back)) %>">Cancel</a></p></body></html>
