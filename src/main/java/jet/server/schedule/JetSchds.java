package jet.server.schedule;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

/**
 * The schedules of an old schedule file (".sch" without an index): one schedule a line, as a
 * query "key=value&amp;...", read into JetLch objects.
 */
public class JetSchds extends JetObject
{
	private Vector children = new Vector();

	public JetSchds()
	{
		super("JetSchds");
	}

	/** Reads the file; null when it can not be read. */
	public static JetSchds loadFromFile(String fileName)
	{
		JetSchds sch = new JetSchds();
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().length() == 0)
						continue;
					JetLch lch = new JetLch();
					lch.init(CSUtil.parseQuery(line));
					sch.children.addElement(lch);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ServiceLogger.logError(e);
			return null;
		}
		return sch;
	}

	/** The JetLch of each schedule. */
	public Vector getChildren()
	{
		return children;
	}

	public void clearMem()
	{
		children.removeAllElements();
	}
}
