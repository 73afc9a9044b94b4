<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%
	// the group dialog ("sceneid") was made: show it
	String back = "event_src=&event_type=get_scene&sceneid=" + enc(request.getAttribute("sceneid"));
	response.sendRedirect(event(request, back, back));
%>
