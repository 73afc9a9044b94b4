package jet.server.profiling.jreport.performance.monitor;

public class JRTaskStatistic implements java.io.Serializable
{
}
