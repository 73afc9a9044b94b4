<%@ page contentType="text/html; charset=UTF-8"
	import="java.util.Iterator,java.util.Map,jet.server.ui.Combobox,jet.server.ui.DirectRunController,jet.server.ui.ParamModel,jet.server.util.HtmlEncoder"
%><%-- The parameter prompt of a report (JRServlet sends jrs.get_rpt_desc_page here): one field a
parameter, its values offered; the form goes to runReport.jsp, which checks the run options. --%><%
	DirectRunController controller = new DirectRunController(request);
%><html>
<head><title><%= HtmlEncoder.encode((String) request.getParameter("jrs.report")) %></title></head>
<body>
<form method="get" action="runReport.jsp">
<%
	for (Iterator it = controller.getHiddenFields().entrySet().iterator(); it.hasNext();) {
		Map.Entry field = (Map.Entry) it.next();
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
