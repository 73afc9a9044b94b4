<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Background</title></head><body><p>The report runs in the background: <%= request.getAttribute("ondemandid") %></p></body></html>
