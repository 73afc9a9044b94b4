package jet.web.dhtml.scene.bsfilter;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.filter.Tools;

/**
 * The values of a column of a component of a sheet, for the values dialog of the browser filter.
 */
public class BrowserFilterValuesProvider implements ValuesProvider
{
	private DesignService ds;
	private String sessionId;
	private String rptSetId;
	private String rptName;
	private String subReportKey;
	private String componentName;
	private String column;
	private String displayFormat;
	private Locale locale;

	public BrowserFilterValuesProvider(DesignService ds, String sessionId, String rptSetId, String rptName, String subReportKey,
			String componentName, String column, boolean isBl, String displayFormat, Locale locale)
	{
		this.ds = ds;
		this.sessionId = sessionId;
		this.rptSetId = rptSetId;
		this.rptName = rptName;
		this.subReportKey = subReportKey;
		this.componentName = componentName;
		this.column = column;
		this.displayFormat = displayFormat;
		this.locale = locale;
	}

	public Map getValidResourceTree()
	{
		return null;
	}

	/**
	 * The distinct values of the column from start on, shown in the display format. A failure
	 * adds nothing.
	 */
	public long getValues(List values, int start, int size)
	{
		try
		{
			Vector dbValues = new Vector();
			// start and size are passed straight through, so the report service does the paging.
			RptToolkit.getComponentValuesList(ds, sessionId, rptSetId, rptName, componentName, subReportKey, column, start, size, dbValues,
					true);
			Tools.DBValuesToFilterValues(values, dbValues, displayFormat, locale, null);
		}
		catch (Exception e)
		{
			// The error is only printed. The caller still gets the done answer, as after a
			// successful read.
			e.printStackTrace();
		}
		// Always answers done with 0 as the next index, even when fewer than size values came back
		// or the read failed.
		return 0x0100000000L | 0;
	}
}
