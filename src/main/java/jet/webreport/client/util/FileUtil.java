package jet.webreport.client.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import jet.webreport.FileAccessService;

/** A utility for the web reports client. */
public final class FileUtil {
  /** The size of the chunks to be read/written. */
  static public int CHUNK_SIZE = 4096;

  /**
   * Reads a file from the given <code>FileAccessService</code> into an
   * <code>OutputStream</code>.
   * 
   * @param os The <code>OutputStream</code>
   * @param path The path of the file within the <code>FileAccessService</code>
   * @param fileService The <code>FileAccessService</code>
   * @param chunkSize The size of the chunks to be read
   * @returns The number of bytes written
   */
  static public long writeStream(final OutputStream os, String path, FileAccessService fileService, int chunkSize) {
    FileAccessService.FileStream fs = null;
    long size = 0;

    if (chunkSize <= 0) // Fall back to the default CHUNK_SIZE
      chunkSize = CHUNK_SIZE;

    try {
      fs = fileService.openEx(path, "r");

      // The loop ends only when read returns an empty array, so a short chunk does not stop it;
      // each chunk may be shorter than chunkSize.
      while (true) {
        byte[] buffer = fs.read(chunkSize);

        int bytesRead = buffer.length;
        if (bytesRead == 0)
          break;

        os.write(buffer, 0, bytesRead);
        size += bytesRead;
      }
    }
    catch (java.net.SocketException se) {
      // Connection problems are ignored.
    }
    catch (IOException ioe) {
      // Dropped connections and missing files end the copy quietly; the bytes written so far are
      // still returned.
      if (    // If not caused by a SocketException.
          ! (ioe.getCause() instanceof java.net.SocketException)
          // And not a missing file.
          && ! (ioe instanceof FileNotFoundException))
        ioe.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // fs stays null if openEx throws, so close is guarded; flush runs even after a failed read
      // so buffered bytes reach the stream.
      try { fs.close(); } catch (Exception exc) {}
      try { os.flush(); } catch (Exception e2) {}
    }

    // Callers cannot tell a failed copy from a complete one except by comparing this count with
    // the expected size.
    return size;
  }
}
