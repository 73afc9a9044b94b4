/*
 * Starts a one-member cluster on the loopback address, which is the coordinator with itself as its
 * only member. It then checks the transceiver and channel lifecycle across a shutdown and a second
 * startup. setUp and tearDown bracket every test with ClusterTestMember, so ports and member state
 * are released between runs.
 */
package jet.server.cluster.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterRuntimeException;
import jet.server.cluster.ClusterTestMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules of the channel on one member: one transceiver a topic, a closed transceiver refuses to
 * send, and a shut-down channel is replaced by a new one on the next start.
 */
public class ChannelRulesTest
{
	@Before
	public void setUp() throws Exception
	{
		// The initial hosts list names only this member's own JGroups port.
		ClusterTestMember.setUp(1, ClusterTestMember.RMI_PORT,
				ClusterTestMember.JGROUPS_PORT, "127.0.0.1[" + ClusterTestMember.JGROUPS_PORT + "]");
	}

	@After
	public void tearDown() throws Exception
	{
		ClusterTestMember.tearDown();
	}

	@Test
	public void oneTransceiverATopicAndNoSendAfterShutdown() throws Exception
	{
		ClusterServer.startup();
		JRChannel first = ClusterServer.getChannel();
		assertTrue(ClusterServer.getMemberService().isCoordinator());
		assertEquals(1, ClusterServer.getMemberService().getMembers().size());

		Transceiver lease = new Transceiver(Topic.LEASE);
		assertTrue(lease.hasConnected());
		try
		{
			new Transceiver(Topic.LEASE);
			fail("a second transceiver for a topic");
		}
		catch (ClusterRuntimeException e)
		{
		}
		// Only after disconnect can a new transceiver claim the LEASE topic.
		lease.disconnect();
		Transceiver again = new Transceiver(Topic.LEASE);
		assertTrue(again.hasConnected());

		// Shutdown disconnects existing transceivers. A send then throws the checked
		// ClusterException, not the runtime exception raised for a duplicate topic.
		ClusterServer.shutdown();
		assertFalse(again.hasConnected());
		try
		{
			again.sendMessage(2, new JRMessage(1, "x"));
			fail("sent on a closed transceiver");
		}
		catch (ClusterException e)
		{
		}

		// A second startup creates a new channel instance instead of reusing the closed one.
		ClusterServer.startup();
		assertNotSame(first, ClusterServer.getChannel());
		assertTrue(ClusterServer.getChannel().hasStarted());
	}
}
