<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Message</title></head>
<body><p><%= request.getAttribute("alertMsgId") != null ? request.getAttribute("alertMsgId") : "" %><%= request.getAttribute("errorMsg") != null ? request.getAttribute("errorMsg") : "" %></p></body></html>
