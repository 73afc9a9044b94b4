package jet.server.intf.jrs;

public interface BackupService extends java.rmi.Remote
{
}
