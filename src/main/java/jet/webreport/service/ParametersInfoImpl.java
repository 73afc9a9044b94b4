/*
 * Collects a report's Parameter beans, keeping them both in insertion order and by name, along
 * with the locale's country and language. sortNames must run after the last addParameter for
 * getParameterNames to include every parameter, and before its first call that method returns
 * null.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.webreport.ParametersInfo;
import jet.webreport.beans.Parameter;

public final class ParametersInfoImpl implements ParametersInfo, Serializable{
	
	private static final long serialVersionUID = -5855785168636768687L;
	
	private HashMap params = new HashMap();
	private List paramsList = new ArrayList();
	private String[] pnames;
	private String country;
	private String language;

	public Iterator getAllParameters() {
		return paramsList.iterator();
	}
	
	public String[] getParameterNames() {
		return pnames;
	}

	public Parameter getParameter(String name) {
		return (Parameter) params.get(name);
	}
	
	/**
	 * A repeated name is listed twice, but lookup by name returns only the later parameter.
	 */
	public void addParameter(Parameter param){
		paramsList.add(param);
		params.put(param.getName(), param);
	}

	protected void finalize() throws Throwable {
		params.clear();
		paramsList.clear();
		params = null;
		super.finalize();
	}
	
	/**
	 * 按添加顺序生成参数名数组。
	 */
	public void sortNames() {
		int size = paramsList.size();
		pnames = new String[size];
		Parameter p;
		for (int i = 0; i < size; i++) {
			p = (Parameter) paramsList.get(i);
			pnames[i] = p.getName();
		}
	}

	/**
	 * 调整所有参数到合适位置。
	 */
	private void arrangeLevels(Vector dstList, Vector list, int startIndex, String pname) {
		// pname must name a stored parameter; walks the previous-level chain, inserting each name
		// at startIndex so the most distant level ends up first, then appends the next-level chain
		// in order, removing each moved name from list.
		Parameter p = (Parameter) params.get(pname), start = p;
		
		// 调整主参数前面的数据孩子到合适的位置。
		String childname = p.getPreviousLevel();
		while (p != null && childname != null && childname.length() > 0) {
			p = (Parameter) params.get(childname);
			if (p != null) {
				String name = p.getName();
				dstList.insertElementAt(name, startIndex);
				list.remove(name);
				childname = p.getPreviousLevel();
			}
		}
		// Null when a previous-level name is not stored; otherwise the earliest level, which is
		// the start itself when it has no previous level.
		Parameter first = p;

		// 调整主参数后面的数据孩子到合适的位置。
		p = start;
		childname = p.getNextLevel();
		while (p != null && childname != null && childname.length() > 0) {
			p = (Parameter) params.get(childname);
			if (p != null) {
				String name = p.getName();
				dstList.add(name);
				list.remove(name);
				childname = p.getNextLevel();
			}
		}

		// 设置第一级参数。
		if (first != null) {
			first.setFirst(true);
			String s = first.getPrompt();
			// An empty prompt on the first level is filled from the last next-level parameter's
			// name, or from the chain ID when that chain ended at a name that is not stored.
			if (s == null || s.length() == 0) {			
				if(p != null) { // 用最后一级假参数名作为主参数名。
					first.setPrompt(p.getName());
				} else {		// 用假结构名字作为主参数名。
					first.setPrompt(first.getChainID());
				}
			}
		}
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
	
}
