package jet.server.profiling.net;

public class RemoteFileSystemImpl 
{
}
