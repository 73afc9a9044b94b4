/*
 * Supplies candidate values for the field condition-format value dialog. getValues finds the data
 * container of the named component in the report and asks the data source for up to size values of
 * the column's DisplayName. It then converts them into filter values using the input format,
 * locale and encoding. getValidResourceTree always returns null.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Tools;

/**
 * 字段条件格式的条件编辑器的ValuesProvider 
 *
 */
public class FieldConditionFormatValuesProvider implements ValuesProvider
{
	private DisplayName displayName;
	private String rptSetId;
	private String inputFormat;
	private Editor editor;
	private String columnName;
	String rptName;
	String componentName;
	String subReportKey;
	Locale locale;
	private String encoding;
	private JetRptReport report;
		
	public FieldConditionFormatValuesProvider ( String rptSetId, String columnName, DisplayName displayName
			, String inputFormat,Editor editor, String rptName, String componentName, String subReportKey,Locale locale,String encoding,JetRptReport report ) 
    {
        this.columnName = columnName;
		this.displayName = displayName;
		this.rptSetId= rptSetId; 
		this.inputFormat = inputFormat;
		this.editor = editor;
		this.rptName=rptName;
		this.componentName=componentName;
		this.subReportKey=subReportKey;
		this.locale=locale;
		this.encoding=encoding;
		this.report=report;
    }
		
	/**
	 * Every path, including any exception or Throwable, returns bit 32 set with index 0, which
	 * SelectValuesDlg reads as success with new_idx 0. On failure the list keeps whatever was
	 * added before the error.
	 */
	public long getValues(List list, int from_idx, int size) 
	{
		try
		{
			try 
			{
                int offset = 0;
                int limit = size;

				JetRptDataContainer jetRptDataContainer = ReportTools.getDataContainer((JetRptObject) (report.nameToObject(componentName)), true);
				
                // Only size is passed on as the limit, and the values are looked up by the data
                // container's instance name.
                List value = DHTMLService.getInstance().ds.getValueList(rptSetId, rptName, subReportKey, jetRptDataContainer.getInstName(), displayName, true, size);
                        
				// A null list from the data source leaves the output list unchanged.
				if( value != null )
				{
                    List vectorResult = value;
                    Tools.DBValuesToFilterValues(list, vectorResult, inputFormat,locale,encoding);
				}
			}
			catch (JRScheduleException e) 
			{
				e.printStackTrace();
				return ( 0x0100000000L | 0 );			
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return ( 0x0100000000L | 0 );			
			}
		}
		catch( Throwable e )
		{
			return ( 0x0100000000L | 0 );
		}
		return ( 0x0100000000L | 0 );
	}

    
	public Map getValidResourceTree() 
    {
        Map result = null;
		return result;
	}
}
