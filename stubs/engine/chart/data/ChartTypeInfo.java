package chart.data;

public class ChartTypeInfo
{
}
