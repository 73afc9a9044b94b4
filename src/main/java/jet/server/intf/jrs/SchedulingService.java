package jet.server.intf.jrs;

public interface SchedulingService extends java.rmi.Remote
{
}
