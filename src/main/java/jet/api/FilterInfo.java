/*
 * Carries one filter condition as plain fields: a negation flag, a function, one or two field
 * names, an operator, a value and a more string, all set by the constructor and replaceable by
 * setters. The OPERATOR_ and LOGIC_ constants take entries of the name arrays in
 * EnumerationConstant, so their text follows those arrays, while the FUNCTION_ names are literal.
 * clone gives a field-by-field copy.
 */
package jet.api;

public class FilterInfo implements Cloneable {
    
    /**
     * Each operator constant is read from a fixed position, 0 to 5, of OPERATOR_STR_NAMES when the
     * class loads, so that array must hold at least six entries or loading this class fails.
     */
    public final static String OPERATOR_EQUALS = jet.naming.EnumerationConstant.OPERATOR_STR_NAMES[0];
    public final static String OPERATOR_MOREEQUALS = jet.naming.EnumerationConstant.OPERATOR_STR_NAMES[1];
    public final static String OPERATOR_MORETHAN = jet.naming.EnumerationConstant.OPERATOR_STR_NAMES[2];
    public final static String OPERATOR_LESSTHAN = jet.naming.EnumerationConstant.OPERATOR_STR_NAMES[3];
    public final static String OPERATOR_LESSQUALS = jet.naming.EnumerationConstant.OPERATOR_STR_NAMES[4];
    public final static String OPERATOR_NOTEQUALS = jet.naming.EnumerationConstant.OPERATOR_STR_NAMES[5];
    
    public final static String FUNCTION_MIN = "Min";
    public final static String FUNCTION_MAX = "Max";
    public final static String FUNCTION_EXIST = "Exist";
    
    /**
     * The three logic constants take positions 0 to 2 of LOGIC_STR_NAMES in the same way.
     */
    public final static String LOGIC_AND = jet.naming.EnumerationConstant.LOGIC_STR_NAMES[0];
    public final static String LOGIC_OR = jet.naming.EnumerationConstant.LOGIC_STR_NAMES[1];
    public final static String LOGIC_END = jet.naming.EnumerationConstant.LOGIC_STR_NAMES[2];


    private boolean not;           
    private String function;       
    private String fieldName1;     
    private String fieldName2;       
    private String operator;         
    private String value;
    private String more;



    /**
     * Stores every argument as given, with no check that operator or function match the constants
     * above.
     */
    public FilterInfo(boolean not, String function, String fieldName1,
                      String fieldName2, String operator, String value,
                      String more) {
        this.not = not;
        this.function = function;
        this.fieldName1 = fieldName1;
        this.fieldName2 = fieldName2;
        this.operator = operator;
        this.value = value;
        this.more = more;
    }

    
    public void setNot(boolean not) {
        this.not = not;
    }

    
    public boolean isNot() {
        return not;
    }

    
    public void setFunction(String function) {
        this.function = function;
    }

    
    public String getFunction() {
        return function;
    }

    
    public void setFieldName1(String fieldName1) {
        this.fieldName1 = fieldName1;
    }

    
    public String getFieldName1() {
        return fieldName1;
    }

    
    public void setFieldName2(String fieldName2) {
        this.fieldName2 = fieldName2;
    }

    
    public String getFieldName2() {
        return fieldName2;
    }

    
    public void setOperator(String operator) {
        this.operator = operator;
    }

    
    public String getOperator() {
        return operator;
    }

    
    public void setValue(String value) {
        this.value = value;
    }

    
    public String getValue() {
        return value;
    }

    
    public void setMore(String more) {
        this.more = more;
    }

    
    public String getMore() {
        return more;
    }

        /**
         * Object.clone makes a shallow copy; since the fields are a boolean and Strings, the copy
         * shares no mutable state with the source. The catch only logs and would return null, but
         * this class implements Cloneable, so Object.clone does not throw here.
         */
        public Object clone(){
            Object ob = null;
            try
            {
                ob=super.clone();
              }
              catch(CloneNotSupportedException ex)
              {
                ex.printStackTrace() ;
              }
            return ob ;
        }

}
