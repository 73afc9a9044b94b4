/*
 * Groups the condition items of one chart with shared settings such as value type, fill type, an
 * average constant and default properties. Items are kept both in a list and in a map keyed by
 * instance name. getFilteredItems uses that map to look items up by name. Every name passed to
 * getFilteredItems is also remembered in filterItemNames.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

/**
 * 专用于表示条件控制属性的相应属性值设置
 * 
 */
public class ConditionValueObjectImpl implements ConditionValueObject, Serializable
{

	// 用于显示条件控制实例的属性的x，y坐标值的index
	private int showValueIndex = 0;
	// 存储ConditionValueItem的列表
	private List allItems;

	// 值设置类型
	private int valueType;

	private double aVGValueConstant;

	private int fillType;

	private List defaultProps = null;

	// 快速检索条件控制实例名字到ConditionValueItem对象的Map
	private Map itemMap = new HashMap( );

	private String instance;

	private boolean usePercentage;
	
	private List filterItemNames;

	// 获取用于显示条件控制实例的属性的x，y坐标值的index
	public int getShowValueIndex( )
	{
		return this.showValueIndex;
	}

	// 获取存储条件控制实例的列表
	public List getAllItems( )
	{
		return this.allItems;
	}

	// 获取条件控制值类型
	public int getValueType( )
	{
		return this.valueType;
	}

	public double getAVGConstantValue( )
	{
		return this.aVGValueConstant;
	}

	// 设置用于显示条件控制实例的属性的x，y坐标值的index
	public void setShowValueIndex( int showValueIndex )
	{
		this.showValueIndex = showValueIndex;
	}

	// 设置存储条件控制实例的列表
	public void setAllItems( List allItems )
	{
		// Keeps the given list itself and maps each item by its instance. Entries already in the
		// map are not removed. An item with the same instance as an earlier one replaces it in the
		// map, while both stay in the list.
		this.allItems = allItems;

		for( Iterator iter = allItems.iterator( ); iter.hasNext( ); )
		{
			ConditionValueItem item = (ConditionValueItem) iter.next( );
			itemMap.put( item.getInstance( ), item );
		}
	}

	// 设置条件控制值类型
	public void setValueType( int valueType )
	{
		this.valueType = valueType;
	}

	// 设置条件控制常量
	public void setAVGValueConstant( double aVGValueConstant )
	{
		this.aVGValueConstant = aVGValueConstant;
	}

	// 添加条件控制实例
	public void addItem( ConditionValueItem item )
	{
		if( allItems == null )
		{
			allItems = new ArrayList( );
		}

		itemMap.put( item.getInstance( ), item );
		allItems.add( item );
	}

	public int getFillType( )
	{
		return this.fillType;
	}

	public void setFillType( int fillType )
	{
		this.fillType = fillType;
	}

	public List getDefaultProperties( )
	{
		return this.defaultProps;
	}

	public void setDefaultProperties( List defaultProps )
	{
		this.defaultProps = defaultProps;
	}

	public void addDefaultProp( ConditionValueProperty property )
	{
		if( defaultProps == null )
			defaultProps = new ArrayList( );
		defaultProps.add( property );
	}

	// 根据指定的过滤条件控制实例名字列表，返回相应的ConditionValueItem列表
	public List getFilteredItems( List instances )
	{
		// Names are merged into filterItemNames before the lookup, skipping ones already present,
		// so the list grows across calls: [a, b] and then [b, c] leaves [a, b, c].
		if(filterItemNames == null)
		{
			filterItemNames = new ArrayList();
		}
		if( instances != null )
		{
			for( Iterator it = instances.iterator(); it.hasNext(); )
			{
				String name = (String)it.next();
				if( !filterItemNames.contains( name ) )
				{
					filterItemNames.add( name );
				}
			}
		}
		List result = new ArrayList( );
		// The result follows the order of instances, and unknown names are skipped. A repeated
		// name adds its item again, so [a, x, a], where only a is known, gives [item a, item a].
		// Null instances gives an empty list.
		if( instances != null )
		{
			for( Iterator it = instances.iterator( ); it.hasNext( ); )
			{
				String name = (String) it.next( );
				ConditionValueItem item = (ConditionValueItem) itemMap.get( name );
				if( item != null )
					result.add( item );
			}
		}
		return result;
	}

	public String getInstance( )
	{
		return this.instance;
	}

	public void setInstance( String instance )
	{
		this.instance = instance;
	}

	public boolean usePercentage( )
	{
		return this.usePercentage;
	}

	public void setUsePercentage( boolean usePercentage )
	{
		this.usePercentage = usePercentage;
	}

	public List getFilteredItemNames( )
	{
		return this.filterItemNames;
	}

	public void setFilterItemNames( List filterItemNames )
	{
		this.filterItemNames = filterItemNames;
	}

}
