<%@ page contentType="text/html; charset=UTF-8" import="jet.report.JetRptObject,jet.web.dhtml.DHTMLRptSheet,jet.web.dhtml.DHTMLService,jet.web.dhtml.DToolkit,jet.web.dhtml.scene.table.group.TableGroupEditor" %><%--
  The DHTML viewer: the current page of a report sheet (the dynamic resource page.html the
  service writes into the sheet's folder) with its navigation, search, export and close, and the
  dialogs of the report (scene events, op 137): its filter, its conditional formats, its groups.
--%><%
	String sid = request.getAttribute("sessionid") != null ? (String) request.getAttribute("sessionid") : request.getParameter("sessionid");
	String rs = request.getAttribute("rptsetid") != null ? (String) request.getAttribute("rptsetid") : request.getParameter("rptsetid");
	String rpt = request.getAttribute("rptname") != null ? (String) request.getAttribute("rptname") : request.getParameter("rptname");
	String ctx = request.getContextPath();
	String q = "sessionid=" + java.net.URLEncoder.encode(sid, "UTF-8") + "&rptsetid=" + java.net.URLEncoder.encode(rs, "UTF-8")
		+ "&rptname=" + java.net.URLEncoder.encode(rpt, "UTF-8");
	String pageUrl = ctx + "/dhtml?WebToolkitPathInfo=" + java.net.URLEncoder.encode("/" + sid + "/" + rs + "/" + rpt + "/page.html", "UTF-8")
		+ "&" + q + "&t=" + System.currentTimeMillis();
	Object cur = request.getAttribute("curpage");
	Object total = request.getAttribute("totalpage");
	String dialog = ctx + "/dhtml?op=137&" + q + "&event_src=&inst_name=" + java.net.URLEncoder.encode(rpt, "UTF-8") + "&random=" + System.nanoTime();
	// the group dialog opens on an object of the page in a table, the format dialog on that table
	DHTMLRptSheet sheet = DHTMLService.getInstance().getDHTMLRptSheet(sid, rs, rpt);
	String table = sheet == null ? null : DToolkit.getTableObjectKey(sheet);
	String tableName = table == null ? null : java.net.URLEncoder.encode(TableGroupEditor.getTableByChild((JetRptObject) sheet.getRstObj(table).getTemplate()).getInstName(), "UTF-8");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><%= request.getAttribute("displayname") != null ? request.getAttribute("displayname") : rpt %></title></head>
<body>
<div>
<a href="<%= ctx %>/dhtml?op=20&<%= q %>">First</a>
<a href="<%= ctx %>/dhtml?op=21&<%= q %>">Previous</a>
<a href="<%= ctx %>/dhtml?op=22&<%= q %>">Next</a>
<a href="<%= ctx %>/dhtml?op=23&<%= q %>">Last</a>
<% if (cur != null) { %>Page <%= cur %><% if (total != null && !"-1".equals(total)) { %> of <%= total %><% } %><% } %>
<form style="display:inline" action="<%= ctx %>/dhtml" method="get">
<input type="hidden" name="op" value="37"><input type="hidden" name="sessionid" value="<%= sid %>">
<input type="hidden" name="rptsetid" value="<%= rs %>"><input type="hidden" name="rptname" value="<%= rpt %>">
<input type="text" name="content"><input type="submit" value="Search">
</form>
<form style="display:inline" action="<%= ctx %>/dhtml" method="get">
<input type="hidden" name="op" value="51"><input type="hidden" name="sessionid" value="<%= sid %>">
<input type="hidden" name="rptsetid" value="<%= rs %>"><input type="hidden" name="rptname" value="<%= rpt %>">
<select name="savetype"><option>pdf</option><option>html</option><option>excel</option><option>text</option><option>xml</option><option>rtf</option><option>ps</option></select>
<input type="submit" value="Export">
</form>
<a href="<%= dialog %>_1&event_type=activate_bsfilter_get_scene">Filter...</a>
<% if (table != null) { %><a href="<%= ctx %>/dhtml?op=137&<%= q %>&event_src=&inst_name=<%= tableName %>&datasetcomp=<%= tableName %>&random=<%= System.nanoTime() %>_2&event_type=filed_condition_format_dialog">Format...</a><% } %>
<% if (table != null) { %><a href="<%= dialog %>_3&event_type=activate_insert_table_GC_get_scene&dsid=<%= table %>&bcname=<%= java.net.URLEncoder.encode(rpt, "UTF-8") %>">Group...</a><% } %>
<a href="<%= ctx %>/dhtml?op=29&<%= q %>">Print</a>
<a href="<%= ctx %>/dhtml?op=27&<%= q %>">Close</a>
<% if ("2".equals(request.getAttribute("searchstatus"))) { %><b>Not found.</b><% } %>
</div>
<iframe src="<%= pageUrl %>" style="width:100%;height:80%;border:0"></iframe>
</body>
</html>
