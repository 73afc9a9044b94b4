package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

/**
 * The files that make up one report result.
 */
public interface ResultFiles extends Serializable
{
	public abstract Vector getResultFileNames();

	/**
	 * hasRsdFile tells whether there is an RSD file to name.
	 */
	public abstract String getRsdFileName();

	public abstract boolean hasRsdFile();

	public abstract boolean hasWstFile();
}
