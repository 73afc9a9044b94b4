/*
 * Converts between the data engine's expression objects and the flat string arrays used by the
 * DHTML layer. An expression is handled as a chain of set expressions (sort, top N), each wrapping
 * the next, that ends in a tuple condition. flatten breaks that chain into a list, outermost
 * first; the replace methods swap, add or drop one member of the list; linkAll wires the list back
 * into a chain. setConditions builds an AND/OR tree from parallel arrays and puts it in place of
 * the tuple, and setSortConditions does the same for the sort. toSortConditions, describeCondition
 * and collectConditions go the other way, turning parts of an expression back into strings. All
 * members are static, so calls share no state beyond the two marker strings.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class DExpression
{
   /**
    * Marker for a formula reference: createCondition compares each formulas entry with it
    * case-sensitively, and describeCondition reports it when the reference is an IFormula.
    */
   public static String Formula = "formula";
   /**
    * Marker reported by describeCondition for any reference that is not an IFormula;
    * createCondition treats every value other than Formula the same way.
    */
   public static String DbFiled = "dbfiled";
   
   /**
    * Wires a flat list, outermost first, into one chain by setting each set expression's inner
    * expression to the next element. For example, [sort, topN, tuple] gives sort wrapping topN
    * wrapping tuple, and the sort is returned. An empty list returns null.
    */
   private static IExpression linkAll( Vector expList ) throws JDException, ConditionException
   {
      IExpression first = null;
      IExpression last = null;
      
      for( int i = 0; i < expList.size( ); i++ )
      {
         IExpression exp = (IExpression) expList.get( i );
         
         if( i == 0 )
         {	
            // first item
            first = exp;
            last = first;
            // A lone set expression must not keep an old inner expression, so its inner expression
            // is cleared.
            if( expList.size( ) == 1 && isSetType( exp ) )
               ( (ISetExpression) exp ).setExpression( null );
         }
         else
         {
            // add exp right after last one
            if( !isSetType( last ) )
            {
                // Only a set expression can wrap another, so a tuple or other non-set element
                // anywhere but last makes the list invalid.
                if ( JDLog.isError( 2 ) )
                    JDLog.error( 2, 2910282 );
				throw new JDException( 910043 );
			}
			
            if( isSetType( exp ) )
            {
               // When a set expression ends the list, its inner expression is cleared so that it
               // does not keep pointing into the old chain.
               if( i == expList.size( ) - 1 )
               {	
               	// last element
               	( (ISetExpression) exp ).setExpression( null );
               }
            	
            	((ISetExpression) last).setExpression( exp );
            }
            else if( isTupleType( exp ) ) 
            {
            	((ISetExpression) last).setExpression( exp );
            }
            
            // The next element is hooked onto this one, so it becomes the new wrapper.
            last = exp;
         }
      }
      
      return first;
   }
	
   /**
    * Joins the first two conditions under one logic operator; the result is the starting node of
    * the tree built by buildCondition.
    */
   private static IBinaryLogicExpression combineTwo( IConditionExpression e1,
														IConditionExpression e2,
														String logicClause )
														throws ConditionException, 
														JDException
	{
		IBinaryLogicOperator op = toLogicOperator( logicClause);
		return ExpressionFactoryCreator.getIExpressionFactory( )
									   .createBinaryLogicExp( op, e1, e2 );
	}
	
   /**
    * Wraps the tree built so far as the left operand, so that later conditions give a left-deep
    * tree, such as ((A and B) or C).
    */
   private static IBinaryLogicExpression combineNext( IBinaryLogicExpression exp,
														IConditionExpression e2,
														String logicClause )
														throws ConditionException, 
														JDException
	{
		IBinaryLogicOperator op = toLogicOperator( logicClause);
		return ExpressionFactoryCreator.getIExpressionFactory( )
									   .createBinaryLogicExp( op, exp, e2 );
	}
	
	/**
	 * Maps a logic word to its operator type, ignoring case. The END word raises no error and
	 * leaves the type at -1 for the factory; any other unknown word is logged and throws.
	 */
	private static IBinaryLogicOperator toLogicOperator( String logicClause) 
														throws ConditionException, 
														JDException
	{
		int type = -1;
		IOperatorFactory opF = ExpressionFactoryCreator.getIOperatorFactory( );

		if( logicClause.equalsIgnoreCase(DHTMLConstant.AND) )
			type = -2125463550;
		else if( logicClause.equalsIgnoreCase(DHTMLConstant.OR) )
			type = -2125463548;
		else if( !logicClause.equalsIgnoreCase(DHTMLConstant.END) )
		{
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910278 );
			throw new JDException( 910045 );
		}

		return opF.createBinaryLogicOp( type );
	}


  /**
   * Creates one condition from a reference, its value(s) and an operator name.
   */
    private static IConditionExpression createCondition( String ref,
                                                         Object value,
                                                         String operator,
                                                         String formula )
                                                         throws
                                                         ConditionException,
                                                         JDException
	{
		// Builds the reference, the constant or constant list, and the operator type, and then
		// picks the condition shape (single, binary or triple) from the operator type.
		IExpressionFactory exF = ExpressionFactoryCreator.getIExpressionFactory( );
		IOperatorFactory opF = ExpressionFactoryCreator.getIOperatorFactory( );
		
		// variable reference
		IVariableExpression refExp = null;
		// The match is exact and case-sensitive, so only the Formula marker yields a formula;
		// anything else becomes a plain reference.
		if(formula.equals(Formula))
		      refExp = exF.createFormula( ref );
		else
			 refExp = exF.createReference( ref );
		
		// variable array or constant
		IConstant constant = null;
		IVariableList varList = null;
		Object exp = null;
		// Each array item becomes one constant in an unnamed variable list, which is used by IN,
		// NOT IN, BETWEEN and NOT BETWEEN.
		if( value instanceof Object[])
		{
      	 varList = exF.createVariableList( "" );
         String[] arrValue = (String[])value;
			for( int i = 0; i < arrValue.length; i++ )
			{
				constant = exF.createConstant( arrValue[i] );
				varList.addConstant( constant );
			}	
		}
		else if( value instanceof String )
		{
			// A single string becomes one constant. Any other value type leaves both the constant
			// and the list null.
			constant = exF.createConstant( (String) value );
		}
		
		// operator
		int opType = -1;
		
		// Operator names are matched ignoring case against the DHTMLConstant words;
		// describeCondition maps the same type numbers back to these words.
		if( operator.equalsIgnoreCase(DHTMLConstant.EQUALS ) )
			opType = 556793872;
		else if( operator.equalsIgnoreCase(DHTMLConstant.MORE_THAN ) )
			opType = 556793920;
		else if( operator.equalsIgnoreCase(DHTMLConstant.MORE_THAN_EQUALS ) )
			opType = 556793984;
		else if( operator.equalsIgnoreCase(DHTMLConstant.LESS_THAN ) )
			opType = 556794112;
		else if( operator.equalsIgnoreCase (DHTMLConstant.LESS_THAN_EQUALS ) )
			opType = 556794368;
		else if( operator.equalsIgnoreCase(DHTMLConstant.NOT_EQUALS ) )
			opType = 556793888;
		else if( operator.equalsIgnoreCase(DHTMLConstant.LIKE ) )
			opType = 556793860;	
		else if( operator.equalsIgnoreCase(DHTMLConstant.NOT_LIKE ) )
			opType = 556793864;
		else if( operator.equalsIgnoreCase(DHTMLConstant.IN ) )
			opType = 556793857;	
		else if( operator.equalsIgnoreCase(DHTMLConstant.NOT_IN ) )
			opType = 556793858;
		else if( operator.equalsIgnoreCase(DHTMLConstant.BETWEEN ) )
			opType = 1093664769;	
		else if( operator.equalsIgnoreCase(DHTMLConstant.NOT_BETWEEN ) )
			opType = 1093664770;
		else if( operator.equalsIgnoreCase(DHTMLConstant.IS_NULL ) )
			opType = 288358401;
		else if( operator.equalsIgnoreCase(DHTMLConstant.IS_NOT_NULL ) )
			opType = 288358402;
		else
		{
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910279 );
			throw new JDException( 910048 );
		}
		
			// create the condition
		switch( opType )
		{
			// Null checks take only the reference as their operand, so any value passed in is
			// ignored.
			case 288358401:			// is null
			case 288358402:			// is not null
				exp = exF.createSingleConditionExp( opF.createSingleConsitionOp( opType ), refExp );
				break;				
				
			// BETWEEN takes its bounds from the first two list items, so the value must be an
			// array holding at least two strings.
			case 1093664769:			// between
			case 1093664770:			// not between
				exp = exF.createTripleConditionExp( opF.createTripleConditionOp( opType ),
													refExp,
													varList.getVariableExp( 0 ),
													varList.getVariableExp( 1 ) );
				break;
			default:
				IBinaryConditionOperator op = opF.createBinaryConditionOp( opType );
				
				// IN and NOT IN take either the whole list or a single string constant; if neither
				// was built, no condition is made and null is returned.
				if( opType == 556793857 || 	// in
					opType == 556793858 )		// not in
				{
					if( varList != null )
						exp = exF.createBinaryConditionExp( op, refExp, varList );
					else if( constant != null )
						exp = exF.createBinaryConditionExp( op, 
															refExp, 
															constant );
				}
				else
				{
					// Every other comparison takes a single string value as its right operand.
					exp = exF.createBinaryConditionExp( op, refExp, constant );
				}
				
				break;
		}

		return (IConditionExpression) exp;
	}

    /**
     * Turns parallel arrays into one condition tree, where logics[i] joins condition i to
     * condition i+1. For example, refs a,b,c with logics AND,OR,END give OR(AND(a,b),c). A single
     * ref returns its plain condition, and an empty refs array returns null.
     */
    private static ITupleExpression buildCondition( String[] refs,
	 											  String[] ops,
												  Object[] values,
												  String[] logics,
												  String[] formulas)
												  throws
												  ConditionException, 
												  JDException
	{
		ITupleExpression clause = null;
		
		// If refs, ops, values or logics is null, the result is null, which makes setConditions
		// drop the condition. The loop length comes from refs, so the other arrays must be at
		// least that long.
		if( refs != null &&
			ops != null &&
			values != null &&
			logics != null)
		{
			IBinaryLogicExpression parent = null;
			IConditionExpression child = null;
			IConditionExpression left = null;
			
			String prevLogic = null;
			
			for( int i = 0; i < refs.length; i++ )
			{
				child = createCondition( refs[i], values[i], ops[i], formulas[i] );

				if( i == 0 )
					left = child;
				else if( i == 1 )			
				{
					parent = combineTwo( left, child, prevLogic );
					left = null;
				}
				else
				{
					parent = combineNext( parent, child, prevLogic );
				}
	
				// The logic word is kept for the next pass, so the last entry of logics is never
				// read.
				prevLogic = logics[i];
			}
			
			// left stays set only when a single condition was built; otherwise the tree in parent
			// is returned.
			if( left != null )
				clause = left;
			else
				clause = parent;
		}
		
		return clause;
	}
	
	/**
	 * Builds one sort expression whose collector holds one entry per reference, in array order. If
	 * either array is null, the result is null, and replaceSortWith then removes any existing
	 * sort.
	 */
	private static ISortExpression createSortExpression( String[] refs, String[] sortTypes) throws ConditionException
	{
		IExpressionFactory exF = ExpressionFactoryCreator.getIExpressionFactory( );
		IOperatorFactory opF = ExpressionFactoryCreator.getIOperatorFactory( );
		ISortExpression sortExp = null;
		
		// for sort
		IOperatorInforFactory infoFac = ExpressionFactoryCreator.getIOperatorInforFactory( );
		ISortInformationCollector infoCollector = infoFac.createSortInfoCollector( );
		ISortInformation sortClause = null;
		
		if (refs != null && sortTypes != null)
		{

			for( int i = 0; i < refs.length; i++ )
			{
				sortClause = infoFac.createSortInfo( );
				sortClause.setReference( exF.createReference( refs[i] ) );
				// Sort type 1 is used only for the ascending word (ignoring case); any other word
				// gives 2. toSortConditions reads 1 and 2 back as ascending and descending.
				sortClause.setSortType(sortTypes[i].equalsIgnoreCase(DHTMLConstant.ASCENDING) ? 1 : 2);
				infoCollector.addSortInformation( sortClause );
			}
			
			sortExp = exF.createSortExp( opF.createSortOp( infoCollector ) );
		}
		
		return sortExp;
	}
	
	/**
	 * Wraps the given type and count in top N information, then in an operator, then in an
	 * expression.
	 */
	private static ITopNExpression createTopN(int type, double num) throws ConditionException
	{
		IExpressionFactory exF = ExpressionFactoryCreator.getIExpressionFactory( );
		IOperatorFactory opF = ExpressionFactoryCreator.getIOperatorFactory( );
		IOperatorInforFactory infoFac = ExpressionFactoryCreator.getIOperatorInforFactory( );
		
		return exF.createTopNExp( opF.createTopNOp( infoFac.createTopNInfo( type, num) ) );
	}
	
    /**
     * Reverses createCondition for one condition. It returns a Vector of five items: the reference
     * kind (Formula or DbFiled), the reference name, the operator word, the value, and an empty
     * string.
     */
    private static Vector describeCondition( IConditionExpression expr) throws JDException, ConditionException{
		String ref = null;	// reference
		String refType = null;	//reference type : dbfile or formula
		String operator = null;
		Object value = null;

		// The operator type decides both the operator word and which operands are read below.
		int opType = expr.getOperator( ).operatorType( );
		
		//operator
		switch(opType){
		case 288358401 :
								operator = DHTMLConstant.IS_NULL; 
								break;
		case 288358402 :
							operator = DHTMLConstant.IS_NOT_NULL; 
							break;
		case 556793857:
							operator = DHTMLConstant.IN; 
							break;	
		case 556793858:
							operator = DHTMLConstant.NOT_IN; 
							break;	
		case 556793860:
							operator = DHTMLConstant.LIKE; 
							break;	
		case 556793864:
							operator = DHTMLConstant.NOT_LIKE; 
							break;	
		case 556793872:
							operator = DHTMLConstant.EQUALS; 
							break;	
		case 556793920:
							operator = DHTMLConstant.MORE_THAN; 
							break;	
		case 556793984:
							operator = DHTMLConstant.MORE_THAN_EQUALS; 
							break;	
		case 556794112:
							operator = DHTMLConstant.LESS_THAN; 
							break;
		case 556794368:
							operator = DHTMLConstant.LESS_THAN_EQUALS; 
							break;
		case 556793888:
							operator = DHTMLConstant.NOT_EQUALS; 
							break;	
		case 1093664769:
							operator = DHTMLConstant.BETWEEN; 
							break;
		case 1093664770:
							operator = DHTMLConstant.NOT_BETWEEN; 
							break;		
		default:
			if ( JDLog.isError( 3 ) )
				JDLog.error( 3, 2910279 );
			new JDException( 910048 );
			break;
		}
		
		//reference and value
		IVariableExpression refExp;
		IExpression exp1 = null;	// first operand
		IExpression exp2 = null;	// second operand
		IExpression exp3 = null;    // third operand
		// Operand layout follows the operator: null checks hold one operand, BETWEEN forms hold
		// three, and the rest hold two.
		if(opType != 288358401 &&	// unary
				 opType != 288358402)
		{
			if(opType == 1093664769 || opType == 1093664770)
			{
				exp1 = ((ITripleConditionExpression) expr).getExpression1( );
				exp2 = ((ITripleConditionExpression) expr).getExpression2( );
				exp3 = ((ITripleConditionExpression) expr).getExpression3( );
				
				// In the triple form only type 32769 is accepted as the first operand, while the
				// binary form below also accepts 32772.
				if( exp1.expressionType( ) == 32769 )	// reference
				{
					refExp = (IVariableExpression) exp1;
					ref = refExp.getName( );
						
					if(refExp instanceof IFormula)
						refType = Formula;
					else
						refType = DbFiled;
					
				// Both bounds must be constants; their values are returned as a two-item Vector,
				// lower bound first.
				if( exp2.expressionType( ) == 32770 && exp3.expressionType( ) == 32770)	// Constant
					{
						Vector tmp = new Vector( );
						tmp.add( ((IConstant) exp2).getValue( ) );
						tmp.add( ((IConstant) exp3).getValue( ) );
						
						value = tmp;
					}
					
					else
					{
						if(JDLog.isError(2))
							JDLog.error(2,2910281);	
						throw new JDException(910047);
					}	

				}
				else		// expression 1 must be reference
				{
					if(JDLog.isError(2))
						JDLog.error(2,2910280);
					
					throw new JDException(910046);
				}
			}
			else
			{		
 				// The binary form is read for every operator that is not a null check or BETWEEN
 				// form.
 				exp1 = ((IBinaryConditionExpression) expr).getExpression1( );
				exp2 = ((IBinaryConditionExpression) expr).getExpression2( );
				
				// the first expression must be the reference
				if( exp1.expressionType( ) == 32769 || 
						exp1.expressionType( ) == 32772 )	// formula or base field
				{
					refExp = (IVariableExpression) exp1;
					ref = refExp.getName( );
						
					if(refExp instanceof IFormula)
						refType = Formula;
					else
						refType = DbFiled;
					
					if(opType == 556793857 ||
					 		opType == 556793858)	// in not in
					{
						// A list is turned into a Vector of constant values, and any non-constant
						// item in it fails the whole call.
						if(exp2.expressionType( ) == 32784) // list that contains all constant
						{
							IVariableList tmp = (IVariableList) exp2;
							Vector values = new Vector( );
							for(int i = 0; i < tmp.size( ); i++)
							{
								IVariableExpression elem = tmp.getVariableExp( i );
								if(elem.expressionType( ) == 32770)
									values.add( ((IConstant) elem).getValue( ) );
								else
								{
									if(JDLog.isError(2))
										JDLog.error(2,2910281);
								
									throw new JDException(910047);
								}
							}
							
							value = values;
						}
						else if( exp2.expressionType( ) == 32770 )	// single constant
						{
							value = ((IConstant) exp2).getValue( );
						}
						else
						{
							if(JDLog.isError(2))
								JDLog.error(2,2910281);
							
							throw new JDException(910047);
						}
					}
					else if( exp2.expressionType( ) == 32770 )	// Constant
					{
						value = ((IConstant) exp2).getValue( );
					}
					else
					{
						if(JDLog.isError(2))
							JDLog.error(2,2910281);	
						throw new JDException(910047);
					}	
				}
				else		// expression 1 must be reference
				{
					if(JDLog.isError(2))
						JDLog.error(2,2910280);
					
					throw new JDException(910046);
				}
			}
		}
		else
		{
			exp1 = ((ISingleConditionExpression) expr).getExpression( );
			
			if( exp1.expressionType( ) == 32769 )	// reference
			{
				refExp = (IVariableExpression) exp1;

				if(refExp instanceof IFormula)
					refType = Formula;
				else
					refType = DbFiled;
				
				ref = refExp.getName( );
				// Null checks carry no value, so an empty string fills the value slot.
				value = "";
			}
			else		// expression 1 must be reference
			{
				if(JDLog.isError(2))
					JDLog.error(2,2910280);
				
				throw new JDException(910046);
			}
		}
		
		// vector container
		Vector v = new Vector( );
		// Positions are fixed (kind, name, operator, value, empty), so readers must index the
		// Vector in this order.
		v.add( refType );
		v.add( ref );
		v.add( operator );
		v.add( value );	
		v.add( "" ); 
		
		return v;
	}

	private static boolean isSetType( IExpression exp )
	{
		// Any expression type with the 0x2000 bit set counts as a set expression, including sort
		// and top N.
		if(( exp.expressionType( ) & 
				0x2000 ) == 0x2000)
			return true;
		
		return false;
	}
	private static boolean isSortType( IExpression exp )
	{
		// Sort and top N are told apart by exact type values, unlike the bit tests used for set
		// and tuple types.
		if(exp.expressionType( ) == 139265)
			return true;
		
		return false;
	}
	private static boolean isTopNType( IExpression exp )
	{
		if(exp.expressionType( ) == 139266)
			return true;
		
		return false;
	}

	private static boolean isTupleType( IExpression exp )
	{
		// Any expression type with the 0x1000 bit set counts as a tuple (condition) expression.
		if(( exp.expressionType( ) & 
				0x1000 ) == 0x1000)
			return true;
		
		return false;
	}
	

   /*
   Flattens a chain of set expressions (sort, top N) that ends in a
   tuple expression into a list, outermost expression first.
   */
   private static Vector flatten( IExpression exp ) throws JDException
   {
      Vector expList = new  Vector( );
      boolean bSort = false;
      boolean bTopN = false;
      
      // A null expression gives an empty list, which linkAll turns back into null.
      if( exp!= null )
      {
         // The first element is checked with the same rules as the loop: only a sort or top N set
         // expression may wrap, and a tuple ends the chain.
         if(isSetType( exp ))
         {
            if( !( (isSortType( exp ) && !bSort ) ||
               (isTopNType( exp ) && !bTopN ) ) )
            {
               if(JDLog.isError(2))
                  JDLog.error(2,2910282); 
               throw new JDException(910043);
            }	
      			else
            {
               expList.add( exp );
               exp = ((ISetExpression) exp).getExpression( );
            }
         }
         else if(isTupleType( exp ))
         {
            expList.add( exp );
            exp = null;
         }
         else
         {
            if(JDLog.isError(2))
               JDLog.error(2,2910282); 
            throw new JDException(910043);
         }
         
         // Walks inward through the inner expressions until a tuple is reached or the chain ends;
         // any other expression type throws.
         while( exp != null )
         {
            if(isSetType( exp ))
            {
               // only sort or top N set expressions are allowed
               if( (isSortType( exp )&& !bSort ) ||
                  (isTopNType( exp )&& !bTopN ) )
               {
                  expList.add( exp ); // of set type
                  exp = ((ISetExpression) exp).getExpression( );
               }
               else
               {
                  if(JDLog.isError(2))
                     JDLog.error(2,2910282); 
                  throw new JDException(910043);
               }
            }
            else if(isTupleType( exp ))
            {
               expList.add( exp ); // of tuple type
               exp = null;
               break;
            }
            else
            {
               if(JDLog.isError(2))
                  JDLog.error(2,2910282); 
               throw new JDException(910043);
            }
         }
      }
      
      return expList;
   }

   /*
   This function returns the tuple expression
   @HEADER-PARAM: one of tuple, sort and topn expressions
   */
   private static ITupleExpression findTupleExpression( IExpression exp )
   {
      // Descends through set expressions until a tuple is reached; it returns null if the chain
      // ends without one.
      if(exp != null)
      {
         if( isTupleType( exp ) )
            return (ITupleExpression) exp;
         else if( isSetType( exp ) )
            return findTupleExpression( ((ISetExpression) exp).getExpression( ) );
      }
      
      return null;
   }
   
   /*
   This function returns the sort expression
   @HEADER-PARAM: one of tuple, sort and topn expressions
   */
   private static ISortExpression findSortExpression( IExpression exp )
   {
      // Stops at the first sort found from the outside in; a tuple or a null gives null.
      if(exp != null)
      {
         if( isSortType( exp ) )
            return (ISortExpression) exp;
         else if( isSetType( exp ) )
            return findSortExpression( ((ISetExpression) exp).getExpression( ) );
      }
      
      return null;
   }
   
   /*
   This function returns the top N expression
   @HEADER-PARAM: one of tuple, sort and topn expressions
   */
   private static ITopNExpression findTopNExpression( IExpression exp )
   {
      // Stops at the first top N found from the outside in; a tuple or a null gives null.
      if(exp != null)
      {
         if( isTopNType( exp ) )
            return (ITopNExpression) exp;
         else if( isSetType( exp ) )
            return findTopNExpression( ((ISetExpression) exp).getExpression( ) );
      }
      
      return null;
   }
   
   // modify the enhance expression, merge the new tuple expression
   private static IExpression replaceTupleWith( IExpression e, ITupleExpression tupleExpr) 
   				throws JDException, ConditionException
   {
      // Replaces the first tuple in the flattened chain, or removes it when tupleExpr is null.
      Vector expList  = flatten(e);
      boolean bFound = false;
      
      for( int i  =0; i < expList.size(); ++i )
      {
         IExpression iexp = (IExpression) expList.get( i );
         if( isTupleType( iexp ) )
         {
            if( tupleExpr != null )
               expList.set(i,tupleExpr );
            else
               expList.remove( i );
				bFound = true;
            break;				
         }
      }
		
      // When there was no tuple, the new one is added last, so it becomes the innermost
      // expression, under every set expression.
      if( bFound == false && tupleExpr != null )
  			expList.add( tupleExpr );
      
	  return linkAll( expList );
	}

    /**
     * Puts the conditions (a reference, an operator name of DHTMLConstant and a value each, joined
     * by the logic words) in the place of the condition of the expression.
     */
    public static IExpression setConditions( IExpression e,
                                             String[] refs,
                                             String[] ops,
                                             Object[] values,
                                             String[] logics,
                                             String[] formulas ) throws
                                             JDException,
                                             ConditionException
   {
      // Builds the condition tree and swaps it in; when buildCondition returns null, the existing
      // condition is removed from the chain.
      return replaceTupleWith( e, buildCondition( refs, ops, values, logics, formulas ) );
   }

    public static IExpression setSortConditions( IExpression e,
                                                 String[] sortRefs,
                                                 String[] sortTypes ) throws
                                                 JDException,
                                                 ConditionException
   {
      // Null arrays give a null sort, so this call also clears the sort.
      ISortExpression sortExpr = createSortExpression(sortRefs, sortTypes);
      return replaceSortWith( e, sortExpr );
   }
	private static IExpression replaceSortWith( IExpression e, ISortExpression s ) 
			throws JDException, ConditionException
	{
      // Replaces or removes the first sort in the chain, keeping the order of the other members.
      Vector expList  = flatten(e);
      boolean bFound = false;
      
      for( int i  =0; i < expList.size(); ++i )
      {
         IExpression iexp = (IExpression) expList.get( i );
         
         if( isSortType( iexp ))
         {
            if( s != null )
               expList.set(i,s );
            else
               expList.remove( i );
				bFound = true;
            break;				
         }
      }
		
      // A new sort with no existing one is put at the front, making it the outermost expression.
      if( bFound == false && s != null )
  			expList.add( 0, s );

	  return linkAll( expList );
	}
	
	private static IExpression replaceTopNWith( IExpression e, ITopNExpression t )
			throws JDException, ConditionException
	 {
      // Works like replaceSortWith but for top N, which is also put outermost when it is new.
      Vector expList  = flatten(e);
      boolean bFound = false;
      
      for( int i  =0; i < expList.size(); ++i )
      {
         IExpression iexp = (IExpression) expList.get( i );
         
         if( isTopNType( iexp ))
         {
            if( t != null )
               expList.set(i,t );
            else
               expList.remove( i );
   			bFound = true;
           break;				
         }
      }
		
      if( bFound == false && t != null )
  			expList.add( 0, t );

	  return linkAll( expList );
	}

	/********************************************/
	/*			 Extract the condition details			*/	
	/********************************************/
	private static String toLogicString( IBinaryLogicExpression exp ) 
										throws JDException{
		// Only the two logic types made by toLogicOperator are accepted; any other type throws
		// without logging.
		String re = null;

		int type = ((IBinaryLogicOperator) exp.getOperator( )).operatorType( );

		switch( type )
		{
		case -2125463550:
			re = DHTMLConstant.AND;
			break;

		case -2125463548:
			re =  DHTMLConstant.OR;
			break;

		default:
			throw new JDException( 910049 );
		}

		return re;
	}


	/**
	 * Walks a left-deep logic tree and pushes conditions and logic words onto the stack. For
	 * example, OR(AND(A,B),C) pushes C, OR, B, AND, A, so popping gives A, AND, B, OR, C in
	 * reading order.
	 */
	private static void collectConditions( Stack stack, IBinaryLogicExpression exp )
												throws JDException,ConditionException{
		IExpression left = exp.getExpression1( ); 
		IExpression right = exp.getExpression2( );		
		String logic = toLogicString(exp);
		
		// right side first, it must be a plain condition
		if( right.expressionType( ) != 
					 1314818 &&
			 right.expressionType( ) != 
				 	1576962 && 
			 right.expressionType( ) != 
					 1183746)
		{
			if(JDLog.isError(2))
				JDLog.error(2,2910282);	
			
			throw new JDException(910043);
		}else{
			stack.push(describeCondition((IConditionExpression) right));
			stack.push(logic);
		}
		
		// The left side may be a condition or another logic expression; this recursion follows the
		// tree down its left edge.
		if( left.expressionType( ) ==  
				 1314818 ||
			 left.expressionType( ) == 
				 1576962 || 
			 left.expressionType( ) == 
                1183746){
			stack.push(describeCondition((IConditionExpression) left));
		}else if( left.expressionType( )== 1314817){
			// nested logic expression
			collectConditions( stack, (IBinaryLogicExpression) left);
		}else {			
			if(JDLog.isError(2))
				JDLog.error(2,2910282);	
			
			throw new JDException(910043);	
		}

	}

	/**
	 * Returns one row per sort key, holding the reference name and the ascending or descending
	 * word. It returns null when the expression has no sort, and an array with no rows when the
	 * sort information is of neither known kind.
	 */
	public static String[][] toSortConditions( IExpression expr )
												throws ConditionException, 
														JDException
	{
		ISortExpression exp = findSortExpression( expr );
		if( exp == null )
			return null;
		
		IOperatorInformation info = 
								((ISortOperator) exp.getOperator( )).getOperatorInformation( );
		Vector refs = new Vector( );
		Vector ascList = new Vector( );

		// SortInformationCollector
		if( OperatorInfoToolkit.isSortInformationCollector( info.informationType( ) ) )
		{
			// The entries are read in collector order, which is the order createSortExpression
			// added them.
			ISortInformationCollector col = (ISortInformationCollector) info;
			
			for( int i = 0; i < col.size( ); i++ )
			{
				ISortInformation temp = col.getSortInformation( i );
				refs.add( temp.getReference( ).getName( ) );
				
				// sort type
				int ascType = temp.getSortType( );
				String strAsc = null;
				switch( ascType )
				{
				case 1:
					strAsc = DHTMLConstant.ASCENDING;
					break;
				case 2:
					strAsc = DHTMLConstant.DESCENDING;
					break;
				default:
					if(JDLog.isError(2))
						JDLog.error(2,2910284);
					
					throw new JDException(910051);
				}
				
				ascList.add( strAsc );
			}
		}

		// single sort information
		else if( OperatorInfoToolkit.isSortInformation( info.informationType( ) ) )
		{
			ISortInformation temp = (ISortInformation) info;
			
				// reference
			refs.add( temp.getReference( ).getName( ) );
				
				// sort type
			int ascType = temp.getSortType( );
			String strAsc = null;
			switch( ascType )
			{
			case 1:
				strAsc = DHTMLConstant.ASCENDING;
				break;
			case 2:
				strAsc = DHTMLConstant.DESCENDING;
				break;
			default:
				if(JDLog.isError(2))
					JDLog.error(2,2910284);
				
				throw new JDException(910051);
			}
			
			ascList.add( strAsc );
		}
		
		// refs and ascList are filled together, so they always hold the same count and their
		// indexes line up.
		String[][] result = new String[refs.size( )][2];
		for( int i = 0; i < refs.size( ); i++ )
		{
			result[i][0] = (String) refs.get( i );
			result[i][1] = (String) ascList.get( i );
		}
		
		return result;
	}

}
