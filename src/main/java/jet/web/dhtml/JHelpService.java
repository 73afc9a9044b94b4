/*
 * Serves files from the help directory `ServerEnv.helpPath`, either as characters or as raw bytes.
 * `getHelpAPI` hands out one shared instance. Both copy paths first resolve the requested path and
 * reject anything whose canonical location falls outside the help directory. A missing text file
 * produces a generated HTML page; a missing binary file produces empty output.
 */
package jet.web.dhtml;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import jet.server.ServerEnv;

public class JHelpService
    implements HelpAPI {
    private static JHelpService instance = null;

    private JHelpService()
        throws IOException {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public final static HelpAPI getHelpAPI() throws IOException {
        if (instance == null) {
            instance = new JHelpService();
        }

        return instance;
    }

    @Override
    public char[] copyText(String physicalPath) throws IOException {
        char[] text = null;
        // The buffer starts at 4096 characters and grows as needed. The writer is flushed before
        // toCharArray so no buffered text is lost.
        CharArrayWriter aw = new CharArrayWriter(4096);
        PrintWriter charoutput = new PrintWriter(aw, true);
        copyText(charoutput, physicalPath);
        charoutput.flush();
        text = aw.toCharArray();
        charoutput.close();
        return text;
    }

    /**
     * The requested path is appended to ServerEnv.helpPath without adding a separator, and both
     * paths are canonicalized. The file is returned only if its path starts with the base path
     * plus a separator; otherwise the result is null, for example when the path contains ".." that
     * climbs out of the directory.
     */
    private static File resolveHelpFile(String helpPath) throws IOException {
        File base = new File(String.valueOf(ServerEnv.helpPath)).getCanonicalFile();
        File file = new File(ServerEnv.helpPath + helpPath).getCanonicalFile();
        String basePath = base.getPath();
        // Adding the separator stops a sibling directory whose name only begins with the base name
        // from passing the prefix test, and it also rejects the base directory itself.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getPath().startsWith(basePath) ? file : null;
    }

    /**
     * Closes out whatever the outcome. When the file is missing, the fallback page is written to
     * out instead.
     */
    void copyText(PrintWriter out, String helpPath) throws IOException {
        File in = resolveHelpFile(helpPath);
        if (in != null && in.exists()) { //file exists
            char[] buf = new char[4096];
            // The reader uses the platform default character set.
            InputStreamReader chartstream = new InputStreamReader(new FileInputStream(in));
            int l = 0;
            while ((l = chartstream.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, l);
            }
            chartstream.close();
        } else {
            // Builds a small HTML page saying no help was found, with a link whose path and text
            // are the requested help path.
            String anchor = helpPath;
            StringBuffer buf = new StringBuffer(256);
            buf.append("<HTML><head><title>Help</title></head><body>")
                .append("<h1>No Help Documentation Found!</h1>")
                .append("\nPlease contact your administrator, or go to Example Corp website: ")
                .append("<a href=\"http://www.vendor.example/manualsrv/en/").append(helpPath).append("\">").append(
                anchor);
            buf.append("</a></body></HTML>");
            out.write(buf.toString());
        }
        out.close();
    }

    @Override
    public byte[] copyOctet(String physicalPath) throws IOException {
        byte[] bytes = null;
        ByteArrayOutputStream boutstream = new ByteArrayOutputStream(4096);
        copyOctet(boutstream, physicalPath);
        bytes = boutstream.toByteArray();
        boutstream.close();
        return bytes;
    }

    /**
     * When the file is missing or rejected, nothing is written, but the stream is still closed.
     */
    void copyOctet(OutputStream boutstream, String helpPath) throws IOException {
        File in = resolveHelpFile(helpPath);
        if (in != null && in.exists()) { //file exists
            byte[] buf = new byte[4096];
            FileInputStream bytestream = new FileInputStream(in);

            int l = 0;
            while ((l = bytestream.read(buf, 0, buf.length)) != -1) {
                boutstream.write(buf, 0, l);
            }
            bytestream.close();
        }
        boutstream.close(); //close always
    }
}
