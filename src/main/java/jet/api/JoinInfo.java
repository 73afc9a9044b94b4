/*
 * Describes one join between two tables as a from table and column, an operator, and a to table
 * and column, plus an SQL-92 flag and an outer-join code. equals and hashCode pair up so that two
 * joins differing only in the letter case of names or operator count as the same, while the flag
 * and code must match exactly.
 */
package jet.api;

import java.util.Locale;

public class JoinInfo {
    
    /**
     * Outer-join codes for outerJoinType; its default of 0 matches neither of them.
     */
    public final static int LEFTOUTER = 4;
    
    public final static int RIGHTOUTER = 1;

    
    String tableFrom;

    
    String tableTo;

    
    String columnFrom;

    
    String columnTo;

    
    String operator;

    
    int outerJoinType = 0;  

    
    /**
     * Defaults to true; only the seven-argument constructor or setIsSQL92 changes it.
     */
    boolean sql92 = true;

    public JoinInfo() {
    }

    /**
     * Leaves sql92 true and outerJoinType 0.
     */
    public JoinInfo(String tableFrom, String columnFrom, String operator,
                    String tableTo, String columnTo) {
        this.tableFrom = tableFrom;
        this.columnFrom = columnFrom;
        this.operator = operator;
        this.tableTo = tableTo;
        this.columnTo = columnTo;
    }

    public JoinInfo(String tableFrom, String columnFrom, String operator,
                    String tableTo, String columnTo, boolean isSql92,
                    int outerType) {
        this.tableFrom = tableFrom;
        this.columnFrom = columnFrom;
        this.operator = operator;
        this.tableTo = tableTo;
        this.columnTo = columnTo;

        this.sql92 = isSql92;
        this.outerJoinType = outerType;
    }

    
    public String getTableFrom() {
        return tableFrom;
    }

    
    public String getColumnFrom() {
        return columnFrom;
    }

    
    public String getOperator() {
        return operator;
    }

    
    public String getTableTo() {
        return tableTo;
    }

    
    public String getColumnTo() {
        return columnTo;
    }

    
    public void setTableFrom(String tableFrom) {
        this.tableFrom = tableFrom;
    }

    
    public void setColumnFrom(String columnFrom) {
        this.columnFrom = columnFrom;
    }

    
    public void setOperator(String operator) {
        this.operator = operator;
    }

    
    public void setTableTo(String tableTo) {
        this.tableTo = tableTo;
    }

    
    public void setColumnTo(String columnTo) {
        this.columnTo = columnTo;
    }

    
    public void setIsSQL92(boolean isSQL92) {
        this.sql92 = isSQL92;
    }

    
    public boolean isSQL92() {
        return sql92;
    }

    
    public void setOuterJoinType(int outerJoinType) {
        this.outerJoinType = outerJoinType;
    }

    
    public int getOuterJoinType() {
        return outerJoinType;
    }

    /**
     * The other join's five strings must be non-null, because equalsIgnoreCase is called on them;
     * a null field on this side only makes the result false. Example: ORDERS.ID = items.order_id
     * equals orders.id = ITEMS.ORDER_ID when both flags and codes match.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof JoinInfo) {
            JoinInfo tmpJoin = (JoinInfo) obj;

            boolean retValue = tmpJoin.tableFrom.equalsIgnoreCase(this.tableFrom)
                               && tmpJoin.tableTo.equalsIgnoreCase(this.tableTo)
                               && tmpJoin.columnFrom.equalsIgnoreCase(this.
                    columnFrom)
                               && tmpJoin.columnTo.equalsIgnoreCase(this.
                                    columnTo)
                               && tmpJoin.operator.equalsIgnoreCase(this.operator)
                               && (tmpJoin.sql92 == this.sql92)
                               && tmpJoin.outerJoinType == this.outerJoinType;

            return retValue;
        }
        return false;
    }

    /**
     * Consistent with equals: names and operator hash case-insensitively.
     */
    public int hashCode() {
        // Mixes the seven parts with the usual multiplier 31, in the same order equals checks
        // them, so joins that equals accepts get the same value.
        int h = ciHash(tableFrom);
        h = 31 * h + ciHash(tableTo);
        h = 31 * h + ciHash(columnFrom);
        h = 31 * h + ciHash(columnTo);
        h = 31 * h + ciHash(operator);
        h = 31 * h + (sql92 ? 1 : 0);
        h = 31 * h + outerJoinType;
        return h;
    }

    /**
     * Upper- then lower-cases in the root locale, so names differing only in case, such as Orders
     * and ORDERS, hash alike and no locale-specific casing rule applies; null hashes to 0.
     */
    private static int ciHash(String s) {
        return s == null ? 0 : s.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

}
