package chart;

public class ChartPropertyValues
{
}
