package jet.server.jrc.param;

public class InvalidParamsException extends Exception
{
}
