package brirorio.wvp.message;

/**
 * 数据包 (类型206): 消息体原样保存, 与类型1同一格式
 */
public class LegacyMessageThree extends LegacyMessageOne
{
	public LegacyMessageThree()
	{
		// Set after LegacyMessageOne's constructor has stored 1.
		type = 206;
	}
}
