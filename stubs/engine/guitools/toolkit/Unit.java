package guitools.toolkit;

public class Unit
{
}
