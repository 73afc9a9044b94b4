package jet.webreport.service;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.util.Hashtable;
import java.util.Map;

/**
 * A catalog asked of the object manager: its key (path, version, file time), its path, whether it
 * is a local file (else a resource of the resource tree), the loader that reads it and the values
 * the load depends on ("dep.user", "dep.type"). The object manager fills the loaded catalog in.
 */
public class ResourceObject implements ResourceWrapper
{
	private CatalogKeyImpl key;
	private String path;
	private int version;
	private boolean local;
	private Loader loader = null;
	/**
	 * A Hashtable, so putDependentInfo throws on a null name or value.
	 */
	private Hashtable dependents = new Hashtable();
	private Object object = null;

	public ResourceObject(CatalogKeyImpl key, String path, int version, boolean local)
	{
		this.key = key;
		this.path = path;
		this.version = version;
		this.local = local;
	}

	public CatalogKeyImpl getKey()
	{
		return key;
	}

	public String getPath()
	{
		return path;
	}

	public int getVersion()
	{
		return version;
	}

	public boolean isLocal()
	{
		return local;
	}

	public Loader getLoader()
	{
		return loader;
	}

	public void setLoader(Loader loader)
	{
		this.loader = loader;
	}

	public void putDependentInfo(String name, Object value)
	{
		dependents.put(name, value);
	}

	public Map getDependentInfo()
	{
		// The table itself, not a copy: changes through it change this object.
		return dependents;
	}

	public Object getObject()
	{
		// Null until the object manager fills the loaded catalog in.
		return object;
	}

	public void setObject(Object object)
	{
		this.object = object;
	}
}
