package html;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the report engine's help index (not the engine): the report home's Hyperlink.txt,
 * whose "id$path" lines (the form ServerEnv.getHelpDocProperties reads) map help ids to files of
 * the help directory; lines without "$" are skipped. A file is named as the server's help URLs
 * name it ("help/" + path); the directory is where the caller finds them.
 */
public class Hyperlink
{
	private Properties index = new Properties();
	private String directory = null;

	public Hyperlink(String indexFile) throws FileNotFoundException, IOException
	{
		BufferedReader in = new BufferedReader(new FileReader(indexFile));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				int i = line.indexOf('$');
				if (i != -1)
					index.put(line.substring(0, i), line.substring(i + 1));
			}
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

	/** The file of the id, "help/" + its path in the index; null for an unknown id. */
	public String getFilename(String id)
	{
		String f = index.getProperty(id);
		return f == null ? null : "help/" + f.trim();
	}
}
