/*
 * Wraps one ParamInfo and, when constructed, builds one widget object for it, chosen by whether
 * the parameter takes multiple values and by its type: multi-date, multi-value, date-expression,
 * checkbox or simple combobox. Every widget is configured through initCombobox, which takes the
 * field prefix, display mode, pattern, change callback, saved values and drop-down options from
 * the ParamInfo and the shared ParamsController. Current values are read from the controller's
 * request properties under the prefixed name and fall back to the parameter's defaults. The is*
 * widget tests let a page render by widget kind.
 */
package jet.server.ui;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.server.api.ParamInfo;

public class ParamModel {
	private ParamsController paramsController;
	private ParamInfo desc;
	/**
	 * Set once by initBox during construction and never replaced.
	 */
	private Object uiComponent;

	public ParamModel(ParamsController controller, ParamInfo paramInfo) {
		paramsController = controller;
		this.desc = paramInfo;
		// Must run after both fields are assigned, because every make* method reads desc and
		// paramsController.
		initBox();
	}

	/**
	 * Multiplicity is tested before type, so a multi-valued boolean gets a MultiCombobox and never
	 * a checkbox.
	 */
	private void initBox() {
		if (isMultiple()) {
			if (isDate() || isDateTime()) {
				uiComponent = makeMultiDateCombobox();
			} else {
				uiComponent = makeMultiCombobox();
			}
		} else {
			if (isDate() || isDateTime()) {
				uiComponent = makeDateExprCombobox();
			} else {
				if (isBoolean()) {
					uiComponent = makeCheckbox();
				} else {
					uiComponent = makeSimpleCombobox();
				}
			}
		}
	}

	/**
	 * A non-blank user format wins; for date types a blank one falls back to the default date
	 * format, while other types return the user format unchanged, even when it is null or blank.
	 */
	private String getPattern() {
		String pattern = desc.getUserFormat();
		if (ParamsController.isEmpty(pattern)) {
			if (isDate() || isDateTime()) {
				return desc.getDefaultDateFormat();
			}
		}
		return pattern;
	}

	private void initCombobox(Combobox box) {
		box.setPrefix(paramsController.getParamPrefix());
		// The first matching case picks the mode, so a hidden single-value parameter gets 'H' even
		// if it is also preset from CRD ('R').
		if (isHiddenSingleValue()) {
			box.setMode('H');
		} else if (isCrdParam()) {
			box.setMode('R');
		} else if (desc.isAllowTypeIn()) {
			box.setMode('E');
		} else {
			box.setMode('C');
		}

		box.setPattern(getPattern());
		// The callback carries the unprefixed name, e.g. "Country" in MODE_DIRECT gives
		// "getRptParam.jsp?change_value=Country", which ParamsController.removeNextParamValues
		// matches against ParamInfo names. A mode without a case leaves no callback.
		if (desc.isParameters() || desc.isReferedBy()) {
			String name = desc.getName();
			switch (paramsController.mode) {
			case ParamsController.MODE_ADVANCED:
				box.setOnchange("getRptDescPage.jsp?change_value=" + name);
				break;
			case ParamsController.MODE_DIRECT:
				box.setOnchange("getRptParam.jsp?change_value=" + name);
				break;
			case ParamsController.MODE_SCHEDULE:
			case ParamsController.MODE_SCHEDULE_BURSTING:
				box.setOnchange("schedulePage.jsp?change_value=" + name);
				break;
			case ParamsController.MODE_SCHEDULE_CRD:
				box.setOnchange("scheduleCRDPage.jsp?change_value=" + name);
				break;
			}
		}
		if (paramsController.isAutoSaveParameter()) {
			box.setSavedDropDownList(paramsController.getAutoSavedParamValues());
		}
		Vector<String> actualValues = desc.getValueOptions();
		Vector<String> displayValues = desc.getDisplayValues();
		// Options are paired with display values by index; a missing display entry shows the value
		// itself, e.g. values [1,2,3] with displays [One,Two] show One, Two, 3.
		for (int size = actualValues.size(), i = 0; i < size; i++) {
			String value = actualValues.elementAt(i);
			String display = value;
			if (!displayValues.isEmpty() && displayValues.size() > i) {
				display = displayValues.elementAt(i);
			}
			box.addDropDownItem(value, display);
		}
	}

	private void initMultiCombobox(MultiCombobox box) {
		// The common settings come first; the allow-all flag is the only addition for multi-value
		// widgets.
		initCombobox(box);
		box.setAllowAll(desc.isAllowAll());
	}

	private MultiCombobox makeMultiCombobox() {
		String name = getName();
		List<String> currentValue = getValues();
		MultiCombobox box = new MultiCombobox(name, currentValue);
		initMultiCombobox(box);
		return box;
	}

	private MultiCombobox makeMultiDateCombobox() {
		String name = getName();
		List<String> currentValue = getValues();
		MultiDateCombobox box = new MultiDateCombobox(name, currentValue);
		initMultiCombobox(box);
		if (isDateTime())
			box.setDateTime(true);
		return box;
	}

	private DateExprCombobox makeDateExprCombobox() {
		String name = getName();
		String currentValue = getValue();
		DateExprCombobox box = new DateExprCombobox(name, currentValue);
		initCombobox(box);
		if (isDateTime())
			box.setDateTime(true);
		return box;
	}

	private Checkbox makeCheckbox() {
		String name = getName();
		String currentValue = getValue();
		Checkbox box = new Checkbox(name, currentValue);
		initCombobox(box);
		// The checkbox's label is the prompt text, including any format suffix.
		box.setDisplayValue(getPromptText());
		return box;
	}

