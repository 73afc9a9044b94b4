package jet.server.intf.jrs;

public interface ScheduleControllerService extends java.rmi.Remote
{
}
