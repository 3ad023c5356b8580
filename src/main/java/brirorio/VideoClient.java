/*
 * Runs one camera and media session against a server: it opens and configures the camera preview,
 * logs in over a TCP socket, then moves packets through three queues shared by the sender,
 * receiver, dispatcher, audio and encoder threads. Callers must set the video, retry and server
 * configs before starting a preview or session, since those methods read the configs without null
 * checks. startSession builds the socket, worker threads, playback, encoder, audio capture, stats
 * timer and location tracker in that order, and stopSession tears them down while connected is
 * true. Events and errors reach the caller through the IndexedCallback given to the constructor,
 * keyed by small event codes.
 */
package brirorio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.video.gl.CameraRenderer;
import com.media.encoder.EncoderCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import brirorio.config.RetryConfig;
import brirorio.config.ServerConfig;
import brirorio.config.TimeoutConfig;
import brirorio.config.VideoConfig;
import brirorio.wvp.core.PacketDispatcher;
import brirorio.wvp.core.VideoEncoder;
import brirorio.wvp.core.callback.FlagCallback;
import brirorio.wvp.core.callback.IndexedCallback;
import brirorio.wvp.core.callback.PacketListener;
import brirorio.wvp.core.callback.ResultCallback;
import brirorio.wvp.message.LegacyMessageTwo;
import brirorio.wvp.message.MessageFactory;
import brirorio.wvp.message.NodeConnectRequest;
import brirorio.wvp.message.NodeConnectResponse;
import brirorio.wvp.message.SetResourceRequest;
import brirorio.wvp.message.SetResourceResponse;
import brirorio.wvp.service.AudioCaptureThread;
import brirorio.wvp.service.AudioPlayerThread;
import brirorio.wvp.service.BluetoothScoController;
import brirorio.wvp.service.LocationTracker;
import brirorio.wvp.service.PacketSender;
import brirorio.wvp.service.ReceiverThread;

public class VideoClient {
	private final String TAG = "SoonmeetClient";

	private Context context;
	VideoConfig videoConfig;
	private ServerConfig serverConfig;
	private TimeoutConfig locationConfig;
	private SurfaceHolder holder;

	private String storageDir = Environment.getExternalStorageDirectory()
			.getPath();
	private String outputPath = storageDir + "/test.264";
	private String debugPath = null;

	/**
	 * Used only for the MediaFormat frame rate and key frame interval (in seconds) on the renderer
	 * path; the native encoder takes videoConfig.frameRate instead.
	 */
	private int frameRate = 20;
	private int iFrameInterval = 1;

	private Socket socket;
	/**
	 * sendQueue feeds PacketSender with encoded video and audio capture packets and is also handed
	 * to the location tracker; recvQueue carries raw input from ReceiverThread to
	 * PacketDispatcher.
	 */
	private LinkedBlockingQueue sendQueue, recvQueue;
	/**
	 * Output of the dispatcher and input of the playback thread; a new queue is made on each
	 * session start.
	 */
	public LinkedBlockingQueue queue;
	private CameraRenderer renderer;
	private Camera camera;

	/**
	 * Native encoder handle; 0 means none, and releaseEncoder checks for it before destroying.
	 */
	private int encoderHandle;
	/**
	 * Scratch output for the encoder; its length matches the 512000 limit passed to encode, and
	 * each frame is copied out of it before queueing.
	 */
	private byte[] encodedBuffer = new byte[512000];
	private AudioPlayerThread player;

	private boolean micEnabled = false;
	private GLSurfaceView surfaceView;

	private PacketSender sender;
	private ReceiverThread receiver;
	private PacketDispatcher dispatcher;
	private LocationTracker locationTracker;
	private BluetoothScoController scoController;
	private AudioCaptureThread audioCapture;
	/**
	 * Written by PreviewStateListener; startPlayback reads it to pick the stream type.
	 */
	boolean bluetoothScoOn;
	boolean paused = false;
	/**
	 * Set only after every session step has succeeded, or briefly in startSession's failure path
	 * so that stopSession will tear everything down.
	 */
	boolean connected;
	int lastCallState = 0;
	/**
	 * The sender's byte count at the previous rate update; it is not reset between sessions.
	 */
	private long lastBytes = 0;
	private Timer timer;
	private TimerTask timerTask;
	private StringBuilder rateText = new StringBuilder();
	private TelephonyManager telephony;
	private PhoneCallStateListener callStateListener;
	/**
	 * Replaced by setRetryConfig; PreviewStateListener writes its streamType.
	 */
	RetryConfig retryConfig;
	long lastSendTime;
	private static String rateUnit = "KB/S";
	byte[] codecConfig;
	/**
	 * Marks whether a heartbeat may be queued, so stopHeartbeat removes HEARTBEAT messages only
	 * then.
	 */
	private boolean timeoutPending = false;
	private IndexedCallback eventListener;
	/**
	 * True while the GL renderer is paused; only toggleRenderPreview flips it.
	 */
	private boolean previewPaused = false;

