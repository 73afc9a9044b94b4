/*
 * Checks that events posted to the server's event queue reach subscriber handlers, both in this
 * process and through an RMI registry, and that an ActiveQueue hands out queued items by priority
 * once activated. Every handler adds what it gets to one blocking queue, and next() takes from it
 * with a timeout, so the asserts wait for delivery on other threads. After each test all
 * subscribers are destroyed and RMI is quit.
 */
package jet.server.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.event.publisher.PublishService;
import jet.server.event.subscriber.SubscribeService;
import jet.server.event.util.ActiveQueue;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Events as the task manager posts them (ServerEnv.getEventQueue) and the monitor receives them
 * (SubscribeService): the PublishService's router delivers each posted event to the subscribers
 * whose selectors accept it.
 */
public class SubscribeServiceTest
{
	/**
	 * Report home from the fixture; the RMI test passes it to RemoteObjectFactory.init.
	 */
	private static String home;

	/**
	 * Filled by the handler on the delivering thread and drained by next() on the test thread, so
	 * it has to be a blocking queue.
	 */
	private final LinkedBlockingQueue received = new LinkedBlockingQueue();

	private final EventHandler handler = new EventHandler()
	{
		public void process(TopicEvent event)
		{
			received.add(event);
		}
	};

	@BeforeClass
	public static void start() throws Exception
	{
		home = ReportHomeFixture.start();
	}

	@After
	public void stop()
	{
		// the publisher stays: it is the server's (ServerEnv made it with the settings), and later
		// posts go to it
		SubscribeService.newInstance().destroyAllSubscribers();
		// Runs after every test, including the one that never called init.
		RemoteObjectFactory.quit();
	}

	private TopicEvent next() throws InterruptedException
	{
		// Returns null when nothing arrives within ten seconds, which the assert below turns into
		// a failure with a message.
		TopicEvent event = (TopicEvent) received.poll(10, TimeUnit.SECONDS);
		assertTrue("an event arrives", event != null);
		return event;
	}

	@Test
	public void postedEventReachesTheSubscriber() throws Exception
	{
		PublishService.newInstance();
		Subscriber subscriber = SubscribeService.newInstance().createSubscriber(handler);
		// Types 2 and 3 pass below and type 8 does not, so the bound leaves 8 itself out.
		Selector selector = new SelectorImpl("TaskManager", 8);
		selector.enableAll();
		subscriber.addSelector(selector);
		// Subscribed and active before anything is posted, so the posts below can be seen.
		subscriber.activate();

		Properties data = new Properties();
		data.setProperty("taskID", "t1");
		ServerEnv.getEventQueue().postEvent("TaskManager", 2, data, 1);
		// neither of these is selected: another topic, a type beyond the selector's 8
		ServerEnv.getEventQueue().postEvent("TaskAuditor", 2, data, 1);
		ServerEnv.getEventQueue().postEvent("TaskManager", 8, data, 1);
		// Posted last, so its arrival as the second event shows the two unselected posts were
		// dropped rather than delayed.
		ServerEnv.getEventQueue().postEvent("TaskManager", 3, "last", 1);

		TopicEvent event = next();
		assertEquals("TaskManager", event.getTopic());
		assertEquals(2, event.getType());
		assertEquals("t1", ((Properties) event.getData()).getProperty("taskID"));
		assertEquals("last", next().getData());
	}

	@Test
	public void subscriberOnAnotherServerGetsEventsThroughRmi() throws Exception
	{
		int port = jet.server.rmi.RemoteObjectFactoryTest.freePort();
		// init returns false on failure, and the assert stops the test before any remote call.
		assertTrue(RemoteObjectFactory.init(port, home));
		// Registers the publisher with the registry just started, so the subscriber created from
		// host and port can find it.
		PublishService.newInstance().registerToManager();

		Subscriber subscriber = SubscribeService.newInstance().createSubscriber(jet.server.rmi.RemoteObjectFactoryTest.host(), port, handler);
		// "*" with bound 32 accepts the TaskAuditor topic and the type 1 posted below.
		Selector selector = new SelectorImpl("*", 32);
		selector.enableAll();
		subscriber.addSelector(selector);
		subscriber.activate();
		// Checked after activate and before any post, so a broken remote link fails here and not
		// as a timeout in next().
		assertTrue(subscriber.isValid());

		ServerEnv.getEventQueue().postEvent("TaskAuditor", 1, "remote", 0);
		TopicEvent event = next();
		assertEquals("TaskAuditor", event.getTopic());
		assertEquals("remote", event.getData());
	}

	@Test
	public void queuedEventsGoByPriorityOnceActive() throws Exception
	{
		final LinkedBlockingQueue order = new LinkedBlockingQueue();
		// The callback records items in the order the queue hands them over; all three are queued
		// before activate, so the order depends only on priority.
		ActiveQueue queue = new ActiveQueue(new ActiveQueue.CallBack()
		{
			public void method(Object obj)
			{
				order.add(obj);
			}
		}, 2);
		queue.enqueue("finish", 1);
		queue.enqueue("submit", 0);
		queue.enqueue("failed", 1);
		queue.activate();
		// Priority 0 comes out first, then the two priority-1 items in the order they were queued.
		assertEquals("submit", order.poll(10, TimeUnit.SECONDS));
		assertEquals("finish", order.poll(10, TimeUnit.SECONDS));
		assertEquals("failed", order.poll(10, TimeUnit.SECONDS));
		// Ends the queue once all three items have been seen.
		queue.distroy();
	}
}
