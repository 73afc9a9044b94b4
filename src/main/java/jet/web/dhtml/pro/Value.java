/*
 * Serializable value with a raw string, separate display text and a type name.
 */
package jet.web.dhtml.pro;

import java.io.Serializable;

public interface Value extends Serializable {
	public String get();

	public void set(String valueString);

	public String getDisplay();

	public void setDisplay(String display);

	public String getType();
}
