package jet.api;

import java.awt.Color;
import java.util.Hashtable;

/**
 * 子集展示字段属性类对象
 */
public class DisplayFieldInfo
{
	private double x;
	private double y;
	private double width;
	private double height;
	private String fieldName;
	private String displayName;
	private String titleAttachingPlace;
	private String blName;//所属业务语言名称
	private int fieldType;
	
	/**
	 * 代表子集字段为数据库字段类型
	 */
	public static final int DBFIELD = 10;
	
	/**
	 * 代表子集字段为文本框字段类型
	 */
	public static final int TEXTFIELD = 9;
	
	/**
	 * 代表子集字段为缺省生成的字段,比如序号,报表名称等类型
	 */
	public static final int SYSTEMFIELD = 37;
	
	/**
	 * 代表子集字段为参数字段类型
	 */
	public static final int PARAMETERFIELD = 45;
	
	/**
	 * Position codes 0 to 2 are separate from the field type codes 9, 10, 37 and 45. Neither
	 * setter checks its range.
	 */
	public static final int SUMMARY_COLUMN = 0;//展示字段在子集汇总网格中

	public static final int DETAIL_COLUMN = 1;//展示字段在子集明细网格中
	
	public static final int USERDEFINED_DETAIL_COLUMN = 2;//展示字段在子集明细网格中,并且应该在此子集的指定列中
	
	
	/**
	 * 1 is DETAIL_COLUMN, so a new field is placed in the detail grid.
	 */
	private int showSummaryColumnIn = 1;//此字段的种类
	
	
	/**
	 * Stays -1 until set.
	 */
	private int detailColumnIndex = -1;//在此列索引中绘制展示字段
	
	private Hashtable properties;
	
	private Hashtable controlByOtherSet;//对付应该展示字段是否受其他报表控制

	
	/**
	 * 获取此展示字段属性是否被其他子集影响
	 * @return Hashtable 展示字段属性是否被其他子集影响哈希表
	 */
	public Hashtable getControlByOtherSet()
	{
		// The table itself is returned, so changes made by the caller change this field.
		return controlByOtherSet;
	}
	
	/**
	 * 获取此展示字段的属性集合
	 * @return Hashtable 展示字段属性哈希表
	 */
	public Hashtable getProperties()
	{
		return properties;
	}

	/**
	 * 构造函数
	 * @param blName 展示字段所在的业务语言名称
	 * @param fieldName 展示字段名字
	 * @param titleAttachingPlace 展示字段序号挂装地点
	 */
	public DisplayFieldInfo(String blName,String fieldName,String displayName,String titleAttachingPlace)
	{
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.titleAttachingPlace = titleAttachingPlace;
		this.blName = blName;
		// Type defaults to DBFIELD. Size and position stay 0 unless the longer constructor sets
		// them.
		this.fieldType = DBFIELD;
		this.properties = new Hashtable();
		this.controlByOtherSet = new Hashtable();
	}

