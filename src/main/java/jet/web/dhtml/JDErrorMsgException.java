/*
 * Exception that carries a numeric error code, with optional fill-in arguments for its message.
 */
package jet.web.dhtml;

import jet.JDException;

public class JDErrorMsgException extends JDException
{
    public JDErrorMsgException(int errCode)
    {
        super(errCode);
    }

    public JDErrorMsgException(int errCode, Object[] fillin)
    {
        super(errCode, fillin, null);
    }
}
