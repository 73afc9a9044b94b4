package jet.server.util.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The messages of one bundle in one language, read from the properties files
 * &lt;languagePath&gt;&lt;bundle&gt;_&lt;language&gt;.properties, then the file of the language's first
 * part (e.g. "zh" for "zh_CN"), then &lt;bundle&gt;.properties. Without a language path set, the
 * folder is the report home's resources/server/languages/, the one a standalone server sets. A
 * message the files do not hold is "??" + its key + "??", which callers take as missing.
 * Messages are MessageFormat patterns.
 */
public class PropertyMessageResourcesFactory
{
	private String bundle;
	private String language;
	private String languagePath;
	private Properties messages;

	private static final String LANGUAGE_DIR = "resources" + File.separator + "server" + File.separator
			+ "languages" + File.separator;

	PropertyMessageResourcesFactory(String bundle, String language)
	{
		this.bundle = bundle;
		this.language = language;
	}

	public String getLanguagePath()
	{
		return languagePath;
	}

	/**
	 * Sets the folder of the language files, ending with a separator; the files are read again.
	 */
	public synchronized void setLanguagePath(String languagePath)
	{
		this.languagePath = languagePath;
		messages = null;
	}

	public String getMessage(String key)
	{
		return getMessage(key, null);
	}

	public String getMessage(String key, Object[] args)
	{
		String pattern = getMessages().getProperty(key);
		if (pattern == null)
			return "??" + key + "??";
		if (args == null || args.length == 0)
			return pattern;
		return MessageFormat.format(pattern, args);
	}

	private synchronized Properties getMessages()
	{
		if (messages == null)
		{
			String path = languagePath;
			if (path == null && jet.Env.homePath != null)
				path = jet.Env.homePath + LANGUAGE_DIR;
			Properties props = new Properties();
			if (path == null)
				return props;
			// the most general file first, so the more special ones override it
			load(props, path, bundle + ".properties");
			if (language != null && language.length() > 0)
			{
				int idx = language.indexOf('_');
				if (idx > 0)
					load(props, path, bundle + "_" + language.substring(0, idx) + ".properties");
				load(props, path, bundle + "_" + language + ".properties");
			}
			messages = props;
		}
		return messages;
	}

	private void load(Properties props, String path, String fileName)
	{
		File file = new File(path, fileName);
		if (!file.isFile())
			return;
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				Properties p = new Properties();
				p.load(new java.io.InputStreamReader(in, "UTF-8"));
				props.putAll(p);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			jet.server.log.ServiceLogger.logError(e, 3);
		}
	}
}
