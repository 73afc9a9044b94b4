package jet.server.profiling.jreport;

public class TaskAuditTable 
{
}
