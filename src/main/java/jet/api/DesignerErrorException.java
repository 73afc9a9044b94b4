package jet.api;

/**
 * Checked exception for designer operations. The Exception constructor keeps the original as the
 * cause.
 */
public class DesignerErrorException extends Exception 
{
    /**
     * @param message String, self defined error message
     */
    public DesignerErrorException(String message)
    {
        super(message);
    }

    public DesignerErrorException(Exception ex)
    {
        super(ex);
    }
}
