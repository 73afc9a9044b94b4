package com.mirevo.web.modules.component.service;

import java.sql.Timestamp;

import jet.parameter.UserInput;
import jet.util.ParameterValueDesc;

/**
 * The values given to one parameter, and the time the date expressions among them are counted
 * from.
 */
public class ParamValueDescImpl implements ParameterValueDesc {
	private UserInput[] inputs;
	private long timeLine;

	public ParamValueDescImpl(UserInput[] inputs, long timeLine) {
		this.inputs = inputs;
		this.timeLine = timeLine;
	}

	public UserInput[] getUserInputValue() {
		return inputs;
	}

	public Timestamp getTimeBaseline() {
		// This is a new Timestamp on each call, always of the time given at construction.
		return new Timestamp(timeLine);
	}
}
