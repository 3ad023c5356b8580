package brirorio;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brirorio.config.RetryConfig;
import brirorio.config.ServerConfig;
import brirorio.config.TimeoutConfig;
import brirorio.config.VideoConfig;
import brirorio.wvp.server.WvpServer;

@RunWith(RobolectricTestRunner.class)
public class VideoClientRateTest {
	@Test
	public void sessionReportsTheKilobytesSentEachSecond() throws Exception {
		WvpServer server = new WvpServer(0, 0, Map.of("alice", "secret")).start();
		LinkedBlockingQueue<Object> rates = new LinkedBlockingQueue<>();
		VideoClient client = new VideoClient(Robolectric.buildActivity(Activity.class).get(), (event, data) -> {
			// Event 3 carries the send-rate text; all other events are ignored.
			if (event == 3)
				rates.add(data);
		});
		ServerConfig login = new ServerConfig();
		login.host = "127.0.0.1";
		login.port = server.getPort();
		login.account = "alice";
		login.password = "secret";
		client.setServerConfig(login);
		client.setRetryConfig(new RetryConfig());
		client.setLocationConfig(new TimeoutConfig());
		VideoConfig video = new VideoConfig();
		video.height = 240;
		video.width = 320;
		client.setVideoConfig(video);
		assertTrue(client.startSession());
		// The first report arrives before anything has been sent.
		assertEquals("0KB/S", rates.poll(5, SECONDS));
		client.sendPacket(new byte[10 * 1024]);
		// 10 * 1024 bytes within one second must read as 10KB/S, so a kilobyte here is 1024 bytes.
		assertEquals("10KB/S", rates.poll(5, SECONDS));
		client.stopSession();
		rates.clear();
		assertTrue(client.startSession());
		// A new session counts from zero again rather than carrying over the earlier 10 KB.
		assertEquals("0KB/S", rates.poll(5, SECONDS));
		client.stopSession();
		server.close();
	}
}
