package guitools;

public class GuiUtil
{
}
