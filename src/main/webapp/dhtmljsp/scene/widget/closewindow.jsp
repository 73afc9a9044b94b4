<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/dhtmljsp/scene/widget/event.jspf" %><%
	// a dialog closed: its window when the viewer opened one, else the report again
	String url = request.getContextPath() + "/dhtml?op=20&sessionid=" + enc(id(request, "sessionid")) + "&rptsetid="
		+ enc(id(request, "rptsetid")) + "&rptname=" + enc(id(request, "rptname"));
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Closed</title></head><body><script>if (window.opener) { window.close(); } else { location = "<%= url %>"; }</script></body></html>
