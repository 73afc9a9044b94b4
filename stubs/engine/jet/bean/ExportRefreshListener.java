package jet.bean;

/**
 * Stand-in for the report engine's listener of an export in progress (not the engine): told when
 * a file of the given type is refreshed or the export fails.
 */
public interface ExportRefreshListener
{
	public void exportRefreshed(int type);

	public void exportFault(Throwable throwable);
}
