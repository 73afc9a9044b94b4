package jet.server.jrc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;

/**
 * Parses a task script written with XML-like tags into task properties.
 * Each task entry is turned into a Properties object that must hold
 * jrs.task_class, jrs.report and jrs.launch_type. A "do&lt;name&gt;" tag inside
 * a task inserts the content of the tag &lt;name&gt;.
 */
public class ScriptFileSubmit {
	/**
	 * Tag names are matched case-insensitively. A tag such as <x> must be closed by </x>.
	 */
	public static final String TASK_START = "task";
	public static final String TASK_END = "/";
	public static final String TAG_START = "<";
	public static final String TAG_END = ">";
	public static final String DO_ADD = "do";

	/**
	 * valid is cleared by parseTags when a tag has no closing tag, and parsing then fails with
	 * error 610001.
	 */
	String source = "";
	int entryCount=0;
	public static final String COMPART_STR = "/:;,?|";
	Hashtable fields = new Hashtable();
	boolean valid = true;
	private Vector results = new Vector();

	/**
	 * Object constructor that takes in a string representing a command as the
	 * parameter.
	 * 
	 * @param input
	 *            String representation of a script file.
	 * @exception RptServerException
	 *            if the script is invalid or a task is incomplete.
	 */
	public ScriptFileSubmit(String input) throws RptServerException {
		source = input;
		parseSource();
	}

	// Parse from source and save into fields hashtable.
	private void parseSource() throws RptServerException  {
		fields = parseTags(source);
		if (valid)
			collectTasks(fields, source);
		else
			throw new RptServerException(610001);

	}

	// Return to the caller the position of the first open bracket, or -1.
	private int indexOfOpenTag(String input) {
		int result = -1;
		if ((input == null) || (input.trim().length() < 1))
			return -1;
		result = input.indexOf(TAG_START);
		// A '<' is never whitespace, so any position found lies within the text, whatever
		// leading or trailing whitespace surrounds it.
		if (result < 0)
			result = -1;
		return result;
	}

	// Return to the caller the position of the first close bracket, or -1.
	private int indexOfCloseTag(String input) {
		int result = -1;
		if ((input == null) || (input.trim().length() < 1))
			return -1;
		result = input.indexOf(TAG_END);
		if (result < 0)
			result = -1;
		return result;
	}

	// Find the tags.
	// Values can be: task004
	private Hashtable parseTags(String input) {
		String tempBuf1;
		String tempBuf2;
		String tempTagValue;
		int tempTagStart;
		int tempTagEnd;
		int tempTaskCount = 0;

		Hashtable fieldsTbl = new Hashtable();

		tempBuf1 = input;

		while ((tempTagValue = nextTagValue(tempBuf1)) != null) {
			// Get the field name.
			tempTagStart = indexOfTag(tempBuf1, tempTagValue);
			if (tempTagStart >= 0) {
				// The offset of 3 skips '<', '>' and one following character, normally the line
				// break after the open tag. For "<task>\r\n", the content therefore starts at
				// "\n".
				tempBuf2 = tempBuf1.substring(tempTagStart
						+ tempTagValue.length() + 3);
				// Move past the open tag.
				tempBuf1 = tempBuf2;

				// If it is "do xxx", just continue.
				if (!tempTagValue.startsWith(DO_ADD)) {
					tempTagEnd = indexOfTag(tempBuf2, TASK_END
							+ tempTagValue);
					if (tempTagEnd > 0) {
						// Drops the character just before the close tag, normally the trailing
						// newline.
						String tmpValue = tempBuf2.substring(0, tempTagEnd - 1);
						// A bare "task" tag gets a running number.
						if (tempTagValue.equalsIgnoreCase(TASK_START)) {
							// Repeated "task" tags become task0, task1 and so on, in document
							// order, so that each one is stored under its own key.
							tempTagValue = tempTagValue + Integer.toString(tempTaskCount);
							tempTaskCount++;
						}
						// In email and mail values, line breaks become '&' before escaping, which
						// keeps the value on one line.
						if (tempTagValue.toLowerCase().startsWith("email")
								|| tempTagValue.toLowerCase().startsWith("mail"))
							tmpValue = CSUtil.replWithEsc(tmpValue.replace('\n', '&'));
						
						fieldsTbl.put(tempTagValue, tmpValue);
						tempBuf1 = tempBuf2.substring(tempTagEnd
								+ ("/" + tempTagValue).length() + 1);
					} else {
						valid = false;
					}
				}
			} else {
				// A tag name found without a matching "<name>" ends the scan.
				tempBuf1 = null;
				valid = false;
			}
		}
		return fieldsTbl;
	}

