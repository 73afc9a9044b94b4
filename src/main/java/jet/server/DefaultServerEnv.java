package jet.server;

import java.util.Properties;

import jet.server.api.http.CustomizedServerEnv;

/**
 * The server environment used when no other is named (jreport.servenv): it names no report home
 * and adds no server properties, so ServerEnvBuilder takes its own default home,
 * &lt;user.home&gt;/.jreport/default.
 */
public class DefaultServerEnv implements CustomizedServerEnv {

    /** the properties given to ServerEnvBuilder.prepare */
    protected Properties serContext;

    /**
     * Kept as given, for subclasses to read.
     */
    public DefaultServerEnv(Properties serContext) {
        this.serContext = serContext;
    }

    public String getReportHome() {
        // Null means no report home of its own.
        return null;
    }

    public Properties getServerProperties() {
        // Null means no server properties are added.
        return null;
    }
}
