package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.modules.component.service.ParamValueDescImpl;

import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.server.util.ParamUtil;

/**
 * Helpers between the parameters of a report and the values the web client sends and shows.
 */
public final class TemplateKit {

	/**
	 * Static helpers only; never instantiated.
	 */
	private TemplateKit() {
	}

	/**
	 * The real value of an input: the text typed in, or for a date expression its expression with
	 * the date picked for it (ParamUtil.toExpr).
	 */
	public static String convertUserInputRealValue(UserInput input) {
		return ParamUtil.toExpr(input);
	}

	/**
	 * The values the client sent for a parameter (texts or expressions), counted from now.
	 */
	public static ParamValueDescImpl getParamValueDesc(String[] items) {
		// The baseline is the moment of this call, so date expressions count from when the values
		// arrived.
		return new ParamValueDescImpl(ParamUtil.makeUserInput(items), System.currentTimeMillis());
	}

	public static ParameterInfo extractParameterInfo(ParamDesc desc) {
		// Cascading parameters carry the levels before and after them in the cascade.
		return new ParameterInfo(desc.isCascading(), desc.getPreviousLevel(), desc.getNextLevel());
	}
}
