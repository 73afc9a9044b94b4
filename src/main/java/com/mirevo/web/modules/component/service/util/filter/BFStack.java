package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The filter navigator provides a kind of stack, which contains the history
 * information of filter controls, including backward and forward.
 */
public class BFStack {

    // the following five collections store the stack info

    // maintain the filter control keys
    private LinkedList keys = new LinkedList();

    // maintain the selected values
    private LinkedList values = new LinkedList();

    // maintain the previous selected values
    private LinkedList previousValues = new LinkedList();

    // maintain all the filter control current values
    private HashMap currentValues = null;

    // maintain the filter control dependency info
    private LinkedList dependents = new LinkedList();

    // the current point of filter control
    private int currentIndex = -1;

    // maximum size of the stack
    private int stackSize = 15;

    /**
     * constructor of the Navigator
     */
    public BFStack() {
    }

    /**
     * dynamically setting the limit size of the filter navigator stack
     *
     * @param size the size of the stack
     */
    public void setStackSize(int size) {
        // No bound is checked; setValue compares currentIndex against this value, so the stack can
        // hold up to size + 1 entries.
        stackSize = size;
    }

    /**
     * set the current values of this stack, may be the value in option FilterCtrl.
     *
     * @param curVal the current values of this navigator
     */
    public void setCurrentValues(HashMap curVal) {
        // A null argument is replaced by an empty map, so later put and get calls never meet a
        // null map.
        if (curVal == null) {
            currentValues = new HashMap();
        } else {
            this.currentValues = curVal;
        }
    }

    /**
     * push the value to the stack, conveniently for user.
     *
     * @param o     the owner of this value
     * @param value the value to push
     */
    public void setValue(FilterCtrl o, List value) {
        setValue(o.getKey(), value, null);
    }

    /**
     * push the value to the stack is called only when message is come from client
     * side, Conveniently for user. should pass the dependents information.
     *
     * @param o          the filter control owner of this value
     * @param value      the value to push
     * @param dependents the dependents information of this key
     */

    public void setValue(FilterCtrl o, List value, Map dependents) {
        setValue(o.getKey(), value, dependents);
    }

    /**
     * push the value to the stack.
     *
     * @param key        name of the owner of this value
     * @param value      the value to push
     * @param dependents the dependency information of the action
     */
    private void setValue(ComponentKey key, List value, Map dependents) {

        // first, clear the stack at the next of currentIndex if any inserting
        // happend
        for (int i = keys.size() - 1; i > currentIndex; i--) {
            // Pushing after a backward move discards every entry beyond currentIndex, as a browser
            // history does.
            removeEntry(i);
        }

        // second, insert the value to the stack
        if (currentIndex < stackSize) {
            // Because the test is "<" rather than "<=", with stackSize 15 the stack grows to 16
            // entries before the oldest is dropped.
            pushEntry(key, value, (List) currentValues.get(key), dependents);
            currentIndex = currentIndex + 1;
        } else {
            // The previous value is read before the oldest entry is removed, because
            // removeFirstEntry can write back into currentValues-related state through
            // addDependents.
            List previousValue = (List) currentValues.get(key);
            // need to remove the first element of the stack
            removeFirstEntry();
            pushEntry(key, value, previousValue, dependents);
        }
    }

    /**
     * remove the stack entry at the specified index
     *
     * @param index the specified index
     */
    private void removeEntry(int index) {
        // The four lists are kept parallel by index, so every removal must touch all of them at
        // the same position.
        keys.remove(index);
        values.remove(index);
        previousValues.remove(index);
        Map dependID = (Map) dependents.remove(index);
        // Once the list has shifted, index refers to the entry that followed the removed one, and
        // the removed dependents are merged into it.
        addDependents(dependID, index);
    }

    /**
     * remove the stack the first entry
     */
    private void removeFirstEntry() {
        keys.removeFirst();
        values.removeFirst();
        previousValues.removeFirst();
        Map dependID = (Map) dependents.removeFirst();
        addDependents(dependID, 0);
    }

