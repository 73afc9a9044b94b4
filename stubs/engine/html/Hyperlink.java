package html;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the report engine's help index (not the engine): an index file of "id=file" lines
 * mapping help ids to files of the help directory, each named as the index lists it
 * ("help/start.htm"); the directory is where the caller finds them.
 */
public class Hyperlink
{
	private Properties index = new Properties();
	private String directory = null;

	public Hyperlink(String indexFile) throws FileNotFoundException, IOException
	{
		InputStream in = new FileInputStream(indexFile);
		try
		{
			index.load(in);
		}
		finally
		{
			in.close();
		}
	}

	public void setDirectory(String directory)
	{
		this.directory = directory;
	}

	/** The file of the id as the index lists it; null for an unknown id. */
	public String getFilename(String id)
	{
		String f = index.getProperty(id);
		return f == null ? null : f.trim();
	}
}
