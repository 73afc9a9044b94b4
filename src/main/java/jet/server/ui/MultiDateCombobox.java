/*
 * A multi-value drop-down for date parameters that shows date expressions in the form the user
 * entered rather than the stored value. Selected values found in dropDownList keep that row's
 * label. Others are parsed with ParamUtil.makeUserInput: an expression is labelled with
 * getUserInput, and anything else with the raw value.
 */
package jet.server.ui;

import java.util.LinkedList;
import java.util.List;

import jet.parameter.UserInput;
import jet.server.util.ParamUtil;

public class MultiDateCombobox extends MultiCombobox {

	public boolean hasDateExpression() {
		return true;
	}
	public MultiDateCombobox(String name, String value) {
		super(name, value);
	}

	public MultiDateCombobox(String name, List<String> values){
		super(name,values);
	}
	
	private boolean isDateTime;
	public boolean isDateTime() {
		return isDateTime;
	}
	public void setDateTime(boolean isDateTime) {
		this.isDateTime = isDateTime;
	}
	
	/**
	 * Blank input yields an empty string, and a non-blank drop-down label is used when one
	 * matches. Otherwise an expression returns its user-input text and a plain value returns
	 * itself. A parse failure is printed, and the value itself is returned.
	 */
	protected String getDisplayValue(String value){
		String displayValue = null;
		if (value == null || value.trim().length() == 0) {
			displayValue = "";
		} else {
			for (String[] row : dropDownList) {
				if (value.equals(row[0])) {
					displayValue = row[1];
					break;
				}
			}
		}
		if ((displayValue == null || displayValue.trim().length() == 0) && value != null && value.trim().length() > 0) {
			try {
				UserInput input = ParamUtil.makeUserInput(value)[0];
				if (input.isExpression()) {
					return input.getUserInput();
				} else {
					return value;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (displayValue == null || displayValue.trim().length() == 0) {
			displayValue = value;
		}
		return displayValue;
	}

	/**
	 * Built on the first call and cached in selectedValueList; later calls return the cached list.
	 * Each row holds the stored value and then its label.
	 */
	protected List<String[]> getSelectedValueList(){
		if (selectedValueList == null) {
			selectedValueList = new LinkedList<String[]>();
			if(values != null){
				for(String value : values){
					boolean inDropDown = false;
					for(String[] row : dropDownList) {
						if(value.equals(row[0])){
							selectedValueList.add(row);
							inDropDown = true;
							break;
						}
					}
					if(!inDropDown){
						String displayValue = value;
						try {
							if(value != null && value.trim().length() > 0) {
								UserInput input = ParamUtil.makeUserInput(value)[0];
								if(input.isExpression()) {
									displayValue = input.getUserInput();
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						selectedValueList.add(new String[]{value, displayValue});
					}
				}
			}
		}
		return selectedValueList;
	}
}
