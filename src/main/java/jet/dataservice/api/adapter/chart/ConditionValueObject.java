package jet.dataservice.api.adapter.chart;

import java.util.List;

/**
 * The conditional settings of a chart part: its items by instance name, how their values are
 * given and the properties set when no condition holds.
 */
public interface ConditionValueObject
{
	/**
	 * The instance name of the chart part these settings belong to.
	 */
	public String getInstance( );

	public void setInstance( String instance );

	public int getShowValueIndex( );

	public void setShowValueIndex( int showValueIndex );

	public List getAllItems( );

	public void setAllItems( List allItems );

	public void addItem( ConditionValueItem item );

	public List getFilteredItems( List instances );

	public List getFilteredItemNames( );

	public void setFilterItemNames( List filterItemNames );

	public int getValueType( );

	public void setValueType( int valueType );

	public double getAVGConstantValue( );

	public void setAVGValueConstant( double aVGValueConstant );

	public int getFillType( );

	public void setFillType( int fillType );

	/**
	 * The properties set when no item's condition holds.
	 */
	public List getDefaultProperties( );

	public void setDefaultProperties( List defaultProps );

	/**
	 * Adds one property to those set when no condition holds.
	 */
	public void addDefaultProp( ConditionValueProperty property );

	public boolean usePercentage( );

	public void setUsePercentage( boolean usePercentage );
}
