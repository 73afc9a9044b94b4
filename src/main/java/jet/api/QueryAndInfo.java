/*
 * Collects groups of four strings (from table, from column, operator, to table) in one flat list
 * and hands them back as an array.
 */
package jet.api;

import java.util.Vector;

public class QueryAndInfo {

    Vector values = new Vector();

    /**
     * Each part is trimmed and a null stays null, so positions stay aligned: after two calls,
     * entries 4 to 7 belong to the second.
     */
    public void add(String tableFrom, String columnFrom, String operator, String tableTo) {

        values.add(tableFrom == null ? null : tableFrom.trim());
        values.add(columnFrom == null ? null : columnFrom.trim());
        values.add(operator == null ? null : operator.trim());
        values.add(tableTo == null ? null : tableTo.trim());
    }

    /**
     * Returns null, not an empty array, when nothing was added.
     */
    public String[] getAndInfo() {
        int size = values.size();
        if (size == 0)
            return null;

        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            ret[i] = (String) values.elementAt(i);
        }
        return ret;
    }

    Vector getValues() {
        return values;
    }

}
