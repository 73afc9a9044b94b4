package jet.bean;

import java.util.Locale;

import jet.util.NLSBundleInfo;
import jet.util.nls.NLSDictionary;

/**
 * Stand-in for the report engine's national language settings of a run (not the engine): on (1)
 * or off (2), the dictionary, the locale and the bundle. A data holder.
 */
public class NLSApplyParamInfo
{
	private int nlsModel = 2;
	private NLSDictionary dictionary = null;
	private Locale locale = Locale.getDefault();
	private NLSBundleInfo bundleInfo = null;

	public void setNLSModel(int nlsModel)
	{
		this.nlsModel = nlsModel;
	}

	public void setDictionary(NLSDictionary dictionary)
	{
		this.dictionary = dictionary;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public void setNLSBoundleInfo(NLSBundleInfo bundleInfo)
	{
		this.bundleInfo = bundleInfo;
	}
}
