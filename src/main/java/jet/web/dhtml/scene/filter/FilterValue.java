/*
 * A value holder for a filter: the stored text, its display text and a type string, where only the
 * type cannot be changed after construction.
 */
package jet.web.dhtml.scene.filter;

import jet.web.dhtml.pro.Value;

public class FilterValue implements Value {

	private String value;
	private String display;
	private String type;
	
	public FilterValue(String value,String display,String type){
		this.value = value;
		this.display = display;
		this.type = type;
	}

	public String get() {
		return value;
	}

	public String getDisplay() {
		return display;
	}
	
	public String getType() {
		return type;
	}

	public void set(String value) {
		this.value = value;
	}

	public void setDisplay(String value) {
		this.display = value;
	}

}
