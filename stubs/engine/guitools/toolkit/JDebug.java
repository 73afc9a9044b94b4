package guitools.toolkit;

public class JDebug
{
}
