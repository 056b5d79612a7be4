package app.rx.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The counter is this object itself, so thread numbering starts at 1.
 */
public class NamedThreadFactory extends AtomicLong implements ThreadFactory {

	private static final long serialVersionUID = -8841098858898482335L;

	/**
	 * For contexts where starting any thread is an error.
	 */
	public static final ThreadFactory noThreads = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			throw new AssertionError("No threads allowed.");
		}
	};

	private static final String className = NamedThreadFactory.class.getSimpleName();

	final String prefix;

	/**
	 * Creates a ThreadFactory that creates daemon threads named
	 * using prefix with a sequential counter appended.
	 * @param prefix the name prefix for the created Threads
	 */
	public NamedThreadFactory(String prefix)
	{
		this.prefix = prefix;
	}

	@Override public Thread newThread(Runnable r) {
		// With the prefix "X-", the threads are named "X-1", "X-2", and so on.
		Thread t = new Thread(r, prefix + incrementAndGet());
		// Daemon threads do not keep the JVM alive.
		t.setDaemon(true);
		return t;
	}

}
