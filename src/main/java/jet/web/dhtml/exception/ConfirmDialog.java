package jet.web.dhtml.exception;

/**
 * A question the viewer asks the user before an action of a sheet goes on; a sheet holds the one
 * registered with it (DHTMLRptSheet.registerConfirmDialog).
 */
public class ConfirmDialog
{
}