	/**
	 * Receives the TIMEOUT and HEARTBEAT messages that scheduleTimeout posts.
	 */
	private final Handler handler = new CaptureHandler(this);

	/*
	 * Event listeners
	 */
	private FlagCallback scoStateListener = new PreviewStateListener(this);
	/**
	 * These listeners are built with this client and read its fields; AutoFocusHandler, for
	 * example, reads videoConfig, so the config must be set before a focus callback fires.
	 */
	private Camera.AutoFocusCallback focusCallback = new AutoFocusHandler(this);
	private PacketListener chatListener = new StatusCallback(this);
	private ResultCallback errorListener = new ErrorCallback(this);
	@SuppressLint("NewApi")
	EncoderCallback encoderCallback = new EncodedFrameListener(this);

	/**
	 * Depends on width only: a width of 640 gives 2,560,000 before buildMediaFormat applies the
	 * quality scaling.
	 */
	private long calcBitrate(int width, int height) {
		return width * 4000;
	}

	/**
	 * Writes a connect request and blocks for one reply, cast to NodeConnectResponse; the socket's
	 * 5000 ms read timeout bounds the wait, and a reply of another type throws ClassCastException,
	 * which connect catches.
	 */
	private NodeConnectResponse sendLogin(DataInputStream dataInputStream,
			DataOutputStream dataOutputStream, String username,
			String password, String deviceId) throws IOException {
		NodeConnectRequest request = new NodeConnectRequest();
		request.userId = username;
		request.password = password;
		request.groupId = deviceId;
		dataOutputStream.write(request.toBytes());
		return (NodeConnectResponse) MessageFactory.readMessage(dataInputStream);
	}

	/**
	 * Follows the same request-and-reply pattern for the resource request made after a successful
	 * login.
	 */
	private SetResourceResponse queryChannel(DataInputStream dataInputStream,
			DataOutputStream dataOutputStream, String userId, String resourceId)
			throws IOException {
		SetResourceRequest request = new SetResourceRequest();
		request.param = userId;
		request.resourceType = resourceId;
		dataOutputStream.write(request.toBytes());
		return (SetResourceResponse) MessageFactory.readMessage(dataInputStream);
	}

	/**
	 * Uses the same 8000, 2, 2 arguments as the playback thread's configure call and takes
	 * framesPerPacket from retryConfig, which must already be set.
	 */
	private AudioCaptureThread createAudioCapture(boolean start,
			LinkedBlockingQueue queue) throws TimeoutException {
		AudioCaptureThread audioCapture = new AudioCaptureThread(
				queue);
		audioCapture.configure(8000, 2, 2);
		audioCapture.setFramesPerPacket(retryConfig.framesPerPacket);
		if (start) {
			audioCapture.start();
		}
		return audioCapture;
	}

	/**
	 * Events are dropped silently when no listener was given.
	 */
	void notifyEvent(int event, Object payload) {
		if (eventListener != null) {
			eventListener.onIndexed(event, payload);
		}
	}

	/**
	 * Builds the GL renderer for the current surface view and arms the 4000 ms preview timeout;
	 * the render mode is on demand, so frames draw only when requested.
	 */
	private void setupRenderer(Camera camera) {
		renderer = new CameraRenderer(surfaceView,
				videoConfig.width, videoConfig.height, camera, encoderCallback);
		renderer.setMediaFormat(buildMediaFormat());
		surfaceView.setRenderer(renderer);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		startPreviewTimeout();
	}

