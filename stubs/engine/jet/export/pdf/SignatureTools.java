package jet.export.pdf;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * Stand-in for the report engine's PDF signing helpers (not the engine): checks a digital ID
 * (PKCS#12) file and its password.
 */
public class SignatureTools
{
	public static final int OK = 100;
	public static final int BAD_PASSWORD = 101;
	public static final int BAD_FILE = 102;

	/** OK when the file opens with the password, BAD_PASSWORD or BAD_FILE when it does not. */
	public static int checkDigitalIDFileAndPassword(InputStream in, String password)
	{
		try
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password == null ? new char[0] : password.toCharArray());
			return ks.size() > 0 ? OK : BAD_FILE;
		}
		catch (java.io.IOException e)
		{
			return e.getCause() instanceof java.security.UnrecoverableKeyException ? BAD_PASSWORD : BAD_FILE;
		}
		catch (Exception e)
		{
			return BAD_FILE;
		}
	}
}
