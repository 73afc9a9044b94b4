/*
 * Reuses Combobox's value and list handling but renders nothing.
 */
package jet.server.ui;

import java.io.IOException;
import java.io.Writer;

public class Checkbox extends Combobox
{
	public Checkbox( String name, String value )
	{
		super( name, value );
	}

	public void render( Writer writer ) throws IOException
	{
	}
}
