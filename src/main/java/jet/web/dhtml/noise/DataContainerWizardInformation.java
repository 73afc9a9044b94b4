package jet.web.dhtml.noise;

import jet.reportLogic.objectInfo.IExpressionInfo;

/**
 * 用来记录数据源向导所需必要信息的类 
 */
public class DataContainerWizardInformation {
	private String bcName;
	
	IExpressionInfo expressionInfo;
	
	/**
	 * Only the bc name is set here. getiExpressionInfo returns null until setiExpressionInfo is
	 * called.
	 */
	public DataContainerWizardInformation(String bcName){
		setBcName(bcName);
	}

	/**
	 * @return the bcName
	 */
	public String getBcName() {
		return bcName;
	}

	/**
	 * @param bcName the bcName to set
	 */
	public void setBcName(String bcName) {
		this.bcName = bcName;
	}

	/**
	 * @return the expressionInfo
	 */
	public IExpressionInfo getiExpressionInfo() {
		return expressionInfo;
	}

	/**
	 * @param expressionInfo the expressionInfo to set
	 */
	public void setiExpressionInfo(IExpressionInfo expressionInfo) {
		this.expressionInfo = expressionInfo;
	}
	
	
}
