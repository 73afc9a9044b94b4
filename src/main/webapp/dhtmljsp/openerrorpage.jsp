<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Error</title></head>
<body><h1>The report could not be opened.</h1>
<p><%= request.getAttribute("errorMsg") != null ? request.getAttribute("errorMsg") : "" %></p></body></html>
