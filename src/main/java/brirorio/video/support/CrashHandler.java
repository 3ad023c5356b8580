package brirorio.video.support;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理: 记录崩溃日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler previousHandler;

	/**
	 * One handler per process, so init can tell whether it is already installed.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// 再次 init 时不把自己当作原来的处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "程序崩溃, 线程 " + thread.getName(), ex);
		// With no previous handler only the log is written; otherwise that handler decides what
		// happens to the process.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
