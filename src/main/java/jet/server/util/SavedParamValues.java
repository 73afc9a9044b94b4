package jet.server.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.util.APIUtil;
import jet.parameter.UserInput;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterRecorder;
import jet.server.api.http.HttpRptServer;
import jet.server.log.ServiceLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * maintain saved parameter values.
 */
public class SavedParamValues {

	/* save id */
	private String name;  // saved id
	private List items;   // array, all saved parameter values:[name, UI value, display value]
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public List getItems() {
		return items;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	public SavedParamValues(){
		
	}
	
	public SavedParamValues(String id, List values){
		name = id;
		items = values;
	}
	
	/**
	 * get saved parameter value of current report.
	 *   
	 * @param userId
	 * @param params        request parameters
	 * @param server
	 * @return list of SavedParamValues, or null on error
	 */
	public static List getSavedParamList(String userId, Properties params, HttpRptServer server, List paramInfoList){
		try {
			// get parameters of report
			String reportName   = (String) params.get("jrs.report");
			String reportVerison   = (String) params.get("jrs.rpt_version");
			String sheetNames = "";

			Enumeration e = params.keys();
			String key;
			while (e.hasMoreElements()){
				key = (String) e.nextElement();
				if (key.startsWith("jrs.report_sheet"))
					sheetNames += key.substring(key.indexOf("$") + 1) + ",";
			}
			if (!sheetNames.equals(""))
				sheetNames = sheetNames.substring(0, sheetNames.length() - 1);
			
			// if no sheet is given, use the rptsheet parameter.
			if (sheetNames.equals("") && params.get("rptsheet") != null)
				sheetNames = (String) params.get("rptsheet");
			
			// structure the saved parameter list
			return getSavedParamList(userId, reportName, reportVerison, sheetNames, server, paramInfoList);
		} catch (Throwable e){
			ServiceLogger.logError(e, 2);
			return null;
		}
	}
	
	/**
	 * get saved parameter values.
	 *   
	 * @param userId
	 * @param reportName
	 * @param reportVersion
	 * @param sheetNames
	 * @param server
	 * @param paramInfoList
	 * @return list of SavedParamValues
	 */
	public static List getSavedParamList(String userId, String reportName, String reportVersion, String sheetNames, HttpRptServer server, List paramInfoList){
		List savedParamList = new LinkedList();
		
		Element[] paramList;
		Element e_para;
	
		String rtrSheet;
		
		SavedParamValues rtrSheetDescribe;
		List objList;
		
		// read saved parameter xml.
		ParameterRecorder recorder = server.getParameterRecorder();
		Document docParams = recorder.getUserParameterRecords(userId);

		if (docParams != null){
			Element returnElement = XMLUtil.getElementByAttr(docParams.getDocumentElement(), "report", reportName);
			Element rtrElement[] = XMLUtil.getChildElements(returnElement);

			// remove items whose auto save flag differs from the current user preference.
			boolean isAuto = APIUtil.getBoolean(server.getUserPreferenceManager().getUserPreference(userId).getProperty("jrs.isAuto_save_used_parameter_values"));
			if (rtrElement != null){
				for (int i = 0; i < rtrElement.length; i++){
					if (matchesSheets(sheetNames, XMLUtil.getAttribute(rtrElement[i], "sheets")) && reportVersion.equals(XMLUtil.getAttribute(rtrElement[i], "rptversion"))){
						boolean isautoSave = APIUtil.getBoolean(rtrElement[i].getAttribute("isAutosaveParam"), false);
						if ((isAuto && !isautoSave) || (!isAuto && isautoSave)){
							Document doc = XMLUtil.newDocument();
							Element rootDoc = doc.createElement("root");
							
							Element rptDoc = doc.createElement("history-parameter");
							rptDoc.setAttribute("report", reportName);

							Node newNode = doc.importNode(rtrElement[i], true);
							rptDoc.appendChild(newNode);
							
							rootDoc.appendChild(rptDoc);
							doc.appendChild(rootDoc);
							recorder.removeUsedParameter(userId, doc);
						}
					}
				}
			}
			// end clear
			
			Element savedParamValueElement = XMLUtil.getElementByAttr(docParams.getDocumentElement(), "report", reportName);
			Element[] childList = XMLUtil.getChildElements(savedParamValueElement);

			if (childList != null && childList.length > 0){
				for (int i = 0; i < childList.length; i++){
					// match the sheetName
					if (matchesSheets(sheetNames, XMLUtil.getAttribute(childList[i], "sheets")) && reportVersion.equals(XMLUtil.getAttribute(childList[i], "rptversion"))){
						rtrSheet = childList[i].getNodeName();
						// element is <para>
						paramList = XMLUtil.getChildElements(childList[i]);
						objList = new LinkedList();
						// the string key is paramName, and the value is an array, which stores the values and displayValues of the specific param
						HashMap allParams = new HashMap();

						for (int j = 0; j < paramList.length; j++){
							e_para = paramList[j];
							String name = e_para.getAttribute("name");
							// expression parameter is in exp$parameterName format.
							String paramName;
							if (APIUtil.getBoolean(e_para.getAttribute("isexpression"), false))
								paramName = "jrs.param.exp$" + name;
							else
								paramName = "jrs.param$" + name;

							String parameterValue = e_para.getAttribute("value");
							if (APIUtil.getBoolean(e_para.getAttribute("ismultival_all"), false))
								parameterValue = "\u0007";
							
							// handle expression param.
							StringBuffer dispVal = new StringBuffer();
							if (parameterValue.startsWith("[") && parameterValue.endsWith("]")){
								StringTokenizer st = new StringTokenizer(parameterValue, "][");
								while (st.hasMoreElements()){
									String item = (String) st.nextElement();
									try{
										UserInput input = ParamUtil.makeUserInput(item)[0];
										if (input.isExpression())
											dispVal.append(input.getUserInput());
										else
											dispVal.append(item);
									}catch(Throwable t){
										dispVal.append(item);
									}
									dispVal.append(" ");
								}
							} else if ("\u0007".equals(parameterValue)){
								dispVal.append("<All>");
							} else{
								try{
									UserInput input = ParamUtil.makeUserInput(parameterValue)[0];
									if (input.isExpression())
										dispVal.append(input.getUserInput());
									else
										dispVal.append(parameterValue);
								}catch(Throwable t){
									dispVal.append(parameterValue);
								}
							}

							if (paramInfoList != null)
								allParams.put(paramName, new String[]{parameterValue, dispVal.toString()});
							else
								objList.add(new String[]{paramName, parameterValue, dispVal.toString()});
							
						}
						
						// add the params in the order of paramInfoList to the objList
						if (paramInfoList != null){
							for (int im = 0; im < paramInfoList.size(); im++){
								ParamInfo paraInfo = (ParamInfo) paramInfoList.get(im);
								String key = "jrs.param$" + paraInfo.getName();
								String eles[] = (String[]) allParams.get(key);
								if (eles != null && eles.length == 2)
									objList.add(new String[]{key, eles[0], eles[1]});
							}
						}

						if (objList.size() > 0){
							rtrSheetDescribe = new SavedParamValues(rtrSheet, objList);
							savedParamList.add(rtrSheetDescribe);
						}
					}
				}
				
			} // cycle through rtrSheets end
		}

		return savedParamList;
	}
	
	/**
	 * check the sheetsStr1 and sheetsStr2 are the same.
	 * 
	 * @param sheetsStr1
	 * @param sheetsStr2
	 * @return true if both contain the same sheets
	 */
	private static boolean matchesSheets(String sheetsStr1, String sheetsStr2){
		boolean isSame = true;
		if (sheetsStr1.length() == sheetsStr2.length()){
			StringTokenizer tokens = new StringTokenizer(sheetsStr1, ",");
			String token;
			while (tokens.hasMoreTokens()){
				token = tokens.nextToken().trim();
				if (sheetsStr2.indexOf(token) == -1){
					isSame = false;
					break;
				}
			}
			
			if (isSame){
				tokens = new StringTokenizer(sheetsStr2, ",");
				while (tokens.hasMoreTokens()){
					token = tokens.nextToken().trim();
					if (sheetsStr1.indexOf(token) == -1){
						isSame = false;
						break;
					}
				}
			}
		} else
			isSame = false;
		
		return isSame;
	}
	
	/**
	 * save the parameter values of the request.
	 * @param userId
	 * @param req
	 * @param server
	 */
	public static void saveParameterValues(String userId, Properties req, HttpRptServer server){
		try {
			// get parameters of report
			String reportName = (String) req.get("jrs.report");
			String reportVersion   = (String) req.get("jrs.rpt_version");
			String sheetNames = "";

			// get sheet names
			Enumeration e1 = req.keys();
			String key1;
			while(e1.hasMoreElements()){
				key1 = (String) e1.nextElement();
				if (key1.startsWith("jrs.report_sheet"))
					sheetNames += key1.substring(key1.indexOf("$") + 1) + ",";
			}
			if (!sheetNames.equals(""))
				sheetNames = sheetNames.substring(0, sheetNames.length() - 1);
			
			// if no sheet is given, use the rptsheet parameter.
			if (sheetNames.equals("") && req.get("rptsheet") != null)
				sheetNames = (String) req.get("rptsheet");

			saveParameterValues(userId, reportName, reportVersion, sheetNames, req, server);
		} catch(Throwable e2){
			ServiceLogger.logError(e2, 2);
		}
	}
	
	/**
	 * save parameter values of a report for a user. 
	 * 
	 * @param userId
	 * @param reportName
	 * @param reportVersion
	 * @param sheetNames
	 * @param req
	 * @param server
	 */
	public static void saveParameterValues(String userId, String reportName, String reportVersion, String sheetNames, Properties req, HttpRptServer server) {
		Properties oldUserInput = new Properties();
		// only contains jrs.param$ values.
		Properties justValues=new Properties();
		Properties userFlagTag=new Properties();
		Enumeration enume = req.keys();
		String tmpkey;

		while (enume.hasMoreElements()){
			tmpkey = (String) enume.nextElement();
			if (tmpkey.startsWith("jrs.param$")){
				// save multiple tag
				if (APIUtil.getBoolean((String) req.get("_isMultiple_" + tmpkey), false))
					userFlagTag.put(tmpkey + "_ismultiplevalue", "true");
				// save all identifier
				if (req.get("jrs.param.isAll$" + tmpkey.substring("jrs.param$".length())) != null)
					userFlagTag.put(tmpkey + "_ismultival_all", "true");
				// parameter value.
				oldUserInput.put(tmpkey, req.get(tmpkey));
				// real value.
				justValues.put(tmpkey, req.get(tmpkey));
			} else if (tmpkey.startsWith("jrs.param.exp$")){
				oldUserInput.put(tmpkey, req.get(tmpkey));
			} else if (tmpkey.startsWith("_isMultiple_")){
				oldUserInput.put(tmpkey, req.get(tmpkey));
			} else if (tmpkey.startsWith("jrs.param.isAll$")){
				oldUserInput.put(tmpkey, req.get(tmpkey));
			}
		}

		Properties userPrefences  = server.getUserPreferenceManager().getUserPreference(userId);
		
		// whether parameter values are saved automatically.
		boolean IS_AUTO_SAVE = APIUtil.getBoolean(userPrefences.getProperty("jrs.isAuto_save_used_parameter_values"));

		String s_max_rs = (String) userPrefences.getProperty("max_autocomplete_list_num");
		int MAX_REPORT_SHEETS_SAVED_PARAMS = APIUtil.parseInt(s_max_rs);

		Document docParams;
		Document doc;
		Element rootDoc;
		Element rptDoc;
		Element rtrDoc ;
		Element paraEle ;
	
		ParameterRecorder recorder = server.getParameterRecorder();
		docParams = recorder.getUserParameterRecords(userId);
		if (docParams == null)
			docParams = XMLUtil.newDocument();
		
		Element[] nodeList;
		Node newNode;
		// if the parameter values are already saved, do nothing.
		boolean paras_same = true;
		
		boolean isIdSame = false;
		int ONE_RPT_SAVED_PARAM_COUNT = 0;  // saved parameter counter of current report.
		
		boolean IS_OVER_SIZE = false;
		
		// id of new item to be save.
		String savedPId = "ParameterList1";  // set default id.
		
		// saved sheets of current report.
		String savedSheets = "";

		// find the parameter values of reportName.
		Element savedParamValueElement = XMLUtil.getElementByAttr(docParams.getDocumentElement(), "report", reportName);

		if (savedParamValueElement != null){
			Element rtrNodeList[] = XMLUtil.getChildElements(savedParamValueElement);
			String str1;

			// check the saved parameter values of the report.
			for (int i = 0; i < rtrNodeList.length; i++){

				// check whether the saved parameter value is duplicated ?
				savedSheets += rtrNodeList[i].getNodeName() + ",";
				rtrDoc = rtrNodeList[i];

				if (XMLUtil.getAttribute(rtrDoc, "sheets").equals(sheetNames))
					ONE_RPT_SAVED_PARAM_COUNT++;
				else
					continue;

				if (!XMLUtil.getAttribute(rtrDoc, "rptversion").equals(reportVersion))
					continue;

				nodeList = XMLUtil.getChildElements(rtrDoc);
				for (int j = 0; j < nodeList.length; j++){
					Object curValue = oldUserInput.get("jrs.param$" + nodeList[j].getAttribute("name"));
					str1 = "";
					if (curValue instanceof String[]){
						if (oldUserInput.get("jrs.param.isAll$" + nodeList[j].getAttribute("name")) != null){
							str1 = "<All>";
						} else{
							String values[] = (String[]) curValue;
							for (int k = 0; k < values.length; k++){
								str1 += "[" + values[k] + "]";
							}
						}
					} else{
						str1 = (String) curValue;
					}
					if (!nodeList[j].getAttribute("value").equals(str1)){
						paras_same = false;
						break;
					}
				}

				if (paras_same)
					return;
			}
			
			savedPId = "ParameterList" + String.valueOf(System.currentTimeMillis());

			if (ONE_RPT_SAVED_PARAM_COUNT >= MAX_REPORT_SHEETS_SAVED_PARAMS){
				IS_OVER_SIZE = true;
			}
			
			// check whether the parameter identifier is duplicated.
			if (savedSheets.indexOf(savedPId) != -1)
				isIdSame = true;
			// end check identifer
		}
		// end check saved parameters

		// create a new xml doc.
		doc = XMLUtil.newDocument();
		rootDoc = doc.createElement("root");
		
		rptDoc = doc.createElement("history-parameter");
		rptDoc.setAttribute("report", reportName);
		rootDoc.appendChild(rptDoc);
		
		// create sheet node.
		rtrDoc = doc.createElement(savedPId);
		rtrDoc.setAttribute("sheets", sheetNames);
		rtrDoc.setAttribute("rptversion", reportVersion);
		rtrDoc.setAttribute("creattime", String.valueOf(System.currentTimeMillis()));
		rtrDoc.setAttribute("isAutosaveParam", IS_AUTO_SAVE + "");

		Enumeration e = justValues.keys();
		String key, value, dispValue;
		Object objValue;
		String isMulTag, isallTag;
		boolean isMutiple, isAllValue;

		while (e.hasMoreElements()){
			key = (String) e.nextElement();
			objValue = oldUserInput.get(key);
			dispValue = "";
			if (objValue instanceof String[]){
				if (oldUserInput.get("jrs.param.isAll$" + key.substring("jrs.param$".length())) != null){
					dispValue = "<All>";
				} else{
					String values[] = (String[]) objValue;
					for (int i = 0; i < values.length; i++){
						dispValue += "[" + values[i] + "]";
					}
				}
			} else{
				dispValue = (String) objValue;
			}

			isMulTag = (String) userFlagTag.get(key + "_ismultiplevalue");
			isMutiple = APIUtil.getBoolean(isMulTag, false);

			isallTag = (String) userFlagTag.get(key + "_ismultival_all");
			isAllValue = APIUtil.getBoolean(isallTag, false);

			value = dispValue;
			paraEle = doc.createElement("para");
			// check expression parameter.
			if (key.startsWith("jrs.param.exp$")){
				paraEle.setAttribute("name", key.substring("jrs.param.exp$".length()));
				paraEle.setAttribute("isexpression", "true");
				paraEle.setAttribute("ismultiplevalue", "false");
				paraEle.setAttribute("ismultival_all", "false");
			} else{
				paraEle.setAttribute("name", key.substring("jrs.param$".length()));
				paraEle.setAttribute("isexpression", "false");
				paraEle.setAttribute("ismultiplevalue", isMutiple ? "true" : "false");
				paraEle.setAttribute("ismultival_all", isAllValue ? "true" : "false");
			}
			paraEle.setAttribute("value", value);

			rtrDoc.appendChild(paraEle);
		}
		rptDoc.appendChild(rtrDoc);
		rootDoc.appendChild(rptDoc);
		doc.appendChild(rootDoc);

		// check whether the parameter identifier is duplicated.
		if (isIdSame){
			recorder.modifyUsedParameter(userId, doc);  // refresh current paramList record.
		} else if (IS_OVER_SIZE){
			Element returnNode = XMLUtil.getElementByAttr(recorder.getUserParameterRecords(userId).getDocumentElement(), "report", reportName);
			
			Element[] childElements = XMLUtil.getChildElements(returnNode);
			
			long eaNode = 0;
			// get the minimum creation time.
			for (int i = 0; i < childElements.length; i++){
				if (XMLUtil.getAttribute(childElements[i], "sheets").equals(sheetNames)){
					if (eaNode == 0)
						eaNode = Long.parseLong(XMLUtil.getAttribute(childElements[i], "creattime"));

					if (eaNode > Long.parseLong(XMLUtil.getAttribute(childElements[i], "creattime")))
						eaNode = Long.parseLong(XMLUtil.getAttribute(childElements[i], "creattime"));
				}
			}

			Element needDelNode = XMLUtil.getElementByAttr(returnNode, "creattime", String.valueOf(eaNode));
			
			Document delDoc = XMLUtil.newDocument();
			newNode = delDoc.importNode(needDelNode, true);
			Element delRoot = delDoc.createElement("root");
			
			Element delRpt = delDoc.createElement("history-parameter");
			delRpt.setAttribute("report", reportName);
			delRpt.appendChild(newNode);
			
			delRoot.appendChild(delRpt);
			
			delDoc.appendChild(delRoot);

			// remove the oldest saved parameter values
			recorder.removeUsedParameter(userId, delDoc);
		
			// append new saved parameter values
			recorder.appendUsedParameter(userId, doc);
		} else{
			// append new saved parameter values
			recorder.appendUsedParameter(userId, doc);
		}
	}

}
