/*
 * Tests DesignServiceImpl on the sample report set SalesByRegion.cls. Before each test the set is
 * opened under id "s1" with pRegion set to West, passed through openReport's parameter table. The
 * action helper wraps an op number and its parameter table, with the set id and report name added.
 * products reads the product column from the report's communicator rows. The tests pass actions to
 * doAction, check the rows that result, and then save or close the set.
 */
package jet.rptservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.api.DesignerTest;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ParameterValueDesc;
import jet.web.dhtml.DHTMLConstant;

import org.junit.Before;
import org.junit.Test;

/**
 * The DHTML viewer's report service on the sample report set: opened with a parameter value, then
 * sorted and filtered by the viewer's actions; what it refuses to take.
 */
public class DesignServiceImplTest {

	private String folder;
	private DesignServiceImpl service;

	@Before
	public void open() throws Exception {
		folder = DesignerTest.sampleFolder();
		service = new DesignServiceImpl();
		Hashtable values = new Hashtable();
		// The parameter value is keyed by parameter name and gives a single user input, "West".
		values.put("pRegion", new ParameterValueDesc() {
			public UserInput[] getUserInputValue() {
				return new UserInput[] {new ParamDesc.Input("West", false, null)};
			}

			public Timestamp getTimeBaseline() {
				return new Timestamp(System.currentTimeMillis());
			}
		});
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", "s1");
		params.put("rpt_set_name", folder + File.separator + "SalesByRegion.cls");
		params.put("param_value_descs", values);
		service.openReport(params);
	}

	private static IActionParameter action(final int op, final Hashtable params) {
		// The ids are put into the table the caller passed in, so that table is changed.
		params.put("rpt_set_id", "s1");
		params.put("rpt_name", "SalesByRegion");
		return new IActionParameter() {
			public int getOp() {
				return op;
			}

			public Hashtable getParams() {
				return params;
			}
		};
	}

	private String products() {
		Vector rows = service.getCommunicator("s1", "SalesByRegion").getRows();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
			sb.append(i == 0 ? "" : ",").append(((String[]) rows.elementAt(i))[1]);
		return sb.toString();
	}

	@Test
	public void opensWithTheValuesGivenAndTakesTheViewersActions() throws Exception {
		assertEquals("Sales of West", service.getCommunicator("s1", "SalesByRegion").getTitle());
		// With pRegion set to West, the report lists Tea and then Coffee.
		assertEquals("Tea,Coffee", products());

		Hashtable sort = new Hashtable();
		sort.put("column", "Amount");
		sort.put("sort_type", "1");
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		Hashtable filter = new Hashtable();
		filter.put("filter_expression", ef.createBinaryConditionExp(of.createBinaryConditionOp(556793860),
			ef.createReference("Product"), ef.createConstant("C%")));
		// Both sub-actions are pushed onto one Stack and sent under op 0: a sort on Amount with
		// sort_type "1", and a filter comparing Product with "C%"; together they leave only
		// Coffee.
		Stack subs = new Stack();
		subs.push(action(12, sort));
		subs.push(action(25, filter));
		Hashtable combined = new Hashtable();
		combined.put("sub_action_params", subs);
		service.doAction(action(0, combined));
		assertEquals("Coffee", products());

		Hashtable clear = new Hashtable();
		clear.put("filterclear", "true");
		service.doAction(action(25, clear));
		// Clearing the filter brings Tea back, while the Amount sort stays in force.
		assertEquals("the sort stays", "Coffee,Tea", products());

		// the viewer's "not sorted" drops its sort: none is saved with the report set
		Hashtable unsort = new Hashtable();
		unsort.put("column", "Amount");
		unsort.put("sort_type", String.valueOf(DHTMLConstant.SORT_NOTSORTED));
		// SORT_NOTSORTED brings back the report's own row order.
		service.doAction(action(12, unsort));
		assertEquals("Tea,Coffee", products());
		File saved = File.createTempFile("saved", ".cls");
		saved.deleteOnExit();
		// The saved set's sort property must match the source file's.
		service.saveAs("s1", false, true, saved.getPath());
		assertEquals(JetRptReportSet.readProperties(folder + File.separator + "SalesByRegion.cls").getProperty("SalesByRegion.sort"),
			JetRptReportSet.readProperties(saved.getPath()).getProperty("SalesByRegion.sort"));
	}

	@Test
	public void refusesWhatItCanNotTake() throws Exception {
		Hashtable drill = new Hashtable();
		drill.put("column", "Product");
		try {
			// A drill action carrying a column but no value throws JRScheduleException.
			service.doAction(action(44, drill));
			fail("a drill to no value was taken");
		} catch (JRScheduleException e) {
		}
		try {
			// Drilling up a report that was never drilled down also throws.
			service.doAction(action(45, new Hashtable()));
			fail("a report not drilled was drilled up");
		} catch (JRScheduleException e) {
		}
		Hashtable filter = new Hashtable();
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		filter.put("filter_expression", ef.createBinaryConditionExp(of.createBinaryConditionOp(556793920),
			ef.createReference("Quantity"), ef.createConstant("5")));
		// This filter compares Quantity with "5" and leaves only Coffee of the West rows.
		service.doAction(action(25, filter));
		assertEquals("Coffee", products());
		try {
			// With this filter in force, saveAs with these flags throws instead of writing the
			// file.
			service.saveAs("s1", true, false, folder + File.separator + "Saved.cls");
			fail("a viewer's filter was saved where the file has no place for it");
		} catch (JRScheduleException e) {
		}
		service.closeReportSet("s1");
		// Once the set is closed, looking it up by its id gives null.
		assertNull(service.getReportSetById("s1"));
	}
}
