/*
 * Runs a fullscreen camera-preview and upload screen whose state lives largely in the shared
 * AppComm objects. onCreate calls initComm to load settings, create the VideoClient and prepare
 * the broadcast receiver, then initViews to wire widgets, start surface callbacks and push the
 * encode, retry and location configs through updateResolution. The preview is restarted by the
 * surface callbacks, onResume and switchCamera, each stopping it before starting it again on the
 * current cameraFacing. Clicks are dispatched in onClick to focus, camera switch, torch, upload
 * start and stop, microphone, the resolution dialog and settings. Each operation message goes to
 * the on-screen text, to logBuffer and to the message list. initComm must run before initViews
 * because logging needs logBuffer and updateResolution needs the client.
 */
package brirorio.video.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import brirorio.AppComm;
import brirorio.ViewListener;
import brirorio.VideoClient;
import brirorio.config.RetryConfig;
import brirorio.config.ServerConfig;
import brirorio.config.TimeoutConfig;
import brirorio.config.VideoConfig;
import brirorio.soonmeet.R;
import brirorio.video.ui.adapters.MessageAdapter;
import brirorio.video.ui.adapters.PreviewListAdapter;
import brirorio.video.ui.widget.LoadingDialog;
import brirorio.video.ui.widget.BrirorioRect;
import brirorio.video.ui.widget.VerticalSeekBar;
import brirorio.wvp.core.callback.IndexedCallback;
import brirorio.wvp.core.callback.PacketListener;
import brirorio.wvp.service.ByteUtils;
import brirorio.wvp.service.ToastHelper;

public class VideoActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {
	/**
	 * Driven by startStatusTimer, which runs a BackgroundRecordTask immediately and then every 10
	 * s; onResume cancels it through cancelStatusTimer.
	 */
	private Timer statusTimer;
	private TimerTask statusTimerTask;

	// 操作记录
	StringBuffer logBuffer;
	/**
	 * The filter covers the custom "ACTION_BROADCAST" action, screen off, close-system-dialogs and
	 * battery changes. The receiver is registered in onResume and unregistered in onPause.
	 */
	private IntentFilter batteryFilter;
	private VideoActivitySystemReceiver batteryReceiver;
	// 发出提示音，正在录像
	private ToneGenerator toneGenerator;

	/**
	 * These three values are copied from the active camera's recorder fields by updateResolution.
	 * They keep their previous values when cameraFacing is neither back nor front.
	 */
	private int videoWidth;
	private int videoHeight;
	private int videoFps;
	
	private Timer logTimer;
	private TimerTask logTimerTask;

	private SurfaceView surfaceView;

	private VerticalSeekBar zoomBar;

	private ListView messageList;
	/**
	 * Rebuilt from logBuffer on each refreshMessageList. The same list instance is cleared and
	 * refilled, so the adapter built around it keeps seeing the new content.
	 */
	private ArrayList messageItems;
	private MessageAdapter messageAdapter;

	private SlidingDrawer slidingDrawer;

	private ImageView switchCameraImage;
	private ImageView lightImage;
	/**
	 * Package-visible, unlike most views here, so classes in this package can reach these two
	 * images. stopRecording shows the first image and hides the second.
	 */
	ImageView recordVideoImage;
	ImageView recordVideoBackImage;
	private ImageView recorderImage;
	private ImageView resolutionImage;
	private ImageView settingImage;

	private Chronometer recordChronometer;
	TextView leftBottomMsgText;
	TextView batteryText;
	private TextView videoResolutionText;
	TextView trafficText;

	/**
	 * Looked up lazily in adjustDisplayRect. flashDisplayRect uses it without a lookup, so it
	 * depends on updateResolution having run first.
	 */
	BrirorioRect displayRect;

	SurfaceHolder surfaceHolder;

	private Button testOneFrameButton;

	/**
	 * Reused config holders. startUpload and updateResolution overwrite their fields on each call
	 * and hand them to AppComm.videoClient.
	 */
	private ServerConfig streamConfig = new ServerConfig();
	private VideoConfig encodeConfig = new VideoConfig();
	private RetryConfig retryConfig = new RetryConfig();
	private TimeoutConfig locationConfig = new TimeoutConfig();

