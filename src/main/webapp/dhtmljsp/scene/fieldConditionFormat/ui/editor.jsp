<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%
	// opened (FCFilterScene): the dialog of its condition editor
	String editorId = String.valueOf(request.getAttribute("sceneid"));
%><%@ include file="/dhtmljsp/scene/fieldConditionFormat/ui/format.jspf" %>
