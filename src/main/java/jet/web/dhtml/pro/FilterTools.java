/*
 * Static helpers for a filter screen. One group decides from expression type codes whether a
 * filter tree fits the basic or the normal mode. Another translates compare and logic operator
 * codes between two numbering schemes through lookup tables. The rest list allowed operators per
 * SQL data type and build key maps, alert results, trace output and unique ids.
 */
package jet.web.dhtml.pro;

import com.mirevo.util.JDLog;
import com.mirevo.web.util.Tools;

import java.util.Hashtable;
import java.util.Map;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.web.dhtml.DataTools;

public final class FilterTools {

	/**
	 * Private constructor; only the static members are meant to be used.
	 */
	private FilterTools() {
	}

	/**
	 * A null or non-tuple expression counts as basic. Three listed leaf type codes are basic.
	 * Multi- and binary-logic expressions depend on their operands. Any other type logs an error
	 * when level 2 is enabled and throws JDException.
	 */
	public static final int evaluate_filter_ui_mode(IExpression exp) throws ConditionException, Exception {
		if (exp == null)
			return FILTER_UI_MODE_BASIC;
		if (! (exp instanceof ITupleExpression))
			return FILTER_UI_MODE_BASIC;
		ITupleExpression t_TupleExpressionObject = (ITupleExpression) exp;
		final int t_expressiontype = t_TupleExpressionObject.expressionType();
		switch (t_expressiontype) {
		// multi logic: depends on every sub expression
		case 3149825: return FilterTools.evaluateMultiLogic ((IMultiLogicExpression) t_TupleExpressionObject) ;
		// basic mode
		case 1576962 :
		case 1183746 :
		case 1314818 : return FILTER_UI_MODE_BASIC ;
		// binary logic: depends on both operands
		case 1314817 :
			return FilterTools.evaluateBinaryLogic ((IBinaryLogicExpression) t_TupleExpressionObject) ;
		default:
			if (JDLog.isError (2)) {
				JDLog.error (2, 2910282);
			}
			throw new JDException(910043); // unknow
		}
	}

	/**
	 * Return values of the mode evaluators: normal is 0, basic is 1.
	 */
	public static final int FILTER_UI_MODE_NORMAL = 0;
	public static final int FILTER_UI_MODE_BASIC = 1;

	// multi logic is basic only when every sub expression is a basic one
	private final static int evaluateMultiLogic (IMultiLogicExpression tMultiLogicExpression) throws ConditionException, Exception {
		IExpression [] tExpressions = tMultiLogicExpression.getExpressions();
		IExpression texp = tExpressions[1] ;
		if (texp.expressionType() == 1183745) return FILTER_UI_MODE_NORMAL;
		for (int i = 0 ; i < tExpressions.length ; i++) {
			final int t_expressiontype = tExpressions[i].expressionType() ;
			switch (t_expressiontype) {
			// basic mode
			case 1576962 :
			case 1183746 :
			case 1314818 : continue ;
			// normal mode
			default: return FILTER_UI_MODE_NORMAL;
			}
		}
		return FILTER_UI_MODE_BASIC ;
	}


	/**
	 * Looks only one level deep: both operands must carry a basic code, so a nested logic operand
	 * makes the whole expression normal.
	 */
	private final static int evaluateBinaryLogic (IBinaryLogicExpression tBinaryLogicExpressionObject) throws Exception
	{
		final IExpression t_expression1 = tBinaryLogicExpressionObject.getExpression1();
		final IExpression t_expression2 = tBinaryLogicExpressionObject.getExpression2();

		final int t_type1 = t_expression1.expressionType();
		final int t_type2 = t_expression2.expressionType();
		switch (t_type1) {
		case 1576962 :
		case 1183746 :
		case 1314818 : break ;
		default : return FILTER_UI_MODE_NORMAL ; // else it maybe normal filter
		}
		switch (t_type2) {
		case 1576962 :
		case 1183746 :
		case 1314818 : break ;
		default : return FILTER_UI_MODE_NORMAL ; // else it maybe normal filter
		}
		return FILTER_UI_MODE_BASIC ;
	}

	/**
	 * True only for the nine listed type ids; every other id gives false.
	 */
	public static final boolean getIsNumberType (final int _typeid) {
		switch (_typeid) {
			case -6 :
			case 5 :
			case 4 :
			case -5 :
			case 6 :
			case 7 :
			case 8 :
			case 3 :
			case 2 : return true;
			default: return false;
		}
	}

	/**
	 * Value-type names paired with numeric codes stored as strings; getIEtypeByValueType parses
	 * the code.
	 */
	public static final String [][] ValueTypeMapIE =
	{
		new String []{"constant", "32770"},
		new String []{"parameter", "32776"},
		new String []{"special", "-6"},
		new String []{"cubeelement", "32769"}
	};

	/**
	 * For example, "parameter" gives 32776. An unknown name or null gives -1, because equals(null)
	 * is false.
	 */
	public static final int getIEtypeByValueType (final String valueType)
	{
		for (int i = 0; i < ValueTypeMapIE.length; i++)
		{
			if (ValueTypeMapIE[i][0].equals (valueType))
				return Integer.parseInt (ValueTypeMapIE[i][1]);
		}
		return -1;
    }

