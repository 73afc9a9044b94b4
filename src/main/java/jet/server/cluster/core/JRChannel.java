/*
 * Connects this member to the cluster by combining a JGroups channel, whose views define
 * membership, with an RMI channel that carries messages, plus a member service holding the current
 * view. Components register one Transceiver per Topic, and inbound messages are routed to them by
 * topic, with CORE going to the built-in CoreTransceiver. One-way sends run on a single outbound
 * thread, while requests run on the calling thread. Each new view is verified and handed to every
 * transceiver on its own thread, serialised by lock. A channel is used once: startup, then
 * shutdown, which destroys it and nulls its collaborators.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.ClusterRuntimeException;
import jet.server.cluster.jgroups.JGroupsChannel;
import jet.server.cluster.rmi.JRMIChannel;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

public class JRChannel extends Thread implements Channel, MessageReceiver, MembershipListener {

	private JRMember localMember;
	/**
	 * Maps Topic to Transceiver; a skip-list map with natural ordering needs Comparable keys and
	 * iterates in topic order.
	 */
	private ConcurrentMap transceivers;
	private JRMemberService memberService;
	private JGroupsChannel jgroupsChannel;
	private JRMIChannel rmiChannel;
	private CoreTransceiver coreTransceiver;

	/**
	 * One hour between periodic transceiver checks; DELAY_STEP_MS spaces the shorter waits that
	 * follow a merge view.
	 */
	private static final long CHECK_INTERVAL_MS = 3600000;
	private static final long DELAY_STEP_MS = 10000;

	/**
	 * Held while a view is processed and while each checkState runs, so the two never interleave.
	 */
	private final Object lock = new Object();

	/**
	 * started is set by startup only after the first view is installed; shuttingDown stops the run
	 * loop and view processing; destroyed makes accessors throw.
	 */
	private boolean started;
	private boolean shuttingDown;
	private boolean destroyed;

	private ExecutorService outboundExecutor;

	private ExecutorService inboundExecutor;

	/**
	 * Builds every collaborator and passes this object to both channel constructors, but opens no
	 * connection until startup.
	 */
	JRChannel() {
		this.localMember = ClusterEnv.getMember();
		this.transceivers = new ConcurrentSkipListMap();
		this.memberService = new JRMemberService(this.localMember, this);
		this.jgroupsChannel = new JGroupsChannel(localMember, this, this);
		this.rmiChannel = new JRMIChannel(localMember, this, this, memberService);
		this.coreTransceiver = new CoreTransceiver(this);
	}

	/**
	 * Returns true, so sendRequest, the castRequest methods and handleRequest do their work on the
	 * current thread.
	 */
	private boolean runDirect() {
		return true;
	}

	@Override
	public boolean hasStarted() {
		return started;
	}

	private boolean isDestroyed() {
		return this.destroyed;
	}

	private boolean isShuttingDown() {
		return this.shuttingDown;
	}

	private void checkNotDestroyed() throws ClusterRuntimeException {
		if (isDestroyed()) {
			throw new ClusterRuntimeException(
					"JRChannel:: illegal access, channel was destroied.");
		}
	}

	private void checkStarted() throws ClusterRuntimeException {
		if (!hasStarted()) {
			throw new ClusterRuntimeException(
					"JRChannel:: illegal access, channel not started.");
		}
	}

	@Override
	public void startup() throws ClusterException {
		// Rejects a second startup and any reuse after shutdown.
		checkNotDestroyed();
		if (hasStarted()) {
			throw new ClusterException(
					"JRChannel:: illegal access, channel has started.");
		}
		setName("JRChannelThread");
		// Both executors have one daemon thread, so outbound casts leave in submission order and
		// inbound messages are handled one at a time in arrival order. Neither thread keeps the
		// JVM alive.
		outboundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

			private ThreadFactory defaultFactory = Executors.defaultThreadFactory();

			@Override
			public Thread newThread(Runnable r) {
				Thread poolThread = defaultFactory.newThread(r);
				poolThread.setName("JRChannel-out-" + poolThread.getName());
				poolThread.setDaemon(true);
				return poolThread;
			}
		});
		inboundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

			private ThreadFactory defaultFactory = Executors.defaultThreadFactory();

			@Override
			public Thread newThread(Runnable r) {
				Thread poolThread = defaultFactory.newThread(r);
				poolThread.setName("JRChannel-in-" + poolThread.getName());
				poolThread.setDaemon(true);
				return poolThread;
			}
		});
		// RMI starts before JGroups, and the first JGroups view is verified through RMI with no
		// previous view and no suspects.
		this.rmiChannel.startup();
		this.jgroupsChannel.startup();
		JRView newView = this.rmiChannel.verifyView(null, null, this.jgroupsChannel.getView());
		memberService.updateView(newView);
		// Must be true before getHistoryView, because sendRequest calls checkStarted.
		this.started = true;
		JRView historyView = coreTransceiver.getHistoryView();
		if (historyView != null) {
			// When the coordinator answers, the fresh view is rebuilt from its history. On the
			// coordinator, or on failure, the reply is null and the view is kept.
			newView.rebuild(historyView);
			ServiceLogger.logDebug("JRChannel:: setHistory view: historyView="
					+ historyView + "\n\tnewView=" + newView);
		}
		// Starts the periodic checker (run) only after the view is installed.
		this.start();
		ServiceLogger.logDebug(4650050, 4);
		memberService.connected(this.localMember);
	}

	@Override
	public void shutdown() throws ClusterException {
		if (!hasStarted()) {
			return;
		}
		try {
			// Set first so the run loop and any view processing that starts later stop.
			this.shuttingDown = true;
			// Sent while started is still true, because castMessage would otherwise throw; it is
			// only queued on the outbound executor.
			coreTransceiver.notifyShutdown();
			this.memberService.beforeShutdown();
			Iterator iter = transceivers.values().iterator();
			while (iter.hasNext()) {
				Transceiver trans = (Transceiver) iter.next();
				trans.close();
			}
			this.started = false;
			// Outbound work is drained for up to one second so queued sends such as the shutdown
			// notice can leave, whereas inbound work is abandoned with shutdownNow.
			this.outboundExecutor.shutdown();
			try {
				this.outboundExecutor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				ServiceLogger.logError(e);
			}
			this.inboundExecutor.shutdownNow();
			try {
				this.inboundExecutor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				ServiceLogger.logError(e);
			}
			this.jgroupsChannel.shutdown();
			this.rmiChannel.shutdown();
		} finally {
			// Runs even if a step above threw. interrupt wakes the run thread from its sleep so it
			// sees shuttingDown and exits.
			this.started = false;
			this.memberService.afterShutdown();
			destroyChannel();
			this.interrupt();
			ServiceLogger.logDebug(4650051, 4);
		}
	}

	/**
	 * After this, every accessor that calls checkNotDestroyed throws ClusterRuntimeException.
	 */
	private void destroyChannel() {
		this.destroyed = true;
		this.transceivers.clear();
		this.memberService.close();
		this.transceivers = null;
		this.localMember = null;
		this.memberService = null;
		this.jgroupsChannel = null;
		this.rmiChannel = null;
		this.coreTransceiver = null;
	}

	CoreTransceiver getCoreTransceiver() {
		return this.coreTransceiver;
	}

	Transceiver registerTransceiver(Transceiver transceiver) {
		checkNotDestroyed();
		// putIfAbsent makes registration atomic. A second transceiver for the same topic is logged
		// and rejected, so a successful call returns null.
		Transceiver old = (Transceiver) transceivers.putIfAbsent(transceiver.getTopic(),
				transceiver);
		if (old != null) {
			ServiceLogger.logError("JRChannel:: registerTransceiver(): "
					+ "attemp to replaced registed transceiver " + old,
					3);
			throw new ClusterRuntimeException(
					"Attemp to replaced registed transceiver.");
		}
		return old;
	}

	boolean unregisterTransceiver(Transceiver transceiver) {
		checkNotDestroyed();
		// Removes by topic, so it returns true when any transceiver was registered under that
		// topic.
		return transceivers.remove(transceiver.getTopic()) != null;
	}

	public Transceiver getTransceiver(Topic topic) {
		checkNotDestroyed();
		return (Transceiver) this.transceivers.get(topic);
	}

	public JRMember getLocalMember() {
		checkNotDestroyed();
		return this.localMember;

	}

	public JRMemberService getMemberService() {
		checkNotDestroyed();
		return this.memberService;
	}

	@Override
	public void run() {
		ServiceLogger.logDebug("JRChannelThread:: start.");
		// Each pass sleeps for delay, then checks every transceiver under lock. An interrupt
		// during shutdown ends the loop; any other interrupt comes from a merge view and shortens
		// the next wait.
		long delay = CHECK_INTERVAL_MS;
		while (!isShuttingDown()) {
			try {
				Thread.sleep(delay);
				if (isShuttingDown()) {
					break;
				}
				// check transceiver state
				ServiceLogger
						.logDebug("JRChannel:: check transceiver state periodly: delay="
								+ delay);
				Iterator iter = transceivers.values().iterator();
				while (iter.hasNext()) {
					if (isShuttingDown()) {
						break;
					}
					Transceiver transceiver = (Transceiver) iter.next();
					synchronized (lock) {
						transceiver.checkState();
					}
				}
				delay = CHECK_INTERVAL_MS;
			} catch (InterruptedException e) {
				if (isShuttingDown()) {
					break;
				}
				ServiceLogger
						.logDebug("JRChannel:: Interrupted by view accepted.");
				int size = memberService.getView().getMembers().indexOf(
						localMember);
				// size holds this member's index in the view: 0 waits 1000 ms, 1 waits 11000, 2
				// waits 21000, and a later index or -1 (not in view) waits 60 s. After one check
				// the interval returns to an hour.
				long base = 1000;
				if (size >= 0 && size < 3) {
					delay = base + size * DELAY_STEP_MS;
				} else {
					delay = 60 * 1000;
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		ServiceLogger.logDebug("JRChannelThread:: stop.");
	}

	/**
	 * Runs processView off the listener's thread and logs its exceptions instead of propagating
	 * them.
	 */
	class ViewHandlerThread extends Thread {

		private final JRView view;

		ViewHandlerThread(JRView view) {
			this.view = view;
		}

		@Override
		public void run() {
			try {
				processView(this.view);
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}

	void processView(JRView view) throws ClusterException {
		if (isDestroyed() || isShuttingDown()) {
			return;
		}
		// Holding lock applies views one at a time even though each arrives on its own thread.
		synchronized (lock) {
			// The view is marked not ready while it is verified, and each early return marks it
			// ready again.
			memberService.setViewReady(false);
			JRView oldView = this.memberService.getCurrentView();
			JRView newView = null;
			// Includes ids added by CORE shutdown notices, which verification receives as
			// suspects.
			Set suspects = this.memberService.getConnectedIds();
			try {
				newView = this.rmiChannel.verifyView(oldView,
						suspects, view);
			} catch (ClusterException e) {
				ServiceLogger.logError(e);
				memberService.setViewReady(true);
				return;
			}
			// Identity check: verifyView returning the old object means nothing changed, so no one
			// is notified.
			if (newView == oldView) {
				memberService.setViewReady(true);
				return;
			}
			this.memberService.updateView(newView);
			// After a merge, a member that the new view marks as its local share-memory node
			// announces itself on CORE.
			if (newView.isMergeView() && newView.isLocalShareMemoryNode()) {
				coreTransceiver.notifyIamShareMemory();
			}

			// Transceivers are notified in topic order, and each failure is logged separately so
			// the rest still receive the view; the member service is told last.
			Iterator iter = transceivers.values().iterator();
			while (iter.hasNext()) {
				Transceiver transceiver = (Transceiver) iter.next();
				try {
					ServiceLogger
							.logDebug("JRChannel:: notifyView: transceiver="
									+ transceiver);
					transceiver.viewAccepted(newView);
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
			this.memberService.viewAccepted(newView);
			// Wakes the run thread so the next transceiver check follows soon, after a delay that
			// depends on this member's position.
			if (view.isMergeView()) {
				this.interrupt();
			}

		}
	}

	@Override
	public void viewAccepted(final JRView view) {
		// Views arriving before startup finishes are ignored; startup installs the first view
		// itself.
		if (!hasStarted()) {
			return;
		}
		new ViewHandlerThread(view).start();
	}

	@Override
	public void suspect(final JRMember member) {
		if (!hasStarted()) {
			return;
		}
	}

	@Override
	public void handleMessage(final JRMessage msg) {
		checkStarted();
		long startTime = System.currentTimeMillis();
		try {
			// CORE messages run inline. Other topics are queued on the inbound thread, so this
			// returns before the transceiver sees the message.
			if (msg.getTopic() == Topic.CORE) {
				coreTransceiver.handleMessage(msg);
				return;
			}
			// A null topic, or one with no registered transceiver, is logged and the message
			// dropped.
			final Transceiver t = msg.getTopic() == null ? null : (Transceiver) transceivers
					.get(msg.getTopic());
			if (t != null) {
				this.inboundExecutor.submit(new Callable() {

					@Override
					public Object call() throws ClusterException {
						t.handleMessage(msg);
						return null;
					}
				});
			} else {
				ServiceLogger
						.logError(
								"JRChannel:: handleMessage(): There is not a transceiver to HANDLE the message: "
										+ msg, 3);
			}
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650052,
					new Object[]{diff, msg}, 7);
		}
	}

	/**
	 * Unlike handleMessage, the answer is computed on the calling thread and returned directly; a
	 * missing transceiver yields null.
	 */
	@Override
	public Serializable handleRequest(final JRMessage msg) {
		checkStarted();
		long startTime = System.currentTimeMillis();
		try {
			if (msg.getTopic() == Topic.CORE) {
				return coreTransceiver.handleRequest(msg);
			}
			final Transceiver t = msg.getTopic() == null ? null : (Transceiver) transceivers
					.get(msg.getTopic());

			if (t == null) {
				ServiceLogger
						.logError(
								"JRChannel:: handleRequest(): There is not a transceiver to HANDLE the message: "
										+ msg, 3);
				return null;
			}
			if (runDirect()) {
				return t.handleRequest(msg);
			}
			try {
				Future future = this.inboundExecutor.submit(new Callable() {

					@Override
					public Serializable call() throws ClusterException {
						return t.handleRequest(msg);
					}
				});
				return (Serializable) future.get();
			} catch (InterruptedException e) {
				ServiceLogger.logError(e);
			} catch (ExecutionException e) {
				ServiceLogger.logError(e);
			}
			return null;
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650053, new Object[]{
							diff, msg}, 7);
		}
	}

	@Override
	public void sendMessage(final JRMessage msg) throws ClusterException {
		checkStarted();
		// Messages to self are dropped. Dest -1 means the coordinator: the coordinator itself
		// drops such messages, and any other member rewrites dest to the coordinator's id.
		if (msg.getDest() == localMember.getID()) {
			return;
		}
		if (msg.getDest() == -1) {
			if (memberService.isCoordinator()) {
				return;
			}
			msg.setDest(memberService.getCoordinator().getID());
		}
		long startTime = System.currentTimeMillis();
		try {
			// Returns once the send is queued; the RMI send happens on the outbound thread.
			this.outboundExecutor.submit(new Callable() {

				@Override
				public Object call() throws ClusterException {
					rmiChannel.sendMessage(msg);
					return null;
				}
			});
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger
					.logDebug(6650054,
							new Object[]{diff, msg}, 7);
		}
	}

	@Override
	public void castMessage(final JRMessage msg) throws ClusterException {
		checkStarted();
		// With fewer than two members in the view there is nobody to cast to.
		if (memberService.getView().size() < 2) {
			return;
		}
		long startTime = System.currentTimeMillis();
		try {
			// Forces the broadcast marker onto the caller's message object.
			msg.setDest(-1);
			this.outboundExecutor.submit(new Callable() {

				@Override
				public Object call() throws ClusterException {
					rmiChannel.castMessage(msg);
					return null;
				}
			});
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650055, new Object[]{
							diff, -1, msg}, 7);
		}
	}

	@Override
	public void castMessage(final List dests, final JRMessage msg) throws ClusterException {
		checkStarted();
		if (memberService.getView().size() < 2) {
			return;
		}
		if (dests == null || dests.size() == 0) {
			return;
		}
		// A list holding only this member's id, e.g. [5] when the local id is 5, needs no send;
		// ids are compared as Integer values.
		if (dests.size() == 1 && dests.contains(localMember.getID())) {
			return;
		}
		long startTime = System.currentTimeMillis();
		try {
			msg.setDest(-1);
			this.outboundExecutor.submit(new Callable() {

				@Override
				public Object call() throws ClusterException {
					rmiChannel.castMessage(dests, msg);
					return null;
				}
			});
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650055, new Object[]{
							diff, dests, msg}, 7);
		}
	}

	@Override
	public Object sendRequest(final JRMessage msg, final long timeout) throws ClusterException {
		checkStarted();
		// Routing matches sendMessage, but a request aimed at this member or sent by the
		// coordinator to -1 returns null instead of a reply.
		if (msg.getDest() == localMember.getID()) {
			return null;
		}
		if (msg.getDest() == -1) {
			if (memberService.isCoordinator()) {
				return null;
			}
			msg.setDest(memberService.getCoordinator().getID());
		}
		long startTime = System.currentTimeMillis();
		try {
			if (runDirect()) {
				// The timeout is handed unchanged to the RMI channel, which blocks this thread for
				// the reply.
				return this.rmiChannel.sendRequest(msg, timeout);
			}
			Future future = this.outboundExecutor.submit(new Callable() {

				@Override
				public Object call() throws ClusterException {
					return rmiChannel.sendRequest(msg, timeout);
				}
			});
			if (timeout > 0) {
				return future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				return future.get();
			}
		} catch (InterruptedException e) {
			// Interrupts, failures inside the task and timeouts are all rethrown as
			// ClusterException.
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650056, new Object[]{
							diff, msg}, 7);
		}
	}

	@Override
	public List castRequest(final JRMessage msg, final long timeout) throws ClusterException {
		checkStarted();
		// Returns null rather than an empty list when this member is alone, so callers must handle
		// null.
		if (memberService.getView().size() < 2) {
			return null;
		}
		long startTime = System.currentTimeMillis();
		try {
			msg.setDest(-1);
			if (runDirect()) {
				return this.rmiChannel.castRequest(msg, timeout);
			}
			Future future = this.outboundExecutor.submit(new Callable() {

				@Override
				public List call() throws ClusterException {
					return rmiChannel.castRequest(msg, timeout);
				}
			});
			if (timeout > 0) {
				return (List) future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				return (List) future.get();
			}
		} catch (InterruptedException e) {
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650057, new Object[]{
							diff, -1, msg}, 7);
		}
	}

	@Override
	public List castRequest(final List dests, final JRMessage msg, final long timeout)
			throws ClusterException {
		checkStarted();
		if (memberService.getView().size() < 2) {
			return null;
		}
		// Also null for empty destinations or a list holding only this member.
		if (dests == null || dests.size() == 0) {
			return null;
		}
		if (dests.size() == 1 && dests.contains(localMember.getID())) {
			return null;
		}
		long startTime = System.currentTimeMillis();
		try {
			msg.setDest(-1);
			if (runDirect()) {
				return this.rmiChannel.castRequest(dests, msg, timeout);
			}
			Future future = this.outboundExecutor.submit(new Callable() {

				@Override
				public List call() throws ClusterException {
					return rmiChannel.castRequest(dests, msg, timeout);
				}
			});
			if (timeout > 0) {
				return (List) future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				return (List) future.get();
			}
		} catch (InterruptedException e) {
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650057, new Object[]{
							diff, dests, msg}, 7);
		}
	}

	@Override
	public Object castRequestAndReturnFirstResult(final List dests, final JRMessage msg,
			final boolean fastReturn, final long timeout) throws ClusterException {
		// Applies the same guards as castRequest(dests, ...), and passes fastReturn to the RMI
		// channel unchanged.
		checkStarted();
		if (memberService.getView().size() < 2) {
			return null;
		}
		if (dests == null || dests.size() == 0) {
			return null;
		}
		if (dests.size() == 1 && dests.contains(localMember.getID())) {
			return null;
		}
		long startTime = System.currentTimeMillis();
		try {
			msg.setDest(-1);
			if (runDirect()) {
				return this.rmiChannel.castRequestAndReturnFirstResult(dests,
						msg, fastReturn, timeout);
			}
			Future future = this.outboundExecutor.submit(new Callable() {

				@Override
				public Object call() throws ClusterException {
					return rmiChannel.castRequestAndReturnFirstResult(dests,
							msg, fastReturn, timeout);
				}
			});
			if (timeout > 0) {
				return future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				return future.get();
			}
		} catch (InterruptedException e) {
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long diff = System.currentTimeMillis() - startTime;
			ServiceLogger.logDebug(
					6650057, new Object[]{
							diff, dests, msg}, 7);
		}
	}

}
