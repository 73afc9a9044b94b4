package jet;

import java.awt.Frame;

/**
 * The report server's environment beside the engine's (Env): its version and the answers of its
 * licence.
 * <p>
 * The licence file is bin/jslc.dat in the report home. None is made or shipped, and nothing here
 * reads one, so every licence answer refuses: checkEnv and checkEnvWithoutExpired return a result
 * that never matches the number their callers derive from the flag object, with the refusal
 * message as the second element; checkExpired returns the refusal message; and the licensed
 * features (clustering, live reports, ad hoc, dashboards, ...) answer as with no licence.
 */
public class ReportEnv extends Env {

    /** the application name recorded with the system database's version */
    public static String app = "server";
    /** the service pack and update numbers of this build */
    public static int servicepack = 0;
    public static int updates = 0;

    private static final String PRODUCTION_NAME = "Report Server";
    private static final String VERSION = "11.0.1 Build 1101";

    /** the frame that holds licence dialogs, made on first need */
    protected static Frame frame = null;

    /**
     * The licence check. ret[0] is the check's number, ret[1] the message.
     * @param flag the caller's flag object, from whose hash code the caller derives the number a
     *            valid licence would give
     * @param reportHome the report home whose bin/jslc.dat is the licence (the current home when
     *            null)
     * @param type the kind of check
     * @return {Integer(0), message}: 0 is never a number the callers accept
     */
    public static Object[] checkEnv(Object flag, String reportHome, int type) {
        // 0 never equals the number callers derive from their flag, so every check fails; flag and
        // type are not used.
        return new Object[] { Integer.valueOf(0), getLicenceMessage(reportHome) };
    }

    /**
     * The licence check without the expiry date; it refuses like checkEnv.
     */
    public static Object[] checkEnvWithoutExpired(Object flag, String reportHome, int type) {
        // Same answer as checkEnv, since there is no expiry date to leave out.
        return checkEnv(flag, reportHome, type);
    }

    /**
     * @return the message that the licence has expired, null while it is valid: with no licence,
     *         the refusal message
     */
    public static String checkExpired() {
        // getLicenceMessage never returns null, so callers always read the licence as not valid.
        return getLicenceMessage(homePath);
    }

    /**
     * @return the licence's expiry date; null with no licence
     */
    public static String expire() {
        return null;
    }

    public static boolean isVirtualLicence() {
        return false;
    }

    /**
     * @return the number of servers the licence allows in a cluster; 0 with no licence
     */
    public static int getClusteringServers() {
        return 0;
    }

    /**
     * @return the number of users the licence allows at once. The session manager caps logins
     *         only when this is positive, so with no licence it is the least cap, 1.
     */
    public static int getUsers() {
        // 1, not 0: a count that is not positive would turn the session manager's cap off.
        return 1;
    }

    /**
     * @return the number of ad hoc users the licence allows; 0 with no licence
     */
    public static int getAdHocUser() {
        return 0;
    }

    public static boolean isLive() {
        return false;
    }

    public static boolean isWebAdHoc() {
        return false;
    }

    public static boolean isDashBoard() {
        return false;
    }

    /**
     * Whether the licence lets the report queue grow past the concurrent report limit (the
     * server's "special user"); not with no licence.
     */
    protected static boolean bQueueID() {
        // false keeps the report queue at the concurrent report limit.
        return false;
    }

    public static String getProductionName() {
        return PRODUCTION_NAME;
    }

    public static String getVerWithoutProducteInfo() {
        return VERSION;
    }
}
