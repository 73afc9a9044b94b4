/*
 * Keeps the catalog location and user info shared by every designer it hands out, plus a user
 * table for credential checks. getWorkBench builds a fresh Designer on each call and links it back
 * to this factory.
 */
package jet.api;

import java.util.Hashtable;

import jet.Env;
import jet.jetc.ReadFailureException;
import jet.universe.exception.UniverseFileException;

public class DesignerFactory 
{
    String basePath;
    String fileName;
    Hashtable users = new Hashtable();
    Hashtable sessions = new Hashtable();
    DesignerUserInfo userInfo;

    public DesignerFactory(String path, String name,DesignerUserInfo info)
            throws DesignerErrorException
    {
        basePath = path;
        fileName = name;

        Env.checkEnv(null);
        userInfo = info;
        
    }

    public Designer getWorkBench(String userID)
            throws DesignerErrorException
    {
        Designer wb = null;

        try
        {
            // Each call loads a new Designer. Checked read and catalog-file errors are wrapped in
            // DesignerErrorException.
            wb = new Designer(basePath, fileName,userInfo);
            wb.setUserID(userID);
            wb.setFactory(this);
        }
        catch (ReadFailureException ex)
        {
            throw new DesignerErrorException(ex);
        }
        catch (UniverseFileException de)
        {
            throw new DesignerErrorException(de);
        }
        return wb;
    }

    /**
     * 
     * @param uid String
     * @return boolean
     */
    boolean hasUser(String uid)
    {
        return (users.get(uid) != null);
    }

    /**
     * 
     * @param uid String
     * @param key String
     * @return boolean
     */
    boolean isValidUser(String uid, String key)
    {
        // A null uid is never valid; otherwise the key must equal the name of the UserData stored
        // for that uid.
        if (uid != null)
        {
            UserData data = (UserData) users.get(uid);

            return (data != null && data.name.equals(key));
        }
        else
            return false;
    }

    private String checkUser(DesignerUserInfo info)
    {
    	return null;
    }
}
