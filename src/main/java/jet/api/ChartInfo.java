package jet.api;

import chart.ChartDefinition;
import chart.ChartPropertyValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Wraps a ChartDefinition. Category, series, type, detail and data split calls are forwarded to
 * it, while legend, label, group and style settings are only held here.
 */
public class ChartInfo{

    private Map datasetMap;
    private Map datasetMapAlt;
    private List typeList;
    private ChartDefinition definition;
    private ChartLegendInfo chartLegendInfo;
    private ChartLabelInfo chartLabelInfo;
    private boolean bvData;
    private GroupInfo categoryGroupInfo;
    private GroupInfo seriesGroupInfo;
    private boolean styleInherit=true;
    private boolean clearCurStyle=false;
    private String dataSplitSize;

	/**
	 * ChartInfo.
	 * Constructor.
	 * @param cateGroupFld	Category group field's name.
	 * @param valFld		Value field's name.
	 */
    public ChartInfo(String cateGroupFld,String valFld){
        definition = new ChartDefinition(cateGroupFld,valFld);
		datasetMap = definition.getY1Datasets();
		datasetMapAlt = definition.getY1Datasets();
		typeList= new java.util.ArrayList();
    }

    public ChartInfo(String cateGroupFld,String valFld, boolean bvData){
        definition = new ChartDefinition(cateGroupFld,valFld);
		this.bvData=bvData;
		definition.setBVData(bvData);
		datasetMap = definition.getY1Datasets();
		datasetMapAlt = definition.getY1Datasets();
		typeList= new java.util.ArrayList();
    }

    public boolean isBVData() {
        return bvData;
    }
    public void setBVData(boolean isfloat) {
    	this.bvData=isfloat;
        definition.setBVData(isfloat);
    }
    /**
     * getCategory.
     * Get category field.
     * @return category.
     */
    public String getCategory(){
        return definition.getCategory();
    }
    /**
     * setCategory.
     * Set category field.
     * @param category.
     */
    public void setCategory(String category){
        definition.setCategory(category);
    }
    /**
     * getSeries.
     * Get series field.
     * @return series.
     */
    public String getSeries(){
        return definition.getSeries();
    }

    /**
     * setSeries.
     * Set series field.
     * @param series
     */
    public void setSeries(String series){
        definition.setSeries(series);
    }

    /**
     * chartTypeName.
     * Map a designer chart type to its chart type name.
     * @param chartType.
     * @return Chart type name, or null.
     */
	private String chartTypeName(int chartType) {
		// Designer numbering: the type is mapped by Designer.mapChartType and only the first
		// mapped value is converted. An unmapped type gives null.
		ArrayList list=Designer.mapChartType(chartType);
		String val=null;
		if(list!=null&&list.size()>0)
		{
			val=ChartPropertyValues.mapTypeFromIntToStr(((Integer)list.get(0)));
		}
		return val;
	}

	private String typeName(int chartType) {
		// Unlike chartTypeName, the int is taken directly as a ChartPropertyValues type. The int
		// addType overloads use this, while SetChartShowType, changeType(int,int) and
		// removeType(int,boolean) use Designer numbering.
		String val=ChartPropertyValues.mapTypeFromIntToStr(chartType);
		return val;
	}
	/**
	 * SetChartShowType.
	 * Set Chart Show type and chart type.
	 * @param showType	Show Type(int)
	 * @param bYSecond	Is second value axis(boolean)?
	 * @param sAlias	Value alias first.
	 */
    public void SetChartShowType(int showType, boolean bYSecond, String sAlias) {
    	String t=chartTypeName(showType);
    	if(t!=null)
    	{
    		Vector types=new Vector();
    		// A single series argument row: "0", null, then the alias.
    		String[] rv={String.valueOf(0),null,sAlias};
			types.add(rv);
	        try {
		        // An IllegalArgumentException from addType is printed and swallowed, so the caller
		        // returns normally.
		        definition.addType(t, types, bYSecond, -1);
	        }
	        catch (IllegalArgumentException e) {
		        e.printStackTrace();
	        }
    	}
    }
	/**
	 * Add type or series into chart.
	 *
	 * @param chartType		Chart type
	 * @param bvY2			Is secondary value axis?
	 * @param pos			Index to insert
	 */
	public void addType(int chartType,boolean bvY2,int pos){
		String type=typeName(chartType);
		// An unknown type number is ignored without any signal.
		if(type==null) return ;
        definition.addType(type,bvY2,pos);
	}

