package jet.web.dhtml;

/**
 * The DHTML service as the report server holds it (RptServer.getSimpleDHtmlService).
 */
public interface SimpleDHtmlAPI
{
}
