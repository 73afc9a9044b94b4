package jet.web.dhtml;

/**
 * The custom web action of a sheet (CUSTOMIZE_WEB_ACTION); a new sheet has none set.
 */
public class DHTMLWebAction
{
}
