/*
 * Exposes cluster membership as the current view holds it, from the local member and the
 * coordinator to lookups by member ID, and lets MemberListeners register for view and member
 * events.
 */
package jet.server.cluster.core;

import java.util.List;
import java.util.Set;

import jet.server.jrc.JRMember;

/**
 * The members of the cluster as the current view holds them.
 */
public interface MemberService
{
	public boolean addMemberListener(MemberListener listener);

	public boolean removeMemberListener(MemberListener listener);

	public JRMember getLocalMember();

	public JRMember getCoordinator();

	public boolean isCoordinator();

	public JRMember getMemberById(int id);

	/**
	 * The list holds JRMember objects, while the ID sets below hold Integer member IDs, so a
	 * contains check on them needs an Integer.
	 */
	public List /* JRMember */getMembers();

	public Set /* Integer */getCrashedMembers();

	public Set /* Integer */getMembersIdSet();

	public JRView getView();

	public void setPenddingReports(int penddingReports);

	public JRMember getDefaultShareMemoryNode();

	public boolean isShareMemoryNode();

	public JRMember[] getShareMemoryNodes();

	public List /* Integer */getShareMemoryIds();
}
