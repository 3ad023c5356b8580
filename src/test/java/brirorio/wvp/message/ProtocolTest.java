package brirorio.wvp.message;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brirorio.wvp.core.PacketDispatcher;
import brirorio.wvp.service.PacketSender;
import brirorio.wvp.service.ReceiverThread;
import brirorio.wvp.service.WvpException;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	/**
	 * A 12-byte header with body length, message type and 1, followed by the XML body.
	 */
	private static byte[] framed(XmlMessage message) {
		byte[] body = message.toBytes();
		return ByteBuffer.allocate(12 + body.length)
				.put(new WvpMessageHeader(body.length, message.type, 1).getBytes()).put(body).array();
	}

	@Test
	public void factoryReadsEveryListedTypeAndRejectsBadHeaders() throws Exception {
		UserLoginResponse login = new UserLoginResponse();
		login.isSuccessful = true;
		// Markup characters, quotes and non-ASCII text must survive the XML round trip.
		login.description = "登录 <成功> & \"ok\"";
		login.servicePort = 4521;
		UserLoginResponse read = (UserLoginResponse) MessageFactory.readMessage(
				new DataInputStream(new ByteArrayInputStream(framed(login))));
		assertTrue(read.isSuccessful);
		assertEquals(login.description, read.description);
		assertEquals(4521, read.servicePort);

		XmlMessage[] xml = { new AccessDeniedMessage(), new NodeConnectResponse(), new ChatMessage(),
				new ResponseMessage207(), new Message1012(), new Message1014(), new SetResourceResponse(), new Message1036() };
		for (XmlMessage message : xml)
			assertEquals(message.getClass(), MessageFactory.parseMessage(framed(message)).getClass());
		LegacyMessageTwo two = new LegacyMessageTwo();
		two.subtype = 3;
		two.timestamp = 1234567890123L;
		two.payload = new byte[] { 1, 2, 3 };
		// Legacy messages carry their own header in toBytes, so they are parsed without framed().
		LegacyMessageTwo back = (LegacyMessageTwo) MessageFactory.parseMessage(two.toBytes());
		assertEquals(3, back.subtype);
		assertEquals(two.timestamp, back.timestamp);
		assertArrayEquals(two.payload, back.payload);
		LegacyMessageOne one = new LegacyMessageOne();
		one.payload = new byte[] { 4, 5 };
		assertArrayEquals(one.payload, ((LegacyMessageOne) MessageFactory.parseMessage(one.toBytes())).payload);
		// Type 206 builds a LegacyMessageThree from a raw payload, and unknown types give null.
		assertArrayEquals(one.payload, ((LegacyMessageThree) MessageFactory.createMessage(206, one.payload)).payload);
		assertNull(MessageFactory.createMessage(999, new byte[0]));

		byte[] bad = two.toBytes();
		// A damaged first header byte must be rejected, not parsed.
		bad[0] = 'X';
		assertThrows(WvpException.class, () -> MessageFactory.parseMessage(bad));
	}

	@Test
	public void socketThreadsCountSentBytesRouteReceivedPacketsAndReportErrors() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket client = new Socket("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		LinkedBlockingQueue send = new LinkedBlockingQueue(), received = new LinkedBlockingQueue(),
				commands = new LinkedBlockingQueue(), events = new LinkedBlockingQueue();
		PacketSender sender = new PacketSender(new DataOutputStream(client.getOutputStream()), send);
		ReceiverThread receiver = new ReceiverThread(new DataInputStream(client.getInputStream()), 2000, received);
		PacketDispatcher dispatcher = new PacketDispatcher(received, commands, null, null, null);
		sender.setErrorListener((source, text) -> events.add(text));
		receiver.setErrorListener((source, text) -> events.add(text));
		dispatcher.setListener205(events::add);
		sender.start();
		receiver.start();
		dispatcher.start();

		LegacyMessageTwo video = new LegacyMessageTwo();
		video.subtype = 1;
		video.payload = new byte[100];
		send.add(video.toBytes());
		send.add(video.toBytes());
		// Two packets of 124 bytes each: a 100-byte payload plus 24 bytes of header and fields.
		byte[] got = new byte[248];
		new DataInputStream(peer.getInputStream()).readFully(got);
		// The peer can read the bytes before the counter is updated, so the counter is polled for
		// up to 5 s.
		for (int i = 0; i < 250 && sender.getSentBytes() < 248; i++)
			Thread.sleep(20);
		assertEquals(248, sender.getSentBytes());

		ChatMessage chat = new ChatMessage();
		chat.content = "hi";
		LegacyMessageTwo talk = new LegacyMessageTwo();
		talk.subtype = 3;
		talk.payload = new byte[] { 7 };
		OutputStream out = peer.getOutputStream();
		out.write(video.toBytes());
		out.write(new byte[12]);
		// None of the video packet, the 12 zero bytes or this packet may reach the command or
		// event queues, as checked below.
		out.write(new LegacyMessageThree() {{ payload = new byte[2]; }}.toBytes());
		out.write(framed(chat));
		out.write(talk.toBytes());
		// The talk packet is written last. With one dispatcher thread taking packets in order, the
		// chat packet is already routed by now, so the next polls need not wait.
		assertArrayEquals(talk.payload, ((LegacyMessageTwo) commands.poll(5, SECONDS)).payload);
		assertEquals("hi", ((ChatMessage) events.poll()).content);
		assertTrue(commands.isEmpty() && events.isEmpty());

		peer.close();
		// Closing the peer makes the receiver report its error.
		assertEquals("receiver异常", events.poll(5, SECONDS));
		client.close();
		// The sender writes only when its queue has data, so one byte is queued to make it hit the
		// closed socket.
		send.add(new byte[1]);
		assertEquals("sender异常", events.poll(5, SECONDS));
		dispatcher.shutdown();
		dispatcher.join(5000);
		assertFalse(dispatcher.isAlive());
		server.close();
	}
}
