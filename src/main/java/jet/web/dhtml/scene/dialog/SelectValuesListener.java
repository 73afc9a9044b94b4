package jet.web.dhtml.scene.dialog;

import java.util.Hashtable;

/**
 * Told when the user closes a values dialog; answers the values of the page to show then.
 */
public interface SelectValuesListener
{
	/**
	 * Only the OK path may throw; cancel must deal with its own failures.
	 */
	public Hashtable onSelectValuesOk(SelectValuesDlg dialog) throws Exception;

	public Hashtable onSelectValuesCancel(SelectValuesDlg dialog);
}
