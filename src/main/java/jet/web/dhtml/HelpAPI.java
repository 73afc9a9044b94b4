package jet.web.dhtml;

import java.io.IOException;

/**
 * The help pages of the server: a page by its path inside the help folder, as text or as bytes.
 */
public interface HelpAPI
{
	/**
	 * Paths come without a leading '/', because JHelplet strips it.
	 */
	public char[] copyText(String physicalPath) throws IOException;

	/**
	 * JHelplet answers 404 when this returns an empty array.
	 */
	public byte[] copyOctet(String physicalPath) throws IOException;
}
