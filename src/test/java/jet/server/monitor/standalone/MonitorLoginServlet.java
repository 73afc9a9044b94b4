package jet.server.monitor.standalone;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.jrmon.http.JRHttpUserSessionManager;

/**
 * A page of the monitor behind its log-in, for the test: the monitor's session manager checks the
 * request and answers 401 with its challenge until an administrator of the realm logs in.
 */
public class MonitorLoginServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    static final JRHttpUserSessionManager SESSIONS = new JRHttpUserSessionManager();

    static String realm = "defaultRealm";

    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        try {
            if (SESSIONS.checkLogin(request, realm, new Properties())) {
                response.setContentType("text/plain");
                response.getWriter().print("monitoring");
                return;
            }
        } catch (InvalidUserSessionException e) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
            return;
        }
        SESSIONS.sendUnauthorizedResponse(request, response, "Basic", realm);
    }
}
