package jet.server.jrc.track;

public interface TaskStatusMBean
{
}
