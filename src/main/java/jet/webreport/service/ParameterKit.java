/*
 * Turns a report ParamDesc into the Parameter bean used by the web layer, covering type, format
 * and prompt settings, a bit mask of flags, the selectable values, and the current real and
 * display values. getParameter drives the work, calling getFieldValues for the choices and, for
 * single-value parameters, getRealValue and getDispValue, while it expands multi-value parameters
 * element by element itself. A beColumn of 4 selects the column-bound path in each method that
 * checks it.
 */
package jet.webreport.service;

import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.UserInput;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Parameter;

import toolkit.db.gui.MappingSQLType;

public final class ParameterKit {

	public static Parameter getParameter(ParamDesc desc, Locale locale, long beginDate) {
		
		Parameter param = new Parameter(desc.getName());
		param.setDataType(desc.getType());
		
		// The SQL type is derived from the parameter type through MappingSQLType rather than read
		// from the descriptor.
		int sqlType = MappingSQLType.mergeParamTypeToSQLType(desc.getType());
		param.setSqlType(sqlType);
		param.setFormatPattern(desc.getLocalizedUserFormat(locale));
		param.setUserFormat(desc.getFormat());
		
		String prompt = desc.getPrompt();
		param.setPrompt(prompt);

		// A null, empty or whitespace-only prompt leaves the display name untouched.
		if(prompt != null && prompt.trim().length() > 0)
			param.setDispName(prompt);
		//设置附加开关，是否支持下拉框可输入
		param.setAllowTypeIn(desc.isAllowTypeIn());
		// 设置默认选择'全部'
		param.setAllSelected(desc.isAllSelected());
		
		// 设置是否允许All(*)选项
		param.setAllowAll(desc.isAllowAll());
		
		// Bits are 1 required, 2 choose-only, 4 referenced by others and 8 multi-valued, so a
		// required multi-valued parameter gets 9.
		int mask = 0;
		if (desc.isRequired())
			mask |= 1;
		if (ParameterKit.getIsOnlySelect(desc))
			mask |= 2;
		if (desc.isReferedBy())
			mask |= 4;
		if (desc.isMultipleValue()) // 多值参数
			mask |= 8;
		param.setMask(mask);
		
		param.setAvailableValues(getFieldValues(desc, locale));
		
		if (!desc.isMultipleValue()) { // 单值参数
			String realValue = getRealValue(desc, locale, beginDate);
			param.setRealValues(new String[] { realValue });
			
			String dispValue = getDispValue(desc, locale, beginDate);
			param.setDispValues(new String[] { dispValue });
		} else { // 多值参数
			// When the parameter reports all values selected, both arrays carry a single empty
			// string instead of the stored values.
			if(param.isAll()){
				param.setRealValues(new String[] { "" });
				param.setDispValues(new String[] { "" });
			}else{
				DbValue dbvalue = desc.getValue();
				// The stored value of a multi-value parameter must be an fArray or null; a null
				// array or null element list also yields single empty strings.
				fArray array = (fArray)dbvalue;
				DbValue[] values = (array == null) ? null : array.value;
				if(values == null){
					param.setRealValues(new String[] { "" });
					param.setDispValues(new String[] { "" });
				}else{
					String[] realValues = new String[values.length];
					String[] dispValues = new String[values.length];
					int size = values.length;
					for (int i = 0; i < size; i++) {
						// Expressions keep their raw text for display while their real value comes
						// from TemplateKit's conversion; plain values use toString for the real
						// value.
						if (values[i] instanceof UserInput) {
							UserInput userInput = (UserInput) values[i];
							if (userInput.isExpression()) { // 表达式
								dispValues[i] = userInput.getUserInput();
							} else {
								dispValues[i] = desc.getDisplayValue(values[i], locale);
							}
							realValues[i] = TemplateKit.convertUserInputRealValue(userInput);
						} else {
							realValues[i] = values[i].toString();
							dispValues[i] = desc.getDisplayValue(values[i], locale);
						}
					}
					param.setDispValues(dispValues);
					param.setRealValues(realValues);
				}
			}
		}
		ParameterInfo paramInfo = TemplateKit.extractParameterInfo(desc);
		// Cascading links, made of the chain ID plus the neighbouring names, are set only when
		// TemplateKit reports the descriptor as cascading.
		if (paramInfo.isCascading()) {
			param.setCascadingInfo(desc.getChainID(), paramInfo.getPrevCascadingName(), paramInfo.getNextCascadingName());
		}
		param.setBindColumn(desc.getBeColumn() == 4); //是否为列绑定
		return param;
	}

