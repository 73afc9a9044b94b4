<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%--
  The condition of a conditional format (FieldConditionFormatEditor): its conditions, each sent to
  the editor as it changes, then OK (the condition goes to the format dialog) or Cancel.
--%><%
	Map editor = (Map) request.getAttribute("editor");
	String scene = String.valueOf(request.getAttribute("sceneid"));
	String back = "event_src=" + enc(scene) + "&type=edit";
	String mode = (String) editor.get("mode");
	Map modeEditor = (Map) editor.get("mode_editor");
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Condition</title></head>
<body><h1>Condition</h1>
<%@ include file="/dhtmljsp/scene/filter/ui/editor.jspf" %>
<p><a href="<%= html(event(request, "event_src=" + enc(scene) + "&type=ok", back)) %>">OK</a>
<a href="<%= html(event(request, "event_src=" + enc(scene) + "&type=cancel", back)) %>">Cancel</a></p></body></html>
