/*
 * Keeps an ordered list of statement parameters, each holding a name, a value, a JDBC type code
 * and a mode, stored as private entry objects in a Vector. Callers address parameters by 1-based
 * position, as JDBC parameter indices do. Each accessor range-checks the position and returns a
 * neutral result (unknown mode, type 0 or null) instead of throwing. Merging another list appends
 * its entry objects themselves, so both lists then hold the same entries.
 */
package jet.server.db.core;

import java.io.Serializable;
import java.util.Vector;

//SQL语句参数元信息，主要用于PreparedStatement中的参数支持
public class ParameterMetaInfo implements Serializable {
	private static final long serialVersionUID = 8434692088908755153L;
	public static final int parameterModeUnknown = 0;
	public static final int parameterModeIn = 1;
	public static final int parameterModeInOut = 2;
	public static final int parameterModeOut = 3;
	public static final int parameterModeInnerObject = 4;

	/**
	 * Position 1 in the public methods is element 0 here.
	 */
	private Vector paras = new Vector();

	public String toString() {
		return paras.toString();
	}

	/**
	 * Defaults the mode to parameterModeIn.
	 */
	public void add(String name, Object v, int sqlType) {
		add(name, v, sqlType, parameterModeIn);
	}

	public void add(String name, Object v, int sqlType, int mode) {
		ParaMetaInfo info = new ParaMetaInfo(name, v, sqlType, mode);
		paras.add(info);
	}

	public void add(ParameterMetaInfo info) {
		if (info == null || info.getParameterCount() == 0)
			return;
		// Counts from 1 because get is 1-based; a source of three entries copies get(1), get(2)
		// and get(3) in order.
		for (int i = 1; i <= info.getParameterCount(); i++)
			paras.add(info.get(i));
	}

	private ParaMetaInfo get(int i) {
		if (paras != null && i <= paras.size() && i >= 1)
			return (ParaMetaInfo) paras.get(i - 1);
		else
			return null;
	}

	/**
	 * An out-of-range position is silently ignored; removing shifts later entries down, so old
	 * position 3 becomes 2.
	 */
	public void remove(int i) {
		if (paras != null && i <= paras.size() && i >= 1)
			paras.remove(i - 1);
	}

	public void clear() {
		paras.removeAllElements();
	}

	public int getParameterCount() {
		if (paras == null)
			return 0;
		return paras.size();
	}

	public int getParameterMode(int i) {
		if (paras != null && i <= paras.size() && i >= 1)
			return ((ParaMetaInfo) paras.elementAt(i - 1)).getMode();
		else
			return parameterModeUnknown;
	}

	/**
	 * Returns 0 when out of range, which a caller cannot tell apart from an entry stored with type
	 * code 0.
	 */
	public int getJDBCType(int i) {
		if (paras != null && i <= paras.size() && i >= 1)
			return ((ParaMetaInfo) paras.elementAt(i - 1)).getJDBCType();
		else
			return 0;
	}

	public String getName(int i) {
		if (paras != null && i <= paras.size() && i >= 1) {
			ParaMetaInfo p = (ParaMetaInfo) paras.elementAt(i - 1);
			return p.getName();
		} else
			return null;
	}

	public Object getValue(int i) {
		if (paras != null && i <= paras.size() && i >= 1) {
			ParaMetaInfo p = (ParaMetaInfo) paras.elementAt(i - 1);
			return p.getValue();
		} else
			return null;
	}

	/**
	 * Its toString gives "name=value", so the outer toString prints the whole list, for example
	 * "[a=1, b=2]".
	 */
	private static final class ParaMetaInfo implements Serializable {
		private String name;
		private Object value;
		private int jdbcType;
		private int mode;

		public ParaMetaInfo(String name, Object value, int sqlType, int mode) {
			this.name = name;
			this.value = value;
			this.jdbcType = sqlType;
			this.mode = mode;
		}

		public String toString() {
			return name + "=" + value;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public int getJDBCType() {
			return jdbcType;
		}

		public void setJDBCType(int sqlType) {
			this.jdbcType = sqlType;
		}

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

	}
}