	private SimpleCombobox makeSimpleCombobox() {
		String name = getName();
		String currentValue = getValue();
		SimpleCombobox box = new SimpleCombobox(name, currentValue);
		initCombobox(box);
		return box;
	}

	/**
	 * E.g. prefix "jrs.param$" and name "Region" give "jrs.param$Region", the key used for every
	 * properties lookup.
	 */
	public String getName() {
		return paramsController.getParamPrefix() + desc.getName();
	}

	/**
	 * A request value counts only as a String[]; a plain String is ignored here. With no array and
	 * allow-all off, the result is a one-element list holding the default value; with allow-all
	 * on, the result is null.
	 */
	public List<String> getValues() {
		String[] defaultV = null;
		Object currentValue = paramsController.get(getName());
		if (currentValue instanceof String[]) {
			defaultV = (String[]) currentValue;
		}
		if (defaultV == null && !desc.isAllowAll()) {
			defaultV = new String[]{desc.getDefaultValue()};
		}
		List<String> ret = new ArrayList<String>();
		if(null != defaultV){
			for (String value : defaultV) {
				ret.add(value);
			}
			return ret;
		}
		return null;
	}

	/**
	 * A request value counts only as a String; otherwise dynamic date parameters get a value
	 * computed from the controller's currentTime, and all others get their default.
	 */
	public String getValue() {
		String defaultV = null;
		Object currentValue = paramsController.get(getName());
		if (currentValue instanceof String) {
			defaultV = (String) currentValue;
		}
		if (defaultV == null) {
			if (desc.isDynamicDateParameter()) {
				defaultV = desc.getDynamicDisplayValue(paramsController.currentTime);
			} else {
				defaultV = desc.getDefaultValue();
			}
		}
		return defaultV;
	}

	private boolean isCrdParam() {
		// crdParamNames stays null in CRD schedule mode and for controllers built from a parameter
		// list, so no parameter there is treated as CRD.
		return paramsController.crdParamNames != null && paramsController.crdParamNames.contains(desc.getName());
	}

	boolean isRequired() {
		return desc.getPrompt().endsWith("*") || desc.isRequired();
	}

	/**
	 * For date or number types with a user format, the pattern is appended in the report locale's
	 * localized form, e.g. prompt "Start" and format "yyyy-MM-dd" give "Start (yyyy-MM-dd)" where
	 * that locale's pattern letters match the standard ones.
	 */
	public String getPromptText() {
		String localizedUserFormat = null;
		String userFormat = desc.getUserFormat();
		if (userFormat != null && userFormat.length() > 0) {
			if (isDate() || isDateTime()) {
				DateFormatSymbols formatData = new DateFormatSymbols(paramsController.reportLocale);
				SimpleDateFormat sdf = new SimpleDateFormat(userFormat, formatData);
				localizedUserFormat = " (" + sdf.toLocalizedPattern() + ")";
			} else if (isNumber()) {
				DecimalFormatSymbols symbols = new DecimalFormatSymbols(paramsController.reportLocale);
				DecimalFormat df = new DecimalFormat(userFormat, symbols);
				localizedUserFormat = " (" + df.toLocalizedPattern() + ")";
			}
		}
		String promptText = paramsController.getPromptText(desc);
		if (promptText == null)
			promptText = "";

		promptText = localizedUserFormat != null ? promptText + localizedUserFormat : promptText;

		return promptText;
	}

	private boolean isDate() {
		// Date, DateTime and Time are matched ignoring case, while the number types below must
		// match case exactly.
		return desc.getType().equalsIgnoreCase("Date");
	}

	private boolean isNumber() {
		return desc.getType().equals("Integer") || desc.getType().equals("Number")
				|| desc.getType().equals("Currency");
	}

	private boolean isDateTime() {
		String type = desc.getType();
		return type.equalsIgnoreCase("DateTime") || type.equalsIgnoreCase("Time");
	}

	public boolean isBoolean() {
		// Boolean column or cascading parameters are shown as comboboxes, not checkboxes.
		return desc.getType().equalsIgnoreCase("Boolean") && !desc.isColumn() && !desc.isCascading();
	}

	public boolean isHiddenSingleValue() {
		// Same test as ParamsController.isHiddenParam, which counts shown parameters; both must
		// change together.
		return desc.isHideParameterWhenSingleValueReturn() && desc.isColumn() && !desc.isReferedBy() && !desc.isReferOther()
				&& desc.getValueOptions().size() == 1;
	}

	public boolean isMultiple() {
		return desc.isMultiple();
	}

	public Object getUiComponent() {
		return uiComponent;
	}

	public boolean isSimpleCombobox() {
		return uiComponent instanceof SimpleCombobox;
	}

	public boolean isDateCombobox() {
		return uiComponent instanceof DateCombobox;
	}

	public boolean isDateExprCombobox() {
		return uiComponent instanceof DateExprCombobox;
	}

	public boolean isMultiCombobox() {
		// Also true for a MultiDateCombobox, which passes through initMultiCombobox as a
		// MultiCombobox, so callers must test isMultiDateCombobox first.
		return uiComponent instanceof MultiCombobox;
	}

	public boolean isMultiDateCombobox() {
		return uiComponent instanceof MultiDateCombobox;
	}

	public boolean isCheckbox() {
		return uiComponent instanceof Checkbox;
	}
}
