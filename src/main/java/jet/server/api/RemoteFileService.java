/*
 * Declares file operations on a remote file system addressed by String paths. It can stream a file
 * in or out, copy between the local and remote sides with an optional overwrite flag, and query or
 * delete single paths. The stream, copy and list methods declare IOException, the single-path
 * queries declare only RemoteException, and copy declares both.
 */
package jet.server.api;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

public abstract interface RemoteFileService
{
  public abstract InputStream readFile(String path)
    throws IOException;

  public abstract void writeFile(InputStream in, String path)
    throws IOException;

  public abstract void copyToRemote(String source, String target)
    throws IOException;

  public abstract void copyToRemote(String source, String target, boolean overwrite)
    throws IOException;

  public abstract void copyFromRemote(String source, String target)
    throws IOException;

  public abstract void copyFromRemote(String source, String target, boolean overwrite)
    throws IOException;

  public abstract boolean delete(String path)
    throws RemoteException;

  public abstract String getRemoteHomePath()
    throws RemoteException;

  public abstract boolean exists(String path)
    throws RemoteException;

  /**
   * Takes a filter String next to the directory path and returns the listed names as a String
   * array.
   */
  public abstract String[] list(String path, String filter)
    throws IOException;

  public abstract boolean isDirectory(String path)
    throws RemoteException;

  public abstract long lastModified(String path)
    throws RemoteException;

  public abstract long length(String path)
    throws RemoteException;

  public abstract String getName(String path)
    throws RemoteException;

  public abstract String getParent(String path)
    throws RemoteException;

  public abstract String getRemoteFileSeparator()
    throws RemoteException;

  /**
   * Unlike copyToRemote and copyFromRemote, takes neither a direction nor an overwrite flag.
   */
  public abstract void copy(String source, String target)
    throws RemoteException, IOException;
}
