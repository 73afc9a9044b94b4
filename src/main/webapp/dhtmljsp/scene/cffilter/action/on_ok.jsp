<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%
	// the condition editor closed: its format dialog again
	String editorId = request.getParameter("event_src");
%><%@ include file="/dhtmljsp/scene/fieldConditionFormat/ui/format.jspf" %>
