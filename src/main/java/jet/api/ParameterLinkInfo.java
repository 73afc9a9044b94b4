/*
 * Builds a SubLinkInfo from leftValue and op, fixing "=" as its third argument.
 */
package jet.api;

public class ParameterLinkInfo extends SubLinkInfo {
    public ParameterLinkInfo(String leftValue, String reportName, String op) {
        super(leftValue, op, "=");
    }
}
