package jet.web.dhtml.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Request helpers of the DHTML servlet. A value set on the request by setRequestParam (kept as a
 * request attribute, since a request's parameters can not be changed) wins over the parameter of
 * the same name.
 */
public class WebUtil
{
	/**
	 * No default: null when the name is neither set nor submitted.
	 */
	public static Object getRequestParam(HttpServletRequest request, String name)
	{
		return getRequestParam(request, name, null);
	}

	/**
	 * The value set by setRequestParam, else the request parameter, else defValue.
	 */
	public static Object getRequestParam(HttpServletRequest request, String name, String defValue)
	{
		Object value = request.getAttribute(name);
		if (value == null)
			value = request.getParameter(name);
		// defValue only when neither an attribute nor a parameter exists under the name.
		return value != null ? value : defValue;
	}

	public static void setRequestParam(HttpServletRequest request, String name, String value)
	{
		request.setAttribute(name, value);
	}

	/**
	 * True for a multipart/form-data request (a file upload).
	 */
	public static boolean isMultiPart(HttpServletRequest request)
	{
		String type = request.getContentType();
		// Lower-cased so "Multipart/Form-Data" matches; any multipart subtype counts, not only
		// form-data.
		return type != null && type.toLowerCase().startsWith("multipart/");
	}
}
