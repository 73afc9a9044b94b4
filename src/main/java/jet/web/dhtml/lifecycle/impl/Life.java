/*
 * Holds a one-way life state. reason starts as ALive, the first kill call fixes it to a death
 * code, and isAlive compares the stored code with ALive.
 */
package jet.web.dhtml.lifecycle.impl;

import jet.web.dhtml.lifecycle.Item;

public abstract class Life implements Item{

	private int reason = ALive;

	public static final int TIMEOUT = 1;

	public static final int CLOSED = 2;

	public static final int ALive = -1;

	public static final int INEXITENT = -3;

	// 生命期死亡是终极结果(用reason记录谁杀死了自己)
	public boolean isAlive() {
		return getReason() == ALive;
	}

	public int getReason() {
		return reason;	
	}

	// 只有第一次DEATH有效,以后的都无效
	public void kill(int reason) {
		if (this.reason == ALive) {
			this.reason = reason;
		}
	}
}
