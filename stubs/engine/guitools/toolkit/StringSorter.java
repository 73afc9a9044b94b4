package guitools.toolkit;

public class StringSorter
{
}
