package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;
import brirorio.wvp.annotation.FieldMeta;

/**
 * 聊天消息 (205). type 为 "DrawRect" 时 content 是矩形 "x,y,x2,y2".
 * 注意: 这里的 type 字段遮蔽了 DataPacket.type (消息类型).
 */
@Alias(value = "WvpChatMessage")
public class ChatMessage extends XmlMessage
{
	@FieldMeta(type = "String", name = "SenderName")
	public String senderName;
	@FieldMeta(type = "String", name = "Content")
	public String content;
	@FieldMeta(type = "String", name = "Type")
	public String type;
	/** yyyy-MM-dd HH:mm:ss */
	@FieldMeta(type = "String", name = "Time")
	public String time;

	public ChatMessage()
	{
		// The String type field above leaves the 205 passed here untouched.
		super(205);
	}
}
