/*
 * Converts between a filter expression tree and the flat element list the pages edit, and between
 * typed value text and constant elements. getIExpressionList walks the tree with addElements,
 * which calls variable for each operand and nests list values as children. getFilterExpression
 * reads the list back from left to right and folds each new condition onto the result so far, so
 * the tree it builds always nests to the left: a list from A OR (B AND C) comes back as (A OR B)
 * AND C. parseStringValue and getStringValue convert between a user's comma-separated text and
 * CONSTANT elements.
 */
package jet.util.expression;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * Turns a filter expression into the flat list of elements the filter pages edit, and back:
 * conditions [field, operator, value or list of values] joined by logic operator elements, read
 * from left to right.
 */
public class ExpressionUtil {
	// expression type codes
	private static final int REFERENCE = 32769;
	private static final int CONSTANT = 32770;
	private static final int FORMULA = 32772;
	private static final int PARAMETER = 32776;
	private static final int LIST = 32784;
	/**
	 * A constant flagged as a special field gets this type in the element list; operand turns it
	 * back into a constant with the special flag set.
	 */
	private static final int SPECIAL = -6;
	private static final int BINARY_LOGIC = 1314817;
	private static final int MULTI_LOGIC = 3149825;
	private static final int BINARY_CONDITION = 1314818;
	private static final int SINGLE_CONDITION = 1183746;
	private static final int TRIPLE_CONDITION = 1576962;

	// logic operator codes: and, or
	private static final int AND = -2125463550;
	private static final int OR = -2125463548;

	// operators of three-operand conditions: between, not between
	private static final int BETWEEN = 1093664769;
	private static final int NOT_BETWEEN = 1093664770;

	/**
	 * getFilterExpression uses this to tell whether the element after an operator is the
	 * condition's value or the join to the next condition.
	 */
	private static boolean isLogicOp(int type) {
		return type == AND || type == OR;
	}

	/**
	 * The elements of a filter expression.
	 */
	public static List getIExpressionList(IExpression exp) throws ExpParserException {
		Vector list = new Vector();
		addElements(exp, list);
		return list;
	}

	/**
	 * Appends in reading order, recursing into logic operands; for example (A = 1) AND (B with a
	 * one-operand operator) gives A, =, 1, AND, B, operator.
	 */
	private static void addElements(IExpression exp, Vector list) throws ExpParserException {
		int type = exp.expressionType();
		switch (type) {
		case BINARY_LOGIC: {
			IBinaryLogicExpression e = (IBinaryLogicExpression) exp;
			addElements(e.getExpression1(), list);
			// An operator element carries its operator code as its type and has no text.
			list.add(ElementFactory.createElement(op((ILogicExpression) exp)));
			addElements(e.getExpression2(), list);
			break;
		}
		// n operands get n - 1 copies of the same operator element between them, so three operands
		// read e1 OR e2 OR e3.
		case MULTI_LOGIC: {
			IExpression[] exps = ((IMultiLogicExpression) exp).getExpressions();
			int op = op((ILogicExpression) exp);
			for (int i = 0; i < exps.length; i++) {
				if (i > 0)
					list.add(ElementFactory.createElement(op));
				addElements(exps[i], list);
			}
			break;
		}
		// No value element follows; getFilterExpression recognises this when the next element is
		// AND, OR or the end of the list.
		case SINGLE_CONDITION: {
			list.add(variable(((ISingleConditionExpression) exp).getExpression()));
			list.add(ElementFactory.createElement(op((IConditionExpression) exp)));
			break;
		}
		case BINARY_CONDITION: {
			IBinaryConditionExpression e = (IBinaryConditionExpression) exp;
			list.add(variable(e.getExpression1()));
			list.add(ElementFactory.createElement(op((IConditionExpression) exp)));
			list.add(variable(e.getExpression2()));
			break;
		}
		// Both bounds go into one LIST element so the condition still reads as field, operator,
		// value; condition turns a two-child LIST back into a range only for BETWEEN and
		// NOT_BETWEEN.
		case TRIPLE_CONDITION: {
			ITripleConditionExpression e = (ITripleConditionExpression) exp;
			list.add(variable(e.getExpression1()));
			list.add(ElementFactory.createElement(op((IConditionExpression) exp)));
			Element values = ElementFactory.createElement(LIST);
			Vector children = new Vector();
			children.add(variable(e.getExpression2()));
			children.add(variable(e.getExpression3()));
			values.setChildren(children);
			list.add(values);
			break;
		}
		// Any other expression type stops the whole conversion, and the caller gets no list.
		default:
			throw new ExpParserException("Unsupported filter expression type " + type);
		}
	}

