package com.mirevo.web.beans;

import java.io.Serializable;

/**
 * What the web client needs to know of a report parameter beyond its values: whether it is a
 * level of cascading parameters, and the parameters before and after it in the cascade.
 */
public class ParameterInfo implements Serializable {
	private static final long serialVersionUID = -7468201195127453014L;

	private boolean cascading;
	private String prevCascadingName;
	private String nextCascadingName;

	/**
	 * There are no setters, so the three values are fixed at construction.
	 */
	public ParameterInfo(boolean cascading, String prevCascadingName, String nextCascadingName) {
		this.cascading = cascading;
		this.prevCascadingName = prevCascadingName;
		this.nextCascadingName = nextCascadingName;
	}

	public boolean isCascading() {
		return cascading;
	}

	public String getPrevCascadingName() {
		return prevCascadingName;
	}

	public String getNextCascadingName() {
		return nextCascadingName;
	}
}
