package chart.util;

public class ChartRenderTools
{
}
