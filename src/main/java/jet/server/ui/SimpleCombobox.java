/*
 * Single-value combobox that adds nothing to the Combobox it extends.
 */
package jet.server.ui;

public class SimpleCombobox extends Combobox {
	public SimpleCombobox(String name, String value) {
		super(name, value);
	}
}
