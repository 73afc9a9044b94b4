/*
 * Collects which tables and fields a query uses, as whole-table names, per-table field lists and
 * formula strings, each kept free of duplicates. A table is held either in names or as a key of
 * valuesByName. A whole-table entry is skipped once fields are recorded for that table, and fields
 * are skipped once the whole table is named. Each collection stays null until its first entry.
 */
package jet.api;

import java.util.Hashtable;
import java.util.Vector;

public class QueryFieldInfo
{
    
    public QueryFieldInfo()
    {
    }

    public QueryFieldInfo(String tableName, String fieldName)
    {
        addElement(tableName, fieldName);
    }

    public QueryFieldInfo(String tableName)
    {
        addName(tableName);
    }

    /**
     * The flag only selects this overload; its value is not read.
     */
    private QueryFieldInfo(String formula, boolean flag)
    {
        addFormula(formula);
    }

    public void add(String tableName)
    {
        addName(tableName);
    }

    public void add(String tableName, String fieldName)
    {
        addElement(tableName, fieldName);
    }

    public void addFormula(String formula)
    {
        if(formulas == null)
            formulas = new Vector();
        if(formulas.indexOf(formula) == -1)
            formulas.addElement(formula);
    }

    void addName(String tableName)
    {
        if(valuesByName == null || valuesByName.get(tableName) == null)
        {
            if(names == null)
                names = new Vector();
            if(names.indexOf(tableName) == -1)
                names.addElement(tableName);
        }
    }

    /**
     * A null field name counts as a whole-table request. Example: add("T","a") then add("T")
     * leaves names null and valuesByName as {T=[a]}; in the other order, names is [T] and "a" is
     * dropped.
     */
    void addElement(String tableName, String fieldName)
    {
        if(fieldName == null)
        {
            if(valuesByName == null || valuesByName.get(tableName) == null)
                addName(tableName);
        } else
        if(names == null || names.indexOf(tableName) == -1)
        {
            if(valuesByName == null)
                valuesByName = new Hashtable();
            Vector va = (Vector)valuesByName.get(tableName);
            if(va == null)
            {
                va = new Vector();
                valuesByName.put(tableName, va);
            }
            if(va.indexOf(fieldName) == -1)
                va.addElement(fieldName);
        }
    }

    Hashtable valuesByName;
    Vector names;
    Vector formulas;
}
