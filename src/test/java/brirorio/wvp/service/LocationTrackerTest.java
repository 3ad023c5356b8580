package brirorio.wvp.service;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import brirorio.config.ServerConfig;
import brirorio.config.TimeoutConfig;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
	private final TimeoutConfig config = new TimeoutConfig();
	private LocationTracker tracker;
	private ShadowLocationManager locations;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		tracker = new LocationTracker(activity);
		locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled("network", true);
		// This interval is also the age window used by isBetterLocation below.
		config.intervalMs = 1000;
	}

	/**
	 * Longitude grows with the time, so a sent fix can be matched: time 1000 gives 114.301.
	 */
	private static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setElapsedRealtimeNanos(time * 1000000);
		location.setLatitude(30.5);
		location.setLongitude(114.3 + time / 1e6);
		location.setAccuracy(accuracy);
		return location;
	}

	private long deliver(String provider, long time) {
		// Gps fixes get accuracy 50 and network fixes 10. A result of 0 means no fix is held.
		locations.simulateLocation(fix(provider, time, provider.equals("gps") ? 50 : 10));
		shadowOf(getMainLooper()).idle();
		return tracker.lastLocation == null ? 0 : tracker.lastLocation.getTime();
	}

	@Test
	public void locationIsQueuedAndSentToTheSecondaryPortOnlyWhenEnabled() throws Exception {
		DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		udp.setSoTimeout(5000);
		ServerConfig server = new ServerConfig();
		server.host = "127.0.0.1";
		server.secondaryPort = udp.getLocalPort();
		server.password = "Secret";
		tracker.setServerConfig(server);
		config.providerIndex = 1;
		config.intervalMs = 100;
		config.enabled = false;
		tracker.setLocationConfig(config);
		// A fix is held before start, so only the enabled flag decides whether anything is sent.
		deliver("gps", 1000);
		LinkedBlockingQueue queue = new LinkedBlockingQueue();
		tracker.setSendQueue(queue);
		tracker.start();
		// While disabled, nothing is queued within 300 ms.
		assertNull(queue.poll(300, MILLISECONDS));

		config.enabled = true;
		tracker.start();
		DatagramPacket datagram = new DatagramPacket(new byte[100], 100);
		udp.receive(datagram);
		byte[] sent = Arrays.copyOf(datagram.getData(), datagram.getLength());
		// The packet is little-endian. The longitude of the time-1000 fix sits at offset 20.
		ByteBuffer body = ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(202, body.getShort(6));
		assertEquals(114.301, body.getDouble(20), 1e-9);
		assertEquals("c2VjcmV0", new String(sent, 44, sent.length - 44));
		// The bytes sent over UDP are also put on the queue.
		assertArrayEquals(sent, (byte[]) queue.poll(5, SECONDS));
		tracker.stop();
		tracker.release();
		udp.close();
	}

	@Test
	public void providerSettingPicksTheListenerAndAmapWaitsForTwoFixesOfAnotherProvider() {
		config.providerIndex = 1;
		tracker.setLocationConfig(config);
		deliver("gps", 1000);
		assertEquals(2000, deliver("network", 2000));
		tracker.stopSystemLocation();

		config.providerIndex = 0;
		tracker.setLocationConfig(config);
		assertEquals(3000, deliver("gps", 3000));
		new AmapLocationListener(tracker).a(null); // a failed fix
		// After a gps fix, the next two network fixes are held back and the third is taken.
		assertEquals(3000, deliver("network", 4000));
		assertEquals(3000, deliver("network", 5000));
		assertEquals(6000, deliver("network", 6000));
		// Switching gps off clears the held fix, so the next call returns 0; the network fix after
		// it is taken.
		locations.setProviderEnabled("gps", false);
		assertEquals(0, deliver("network", 7000));
		assertEquals(8000, deliver("network", 8000));
	}

	@Test
	public void isBetterLocationWeighsAgeAccuracyAndProvider() {
		tracker.setLocationConfig(config);
		// Against this fix with interval 1000: more than 1000 ms newer always wins, more than 1000
		// ms older always loses, and any fix beats null. Within the window, more accurate wins,
		// and newer with no worse accuracy wins. Newer with up to 200 worse accuracy wins only
		// from the same provider (221 is 201 worse and loses).
		Location best = fix("gps", 10000, 20);
		assertTrue(tracker.isBetterLocation(best, null));
		assertTrue(tracker.isBetterLocation(fix("network", 11001, 900), best));
		assertFalse(tracker.isBetterLocation(fix("gps", 8999, 1), best));
		assertTrue(tracker.isBetterLocation(fix("network", 9500, 10), best));
		assertTrue(tracker.isBetterLocation(fix("network", 10500, 20), best));
		assertTrue(tracker.isBetterLocation(fix("gps", 10500, 220), best));
		assertFalse(tracker.isBetterLocation(fix("network", 10500, 220), best));
		assertFalse(tracker.isBetterLocation(fix("gps", 10500, 221), best));
		assertFalse(tracker.isBetterLocation(fix("gps", 9500, 20), best));
	}
}
