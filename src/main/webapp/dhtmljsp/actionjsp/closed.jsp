<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Closed</title></head><body><p>The report was closed.</p></body></html>