	boolean recordIconShown = true;

	private boolean voiceOn = false;
	private boolean torchOn = false;


	/**
	 * Both are set by showResolutionDialog each time it opens. They are package-visible, so other
	 * classes in this package can read or change them.
	 */
	int resolutionValue;
	int qualityValue;

	/**
	 * Provides the time prefix of each line that logMessage appends to logBuffer.
	 */
	private java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat(
			"HH:mm:ss");

	/**
	 * Fixed-rate schedule: first run at delay 0, then one run every 10000 ms until
	 * cancelStatusTimer is called.
	 */
	final void startStatusTimer() {
		this.statusTimer = new Timer();
		this.statusTimerTask = new BackgroundRecordTask(this);
		this.statusTimer.scheduleAtFixedRate(this.statusTimerTask, 0L, 10000L);
	}

	/**
	 * The width and height passed in come from the surface size computed in updateResolution, so
	 * the overlay container matches the preview. The drawn rectangle then starts at the origin.
	 */
	private void adjustDisplayRect(int width, int height) {
		if (this.displayRect == null)
			this.displayRect = ((BrirorioRect) findViewById(R.id.displayRect));
		int display_width = 0;
		// cameraFacing selects the back- or front-camera size. Any other value leaves
		// display_width at 0. The rectangle keeps the preview height and scales its width by the
		// camera's aspect ratio, in integer arithmetic. For example, displayHeight 720 with
		// a 1280x720 back camera gives 720*1280/720 = 1280. The camera height must be nonzero.
		switch (AppComm.audioPlayer.cameraFacing) {
		case CameraInfo.CAMERA_FACING_BACK:
			display_width = AppComm.audioPlayer.displayHeight
					* AppComm.recorder.backWidth / AppComm.recorder.backHeight;
			break;
		case CameraInfo.CAMERA_FACING_FRONT:
			display_width = AppComm.audioPlayer.displayHeight
					* AppComm.recorder.frontWidth / AppComm.recorder.frontHeight;
			break;
		}
		ViewGroup.LayoutParams layout_params = this.displayRect.getLayoutParams();
		layout_params.width = width;
		layout_params.height = height;
		this.displayRect.setLayoutParams(layout_params);
		this.displayRect.setRect(0, 0, display_width,
				AppComm.audioPlayer.displayHeight);
	}

	/**
	 * flashDisplayRect posts message 44 to this handler after 2 s.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new VideoMessageHandler(this);

	/**
	 * Field initializers run before onCreate, so each helper receives this activity before any
	 * view exists. cameraListener is later passed to the VideoClient constructor, and
	 * connectListener is passed to the connecting LoadingDialog.
	 */
	private ViewListener connectListener = new VideoConnectTask(this);

	private IndexedCallback cameraListener = new VideoCallback(this);

	private PacketListener cameraStateListener =  new FrameCallback(this);

	private SlidingDrawer.OnDrawerCloseListener drawerCloseListener = new DrawerCloseListener(
			this);

	private SlidingDrawer.OnDrawerOpenListener drawerOpenListener = new DrawerOpenListener(
			this);

	private AdapterView.OnItemClickListener resolutionItemClickListener = new ItemClickListener(
			this);

	// 分辨率对话框按钮的监听器
	private DialogInterface.OnClickListener resolutionDialogListener = new PreviewPositionDialogListener(
			this);

	/**
	 * Flag 1 builds a retry/cancel dialog and flag 59 a confirm/back dialog. Any other flag
	 * creates a dialog with no title, message or buttons. Every variant is non-cancelable, so only
	 * its buttons close it.
	 */
	void showConfirmDialog(int dialogFlag, String title, String hint) {
		AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(this);
		alert_dialog_builder.setCancelable(false);
		switch (dialogFlag) {
		case 1:
			alert_dialog_builder.setTitle(title).setMessage(hint);
			alert_dialog_builder.setPositiveButton("重 试",
					new DialogConfirmListener(this));

			alert_dialog_builder.setNegativeButton("取 消",
					new DialogExitListener(this));

			break;
		case 59:
			alert_dialog_builder.setTitle(title).setMessage(hint);

			alert_dialog_builder.setPositiveButton("确 定", new DialogQuitListener(
					this));

			alert_dialog_builder.setNegativeButton("返 回", new DialogDismissListener(
					this));

			break;
		}
		AlertDialog dialog = alert_dialog_builder.create();
		dialog.show();
	}

