/*
 * Holds the state of one trigger fired from outside the server: a name and description fixed at
 * construction, an enabled flag that starts true, and previous and next fire times that start at
 * 0. getType always returns TYPE (2).
 */
package jet.server.trigger;

import java.io.Serializable;

import jet.server.api.trigger.Trigger;

/**
 * A trigger fired from outside the server (type 2 of the triggers table).
 */
public class ExternTriggerImpl implements Trigger, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4429815209637410735L;

	/** the type stored in the triggers table for external triggers */
	public static final int TYPE = 2;

	private String name;

	private String description;

	private boolean enable = true;

	/**
	 * Both fire times change only through their setters; this class never computes them.
	 */
	private long prevFireTime = 0L;

	private long nextFireTime = 0L;

	public ExternTriggerImpl(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return TYPE;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public long getPrevFireTime() {
		return prevFireTime;
	}

	public void setPrevFireTime(long prevFireTime) {
		this.prevFireTime = prevFireTime;
	}

	public long getNextFireTime() {
		return nextFireTime;
	}

	public void setNextFireTime(long nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	/**
	 * Only the name and enabled flag are shown; description and fire times are left out.
	 */
	public String toString() {
		return "ExternTrigger[" + name + ", enable=" + enable + "]";
	}
}
