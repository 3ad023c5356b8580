package brirorio.video.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void uncaughtExceptionIsLoggedAndHandedToThePreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handed = new CopyOnWriteArrayList<>();
		// Installed before init so that the crash handler keeps it as the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		// A second init must not chain the handler to itself, so the crash is handed on exactly
		// once.
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		RuntimeException crash = new RuntimeException("boom");
		Thread worker = new Thread(() -> {
			throw crash;
		}, "worker");
		worker.start();
		worker.join(5000);
		// Restored before the asserts so a failure does not leave the stub installed for later
		// tests.
		Thread.setDefaultUncaughtExceptionHandler(original);
		assertEquals(List.of(crash), handed);
		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("CrashHandler").get(0);
		assertSame(crash, logged.throwable);
		assertTrue(logged.msg.contains("worker"));
	}
}
