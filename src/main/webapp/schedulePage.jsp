<%@ page contentType="text/html; charset=UTF-8"
	import="java.util.Iterator,java.util.Map,jet.server.ui.Combobox,jet.server.ui.DirectRunController,jet.server.ui.ParamModel,jet.server.util.HtmlEncoder"
%><%-- The schedule page of a report (JRServlet sends jrs.get_new_schd_page here): its parameters,
as on the parameter page; the form submits the schedule to JRServlet (jrs.submit_schedule, run now,
the result kept as an HTML version), which answers with the JSON of SchedulePageDelegate. --%><%
	DirectRunController controller = new DirectRunController(request);
%><html>
<head><title><%= HtmlEncoder.encode((String) request.getParameter("jrs.report")) %></title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/jrserver">
<input type="hidden" name="jrs.cmd" value="jrs.submit_schedule">
<input type="hidden" name="jrs.launch_type" value="0">
<input type="hidden" name="jrs.triggers.logic" value="OR">
<input type="hidden" name="jrs.task_class" value="jet.server.schedule.jrtasks.PublishRptTask">
<input type="hidden" name="jrs.to_version" value="true">
<input type="hidden" name="jrs.to_version_html" value="true">
<%
	for (Iterator it = controller.getHiddenFields().entrySet().iterator(); it.hasNext();) {
		Map.Entry field = (Map.Entry) it.next();
		if ("jrs.cmd".equals(field.getKey()))
			continue;
%><input type="hidden" name="<%= HtmlEncoder.encode((String) field.getKey()) %>" value="<%= HtmlEncoder.encode((String) field.getValue()) %>">
<%
	}
%><table>
<%
	for (Iterator it = controller.getParamsController().getParamModels().iterator(); it.hasNext();) {
		ParamModel model = (ParamModel) it.next();
		if (model.isHiddenSingleValue())
			continue;
		Combobox box = (Combobox) model.getUiComponent();
		String name = HtmlEncoder.encode(model.getName());
%><tr><td><%= HtmlEncoder.encode(model.getPromptText()) %></td><td>
<%
		if (model.isCheckbox()) {
%><input type="checkbox" name="<%= name %>" value="true"<%= "true".equalsIgnoreCase(model.getValue()) ? " checked" : "" %>>
<%
		} else if (box.hasDropDownList()) {
%><select name="<%= name %>"<%= model.isMultiple() ? " multiple" : "" %>>
<%
			for (Iterator rows = box.getDropDownList().iterator(); rows.hasNext();) {
				String[] row = (String[]) rows.next();
				boolean selected = model.isMultiple() ? model.getValues() != null && model.getValues().contains(row[0])
						: row[0].equals(model.getValue());
%><option value="<%= HtmlEncoder.encode(row[0]) %>"<%= selected ? " selected" : "" %>><%= HtmlEncoder.encode(row.length > 1 ? row[1] : row[0]) %></option>
<%
			}
%></select>
<%
		} else {
%><input type="text" name="<%= name %>" value="<%= HtmlEncoder.encode(model.getValue()) %>">
<%
		}
%></td></tr>
<%
	}
%></table>
<input type="submit" value="OK"> <a href="<%= controller.getCancelPath() %>">Cancel</a>
</form>
</body>
</html>
