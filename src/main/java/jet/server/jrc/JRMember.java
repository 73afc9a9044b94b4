package jet.server.jrc;

import java.io.Serializable;

import jet.server.api.cluster.Member;

/**
 * A member of the cluster: a report server, told apart by its ID; the signature tells one start of
 * it from another. Members cross RMI and the cluster channel by serialization.
 */
public class JRMember implements Member, Serializable
{
	/**
	 * Fixed, as members cross RMI and the cluster channel serialized.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String host;
	private String port;
	private String signature;

	public JRMember(int id, String host, String port, String signature)
	{
		this.id = id;
		this.host = host;
		this.port = port;
		this.signature = signature;
	}

	public int getID()
	{
		return id;
	}

	public String getHost()
	{
		return host;
	}

	public String getPort()
	{
		return port;
	}

	public String getSignature()
	{
		return signature;
	}

	/**
	 * host:port (the member's RMI address).
	 */
	public String getServerName()
	{
		return host + ":" + port;
	}

	/**
	 * Equality and hash go by the ID alone, so a restart with a new signature is still the same
	 * member in collections.
	 */
	public boolean equals(Object obj)
	{
		return obj instanceof JRMember && ((JRMember) obj).id == id;
	}

	public int hashCode()
	{
		return id;
	}

	public String toString()
	{
		return "JRMember[" + id + ", " + host + ":" + port + "]";
	}
}
