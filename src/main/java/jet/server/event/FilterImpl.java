package jet.server.event;

import java.util.Hashtable;

/**
 * Accepts an event when one of its selectors does. Selectors are kept by name; a selector of a
 * name already held replaces it.
 */
public final class FilterImpl implements Filter {

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by selector name. Hashtable rejects a null name.
     */
    private Hashtable selectors = new Hashtable();

    public void addSelector(Selector selector) {
        selectors.put(selector.getName(), selector);
    }

    public Selector getSelector(String name) {
        return (Selector) selectors.get(name);
    }

    public Selector[] getAllSelectors() {
        // The array is a snapshot, so later changes to the filter do not alter it.
        return (Selector[]) selectors.values().toArray(new Selector[0]);
    }

    public void delSelector(String name) {
        selectors.remove(name);
    }

    public void delAllSelectors() {
        selectors.clear();
    }

    /**
     * A filter with no selectors accepts nothing. The first selector that accepts ends the search.
     */
    public boolean accept(TopicEvent event) {
        java.util.Iterator iterator = selectors.values().iterator();
        while (iterator.hasNext()) {
            if (((Selector) iterator.next()).accept(event)) {
                return true;
            }
        }
        return false;
    }
}
