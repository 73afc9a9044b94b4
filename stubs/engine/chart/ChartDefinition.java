package chart;

public class ChartDefinition
{
}