	/**
	 * A condition without an operator yields -1 as the element type.
	 */
	private static int op(IConditionExpression exp) {
		IOperator op = exp.getOperator();
		return op == null ? -1 : op.operatorType();
	}

	private static int op(ILogicExpression exp) {
		IOperator op = exp.getOperator();
		return op == null ? -1 : op.operatorType();
	}

	/**
	 * A value list becomes a LIST element with one child per entry; constants keep their value
	 * text, while references, formulas and parameters keep their name.
	 */
	private static Element variable(IExpression exp) throws ExpParserException {
		int type = exp.expressionType();
		if (type == LIST) {
			IVariableList l = (IVariableList) exp;
			Vector children = new Vector();
			for (int i = 0; i < l.size(); i++)
				children.add(variable(l.getVariableExp(i)));
			Element e = ElementFactory.createElement(LIST);
			e.setChildren(children);
			return e;
		}
		if (type == CONSTANT) {
			IConstant c = (IConstant) exp;
			return ElementFactory.createElement(c.isSpecialField() ? SPECIAL : CONSTANT, c.getValue());
		}
		if (type == REFERENCE || type == FORMULA || type == PARAMETER)
			return ElementFactory.createElement(type, ((IVariableExpression) exp).getName());
		throw new ExpParserException("Unsupported filter operand type " + type);
	}

	/**
	 * The filter expression of a list of elements; mapping tells that field names are mapping
	 * names. The factory must also make operators.
	 */
	public static IExpression getFilterExpression(List elements, IExpressionFactory factory, boolean mapping)
			throws ExpParserException, ConditionException {
		// The factory must also implement IOperatorFactory, or this cast throws
		// ClassCastException.
		IOperatorFactory ops = (IOperatorFactory) factory;
		IExpression result = null;
		int pendingLogic = -1;
		int i = 0;
		// Each pass consumes a field, an operator, an optional value and an optional join
		// operator.
		while (i < elements.size()) {
			Element field = (Element) elements.get(i++);
			if (i >= elements.size())
				throw new ExpParserException("A condition has no operator: " + field);
			Element opElement = (Element) elements.get(i++);
			int op = opElement.getType();
			Element value = null;
			// For [A, =, 1, OR, B, op] the first pass takes A, = and 1, then OR; the second takes
			// B and op with no value.
			if (i < elements.size() && !isLogicOp(((Element) elements.get(i)).getType()))
				value = (Element) elements.get(i++);
			IExpression cond = condition(factory, ops, field, op, value);
			if (result == null) {
				result = cond;
			} else {
				// The join read on the previous pass combines everything built so far with the new
				// condition.
				result = factory.createBinaryLogicExp(ops.createBinaryLogicOp(pendingLogic), result, cond);
			}
			pendingLogic = -1;
			if (i < elements.size()) {
				// Whatever element follows a complete condition is taken as its join operator.
				pendingLogic = ((Element) elements.get(i++)).getType();
				// A join with nothing after it cannot be folded, so the list is rejected.
				if (i >= elements.size())
					throw new ExpParserException("A logic operator ends the filter.");
			}
		}
		return result;
	}

	private static IExpression condition(IExpressionFactory factory, IOperatorFactory ops, Element field, int op,
			Element value) throws ExpParserException, ConditionException {
		IVariableExpression left = operand(factory, field);
		if (value == null)
			return factory.createSingleConditionExp(ops.createSingleConsitionOp(op), left);
		// A LIST with any other operator becomes a two-operand condition whose right side is the
		// whole value list.
		if (value.getType() == LIST && (op == BETWEEN || op == NOT_BETWEEN)) {
			List bounds = value.getChildren();
			// Exactly two children are needed, one per bound.
			if (bounds.size() != 2)
				throw new ExpParserException("A range needs two values.");
			return factory.createTripleConditionExp(ops.createTripleConditionOp(op), left,
					operand(factory, (Element) bounds.get(0)), operand(factory, (Element) bounds.get(1)));
		}
		return factory.createBinaryConditionExp(ops.createBinaryConditionOp(op), left, operand(factory, value));
	}

