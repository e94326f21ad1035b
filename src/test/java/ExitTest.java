import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Exit from the menu; in a JVM of its own, as the MIDlet is gone after it. */
public class ExitTest {

	@Test
	public void exitClosesTheMidletAndEndsTheThread() {
		Host.start();
		Host.menu(4);
		assertNull(MainMidlet.instance);
		// Passes once no thread runs GameCanvas code, meaning the loop saw the cleared instance
		// and ended.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					for (StackTraceElement element : thread.getStackTrace()) {
						if (element.getClassName().equals("GameCanvas")) return false;
					}
				}
				return true;
			}
		});
	}
}