    /**
     * when remove the specified entry from the stack, the dependents information
     * for this entry maybe lost for the next dependent entry, this method is aim
     * to add the replenish is dependent to the right places in the stack.
     *
     * @param dependID the dependents info to add
     * @param index    the index of the stack entry that needed replenish dependency
     */
    private void addDependents(Map dependID, int index) {
        if (dependID == null || index < 0) {
            return;
        }

        // Nothing is merged when the removed entry was the last one.
        if (index > dependents.size() - 1) {
            return;
        }

        Map ID = (Map) dependents.get(index);
        if (ID == null) {
            ID = new HashMap();
            // This replaces the null slot in place, so the dependents list stays aligned with
            // keys.
            dependents.set(index, ID);
        }
        // now, replenish the updated dependents to the dependents
        ComponentKey currentKey = (ComponentKey) keys.get(index);
        Iterator it = dependID.keySet().iterator();
        while (it.hasNext()) {
            ComponentKey newKey = (ComponentKey) it.next();
            if (!ID.containsKey(newKey)) {
                if (!newKey.equals(currentKey)) {
                    ID.put(newKey, dependID.get(newKey));
                } else {
                    // A dependent that is the entry's own key replaces that entry's value in
                    // previousValues, which keeps that list aligned with keys.
                    previousValues.set(index, dependID.get(newKey));
                }
            } else {
                ID.put(newKey, dependID.get(newKey));
            }
        }
    }

    /**
     * used to insert a entry to the specified index
     *
     * @param key           the name of the filter control that issued this action
     * @param newValue      the new value
     * @param previousValue the previous value
     * @param dependents    the dependency information of the action
     */
    private void pushEntry(ComponentKey key, List newValue, List previousValue, Map dependents) {
        // insert new (key, value) pair
        keys.add(key);
        values.add(newValue);
        previousValues.add(previousValue);
        // The new value becomes current at once, and the old value is kept as previousValues so
        // that backward can restore it.
        currentValues.put(key, newValue);

        Map dependID = null;
        if (dependents != null) {
            dependID = new HashMap();

            Iterator it = dependents.keySet().iterator();
            while (it.hasNext()) {
                ComponentKey depkey = (ComponentKey) it.next();
                // The dependent's value before this push is recorded first, so that backward can
                // restore it; only then is it overwritten with the incoming value.
                dependID.put(depkey, this.currentValues.get(depkey));
                // update the currentValue with the new dependents
                currentValues.put(depkey, dependents.get(depkey));
            }
        }
        this.dependents.add(dependID);
    }

    /**
     * clear the whole contents of the stack
     */
    private void clearStack() {
        keys.clear();
        values.clear();
        previousValues.clear();
        dependents.clear();
    }

    /**
     * get the filter control values, these values may be the new values selected
     * by the user or init values by the system initializtion. If the filter
     * control currently is invisible, it will return the default filter control
     * values.
     *
     * @param o the filter control that had been operated
     * @return the current filter control values
     */
    public List getValue(FilterCtrl o) {
        return (List) currentValues.get(o.getKey());
    }

    /**
     * does the reverse forward action selected by user on the client side
     */
    public void forwardFilterCtrlValue() {
        // if has not checked backward action, user cannot select to forward
        currentIndex = currentIndex + 1;
        // This clamps to the last entry; on an empty stack currentIndex becomes -1 and the key
        // below is null.
        if (currentIndex >= keys.size() - 1) {
            currentIndex = keys.size() - 1;
        }
        ComponentKey key = getFilterCtrlName(currentIndex);
        currentValues.put(key, getValueAt(currentIndex));

        // add the dependents info to the corespondent filtercontrol, delete
        Map ID = getDependentsAt(currentIndex);
        // restore the dependents entry to the current entry
        if (ID != null) {
            Iterator it = ID.keySet().iterator();
            while (it.hasNext()) {
                ComponentKey newKey = (ComponentKey) it.next();
                // On redo, the dependent controls are reset to empty lists rather than to the
                // values they had been given at push time.
                currentValues.put(newKey, new ArrayList());
            }
        }
    }

