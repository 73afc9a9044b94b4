/*
 * Keeps an ordered, growable list of objects in an array whose live part is items[0..size).
 * Subclasses add and insert, while public methods remove, search and count. The array doubles when
 * full and is cut back to its live size when it falls to half full, but never below
 * initialCapacity.
 */
package jet.api;

public class QueryInfo
{

    protected QueryInfo()
    {
        this(10);
    }

    protected QueryInfo(int initialCapacity)
    {
        // Zero or negative capacities fall back to 10, so grow() never doubles an empty array.
        this.initialCapacity = initialCapacity <= 0 ? 10 : initialCapacity;
        items = new Object[this.initialCapacity];
    }

    protected void add(Object element)
    {
        insert(element, size);
    }

    protected boolean insert(Object element, int index)
    {
        if(index < 0 || index > size)
            return false;
        if(size == items.length)
            grow();
        // Shifts items[index..size) one slot right; when index equals size the copy length is
        // zero.
        if(size > 0)
            System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = element;
        size++;
        return true;
    }

    private void grow()
    {
        Object temp[] = new Object[size + size];
        System.arraycopy(items, 0, temp, 0, size);
        items = temp;
    }

    public boolean remove(Object element)
    {
        return remove(indexOf(element));
    }

    public boolean remove(int index)
    {
        if(index < 0 || index >= size)
            return false;
        if(index != size - 1)
            System.arraycopy(items, index + 1, items, index, (size - index) - 1);
        size--;
        // Example: initialCapacity 10, array length 20, size drops from 11 to 10, so 10 == 20 - 10
        // and the array is trimmed to 10 slots.
        if(size == items.length - size && size >= initialCapacity)
        {
            Object temp[] = new Object[size];
            System.arraycopy(items, 0, temp, 0, size);
            items = temp;
        }
        return true;
    }

    public void removeAll()
    {
        if(size <= 0)
            return;
        // When the array is kept, slots past size keep their old references.
        if(items.length > initialCapacity)
            items = new Object[initialCapacity];
        size = 0;
    }

    public int indexOf(Object element)
    {
        int i = 0;
        for(int N = size; i < N; i++)
            if(items[i].equals(element))
                return i;

        return -1;
    }

    protected Object[] getInfos()
    {
        Object temp[] = new Object[size];
        System.arraycopy(items, 0, temp, 0, size);
        return temp;
    }

    protected Object getInfo(int index)
    {
        if(index < 0 || index >= size)
            return null;
        else
            return items[index];
    }

    public int getInfoNumber()
    {
        return size;
    }

    Object items[];
    int size;
    int initialCapacity;
}
