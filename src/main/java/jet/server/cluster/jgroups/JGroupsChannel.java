/*
 * Keeps this member in the JGroups group of the cluster and turns each installed JGroups view into
 * a JRView for the MembershipListener. startup builds a TCP and TCPPING protocol stack and writes
 * the serialized local JRMember into its extended UUID address, so every peer can read it back. It
 * then connects under the cluster name and records the first view, which viewAccepted replaces as
 * the group changes; getView reads that shared field. shutdown closes the channel and may be
 * called again, and startup calls it on failure.
 */
package jet.server.cluster.jgroups;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.MergeView;
import org.jgroups.Receiver;
import org.jgroups.View;
import org.jgroups.protocols.FD_ALL3;
import org.jgroups.protocols.FD_SOCK2;
import org.jgroups.protocols.FRAG2;
import org.jgroups.protocols.MERGE3;
import org.jgroups.protocols.TCP;
import org.jgroups.protocols.TCPPING;
import org.jgroups.protocols.UNICAST3;
import org.jgroups.protocols.VERIFY_SUSPECT2;
import org.jgroups.protocols.pbcast.GMS;
import org.jgroups.protocols.pbcast.NAKACK2;
import org.jgroups.protocols.pbcast.STABLE;
import org.jgroups.stack.AddressGenerator;
import org.jgroups.util.ExtendedUUID;

import jet.cs.CSUtil;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MembershipListener;
import jet.server.cluster.core.MessageReceiver;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

/**
 * Group membership of the cluster over JGroups (TCP, members found through TCPPING). Each member's
 * JGroups address carries its JRMember, so a JGroups view turns into a JRView. Messages do not go
 * this way: the RMI transport carries them.
 *
 * Settings (server properties): cluster.jgroups.port, the local TCP port (7800), and
 * cluster.jgroups.initial_hosts, the members to ask when joining, as host[port],host[port]...
 * (the local member alone when absent). The bind address is the member's server.rmi.host.
 */
public class JGroupsChannel implements Receiver
{
	/**
	 * Prefix of the address keys that hold the serialized member, stored as jrmember0, jrmember1
	 * and so on.
	 */
	private static final String MEMBER_KEY = "jrmember";

	private JRMember member;
	private MembershipListener membershipListener;
	private JChannel channel;
	/**
	 * Null until startup has connected; then the last view converted without error.
	 */
	private JRView view;

	public JGroupsChannel(JRMember member, MessageReceiver receiver,
			MembershipListener membershipListener)
	{
		this.member = member;
		this.membershipListener = membershipListener;
	}

	public void startup() throws ClusterException
	{
		// A second startup on a running channel does nothing; shutdown sets channel back to null
		// so startup can run again.
		if (channel != null)
			return;
		try
		{
			// Serialized once, before the channel exists, so the address generator reuses the same
			// bytes each time it is asked for an address.
			final byte[] memberBytes = toBytes(member);
			channel = new JChannel(createStack());
			channel.addAddressGenerator(new AddressGenerator()
			{
				public Address generateAddress()
				{
					// a value holds at most 255 bytes: the member is carried in parts
					ExtendedUUID addr = ExtendedUUID.randomUUID(String.valueOf(member.getID()));
					// For a 600-byte member the loop runs for i = 0, 1 and 2, storing bytes 0-254,
					// 255-509 and 510-599; it stops at i = 3 because 765 is not below 600.
					for (int i = 0; i * 255 < memberBytes.length; i++)
						addr.put(MEMBER_KEY + i, Arrays.copyOfRange(memberBytes, i * 255,
								Math.min(memberBytes.length, (i + 1) * 255)));
					return addr;
				}
			});
			// Set before connect, so views installed while joining also reach viewAccepted.
			channel.setReceiver(this);
			channel.connect(ClusterEnv.getClusterName());
			view = toJRView(channel.getView());
			ServiceLogger.logDebug("JGroupsChannel:: connected: " + view);
		}
		catch (Exception e)
		{
			// Closes a channel that was created but failed to connect, so a later startup finds a
			// null channel instead of returning early.
			shutdown();
			throw new ClusterException(e);
		}
	}

	public void shutdown() throws ClusterException
	{
		if (channel == null)
			return;
		try
		{
			channel.close();
		}
		finally
		{
			// Cleared in finally, so even if close fails the next startup builds a new channel.
			channel = null;
		}
	}

