package jet.api;

import java.util.Vector;

public class WherePortionInfo {
  /**
   * A list of groups. Each group is a Vector of String[4] holding left parenthesis, field name,
   * operator and value.
   */
  Vector conditions = new Vector();

/**
  * Adds a condition.
  *
  * @param leftParenthesis left parenthesis.
  * @param fieldName name of the field.
  * @param operator name of the operator
  * @param value field value.
  * @param rightParenthesis right parenthesis.
  * @param or true to start a new group of conditions.
  */
  public void add(String leftParenthesis,String fieldName,String operator,String value,boolean or)
  {
   // The first condition always opens a group, whatever the or flag says. After that, or starts a
   // new group and otherwise the condition joins the last group.
   if(conditions.size() == 0)
   {
    String v [] = {leftParenthesis,fieldName,operator,value};
	 Vector tempvector = new  Vector();
     tempvector.add(v);
   	conditions.add(tempvector);
   }
   else
   {
    String v [] = {leftParenthesis,fieldName,operator,value};
	 if(or)
	 {
	  Vector tempvector = new  Vector();
     tempvector.add(v);
   	conditions.add(tempvector);
	 }
	 else
	 {
	 ((Vector)conditions.lastElement()).add(v);
	 }
   }
 }
 Vector getConditions()
 {
  return conditions;
 }
}
