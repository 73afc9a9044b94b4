/*
 * The four categories a text NLS entry can fall under, passed with a key to
 * GlobalNLSLibrary.getTextNLSEntry.
 */
package jet.server.api.nls;

public enum NLSType
{
	LABEL, COLUMN, PROMPT, TOC;
}