	// Case-insensitive position of <tagName> in input, or -1.
	private int indexOfTag(String input, String tagName) {
		int index = -1;
		if (input.toLowerCase().indexOf(
				(TAG_START + tagName + TAG_END).toLowerCase()) >= 0)
			index = input.toLowerCase().indexOf(
					(TAG_START + tagName + TAG_END).toLowerCase());

		return index;
	}

	private String nextTagValue(String input) {
		String buf = null;
		int openPosition;
		int closePosition;

		if ((input == null) || (input.trim().length() <= 0))
			return null;

		openPosition = indexOfOpenTag(input);

		if (openPosition >= 0) {
			buf = input.substring(openPosition + TAG_START.length());
			closePosition = indexOfCloseTag(buf);
			if ((closePosition > 0) && (closePosition <= buf.length()))
				return buf.substring(0, closePosition);
			else
				return null;
		}
		return null;
	}

	// Collect the task info. A valid task should have three entries:
	// taskClass, report and launchType. The "taskID" entry is dropped.
	private void collectTasks(Hashtable fieldsPassed, String fullBuf)  throws RptServerException {
		Properties taskProps;
		int taskIndex = 0;
		String tempKey = null;
		String tempValue = null;
		Enumeration taskKeys =  fieldsPassed.keys();
		boolean foundTask = false;
		
		// The Hashtable enumerates keys in no set order, so tasks are fetched by a running index
		// rather than by the enumerated key. This assumes the task keys are exactly
		// task0..taskN-1.
		while (taskKeys.hasMoreElements()) {
			tempKey = (String) taskKeys.nextElement();

			// If the jobID part started with "task"
			if (tempKey.toLowerCase().startsWith(TASK_START.toLowerCase()) == true) {
				// There is at least one task.
				foundTask = true;
				//if it is a task entry.
				tempValue = expandTask(fieldsPassed, (String) fieldsPassed
						.get(tempKey.substring(0, TASK_START.length()) + Integer.toString(taskIndex)));
				taskProps = toTaskProperties(tempValue);
				results.add(taskProps);
				taskIndex++;
			}

		}
		if ( !foundTask ){
			throw new RptServerException(610001);
		}
	}

	/**
	 * When return from this call, the job properties were stored in the vector.
	 * 
	 * @return Vector contains at least one job properties.
	 * 
	 */
	public Vector getResults() {
		return results;
	}

	// Expand the do <tagName> entry.
	private String expandTask(Hashtable fields2, String origBuf) {
		String buf = origBuf;
		String resultBuf = null;
		String tempValue = null;
		int tempTagPosition = -1;

		if ((buf == null) || (buf.trim().length() < 1))
			return null;

		// Look for the next <tag>.
		while (nextTagValue(buf) != null) {
			tempValue = nextTagValue(buf);
			tempTagPosition = indexOfTag(buf, tempValue);
			if (buf.substring(0, tempTagPosition) != null) {
				if (resultBuf != null)
					resultBuf = resultBuf + buf.substring(0, tempTagPosition);
				else
					resultBuf = buf.substring(0, tempTagPosition);
			}
			// Skips past the "<name>" tag itself, which is 2 characters plus the name length.
			buf = buf.substring(tempTagPosition + tempValue.length() + 2);
			// Might be a "do" entry
			if (tempValue.toLowerCase().startsWith(DO_ADD.toLowerCase())
					&& (fields2.get(tempValue.substring(DO_ADD.length())) != null)) {
				resultBuf = resultBuf
						+ (String) fields2.get(tempValue.substring(DO_ADD.length()));
			}
		}

		if (buf != null) {
			if (resultBuf != null)
				resultBuf = resultBuf + buf;
			else
				resultBuf = buf;
		}

		return resultBuf;
	}

