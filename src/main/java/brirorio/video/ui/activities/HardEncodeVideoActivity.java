/*
 * Shows a live camera preview on a GLSurfaceView and streams hardware-encoded video through the
 * shared AppComm.videoClient. onCreate loads the shared AppComm settings and builds the
 * VideoClient, then wires the views. updateResolution copies the current camera's size, frame rate
 * and quality, plus the retry and location settings, into config objects for the client, and
 * resizes the preview and overlay to match. onResume reopens the camera onto the GL surface and
 * onPause releases it, while onClick routes taps to streaming, camera, torch, microphone and
 * resolution actions. Status lines build up in systemMsg, and the helper listener classes get this
 * activity and call back into its package-private members.
 */
package brirorio.video.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.opengl.GLSurfaceView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import brirorio.AppComm;
import brirorio.VideoClient;
import brirorio.ViewListener;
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

/**
 * 使用硬件编码进行视频录制
 */
public class HardEncodeVideoActivity extends Activity implements View.OnClickListener {

    /**
     * Select which button set showConfirmDialog builds; the values only need to differ from each
     * other.
     */
    private static final int TYPE_RETRY = 1;
    private static final int TYPE_EXIT = 59;
    /**
     * What code posted to handler 2000 ms after showRect makes the overlay rectangle visible.
     */
    static final int MSG_HIDE_RECT = 44;

    // ************************* 推流配置 ***************************************
    private ServerConfig streamConfig = new ServerConfig();
    // ************************* 编码配置 ***************************************
    private VideoConfig encodeConfig = new VideoConfig();
 // ************************* 位置信息配置 ***************************************
    private TimeoutConfig locationConfig = new TimeoutConfig();
    // ************************* 网络配置管理 ***************************************
    private RetryConfig retryConfig = new RetryConfig();
    boolean recordIconShown = true;
    private IntentFilter intentFilter;
    private HardEncodeSystemReceiver receiver;
    private boolean voiceEnabled = false;
    private boolean lightOn = false;
    /**
     * Log of timestamped status lines, one per line, appended by showSystemMessage and split on
     * newlines by refreshMessages. It is created in initAppComm and nulled in onDestroy, so status
     * messages can only be logged between those two calls.
     */
    StringBuffer systemMsg;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Gets a reference to this activity and receives delayed messages such as MSG_HIDE_RECT.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new HardEncodeMessageHandler(this);

    /**
     * Listener objects are built once per activity and hold a back reference to it;
     * connectCallback goes to the LoadingDialog and cameraListener to the VideoClient constructor.
     */
    private ViewListener connectCallback = new HardEncodeConnectCallback(this);
    private IndexedCallback cameraListener = new HardEncodeCoreListener(this);
    private PacketListener coreListener = new HardEncodeFrameListener(this);
    private SlidingDrawer.OnDrawerCloseListener drawerCloseListener = new HardEncodeDrawerCloseListener(this);
    private SlidingDrawer.OnDrawerOpenListener drawerOpenListener = new HardEncodeDrawerOpenListener(this);
    private AdapterView.OnItemClickListener resolutionItemListener = new HardEncodePreviewItemListener(this);
    private DialogInterface.OnClickListener resolutionDialogListener = new HardEncodeSavePositionListener(this);

    /**
     * Overlay drawn over the preview; it is looked up lazily in updateLayout, so showRect relies
     * on updateLayout having run first.
     */
    BrirorioRect displayRect;
    TextView messageText;
    TextView batteryText;
    TextView trafficText;
    private VerticalSeekBar zoomBar;

    private ImageView switchCameraImage;
    private ImageView lightImage;
    ImageView recordVideoImage;
    ImageView recordVideoBackImage;
    private ImageView voiceImage;
    private ImageView resolutionImage;
    private TextView resolutionText;
    private ImageView settingImage;
    private Chronometer videoChronometer;
    private GLSurfaceView glSurfaceView;
    private Button testFrameButton;