	/**
	 * Wires ReceiverThread into recvQueue, PacketDispatcher from recvQueue to queue, and
	 * PacketSender from sendQueue to the socket; each call makes fresh queues, so anything left
	 * from an earlier session is dropped.
	 */
	private void startThreads(boolean start, DataOutputStream dataOutputStream,
			DataInputStream dataInputStream) {
		sendQueue = new LinkedBlockingQueue();
		recvQueue = new LinkedBlockingQueue();
		queue = new LinkedBlockingQueue();
		sender = new PacketSender(dataOutputStream,
				sendQueue);
		sender.setErrorListener(errorListener);
		sender.start();
		receiver = new ReceiverThread(dataInputStream, 2000,
				recvQueue);
		receiver.setErrorListener(errorListener);
		receiver.start();
		dispatcher = new PacketDispatcher(recvQueue, queue,
				null, null, null);
		dispatcher.setListener205(chatListener);
		dispatcher.start();
	}

	/**
	 * Encodes one raw frame through the native handle; a result of 0 means there is nothing to
	 * send yet. Otherwise the len encoded bytes become a subtype 1 packet stamped with the current
	 * time. This needs a started session, because sendQueue is null before the first startSession.
	 */
	void encodeAndQueue(byte[] buffer) {
		int len = VideoEncoder.encode(encoderHandle, buffer, buffer.length,
				encodedBuffer, 512000);
		if (len != 0) {
			byte[] data = new byte[len];
			System.arraycopy(encodedBuffer, 0, data, 0, len);
			LegacyMessageTwo packet = new LegacyMessageTwo();
			packet.timestamp = System.currentTimeMillis();
			packet.payload = data;
			packet.subtype = 1;
			byte bts[] = packet.toBytes();
			sendQueue.add(bts);
		}
	}

