package jet.webreport.util;

import java.io.Serializable;

/**
 * An identifier of the web report service (of a loaded catalog, a report, a temporary file).
 * Two IDs are equal when their text is.
 */
public final class ID implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;

	public ID(String id)
	{
		this.id = id;
	}

	public boolean equals(Object obj)
	{
		// Compared by text; ID is final, so no subclass can make equals one-sided.
		return obj instanceof ID && id.equals(((ID) obj).id);
	}

	public int hashCode()
	{
		// Matches equals: equal texts give equal hash codes.
		return id.hashCode();
	}

	public String toString()
	{
		return id;
	}
}
