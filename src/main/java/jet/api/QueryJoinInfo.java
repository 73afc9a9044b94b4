/*
 * Describes join conditions between two tables, each with a left and right table and field, an
 * operator, a flag and a join type. Every instance built from join values puts itself first in its
 * own joins vector. add creates a new such instance and appends it. A container made with the
 * no-argument constructor therefore lists only the added joins, while one made with values lists
 * itself first.
 */
package jet.api;

import java.util.Vector;

public class QueryJoinInfo
{
    
    public QueryJoinInfo()
    {
        joins = new Vector();
        type = 0;
        flag = true;
    }

    public QueryJoinInfo(String leftTable, String leftField, String rightField, String rightTable, String operator, boolean flag, int type)
    {
        joins = new Vector();
        this.type = 0;
        this.flag = true;
        this.leftTable = leftTable;
        this.leftField = leftField;
        this.rightField = rightField;
        this.rightTable = rightTable;
        this.operator = operator;
        this.flag = flag;
        this.type = type;
        // Registering itself makes this join the first element of its own list, so iterating
        // getJoins covers it as well as any later additions.
        joins.add(this);
    }

    /**
     * Leaves type 0 and flag true, the same defaults as the no-argument constructor.
     */
    public QueryJoinInfo(String leftTable, String leftField, String rightField, String rightTable, String operator)
    {
        joins = new Vector();
        type = 0;
        flag = true;
        this.leftTable = leftTable;
        this.leftField = leftField;
        this.rightField = rightField;
        this.rightTable = rightTable;
        this.operator = operator;
        joins.add(this);
    }

    public void add(String firstTable, String lefeField, String rightField, String secondTable, String operator)
    {
        joins.addElement(new QueryJoinInfo(firstTable, lefeField, rightField, secondTable, operator));
    }

    /**
     * needSort and joinType are stored as the new join's flag and type.
     */
    public void add(String firstTable, String lefeField, String rightField, String secondTable, String operator, boolean needSort, int joinType)
    {
        joins.addElement(new QueryJoinInfo(firstTable, lefeField, rightField, secondTable, operator, needSort, joinType));
    }

    Vector getJoins()
    {
        return joins;
    }

    String getLeftTable()
    {
        return leftTable;
    }

    String getLeftField()
    {
        return leftField;
    }

    String getRightField()
    {
        return rightField;
    }

    String getRightTable()
    {
        return rightTable;
    }

    String getOperator()
    {
        return operator;
    }

    boolean isFlag()
    {
        return flag;
    }

    int getType()
    {
        return type;
    }

    Vector joins;
    String leftTable;
    String rightTable;
    String leftField;
    String rightField;
    String operator;
    int type;
    boolean flag;
    /**
     * The default type 0 matches neither of these constants.
     */
    public static final int RIGHTOUTER = 1;
    public static final int LEFTOUTER = 4;
}