	/**
	 * Opens the socket, logs in, then requests the channel named "Mobile:" plus the username, and
	 * returns true only when both replies succeed. Any exception closes and clears the socket and
	 * reports its message as event 0; a refused reply reports event 0 but leaves the socket open
	 * for the caller to close.
	 */
	private boolean connect(String host, int port, String username,
			String password, String deviceId) {
		boolean result = false;
		try {
			socket = new Socket(host, port);
			// This read timeout also bounds the login and channel replies read below.
			socket.setSoTimeout(5000);
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			final DataInputStream dataInputStream = new DataInputStream(
					socket.getInputStream());
			final DataOutputStream dataOutputStream = new DataOutputStream(
					socket.getOutputStream());

			NodeConnectResponse response = sendLogin(dataInputStream,
					dataOutputStream, username, password, deviceId);
			if (!response.isSuccessful) {
				notifyEvent(0x0, "连接服务器失败");
			} else {
				SetResourceResponse response2 = queryChannel(dataInputStream,
						dataOutputStream, "Mobile:" + username, "Channel");
				if (!response2.isSuccessful) {
					notifyEvent(0x0, response2.result);
				} else {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
				socket = null;
			}
			notifyEvent(0x0, e.getMessage());
		}
		return result;
	}

	/**
	 * Uses the same packet framing as encodeAndQueue for data that is already encoded; null is
	 * ignored.
	 */
	void sendPacket(byte[] data) {
		if (data != null) {
			LegacyMessageTwo packet = new LegacyMessageTwo();
			packet.timestamp = System.currentTimeMillis();
			packet.payload = data;
			packet.subtype = 1;
			byte bts[] = packet.toBytes();
			sendQueue.add(bts);
		}
	}

	/**
	 * Posts HEARTBEAT at once and, for a non-zero delay, replaces any pending TIMEOUT with one due
	 * after delay ms; with a delay of 0 no TIMEOUT is posted.
	 */
	private void scheduleTimeout(int delay) {
		handler.sendEmptyMessage(HEARTBEAT);
		if (!timeoutPending) {
			timeoutPending = true;
		}
		Message msg = handler.obtainMessage(TIMEOUT);
		if (delay != 0) {
			handler.removeMessages(TIMEOUT);
			handler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Removes only queued HEARTBEAT messages; a pending TIMEOUT stays queued.
	 */
	void stopHeartbeat(boolean bool) {
		if (timeoutPending) {
			handler.removeMessages(HEARTBEAT);
			timeoutPending = false;
		}
	}

	/**
	 * Reads the NAL type from byte 4, just after a 4 byte start code; type 5 is an IDR frame.
	 * Needs at least 5 bytes.
	 */
	boolean isKeyFrame(byte[] frame) {
		return (frame[4] & 0x1F) == 0x5;
	}

	/**
	 * Runs HeartbeatTask immediately and then every 1000 ms on a Timer thread, reusing the
	 * existing Timer if there is one.
	 */
	private void startStatsTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		timerTask = new HeartbeatTask(this);
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so it is dropped and startStatsTimer makes a
	 * new one.
	 */
	private void stopStatsTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			timerTask = null;
		}
	}

	/**
	 * Divides the bytes sent since the last call by 1024: for example, counts of 307200 and then
	 * 409600 give 100, and the text "100KB/S" is sent as event 3. A counter below lastBytes shows
	 * 0, and nothing is reported without a sender.
	 */
	final void updateRate() {
		if (sender != null) {
			long newBytes = sender.getSentBytes();
			long rate = (newBytes - lastBytes) / 1024;
			lastBytes = newBytes;

			// One builder is reused and cleared before each update.
			rateText.delete(0, rateText.length());
			if (rate < 0)
				rate = 0;
			rateText.append(rate);
			rateText.append(rateUnit);
			notifyEvent(0x3, rateText.toString());
		}
	}

	/**
	 * The native encoder takes videoConfig.frameRate, unlike the MediaFormat built for the
	 * renderer.
	 */
	private void initEncoder() {
		encoderHandle = VideoEncoder.init(videoConfig.frameRate, 25, 25,
				videoConfig.width, videoConfig.height, 0);
	}

	private void releaseEncoder() {
		if (encoderHandle != 0) {
			VideoEncoder.destroy(encoderHandle);
			encoderHandle = 0;
		}
	}

	/**
	 * Starts capture once per session, writing into sendQueue, and applies the current mic
	 * setting.
	 */
	final void startAudioCapture() throws TimeoutException {
		if (audioCapture == null) {
			audioCapture = createAudioCapture(true, sendQueue);
			audioCapture.micEnabled = micEnabled;
		}
	}

	/**
	 * A stop error is reported as event 0 with the exception, and the reference is cleared either
	 * way so a later start builds a new thread.
	 */
	final void stopAudioCapture() {
		if (audioCapture != null) {
			try {
				audioCapture.stopCapture();
			} catch (Exception e) {
				notifyEvent(0, e);
			}
			audioCapture = null;
		}
	}

	/**
	 * Changes the stream type of a running playback thread only; a new thread picks its type in
	 * startPlayback.
	 */
	final void applyStreamType() {
		if (player != null)
			player.setStreamType(retryConfig.streamType);
	}

	/**
	 * Chooses a stream type for a new playback thread: the configured one while Bluetooth SCO is
	 * on, 0 (voice call) for the earpiece, otherwise 3 (music). A running thread is left as is.
	 */
	private void startPlayback() {
		if (player == null) {
			int streamType = AudioManager.STREAM_MUSIC;
			if (bluetoothScoOn) {
				streamType = retryConfig.streamType;
			} else if (retryConfig.useEarpiece) {
				streamType = AudioManager.STREAM_VOICE_CALL;
			}
			player = new AudioPlayerThread(queue);
			player.configure(8000, 2, 2, streamType);
			player.start();
		}
	}

	/**
	 * Cleared so that the next session's startPlayback creates a fresh thread.
	 */
	private void stopPlayback() {
		if (player != null) {
			player.stopPlayback();
			player = null;
		}
	}

	/**
	 * Listeners are detached before stopping so that errors raised by threads shutting down no
	 * longer reach errorListener.
	 */
	private void stopThreads() {
		if (sender != null) {
			sender.setErrorListener((ResultCallback) null);
			sender.stopSending();
			sender = null;
		}
		if (receiver != null) {
			receiver.setErrorListener(null);
			receiver.stopReceiving();
			receiver = null;
		}
		if (dispatcher != null) {
			dispatcher.shutdown();
			dispatcher = null;
		}
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException err) {
				err.printStackTrace();
			}
			socket = null;
		}
	}

	/**
	 * Carries width, height, bitrate, frame rate and key frame interval to the renderer.
	 */
	@SuppressLint("NewApi")
	private MediaFormat buildMediaFormat() {
		MediaFormat format = new MediaFormat();
		format.setInteger(MediaFormat.KEY_WIDTH, videoConfig.width);
		format.setInteger(MediaFormat.KEY_HEIGHT, videoConfig.height);
		// Example: with width 640 and qualityPercent 50, 640*4000*50/100 = 1,280,000.
		format.setInteger(MediaFormat.KEY_BIT_RATE,
				(int) ((calcBitrate(videoConfig.width, videoConfig.height) * videoConfig.qualityPercent) / 100));
		Log.e(
				"RATEA",
				(calcBitrate(videoConfig.width, videoConfig.height) * videoConfig.qualityPercent)
						/ 100 + "--------------------");
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		return format;
	}

	private void startPreviewTimeout() {
		scheduleTimeout(4000);
	}

	/**
	 * Message codes for the handler: TIMEOUT is posted with a delay, HEARTBEAT at once.
	 */
	static final int TIMEOUT = 0x00000001;
	static final int HEARTBEAT = 0x00000002;

	/**
	 * Starts listening for call state and SCO route changes as soon as the client is built, with a
	 * default RetryConfig in the SCO controller until setRetryConfig replaces it; release stops
	 * both listeners.
	 */
	public VideoClient(final Activity activity, IndexedCallback callback) {
		locationTracker = new LocationTracker(activity);
		scoController = new BluetoothScoController(new RetryConfig(),
				activity, scoStateListener);
		scoController.refreshScoRoute();
		eventListener = callback;
		telephony = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new PhoneCallStateListener(this);
		telephony.listen(callStateListener, PhoneStateListener
				.LISTEN_CALL_STATE);
	}

	public void refreshScoRoute() {
		scoController.refreshScoRoute();
	}

	/**
	 * Clamps the value to 0..maxZoom, so 40 with a maximum of 30 becomes 30. Smooth zoom is
	 * preferred, and when neither kind of zoom is supported nothing changes. Needs an open camera.
	 */
	public void setZoom(int zoom) {
		Camera.Parameters params = camera.getParameters();
		boolean smoothZoomSupported = params.isSmoothZoomSupported();
		boolean zoomSupported = params.isZoomSupported();
		int maxZoom = params.getMaxZoom();
		if (zoom > maxZoom) {
			zoom = maxZoom;
		} else if (zoom < 0) {
			zoom = 0;
		}
		if (smoothZoomSupported) {
			camera.startSmoothZoom(zoom);
		} else if (zoomSupported) {
			params.setZoom(zoom);
			camera.setParameters(params);
		}
	}

	/**
	 * Opens the camera for the GL path using the holder stored by an earlier startPreview, records
	 * the context and view, and binds the camera to the renderer. It does nothing when a camera is
	 * already open, and failures are reported as event 0.
	 */
	public void openCameraWithView(int cameraId, Context context,
			GLSurfaceView view) {
		if (camera == null) {
			try {
				camera = Camera.open(cameraId);
				camera.setPreviewDisplay(holder);
				Camera.Parameters params = camera.getParameters();
				params.setPreviewFrameRate(30);
				params.setPreviewSize(videoConfig.width, videoConfig.height);
				Camera.CameraInfo infoCam = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, infoCam);
				int lastOrientation = infoCam.orientation;
				if (infoCam.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// Adds the configured rotation to the sensor orientation, e.g. (270 + 90) %
					// 360 = 0; the display orientation is set only when the result differs from
					// the sensor value.
					int displayRotation = (infoCam.orientation + this.videoConfig.frontRotation) % 360;
					if (lastOrientation != displayRotation) {
						this.camera.setDisplayOrientation(displayRotation);
					}
				} else {
					int displayRotation = (infoCam.orientation + this.videoConfig.backRotation) % 360;
					if (lastOrientation != displayRotation) {
						this.camera.setDisplayOrientation(displayRotation);
					}
				}
				List focusModes = params.getSupportedFocusModes();
				boolean continuousVideoSupported = focusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				// Continuous video focus is set only when continuousFocus is on and the camera
				// supports that mode.
				if ((this.videoConfig.continuousFocus) && (continuousVideoSupported)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				this.camera.setParameters(params);
				this.context = context;
				this.surfaceView = view;
				// A GLSurfaceView takes its renderer once; later resumes hand the camera to it.
				if (renderer == null) {
					setupRenderer(camera);
				} else {
					renderer.setCamera(camera);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyEvent(0x0, "启动预览失败!" + e.getMessage());
			}
		}
	}

	/**
	 * The scoController is set to null here, so other scoController methods cannot be called after
	 * release.
	 */
	public void release(Context context) {
		scoController.release(context);
		scoController.unregisterScoReceiver(context);
		scoController = null;
		telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		locationTracker.release();
		// The camera is stopped before the session; stopSession does nothing unless connected.
		stopPreview();
		stopSession();
	}

	/**
	 * Must be called before startSession, since audio capture, playback and SCO events all read
	 * this config.
	 */
	public void setRetryConfig(RetryConfig retryConfig) {
		this.retryConfig = retryConfig;
		scoController.setRetryConfig(retryConfig);
	}

	public void setServerConfig(ServerConfig serverConfig) {
		this.serverConfig = serverConfig;
		locationTracker.setServerConfig(serverConfig);
	}

	public void setLocationConfig(TimeoutConfig locationConfig) {
		this.locationConfig = locationConfig;
		locationTracker.setLocationConfig(locationConfig);
	}

	public void setVideoConfig(VideoConfig videoConfig) {
		this.videoConfig = videoConfig;
	}

	public void setMicEnabled(boolean micEnabled) {
		this.micEnabled = micEnabled;
		if (audioCapture != null) {
			audioCapture.micEnabled = micEnabled;
		}
	}

	/**
	 * Opens the camera for the plain preview path, stores the holder for later reopen calls, and
	 * installs PreviewFrameCallback for each preview frame. It returns false only when opening or
	 * configuring throws; an already open camera is left untouched and true is returned.
	 */
	public boolean startPreview(int cameraId, SurfaceHolder holder) {
		boolean success = true;
		if (this.camera == null) {
			try {
				camera = Camera.open(cameraId);
				this.holder = holder;
				camera.setPreviewDisplay(this.holder);
				Camera.Parameters params = camera.getParameters();
				params.setPreviewFrameRate(30);
				params.setPreviewSize(videoConfig.width, videoConfig.height);
				Camera.CameraInfo infoCam = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, infoCam);
				int lastOrientation = infoCam.orientation;
				if (infoCam.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					int displayRotation = (infoCam.orientation + videoConfig.frontRotation) % 360;
					if (lastOrientation != displayRotation) {
						camera.setDisplayOrientation(displayRotation);
					}
				} else {
					int displayRotation = (infoCam.orientation + videoConfig.backRotation) % 360;
					if (lastOrientation != displayRotation) {
						camera.setDisplayOrientation(displayRotation);
					}
				}
				List focusModes = params.getSupportedFocusModes();
				boolean continuousVideoSupported = focusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				if ((videoConfig.continuousFocus) && (continuousVideoSupported)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				camera.setParameters(params);
				camera.setPreviewCallback(new PreviewFrameCallback(this));
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				notifyEvent(0x0, "启动预览失败!" + e.getMessage());
				success = false;
			}
		}
		return success;
	}

	/**
	 * Reopens the camera and hands it to the existing renderer, so a renderer must already exist
	 * from openCameraWithView.
	 */
	public void restartPreviewWithRenderer(int cameraId) {
		if (this.camera == null) {
			try {
				camera = Camera.open(cameraId);

				camera.setPreviewDisplay(holder);

				Camera.Parameters params = camera.getParameters();
				params.setPreviewFrameRate(30);
				params.setPreviewSize(videoConfig.width, videoConfig.height);
				Camera.CameraInfo infoCam = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, infoCam);
				int lastOrientation = infoCam.orientation;
				if (infoCam.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					int displayRotation = (infoCam.orientation + videoConfig.frontRotation) % 360;
					if (lastOrientation != displayRotation) {
						camera.setDisplayOrientation(displayRotation);
					}
				} else {
					int displayRotation = (infoCam.orientation + videoConfig.backRotation) % 360;
					if (lastOrientation != displayRotation) {
						camera.setDisplayOrientation(displayRotation);
					}
				}

				List focusModes = params.getSupportedFocusModes();
				boolean continuousVideoSupported = focusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				if ((videoConfig.continuousFocus) && (continuousVideoSupported)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				camera.setParameters(params);
				renderer.setCamera(camera);
			} catch (Exception e) {
				e.printStackTrace();
				notifyEvent(0x0, "启动预览失败!" + e.getMessage());
			}
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Tries torch mode and falls back to flash on if the camera rejects it. Returns true whenever
	 * it enables with an open camera, and false when disabling or when no camera is open; a
	 * rejected flash-on or off setting propagates.
	 */
	public boolean setTorch(boolean enabled) {
		boolean success = false;
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			if (enabled) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				try {
					camera.setParameters(params);
				} catch (Exception e) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					camera.setParameters(params);
				}
				success = true;
			} else {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
			}
		}
		return success;
	}

	/**
	 * Switches to auto focus before triggering it; AutoFocusHandler then restores continuous video
	 * focus when that is configured.
	 */
	public void autoFocus() {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(params);
			camera.autoFocus(focusCallback);
		}
	}

	/**
	 * The preview callback is cleared before stopping so that no frame arrives for a released
	 * camera.
	 */
	public void stopPreview() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns false and does nothing when already connected. On login failure the socket is
	 * closed, and stopSession then does nothing because connected is still false.
	 */
	public boolean startSession() {
		boolean started = false;
		if (!connected) {
			boolean loginSuccess = connect(serverConfig.host, serverConfig.port,
					serverConfig.getPassword(), serverConfig.getToken(),
					serverConfig.getAccount());
			if (loginSuccess) {
				try {
					DataOutputStream dos = new DataOutputStream(socket
							.getOutputStream());
					DataInputStream dis = new DataInputStream(socket
							.getInputStream());
					// Threads start before playback and audio capture so that sendQueue and
					// queue exist when those use them.
					startThreads(true, dos, dis);
					startPlayback();
					initEncoder();
					startAudioCapture();
					startStatsTimer();
					// The tracker is given each session's new sendQueue.
					locationTracker.setSendQueue(sendQueue);
					locationTracker.start();
					started = true;
					connected = true;
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure after login tears the whole session down (stopSession acts only
					// while connected), and socket errors get their own message.
					connected = true;
					stopSession();
					if (e instanceof IOException) {
						notifyEvent(0x0, "socket连接异常");
					} else {
						notifyEvent(0x0, e.getMessage());
					}
					started = false;
				}
			} else {
				closeSocket();
				stopSession();
				started = false;
			}
		}
		return started;
	}

	/**
	 * Works in the reverse order of startSession: location tracker and stats timer first, then
	 * encoder, audio, worker threads and socket. connected is cleared first, so a second call
	 * returns at once.
	 */
	public void stopSession() {
		if (connected) {
			connected = false;
			locationTracker.stop();
			stopStatsTimer();
			releaseEncoder();
			stopPlayback();
			stopAudioCapture();
			stopThreads();
			closeSocket();
			// Only the hard-encode path has a renderer to resume.
			if (videoConfig.energySave == 1 && renderer != null) {
				toggleRenderPreview();
				if (previewPaused) {
					renderer.resumeRendering();
				}
			}
		}
	}

	/**
	 * Only clears the field, so the open methods will open the camera again; the renderer releases
	 * its camera only while rendering is paused.
	 */
	public void releaseCamera() {
		if (camera != null) {
			camera = null;
		}
		if (previewPaused) {
			renderer.releaseCamera();
		}
	}

	/**
	 * Needs a renderer; each call flips between paused and running.
	 */
	public void toggleRenderPreview() {
		if (previewPaused) {
			renderer.resumeRendering();
		} else {
			renderer.pauseRendering();
		}
		previewPaused = !previewPaused;
	}

	/**
	 * Called once a hard-encode session is up: with energy saving on, the on-screen preview is
	 * paused; stopSession toggles it back.
	 */
	public void onConnected() {
		if (videoConfig.energySave == 1) {
			toggleRenderPreview();
		}
	}

	/**
	 * The test-frame button: toggles the GL preview when a renderer exists.
	 */
	public void handleClick() {
		if (renderer != null) {
			toggleRenderPreview();
		}
	}

	/**
	 * Needs a renderer.
	 */
	public void destroyRender() {
		renderer.destroy();
	}

	/**
	 * Resumes a paused renderer first so that previewPaused ends false, then has the renderer
	 * release its camera and pauses the GL view; needs both a renderer and a surface view.
	 */
	public void pauseRendering() {
		if (previewPaused) {
			toggleRenderPreview();
		}
		renderer.releaseCamera();
		surfaceView.onPause();
	}

	public void resumeRendering() {
		surfaceView.onResume();
	}

}