    /**
     * videoWidth, videoHeight and frameRate mirror the active camera's settings and are refreshed
     * only by updateResolution.
     */
    private int videoWidth;
    private int videoHeight;
    private int frameRate;
    /**
     * Quality value shown in the resolution dialog, seeded from recorder.videoQuality each time
     * the dialog opens.
     */
    int quality;
    /**
     * Index of the highlighted resolution in the dialog list, seeded from the active camera's
     * saved index.
     */
    int selectedResolution;
    SurfaceHolder surfaceHolder;

    /**
     * Restarted by every status message, so MessageTimerTask fires 10 s after the latest one.
     */
    private Timer timer;
    private TimerTask timerTask;

    private ListView messageList;
    private ArrayList messages;
    private MessageAdapter messageAdapter;
    private SlidingDrawer slidingDrawer;

    private ToneGenerator toneGenerator;
    private SurfaceView videoSurface;
    private Timer delayTimer;
    private TimerTask delayTask;

    /**
     * Stops the delay timer and drops both references, so a later task can start fresh; does
     * nothing when no timer exists.
     */
    private void cancelDelayTask() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
            delayTask = null;
        }
    }

    /**
     * Sizes the overlay view to width × height, then sets its inner rectangle to (0, 0, right,
     * displayHeight), where right scales displayHeight by the active camera's aspect ratio.
     * Example: displayHeight 720 with a back camera of 1280×720 gives right = 720*1280/720 = 1280.
     * The multiply comes before the integer divide to keep precision. If cameraFacing matches
     * neither camera, right stays 0.
     */
    private void updateLayout(int width, int height) {

        if (displayRect == null) {
            displayRect = (BrirorioRect) findViewById(R.id.displayRect);
        }
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = AppComm.audioPlayer.displayHeight;

        switch (AppComm.audioPlayer.cameraFacing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                right = AppComm.audioPlayer.displayHeight * AppComm.recorder.backWidth / AppComm.recorder.backHeight;
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                right = AppComm.audioPlayer.displayHeight * AppComm.recorder.frontWidth / AppComm.recorder.frontHeight;
                break;
        }
        // 重置显示区域的大小
        ViewGroup.LayoutParams params = displayRect.getLayoutParams();
        params.width = width;
        params.height = height;
        displayRect.setLayoutParams(params);
        // 刷新区域的大小
        displayRect.setRect(left, top, right, bottom);
    }

    /**
     * The dialog is not cancelable, so the user must press a button. TYPE_RETRY gives retry/cancel
     * and TYPE_EXIT gives confirm/back; any other type yields a dialog with no title, message or
     * buttons.
     */
    void showConfirmDialog(int type, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        switch (type) {
        case TYPE_RETRY:
            builder.setTitle(title).setMessage(message);
            builder.setPositiveButton("重 试", new HardEncodeConfirmListener(this));
            builder.setNegativeButton("取 消", new HardEncodeExitListener(this));
            break;
        case TYPE_EXIT:
            builder.setTitle(title).setMessage(message);
            builder.setPositiveButton("确 定", new HardEncodeQuitListener(this));
            builder.setNegativeButton("返 回", new HardEncodeDismissListener(this));
            break;
        default:
            break;
        }
        AlertDialog alerDialog = builder.create();
        alerDialog.show();
    }

    /**
     * Builds the resolution and quality dialog for the active camera. The quality bar is seeded
     * from recorder.videoQuality, and the resolution list comes from the recorder's per-camera
     * lists after a refresh. Item clicks go to itemClickListener, which can use selectedResolution
     * and markChecked to track the choice.
     */
    private void showResolutionDialog(Context context, DialogInterface.OnClickListener negativeOnclick, AdapterView.OnItemClickListener itemClickListener) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View parentView = mLayoutInflater.inflate(R.layout.resolution_dialog_view, null);
        // 设置监听器
        ListView resolutionLv = (ListView) parentView.findViewById(R.id.resolutionLv);
        resolutionLv.setOnItemClickListener(itemClickListener);
        // 画质调节控件
        TextView qualityValueText = (TextView) parentView.findViewById(R.id.qualityValueText);
        SeekBar qualityBar = (SeekBar) parentView.findViewById(R.id.qualitySeekbar);
        quality = AppComm.recorder.videoQuality;
        qualityValueText.setText(String.valueOf(quality));
        // Progress is offset by one from quality, so quality 80 shows as progress 79 and quality 1
        // as progress 0.
        qualityBar.setProgress(quality - 1);
        qualityBar.setMax(99);
        qualityBar.setOnSeekBarChangeListener(new HardEncodeZoomSeekListener(this, qualityValueText));

        // 刷新分辨率
        AppComm.recorder.refreshResolutions();

        // Stays null if cameraFacing matches neither camera.
        ArrayList ls = null;
        switch (AppComm.audioPlayer.cameraFacing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                dialog.setTitle("主相机视频分辨率");
                selectedResolution = AppComm.recorder.backResolutionIndex;
                ls = AppComm.recorder.backResolutions;
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                dialog.setTitle("副相机视频分辨率");
                selectedResolution = AppComm.recorder.frontResolutionIndex;
                ls = AppComm.recorder.frontResolutions;
                break;
        }
        resolutionLv.setAdapter(new PreviewListAdapter(context, ls));
        dialog.setView(parentView);
        dialog.setPositiveButton("取 消", negativeOnclick);
        dialog.setNegativeButton("确 定", negativeOnclick);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Expects four comma-separated floats as left, top, right, bottom. For example,
     * "10,20,300,400" sets the rectangle (10, 20, 300, 400). Fewer than four fields throws
     * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException. Each
     * call queues another hide message without removing earlier ones.
     */
    void showRect(String arg) {
        String[] params = arg.split(",");
        displayRect.setVisibility(View.VISIBLE);
        displayRect.setRect(Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3]));
        handler.sendEmptyMessageDelayed(MSG_HIDE_RECT, 2000);
    }

    /**
     * Sets the "state" key on every HashMap in the list, marking "checked" only at position. For
     * example, size 3 and position 1 gives unChecked, checked, unChecked. A position outside the
     * list leaves all entries unChecked, and any non-HashMap element throws ClassCastException.
     */
    void markChecked(ArrayList ls, int position) {

        for (int i = 0; i < ls.size(); i++) {
            if (position == i) {
                ((HashMap) ls.get(i)).put("state", "checked");
            } else {
                ((HashMap) ls.get(i)).put("state", "unChecked");
            }
        }
    }

    /**
     * Refuses to switch while recording. Otherwise it flips cameraFacing, then pauses rendering,
     * releases the camera, restarts the preview for the new facing and resumes rendering, in that
     * order. The zoom bar is hidden for the front camera and shown for the back camera only when
     * maxZoom is above zero.
     */
    private void switchCamera(boolean recording) {
        if (recording) {
            showSystemMessage("正在录制请勿切换");
            return;
        }
        switch (AppComm.audioPlayer.cameraFacing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                if (AppComm.audioPlayer.hasFrontCamera) {
                    // The resolution check is made with the current (back) facing before the
                    // switch.
                    if (!AppComm.recorder.supportsResolution(CameraInfo.CAMERA_FACING_BACK)) {
                        ToastHelper.show(this, "前置相机不支持此分辨率，不能切换相机", false);
                        return;
                    }
                    AppComm.audioPlayer.cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
                    AppComm.videoClient.pauseRendering();
                    AppComm.videoClient.releaseCamera();
                    AppComm.videoClient.restartPreviewWithRenderer(AppComm.audioPlayer.cameraFacing);
                    AppComm.videoClient.resumeRendering();
                    zoomBar.setVisibility(View.INVISIBLE);
                    showSystemMessage("切换到前置摄像头");
                } else {
                    showSystemMessage("手机没有前置摄像头");
                }
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                if (!AppComm.recorder.supportsResolution(CameraInfo.CAMERA_FACING_FRONT)) {
                    ToastHelper.show(this, "后置相机不支持此分辨率，不能切换相机", false);
                    return;
                }
                AppComm.audioPlayer.cameraFacing = CameraInfo.CAMERA_FACING_BACK;
                AppComm.videoClient.pauseRendering();
                AppComm.videoClient.releaseCamera();
                AppComm.videoClient.restartPreviewWithRenderer(AppComm.audioPlayer.cameraFacing);
                AppComm.videoClient.resumeRendering();
                // The back camera's zoom bar is rescaled to its maximum and reset to 0 on each
                // switch.
                if (AppComm.audioPlayer.maxZoom > 0) {
                    zoomBar.setMax(AppComm.audioPlayer.maxZoom);
                    zoomBar.setVisibility(View.VISIBLE);
                    zoomBar.setProgress(0);
                }
                showSystemMessage("切换到后置摄像头");

                break;

            default:
                break;
        }
    }

    /**
     * Cancels any existing timer first, so only one is pending; the task first runs after 10 s and
     * then every 10 s.
     */
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        timerTask = new MessageTimerTask(this);
        timer.schedule(timerTask, 10000, 10000);
    }

    @SuppressLint("SimpleDateFormat")
    private void showSystemMessage(String arg) {
        String oldMsg = messageText.getText().toString();
        messageText.setText(ByteUtils.trimLines(arg + "\n" + oldMsg));
        systemMsg.append(timeFormat.format(new Date()) + "系统消息 " + ": " + arg + "\n");
        startTimer();
        refreshMessages();
    }
    
    /**
     * Plays one beep when sending starts and a different beep when it stops.
     */
    private void playTone(boolean start){
    	if(start){
    		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    	}else{
    		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
    	}
    }

    /**
     * Also called from onStop, so the timer task does not keep running after the activity is
     * hidden.
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }

    /**
     * Order matters here. updateVoiceState logs a status line, so messageText, messageList and the
     * drawer must already be found. initGLSurface must run before updateResolution, which resizes
     * glSurfaceView and writes resolutionText.
     */
    private void initViews() {

        settingImage = (ImageView) findViewById(R.id.settingImg);
        settingImage.setOnClickListener(this);
        switchCameraImage = (ImageView) findViewById(R.id.switchCameraImg);
        lightImage = (ImageView) findViewById(R.id.lightImg);
        recordVideoImage = (ImageView) findViewById(R.id.recordVideo);
        recordVideoBackImage = (ImageView) findViewById(R.id.recordVideoBack);
        voiceImage = (ImageView) findViewById(R.id.recorderImg);
        resolutionImage = (ImageView) findViewById(R.id.resolutionImg);
        messageList = (ListView) findViewById(R.id.messageLv);
        messageText = (TextView) findViewById(R.id.leftBottomMsgText);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        slidingDrawer.setOnDrawerCloseListener(drawerCloseListener);
        slidingDrawer.setOnDrawerOpenListener(drawerOpenListener);
        updateVoiceState();
        trafficText = (TextView) findViewById(R.id.traficText);
        trafficText.setText("0.00KB");
        resolutionText = (TextView) findViewById(R.id.videoResolutionText);
        batteryText = (TextView) findViewById(R.id.videoBatteryText);
        videoChronometer = (Chronometer) findViewById(R.id.videoChronometer);

        switchCameraImage.setOnClickListener(this);
        lightImage.setOnClickListener(this);
        recordVideoImage.setOnClickListener(this);
        recordVideoBackImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        resolutionImage.setOnClickListener(this);
        zoomBar = (VerticalSeekBar) findViewById(R.id.zoomBar);

        zoomBar.setMax(AppComm.audioPlayer.maxZoom);
        zoomBar.setOnSeekBarChangeListener(new HardEncodeSeekListener(this));

        videoSurface = (SurfaceView) findViewById(R.id.videoSurfaceView);
        videoSurface.setOnClickListener(this);

        initGLSurface();
        updateResolution();

        // Only the GL surface is shown; the plain SurfaceView is kept hidden.
        videoSurface.setVisibility(View.GONE);
        glSurfaceView.setVisibility(View.VISIBLE);
        glSurfaceView.setEGLContextClientVersion(2);

    }

    /**
     * Skipped unless the list is visible. Otherwise it rebuilds the list from systemMsg, reversed
     * so the newest line comes first: "a\nb\n" splits to [a, b] and shows as [b, a]. The adapter
     * is created once and only notified afterwards.
     */
    final void refreshMessages() {
        if (messageList.getVisibility() != View.VISIBLE) {
            return;
        }
        if (messages == null) {
            messages = new ArrayList();
        }
        messages.clear();
        String[] messagesStr = ByteUtils.reverse(systemMsg.toString().split("\n"));
        for (int i = 0; i < messagesStr.length; i++) {
            messages.add(messagesStr[i]);
        }
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this, messages);
            messageList.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the log and icon, then pushes the mic state to the client when one exists; during
     * initViews the client was already built by initAppComm.
     */
    private void updateVoiceState() {
        if (voiceEnabled) {
            showSystemMessage("开启录音");
            voiceImage.setImageResource(R.drawable.voice_on);
        } else {
            showSystemMessage("关闭录音");
            voiceImage.setImageResource(R.drawable.voice_off);
        }
        if (AppComm.videoClient != null) {
            AppComm.videoClient.setMicEnabled(voiceEnabled);
        }
    }

    /**
     * Works only on the back camera. It flips the requested state, then keeps whatever setTorch
     * returns, so lightOn and the icon follow the client's result rather than the request.
     */
    private void toggleLight() {
        if (AppComm.audioPlayer.cameraFacing == CameraInfo.CAMERA_FACING_BACK) {

            lightOn = !lightOn;
            lightOn = AppComm.videoClient.setTorch(lightOn);
            if (lightOn) {
                showSystemMessage("开启闪光灯");
                lightImage.setImageResource(R.drawable.light_on);
            } else {
                showSystemMessage("关闭闪光灯");
                lightImage.setImageResource(R.drawable.light_off);
            }
        } else {
            showSystemMessage("前置相机没有闪光灯");
        }
    }

    /**
     * Shows a connecting dialog; what happens after the connection is left to connectCallback.
     */
    final void showConnecting() {
        LoadingDialog dialog = new LoadingDialog(this, false, null, "正在连接服务...", 0, connectCallback);
        dialog.show(null);
    }

    final void stopPush() {
        AppComm.videoClient.stopSession();
    }

    /**
     * Copies the server settings from AppComm.streamer on every tap, so settings edits take effect
     * on the next connect. It then stops streaming if connected, or starts connecting if not.
     */
    private void toggleStreaming() {
        streamConfig.host = AppComm.streamer.host;
        streamConfig.port = AppComm.streamer.port;
        streamConfig.account = AppComm.streamer.account;
        streamConfig.password = AppComm.streamer.password;
        streamConfig.fallbackToken = AppComm.streamer.fallbackToken;
        AppComm.videoClient.setServerConfig(streamConfig);

        if (AppComm.videoClient.isConnected()) {
            stopPush();
            stopSendingVideo();
        } else {
            showConnecting();
        }
    }

    /**
     * Beeps, restarts the chronometer from zero and logs; the record and stop icons are not
     * changed here.
     */
    final void startSendingVideo() {
        playTone(true);
        startChronometer();
        showSystemMessage("开始发送视频");
    }

    /**
     * Restores the record button, hides the stop button, resets the traffic counter to 0.00KB,
     * beeps and stops the chronometer.
     */
    final void stopSendingVideo() {
        recordVideoImage.setVisibility(View.VISIBLE);
        recordVideoBackImage.setVisibility(View.GONE);
        showSystemMessage("停止发送视频");
        trafficText.setText("0.00KB");
        playTone(false);
        stopChronometer();
    }

    /**
     * Setting the base to now makes the display start at zero.
     */
    private void startChronometer() {
        videoChronometer.setBase(SystemClock.elapsedRealtime());
        videoChronometer.start();
        videoChronometer.setOnChronometerTickListener(new HardEncodeChronometerListener(this));
    }

    private void stopChronometer() {
        videoChronometer.setOnChronometerTickListener(null);
        videoChronometer.stop();
    }

    /**
     * Must run before initViews: it loads the shared settings and both cameras' resolution lists,
     * creates the VideoClient and tone generator, and creates systemMsg. voiceEnabled starts from
     * the notifier's stored recorder flag.
     */
    private void initAppComm() {

        AppComm.audioPlayer.loadSettings();
        AppComm.recorder.loadResolutions(CameraInfo.CAMERA_FACING_BACK);
        AppComm.recorder.loadResolutions(CameraInfo.CAMERA_FACING_FRONT);
        AppComm.recorder.load(this);
        AppComm.audioPlayer.init(this);
        voiceEnabled = AppComm.notifier.recorderOpen;
        AppComm.videoClient = new VideoClient(this, cameraListener);
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        systemMsg = new StringBuffer();
        initIntentFilter();

    }

    /**
     * Listens for a custom "ACTION_BROADCAST" action plus screen-off, system-dialog-close and
     * battery-changed broadcasts. The filter is registered in onResume and unregistered in
     * onPause.
     */
    private void initIntentFilter() {
        receiver = new HardEncodeSystemReceiver(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BROADCAST");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    }

    private void registerBatteryReceiver() {
        if (receiver != null) {
            registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterBatteryReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Reads the active camera's size and frame rate from the recorder. It sizes the GL surface to
     * displayHeight tall and scales the width by the aspect ratio: displayHeight 720 with 640×480
     * gives 720*640/480 = 960. It then pushes the encode, retry and location configs to the client
     * and resizes the overlay to match.
     */
    final void updateResolution() {
        switch (AppComm.audioPlayer.cameraFacing) {
            case CameraInfo.CAMERA_FACING_BACK:
                videoWidth = AppComm.recorder.backWidth;
                videoHeight = AppComm.recorder.backHeight;
                AppComm.recorder.updateFormat();
                frameRate = AppComm.recorder.backFrameRate;
                break;
            case CameraInfo.CAMERA_FACING_FRONT:
                videoWidth = AppComm.recorder.frontWidth;
                videoHeight = AppComm.recorder.frontHeight;
                AppComm.recorder.updateFormat();
                frameRate = AppComm.recorder.frontFrameRate;
                break;
        }

        resolutionText.setText(videoWidth + "*" + videoHeight);
        ViewGroup.LayoutParams params = glSurfaceView.getLayoutParams();
        params.height = AppComm.audioPlayer.displayHeight;
        params.width = AppComm.audioPlayer.displayHeight * videoWidth / videoHeight;
        glSurfaceView.setLayoutParams(params);

        // 编码配置
        encodeConfig.width = videoWidth;
        encodeConfig.height = videoHeight;
        // 帧率
        encodeConfig.frameRate = frameRate;
        // 预览旋转角度
        encodeConfig.frontRotation = AppComm.recorder.frontRotation;

        encodeConfig.backRotation = AppComm.recorder.backRotation;

        // 连续对焦
        encodeConfig.continuousFocus = AppComm.recorder.continuousFocus;

        // 省电、画质
        encodeConfig.energySave = AppComm.recorder.energySaveIndex;
        encodeConfig.frameDelayMs = AppComm.recorder.frameDelayMs;
        encodeConfig.qualityPercent = AppComm.recorder.videoQuality;

        AppComm.videoClient.setVideoConfig(encodeConfig);

        // Retry settings come from the notifier holder rather than the recorder.
        retryConfig.framesPerPacket = AppComm.notifier.compressLevel;
        retryConfig.useEarpiece = AppComm.notifier.useEarpiece;
        AppComm.videoClient.setRetryConfig(retryConfig);

        // 位置信息配置
        locationConfig.intervalMs = AppComm.receiver.intervalMs;
        locationConfig.enabled = AppComm.receiver.locationEnabled;
        locationConfig.providerIndex = AppComm.receiver.providerIndex;
        AppComm.videoClient.setLocationConfig(locationConfig);
       
        // 重新设置录像区域的大小
        updateLayout(params.width, params.height);
    }

    private void initGLSurface() {
        glSurfaceView = (GLSurfaceView) findViewById(R.id.renderer_surface);
        glSurfaceView.setOnClickListener(this);
        glSurfaceView.setEGLContextClientVersion(2);
    }

    /**
     * Always asks for confirmation with the TYPE_EXIT dialog; only the message changes while
     * connected.
     */
    @Override
    public void onBackPressed() {
        if (AppComm.videoClient.isConnected()) {
            showConfirmDialog(TYPE_EXIT, "退出", "正在上传视频中，是否确定退出速觅直播？");
        } else {
            showConfirmDialog(TYPE_EXIT, "退出", "是否确定退出速觅直播？");
        }
    }

    /**
     * Dispatches by view identity; tapping either preview surface triggers autofocus.
     */
    @Override
    public void onClick(View v) {
        if (v == videoSurface || v == glSurfaceView) {
            AppComm.videoClient.autoFocus();
        } else if (v == switchCameraImage) {
            // The connection state is used as the recording flag, so the camera cannot switch
            // while streaming.
            switchCamera(AppComm.videoClient.isConnected());
        } else if (v == lightImage) {
            toggleLight();
        } else if (v == recordVideoImage) {
            toggleStreaming();
        } else if (v == recordVideoBackImage) {
            // The stop button ends the session and resets the UI directly, without a confirmation.
            stopPush();
            stopSendingVideo();
        } else if (v == voiceImage) {
            voiceEnabled = !voiceEnabled;
            updateVoiceState();
        } else if (v == resolutionImage) {
            showResolutionDialog(this, resolutionDialogListener, resolutionItemListener);
        } else if (v == settingImage) {
            // Settings are blocked while connected. Otherwise the camera is released, the shared
            // client is nulled and this activity finishes, so a new instance builds a fresh client
            // in initAppComm.
            if (AppComm.videoClient.isConnected()) {
                ToastHelper.show(this, "正在录像，不能进入设置页面", true);
            } else {
                ActivityLauncher.launch(false, this, AppSettingActivity.class);
                AppComm.videoClient.releaseCamera();
                AppComm.videoClient.pauseRendering();
                AppComm.videoClient = null;
                finish();
            }
        }
    }

    /**
     * Window features are requested before setContentView, and initAppComm runs before initViews
     * because the views read the client and settings it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initAppComm();
        initViews();
        testFrameButton = (Button)findViewById(R.id.testOneFrame);
    	testFrameButton.setOnClickListener(new HardEncodeClickListener(this));
    }

    /**
     * Releases the tone generator's audio resources and drops the message buffers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        systemMsg = null;
        messages = null;
        toneGenerator.release();
    }

    /**
     * The client is null-checked because the settings path nulls AppComm.videoClient before
     * finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBatteryReceiver();
        if(AppComm.videoClient != null){
        	  AppComm.videoClient.releaseCamera();
        }
    }

    /**
     * Re-registers broadcasts and shows the GL surface. It then releases and reopens the camera
     * for the current facing onto glSurfaceView, so the preview always starts from a freshly
     * opened camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        cancelDelayTask();
        registerBatteryReceiver();
        
        videoSurface.setVisibility(View.GONE);
        glSurfaceView.setVisibility(View.VISIBLE);
        
        AppComm.videoClient.releaseCamera();
        AppComm.videoClient.openCameraWithView(AppComm.audioPlayer.cameraFacing, this, glSurfaceView);
       
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

}
