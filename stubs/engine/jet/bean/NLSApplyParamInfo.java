package jet.bean;

import java.util.Locale;

/**
 * Stand-in for the report engine's national language settings of a run (not the engine): on (1)
 * or off (2), the dictionary, the locale and the bundle. A data holder; the stand-in reports have
 * no translatable texts.
 */
public class NLSApplyParamInfo
{
	private int nlsModel = 2;
	private Object dictionary = null;
	private Locale locale = Locale.getDefault();
	private Object bundleInfo = null;

	public int getNLSModel()
	{
		return nlsModel;
	}

	public void setNLSModel(int nlsModel)
	{
		this.nlsModel = nlsModel;
	}

	public Object getDictionary()
	{
		return dictionary;
	}

	public void setDictionary(Object dictionary)
	{
		this.dictionary = dictionary;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public Object getNLSBoundleInfo()
	{
		return bundleInfo;
	}

	public void setNLSBoundleInfo(Object bundleInfo)
	{
		this.bundleInfo = bundleInfo;
	}
}
