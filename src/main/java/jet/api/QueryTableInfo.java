/*
 * Keeps TableInfo entries in insertion order in an array that doubles when full, with lookup by
 * table name ignoring case.
 */
package jet.api;

public class QueryTableInfo
{
    
    public QueryTableInfo(int initialCapacity)
    {
        tables = new TableInfo[initialCapacity];
    }

    public void add(TableInfo info)
    {
        // Example: with capacity 4, a fifth add doubles the array to 8.
        if(size >= tables.length)
        {
            TableInfo temp[] = new TableInfo[size + size];
            System.arraycopy(tables, 0, temp, 0, size);
            tables = temp;
        }
        tables[size++] = info;
    }

    public TableInfo[] getTableInfos()
    {
        TableInfo temp[] = new TableInfo[size];
        System.arraycopy(tables, 0, temp, 0, size);
        return temp;
    }

    public TableInfo getTableInfo(int index)
    {
        // index is not checked against size, so callers keep it below getLength.
        return tables[index];
    }

    public int getLength()
    {
        return size;
    }

    public int indexOf(String tableName)
    {
        for(int i = 0; i < size; i++)
            if(tables[i].getTableName().equalsIgnoreCase(tableName))
                return i;

        return -1;
    }

    TableInfo tables[];
    int size;
}
