/*
 * Describes one specified group: a name, an operator code and its operands, which are kept both as
 * two fields and as a vector. Each NOT_ code equals its plain code plus MIN_OPERATOR, which is the
 * plain value with the sign bit set.
 */
package jet.api;

import java.util.Vector;

public class SpecifieldDes
    implements Cloneable
{
    
    public SpecifieldDes(String groupName, int opt, String operand1, String operand2)
    {
        this.groupName = groupName;
        operator = opt;
        this.operand1 = operand1;
        this.operand2 = operand2;
        // Both operands go into the vector even when null, so it always starts with two entries
        // here.
        operands = new Vector();
        operands.add(operand1);
        operands.add(operand2);
    }

    public SpecifieldDes(String groupName, int opt, Vector operands)
    {
        this.groupName = groupName;
        operator = opt;
        this.operands = operands;
        // Only non-null first and second elements are copied to operand1 and operand2; any further
        // elements exist only in the vector.
        if(operands != null && operands.size() > 0 && operands.get(0) != null)
            operand1 = (String)operands.get(0);
        if(operands != null && operands.size() > 1 && operands.get(1) != null)
            operand2 = (String)operands.get(1);
    }

    /**
     * operand1 and operand2 keep their earlier values; only the vector is replaced.
     */
    public void setOperands(Vector operands)
    {
        this.operands = operands;
    }

    public Vector getOperands()
    {
        return operands;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public int getOperator()
    {
        return operator;
    }

    public String getOperand(int operandNum)
    {
        // Any number other than 2 returns the first operand.
        if(operandNum == 2)
            return operand2;
        else
            return operand1;
    }

    public Object clone()
    {
        Object obj = null;
        return obj;
    }

    public String toString()
    {
        return "SpecifieldDes[GroupName:" + groupName + ", operator:" + operator + ",operand1:" + operand1 + ",operand2:" + operand2 + "]";
    }

    String groupName;
    int operator;
    String operand1;
    String operand2;
    private Vector operands;
    public static final int BETWEEN = 0;
    public static final int GREATER = 2;
    public static final int LESS = 3;
    public static final int EQUAL = 4;
    /**
     * Example: NOT_GREATER is -2147483648 + 2 = -2147483646.
     */
    public static final int NOT_BETWEEN = -2147483648;
    public static final int NOT_GREATER = -2147483646;
    public static final int NOT_LESS = -2147483645;
    public static final int NOT_EQUAL = -2147483644;
    private static final int MIN_OPERATOR = -2147483648;
}
