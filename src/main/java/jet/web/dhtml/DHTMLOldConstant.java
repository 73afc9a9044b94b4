package jet.web.dhtml;

/**
 * The constants of the former DHTML requests; DHTMLConstant builds on it and holds every constant
 * in use.
 */
public class DHTMLOldConstant
{
}
