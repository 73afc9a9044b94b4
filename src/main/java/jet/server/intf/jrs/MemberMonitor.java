package jet.server.intf.jrs;

public interface MemberMonitor extends java.rmi.Remote
{
}
