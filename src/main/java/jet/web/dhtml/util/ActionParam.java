package jet.web.dhtml.util;

/**
 * The parameters of one DHTML request (its request parameters and attributes) with its op code
 * and the parts of the URI it came on. The op is held as the text entry "op", as the request
 * carries it, so putting "op" and setActionOP change the same value.
 */
public class ActionParam extends HashtablePlus
{
	private static final long serialVersionUID = 1L;

	private String requestURI;
	private String pathInfo;
	private String queryString;

	/**
	 * The op of the request; -1 when there is none or it is not a number.
	 */
	public int getActionOP()
	{
		Object op = get("op");
		if (op == null)
			return -1;
		try
		{
			// Trimmed, so " 12 " gives 12, while "12a" gives -1.
			return Integer.parseInt(op.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public void setActionOP(int op)
	{
		// setActionOP(5) stores "5", which getActionOP reads back as 5.
		put("op", String.valueOf(op));
	}

	public void setRequestURI(String requestURI)
	{
		this.requestURI = requestURI;
	}

	public String getPathInfo()
	{
		return pathInfo;
	}

	public void setPathInfo(String pathInfo)
	{
		this.pathInfo = pathInfo;
	}

	public void setQueryString(String queryString)
	{
		this.queryString = queryString;
	}
}
