package jet.bean;

/**
 * Stand-in for the report engine's HTML export settings (not the engine): a data holder.
 */
public class HtmlParameter
{
	private int resolution = 96;
	private boolean noMargin = false;
	private boolean dhtml = false;
	private boolean exportToMultiFiles = false;
	private boolean embededCSS = false;
	private boolean exportAppletChart = false;
	private boolean hyperlink = true;
	private boolean pageNumber = true;
	private boolean includeDrillDownFile = false;
	private boolean sect508Html = false;
	private boolean tableFormatHtml = false;
	private boolean useScope = false;
	private boolean absoluteFontSize = true;
	private int browserType = 0;
	private int overflowType = 0;
	private int exportImageType = 0;
	private java.util.Properties NLSProperties = null;
	private boolean plsExporter = false;

	public int getResolution()
	{
		return resolution;
	}

	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	public boolean isNoMargin()
	{
		return noMargin;
	}

	public void setIsNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}

	public boolean isDhtml()
	{
		return dhtml;
	}

	public void setDhtml(boolean dhtml)
	{
		this.dhtml = dhtml;
	}

	public boolean IsExportToMultiFiles()
	{
		return exportToMultiFiles;
	}

	public void setIsExportToMultiFiles(boolean exportToMultiFiles)
	{
		this.exportToMultiFiles = exportToMultiFiles;
	}

	public void setEmbededCSS(boolean embededCSS)
	{
		this.embededCSS = embededCSS;
	}

	public boolean isExportAppletChart()
	{
		return exportAppletChart;
	}

	public void setIsExportAppletChart(boolean exportAppletChart)
	{
		this.exportAppletChart = exportAppletChart;
	}

	public boolean hasHyperlink()
	{
		return hyperlink;
	}

	public void setHasHyperlink(boolean hyperlink)
	{
		this.hyperlink = hyperlink;
	}

	public boolean hasPageNumber()
	{
		return pageNumber;
	}

	public void setHasPageNumber(boolean pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public boolean isIncludeDrillDownFile()
	{
		return includeDrillDownFile;
	}

	public void setIsIncludeDrillDownFile(boolean includeDrillDownFile)
	{
		this.includeDrillDownFile = includeDrillDownFile;
	}

	public void setIsSect508Html(boolean sect508Html)
	{
		this.sect508Html = sect508Html;
	}

	public boolean isTableFormatHtml()
	{
		return tableFormatHtml;
	}

	public void setUseHtmlTable(boolean tableFormatHtml)
	{
		this.tableFormatHtml = tableFormatHtml;
	}

	public void setUseScope(boolean useScope)
	{
		this.useScope = useScope;
	}

	public boolean isAbsoluteFontSize()
	{
		return absoluteFontSize;
	}

	public void setIsAbsoluteFontSize(boolean absoluteFontSize)
	{
		this.absoluteFontSize = absoluteFontSize;
	}

	public int getBrowserType()
	{
		return browserType;
	}

	public void setBrowserType(int browserType)
	{
		this.browserType = browserType;
	}

	public int getOverflowType()
	{
		return overflowType;
	}

	public void setOverflowType(int overflowType)
	{
		this.overflowType = overflowType;
	}

	public void setExportImageType(int exportImageType)
	{
		this.exportImageType = exportImageType;
	}

	public void setNLSProperties(java.util.Properties NLSProperties)
	{
		this.NLSProperties = NLSProperties;
	}

	public void setisPlsExporter(boolean plsExporter)
	{
		this.plsExporter = plsExporter;
	}
}
