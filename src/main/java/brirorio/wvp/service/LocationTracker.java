/*
 * Samples device location and reports it to the server. setLocationConfig starts the chosen
 * source, AMap or the platform LocationManager, whose listener classes keep the best recent
 * reading in the shared lastLocation. start then runs LocationTimerTask every intervalMs, and each
 * tick turns that reading into a LocationMessage, sends it by UDP and adds the encoded bytes to
 * sendQueue. setLocationConfig must come before start, and setServerConfig before the first tick
 * that finds both a reading and a queue.
 */
package brirorio.wvp.service;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.amap.api.location.a;
import com.amap.api.location.b;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import brirorio.config.ServerConfig;
import brirorio.config.TimeoutConfig;
import brirorio.wvp.message.LocationMessage;

public class LocationTracker
{
	Activity activity;
	public DatagramSocket socket;
	/**
	 * Result of amapClient.a("gps") taken at AMap start; AmapLocationListener restarts AMap once
	 * that result changes.
	 */
	boolean gpsEnabled;
	b amapClient;
	Location lastLocation;
	/**
	 * Counters of consecutive AMap readings per source, written by AmapLocationListener and reset
	 * at each AMap start.
	 */
	int networkFixCount;
	int gpsFixCount;
	private LocationManager locationManager;
	/**
	 * Null before setSendQueue and again after stop; ticks skip queuing while it is null.
	 */
	private LinkedBlockingQueue sendQueue;
	private Timer timer;
	private TimerTask timerTask;
	private ServerConfig serverConfig;
	private TimeoutConfig locationConfig;
	private LocationListener systemListener;
	private a amapListener;

	public LocationTracker(Activity activity)
	{
		gpsEnabled = false;
		networkFixCount = 0;
		gpsFixCount = 0;

		systemListener = new SystemLocationListener(this);
		amapListener = new AmapLocationListener(this);
		this.activity = activity;
		try
		{
			socket = new DatagramSocket();
		}
		catch (SocketException e)
		{
			// On failure socket stays null, and sendLocationMessage swallows the resulting send
			// error.
			e.printStackTrace();
		}
	}

	void startAmapLocation(Context context)
	{
		// Clearing the counters and lastLocation lets the first AMap reading after a start be
		// stored at once.
		networkFixCount = 0;
		gpsFixCount = 0;
		lastLocation = null;
		amapClient = b.a(context);
		amapClient.a("lbs", locationConfig.intervalMs, 10.0F, amapListener);
		gpsEnabled = amapClient.a("gps");
	}

	private boolean stringsEqual(String keyA, String keyB)
	{
		if (keyA == null)
		{
			return keyB == null;
		}

		return keyA.equals(keyB);
	}

	private byte[] sendLocationMessage(LocationMessage message)
	{
		byte[] msg = message.encode();
		try
		{
			// Any send error, including a failed host lookup, is swallowed. The encoded bytes are
			// returned either way, so queueLocation queues them even when nothing went out.
			DatagramPacket packet = new DatagramPacket(msg, msg.length, InetAddress.getByName(serverConfig.host),
					serverConfig.secondaryPort);
			socket.send(packet);
		}
		catch (Exception e)
		{

		}
		return msg;
	}

	private void startSystemLocation(Context context)
	{
		locationManager = ((LocationManager) context.getSystemService("location"));
		// Only providers enabled at this moment are subscribed: GPS with no minimum distance, and
		// network with 10 metres.
		if (locationManager.isProviderEnabled("gps"))
		{
			locationManager.requestLocationUpdates("gps", locationConfig.intervalMs, 0.0F, systemListener);
		}
		if (locationManager.isProviderEnabled("network"))
		{
			locationManager.requestLocationUpdates("network", locationConfig.intervalMs, 10.0F, systemListener);
		}
	}