	// Convert the task String to a properties object.
	private Properties toTaskProperties(String input) throws RptServerException  {
		// Counts entries across calls, so error 610002 reports which task (1-based) was
		// incomplete.
		entryCount++;
		
		Properties props = new Properties();
		
		props = parseQueryWithTag(input, "\r\n");
		props.remove("jrs.task_id");
		
		String taskClass = (String) props.get("jrs.task_class");
		String launchType = (String) props.get("jrs.launch_type");
		String rptFullName = null;

		rptFullName = (String) props.get("jrs.report");
		// A relative report path is resolved against the directory of jrs.catalog, or rooted at
		// "/". For example, catalog "/a/b.cat" and report "r.cls" give "/a/r.cls".
		if ( rptFullName != null && !rptFullName.startsWith( "/"))
		{
			String catalog = (String) props.get("jrs.catalog");
			if ( catalog != null ){
				rptFullName = catalog.substring(0,catalog.lastIndexOf("/")+1)+rptFullName;
			}
			else{
				rptFullName = "/"+rptFullName;
			}
		}
		if ((taskClass != null) && (taskClass.trim().length() > 0)
			&& (rptFullName != null) && (rptFullName.trim().length() > 0) 
				&&(launchType != null) && (launchType.trim().length() > 0))
			return props;
		else
		{
			Object[] args = new Object[1];
			args[0] = new Integer(entryCount);
			throw new RptServerException(610002,args, null);		
		}
			
	}

	
	/**
	 * Splits on any character of compartStr. A token ending in '\' is joined with the next token
	 * using CSUtil.LINE. Tokens without '=', or with '=' first, are ignored.
	 */
	public static Properties parseQueryWithTag(String query, String compartStr){
		Properties props = new Properties();
		if (query == null)
			return props;

		query = query.trim();
		if (query.length() <= 0)
			return props;

		StringTokenizer st = new StringTokenizer(query, compartStr, false);
		String s = null;
		int index = -1;
		String key = null;
		String value = null;
		StringBuffer strBuf = null;
		while (st.hasMoreTokens()) {

			s = st.nextToken();
			strBuf = new StringBuffer();
			// join lines ending with \
			while (s.endsWith("\\") && st.hasMoreElements()) {
				strBuf.append(s.substring(0, s.length() - 1)).append(
						CSUtil.LINE);
				s = st.nextToken();
			}
			strBuf.append(s);
			s = strBuf.toString();
			index = s.indexOf('=');
			if (index >= 0) {
				try {
					if (index > 0) {
						key = convertEscapes(s.substring(0, index));
						if (index > s.length() - 1)
							value = null;
						else if (key.startsWith("jrs.jrmail")
								|| key.startsWith("jrs.ftp")
								|| key.startsWith("jrs.nonbursting$jrs.jrmail")
								|| key.startsWith("jrs.nonbursting$jrs.ftp") 
								|| key.startsWith("jrs.param$"))
							value = s.substring(index + 1);
						else
							value = convertEscapes(s.substring(index + 1));

						if (value != null) {

							// A repeated key gathers its values into a String[]. jrs.param$ keys
							// always start as arrays.
							Object originObject = props.get(key);

							// if origin value is String
							if (originObject instanceof String) {
								String[] sArray = { (String) originObject,
										value };
								props.put(key, sArray);
							} else if (originObject instanceof String[]) {
								// if origin value is String[]
								String[] oldValues = (String[]) (String[]) originObject;
								String[] newValues = new String[oldValues.length + 1];
								System.arraycopy(oldValues, 0, newValues,
										0, oldValues.length);
								newValues[newValues.length - 1] = value;
								props.put(key, newValues);
							} else if (key.startsWith("jrs.param$")) {
								String[] value_array = { value };
								props.put(key, value_array);
							} else
								props.put(key, value);
						}

					}
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
			} else {
				continue;
			}

		}
		// rid of the is multiple properties

		for (Map.Entry entry : props.entrySet()) {
			key = (String) entry.getKey();
			// if value is array type
			if (entry.getValue() instanceof String[]) {
				String isMultiple = props.getProperty("_isMultiple_" + key);
				// if parameter value multiple
				if (isMultiple != null && isMultiple.equals("true")) {
					continue;
				}
				String[] values = (String[]) (String[]) entry.getValue();
				// set latest one
				entry.setValue(values[values.length - 1]);
			}
		}

		return props;

	}

		
	/**
	 * Decodes %XX hex escapes into single bytes. A '%' not followed by two hex digits is kept
	 * literally. Each other char is cut to its low byte, so only single-byte text survives. The
	 * result uses the platform charset.
	 */
	public static String convertEscapes(String str) {
		if ((str == null) || (str.trim().length() == 0))
			return str;
		int len = str.length();
		byte[] newBuf = new byte[len];
		char c;
		int buf_loc = 0;
		int hexval;
		for (int i = 0; i < len; ++i) {
			c = str.charAt(i);

			if (c == '%') {

				// Both hex digits must exist. For "a%4" the '%' is copied as is.
				if (i + 2 < len) {
					try {
						hexval = Integer.parseInt(str.substring(i + 1, i + 3),
								16);
						newBuf[buf_loc] = (byte) hexval;
						buf_loc++;
						i += 2;
					} catch (Exception e) {
						newBuf[buf_loc] = '%';
						buf_loc++;
					}
				} else {
					newBuf[buf_loc] = '%';
					buf_loc++;

				}
			} else {
				newBuf[buf_loc] = (byte) c;
				buf_loc++;
			}
		}

		byte[] newBuf2 = new byte[buf_loc];
		for (int k = 0; k < buf_loc; k++) {
			newBuf2[k] = newBuf[k];
		}
		return (new String(newBuf2));
	}
	
}
