package html;

public class Hyperlink
{
}
