/*
 * Keeps an insertion-ordered, bounded list of report and report-set Life entries. The add methods
 * register new live entries. The kill, status and check methods build a key map, take the first
 * matching entry from query, and read or change its reason. An id with no entry reports INEXITENT.
 * The check methods turn a TIMEOUT or CLOSED reason into the matching exception.
 */
package jet.web.dhtml.lifecycle.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import jet.web.dhtml.lifecycle.Item;
import jet.web.dhtml.lifecycle.ItemRegister;

public class ReportRegister implements ItemRegister{

	/**
	 * Capacity. Once 86400 entries exist, register drops the oldest before adding, so a dropped id
	 * later queries as INEXITENT.
	 */
	private int maxSize = 86400;

	private LinkedList reports;

	/**
	 * Mirrors reports.size(). It is changed only inside the synchronized register.
	 */
	private int count ;

	public void addAliveReport(String belongRptSetId, String rptId) {
		ReportLife life = new ReportLife(belongRptSetId, rptId);
		this.register(life);		
	}

	/**
	 * Does nothing when no entry matches. Life.kill also ignores every call after the first death.
	 */
	public void killReport(String belongRptSetId, String rptId, int reason) {
		Map keys = new HashMap();
		keys.put("RptId", rptId);
		keys.put("BelongRptSetId", belongRptSetId);
		Life life = (Life)this.query(keys);
		if(life != null) {
			life.kill(reason);
		}     
	}

	public void killReports(String belongRptSetId, String[] rptId, int reason) {
		for(int i=0 ; i<rptId.length ; i++) {
			killReport(belongRptSetId, rptId[i], reason);
		}
	}

	/**
	 * 得到指定report的status
	 */
	public int getReportStatus(String belongRptSetId, String rptId) {
		Life life;
		Map keys = new HashMap();
		keys.put("RptId", rptId);
		keys.put("BelongRptSetId", belongRptSetId);
		life = (Life)this.query(keys);
		if(life == null) {
			return Life.INEXITENT;
		}else {
			return life.getReason();
		}
	}

	/**
	 * 获取ReportSet的状态
	 * @param rptSetId
	 * @return
	 */
	public int getReportSetStatus(String rptSetId) {
		Life life;
		Map keys = new HashMap();
		keys.put("RptSetId", rptSetId);
		life = (Life)this.query(keys);
		if(life == null)  return Life.INEXITENT;
		else return life.getReason();
	}

	public void addAliveReportSet(String rptSetId) {
		ReportSetLife life = new ReportSetLife(rptSetId);
		this.register(life);
	}
	
	public void killReportSet(String rptSetId, int reason) {
		Map keys = new HashMap();
		keys.put("RptSetId", rptSetId);
		Life life = (Life)this.query(keys);
		if(life != null) {
			life.kill(reason);
		}
	}

	/**
	 * Linear scan in insertion order. If the same keys were registered twice, the earlier entry
	 * wins.
	 */
	public synchronized Item query(Map properties) {
		for(int i = 0 ; i < this.count ; i++) {
			Item life = (Item)reports.get(i);
			if(matches(life.getKeyProperties(),properties)){
				return life;
			}
		}
		return null;
	}

	/**
	 * 根据指定得Keys 匹配当前的report
	 * @param keyProperties
	 * @param properties
	 * @return
	 */
	private boolean matches(Map keyProperties, Map properties) {
		// Walks only the entry's own keys, so extra keys in properties are ignored. Report and
		// report-set keys never cross-match: for a ReportSetLife, properties.get("RptSetId") on
		// report keys gives null, and equals(null) is false.
		Iterator reportKeyIt = keyProperties.keySet().iterator();
		while(reportKeyIt.hasNext()) {
			String curKey = (String)reportKeyIt.next();
			if(!((String)keyProperties.get(curKey)).equals((String)properties.get(curKey))){
				return false;
			}
		}
		return true;
	}

	public ReportRegister() {
		this.reports = new LinkedList<Life>();
		this.count = 0;
	}

	/**
	 * At capacity the first (oldest) element is removed before the new one is appended, which
	 * keeps count at or below maxSize.
	 */
	public synchronized void register(Item item) {
		if(count==maxSize){
			reports.removeFirst();
			--count;
		}
		reports.add(item);
		++count;
	}

	/**
	 * 检查指定报表的活动状态
	 * @param belongRptSetId
	 * @param rptId
	 * @throws ReportClosedException
	 * @throws ReportTimeOutException
	 */
	public void checkReportALive(String belongRptSetId, String rptId) {
		// Returns early only when both ids are null. An unknown report gives INEXITENT, which
		// throws nothing; only TIMEOUT and CLOSED throw.
		if(belongRptSetId ==null && rptId == null){
			return;
		}
		Map keys = new HashMap();
		keys.put("RptId", rptId);
		keys.put("BelongRptSetId", belongRptSetId);
		Life life = (Life)this.query(keys);
		int reason = (life == null) ? Life.INEXITENT : life.getReason();
		if(reason != Life.ALive){
			if(reason == Life.TIMEOUT){
				throw new ReportTimeOutException();
			}else if(reason == Life.CLOSED){
				throw new ReportClosedException();
			}
		}
	}

	/**
	 * 检查指定报表集的活动状态
	 * @param rptSetId
	 */
	public void checkReportSetALive(String rptSetId) {
		// As with reports, a missing set or a null id throws nothing.
		if(rptSetId == null){
			return;
		}
		Map keys = new HashMap();
		keys.put("RptSetId",rptSetId);
		Life life = (Life)this.query(keys);
		int reason = (life == null) ? Life.INEXITENT : life.getReason();
		if(reason != Life.ALive){
			if(reason == Life.TIMEOUT){
				throw new ReportSetTimeOutException();
			}else if(reason == Life.CLOSED){
				throw new ReportSetClosedException();
			}
		}
	}
}
