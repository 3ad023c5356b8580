/*
 * Native bindings to an H.264 encoder: init returns an int handle that encode and destroy take,
 * and loading runs at class initialization.
 */
package brirorio.wvp.core;

/**
 * 视频编码模块
 */
public class VideoEncoder {
	/**
	 * 初始化视频编码器
	 * @return	视频编码器句柄
	 */
	public static native int init(int width, int height, int bitRate, int frameRate, int quality, int keyInt);
	
	/**
	 * 使用编码器编码视频
	 * @param frameData	视频图像
	 */
	public static native int encode(int handle, byte[] frameData, int frameLength, byte[] h264Data, int isKey);
	
	/**
	 * 释放视频编码器
	 */
	public static native void destroy(int handle);
	
	static {
		// An UnsatisfiedLinkError here is not caught.
		System.loadLibrary("Brirorio_ED2");
	}
}
