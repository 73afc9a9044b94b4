<%-- The reports of a folder: JRServlet lists them (jrs.cmd=jrs.get_cat_rpts_new, jrs.path). --%><%
	response.sendRedirect(request.getContextPath() + "/jrserver?" + request.getQueryString());
%>
