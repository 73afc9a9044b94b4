package jet.server.cluster.core;

import java.io.Serializable;

/**
 * One member's answer to a cast request: its result, or the exception the request met.
 */
public class Response implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int memberId;
	/**
	 * Holds the answer or the exception met; either must be Serializable to travel back.
	 */
	private Object result;

	public Response(int memberId, Object result)
	{
		this.memberId = memberId;
		this.result = result;
	}

	public String toString()
	{
		return "Response[" + memberId + ": " + result + "]";
	}
}
