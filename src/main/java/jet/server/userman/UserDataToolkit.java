package jet.server.userman;

import java.io.File;
import java.io.IOException;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * The folder settings of a user of a realm, kept in "folder.properties" in the user's folder of
 * the realm ("realm/&lt;realm&gt;/&lt;user&gt;/"). The setting "my" is the user's own folder.
 */
public class UserDataToolkit
{
    private static String getUserHome(String realm, String userId)
    {
        // The user id is lower-cased, so "Admin" and "admin" share "realm/r/admin/".
        return ServerEnv.realmsPath + realm + File.separator + userId.toLowerCase() + File.separator;
    }

    /**
     * Sets the user's own folder to "my" in the user's folder of the realm.
     */
    public static ExProperties getDefaultUserFolderProperties(ExProperties props, String realm, String userId)
    {
        props.setProperty("my", getUserHome(realm, userId) + "my");
        return props;
    }

    /**
     * Writes the settings and makes the user's own folder.
     */
    public static void saveUserFolderProperties(ExProperties props, String realm, String userId)
    {
        String userHome = getUserHome(realm, userId);
        // The user's folder is made first, so the settings file can be written into it.
        new File(userHome).mkdirs();
        String my = props.getProperty("my");
        // The own folder is made only when "my" is set.
        if(my != null)
            new File(my).mkdirs();
        try
        {
            props.save(userHome + "folder.properties", null);
        }
        catch(IOException e)
        {
            // A failed save is logged, not thrown.
            ServiceLogger.logError(e, 3);
        }
    }
}
