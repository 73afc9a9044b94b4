package jet.server.jrserver.rmi.dhtml;

public interface RemoteFileStream  {
}
