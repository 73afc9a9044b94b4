package jet.api;

/**
 * The notes of a new chart: the head note (text headNote, instance name headNoteName), the left note (text leftNote,
 * instance name leftNoteName) and the foot note (text footNote, instance name footNoteName). A null text keeps a note's
 * default layout; a null or empty instance name keeps its default name.
 */
public class ChartLabelInfo
{
	/**
	 * Each note is a text and instance name pair, and any of the six may be left null.
	 */
	public String headNote;
	public String headNoteName;
	public String leftNote;
	public String leftNoteName;
	public String footNote;
	public String footNoteName;
}
