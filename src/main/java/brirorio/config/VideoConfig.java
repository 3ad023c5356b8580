package brirorio.config;

public class VideoConfig {
    public int width;
    public int height;
    public int maxWidth;
    public int maxHeight;
    public int frameRate;
    public int bitrate;
    public int quality;
    /**
     * Minimum time in milliseconds between sent preview frames; 0 sends every frame.
     */
    public int frameDelayMs  = 0; // 视频帧发送间隔，毫秒，0表示无间隔
    public boolean keyFrameEnabled = true;
}
