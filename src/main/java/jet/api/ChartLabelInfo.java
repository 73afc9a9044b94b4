package jet.api;

/**
 * The notes of a new chart: the head note (text Z, instance name I), the left note (text B,
 * instance name C) and the foot note (text F, instance name D). A null text keeps a note's
 * default layout; a null or empty instance name keeps its default name.
 */
public class ChartLabelInfo
{
	public String Z;
	public String I;
	public String B;
	public String C;
	public String F;
	public String D;
}
