package jet.util.expression;

/**
 * Makes the elements of a filter.
 */
public class ElementFactory {
	/** An operator, or a list that gets its values as children. */
	public static Element createElement(int type) {
		// The text stays null, so toString shows the children.
		return new Element(type, null);
	}

	/** A field or a value. */
	public static Element createElement(int type, String text) {
		return new Element(type, text);
	}
}
