package jet.server.jrc.resource;

import java.util.Comparator;

import jet.server.intf.resource.Node;

/**
 * Orders the nodes of a folder for display: folders before resources, then by name, ignoring case.
 */
public class NodeComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        Node n1 = (Node)o1;
        Node n2 = (Node)o2;
        if(n1.getNodeType() != n2.getNodeType())
            return n1.getNodeType() - n2.getNodeType();
        // A null name sorts as the empty string, ahead of every other name.
        String name1 = n1.getName() == null ? "" : n1.getName();
        String name2 = n2.getName() == null ? "" : n2.getName();
        return name1.compareToIgnoreCase(name2);
    }
}
