package jet.server.resource;

/**
 * What a formatted node name of the legacy resource tree stands for: its type tag ("R" a resource
 * node, "C" a catalog, "Rpt" a report, "D" a directory, "F" a file, with "H" added when hidden),
 * its name, the last resource node on the way and the path below it.
 */
public class NodeInfo
{
	public String nodetype = null;
	public String name = null;
	public String fullFmtdName = null;
	public RptResourceNode rscNode = null;
	/**
	 * 1 reachable, 0 not reachable, -1 unknown
	 */
	public int reachable = 1;
	public String relativePath = null;

	public String toString()
	{
		return "NodeInfo[type=" + nodetype + ", name=" + name + ", fullFmtdName=" + fullFmtdName
			+ ", reachable=" + reachable + ", relativePath=" + relativePath + "]";
	}
}
