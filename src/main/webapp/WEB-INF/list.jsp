<%@ page import="framework.Context, framework.utils.Formatter, java.util.Iterator, java.util.List" %>
<% Context context = (Context)request.getAttribute("parameters"); %>
<html><body>
<form method="post" action="add"><input name="text"> <input type="submit" value="Add"></form>
<ul>
<% for (Iterator i = ((List)context.getRequestObject("notes")).iterator(); i.hasNext();) { %>
<li><%= Formatter.toHTMLString(i.next()) %></li>
<% } %>
</ul>
</body></html>
