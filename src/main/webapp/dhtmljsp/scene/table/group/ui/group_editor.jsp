<%@ page contentType="text/html; charset=UTF-8" import="java.util.regex.Matcher,java.util.regex.Pattern,jet.rptservice.design.DisplayName,jet.web.dhtml.DHTMLService,jet.web.dhtml.scene.table.group.TableGroupEditor" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%--
  The group dialog of a table (TableGroupEditor): its groups ("tableInfo"), and OK with a column
  to group by or with none, or Cancel.
--%><%
	String scene = String.valueOf(request.getAttribute("sceneid"));
	String back = "event_src=&event_type=get_scene&sceneid=" + enc(scene);
	TableGroupEditor editor = (TableGroupEditor) DHTMLService.getInstance().getDHTMLSession(id(request, "sessionid")).getSceneContainer().getUIScene(scene);
	DisplayName[] columns = DHTMLService.getInstance().ds.getColNamesForConditionFormat(id(request, "rptsetid"), id(request, "rptname"),
		editor.getSubRptKey(), editor.getTableInstanceName());
	String ok = "event_src=" + enc(scene) + "&type=onTableGroupDlgClickOK";
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Group</title></head>
<body><h1>Group <%= html(request.getAttribute("bcName")) %></h1>
<p>Groups:<% for (Matcher m = Pattern.compile("displayName:\"([^\"]*)\"").matcher(String.valueOf(request.getAttribute("tableInfo"))); m.find();) { %> <%= html(m.group(1)) %><% } %></p>
<form method="post" action="<%= html(event(request, ok + "&groupSize=1&groupHash0=null&groupSort0=1&groupStyle0=0", back)) %>">
Group by <select name="groupBy0"><% for (int i = 0; i < columns.length; i++) { %><option value="<%= html(columns[i].getMappingName()) %>"><%= html(columns[i].getDisplayName()) %></option><% } %></select>
<input type="submit" value="OK"></form>
<p><a href="<%= html(event(request, ok + "&groupSize=0", back)) %>">No groups</a>
<a href="<%= html(event(request, "event_src=" + enc(scene) + "&type=onTableGroupDlgClickCancel", back)) %>">Cancel</a></p></body></html>
