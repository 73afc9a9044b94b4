/*
 * Gives one report server its view of the cluster. Construction takes the member service from
 * ClusterServer, wraps it in a member table, and picks a load balancer: a configured class name
 * first, otherwise a numbered built-in type. It also registers a view listener. Each accepted view
 * runs checkAdminServer, which tests the previous coordinator against the crashed-member set and,
 * on a crash, asks the backup service to upgrade; isAdminServerCrashed reports that outcome.
 * Member queries read the member service's live list, getMember lets the load balancer choose
 * among those members and falls back to the local member, and quit closes the table and removes
 * the listener.
 */
package jet.server.jrc;

import java.rmi.RemoteException;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListener;
import jet.server.cluster.core.MemberListenerAdapter;
import jet.server.cluster.core.MemberService;
import jet.server.db.core.GlobalDataService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRClusterService implements ClusterService{
	private LoadBalancer loadBalancer = null;
	private JRReportMember localMember = null;
	public JRMemberTable clusterTable = null;

	private MemberService memberService = null;

	/** the admin server (the coordinator) of the last view, and whether it crashed out of it */
	private JRMember adminMember = null;
	private boolean adminCrashed = false;
	private MemberListener adminListener = null;
		
	private String localHost = null;
	private int localPort = -1;
	private int activeMembers = -1;
	
	/**
	 * Trimming the host means a null host throws NullPointerException before init runs.
	 */
	public JRClusterService(String host, int port, int activeMembers)throws ClusterException{  	
    	localHost = host.trim();
    	localPort=port;
    	this.activeMembers=activeMembers;
    	init();
	}
	
	private void init() throws ClusterException {
		memberService = ClusterServer.getMemberService();
		localMember = (JRReportMember)memberService.getLocalMember();
		try {
			clusterTable = new JRMemberTable(memberService);
			loadBalancer = createLoadBalancer();
		} catch (RemoteException e) {
			// A RemoteException from building either the member table or the load balancer
			// surfaces as a single ClusterException with a fixed code.
			throw new ClusterException(650003);
		}
		// Seeded from the current coordinator so the first view change has a previous admin server
		// to test.
		adminMember = memberService.getCoordinator();
		adminListener = new MemberListenerAdapter() {
			public void viewAccepted(JRView view) {
				checkAdminServer(view);
			}
		};
		memberService.addMemberListener(adminListener);
	}

	/**
	 * A view without the admin server, which crashed out of the cluster (it did not shut down),
	 * starts the failover: the backup service of this server, if it is the backup server, is told
	 * to upgrade it to the admin server. The new view's coordinator is the admin server then.
	 */
	private void checkAdminServer(JRView view) {
		// This test must read the previous adminMember before the next line replaces it with the
		// new coordinator; swapped, it would test the new coordinator instead. With no earlier
		// coordinator the flag is false.
		adminCrashed = adminMember != null
				&& memberService.getCrashedMembers().contains(Integer.valueOf(adminMember.getID()));
		adminMember = view.getCoordinator();
		if (adminCrashed && ServerEnv.backupService != null) {
			try {
				ServerEnv.backupService.startUpgrading();
			} catch (RemoteException e) {
				// Logged and not rethrown, so the listener keeps handling later views.
				ServiceLogger.logError(e);
			}
		}
	}
	
	private LoadBalancer createLoadBalancer() throws RemoteException{
		LoadBalancer lb = null;
		try{
			String lbClassName = ServerEnv.getCustomLoadBalancer();
			// A blank or whitespace-only name skips reflection. Any Throwable from loading,
			// instantiating or casting the class is logged and leaves lb null, so the built-in
			// type below is used.
			if (lbClassName!=null && lbClassName.trim().length()>0){
				lb = (LoadBalancer)Class.forName(lbClassName).newInstance();				
				ServiceLogger.logEvent(6650015, lbClassName, 6);
			}
		}catch(Throwable th){
			ServiceLogger.logError(th, 2);
			ServiceLogger.logEvent(6650016, th, 6);
		}	
		
		if (lb == null){
			int lbType = ServerEnv.getLoadBalancerType();		
			ServiceLogger.logEvent(5650001, String.valueOf(lbType), 5);
			// Codes map 0 to JRLoadBalancer, 1 to round, 2 to weight and 3 to random. For example,
			// type 5 takes the default branch, uses JRLoadBalancer and logs the unknown value.
			switch(lbType){
			case 3:
				lb = new JRRandomLoadBalancer(this);				
				break;
			case 1:
				lb = new JRRoundLoadBalancer(this);			
				break;
			case 2:
				lb = new JRWeightLoadBalancer();				
				break;
			case 0:
				lb = new JRLoadBalancer();				
				break;
			default:
				lb = new JRLoadBalancer();
				ServiceLogger.logEvent(6650017, String.valueOf(lbType), 6);
				ServiceLogger.logEvent("Unknown load balancer type: " + lbType + "! Use the default load balancer.");
				break;
			}
		}

		return lb;
	}
	
	public void startupFinished()throws ClusterException{
		try{
			GlobalDataService.getInstance().setFinishedStartup();
		}catch(Exception ex){
			throw new ClusterException(ex);
		}
	}
	
	public void quit() {
		if (clusterTable != null) {
			clusterTable.close();
		}
		memberService.removeMemberListener(adminListener);
	}

	/**
	 * After this, getMember skips the balancer and returns the now-null local member.
	 */
	public void clearMem() {
		localMember = null;
		loadBalancer = null;
	}
	
	/**
	 * Looks up the member's remote MemberMonitor by host, parsed port and the name
	 * "MemberMonitor"; lookup and remote failures propagate to the caller.
	 */
	public int getConcurrentReports(Member member)throws Exception{   
		MemberMonitor objMonitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(
    		 member.getHost(),
    		 CSUtil.parseInt(member.getPort()),
			 "MemberMonitor");
		
		return objMonitor.getConcurrentReports();
	}

	public boolean isActiveMember(ReportMember member){
		// Membership relies on equals of the members in the service's current list.
		return memberService.getMembers().contains(member);
	}
	
	public String getLocalHost() {
		return localHost;
	}

	public String getLocalPort() {
		return String.valueOf(localPort);
	}

	public String getClusterName() {
		return ClusterEnv.getClusterName();
	}

	public Member[] getActiveMembers() {
		return (Member[]) memberService.getMembers().toArray(new Member[memberService.getMembers().size()]);
	}

	public Member[] getAllMembers() {
		// Members that have left are not kept, so "all" equals the active set.
		return getActiveMembers();
	}

	public Member getLocalMember() {
		return localMember;
	}

	public Member getAdminMember() throws ClusterException {
		// Asks the member service on each call, not the adminMember cached by the listener.
		return memberService.getCoordinator();
	}

	public LoadBalancer getDefaultLoadBalancer() {
		return loadBalancer;
	}

	public void setDefaultLoadBalancer(LoadBalancer loadBalancer) {
		this.loadBalancer = loadBalancer;
	}

	public Member getMember() {
		if (loadBalancer != null) {
			Member[] members = getAllMembers();
			// The local member and the active list are both passed in; a null choice falls through
			// to the local member.
			Member memberToUse = loadBalancer.selectMember(localMember, members);
			if (memberToUse != null) {
				ReportMember m = (ReportMember) memberToUse;
				return memberToUse;
			}
		}
	
		return localMember;
	}

	public void registerLocalMember() throws ClusterException {
	}

	public void removeLocalMember() throws ClusterException{
	}

	/**
	 * Whether the admin server crashed out of the cluster in the last view change.
	 */
	public boolean isAdminServerCrashed() {
		return adminCrashed;
	}

	public boolean isTaskQueueFull(int mod) {
		// Always false, whatever mod is.
		return false;
	}
}
