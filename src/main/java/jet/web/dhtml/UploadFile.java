package jet.web.dhtml;

/**
 * A file uploaded with a multipart request: its bytes.
 */
public class UploadFile
{
	private byte[] content;

	/**
	 * Package-private, so only classes of this package, such as UploadFileRequest, make one.
	 */
	UploadFile(byte[] content)
	{
		this.content = content;
	}

	public byte[] getContent()
	{
		return content;
	}
}