	/**
	 * The last view the group installed.
	 */
	public JRView getView()
	{
		return view;
	}

	/**
	 * If a member can't be read back, the error is logged, the previous view is kept and the
	 * listener is not told. If the listener itself throws, view has already been replaced.
	 */
	public void viewAccepted(View newView)
	{
		try
		{
			JRView v = toJRView(newView);
			view = v;
			membershipListener.viewAccepted(v);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	private List createStack() throws Exception
	{
		InetAddress bindAddr = InetAddress.getByName(member.getHost());
		int port = CSUtil.parseInt(ClusterEnv.getProperty("cluster.jgroups.port", null), 7800);
		String hosts = ClusterEnv.getProperty("cluster.jgroups.initial_hosts",
				member.getHost() + "[" + port + "]");

		List initialHosts = new ArrayList();
		StringTokenizer st = new StringTokenizer(hosts, ",");
		while (st.hasMoreTokens())
		{
			String h = st.nextToken().trim();
			// Each token is host or host[port]: "hostA[7900]" gives hostA:7900, while a bare
			// "hostB" takes the local port. A '[' without ']' makes indexOf return -1 and
			// substring throw, which fails startup.
			int idx = h.indexOf('[');
			if (idx < 0)
				initialHosts.add(new InetSocketAddress(h, port));
			else
				initialHosts.add(new InetSocketAddress(h.substring(0, idx).trim(),
						CSUtil.parseInt(h.substring(idx + 1, h.indexOf(']', idx)).trim(), port)));
		}

		TCP tcp = new TCP();
		tcp.setBindAddress(bindAddr);
		tcp.setBindPort(port);
		// Port range 0 makes TCP bind only the configured port and TCPPING probe only the listed
		// ports, not neighbouring ones.
		tcp.setPortRange(0);
		tcp.disableDiagnostics();
		TCPPING ping = new TCPPING();
		ping.setInitialHosts(initialHosts);
		ping.setPortRange(0);
		GMS gms = new GMS();
		gms.setJoinTimeout(3000);
		gms.printLocalAddress(false);

		// Protocols are listed bottom-up: TCP as the transport first, GMS and then FRAG2 last on
		// top.
		List stack = new ArrayList();
		stack.add(tcp);
		stack.add(ping);
		stack.add(new MERGE3());
		stack.add(new FD_SOCK2());
		stack.add(new FD_ALL3());
		stack.add(new VERIFY_SUSPECT2());
		stack.add(new NAKACK2());
		stack.add(new UNICAST3());
		stack.add(new STABLE());
		stack.add(gms);
		stack.add(new FRAG2());
		return stack;
	}

	private JRView toJRView(View v) throws IOException, ClassNotFoundException
	{
		List members = new ArrayList();
		for (Iterator it = v.getMembers().iterator(); it.hasNext();)
		{
			Address addr = (Address) it.next();
			// Addresses that are not ExtendedUUIDs or carry no member parts are logged and left
			// out, so a JRView can hold fewer members than the JGroups view.
			byte[] bytes = addr instanceof ExtendedUUID ? memberBytes((ExtendedUUID) addr) : null;
			if (bytes == null)
			{
				ServiceLogger.logError("JGroupsChannel:: member without JRMember: " + addr, 3);
				continue;
			}
			members.add(fromBytes(bytes));
		}
		// The local member, the view id text and whether JGroups reported a merge go into the
		// JRView along with the members read.
		return new JRView(member, v.getViewId().toString(), members, v instanceof MergeView);
	}

	private static byte[] memberBytes(ExtendedUUID addr)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] part;
		// Parts are read in index order until the first missing key, so bytes after a gap are not
		// read. Empty output gives null, which toJRView treats as an address without a member.
		for (int i = 0; (part = addr.get(MEMBER_KEY + i)) != null; i++)
			bos.write(part, 0, part.length);
		return bos.size() == 0 ? null : bos.toByteArray();
	}

	private static byte[] toBytes(Object obj) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(obj);
		out.close();
		return bos.toByteArray();
	}

	private static Object fromBytes(byte[] bytes) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		// Only classes under jet and java packages may be read; any other class in the stream
		// makes readObject fail, and with it the whole view conversion.
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("jet.**;java.**;!*"));
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}
}
