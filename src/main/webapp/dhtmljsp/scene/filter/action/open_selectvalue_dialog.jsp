<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%
	// a condition opened its values dialog ("sceneid"); the filter dialog comes "back" after it
	response.sendRedirect(event(request, "event_src=&event_type=get_scene&sceneid=" + enc(request.getAttribute("sceneid")), id(request, "back")));
%>
