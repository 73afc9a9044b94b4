package jet.util.expression;

import java.util.List;
import java.util.Vector;

/**
 * One piece of a filter in the flat form the filter pages edit: a field, an operator, a value or
 * a list of values, told apart by the expression type code; a list holds its values as children.
 */
public class Element {
	private int type;
	private String textValue;
	/**
	 * Only a list element has children. The others keep this list empty and carry textValue.
	 */
	private List children = new Vector();

	Element(int type, String textValue) {
		this.type = type;
		this.textValue = textValue;
	}

	public int getType() {
		return type;
	}

	public String getTextValue() {
		return textValue;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(Vector children) {
		// null resets the children to an empty list, so getChildren never returns null.
		this.children = children == null ? new Vector() : children;
	}

	public String toString() {
		// A list has no text, so it prints its children instead.
		return type + ":" + (textValue == null ? children.toString() : textValue);
	}
}
