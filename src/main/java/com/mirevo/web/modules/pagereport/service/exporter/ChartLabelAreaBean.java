package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * One label of a chart image as the page shows it: a transparent image over the label's area that
 * the client can select; the chart template writes one a label.
 */
public class ChartLabelAreaBean {
	/**
	 * Every field is a String and goes into the chart template as given; nothing here checks or
	 * converts it.
	 */
	private String objtype;
	private String labelImg;
	private String chartlabelIName;
	private String labelpos;
	private String labelH;
	private String labelW;
	private String dsid;

	public String getObjtype() {
		return objtype;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}

	public String getLabelImg() {
		return labelImg;
	}

	public void setLabelImg(String labelImg) {
		this.labelImg = labelImg;
	}

	public String getChartlabelIName() {
		return chartlabelIName;
	}

	public void setChartlabelIName(String chartlabelIName) {
		this.chartlabelIName = chartlabelIName;
	}

	public String getLabelpos() {
		return labelpos;
	}

	public void setLabelpos(String labelpos) {
		this.labelpos = labelpos;
	}

	public String getLabelH() {
		return labelH;
	}

	public void setLabelH(String labelH) {
		this.labelH = labelH;
	}

	public String getLabelW() {
		return labelW;
	}

	public void setLabelW(String labelW) {
		this.labelW = labelW;
	}

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}
}