    /**
     * does the reverse backward action selected by user on the client side
     */
    public void backwardFilterCtrlValue() {
        // The entry at currentIndex is undone, then the index moves back; at -1 both the key and
        // the value are null.
        ComponentKey key = getFilterCtrlName(currentIndex);
        currentValues.put(key, getPreviousValueAt(currentIndex));

        // restore the dependents entry to the current entry
        Map ID = getDependentsAt(currentIndex);
        if (ID != null) {
            Iterator it = ID.keySet().iterator();
            while (it.hasNext()) {
                ComponentKey newKey = (ComponentKey) it.next();
                currentValues.put(newKey, ID.get(newKey));
            }
        }

        // why decrement one is this entry, the previous value is in this entry
        currentIndex = currentIndex - 1;
        if (currentIndex <= -1) {
            currentIndex = -1;
        }
    }

    /**
     * clear all the stack and current values
     */
    public void clearFilterCtrlValue() {
        clearStack();

        currentValues.clear();
        currentIndex = -1;
    }

    /**
     * clear all the stack entries and the current value of the given filter
     * control
     *
     * @param o the FilterCtrl to clear
     */
    public void clearFilterCtrlValue(FilterCtrl o) {
        // needs to delete all the entry belongs to filter control o in the stack
        for (int i = keys.size() - 1; i >= 0; i--) {
            ComponentKey key = (ComponentKey) keys.get(i);
            if (key.equals(o.getKey())) {
                // The dependents of the removed entry are restored and the index is moved back so it
                // keeps pointing at the same remaining entry.
                if (currentIndex >= i) {
                    Map ID = getDependentsAt(i);
                    if (ID != null) {
                        Iterator it = ID.keySet().iterator();
                        while (it.hasNext()) {
                            ComponentKey newKey = (ComponentKey) it.next();
                            currentValues.put(newKey, ID.get(newKey));
                        }
                    }
                    currentIndex = currentIndex - 1;
                }
                removeEntry(i);
            }
        }
        currentValues.remove(o.getKey());
        // should search the FilterCtrl key from the dependents info
        removeDependentKey(o.getKey());
    }

    private void removeDependentKey(ComponentKey key) {
        // remove the dependents key in the stack
        for (int i = 0; i < keys.size(); i++) {
            Map ID = (Map) dependents.get(i);
            if (ID == null || ID.size() == 0) {
                continue;
            }
            Iterator it = ID.keySet().iterator();
            while (it.hasNext()) {
                ComponentKey removeKey = (ComponentKey) it.next();
                if (removeKey.equals(key)) {
                    ID.remove(removeKey);
                    // A map holds a key at most once, so the loop stops after the first match;
                    // removal through the map is followed at once by break, which avoids iterator
                    // misuse.
                    break;
                }
            }
        }
    }

    /**
     * get the current stack size
     *
     * @return the count of stack behavior
     */
    public int size() {
        return keys.size();
    }

    /**
     * get the filter control name at the specified index
     */
    public ComponentKey getFilterCtrlName(int index) {
        // Out-of-range indices, including -1, return null rather than throwing.
        if (index <= -1 || index >= keys.size()) {
            return null;
        }

        return (ComponentKey) keys.get(index);
    }

    /**
     * @return List include the String array that store filter control value at
     * the index position
     */
    private List getValueAt(int index) {
        if (index <= -1 || index >= keys.size()) {
            return null;
        }

        List curValues = (List) values.get(index);
        if (curValues != null) {
            List result = new ArrayList();
            // A copy is returned so callers cannot change the stored history; the elements are
            // cast to String.
            for (String curValue : (List<String>) curValues) {
                result.add(curValue);
            }
            return result;
        } else {
            return null;
        }

    }

