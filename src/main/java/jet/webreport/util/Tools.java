package jet.webreport.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Identifiers of the web report service.
 */
public final class Tools
{
	private Tools()
	{
	}

	/**
	 * A new identifier, unique across processes and time.
	 */
	public static ID getUniqueID()
	{
		// Hyphens removed: 32 hex characters instead of 36.
		return new ID(UUID.randomUUID().toString().replace("-", ""));
	}

	/**
	 * The identifier of the given texts: the MD5 digest, in hex, of the texts in order (each
	 * followed by a zero char), so the same texts always give the same ID.
	 */
	public static ID getUniqueID(String[] keys)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (int i = 0; i < keys.length; i++)
			{
				if (keys[i] != null)
					md.update(keys[i].getBytes("UTF-8"));
				// The separator keeps {"ab", "c"} and {"a", "bc"} apart; a null key contributes
				// only its separator.
				md.update((byte) 0);
			}
			byte[] digest = md.digest();
			StringBuffer buf = new StringBuffer(digest.length * 2);
			for (int i = 0; i < digest.length; i++)
			{
				// The & 0xff makes the byte unsigned, and single digits get a leading 0, so 16
				// bytes always give 32 characters.
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1)
					buf.append('0');
				buf.append(hex);
			}
			return new ID(buf.toString());
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5 and UTF-8, so neither catch is expected to run.
			throw new IllegalStateException(e.getMessage());
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}
}
