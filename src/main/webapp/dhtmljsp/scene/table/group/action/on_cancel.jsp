<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%
	// the group dialog closed: the report as it was
	response.sendRedirect(request.getContextPath() + "/dhtml?op=20&sessionid=" + enc(id(request, "sessionid")) + "&rptsetid="
		+ enc(id(request, "rptsetid")) + "&rptname=" + enc(id(request, "rptname")));
%>
