package jet.server.db.model;

/**
 * The value of a custom field for a node, the node given by its id or, with id -1, by its path.
 */
public class CustomFieldValueModel extends DataVersionModel {

	private static final long serialVersionUID = -6608541170914787254L;

	private int nodeId;

	private String nodeRealPath;

	private int fieldId;

	private String stringValue;

	private CustomFieldModel field;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeRealPath() {
		return nodeRealPath;
	}

	public void setNodeRealPath(String nodeRealPath) {
		this.nodeRealPath = nodeRealPath;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * The value, kept as its text.
	 */
	public Object getValue() {
		return stringValue;
	}

	public void setValue(Object value) {
		// Any object is kept as its toString text, so getValue returns a String. The Integer 5
		// gives "5", and null stays null.
		this.stringValue = value == null ? null : value.toString();
	}

	public CustomFieldModel getField() {
		return field;
	}

	/**
	 * The field object is held next to fieldId. The setters do not keep the two in step.
	 */
	public void setField(CustomFieldModel field) {
		this.field = field;
	}
}
