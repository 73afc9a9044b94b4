package jet.dataengine.api.expression;

/**
 * Stand-in for the report engine's operator details helpers (not the engine).
 */
public class OperatorInfoToolkit
{
	public static boolean isSortInformation(int informationType)
	{
		return informationType == OperatorInformation.SORT;
	}

	public static boolean isSortInformationCollector(int informationType)
	{
		return informationType == OperatorInformation.SORT_LIST;
	}
}
