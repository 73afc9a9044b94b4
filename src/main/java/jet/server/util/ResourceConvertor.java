/*
 * Turns version-encoded resource names such as "sales-V3" into the real storage path of that
 * catalog or report version, using the server's resource manager. A single lazily created instance
 * holds the manager obtained from the HTTP report server when the instance is first created. Names
 * without "-V", or whose version cannot be parsed, found or accessed, come back unchanged. Report
 * names may carry a trailing "(...)" suffix, which is split off before resolving and appended to
 * the result.
 */
package jet.server.util;

import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.jrrmisvr.ServiceLogger;

public class ResourceConvertor  {

	private static ResourceConvertor instance = null;

	private ResourceManager resourceManager = null;

	private ResourceConvertor() {
		resourceManager = HttpUtil.getHttpRptServer().getResourceManager();
	}

	public static ResourceConvertor getInstance() {
		if (instance == null) {
			instance = new ResourceConvertor();
		}

		return instance;
	}

	public String getCatRealPath(String folderPath, String encodeCatName) {
		if (encodeCatName == null) {
			return "";
		}

		if (encodeCatName.indexOf("-V") < 0) {
			return encodeCatName;
		}

		// The last "-V" splits name from version, so "a-Vb-V3" gives name "a-Vb" and version "3".
		String catName = encodeCatName.substring(0, encodeCatName.lastIndexOf("-V"));
		String vernum = encodeCatName.substring(encodeCatName.lastIndexOf("-V") + 2);

		CatalogVersionRecord catalogRecord = null;
		try{
			// A version text that is not a number means "-V" is ordinary text, and the name is
			// returned unchanged.
			catalogRecord = resourceManager.getCatalogVersion(folderPath, catName, Integer.parseInt(vernum));
		}catch(UnknownResource | NumberFormatException ue){
			return encodeCatName;
		}catch(NoPrivilegeException _nre){
			return encodeCatName;
		}

		return catalogRecord.getRealPath();
	}

	/**
	 * Resolves the highest-numbered version of a catalog. The search starts at 1, so with no
	 * version records version 1 is requested. Privilege or unknown-resource errors are logged and
	 * give "", as does a null or empty name.
	 */
	public String getLatestCatRealPath(String folderPath, String catName) {
		String str = "";

		if (catName == null || catName.equals(""))
			return str;

		try {

			CatalogVersionRecord catalogVersionRecord = null;
			int maxVersionNumber = 1;

			Vector catVerRecord = resourceManager.getCatalogVersions(folderPath,catName);

			if(catVerRecord != null && !catVerRecord.isEmpty()){
				for(int i=0;i < catVerRecord.size();i++){
					CatalogVersionRecord ccc = (CatalogVersionRecord)catVerRecord.elementAt(i);

					if(ccc.getVersionNumber() >= maxVersionNumber){
						maxVersionNumber = ccc.getVersionNumber();
					}
				}
			}			

			catalogVersionRecord = resourceManager.getCatalogVersion(folderPath,
					catName,maxVersionNumber);

			str = catalogVersionRecord.getRealPath();
		} catch (NoPrivilegeException _nre) {
			ServiceLogger.logError(_nre);
		} catch (UnknownResource _ure) {
			ServiceLogger.logError(_ure);
		}

		return str;
	}

	/**
	 * Example: "rep-V2(pdf)" splits into "rep-V2" and suffix "(pdf)", resolves version 2 of "rep"
	 * and returns its real path followed by "(pdf)". Without a closing parenthesis the whole name
	 * is resolved and nothing is appended.
	 */
	public String getRptRealPath(String folderPath, String encodeReportName) {
		if (encodeReportName == null) {
			return "";
		}

		if (encodeReportName.indexOf("-V") < 0) {
			return encodeReportName;
		}

		String reportName = null;
		String suffixName = null;

		if (encodeReportName.endsWith(")")) {
			reportName = encodeReportName.substring(0, encodeReportName.lastIndexOf("("));
			suffixName = encodeReportName.substring(encodeReportName.lastIndexOf("("));
		} else {
			reportName = encodeReportName;
		}

		// When "-V" occurs only inside the split-off suffix, the name is unversioned.
		if (reportName.indexOf("-V") < 0) {
			return encodeReportName;
		}
		String rptName = reportName.substring(0, reportName.lastIndexOf("-V"));
		String vernum = reportName.substring(reportName.lastIndexOf("-V") + 2);

		ReportVersionRecord reportVersionRecord = null;
		try{

			reportVersionRecord = resourceManager.getReportVersion(folderPath,rptName, Integer.parseInt(vernum));
		}catch(UnknownResource | NumberFormatException ue){
			return encodeReportName;
		}catch (NoPrivilegeException _nre) {
			return encodeReportName;
		}

		return reportVersionRecord.getRealPath() + (suffixName == null ? "" : suffixName);
	}
}
