<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Saved</title></head><body><p>The report was saved.</p></body></html>