	/**
	 * The current recorder quality is shown both as text and on a SeekBar. Both buttons share one
	 * listener, which tells them apart through the which argument of
	 * DialogInterface.OnClickListener.
	 */
	private void showResolutionDialog(Context context,
			DialogInterface.OnClickListener listener,
			AdapterView.OnItemClickListener itemClickListener) {
		AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
		alert_dialog_builder.setCancelable(false);
		LayoutInflater li = LayoutInflater.from(context);
		//使用resolution_dialog_view布局作为对话框的view
		View view = li.inflate(R.layout.resolution_dialog_view, null);
		
		ListView lv_resolution = (ListView) view
				.findViewById(R.id.resolutionLv);
		lv_resolution.setOnItemClickListener(itemClickListener);
		TextView qualityValueText = (TextView) view
				.findViewById(R.id.qualityValueText);
		SeekBar qualitySeekbar = (SeekBar) view
				.findViewById(R.id.qualitySeekbar);
		qualityValue =  AppComm.recorder.videoQuality;
		qualityValueText.setText(String.valueOf(qualityValue));
		// The bar is zero-based, so quality 1..100 maps to progress 0..99. For example, quality 80
		// gives progress 79.
		qualitySeekbar.setProgress(qualityValue - 1);
		qualitySeekbar.setMax(99);
		qualitySeekbar
				.setOnSeekBarChangeListener(new SeekBarValueListener(this, qualityValueText));

		// Preview sizes are reloaded each time the dialog opens, so the list reflects the camera
		// currently selected by cameraFacing.
		AppComm.recorder.refreshResolutions();

		// Stays null when cameraFacing is neither back nor front, and the adapter is then built
		// with null.
		ArrayList pictureSizes = null;
		switch (AppComm.audioPlayer.cameraFacing) {
		case CameraInfo.CAMERA_FACING_BACK:
			alert_dialog_builder.setTitle("主相机视频分辨率");
			resolutionValue = AppComm.recorder.backResolutionIndex;
			pictureSizes = AppComm.recorder.backResolutions;
			break;
		case CameraInfo.CAMERA_FACING_FRONT:
			alert_dialog_builder.setTitle("副相机视频分辨率");
			resolutionValue = AppComm.recorder.frontResolutionIndex;
			pictureSizes = AppComm.recorder.frontResolutions;
			break;
		}
		PreviewListAdapter adapter = new PreviewListAdapter(
				context, pictureSizes);
		lv_resolution.setAdapter(adapter);

		//将布局设置给Dialog
		alert_dialog_builder.setView(view);
		// The positive button carries the "取 消" label and the negative button the "确 定" label.
		alert_dialog_builder.setPositiveButton("取 消", listener);
		alert_dialog_builder.setNegativeButton("确 定", listener);
		AlertDialog resolutionDialog = alert_dialog_builder.create();
		resolutionDialog.show();
	}

