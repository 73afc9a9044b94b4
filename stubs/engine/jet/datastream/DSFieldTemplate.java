package jet.datastream;

/**
 * Stand-in for the report engine's template of a field result (not the engine): it names the
 * column the field shows.
 */
public interface DSFieldTemplate extends DSTemplatible
{
	public String getColumnName(JRObjectResult result);
}
