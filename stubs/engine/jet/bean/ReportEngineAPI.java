package jet.bean;

/**
 * Stand-in for the report engine's programming interface of one running report (not the
 * engine); the server only keeps it in its list of running engines. JREngine is one.
 */
public interface ReportEngineAPI
{
}