	/**
	 * Builds one FieldValue per entry of values, taking the real value from displayValues at the
	 * same index when one exists and otherwise from values, and the display value from values.
	 */
	static public ArrayList getFieldValues(ParamDesc desc, Locale locale) {
		
		Vector values = null, displayValues = null;
		
		if (desc.getBeColumn() == 4) { //列绑定
			displayValues = desc.getDisplayValues(locale);//显示
			values = desc.getShowValues();//值
			int dispSize = displayValues==null ? 0:displayValues.size();
			int valueSize = values==null ? 0:values.size();	
			// Pads values with the surplus display entries so both lists line up: 3 display values
			// and 1 value give values of v0, d1, d2.
			if(dispSize>valueSize){
				if(values==null) values = new Vector();
				for(int i=valueSize;i<dispSize;i++)
					values.add(displayValues.get(i));
			}
			if(values==null) values = new Vector();
			if(displayValues==null) displayValues = new Vector();
		}else{
			values = new Vector();
			displayValues = new Vector();
			List locales = desc.getValues(locale);
			if (locales != null) {
				Iterator it = locales.iterator();
				UserInput userInput;
				while (it.hasNext()) {
					userInput = (UserInput) it.next();
					String dispValue = userInput.getUserInput();
					String value = TemplateKit.convertUserInputRealValue(userInput);
					// The lists are filled crosswise, with displayValues receiving the converted
					// real value and values the user's text, which matches how the loop below
					// reads them.
					displayValues.add(value);
					values.add(dispValue);
				}
			}
		}
		
		FieldValue fieldValue;
		// If column binding returns null for both lists, both lists are empty here and no values
		// are built.
		ArrayList fieldValues = new ArrayList(values.size());
		for (int i = 0, size = values.size(); i < size; i++) {
			fieldValue = new FieldValue();
			// Elements of both lists must be Strings or these casts fail.
			fieldValue.setMultiRealValue(new String[] { (String) (i < displayValues.size() ? displayValues.get(i) : values.get(i)) });
			fieldValue.setMultiDispValue(new String[] { (String) values.get(i) });
			fieldValues.add(fieldValue);
		}
		return fieldValues;
	}

	/**
	 * 获取当前REALVALUE, 即转换后储存的值.
	 */
	public static String getRealValue(ParamDesc desc, Locale locale, long beginDate) {
		DbValue dbvalue = desc.getValue();
		// For current-date parameters the stored value is replaced by the date computed from
		// beginDate before it is formatted.
		if (ParameterKit.isDynamicDate(desc)) {
			dbvalue = desc.getDynamicValue(beginDate, locale);
		}
		String realValue = null;
		if (desc.getBeColumn() == 4) { //列绑定
			realValue = desc.getDisplayValue(dbvalue, locale);
		} else { //Label绑定
			String dispValue = desc.getDisplayValue(dbvalue, locale);
			realValue = dispValue;
			// Label binding uses the formatted value except for expressions, whose real value is
			// the TemplateKit conversion.
			if (dbvalue instanceof UserInput) {
				UserInput userInput = (UserInput) dbvalue;
				if (userInput.isExpression()){ // 表达式
					realValue = TemplateKit.convertUserInputRealValue(userInput);
				}
			}
		}
		return realValue;
	}

	/**
	 * 获取当前DISPVALUE, 显示用, 若为表达式,需要显示表达式内容.
	 */
	public static String getDispValue(ParamDesc desc, Locale locale, long beginDate) {
		DbValue dbvalue = desc.getValue();
		String dispValue = null;
		// Only an expression's text bypasses formatting; every other value, including null, goes
		// through desc.getDisplayValue.
		if (dbvalue instanceof UserInput) {
			UserInput userInput = (UserInput) dbvalue;
			if (userInput.isExpression()) { //表达式直接用表达式文本
				dispValue = userInput.getUserInput();
			}
		}
		if (dispValue == null){
			dispValue = desc.getDisplayValue(dbvalue, locale);
		}
		return dispValue;
	}

	static public boolean isDynamicDate(ParamDesc desc) {
		// True if either of the two current-date flags is set.
		return desc.isUseCurrentDate() || desc.isUseCurrentDateWhenBlank();
	}

	static public boolean getIsOnlySelect(ParamDesc desc) {
		return desc.IsParameters() || desc.isColumn();
	}
}
