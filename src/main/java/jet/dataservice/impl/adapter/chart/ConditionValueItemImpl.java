/*
 * Holds one chart condition: a compiled condition expression and its source text, an instance
 * name, query and percentage flags, and the list of properties the condition controls.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValueItemImpl implements ConditionValueItem, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Marked transient, so it is null after deserialization, while expressionStr is serialized and
	 * still holds the text.
	 */
	private transient IExpression condition;
	private String instance;
	private List controlledProperties;
	private boolean isQuery;
	private boolean usePercentage;
	
	private String expressionStr;
	
	public IExpression getCondition( )
	{
		return this.condition;
	}

	public List getControlledProperties( )
	{
		return this.controlledProperties;
	}

	public String getInstance( )
	{
		return this.instance;
	}

	public boolean isQuery( )
	{
		return this.isQuery;
	}

	public void setCondition( IExpression expression )
	{
		this.condition = expression;
	}

	public void setControlledProperties( List controlledProperties )
	{
		this.controlledProperties = controlledProperties;
	}

	public void setInstance( String instance )
	{
		this.instance = instance;
	}

	public void setQuery( boolean isQuery )
	{
		this.isQuery = isQuery;
	}

	/**
	 * The list is created on first use, so the getter returns null until a property is added or a
	 * list is set. setControlledProperties keeps the given list itself, so later adds go into the
	 * caller's list.
	 */
	public void addProperty( ConditionValueProperty property )
	{
		if( controlledProperties == null )
			controlledProperties = new ArrayList();
		controlledProperties.add( property );
	}

	public boolean usePercentage( )
	{
		return this.usePercentage;
	}

	public void setUsePercentage( boolean usePercentage )
	{
		this.usePercentage = usePercentage;
	}

	public String getExpressionStr( )
	{
		return this.expressionStr;
	}

	public void setExpressionStr( String expressionStr )
	{
		this.expressionStr = expressionStr;
	}

}
