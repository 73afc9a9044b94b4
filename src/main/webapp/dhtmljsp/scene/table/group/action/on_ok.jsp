<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%
	// the group dialog took its groups: the report groups by them (op 165), and shows its first page
	response.sendRedirect(request.getContextPath() + "/dhtml?op=165&sceneid=" + enc(request.getAttribute("sceneid")) + "&sessionid="
		+ enc(id(request, "sessionid")) + "&rptsetid=" + enc(id(request, "rptsetid")) + "&rptname=" + enc(id(request, "rptname")));
%>
