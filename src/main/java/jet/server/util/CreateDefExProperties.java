package jet.server.util;

import java.io.File;
import java.io.IOException;

import jet.cs.ExProperties;

/**
 * Properties that, when told to create, write themselves to a file they are loaded from and that
 * is not there yet, so the defaults put in before the load become the file's content.
 */
public class CreateDefExProperties extends ExProperties
{
	private static final long serialVersionUID = 1L;

	private boolean create;

	public CreateDefExProperties(boolean create)
	{
		this.create = create;
	}

	public void load(String fileName) throws IOException
	{
		// Saved only when the file is missing, so an existing file is never overwritten before it
		// is loaded.
		if (create && !new File(fileName).exists())
			save(fileName, null);
		super.load(fileName);
	}
}