	/**
	 * Expects four comma-separated numbers that are passed to setRect in order. For example,
	 * "10,20,110,220" gives setRect(10,20,110,220). Fewer than four parts throw
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	void flashDisplayRect(String drawRect) {
		String[] rect_values = drawRect.split(",");
		this.displayRect.setVisibility(View.VISIBLE);
		this.displayRect.setRect(Float.parseFloat(rect_values[0]),
				Float.parseFloat(rect_values[1]),
				Float.parseFloat(rect_values[2]),
				Float.parseFloat(rect_values[3]));
		this.uiHandler.sendEmptyMessageDelayed(44, 2000L);
	}

	// 通过set或unset来改变checked的值
	void updateCheckedState(ArrayList itemList, int setPosition) {
		// Each element must be a HashMap. Exactly the element at setPosition gets "checked" and
		// the rest get "unChecked". For example, size 3 with position 1 gives unChecked, checked,
		// unChecked. An out-of-range position leaves all of them unChecked.
		for (int index = 0; index < itemList.size(); index++)
			if (setPosition == index)
				((HashMap) itemList.get(index)).put("state", "checked");
			else
				((HashMap) itemList.get(index)).put("state", "unChecked");
	}

	/**
	 * The switch is attempted only if the current resolution is supported at the current index.
	 * The front camera is offered only when hasFrontCamera is set. Preview is stopped before restarting
	 * on the new index. Zoom is hidden on the front camera and re-enabled on the back camera only
	 * when maxZoom is positive, starting from 0.
	 */
	private void switchCamera(boolean servingCamera) {
		boolean ok = false;
		switch (AppComm.audioPlayer.cameraFacing) {
		case CameraInfo.CAMERA_FACING_BACK:
			if (AppComm.audioPlayer.hasFrontCamera) {
				ok = AppComm.recorder.supportsResolution(CameraInfo.CAMERA_FACING_BACK);
				if (ok) {
					// cameraFacing is changed before startPreview, which receives it. Later
					// readers such as updateResolution and adjustDisplayRect see the new camera.
					AppComm.audioPlayer.cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
					AppComm.videoClient.stopPreview();
					AppComm.videoClient.startPreview(
							AppComm.audioPlayer.cameraFacing, surfaceHolder);
					this.zoomBar.setVisibility(View.INVISIBLE);
					this.logMessage("切换到前置摄像头");
				} else {
					ToastHelper.show(this, "前置相机不支持此分辨率，不能切换相机",
							false);
				}
			} else {
				this.logMessage("手机没有前置摄像头");
			}
			break;
		case CameraInfo.CAMERA_FACING_FRONT:
			ok = AppComm.recorder.supportsResolution(CameraInfo.CAMERA_FACING_FRONT);
			if (ok) {
				AppComm.audioPlayer.cameraFacing = CameraInfo.CAMERA_FACING_BACK;
				AppComm.videoClient.stopPreview();
				AppComm.videoClient.startPreview(
						AppComm.audioPlayer.cameraFacing, surfaceHolder);
				// With maxZoom of 0 or less, the bar stays hidden, as it was left when switching
				// to the front camera.
				if (AppComm.audioPlayer.maxZoom > 0) {
					this.zoomBar.setMax(AppComm.audioPlayer.maxZoom);
					this.zoomBar.setVisibility(View.VISIBLE);
					this.zoomBar.setProgress(0);
				}
				this.logMessage("切换到后置摄像头");
			} else {
				ToastHelper.show(this, "后置相机不支持此分辨率，不能切换相机",
						false);
			}
			break;
		}
	}

	/**
	 * Does nothing when no timer is running, so repeat calls are harmless.
	 */
	private void cancelStatusTimer() {
		if (this.statusTimer != null) {
			this.statusTimer.cancel();
			this.statusTimer = null;
			this.statusTimerTask = null;
		}
	}

	// 显示操作记录
	@SuppressLint("SimpleDateFormat")
	private void logMessage(String logInfo) {
		// The new line is placed above the existing on-screen text before ByteUtils.trimLines
		// runs. logBuffer instead grows in time order, one "HH:mm:ss系统消息 : text" line per call.
		// The log timer restarts, so MessageClearTask first runs 10 s after the latest message.
		// logBuffer must be non-null, which holds from initComm until onDestroy.
		String oldMessage = this.leftBottomMsgText.getText().toString();
		this.leftBottomMsgText.setText(ByteUtils.trimLines(new StringBuilder(String.valueOf(logInfo))
				.append("\n").append(oldMessage).toString()));
		this.logBuffer.append(new StringBuilder(String.valueOf(this.timeFormat.format(new Date())))
				.append("系统消息 ").append(": ").append(logInfo).append("\n")
				.toString());
		startLogTimer();
		refreshMessageList();
	}

