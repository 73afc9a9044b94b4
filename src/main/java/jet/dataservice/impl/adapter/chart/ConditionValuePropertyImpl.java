/*
 * Holds one controlled property of a chart condition: its name, its own value as a string, and the
 * object and operator code it is combined with when the change-by-other flag is set. It only
 * stores these values and applies no operation itself.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;

import jet.dataservice.api.adapter.chart.ConditionValueProperty;

/**
 * 专用于表示条件控制实例属性与其他对象或常量进行一元运算的属性设置
 * 
 */
public class ConditionValuePropertyImpl implements ConditionValueProperty, Serializable
{
	private String propertyName;

	// 是否使用其他属性与某个对象或是常量进行一元运算
	private boolean isChangeByOther;

	// 自己属性的值
	private String value;
	// 运算对象，如图表控件名称，列配置属性名字
	private String changeByObject;

	//  运算符
	private int changeByType;

	// 获取实例属性名字
	public String getPropertyName( )
	{
		return this.propertyName;
	}

	// 获取是否使用其他属性与某个对象或是常量进行一元运算
	public boolean isChangeByOther( )
	{
		return this.isChangeByOther;
	}

	// 获取自己属性的值
	public String getUnitStringValue( )
	{
		// Returns the value field as it was set, with no parsing; it is null until
		// setUnitStringValue is called.
		return this.value;
	}

	// 设置自己属性的值 
	public void setUnitStringValue( String value )
	{
		this.value = value;
	}

	// 获取自己属性参与运算的对象
	public String getChangeByObject( )
	{
		return this.changeByObject;
	}

	// 获取自己参加运算的运算符 = * / + -
	public int getChangeByType( )
	{
		return this.changeByType;
	}

	// 设置属性名字
	public void setPropertyName( String propertyName )
	{
		this.propertyName = propertyName;
	}

	// 设置是否使用其他属性与某个对象或是常量进行一元运算
	public void setChangeByOther( boolean isChangeByOther )
	{
		this.isChangeByOther = isChangeByOther;
	}

	// 设置与之进行一元运算的对象
	public void setChangeByObject( String changeByObject )
	{
		this.changeByObject = changeByObject;
	}

	// 设置一元运算类型
	public void setChangeByType( int changeByType )
	{
		this.changeByType = changeByType;
	}

}
