/*
 * Snapshots a Hashtable into parallel name and value arrays. init copies the keys, then fills each
 * value through getValue, which prints a JetVector with its print method and turns any other
 * object into its toString text.
 */
package jet.api;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetVector;

public class ObjectInfo {
    Hashtable map;
    int length;
    String[] names;
    String[] values;

    /**
     * Must run before the getters, which otherwise see null. Keys must be Strings; names[i] pairs
     * with values[i] in the table's enumeration order.
     */
    void init(Hashtable map) {
        int j = 0;
        this.map = map;
        length = map.size();
        Enumeration keys = map.keys();
        names = new String[length];
        values = new String[length];

        while (keys.hasMoreElements()) {
            names[j++] = (String) keys.nextElement();
        }
        for (j = 0; j < length; j++) {
            values[j] = getValue(names[j]);
        }
    }

    
    public int getLength() {
        return length;
    }

    
    public String[] getNames() {
        return names;
    }

    
    public String[] getValues() {
        return values;
    }

    
    /**
     * Reads the live table, so it can differ from the values array if the table changed after
     * init; an absent name gives null.
     */
    public String getValue(String name) {
        String value = null;
        Object obj = null;
        obj = map.get(name);

        if (obj instanceof JetVector) {
            JetVector jv = (JetVector) obj;
            value = jv.print();
        } else {
            value = (obj == null ? null : obj.toString());


        }

        return value;
    }
}
