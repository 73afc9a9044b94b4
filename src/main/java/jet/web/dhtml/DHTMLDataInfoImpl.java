package jet.web.dhtml;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.util.DbValueFormat;

/**
 * What the DHTML dialogs ask of the data of a sheet: the columns of its components, the formats
 * their fields show values in, and values turned from what the user typed into real values and
 * display texts. Real values are plain texts (numbers as plain decimals, dates as yyyy-MM-dd,
 * times as HH:mm:ss, timestamps as yyyy-MM-dd HH:mm:ss).
 */
public class DHTMLDataInfoImpl
{
	private DHTMLService service;

	DHTMLDataInfoImpl(DHTMLService service)
	{
		this.service = service;
	}

	/**
	 * The columns of the component: {mapping name, display name} each.
	 */
	public String[][] getColNamesForConditionFormat(String rptSetId, String rptName, String subReportKey, String component)
			throws JRScheduleException
	{
		// No columns give an empty array rather than null.
		DisplayName[] names = service.ds.getColNamesForConditionFormat(rptSetId, rptName, subReportKey, component);
		if (names == null)
			return new String[0][0];
		String[][] list = new String[names.length][2];
		for (int i = 0; i < names.length; i++)
		{
			list[i][0] = names[i].getMappingName();
			// A column without a display name shows its mapping name.
			list[i][1] = names[i].getDisplayName() != null ? names[i].getDisplayName() : names[i].getMappingName();
		}
		return list;
	}

	/**
	 * The format of the first field of the report that shows the column (by mapping name), or null.
	 */
	public String getFistDBFieldFormatByMappingName(String rptSetId, String rptId, String column) throws JRScheduleException
	{
		JetRptDBField field = findField(service.ds.getReport(rptSetId, rptId, null), column);
		return field == null ? null : field.format.get();
	}

	private static JetRptDBField findField(JetRptObject obj, String column)
	{
		if (obj == null)
			return null;
		// Depth first, parent before children: the first field of the column in that order wins. A
		// null column throws once a field is reached.
		if (obj instanceof JetRptDBField && column.equals(((JetRptDBField) obj).getColumnName(null)))
			return (JetRptDBField) obj;
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			// Children that are not report objects are skipped.
			if (children.elementAt(i) instanceof JetRptObject)
			{
				JetRptDBField f = findField((JetRptObject) children.elementAt(i), column);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/**
	 * The format the component's fields show the column in, or null.
	 */
	public String getDisplayPattern(String sessionId, String rptSetId, String rptName, String subReportKey, String component,
			String column, boolean isBl, Locale locale) throws JRScheduleException
	{
		JetRptObject rpt = service.ds.getReport(rptSetId, rptName, null);
		JetRptObject comp = rpt == null ? null : rpt.nameToObject(component);
		// An unknown component falls back to searching the whole report.
		JetRptDBField field = findField(comp != null ? comp : rpt, column);
		return field == null ? null : field.format.get();
	}

	/**
	 * The format values of the column are typed in: the display format.
	 */
	public String getInputPattern(String sessionId, String rptSetId, String rptName, String subReportKey, String component,
			String column, boolean isBl, Locale locale) throws JRScheduleException
	{
		return getDisplayPattern(sessionId, rptSetId, rptName, subReportKey, component, column, isBl, locale);
	}

	private int getSqlType(String rptSetId, String rptName, String subReportKey, String component, String column)
			throws JRScheduleException
	{
		DisplayName name = RptToolkit.findColumn(service.ds, rptSetId, rptName, subReportKey, component, column);
		// A column not found counts as text, so its typed value passes through unparsed.
		return name == null ? Types.VARCHAR : name.getSqlType();
	}

	/**
	 * The text of the real value in the display format.
	 */
	public String getDisplayValueByReal(String sessionId, String rptSetId, String rptName, String subReportKey, String component,
			String column, String displayFormat, String realValue, Locale locale, boolean isBl) throws JRScheduleException
	{
		int sqlType = getSqlType(rptSetId, rptName, subReportKey, component, column);
		return display(sqlType, displayFormat, realValue, locale);
	}

	private static String display(int sqlType, String pattern, String real, Locale locale)
	{
		// Without a pattern the real value is its own display text.
		if (real == null || pattern == null || pattern.length() == 0)
			return real;
		DbValueFormat format = DataTools.makeDbValueFormat(sqlType, pattern, locale);
		return DataTools.format(format, new jet.connect.DbChar(real), null);
	}

	/**
	 * The value typed in, read in the input format: one row {display text, real value}. A value
	 * the format does not read throws a ParseException.
	 */
	public List getDisplayAndRealValueByInpput(String sessionId, String rptSetId, String rptName, String subReportKey,
			String component, String column, String displayFormat, String inputFormat, String input, Locale locale, boolean isBl,
			boolean isMulti) throws JRScheduleException, ParseException
	{
		int sqlType = getSqlType(rptSetId, rptName, subReportKey, component, column);
		if (locale == null)
			locale = Locale.getDefault();
		// A null input counts as empty, and an empty input is never parsed: it comes back as an
		// empty real value.
		String real = input == null ? "" : input.trim();
		if (inputFormat != null && inputFormat.length() > 0 && real.length() > 0)
		{
			switch (sqlType)
			{
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
			{
				DecimalFormat f = new DecimalFormat(inputFormat, new DecimalFormatSymbols(locale));
				// Parsing as BigDecimal keeps the digits exact; the cast below depends on it.
				f.setParseBigDecimal(true);
				ParsePosition pos = new ParsePosition(0);
				Number n = f.parse(real, pos);
				// The whole text must be read: "12abc" stops at index 2 and throws with offset 2.
				if (n == null || pos.getIndex() != real.length())
					throw new ParseException(real, pos.getIndex());
				// toPlainString writes no exponent, so "1,000" comes back as "1000".
				real = ((BigDecimal) n).toPlainString();
				break;
			}
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			{
				ParsePosition pos = new ParsePosition(0);
				Date d = new SimpleDateFormat(inputFormat, locale).parse(real, pos);
				if (d == null || pos.getIndex() != real.length())
					throw new ParseException(real, pos.getIndex());
				// The value is written back in the fixed form of its SQL type, whatever the input
				// format was.
				real = new SimpleDateFormat(sqlType == Types.DATE ? "yyyy-MM-dd" : sqlType == Types.TIME ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss")
							.format(d);
				break;
			}
			// Text and other types keep the trimmed input as the real value.
			default:
				break;
			}
		}
		Vector rows = new Vector();
		// Always one row, even when isMulti is set.
		rows.addElement(new String[] { display(sqlType, displayFormat, real, locale), real });
		return rows;
	}

	/**
	 * The data containers of the sheet's report (or sub report), by instance name.
	 */
	public String[] getFilterComponents(String rptSetId, String rptId, String subReportKey) throws JRScheduleException
	{
		Vector names = new Vector();
		collect(service.ds.getReport(rptSetId, rptId, subReportKey), names);
		return (String[]) names.toArray(new String[names.size()]);
	}

	private static void collect(JetRptObject obj, Vector names)
	{
		if (obj == null)
			return;
		// A container is listed before its children, so outer containers come first; nested ones
		// are listed too.
		if (obj instanceof JetRptDataContainer)
			names.addElement(obj.getInstName());
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptObject)
				collect((JetRptObject) children.elementAt(i), names);
		}
	}
}
