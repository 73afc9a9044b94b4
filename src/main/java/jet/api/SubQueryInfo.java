/*
 * Holds one sub-query condition as four strings, logic, expression, operator and query name, with
 * getters, setters and case-insensitive equality.
 */
package jet.api;

public class SubQueryInfo
{
    
    public SubQueryInfo(String logic, String expression1, String operator, String queryname)
    {
        this.logic = logic;
        this.expression1 = expression1;
        this.operator = operator;
        this.queryname = queryname;
    }

    public String getLogic()
    {
        return logic;
    }

    public String getExpression1()
    {
        return expression1;
    }

    public String getOperator()
    {
        return operator;
    }

    public String getQueryname()
    {
        return queryname;
    }

    public void setLogic(String logic)
    {
        this.logic = logic;
    }

    public void setExpression1(String expression)
    {
        expression1 = expression;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public void setQueryname(String queryname)
    {
        this.queryname = queryname;
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        // A null argument fails instanceof and gives false.
        if(other instanceof SubQueryInfo)
        {
            SubQueryInfo aas = (SubQueryInfo)other;
            // All four strings must match ignoring case. The other object's fields must be
            // non-null because equalsIgnoreCase is called on them, while a null field in this
            // object only makes the result false.
            return aas.logic.equalsIgnoreCase(logic) && aas.expression1.equalsIgnoreCase(expression1) && aas.operator.equalsIgnoreCase(operator) && aas.queryname.equalsIgnoreCase(queryname);
        } else
        {
            return false;
        }
    }

    String logic;
    String expression1;
    String operator;
    String queryname;
}