    public void setDetail(boolean b) {
    	definition.setDetail(b);
    }
    public boolean isDetail() {
    	return definition.isDetail();
    }
    /**
     * addType.
     * Add series to chart.
     * @param type		Chart type.
     * @param isY2		Is secondary value axis?
     */
    public void addType(String type,boolean isY2){
        if(type==null)
            return;
        definition.addType(type,isY2,-1);

    }
	/**
	 * addType.
	 * Add type or series into chart.
	 *
	 * @param type		Chart type
	 * @param isY2		Is secondary value axis?
	 * @param position	Index to insert
	 */
    public void addType(String type,boolean isY2,int position){
        if(type==null)
            return;
        definition.addType(type,isY2,position);

    }

	/**
	 * addType.
	 * Add type or series into chart.
	 *
	 * @param type		Chart type
	 * @param args		Series arguments
	 * @param isY2		Is secondary value axis?
	 * @param position	Index to insert
	 */
    public void addType(String type, List args, boolean isY2,int position){
        if(type==null)
            return;
        definition.addType(type,args,isY2,position);

    }

    /**
     * changeType.
     * Change date detail series type.
     * @param oldType	Old chart type
     * @param newType	New chart type
     * @param isY2		Is second value axis?
     */
    public void changeType(String oldType,String newType,boolean isY2){
        definition.changeType(oldType,newType,isY2);
    }

    /**
     * removeType.
     * Remove type.
     * @param type		Chart type
     * @param isY2		Is second value axis?
     */
    public void removeType(String type,boolean isY2){
        if(type==null)
             return;
        definition.removeType(type,isY2);
    }

	/**
	 * addType.
	 * Add series to chart.
	 * @param chartType
	 * @param bvY2		Is Secondary Value Axis?
	 */
	public void addType(int chartType,boolean bvY2){
		// -1 is the position passed whenever no position is given.
		addType(chartType,bvY2,-1);
	}

	public void addType(int chartType,java.util.List args,boolean bvY2){
		addType(chartType, args, bvY2,-1);
	}

	/**
	 * addType.
	 * Add series type.
	 * @param chartType
	 * @param args
	 * @param bvY2		Is Secondary Value Axis?
	 * @param pos
	 */
	public void addType(int chartType, java.util.List args,boolean bvY2,int pos){
		String type=typeName(chartType);
		if(type==null) return ;
        definition.addType(type,args,bvY2,pos);
    }

	/**
	 * changeType.
	 * Change date detail series type.
	 * @param oldType	Old chart type
	 * @param newType	New chart type
	 * @param isY2		Is second value axis?
	 */
	public void changeType(int oldType,int newType,boolean isY2){
    	String n=chartTypeName(oldType);
    	String t=chartTypeName(newType);
		// Both numbers must map through Designer. An unmapped one reaches the definition as null.
		definition.changeType(n,t,isY2);
    }

    /**
     * removeType.
     * Remove type.
     * @param chartType	Chart type
     * @param isY2		Is second value axis?
     */
	public void removeType(int chartType,boolean isY2){
    	String n=chartTypeName(chartType);
        // An unmapped type number is ignored.
        if(n==null)
        	return;
        definition.removeType(n,isY2);
    }

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean b) {
		this.styleInherit=b;
	}

	public boolean isClearCurStyle(){
		return clearCurStyle;
	}

	public void setClearCurStyle(boolean b){
		this.clearCurStyle=b;
	}

	/**
	 * getDataSplitSize.
	 * @return The limit of item size in a data split.
	 */
	public String getDataSplitSize() {
		// Reads back from the definition, not from the dataSplitSize field.
		return definition.getDataSplitSize();
	}

	/**
	 * setDataSplitSize.
	 * @param dataSplitSize The limit of item size in a data split.
	 */
	public void setDataSplitSize(String dataSplitSize) {
		// The value is kept here and also handed to the definition.
		this.dataSplitSize=dataSplitSize;
		definition.setDataSplitSize(dataSplitSize);
	}

	protected ChartDefinition getDefinition(){
		return definition;
	}

	public void setChartLabelInfo(ChartLabelInfo labelInfo) {
		this.chartLabelInfo = labelInfo;
	}

	public ChartLabelInfo getChartLabelInfo() {
		return chartLabelInfo;
	}

	public void setChartLegendInfo(ChartLegendInfo legendInfo) {
		this.chartLegendInfo = legendInfo;
	}

	public ChartLegendInfo getChartLegendInfo() {
		return chartLegendInfo;
	}

	public void setCategoryGroupInfo(GroupInfo groupInfo) {
		this.categoryGroupInfo = groupInfo;
	}

	public GroupInfo getCategoryGroupInfo() {
		return categoryGroupInfo;
	}

	public void setSeriesGroupInfo(GroupInfo groupInfo) {
		this.seriesGroupInfo = groupInfo;
	}

	public GroupInfo getSeriesGroupInfo() {
		return seriesGroupInfo;
	}
}
