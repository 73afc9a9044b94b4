package jet.rptservice.util;

import java.io.File;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * Helpers for report sets and catalogs: reading them, the data container and data set of a
 * report object, the kind of a catalog formula, and joining filter conditions.
 */
public class ReportTools
{
	/** A formula of the fields of one record. */
	public static final int FORMULA_RECORD = 100;
	/** A formula of a summary over the records (it calls an aggregate function). */
	public static final int FORMULA_SUMMARY = 101;
	/** A formula of no field: the same value for every record. */
	public static final int FORMULA_CONSTANT = 104;

	/**
	 * Matched as plain substrings of the lower-cased expression, opening parenthesis included.
	 */
	private static final String[] AGGREGATES = {"sum(", "count(", "avg(", "max(", "min("};

	/**
	 * Reads the report set. Bound to the catalog given; without one and with bindCatalog, the
	 * catalog the report set names is loaded along with it. The stand-in reports have one view,
	 * so any view name reads it.
	 */
	public static JetRptReportSet loadReportSet(String path, String viewName, boolean bindCatalog,
		JetUUniverse universe) throws ReadFailureException
	{
		JetRptReportSet reportSet = JetRptReportSet.read(path);
		// A given catalog takes precedence, and bindCatalog is then not looked at.
		if (universe != null)
			reportSet.setUniverse(universe);
		else if (bindCatalog)
			reportSet.getBindUniverse();
		return reportSet;
	}

	/** Reads the catalog file anew (not from the catalog cache). */
	public static JetUUniverse loadUniverse(String path) throws ReadFailureException, UniverseFileException
	{
		// For a bare file name, getParent() is null.
		File f = new File(path);
		return JetUUniverse.LoadNoCache(f.getParent(), f.getName());
	}

	/**
	 * The kind of the formula: a summary when it calls an aggregate function, a record formula
	 * when it refers to a field ("@name"), a constant otherwise. A reference to another formula
	 * of the catalog's data source takes that formula's kind when the catalog is given.
	 */
	public static int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormula formula)
	{
		// Each top-level call starts with an empty seen list.
		return getFormulaType(universe, dataSourceName, formula, new Vector());
	}

	private static int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormula formula, Vector seen)
	{
		// A null expression counts as empty text and so is a constant.
		String text = formula.getExpression() == null ? "" : formula.getExpression().toLowerCase();
		for (int i = 0; i < AGGREGATES.length; i++)
		{
			// The aggregate check comes first, so "sum(@x)" is a summary even though it refers to
			// a field.
			if (text.indexOf(AGGREGATES[i]) >= 0)
				return FORMULA_SUMMARY;
		}
		// Without '@' there is no field or formula reference.
		if (text.indexOf('@') < 0)
			return FORMULA_CONSTANT;
		// The formula is added before recursing, so a cycle (a refers to b, b refers to a) stops
		// instead of recursing without end.
		seen.addElement(formula);
		if (universe != null && dataSourceName != null)
		{
			Vector fmls = universe.getFormulasInDatabase(dataSourceName);
			for (int i = 0; i < fmls.size(); i++)
			{
				JetUFormula other = (JetUFormula)fmls.elementAt(i);
				// The reference is a substring test, so "@tot" also matches inside "@total". Only
				// a summary kind carries over; a referenced record or constant formula leaves this
				// one a record formula.
				if (!seen.contains(other) && text.indexOf("@" + other.getResourceName().toLowerCase()) >= 0
					&& getFormulaType(universe, dataSourceName, other, seen) == FORMULA_SUMMARY)
					return FORMULA_SUMMARY;
			}
		}
		// seen is shared across branches, so a formula reached earlier by another path is not
		// examined again.
		return FORMULA_RECORD;
	}

	/**
	 * The data container (table, chart...) that holds the object: the object itself when it is
	 * one and self is true, else its nearest container above it; null when there is none.
	 */
	public static JetRptDataContainer getDataContainer(JetRptObject object, boolean self)
	{
		// With self false, the object is skipped even when it is a container itself.
		Object o = self ? (Object)object : object.getParent();
		// Climbs while the parent is a JetObject and stops at null or at any other type.
		while (o instanceof JetObject && !(o instanceof JetRptDataContainer))
			o = ((JetObject)o).getParent();
		return (JetRptDataContainer)(o instanceof JetRptDataContainer ? o : null);
	}

	/** The data set the table reads: that of the report it is in. */
	public static DataSet getDataSet(JetRptNewTable table)
	{
		return dataSetOf(table);
	}

	/** The data set the column's table reads: that of the report it is in. */
	public static DataSet getDataSet(JetRptTableColumn column)
	{
		return dataSetOf(column);
	}

	private static DataSet dataSetOf(JetObject object)
	{
		Object o = object;
		// Starts at the object itself and stops at the nearest enclosing report. Outside any
		// report, the result is null.
		while (o instanceof JetObject && !(o instanceof JetRptReport))
			o = ((JetObject)o).getParent();
		return o instanceof JetRptReport ? ((JetRptReport)o).getDataSet() : null;
	}

	/** Both conditions joined by AND; the one given when the other is null; null when neither is. */
	public static IExpression getAndExpression(IBooleanExpression first, IBooleanExpression second) throws ConditionException
	{
		// With both conditions null, the result is null.
		if (first == null)
			return second;
		if (second == null)
			return first;
		// first stays the left operand and second the right.
		return ExpressionFactoryCreator.getIExpressionFactory().createBinaryLogicExp(
			ExpressionFactoryCreator.getIOperatorFactory().createBinaryLogicOp(-2125463550), first, second);
	}
}
