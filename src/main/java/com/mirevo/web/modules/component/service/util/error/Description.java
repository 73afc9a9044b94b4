/*
 * Turns a throwable into display text: a short class-name title, a newline, then a message, where
 * a jet exception's message comes from the deepest jet exception in its cause chain.
 */
package com.mirevo.web.modules.component.service.util.error;

import jet.JDException;
import jet.JException;
import jet.JRException;
import jet.util.EngineErrorIdSet;

public class Description {
	/**
	 * Walks the whole cause chain and keeps the last JException seen, so the deepest one wins; if
	 * no cause is a JException, e itself is returned.
	 */
	public static JException GetOriginalJException(JException e) {
		JException result = null;
		Throwable ce = e.getCause();
		while (ce != null) {
			if (ce instanceof JException) {
				result = (JException) ce;
			}

			ce = ce.getCause();
		}
		if (result != null && result instanceof JException) {
			result = result;
		} else {
			result = e;
		}
		return result;
	}

	/**
	 * Cuts toString() at the first colon, then keeps the part after the last dot, e.g.
	 * "jet.JDException: bad input" gives "JDException"; an empty result falls back to a default
	 * chosen by whether it is a user error.
	 */
	public static String GetTitle(Throwable exception) {
		String t = exception.toString();
		if (t != null && t.lastIndexOf(":") > 0) {
			t = t.substring(0, t.indexOf(":"));
		}
		if (t != null && t.lastIndexOf(".") > 0) {
			t = t.substring(t.lastIndexOf(".") + 1);
		}
		if (exception instanceof JDException
				|| (exception instanceof JRException && EngineErrorIdSet
						.isUserError(((JRException) exception).getErrorKey()))) {
			if (t != null && !t.equals("")) {
				return t;
			} else {
				return "Exception";
			}
		} else { // not a jet user error
			if (t != null && !t.equals("")) {
				return t;
			} else {
				return "Unknown Exception";
			}
		}
	}

	public static String Get(Throwable throwable) {
		String[] messages = null;
		if (throwable instanceof JException) {
			JException jd = null;
			jd = GetOriginalJException((JException) throwable);
			messages = jd.getMessages();
			throwable = jd;
		}
		// Non-jet throwables use getMessage(); jet ones use the first entry of getMessages() from
		// the deepest JException.
		return messages == null ? throwable.getMessage() : messages[0];
	}

	public static String GetMessage(Throwable throwable) {
		return GetTitle(throwable) + "\n" + Get(throwable);
	}

}
