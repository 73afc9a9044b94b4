package jet.server.ui;

/**
 * A box for one plain date value, without date expressions; ParamModel.isDateCombobox tells it
 * apart from the other box types by its class.
 */
public class DateCombobox extends Combobox
{
	public DateCombobox( String name, String value )
	{
		// Holds the name and value as a Combobox does; only the class differs.
		super( name, value );
	}
}
