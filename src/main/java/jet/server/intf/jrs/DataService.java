package jet.server.intf.jrs;

public interface DataService 
{
}
