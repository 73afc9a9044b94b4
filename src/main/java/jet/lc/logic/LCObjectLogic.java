package jet.lc.logic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.lc.LCObject;
import jet.lc.impl.JetLCObject;

/**
 * What the server does with a library component apart from loading it.
 */
public class LCObjectLogic {
	/**
	 * The files a component uses: each resource name of the component found in one of the given
	 * folders (font, style, GIS information; a null folder is skipped), or beside the component
	 * file.
	 */
	public List getInternalResource(LCObject lc, File lcFile, File[] dirs) {
		List files = new ArrayList();
		// Other kinds of component carry no resource names, so they give an empty list.
		if (!(lc instanceof JetLCObject))
			return files;
		Vector names = ((JetLCObject) lc).getResourceNames();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			File found = null;
			// The first folder in the array that holds the name wins; later folders are not looked
			// at.
			for (int k = 0; dirs != null && k < dirs.length && found == null; k++) {
				if (dirs[k] != null && new File(dirs[k], name).isFile())
					found = new File(dirs[k], name);
			}
			// The component's own folder is tried only after all the given folders.
			if (found == null && lcFile != null && new File(lcFile.getParentFile(), name).isFile())
				found = new File(lcFile.getParentFile(), name);
			// A name found nowhere is left out silently, so the list can be shorter than the
			// names.
			if (found != null)
				files.add(found);
		}
		return files;
	}
}
