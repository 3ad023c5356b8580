/*
 * Decodes framed messages into DataPacket objects. readMessage reads a 12-byte header and then the
 * body from a stream, and parseMessage splits an array that already holds both. Each passes the
 * header's type code and the body bytes to createMessage, which picks the concrete class by code
 * and fills it through that class's own parse method or from XML through XmlMessage.fromXmlBytes.
 */
package brirorio.wvp.message;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

import brirorio.wvp.service.WvpException;

public class MessageFactory
{
	/**
	 * Any type code not listed yields null rather than an exception, so an unknown message reaches
	 * the caller as a null packet.
	 */
	public static DataPacket createMessage(int type, byte[] body)
	{
		DataPacket result = null;
		switch (type)
		{
		case 1:
			LegacyMessageOne messageOne = new LegacyMessageOne();
			messageOne.parse(body);
			result = messageOne;
			break;
		case 201:
			LegacyMessageTwo messageTwo = new LegacyMessageTwo();
			messageTwo.parse(body);
			result = messageTwo;
			break;
		case 403:
			result = (AccessDeniedMessage) XmlMessage.fromXmlBytes(AccessDeniedMessage.class, body);
			break;
		case 1004:/* WvpNodeConnectResponse */
			result = (DataPacket) XmlMessage.fromXmlBytes(NodeConnectResponse.class, body);
			break;
		case 205:
			result = (DataPacket) XmlMessage.fromXmlBytes(ChatMessage.class, body);
			Log.e("ConvertToWvpMessage=========", new String(body));
			break;
		case 206:
			LegacyMessageThree messageThree = new LegacyMessageThree();
			messageThree.parse(body);
			result = messageThree;
			break;
		case 207:
			result = (ResponseMessage207) XmlMessage.fromXmlBytes(ResponseMessage207.class, body);
			break;
		case 1012:
			result = (Message1012) XmlMessage.fromXmlBytes(Message1012.class, body);
			break;
		case 1014:
			result = (Message1014) XmlMessage.fromXmlBytes(Message1014.class, body);
			break;
		case 1016:/* WvpUserLoginResponse */
			result = (DataPacket) XmlMessage.fromXmlBytes(UserLoginResponse.class, body);
			break;
		case 1028:/* WvpSetResourceResponse */
			result = (DataPacket) XmlMessage.fromXmlBytes(SetResourceResponse.class, body);
			break;
		case 1036:
			result = (Message1036) XmlMessage.fromXmlBytes(Message1036.class, body);
			break;
		}
		return result;
	}

	public static DataPacket readMessage(DataInputStream input) throws IOException
	{
		byte[] header = new byte[12];
		// readFully blocks until all 12 bytes arrive and throws EOFException if the stream ends
		// first, so a partial header is never decoded.
		input.readFully(header);
		int bodyLength = WvpMessageHeader.getLength(header);
		byte[] body = new byte[bodyLength];
		input.readFully(body);
		return createMessage(WvpMessageHeader.getMessageType(header), body);
	}

	public static DataPacket parseMessage(byte[] bytes) throws WvpException
	{
		// 如果ByteArrayMessage为null，就直接返回Null
		DataPacket message = null;
		if (bytes == null)
		{
			return message;
		}
		// 如果ByteArrayMessage不为null，就根据返回的ByteArrayMessage里的bytes，生成一个WvpMessageHeader
		// 生成一个WvpMessageHeader头部所占的字节数组
		byte[] headerBytes = new byte[12];
		// An array shorter than 12 bytes makes this copy throw IndexOutOfBoundsException, and a
		// 12-byte prefix without the WM01 magic makes the constructor below throw WvpException.
		System.arraycopy(bytes, 0, headerBytes, 0, headerBytes.length);
		WvpMessageHeader header = new WvpMessageHeader(headerBytes);

		// 生成ByteArrayMessage体部所占字节数组
		byte[] messageBody = new byte[header.getDataLength()];
		// The body starts right after the header and takes exactly the declared length: a 40-byte
		// array whose header says 28 gives a body copied from offsets 12 to 39, and any bytes past
		// that are ignored.
		System.arraycopy(bytes, headerBytes.length, messageBody, 0, messageBody.length);
		message = MessageFactory.createMessage(header.getType(), messageBody);
		return message;
	}

}
