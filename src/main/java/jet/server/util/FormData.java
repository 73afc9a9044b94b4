package jet.server.util;

/**
 * One part of a multipart form: a field with its text, or an uploaded file with the path it was
 * saved to.
 */
public class FormData
{
	private String name;
	private String filename;
	private String content;

	/**
	 * Only classes of this package can make one.
	 */
	FormData(String name, String filename, String content)
	{
		this.name = name;
		this.filename = filename;
		this.content = content;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The path of the saved file; null for a field.
	 */
	public String getFilename()
	{
		return filename;
	}

	/**
	 * The text of a field; null for a file.
	 */
	public String getContent()
	{
		return content;
	}
}
