package brirorio.config;

public class VideoConfig {
    public int height;
    public int width;
    /**
     * 1 pauses the on-screen preview while a hard-encode session runs.
     */
    public int energySave;
    /**
     * Bitrate in percent of width * 4000.
     */
    public int qualityPercent;
    /**
     * Degrees added to the front camera's sensor orientation.
     */
    public int frontRotation;
    public int frameRate;
    /**
     * Degrees added to the back camera's sensor orientation.
     */
    public int backRotation;
    /**
     * Minimum time in milliseconds between sent preview frames; 0 sends every frame.
     */
    public int frameDelayMs  = 0; // 视频帧发送间隔，毫秒，0表示无间隔
    public boolean continuousFocus = true;
}
