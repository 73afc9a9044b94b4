package jet.dataservice.api.adapter.chart;

/**
 * A property of a chart part that a condition sets, with the value it takes (in units) and the
 * object that drives it.
 */
public interface ConditionValueProperty
{
	public String getPropertyName( );

	public void setPropertyName( String propertyName );

	public boolean isChangeByOther( );

	public void setChangeByOther( boolean isChangeByOther );

	/**
	 * The value the property takes, written with its unit.
	 */
	public String getUnitStringValue( );

	public void setUnitStringValue( String value );

	/**
	 * The object that drives this property's value.
	 */
	public String getChangeByObject( );

	public void setChangeByObject( String changeByObject );

	public int getChangeByType( );

	public void setChangeByType( int changeByType );
}
