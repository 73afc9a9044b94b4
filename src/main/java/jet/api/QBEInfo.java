/*
 * Holds a table name, column name and expression, with equals comparing all three ignoring case.
 */
package jet.api;

public class QBEInfo {
    
    String tableName;
    
    String columnName;
    
    String expression;

    public QBEInfo() {
    }

    public QBEInfo(String tablename, String columnName, String expression) {
        tableName = tablename;
        this.columnName = columnName;
        this.expression = expression;
    }

    
    public String getTableName() {
        return tableName;
    }

    
    public String getColumnName() {
        return columnName;
    }

    
    public String getExpression() {
        return expression;
    }

    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    
    public void setExpression(String expresssion) {
        this.expression = expresssion;
    }

    /**
     * The other object's three fields must be non-null because equalsIgnoreCase is called on them;
     * a null field on this side only makes the result false. Example: ORDERS, ID, ">5" equals
     * orders, id, ">5".
     */
    public boolean equals(Object obj) {
       if (obj == this) {
         return true;
       } else if (obj instanceof QBEInfo) {
         QBEInfo tmpQbeInfo = (QBEInfo) obj;
         boolean retValue = tmpQbeInfo.tableName.equalsIgnoreCase(this.tableName)
             && tmpQbeInfo.expression.equalsIgnoreCase(this.expression)
             && tmpQbeInfo.columnName.equalsIgnoreCase(this.columnName);

         return retValue;
       }
       return false;
     }
}
