<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Error</title></head>
<body><h1>The action failed.</h1>
<p><%= request.getAttribute("errorMsg") != null ? request.getAttribute("errorMsg") : "" %></p>
<p><a href="javascript:history.back()">Back</a></p></body></html>
