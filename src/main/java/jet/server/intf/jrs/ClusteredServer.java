package jet.server.intf.jrs;

public interface ClusteredServer 
{
}
