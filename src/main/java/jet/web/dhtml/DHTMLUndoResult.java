package jet.web.dhtml;

/**
 * One entry of the undo/redo stacks of a sheet: the op, whether it could be undone, whether it
 * was on a sub report, the page and page count after it, and the modified and saved state.
 */
class DHTMLUndoResult
{
	/**
	 * Until they are set, op and both page numbers are -1 and valid is false.
	 */
	int op = -1;
	boolean valid = false;
	boolean isSubReport = false;
	int CurrPageNum = -1;
	int TotalPageNum = -1;
	boolean isModified = false;
	boolean isSaved = true;
}
