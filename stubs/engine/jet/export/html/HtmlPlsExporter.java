package jet.export.html;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ResultExporter;

/**
 * Stand-in for the report engine's HTML exporter of results with page level security (not the
 * engine): it writes the n-th of the pages the user may see.
 */
public class HtmlPlsExporter
{
	private String resultFile;
	private HtmlParameter htmlParameters;
	private Communicator pages;
	private HtmlPlsParameter plsParameter;
	private Hashtable addressTable;

	public HtmlPlsExporter(String resultFile, HtmlParameter htmlParameters, Communicator pages, HtmlPlsParameter plsParameter, Hashtable addressTable)
	{
		this.resultFile = resultFile;
		this.htmlParameters = htmlParameters;
		this.pages = pages;
		this.plsParameter = plsParameter;
		this.addressTable = addressTable;
	}

	/** Writes the visible page of that number (from 1) and closes the stream. */
	public void exportToPlsHtml(OutputStream out, int pageNumber) throws IOException
	{
		try
		{
			int[] visible = plsParameter.getplsViewPageList();
			if (visible != null && (pageNumber < 1 || pageNumber > visible.length))
				throw new IOException("Page " + pageNumber + " is not visible");
			int page = visible == null ? pageNumber : visible[pageNumber - 1];
			ResultExporter.writeHtml(pages, out, page, page, htmlParameters, true);
		}
		finally
		{
			out.close();
		}
	}
}
