/*
 * Represents one membership view: the members in seniority order, a lookup by ID, the coordinator
 * and the share-memory nodes chosen for it. The constructor first runs init, which merges the
 * member list into a history of all nodes inherited from the previous view, so that long-present
 * members keep their earlier positions. It then runs selectShareMemoryNodes, which prefers share
 * nodes from the inherited history before adding more up to a configured count. Both histories
 * carry forward from view to view through the oldView argument, and rebuild repeats the same steps
 * from the stored original member list.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.cluster.ClusterEnv;
import jet.server.jrc.JRMember;

/**
 * 集群成员视图
 */

public class JRView implements Serializable
{
    private static final long serialVersionUID = -2531191678544739052L;

    private String viewId;
    private boolean isMergeView;

    private int size;
    private JRMember localMember;
    private JRMember coordinator;
    /**
     * Every member seen through the chain of views, in first-seen order. Departed members stay in
     * it, and its order decides the order of memberList.
     */
    private List /* JRMember */hisAllNodes = new ArrayList();
    private List /* JRMember */memberList = new ArrayList();
    private Map /* Integer=>JRMember */memberMap = new HashMap();
    private List /* Integer */idList = new ArrayList();
    /**
     * Copy of the constructor's member list, kept so rebuild can recompute from it.
     */
    private List orginalMemberList;

    private JRMember defaultShareMemoryNode;
    /**
     * Share-node history, with the most recently chosen nodes at the end; selectShareMemoryNodes
     * checks it in order.
     */
    private List /* JRMember */hisShareNodes = new ArrayList();
    private List /* JRMember */shareMemoryNodes = new ArrayList();
    private List /* Integer */shareMemoryIds = new ArrayList();

    public JRView(JRMember localMember, String viewId, List members, boolean isMergeView)
    {
        this(null, localMember, viewId, members, isMergeView);
    }

    public JRView(JRView oldView, JRMember localMember, String viewId, List members,
            boolean isMergeView)
    {
        this.localMember = localMember;
        this.viewId = viewId;
        this.isMergeView = isMergeView;

        init(oldView, members);
        selectShareMemoryNodes(oldView);
    }

    private void init(JRView oldView, List members)
    {
        hisAllNodes.clear();
        memberList.clear();
        memberMap.clear();
        idList.clear();
        coordinator = null;
        hisShareNodes.clear();
        shareMemoryNodes.clear();
        shareMemoryIds.clear();
        defaultShareMemoryNode = null;

        orginalMemberList = new ArrayList(members);
        if (oldView != null)
        {
            hisAllNodes.addAll(oldView.hisAllNodes);
            hisShareNodes.addAll(oldView.hisShareNodes);
        }

        // A member found in history (by equals) with the same ID and signature replaces its entry
        // in place and keeps its position. One whose ID or signature differs is moved to the end,
        // as is any member not seen before. Example: history [A,B,C] with members [C,D,A] gives
        // history [A,B,C,D].
        for (Iterator iter = members.iterator(); iter.hasNext();)
        {
            JRMember member = (JRMember) iter.next();
            int index = hisAllNodes.indexOf(member);
            if (index < 0)
            {
                hisAllNodes.add(member);
            }
            else
            {
                if (isSameMember(member, (JRMember) hisAllNodes.get(index)))
                    hisAllNodes.set(index, member); // update to new node
                else
                {
                    hisAllNodes.remove(index);
                    hisAllNodes.add(member);
                }
            }
        }

        // Filtering the history by the current members yields them in seniority order. In the
        // example this gives [A,C,D], so A, the earliest member still present, becomes
        // coordinator. An empty member list makes get(0) throw IndexOutOfBoundsException.
        List list = new ArrayList(hisAllNodes);
        list.retainAll(members);
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            JRMember member = (JRMember) iter.next();
            memberList.add(member);
            idList.add(Integer.valueOf(member.getID()));
            memberMap.put(member.getID(), member);
        }
        size = memberList.size();