	/**
	 * toneGenerator is created in initComm and released in onDestroy. The start of sending uses
	 * TONE_PROP_BEEP and the stop uses TONE_PROP_BEEP2.
	 */
	private void playTone(boolean isBeginRecord) {
		if (isBeginRecord)
			this.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		else
			this.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
	}

	private void startLogTimer() {
		// Cancelling first keeps a single log timer alive. The task then runs 10 s after this call
		// and every 10 s after that.
		stopLogTimer();
		this.logTimer = new Timer();
		this.logTimerTask = new MessageClearTask(this);
		this.logTimer.schedule(this.logTimerTask, 10000L, 10000L);
	}

	final void stopLogTimer() {
		if (this.logTimer != null) {
			this.logTimer.cancel();
			this.logTimerTask = null;
			this.logTimer = null;
		}
	}

	/**
	 * Lookup order matters. recorderImage, leftBottomMsgText and messageList must be found before
	 * updateVoiceIcon, which logs and sets the icon. surfaceView and videoResolutionText must be
	 * found before updateResolution.
	 */
	private void initViews() {
		this.settingImage = ((ImageView) findViewById(R.id.settingImg));
		this.settingImage.setOnClickListener(this);
		this.switchCameraImage = ((ImageView) findViewById(R.id.switchCameraImg));
		this.lightImage = ((ImageView) findViewById(R.id.lightImg));
		this.recordVideoImage = ((ImageView) findViewById(R.id.recordVideo));
		this.recordVideoBackImage = ((ImageView) findViewById(R.id.recordVideoBack));
		this.recorderImage = ((ImageView) findViewById(R.id.recorderImg));
		this.resolutionImage = ((ImageView) findViewById(R.id.resolutionImg));

		this.messageList = ((ListView) findViewById(R.id.messageLv));
		this.leftBottomMsgText = ((TextView) findViewById(R.id.leftBottomMsgText));

		this.slidingDrawer = ((SlidingDrawer) findViewById(R.id.slidingDrawer));

		this.slidingDrawer.setOnDrawerCloseListener(this.drawerCloseListener);

		this.slidingDrawer.setOnDrawerOpenListener(this.drawerOpenListener);

		updateVoiceIcon();

		this.trafficText = (TextView) findViewById(R.id.traficText);

		this.trafficText.setText("0.00KB");

		this.videoResolutionText = (TextView) findViewById(R.id.videoResolutionText);

		this.batteryText = ((TextView) findViewById(R.id.videoBatteryText));

		this.recordChronometer = ((Chronometer) findViewById(R.id.videoChronometer));

		this.switchCameraImage.setOnClickListener(this);
		this.lightImage.setOnClickListener(this);
		this.recordVideoImage.setOnClickListener(this);
		this.recordVideoBackImage.setOnClickListener(this);
		this.recorderImage.setOnClickListener(this);
		this.resolutionImage.setOnClickListener(this);

		this.zoomBar = ((VerticalSeekBar) findViewById(R.id.zoomBar));
		// The range is set from maxZoom at startup whatever camera is active.
		this.zoomBar.setMax(AppComm.audioPlayer.maxZoom);
		this.zoomBar
				.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		this.surfaceView = ((SurfaceView) findViewById(R.id.videoSurfaceView));
		this.surfaceView.setOnClickListener(this);
		// Registers this activity for surface callbacks and stores the holder, which makes
		// surfaceHolder non-null from here on.
		initSurface();

		// Runs last because it reads surfaceView's layout params and uses AppComm.videoClient
		// created in initComm.
		updateResolution();
	}