	/**
	 * Each row pairs a code in column 0 with a code in column 1. The column-1 codes 4 to 17 are
	 * the same ones getFilterOperates lists.
	 */
	public static int[][] mapCompareOP =
	{
		new int []{556793872, 4},
		new int []{556793888, 9},
		new int []{556793920, 5},
		new int []{556793984, 6},
		new int []{556794112, 7},
		new int []{556794368, 8},

		new int []{556793860, 12},
		new int []{556793864, 13},
		new int []{1093664769, 14},
		new int []{1093664770, 15},
		new int []{556793857, 10},
		new int []{556793858, 11},
		new int []{288358401, 16},
		new int []{288358402, 17}
	};
	/**
	 * Column-0 values repeat: rows 0 and 2 share one code, and rows 1 and 3 share another. A
	 * forward lookup therefore yields only 0 or 1, while 2 and 3 map back to the same codes as 0
	 * and 1.
	 */
	public static int [][] mapLogicOP =
	{
		new int []{-2125463550, 0},
		new int []{-2125463548, 1},
		new int []{-2125463550, 2},
		new int []{-2125463548, 3}
	};

	/**
	 * Returns column pos2 of the first row whose column pos1 equals value, or -1 if there is none.
	 * No table entry is -1, so -1 always means not found.
	 */
	private static int findMapped (final int value , final int pos1 , final int pos2 , final int [] [] map) {
		for (int i = 0; i < map.length; i++) {
			if (map[i] [pos1] == value)
				return map[i] [pos2] ;
		}
		return -1;
	}

	public static int getUICompareOP (final int op) {
		return findMapped (op, 0, 1, FilterTools.mapCompareOP) ;
    }

	public static int getIECompareOP (final int op)	{
		return findMapped (op, 1, 0, FilterTools.mapCompareOP) ;
	}

	public static int getUILogicOP (final int op)
	{
		return findMapped (op, 0, 1, FilterTools.mapLogicOP) ;
	}

	public static int getIELogicOP (final int op)
	{
		return findMapped (op, 1, 0, FilterTools.mapLogicOP) ;
	}

	/**
	 * True only when op appears in column 0 of mapCompareOP.
	 */
	public static boolean isCompareOP (final int op)
	{
		 return getUICompareOP (op) != -1 ;
	}

	public static boolean isLogicOP (final int op)
	{
		return getUILogicOP (op) == -1 ? false : true ;
	}

	/**
	 * The message is stored under the exact key "messsage" and the page path under "targeturi";
	 * readers must use those keys.
	 */
	public static final Hashtable scene_alert (final String message)
	{
		Hashtable result = new Hashtable();
		result.put ("messsage", message);
		result.put ("targeturi", "scene/widget/alert.jsp");
		return result;
	}

	/**
	 * Codes 0 to 3 match column 1 of mapLogicOP. The padded spaces allow direct joining between
	 * operands, and any other code gives null.
	 */
	public static final String getLogicOpDisplayStr (final int i_i_op)
	{
		switch (i_i_op) {
		case 0 : return " AND ";
		case 1 : return " OR " ;
		case 2 : return " AND NOT " ;
		case 3 : return " OR NOT " ;
		default: return null;
		}
	}

	/**
	 * The string check wins when both tests are true. String types get like and not like, boolean
	 * types get only equality and null tests, and all other types get the full list except like.
	 * Labels are HTML-escaped for direct output.
	 */
	public static final String [][] getFilterOperates (final int i_i_datatype) {
		final boolean t_isstringtype = DataTools.isStringSQLType (i_i_datatype);
		final boolean t_test = DataTools .isBooleanSQLType (i_i_datatype);
		if (t_isstringtype)
			return new String [][] {
				new String [] {"4","="},
				new String [] {"5","&gt;"},
				new String [] {"6","&gt;="},
				new String [] {"7","&lt;"},
				new String [] {"8","&lt;="},
				new String [] {"9","!="},
				new String [] {"10","in"},
				new String [] {"11","not in"},
				new String [] {"12","like"},
				new String [] {"13","not like"},
				new String [] {"14","between"},
				new String [] {"15","not between"},
				new String [] {"16","is null"},
				new String [] {"17","is not null"}
		};
		if (t_test)
			return new String [][] {
				new String [] {"4","="},
				new String [] {"9","!="},
				new String [] {"16","is null"},
				new String [] {"17","is not null"}
			};
		return new String [][] {
					new String [] {"4","="},
					new String [] {"5","&gt;"},
					new String [] {"6","&gt;="},
					new String [] {"7","&lt;"},
					new String [] {"8","&lt;="},
					new String [] {"9","!="},
					new String [] {"10","in"},
					new String [] {"11","not in"},
					new String [] {"14","between"},
					new String [] {"15","not between"},
					new String [] {"16","is null"},
					new String [] {"17","is not null"}
		};
	}

	/**
	 * Pairs consecutive elements as key and value, so {"a",1,"b",2} gives {a=1,b=2}. A trailing
	 * odd element is dropped. A null key is skipped, which shifts the pairing. A null value throws
	 * NullPointerException in Hashtable.put.
	 */
	public static Map buildMap (final Object [] key_value_array)
	{
		final Map map = new Hashtable() ;
		Object _obj = null ;
		for (final Object element : key_value_array)
		{
			if (_obj != null)
			{
				map.put (_obj, element);
				_obj = null ;
				continue ;
			}
			_obj = element ;
		}
		return map ;
	}

	/**
	 * Writes only when trace level 5 is enabled.
	 */
	public static final void trace (final String src)
	{
		if (JDLog.isTrace (5))
			JDLog.trace (5, src);
	}

	public static final String createUID ()
	{
		return Tools.getUniqueID().toString() ;
	}
}
