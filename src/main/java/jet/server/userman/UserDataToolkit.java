package jet.server.userman;

public class UserDataToolkit
{
}