	// 刷新操作记录
	final void refreshMessageList() {
		// Nothing is rebuilt while the list is hidden. When shown, the whole list is rebuilt from
		// logBuffer. String.split drops the trailing empty piece left by the final newline.
		if (this.messageList.getVisibility() == View.VISIBLE) {
			if (this.messageItems == null)
				this.messageItems = new ArrayList();
			else
				this.messageItems.clear();

			String[] messages = ByteUtils.reverse(this.logBuffer.toString()
					.split("\n"));
			for (int index = 0; index < messages.length; index++)
				this.messageItems.add(messages[index]);

			// The adapter is created once and only notified afterwards, relying on messageItems
			// staying the same instance.
			if (this.messageAdapter == null) {
				this.messageAdapter = new MessageAdapter(this,
						this.messageItems);
				this.messageList.setAdapter(this.messageAdapter);
			} else {
				this.messageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Logs the new microphone state, swaps the icon, and pushes the state to the client when one
	 * exists. The settings path in onClick sets the client to null.
	 */
	private void updateVoiceIcon() {
		if (this.voiceOn) {
			this.logMessage("开启录音");
			this.recorderImage.setImageResource(R.drawable.voice_on);
		} else {
			this.logMessage("关闭录音");
			this.recorderImage.setImageResource(R.drawable.voice_off);
		}
		if (AppComm.videoClient != null)
			AppComm.videoClient.setMicEnabled(this.voiceOn);
	}

	
	private void toggleLight() {
		if (AppComm.audioPlayer.cameraFacing 
				== CameraInfo.CAMERA_FACING_BACK) {
			this.torchOn = (!this.torchOn);
			// The stored state is taken from setTorch's return value rather than the requested
			// toggle, so the icon follows what setTorch reports. Only the back camera is treated as
			// having a flash.
			this.torchOn = AppComm.videoClient
					.setTorch(this.torchOn);
			if (this.torchOn) {
				this.logMessage("开启闪光灯");
				this.lightImage.setImageResource(R.drawable.light_on);
			} else {
				this.logMessage("关闭闪光灯");
				this.lightImage.setImageResource(R.drawable.light_off);
			}
		} else
			this.logMessage("前置相机没有闪光灯");
	}

	/**
	 * The dialog is given connectListener. The connecting work itself is handled outside this
	 * class.
	 */
	final void showConnectingDialog() {
		LoadingDialog connecting_dialog = new LoadingDialog(
				this, false, null, "正在连接服务...",0,
				this.connectListener);
		connecting_dialog.show(null);
	}

	final void stopUpload() {
		AppComm.videoClient.stopSession();
	}

	/**
	 * Copies the streamer's host, port, account, password and fallbackToken into streamConfig and
	 * hands it to the client on every click. If the client is already connected, the click ends
	 * the session and resets the recording UI instead of connecting.
	 */
	private void startUpload() {
		   this.streamConfig.host = AppComm.streamer.host;
		   this.streamConfig.port = AppComm.streamer.port;
		   this.streamConfig.account = AppComm.streamer.account;
		   this.streamConfig.password = AppComm.streamer.password;
		   this.streamConfig.fallbackToken = AppComm.streamer.fallbackToken;

		AppComm.videoClient.setServerConfig(this.streamConfig);

			boolean ok = AppComm.videoClient.isConnected();
			if (ok) {
				stopUpload();
				stopRecording();
			} else {
				showConnectingDialog();
			}

	}

	/**
	 * Beeps, restarts the chronometer from zero and logs the start.
	 */
	final void startRecording() {
		playTone(true);
		startChronometer();
		this.logMessage("开始发送视频");
	}

	/**
	 * Restores the start icon, hides the stop icon, resets the traffic text to the same "0.00KB"
	 * that initViews sets, beeps and stops the chronometer.
	 */
	final void stopRecording() {
		this.recordVideoImage.setVisibility(View.VISIBLE);
		this.recordVideoBackImage.setVisibility(View.GONE);
		this.logMessage("停止发送视频");
		this.trafficText.setText("0.00KB");
		playTone(false);
		stopChronometer();
	}

	private void startChronometer() {
		// Setting the base to the current elapsedRealtime makes the display start at zero.
		this.recordChronometer.setBase(SystemClock.elapsedRealtime());
		this.recordChronometer.start();
		this.recordChronometer
				.setOnChronometerTickListener(new ChronometerTickListener(this));
	}

	private void stopChronometer() {
		// The tick listener is removed before stopping, so no tick reaches ChronometerTickListener
		// after recording ends.
		this.recordChronometer.setOnChronometerTickListener(null);
		this.recordChronometer.stop();
	}

	/**
	 * Settings and resolution lists are loaded before audioPlayer.init and before the VideoClient
	 * is created. voiceOn is taken from notifier.recorderOpen so that initViews can show and apply
	 * it.
	 */
	private void initComm() {
		AppComm.audioPlayer.loadSettings();
		AppComm.recorder.loadResolutions(0);
		AppComm.recorder.loadResolutions(1);
		AppComm.recorder.load(this);
		AppComm.audioPlayer.init(this);
		this.voiceOn = AppComm.notifier.recorderOpen;
		AppComm.videoClient = new VideoClient(this,
				this.cameraListener);
		this.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		this.logBuffer = new StringBuffer();
		initReceiver();
	}

	/**
	 * Only builds the receiver and filter; registration waits for onResume.
	 */
	private void initReceiver() {
		this.batteryReceiver = new VideoActivitySystemReceiver(this);
		this.batteryFilter = new IntentFilter();
		this.batteryFilter.addAction("ACTION_BROADCAST");
		this.batteryFilter.addAction("android.intent.action.SCREEN_OFF");
		this.batteryFilter
				.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		this.batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
	}

	private void registerBatteryReceiver() {
		if (this.batteryReceiver != null)
			registerReceiver(this.batteryReceiver, this.batteryFilter);
	}

	private void unregisterBatteryReceiver() {
		if (this.batteryReceiver != null)
			unregisterReceiver(this.batteryReceiver);
	}

	/**
	 * Picks the active camera's size and frame rate, shows them as "W*H" and sizes the
	 * SurfaceView. It then fills and sends the encode, retry and location configs, and finally
	 * sizes displayRect to the same width and height.
	 */
	final void updateResolution() {
		switch (AppComm.audioPlayer.cameraFacing) {
		case CameraInfo.CAMERA_FACING_BACK:
			this.videoWidth = AppComm.recorder.backWidth;
			this.videoHeight = AppComm.recorder.backHeight;
			AppComm.recorder.updateFormat();
			this.videoFps = AppComm.recorder.backFrameRate;
			break;
		case CameraInfo.CAMERA_FACING_FRONT:
			this.videoWidth = AppComm.recorder.frontWidth;
			this.videoHeight = AppComm.recorder.frontHeight;
			AppComm.recorder.updateFormat();
			this.videoFps = AppComm.recorder.frontFrameRate;
			break;
		default:
			break;
		}
		this.videoResolutionText.setText(new StringBuilder(String
				.valueOf(this.videoWidth)).append("*").append(
						this.videoHeight).toString());
		ViewGroup.LayoutParams layoutParams = this.surfaceView.getLayoutParams();
		layoutParams.height = AppComm.audioPlayer.displayHeight;
		// Same aspect-preserving rule as adjustDisplayRect, e.g. 720*640/480 = 960. videoHeight
		// must be nonzero, and if cameraFacing is neither back nor front the previous size is kept.
		layoutParams.width = (AppComm.audioPlayer.displayHeight * this.videoWidth / this.videoHeight);
		this.surfaceView.setLayoutParams(layoutParams);
		this.encodeConfig.width = this.videoWidth;
		this.encodeConfig.height = this.videoHeight;
		this.encodeConfig.frameRate = this.videoFps;
		// Both rotations are sent whatever camera is active.
		this.encodeConfig.frontRotation = AppComm.recorder.frontRotation;
		this.encodeConfig.backRotation = AppComm.recorder.backRotation;
		this.encodeConfig.continuousFocus = AppComm.recorder.continuousFocus;
		this.encodeConfig.energySave = AppComm.recorder.energySaveIndex;
		this.encodeConfig.frameDelayMs = AppComm.recorder.frameDelayMs;
		this.encodeConfig.qualityPercent = AppComm.recorder.videoQuality;
		
		AppComm.videoClient.setVideoConfig(this.encodeConfig);
		// Retry settings come from notifier, and location settings come from receiver.
		this.retryConfig.framesPerPacket = AppComm.notifier.compressLevel;
		this.retryConfig.useEarpiece = AppComm.notifier.useEarpiece;
		AppComm.videoClient.setRetryConfig(this.retryConfig);
		this.locationConfig.intervalMs = AppComm.receiver.intervalMs;
		this.locationConfig.enabled = AppComm.receiver.locationEnabled;
		this.locationConfig.providerIndex = AppComm.receiver.providerIndex;
		AppComm.videoClient.setLocationConfig(this.locationConfig);
		adjustDisplayRect(layoutParams.width, layoutParams.height);
	}

	private void initSurface() {
		this.surfaceHolder = surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);
		// Older camera preview APIs require the push-buffer surface type.
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Both branches open the flag-59 dialog; only the message depends on whether the client is
	 * connected.
	 */
	@Override
	public void onBackPressed() {
		if (AppComm.videoClient.isConnected()) {
			showConfirmDialog(
					59,
					"退出",
					"正在上传视频中，是否确定退出速觅直播？");
		} else {
			showConfirmDialog(
					59,
					"退出",
					"是否确定退出速觅直播？");
		}
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity against the fields set in initViews.
		if (view == surfaceView) {
			AppComm.videoClient.autoFocus();
		} else if (view == switchCameraImage) {
			switchCamera(AppComm.videoClient.isConnected());
		} else if (view == lightImage) {
			toggleLight();
		} else if (view == recordVideoImage) {
			startUpload();
		} else if (view == recordVideoBackImage) {
			stopUpload();
			stopRecording();
		} else if (view == recorderImage) {
			this.voiceOn = (!this.voiceOn);
			updateVoiceIcon();
		} else if (view == resolutionImage) {
			showResolutionDialog(this, this.resolutionDialogListener,
					this.resolutionItemClickListener);
		} else if (view == settingImage) {
			// While connected, a toast blocks the settings page. Otherwise the settings activity
			// is launched, the preview stops and the shared client is cleared, so the next
			// onCreate builds a new one.
			if (AppComm.videoClient.isConnected()) {
				ToastHelper.show(this, "正在录像，不能进入设置页面", true);
			} else {
				ActivityLauncher.launch(false, this,
						AppSettingActivity.class);
				AppComm.videoClient.stopPreview();
				AppComm.videoClient = null;
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must precede setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		super.onCreate(savedInstanceState);
		// No title bar, fullscreen, and keep the screen on while this activity is shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_activity_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initComm();
		initViews();
		testOneFrameButton = (Button)findViewById(R.id.testOneFrame);
		testOneFrameButton.setOnClickListener(new VideoClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.logBuffer = null;
		this.messageItems = null;
		// Releases the native tone resources created in initComm.
		this.toneGenerator.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Preview is stopped here rather than in surfaceDestroyed. The null check covers the
		// settings path, which clears the client.
		unregisterBatteryReceiver();
		if (AppComm.videoClient != null) {
			AppComm.videoClient.stopPreview();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any running status timer is cancelled while the activity is in the foreground.
		cancelStatusTimer();
		registerBatteryReceiver();
		// Because initSurface assigns surfaceHolder in onCreate, this branch runs on every resume,
		// including the first.
		if (surfaceHolder !=null) {
			AppComm.videoClient.stopPreview();
			AppComm.videoClient.startPreview( AppComm.audioPlayer.cameraFacing,surfaceHolder);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops clearing messages once the activity is no longer visible.
		stopLogTimer();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
			int height) {
		// Keeps the latest holder and restarts the preview for every format or size change.
		this.surfaceHolder = surfaceHolder;
		AppComm.videoClient.stopPreview();
		AppComm.videoClient.startPreview(AppComm.audioPlayer.cameraFacing, surfaceHolder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Stores the holder and starts the preview once the surface exists.
		this.surfaceHolder = surfaceHolder;
		AppComm.videoClient.stopPreview();
		AppComm.videoClient.startPreview(AppComm.audioPlayer.cameraFacing, surfaceHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	
}