    /**
     * @return List include the String array that store old filter control value
     * at the index position
     */
    private List getPreviousValueAt(int index) {
        if (index <= -1 || index >= keys.size()) {
            return null;
        }

        List previousValue = (List) previousValues.get(index);
        if (previousValue != null) {
            List result = new ArrayList();
            for (String s : (List<String>) previousValue) {
                result.add(s);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * @return Map of (key, value) pair, which denotes the dependents
     */
    private Map getDependentsAt(int index) {
        Map result = null;
        if (index <= -1 || index >= keys.size()) {
            return result;
        }
        Map ID = (Map) dependents.get(index);
        if (ID != null) {
            result = new HashMap();
            result.putAll(ID);
        }
        return result;
    }

    /**
     * @return the index point to stack
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * used to set the currently selected value in the filter navigator, the
     * current Entry index will change accordingly
     *
     * @param index the index of the entry set as current index
     */
    public void setCurrentIndex(int index) {
        int preIndex = currentIndex;
        currentIndex = index;
        if (currentIndex < -1) {
            currentIndex = -1;
        }
        // The index is clamped to the range -1 to size-1; values below -1 become -1.
        if (currentIndex >= keys.size() - 1) {
            currentIndex = keys.size() - 1;
        }

        // forward action
        if (currentIndex > preIndex) {
            // A forward jump replays every entry after the old index up to and including the new
            // index, in order.
            for (int i = preIndex + 1; i <= currentIndex; i++) {
                // add the filter control to the current values
                ComponentKey key = getFilterCtrlName(i);
                currentValues.put(key, getValueAt(i));

                // add the dependents info to the correspondent filtercontrol, delete
                Map ID = getDependentsAt(i);
                // restore the dependents entry to the current entry
                if (ID != null) {
                    Iterator it = ID.keySet().iterator();
                    while (it.hasNext()) {
                        ComponentKey newKey = (ComponentKey) it.next();
                        currentValues.put(newKey, new ArrayList());
                    }
                }
            }
        } else if (currentIndex < preIndex) {
            // A backward jump undoes entries from newest to oldest, stopping just above the new
            // index, so the restored values end in the right state.
            for (int i = preIndex; i > currentIndex; i--) {
                ComponentKey key = getFilterCtrlName(i);
                currentValues.put(key, getPreviousValueAt(i));
                // restore the dependents entry to the current entry
                Map ID = getDependentsAt(i);
                if (ID != null) {
                    Iterator it = ID.keySet().iterator();
                    while (it.hasNext()) {
                        ComponentKey newKey = (ComponentKey) it.next();
                        currentValues.put(newKey, ID.get(newKey));
                    }
                }
            }
        }
    }

    /**
     * this create the first entry of the stack, for example, the user maybe
     * sometimes wants to set it as default value set in the template. If you
     * pass a NULL content, it will not do the initialization operation.
     *
     * @param o    the FilterCtrl that had been operated.
     * @param list the first time filter ctrl default value in the template.
     */
    public void initialize(FilterCtrl o, List list) {
        if (o == null) {
            return;
        }
        // Creating the map here allows initialize to be called before setCurrentValues.
        if (currentValues == null) {
            currentValues = new HashMap();
        }
        currentValues.put(o.getKey(), list);
    }

    /**
     * maintain the filter navigator states, a list will returned
     *
     * @return List
     */
    public List getNavigatorStackInfo() {
        // The order is fixed: keys, values, previousValues, currentValues, index, dependents.
        // refreshNavigatorStackInfo reads the list back by these positions. Each clone is shallow.
        List result = new ArrayList();
        result.add(keys.clone());
        result.add(values.clone());
        result.add(previousValues.clone());
        result.add(currentValues.clone());
        result.add(Integer.valueOf(currentIndex));
        result.add(dependents.clone());
        return result;
    }

    /**
     * refreshes the filter navigator stack with the reverted information
     */
    public void refreshNavigatorStackInfo(List stackInfo) {
        // first clear the information fully
        this.clearFilterCtrlValue();

        keys.addAll((LinkedList) stackInfo.get(0));
        values.addAll((LinkedList) stackInfo.get(1));
        previousValues.addAll((LinkedList) stackInfo.get(2));
        currentValues.putAll((HashMap) stackInfo.get(3));
        this.currentIndex = (Integer) stackInfo.get(4);
        dependents.addAll((LinkedList) stackInfo.get(5));
    }

    /**
     * @return HashMap of current values
     */
    public HashMap getCurrentValues() {
        // A shallow copy, so the value lists inside are still shared.
        return (HashMap) currentValues.clone();
    }

    /**
     * refreshes the filter navigator stack with the reverted information
     */
    public void refreshCurrentValues(HashMap currentValue) {
        currentValues.clear();
        // A null argument throws a NullPointerException, and currentValues has already been
        // cleared by then.
        currentValues.putAll(currentValue);
    }

    /**
     * at the time the document will be closed
     */
    public void destroy() {
        clearFilterCtrlValue();
        currentIndex = -1;
        currentValues = null;
        keys = null;
        previousValues = null;
        dependents = null;
    }

}
