package jet.server.jrc;

import java.lang.reflect.Method;

import jet.server.log.ServiceLogger;

/**
 * A call to a table's method kept for later: the table, the method's name and the arguments. The
 * method run is the table's public method of that name whose parameters take the arguments
 * (wrapped primitives standing for their primitive types).
 */
public class TableProxy {

	private Object proxyObject;

	private String proxyMethod;

	private Object[] arguments = new Object[0];

	public void setProxyObject(Object proxyObject) {
		this.proxyObject = proxyObject;
	}

	public void setProxyMethod(String proxyMethod) {
		this.proxyMethod = proxyMethod;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	/**
	 * Makes the call; a call no method of the table takes, or one that fails, is logged.
	 */
	public void invoke() {
		Method[] methods = proxyObject.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(proxyMethod) && fits(methods[i].getParameterTypes())) {
				try {
					methods[i].invoke(proxyObject, arguments);
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}
				return;
			}
		}
		ServiceLogger.logError("No method " + proxyMethod + " of " + proxyObject.getClass().getName()
				+ " takes the arguments given");
	}

	private boolean fits(Class[] types) {
		if (types.length != arguments.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Object a = arguments[i];
			if (types[i].isPrimitive()) {
				if (a == null || wrapper(types[i]) != a.getClass())
					return false;
			} else if (a != null && !types[i].isInstance(a)) {
				return false;
			}
		}
		return true;
	}

	private static Class wrapper(Class primitive) {
		if (primitive == int.class)
			return Integer.class;
		if (primitive == long.class)
			return Long.class;
		if (primitive == boolean.class)
			return Boolean.class;
		if (primitive == double.class)
			return Double.class;
		if (primitive == float.class)
			return Float.class;
		if (primitive == short.class)
			return Short.class;
		if (primitive == byte.class)
			return Byte.class;
		return Character.class;
	}
}
