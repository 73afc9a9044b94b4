package jet.dataservice.api.adapter.chart;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

/**
 * One conditional item of a chart, known by the instance name of the part it controls: its
 * condition and the properties it sets when the condition holds.
 */
public interface ConditionValueItem
{
	/**
	 * The instance name that ties this item to the chart part it controls.
	 */
	public String getInstance( );

	public void setInstance( String instance );

	public IExpression getCondition( );

	public void setCondition( IExpression expression );

	public String getExpressionStr( );

	public void setExpressionStr( String expressionStr );

	public List getControlledProperties( );

	public void setControlledProperties( List controlledProperties );

	/**
	 * Adds one property that the item sets when its condition holds.
	 */
	public void addProperty( ConditionValueProperty property );

	public boolean isQuery( );

	public void setQuery( boolean isQuery );

	public boolean usePercentage( );

	public void setUsePercentage( boolean usePercentage );
}
