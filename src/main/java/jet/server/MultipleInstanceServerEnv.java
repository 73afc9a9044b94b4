package jet.server;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * The server environment for several server instances in one container: each web application
 * gets its own report home, &lt;user.home&gt;/.jreport/&lt;context path&gt;, beside the default
 * one, &lt;user.home&gt;/.jreport/default.
 */
public class MultipleInstanceServerEnv extends DefaultServerEnv {

    public MultipleInstanceServerEnv(Properties serContext) {
        super(serContext);
    }

    /**
     * @return the home named after the servlet context path ("/" and "" give "ROOT"), or null
     *         without a servlet context
     */
    public String getReportHome() {
        // serContext must be non-null; a null context property gives null.
        Object obj = serContext.get(ServerEnvBuilder.CONTEXT);
        if (!(obj instanceof ServletContext)) {
            return null;
        }
        String name = ((ServletContext) obj).getContextPath();
        if (name == null) {
            name = "";
        }
        // Slashes become spaces, are trimmed, then become underscores, so "/app/reports" gives
        // "app_reports". Spaces already in the path also become underscores.
        name = name.replace('/', ' ').trim().replace(' ', '_');
        if (name.length() == 0) {
            name = "ROOT";
        }
        // Falls back to the current directory when user.home is not set.
        String userHome = System.getProperty("user.home", ".");
        // Adds the separator only when it is missing, so it never appears twice.
        if (!userHome.endsWith(File.separator)) {
            userHome += File.separator;
        }
        return userHome + ServerEnvBuilder.HOME_ROOT + File.separator + name;
    }
}