	final void queueLocation()
	{
		// Read once: stop() and the location stops null the fields on the main thread meanwhile.
		Location location = lastLocation;
		LinkedBlockingQueue queue = sendQueue;
		if ((location != null) && (queue != null))
		{
			LocationMessage message = new LocationMessage();
			message.latitude = location.getLatitude();
			message.longitude = location.getLongitude();
			message.altitude = location.getAltitude();
			// The time field holds the tick time, not the reading's own time.
			message.time = System.currentTimeMillis();
			message.password = serverConfig.getPassword();
			byte[] msg = sendLocationMessage(message);
			queue.add(msg);
		}
	}

	private void startSelectedProvider()
	{
		// Index 0 starts AMap and 1 the platform providers; any other value starts no source, so
		// ticks never find a reading.
		switch (locationConfig.providerIndex)
		{
		case 0:
			startAmapLocation(activity);
			break;
		case 1:
			startSystemLocation(activity);
			break;
		default:
			break;
		}
	}

	public void start()
	{
		if (!locationConfig.enabled)
			return;
		timer = new Timer();
		timerTask = new LocationTimerTask(this);
		timer.scheduleAtFixedRate(timerTask, 0L, locationConfig.intervalMs);
	}

	public void setSendQueue(LinkedBlockingQueue sendQueue)
	{
		this.sendQueue = sendQueue;
	}

	public void setServerConfig(ServerConfig serverConfig)
	{
		this.serverConfig = serverConfig;
	}

	public void setLocationConfig(TimeoutConfig locationConfig)
	{
		this.locationConfig = locationConfig;
		// Each call starts the selected source again.
		startSelectedProvider();
	}

	protected boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		// With intervalMs 5000, a reading 6 s newer wins and one 6 s older loses. One 2 s newer
		// but 300 m less accurate from the same provider loses because 300 exceeds 200, while one
		// 150 m less accurate would win. With no current best, the method returns true.
		boolean result = true;
		if (currentBestLocation == null)
		{
			return result;
		}
		if (currentBestLocation != null)
		{
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > locationConfig.intervalMs;
			boolean isSignificantlyOlder = timeDelta < -locationConfig.intervalMs;
			boolean isNewer = timeDelta > 0L ? true : false;

			// If the new location is newer than the current one by more than the
			// update interval, use the new location
			if (isSignificantlyNewer)
			{
				result = true;
			}
			// If the new location is older by more than the update interval, it
			// must be worse
			else
			{
				if (isSignificantlyOlder)
				{
					result = false;
				}
				else
				{
					// The int cast truncates, so an accuracy 0.6 m better gives 0 and does not
					// count as more accurate.
					int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
					boolean isLessAccurate = accuracyDelta > 0;
					boolean isMoreAccurate = accuracyDelta < 0;
					boolean isSignificantlyLessAccurate = accuracyDelta > 200;
					boolean isFromSameProvider = stringsEqual(location.getProvider(),
							currentBestLocation.getProvider());
					// Determine location quality using a combination of
					// timeliness and accuracy
					if (isMoreAccurate)
						result = true;
					else if ((isNewer && !isLessAccurate))
						result = true;
					else if ((isNewer && !isSignificantlyLessAccurate && isFromSameProvider))
						result = true;
					else
						result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Stops ticks and empties and drops the queue, but leaves the location source subscribed;
	 * release unsubscribes it.
	 */
	public void stop()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		if (sendQueue != null)
		{
			sendQueue.clear();
			sendQueue = null;
		}
	}

	public void release()
	{
		stopAmapLocation();
		stopSystemLocation();
		socket.close();
		socket = null;
		activity = null;
	}

	public void stopAmapLocation()
	{
		if (amapClient != null)
		{
			amapClient.a(amapListener);
			amapClient.a();
		}
		// Clearing lastLocation means no tick queues anything until a new reading arrives.
		lastLocation = null;
		amapClient = null;
	}

	public void stopSystemLocation()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates(systemListener);
		}
		lastLocation = null;
		locationManager = null;
	}
}
