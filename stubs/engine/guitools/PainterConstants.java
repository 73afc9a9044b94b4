package guitools;

public interface PainterConstants
{
}
