package com.mirevo.dataservice.expression;

import jet.dataengine.api.expression.ExpressionFactory;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The expression factory of one business logic of a catalog: the expressions it builds (filter
 * conditions, sorts...) refer to the fields of that business logic, over the given database.
 */
public class ExpressionFactoryImpl extends ExpressionFactory {
	private JetUUniverse universe;
	private String dbHandle;
	private JBusinessLogic businessLogic;

	/**
	 * All three are kept as given: one factory serves one business logic of one universe, over one
	 * database handle.
	 */
	public ExpressionFactoryImpl(JetUUniverse universe, String dbHandle, JBusinessLogic businessLogic) {
		this.universe = universe;
		this.dbHandle = dbHandle;
		this.businessLogic = businessLogic;
	}
}
