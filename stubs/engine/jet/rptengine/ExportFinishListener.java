package jet.rptengine;

/**
 * Stand-in for the report engine's listener of a page-by-page (pipeline) export (not the engine):
 * told when the last page is written.
 */
public interface ExportFinishListener
{
	public void exit();
}
