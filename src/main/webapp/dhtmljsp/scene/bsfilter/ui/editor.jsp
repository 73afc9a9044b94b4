<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%--
  The filter dialog of a component (BSFilterScene): its conditions, each sent to the scene as it
  changes, then OK (the report is filtered) or Cancel.
--%><%
	String scene = String.valueOf(request.getAttribute("sceneid"));
	String back = "event_src=&event_type=get_scene&sceneid=" + enc(scene);
	String mode = (String) request.getAttribute("mode");
	Map modeEditor = (Map) request.getAttribute("mode_editor");
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Filter</title></head>
<body><h1>Filter</h1>
<%@ include file="/dhtmljsp/scene/filter/ui/editor.jspf" %>
<p><a href="<%= html(event(request, "event_src=" + enc(scene) + "&type=ok", back)) %>">OK</a>
<a href="<%= html(event(request, "event_src=" + enc(scene) + "&type=cancel", back)) %>">Cancel</a></p></body></html>
