package jet.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The numbers of the engine errors caused by what the user gave (a parameter value, a formula)
 * rather than by the server.
 */
public class EngineErrorIdSet {
	private static Set userErrors = new HashSet();

	public static boolean isUserError(int errorKey) {
		return userErrors.contains(Integer.valueOf(errorKey));
	}
}
