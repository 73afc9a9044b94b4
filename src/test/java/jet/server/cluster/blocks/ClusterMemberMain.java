/*
 * Runs one cluster member as a child process that talks over a line protocol. It first sets up the
 * member from its arguments, starts the server and takes the SERVER_PROPERTIES map, in that order.
 * It then answers put and get commands on that map until it reads quit or input ends, and always
 * shuts the server down before printing BYE.
 */
package jet.server.cluster.blocks;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.TreeSet;

import jet.server.cluster.ClusterTestMember;
import jet.server.cluster.core.ClusterServer;

/**
 * The second member of ClusterJoinTest, in its own JVM: joins, then follows the commands read
 * from standard input and answers on standard output.
 * Arguments: home memberId rmiPort jgroupsPort initialHosts.
 */
public class ClusterMemberMain
{
    public static void main(String[] args) throws Exception
    {
        // The five arguments are read by position, so fewer than five, or a port that is not a
        // number, throws before the server starts.
        ClusterTestMember.setUp(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]),
                Integer.parseInt(args[3]), args[4]);
        ClusterServer.startup();
        ClusterMap map = ClusterMapTransceiver.getInstance().getMap(MapAttr.SERVER_PROPERTIES.name());
        // Wrapping the ids in a TreeSet prints them sorted, whatever order the member service's
        // set iterates in.
        System.out.println("STARTED " + new TreeSet(ClusterServer.getMemberService().getMembersIdSet()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
        {
            // Commands are split on single spaces, so a value is cut at its first space. A put or
            // get with too few words ends main with an exception, and an unknown command is
            // skipped.
            String[] cmd = line.split(" ");
            if (cmd[0].equals("put"))
            {
                map.put(cmd[1], cmd[2]);
                System.out.println("OK");
            }
            else if (cmd[0].equals("get"))
            {
                System.out.println("VALUE " + map.get(cmd[1]));
            }
            else if (cmd[0].equals("quit"))
            {
                break;
            }
        }
        // Reached on quit or when standard input closes; System.exit then ends the JVM even if
        // cluster threads are still running.
        ClusterServer.shutdown();
        System.out.println("BYE");
        System.exit(0);
    }
}