        coordinator = (JRMember) memberList.get(0);

    }

    /**
     * Recomputes from the saved member list. Passing null to selectShareMemoryNodes skips keeping
     * the old view's default node, though init still inherits the share-node history.
     */
    void rebuild(JRView oldView)
    {
        init(oldView, orginalMemberList);
        selectShareMemoryNodes(null);
    }

    /**
     * Adds a node not already chosen and moves it to the end of the history. It does not check the
     * target count or change the default node.
     */
    void addShareMemoryNode(JRMember shareMemoryNode)
    {
        if (!shareMemoryNodes.contains(shareMemoryNode))
        {
            shareMemoryNodes.add(shareMemoryNode);
            shareMemoryIds.add(Integer.valueOf(shareMemoryNode.getID()));

            // shift right
            hisShareNodes.remove(shareMemoryNode);
            hisShareNodes.add(shareMemoryNode);
        }

    }

    public String toString()
    {
        return String.format("%s%s(this=%d, m=%d, coor=%d):%s(%s)",
                new Object[] {
                        isMergeView ? "MergeView" : "View",
                        viewId,
                        Integer.valueOf(localMember.getID()),
                        Integer.valueOf(defaultShareMemoryNode.getID()),
                        Integer.valueOf(coordinator.getID()),
                        idList, shareMemoryIds });
    }

    /**
     * Views match when the merge flag, size and ID set agree and every member has the same
     * signature as its counterpart. View IDs and share-node choices are not compared.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof JRView))
            return false;
        JRView view = (JRView) obj;

        if (isMergeView() != view.isMergeView())
            return false;
        if (size() != view.size())
            return false;
        if (!getMembersIdSet().equals(view.getMembersIdSet()))
            return false;

        for (Iterator iter = memberList.iterator(); iter.hasNext();)
        {
            JRMember member = (JRMember) iter.next();
            JRMember _member = view.getMemberById(member.getID());
            if (!member.getSignature().equals(_member.getSignature()))
                return false;
        }

        return true;
    }

    public String getViewId()
    {
        return viewId;
    }

    public boolean isMergeView()
    {
        return isMergeView;
    }

    public int size()
    {
        return size;
    }

    public JRMember getLocalMember()
    {
        return localMember;
    }

    public JRMember getCoordinator()
    {
        return coordinator;
    }

    boolean isCoordinator()
    {
        return localMember.equals(coordinator);
    }

    public List /* JRMember */getMembers()
    {
        return Collections.unmodifiableList(memberList);
    }

    public JRMember getMemberById(int id)
    {
        return (JRMember) memberMap.get(Integer.valueOf(id));
    }

    public Set /* Integer */getMembersIdSet()
    {
        return Collections.unmodifiableSet(memberMap.keySet());
    }

    JRMember getDefaultShareMemoryNode()
    {
        return defaultShareMemoryNode;
    }

    boolean isLocalShareMemoryNode()
    {
        return localMember.equals(defaultShareMemoryNode);
    }

    List /* JRMember */getShareMemoryNodes()
    {
        return Collections.unmodifiableList(shareMemoryNodes);
    }

    List /* Integer */getShareMemoryIds()
    {
        return Collections.unmodifiableList(shareMemoryIds);
    }

    /**
     * Negative means a percentage of the view size, zero means all members, and a positive value
     * is used as is. The result is then raised to the configured minimum and capped at the size.
     * Example: -50 with size 5 gives round(2.5) = 3, which becomes 4 with a minimum of 4; 10 with
     * size 5 gives 5.
     */
    private void selectShareMemoryNodes(JRView oldView)
    {
        int shareMemoryNodeNum = ClusterEnv.getShareMemoryNodeNum();
        if (shareMemoryNodeNum < 0)
            shareMemoryNodeNum = (int) Math.round((double) Math
                    .abs(shareMemoryNodeNum) / 100 * size);
        else if (shareMemoryNodeNum == 0)
            shareMemoryNodeNum = memberList.size();
        shareMemoryNodeNum = Math.max(ClusterEnv.getMinShareMemoryNodeNum(),
                shareMemoryNodeNum);
        shareMemoryNodeNum = Math.min(shareMemoryNodeNum, size);

        // Keeps the old default node only if a member with its ID is still present with the same
        // signature.
        if (oldView != null)
        {
            JRMember oldNode = (JRMember) memberMap.get(Integer
                    .valueOf(oldView.defaultShareMemoryNode.getID()));
            if (oldNode != null
                    && oldNode.getSignature().equals(
                            oldView.defaultShareMemoryNode.getSignature()))
            {
                defaultShareMemoryNode = oldNode;
            }
        }

        // Every historical share node still present with the same signature is selected again,
        // even beyond the target count. An entry whose signature changed is removed from the
        // history.
        for (Iterator iterator = hisShareNodes.iterator(); iterator.hasNext();)
            // priority to old nodes
        {
            JRMember member = (JRMember) iterator.next();
            if (memberList.contains(member))
            {
                JRMember newMember = (JRMember) memberList.get(memberList.indexOf(member));
                if (newMember.getSignature().equals(member.getSignature()))
                {
                    shareMemoryNodes.add(newMember);
                    shareMemoryIds.add(Integer.valueOf(newMember.getID()));
                }
                else
                    iterator.remove(); // is new member
            }
        }

        // Tops up in memberList (seniority) order until the target is reached, moving each newly
        // picked node to the end of the history.
        if (shareMemoryNodes.size() < shareMemoryNodeNum)
        {
            // new members priority
            for (Iterator iterator = memberList.iterator(); iterator.hasNext();)
            {
                JRMember member = (JRMember) iterator.next();
                if (!shareMemoryNodes.contains(member))
                {
                    shareMemoryNodes.add(member);
                    shareMemoryIds.add(Integer.valueOf(member.getID()));

                    // shift right
                    hisShareNodes.remove(member);
                    hisShareNodes.add(member);

                    if (shareMemoryNodes.size() == shareMemoryNodeNum)
                        break;
                }
            }
        }

        // A local node that is a share node is its own default. Otherwise, if no old default was
        // kept, members are spread over the share nodes by position: local index 4 with 3 share
        // nodes gives share node index 1.
        if (shareMemoryIds.contains(Integer.valueOf(localMember.getID())))
            defaultShareMemoryNode = localMember;
        else if (defaultShareMemoryNode == null)
        {
            int index = memberList.indexOf(localMember) % shareMemoryNodes.size();
            defaultShareMemoryNode = (JRMember) shareMemoryNodes.get(index);
        }
    }

    private static boolean isSameMember(JRMember m1, JRMember m2)
    {
        return m1.getID() == m2.getID() && m1.getSignature().equals(m2.getSignature());
    }

    /**
     * IDs in oldView but not in newView, with null treated as an empty view: {1,2,3} minus {2,4}
     * is {1,3}.
     */
    public static Set minus(JRView oldView, JRView newView)
    {
        Set set = new HashSet();
        if (oldView != null)
            set.addAll(oldView.getMembersIdSet());
        if (newView != null)
            set.removeAll(newView.getMembersIdSet());
        return set;
    }

}
