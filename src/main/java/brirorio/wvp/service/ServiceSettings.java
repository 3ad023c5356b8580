package brirorio.wvp.service;

/**
 * Holds one static flag that is shared by the whole process.
 */
public class ServiceSettings
{
	/** true: 蓝牙SCO 1.5秒后启动, 否则3秒 */
	public static boolean shortScoDelay = false;
}
