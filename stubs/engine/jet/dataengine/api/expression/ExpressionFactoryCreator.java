package jet.dataengine.api.expression;

/**
 * Stand-in for the report engine's expression factories (not the engine): one shared
 * ExpressionFactory builds expressions, operators and operator details.
 */
public class ExpressionFactoryCreator
{
	private static final ExpressionFactory factory = new ExpressionFactory();

	public static IExpressionFactory getIExpressionFactory()
	{
		return factory;
	}

	public static IOperatorFactory getIOperatorFactory()
	{
		return factory;
	}

	public static IOperatorInforFactory getIOperatorInforFactory()
	{
		return factory;
	}
}