	private static IVariableExpression operand(IExpressionFactory factory, Element e)
			throws ExpParserException, ConditionException {
		String text = e.getTextValue();
		switch (e.getType()) {
		case REFERENCE:
			return factory.createReference(text);
		case FORMULA:
			return factory.createFormula(text);
		case CONSTANT:
			return factory.createConstant(text);
		case SPECIAL:
			return factory.createConstant(text, true);
		case PARAMETER:
			return factory.createParameter(text, false);
		// Only constants, special constants and parameters may be entries; a nested list or a
		// reference stops the conversion.
		case LIST: {
			IVariableList list = factory.createVariableList(null);
			List children = e.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Element c = (Element) children.get(i);
				IVariableExpression v = operand(factory, c);
				if (c.getType() == PARAMETER)
					list.addParameter((jet.dataengine.api.expression.variable.IParameter) v);
				else if (c.getType() == CONSTANT || c.getType() == SPECIAL)
					list.addConstant((IConstant) v);
				else
					throw new ExpParserException("A value list holds only values and parameters.");
			}
			return list;
		}
		default:
			throw new ExpParserException("Unsupported filter operand type " + e.getType());
		}
	}

	/**
	 * The constants a user typed: values separated by commas; a value in double quotes may hold
	 * commas, and "" stands for one quote inside it.
	 */
	public static List parseStringValue(String input) throws ExpParserException {
		// A null input gives an empty list.
		Vector list = new Vector();
		if (input == null)
			return list;
		StringBuffer sb = new StringBuffer();
		boolean quoted = false;
		boolean wasQuoted = false;
		// For the input a , "x, ""y""" this yields two constants: a and x, "y".
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (quoted) {
				if (c == '"') {
					if (i + 1 < input.length() && input.charAt(i + 1) == '"') {
						sb.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					sb.append(c);
				}
			} else if (c == '"') {
				// Blank text before an opening quote is dropped; other text is kept and the quoted
				// part is appended to it, so ab"c" gives abc.
				if (sb.toString().trim().length() == 0)
					sb.setLength(0);
				quoted = true;
				wasQuoted = true;
			} else if (c == ',') {
				// Quoted values keep their spaces; unquoted ones are trimmed.
				list.add(ElementFactory.createElement(CONSTANT, wasQuoted ? sb.toString() : sb.toString().trim()));
				sb.setLength(0);
				wasQuoted = false;
			} else if (!wasQuoted) {
				sb.append(c);
			} else if (!Character.isWhitespace(c)) {
				throw new ExpParserException("Text after a closing quote: " + input);
			}
		}
		if (quoted)
			throw new ExpParserException("A quote is not closed: " + input);
		// The last value has no trailing comma, so it is added here.
		list.add(ElementFactory.createElement(CONSTANT, wasQuoted ? sb.toString() : sb.toString().trim()));
		return list;
	}

	/**
	 * The values as the user reads and types them: separated by ", ", text constants in double
	 * quotes unless numeric is 1, parameters as @name.
	 */
	public static String getStringValue(Vector elements, int numeric) {
		// CONSTANT say "hi" and PARAMETER p with numeric 0 give "say ""hi""", @p; other element
		// types print their text as it stands.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			if (i > 0)
				sb.append(", ");
			// An element without text prints as nothing between its separators.
			String text = e.getTextValue() == null ? "" : e.getTextValue();
			if (e.getType() == PARAMETER)
				sb.append('@').append(text);
			else if (e.getType() == CONSTANT && numeric != 1)
				sb.append('"').append(text.replace("\"", "\"\"")).append('"');
			else
				sb.append(text);
		}
		return sb.toString();
	}
}
