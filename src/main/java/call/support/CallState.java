/*
 * Stores one process-wide call id under class-level locks; -1 marks no call, and any value of zero
 * or more counts as active.
 */
package call.support;

public class CallState {

	private static long activeId;

	public synchronized static void setActiveId(long callId) {
		activeId = callId;
	}

	public synchronized static void clearActiveId() {
		activeId = -1L;
	}

	public synchronized static boolean hasActiveId() {
		return activeId >= 0;
	}
}
