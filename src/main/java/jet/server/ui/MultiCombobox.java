package jet.server.ui;

import java.util.LinkedList;
import java.util.List;

import jet.server.util.ServerUtil;

public class MultiCombobox extends Combobox {

	protected List<String> values;
	protected List<String[]> selectedValueList;
	protected boolean isAllowAll;

	public List<String> getValues() {
		return values;
	}
	public String getValue(){
		if( values == null && isAllowAll ) {
			return super.getValue();
		}
		String ret = "";
		if( values != null ) {
			for(String value : values){
				ret += "["+value+"]";
			}
		}
		return ret;
	}
	public String encodeValue() {
		String ret = getValue();
		if( ret != null ) {
			return ServerUtil.encodeUrl(getValue());
		} else {
			return "";
		}
	}
	public void setValues(List<String> values) {
	    boolean isAll = false;
	    if(values != null){
	        for(String value : values){
	            if(value.equals("\u0007")){
	                isAll = true;
	                break;
	            }
	        }
	        if(isAll){
	            this.values=null;
	            this.value = "\u0007";
	        } else {
	            this.values = values;
	        }
	    } else {
	        this.values = values;
	    }
	}

	public String getDisplayValue() {
		String displayValue = "";
		if(values == null) {
			displayValue = this.displayValue; 
		} else {
			List<String[]> selectedValueList = getSelectedValueList();
			for (String[] row : selectedValueList) {
				displayValue = displayValue + row[1] + ",";
			}
			if (displayValue.length() > 0)
				displayValue = displayValue.substring(0, displayValue.length() - 1);
		}
		return displayValue;
	}

	protected List<String[]> getSelectedValueList() {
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
						selectedValueList.add(new String[]{value,value});
					}
				}
			}
		}
		return selectedValueList;
	}

	public List<String[]> encodeSelectedValueList() {
		List<String[]> encodeList = new LinkedList<String[]>();
		List<String[]> selectedValueList = getSelectedValueList();
		for (String[] row : selectedValueList) {
			String[] tmpRow = new String[row.length];
			for (int i = 0; i < row.length; i++) {
				if(i == 0) {
					tmpRow[i] = ServerUtil.encodeUrl(row[i]);
				} else {
					tmpRow[i] = ServerUtil.escapeHTMLWithBlank(row[i]);
				}
			}
			encodeList.add(tmpRow);
		}

		return encodeList;
	}

	public MultiCombobox(String name, String value) {
		super(name, value);
	}

	public MultiCombobox(String name, List<String> values) {
		super(name, null);
		setValues(values);
	}

	public boolean isAllowAll() {
		return isAllowAll;
	}

	public void setAllowAll(boolean isAllowAll) {
		this.isAllowAll = isAllowAll;
	}
	public boolean hasDateExpression() {
		return false;
	}
	public boolean isDateTime() {
		return false;
	}
}
