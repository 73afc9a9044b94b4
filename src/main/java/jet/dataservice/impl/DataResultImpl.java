/*
 * Wraps a query's returned bytes with a type number for a caller of the data result API;
 * getParameterCRD reads those bytes back as a parameter value result.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.DataResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JParameterCRD;

/**
 * The data a query returned, as a stream of its records of the given type.
 */
public class DataResultImpl implements DataResult
{
	private InputStream stream;
	private int type;

	public DataResultImpl(InputStream stream, int type)
	{
		this.stream = stream;
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public InputStream getStream()
	{
		return stream;
	}

	public JParameterCRD getParameterCRD() throws IOException, DSException
	{
		try
		{
			// Reads only the first serialized object and consumes the stream doing so; an object
			// of another type, or a class that cannot be found, ends in a DSException.
			Object o = new ObjectInputStream(stream).readObject();
			if (!(o instanceof JParameterCRD))
				throw new DSException("The data result of type " + type + " holds no parameter values.");
			return (JParameterCRD)o;
		}
		catch (ClassNotFoundException e)
		{
			throw new DSException(e);
		}
	}
}
