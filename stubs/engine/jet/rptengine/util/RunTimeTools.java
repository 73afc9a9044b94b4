package jet.rptengine.util;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.datastream.DSPicture;

/**
 * Stand-in for the report engine's run time helpers (not the engine). The stand-in reports link to
 * no other report, so no result object carries link values.
 */
public class RunTimeTools
{
	public List getLinkReportValues(DSField field)
	{
		return new Vector();
	}

	public List getLinkReportValues(DSPicture picture)
	{
		return new Vector();
	}

	public List getLinkReportValues(DSArea area)
	{
		return new Vector();
	}
}
