package guitools;

public class UIResource
{
}
