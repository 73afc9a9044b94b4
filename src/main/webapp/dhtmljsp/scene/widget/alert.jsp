<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Message</title></head><body><p><%= request.getAttribute("messsage") != null ? request.getAttribute("messsage") : "" %><%= request.getAttribute("message") != null ? request.getAttribute("message") : "" %></p></body></html>
