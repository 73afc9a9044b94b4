/*
 * Reads parameter descriptors for the web layer: display and real values, an order that keeps
 * cascading chains together, the parameters depending on a given one, and value descriptors built
 * from submitted values. Descriptors whose getBeColumn is 4 take values from their stored lists,
 * while others build them from UserInput entries. getSortParameters indexes the list by name,
 * emits each cascade chain from its top through addCascadeParams, and by default then runs
 * initPSEUDOParameter on each sorted descriptor. extractParams writes its result back into the map
 * it is given.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.ParamValueDescImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.webreport.service.ParameterKit;

public class ParamDescTool {
	//同时返回参数的显示值和真实值。
	//两者个数不一致时返回null。
	public static String[][] getDisplayAndRealValues(ParamDesc desc, Locale locale){
		String[] displayValues = getDispalyValues(desc, locale);
		String[] rvalues = getValues(desc, locale);
		if (displayValues.length != rvalues.length)
			return null;
		// Arrays are paired by position; e.g. displays {A, B} and reals {1, 2} give {{A, 1}, {B,
		// 2}}.
		String[][] dvalueAndRvalueCombine = new String[displayValues.length][2];
		for (int i = 0; i != displayValues.length; i ++){
			dvalueAndRvalueCombine[i][0] = displayValues[i];
			dvalueAndRvalueCombine[i][1] = rvalues[i];
		}
		return dvalueAndRvalueCombine;
	}

	/**
	 * 得到参数的显示值.
	 * @param desc
	 * @param locale
	 */
	public static String[] getDispalyValues(ParamDesc desc, Locale locale){
		Vector displayValues = null;
		// Type 4 uses the show values list as is; other types collect each UserInput's
		// getUserInput text, and a null list yields an empty array.
		if (desc.getBeColumn() == 4) {
			displayValues = desc.getShowValues();
		} else {
			List<UserInput> userInputs = desc.getValues(locale);
			displayValues = new Vector();
			if (userInputs != null) {
				for (UserInput ui : userInputs) {
					displayValues.add(ui.getUserInput());
				}
			}
		}
		if (JDLog.isTrace(4)) {
			StringBuffer tSB = new StringBuffer();
			tSB.append("[DHTML--ParamDescTool.getDisplayAndRealValues()--getDispalyValues]").append("\n\tParamDesc=").append(desc).append("\n\tdisplayValues=")
				.append(displayValues);
			JDLog.trace(4, tSB.toString());
		}
		// Every element has to be a String, or toArray throws ArrayStoreException.
		return (String[])displayValues.toArray(new String[displayValues.size()]);
	}
	
	/**
	 * 得到参数的真实值.
	 * @param desc
	 * @param locale
	 */
	public static String[] getValues(ParamDesc desc, Locale locale){
		Vector rvalues = null;
		// Real values for type 4 come from getDisplayValues(locale), while display values come
		// from getShowValues; other types turn each UserInput into a real value with
		// TemplateKit.convertUserInputRealValue.
		if (desc.getBeColumn() == 4) {
			rvalues = desc.getDisplayValues(locale);
		} else {
			List<UserInput> userInputs = desc.getValues(locale);
			rvalues = new Vector();
			if (userInputs != null) {
				for (UserInput ui : userInputs) {
					rvalues.add(TemplateKit.convertUserInputRealValue(ui));
				}
			}
		}
		if (JDLog.isTrace(4)) {
			StringBuffer tSB = new StringBuffer();
			tSB.append("[DHTML--ParamDescTool.getDisplayAndRealValues()--getValues]").append("\n\tParamDesc=").append(desc).append("\n\tValues=")
				.append(rvalues);
			JDLog.trace(4, tSB.toString());
		}
		return (String[])rvalues.toArray(new String[rvalues.size()]);
	}
	
	/**
	 * 验证参数的值是不是动态日期参数
	 * @param desc
	 * @return true是动态日期参数，false不是。
	 */
	static boolean isDynamicDateParameter(ParamDesc desc) {
		return desc.isUseCurrentDate() || desc.isUseCurrentDateWhenBlank();
	}
	
	/**
	 * 返回动态参数的动态显示值
	 * @param desc 动态参数描述
	 * @param locale 当前用户所在的区域
	 * @param userServiceHandle 
	 */
	public static String getDynamicDisplayValue(ParamDesc desc, Locale locale,
			long userServiceHandle) {
		// The dynamic value is computed for the given user service handle, then formatted for
		// display in the same locale.
		Object o = desc.getDynamicValue(userServiceHandle, locale);
		String dynamicDisplay = desc.getDisplayValue(o, locale);
		return dynamicDisplay;
	}

	/**
	 * 获取一个参数的真实<value>.
	 */
	public static String getValue(ParamDesc desc, Locale locale, long userServiceHandle) {
		String realValue = ParameterKit.getRealValue(desc, locale, userServiceHandle);
		return realValue;
	}

	/**
	 * 得到参数的format.
	 * @param desc
	 */
	public static String getFormat(ParamDesc desc) {
		return desc.getFormat();
	}

	public static String getType(ParamDesc desc) {
		return desc.getType();
	}

	public static String getPrompt(ParamDesc desc) {
		return desc.getPrompt();
	}

	public static boolean getIsRequired(ParamDesc desc) {
		return desc.isRequired();
	}

	public static boolean getIsReferedBy(ParamDesc desc) {
		return desc.isReferedBy();
	}

	public static boolean getIsOnlySelect(ParamDesc desc) {
		// IsParameters is checked before isColumn and either gives true; the isReferedBy branch
		// only keeps false, so a descriptor with neither flag returns false whatever refers to it.
		boolean isOnlySelect = false;
		if (desc.IsParameters()) {
			isOnlySelect = true;
		} else if (desc.isColumn()) {
			isOnlySelect = true;
		} else if (desc.isReferedBy()) {
			// 被别的参数引用的参数显示为false
			isOnlySelect = false;
		}
		return isOnlySelect;
	}

	
	/**
	 * 得到排序后的参数列表.
	 * 相互之间有Cascading关系的将会在连续的位置上.
	 * @param parameters
	 * @param locale
	 */
	public static List getSortParameters(List parameters, Locale locale){
		return getSortParameters(parameters, locale, true);
	}
	
	/**
	 * 得到排序后的参数列表.
	 * 相互之间有Cascading关系的将会在连续的位置上.
	 * @param parameters
	 * @param locale
	 * @param initPseudoParamater
	 */
	public static List getSortParameters(List parameters, Locale locale, boolean initPseudoParamater){
		// A null list gives null; an empty list gives an empty Vector.
		if (parameters == null)
			return null;
		Vector sortParameters = new Vector();
		// Keyed by name, so when two descriptors share a name the later one is the one found in
		// lookups.
		Hashtable hs = new Hashtable();
		for (int i =0; i < parameters.size(); i ++){
			ParamDesc paramDesc = (ParamDesc)parameters.get(i);
			hs.put(paramDesc.getName(), paramDesc);
		}
		
		for (int i = 0; i < parameters.size(); i ++){
			ParamDesc paramDesc = (ParamDesc)parameters.get(i);
			// contains uses equals, so a parameter already emitted with an earlier chain is
			// skipped; e.g. a chain A, B, C listed as C, A, B is emitted once as A, B, C, all
			// while handling C.
			if (!sortParameters.contains(paramDesc)){
				addCascadeParams(paramDesc, sortParameters, hs);
			}
		}
		
		// Initialisation runs over the sorted list, after all chains are in place.
		if (initPseudoParamater){
			Iterator iterator = sortParameters.iterator();
			while(iterator.hasNext()){
				ParamDesc paramDesc = (ParamDesc)iterator.next();
				initPSEUDOParameter(paramDesc, locale);
			}
		}
		return sortParameters;
	}

	/**
	 * 按级联顺序将参数第一层参数的所有引用加入参数列表.
	 * @param desc
	 * @param sortorParams
	 * @param hs
	 */
	private static void addCascadeParams(ParamDesc desc, Vector sortorParams,
			Hashtable hs) {
		// Climbs to the top of the chain, then follows nextLevel down. A missing previous level
		// ends the climb there; a cycle in the links never ends.
		if (desc.isCascading()) {
			// 找到它的最上层父
			while (desc.getPreviousLevel() != null && desc.getPreviousLevel().length() > 0) {
				ParamDesc parent = (ParamDesc) hs.get(desc.getPreviousLevel());
				if (parent == null) {
					break;
				}
				desc = parent;
			}
			// 然后按照级联的子关系，把级联列表加进去
			String nextLevel = desc.getName();
			while (nextLevel != null && nextLevel.length() > 0) {
				ParamDesc tmpParam = (ParamDesc) hs.get(nextLevel);
				if (tmpParam == null) {
					break;
				}
				sortorParams.add(tmpParam);
				nextLevel = tmpParam.getNextLevel();
			}
		} else {
			// A non-cascading parameter is added alone, at the point where it is reached.
			sortorParams.add(desc);
		}
	}
	
	public static ArrayList getReferedBy(ParamDesc desc, HashMap rptParamDescsName) {
		ArrayList referBy = new ArrayList();
		// 找出级联的子关系
		if (desc.isCascading()) {
			String nextLevel = desc.getNextLevel();
			while (desc != null && nextLevel != null && nextLevel.length() > 0) {
				desc = (ParamDesc) rptParamDescsName.get(nextLevel);
				if (desc != null) {
					referBy.add(desc);
					nextLevel = desc.getNextLevel();
				}
			}
		} else {
			// referby 的列表
			referBy.addAll(desc.getReferedBy());
		}
		return referBy;
	}
	
	public static HashMap getRptUsedParams(List sortorParams) {
		HashMap rptParamDescsName = new HashMap();
		for (int i = 0; i < sortorParams.size(); i ++) {
			ParamDesc paramDesc = (ParamDesc)sortorParams.get(i);
			// A later descriptor with the same name overwrites an earlier one.
			rptParamDescsName.put(paramDesc.getName(), paramDesc);
		}
		return rptParamDescsName;
	}
	
	public static void initPSEUDOParameter(ParamDesc desc, Locale locale){
		// Only type 4 descriptors that are not all-selected are changed.
		if (desc.getBeColumn() == 4) {
			boolean isAllSpecialValue = desc.isAllSelected();
			// 全选的参数不需要初始化
			if (!isAllSpecialValue) {
				String format = desc.getFormat();
				Vector rvalues = null;
				// With a format the locale-formatted display values are checked; without one, the
				// raw values.
				if (format != null) {
					rvalues = desc.getDisplayValues(locale);
				} else {
					rvalues = desc.getValues();
				}
				// The trace text is built every time but written only when level 4 tracing is on.
				StringBuffer tSB = new StringBuffer();
				tSB.append("[DHTML--initPSEUDOParameter()]").append("paramDesc=").append(desc)
					.append("\t\tformat=").append(format).append("::rvalues != null && rvalues.size() > 0").append(rvalues != null && rvalues.size() > 0)
					.append("\n\tits values=").append(rvalues);
				// A non-empty list makes its first entry the default; a null or empty one sets an
				// empty value, and an InvalidParameterException from that is logged at error level
				// 2 and otherwise ignored.
				if (rvalues != null && rvalues.size() > 0) {
					desc.setDefaultIndex(0);
					tSB.append("\n\tsetDefaultIndex(0)");
				} else {
					tSB.append("\n\tsetValue(\"\")");
					try {
						desc.setValue("", locale);
					} catch (InvalidParameterException ex) {
						if (JDLog.isError(2))
							JDLog.error(2, ex);
					}
				}
				if (JDLog.isTrace(4)) {
					JDLog.trace(4, tSB.toString());
				}
			}
		}
	}
	
	public static void extractParams(Map params) {
		// web 需要传递的 Paramers 的值。
		Properties props = (Properties) params.get("param_properties");
		if (props != null) {
			params.put("param_value_descs", extractParamProps(props));
		}
	}
	
	// 把数据中一个参数的各个值组成paramValueDesc(有显示值+真实值).
	public static Hashtable extractParamProps(Map map) {
		Hashtable paramValueDescs = new Hashtable();
		if (map != null) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				String paramName = (String) it.next();
				Object paramValue = map.get(paramName);
				String[] items = null;
				ArrayList inputValues = new ArrayList();
				// A single String becomes a one-element array and a String[] is used as is; any
				// other value, null included, throws RuntimeException and ends the whole
				// extraction.
				if (paramValue instanceof String) {
					items = new String[] { (String) paramValue };
				} else if (paramValue instanceof String[]) {
					items = (String[]) paramValue;
				} else {
					throw new RuntimeException("Unkown input parameter value.");
				}
				ParamValueDescImpl pdi = TemplateKit.getParamValueDesc(items);
				paramValueDescs.put(paramName, pdi);
			}
		}
		return paramValueDescs;
	}

}