	/**
	 * 构造函数
	 * @param blName 展示字段所在的业务语言名称
	 * @param fieldName 展示字段名字
	 * @param titleAttachingPlace 展示字段序号挂装地点
	 * @param width 展示字段在报表中的宽
	 * @param height 展示字段在报表中的高
	 * @param x 展示字段在报表中的X坐标
	 * @param y 展示字段在报表中的Y坐标
	 */
	public DisplayFieldInfo(String blName,String fieldName,String displayName,String titleAttachingPlace, double width, double height, double x, double y)
	{
		this(blName,fieldName,displayName,titleAttachingPlace);
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	/**
	 * 获取字段显示名字
	 * @return String 字段显示名字
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * 设置字段显示名字
	 * @param displayName 字段显示名字
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * 获取字段所在的业务语言名称
	 * @return String 字段所在的业务语言名称
	 */
	public String getBLName()
	{
		return blName;
	}

	/**
	 * 设置字段所在的业务语言名称
	 * @param blName 字段所在的业务语言名称
	 */
	public void setBLName(String blName)
	{
		this.blName = blName;
	}

	/**
	 * 获取字段名字
	 * @return String 字段名字
	 */
	public String getFieldName()
	{
		return fieldName;
	}

	/**
	 * 设置字段名字
	 * @param fieldName 字段名字
	 */
	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	/**
	 * 获取字段在报表中的高
	 * @return double 字段在报表中的高
	 */
	public double getHeight()
	{
		return height;
	}

	/**
	 * 设置字段在报表中的高
	 * @param height 字段在报表中的高
	 */
	public void setHeight(double height)
	{
		this.height = height;
	}

	/**
	 * 获取字段序号插入类型
	 * @return String 字段序号插入类型
	 */
	public String getTitleAttachingPlace()
	{
		return titleAttachingPlace;
	}

	/**
	 * 设置字段序号插入类型
	 * @param titleAttachingPlace 字段序号插入位置
	 */
	public void setTitleAttachingPlace(String titleAttachingPlace)
	{
		this.titleAttachingPlace = titleAttachingPlace;
	}

	/**
	 * 获取字段宽度
	 * @return double 字段宽度
     */
	public double getWidth()
	{
		return width;
	}

	/**
	 * 设置字段宽度
	 */
	public void setWidth(double width)
	{
		this.width = width;
	}

	/**
	 * 获取字段X轴坐标
	 * @return double 字段X轴坐标
	 */
	public double getX()
	{
		return x;
	}

	/**
	 * 设置字段X轴坐标
	 */
	public void setX(double x)
	{
		this.x = x;
	}

	/**
	 * 获取字段Y轴坐标
	 * @return double 字段Y轴坐标
	 */
	public double getY()
	{
		return y;
	}

	/**
	 * 设置字段Y轴坐标
	 */
	public void setY(double y)
	{
		this.y = y;
	}
	
	/**
	 * 设置字段类型(在子集中字段可能是数据库字段,可能是参数字段,可能是文本框字段)
	 * @param fieldType
	 */
	public void setFieldType(int fieldType) 
	{
		this.fieldType = fieldType;
	}

	/**
	 * 获取字段类型(数据库字段,参数字段,文本框字段,若字段未设置默认为数据库字段)
	 * @return fieldType int 字段类型
	 * @see DBFIELD 代表子集字段为数据库字段类型
	 * @see TEXTFIELD 代表子集字段为文本框字段类型
	 * @see PARAMETERFIELD 代表子集字段为参数字段类型
	 */
	public int getFieldType() 
	{
		return fieldType = fieldType;
	}

	/**
	 * 设置此字段的某个属性受不受其父报表其他子集的控制(比如字号属性,提供函数接受属性名和布尔值,代表此属性是否被其他子集控制)
	 * @param propertyNamePlus 属性名
	 * @param isCtrled 是否受控制的布尔值
	 */
	public void setPropertyControlByOther(String propertyNamePlus,boolean isCtrled)
	{
		if(propertyNamePlus != null)
		{
			// Null names are ignored. The flag is stored as a Boolean, unlike setPropertyValue,
			// which stores booleans as text.
			this.controlByOtherSet.put(propertyNamePlus,isCtrled);
		}
	}

	/**
	 * 设置此字段的某个布尔属性(比如字号坐标属性)
	 * */
	public void setPropertyValue(String propertyName,boolean value)
	{
		// Stored as the String "true" or "false", not as a Boolean.
		String v = String.valueOf(value);
		if(propertyName != null)
		{
			this.properties.put(propertyName,v);
		}
	}

	/**
	 * 设置此字段的某个整型属性(比如字号坐标属性)
	 * */
	public void setPropertyValue(String propertyName,int value)
	{
		// Numbers go through their decimal text into a Double, e.g. 12 becomes 12.0.
		Double v = Double.valueOf(String.valueOf(value));
		if(propertyName != null)
		{
			this.properties.put(propertyName,v);
		}
	}

	/**
	 * 设置此字段的某个单精度属性(比如字号坐标属性)
	 * */
	public void setPropertyValue(String propertyName,float value)
	{
		// Going through the text keeps the printed value: 1.1f becomes 1.1, not 1.100000023841858.
		Double v = Double.valueOf(String.valueOf(value));
		if(propertyName != null)
		{
			this.properties.put(propertyName,v);
		}
	}

	/**
	 * 设置此字段的某个长整型属性(比如字号坐标属性)
	 * */
	public void setPropertyValue(String propertyName,long value)
	{
		// Values above 2^53 lose precision: 9007199254740993 becomes 9.007199254740992E15.
		Double v = Double.valueOf(String.valueOf(value));
		if(propertyName != null)
		{
			this.properties.put(propertyName,v);
		}
	}

	/**
	 * 设置此字段的某个双精度属性(比如字号坐标属性)
	 * */
	public void setPropertyValue(String propertyName,double value)
	{
		Double v = new Double(value);
		if(propertyName != null)
		{
			this.properties.put(propertyName,v);
		}
	}

	/**
	 * 设置此字段的某个颜色属性(比如字号坐标属性)
	 * */
	public void setPropertyValue(String propertyName,Color value)
	{
		// Stored as the Color's text form. A null Color is stored as the String "null".
		String v = String.valueOf(value);
		if(propertyName != null)
		{
			this.properties.put(propertyName,v);
		}
	}

	/**
	 * 设置此字段的某个String类型的某个属性(比如字号坐标属性)
	 * */
	public void setPropertyValue(String propertyName,String value)
	{
		if(propertyName != null)
		{
			// A null value makes Hashtable.put throw NullPointerException.
			this.properties.put(propertyName,value);
		}
	}

	/**
	 * get where the field is shown: SUMMARY_COLUMN, DETAIL_COLUMN or USERDEFINED_DETAIL_COLUMN
	 * @return
	 */
	public int getShowSummaryColumnIn() 
	{
		return showSummaryColumnIn;
	}

	/**
	 * set where the field is shown: SUMMARY_COLUMN, DETAIL_COLUMN or USERDEFINED_DETAIL_COLUMN
	 * @param nColumn
	 */
	public void setShowSummaryColumnIn(int nColumn) 
	{
		this.showSummaryColumnIn = nColumn;
	}

	/**
	 * set the column index which is insert the field when the showSummaryColumnIn is the USERDEFINED_DETAIL_COLUMN
	 * @param nColumn
	 */
	public void setDetailColumnIndex(int nColumn)
	{
		this.detailColumnIndex = nColumn;
	}

	/**
	 * get the column index which is insert the field when the showSummaryColumnIn is the USERDEFINED_DETAIL_COLUMN
	 * @return
	 */
	public int getDetailColumnIndex()
	{
		return detailColumnIndex;
	}

}
