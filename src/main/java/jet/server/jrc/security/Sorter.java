/*
 * Sorts a Vector in place by a Comparator; a null vector or one with fewer than two elements is
 * left untouched.
 */
package jet.server.jrc.security;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts a list in place.
 */
public class Sorter
{
    public static void sort(Vector v, Comparator comparator)
    {
        if(v != null && v.size() > 1)
            Collections.sort(v, comparator);
    }
}
