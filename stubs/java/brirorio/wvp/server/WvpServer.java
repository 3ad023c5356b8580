package brirorio.wvp.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import brirorio.wvp.message.AccessDeniedMessage;
import brirorio.wvp.message.ChatMessage;
import brirorio.wvp.message.DataPacket;
import brirorio.wvp.message.LegacyMessageTwo;
import brirorio.wvp.message.NodeConnectRequest;
import brirorio.wvp.message.NodeConnectResponse;
import brirorio.wvp.message.SetResourceRequest;
import brirorio.wvp.message.SetResourceResponse;
import brirorio.wvp.message.UserLoginRequest;
import brirorio.wvp.message.UserLoginResponse;
import brirorio.wvp.message.WvpMessageHeader;
import brirorio.wvp.message.XmlMessage;

/**
 * Stand-in for the WVP media server the app streams to (the real server is not part of this
 * project). It answers WvpUserLoginRequest (1015 -> 1016), WvpNodeConnectRequest (1003 -> 1004)
 * and WvpSetResourceRequest (1027 -> 1028) against the accounts it is given, reads the client's
 * requests as bare XML elements and every other packet behind its 12-byte WvpMessageHeader,
 * prints a line per video frame, audio packet and location packet, hands received microphone
 * audio back as talk-back (LegacyMessageTwo subtype 3), sends each line typed on its input to the
 * connected clients as a ChatMessage (205; "rect x,y,x2,y2" as a DrawRect one) and prints the
 * location datagrams it gets on the secondary (UDP) port.
 *
 * Usage: java brirorio.wvp.server.WvpServer [port] account:password ...
 * (port defaults to 4520, the UDP port is 4525; all interfaces).
 *
 * Credentials arrive Base64-encoded (ByteUtils.encode). UserLogin carries the account in UserID
 * and the password in Password; NodeConnect (as VideoClient.startSession fills it) carries the
 * account in GroupID, the password in UserID and the token in Password. The app lowercases
 * account and password for NodeConnect, so both are compared without case.
 */
public class WvpServer implements AutoCloseable {
	private final ServerSocket server;
	private final DatagramSocket udp;
	private final Map<String, String> accounts = new HashMap<>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();
	/** Connections that opened their channel: chat lines go to these. */
	private final List<DataOutputStream> channels = new CopyOnWriteArrayList<>();
	/** Every line printed, for tests. */
	public final List<String> log = new CopyOnWriteArrayList<>();

	public WvpServer(int port, int udpPort, Map<String, String> accounts) throws IOException {
		server = new ServerSocket(port);
		udp = new DatagramSocket(udpPort);
		for (Map.Entry<String, String> account : accounts.entrySet())
			this.accounts.put(account.getKey().toLowerCase(), account.getValue());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	public WvpServer start() {
		new Thread(this::acceptLoop, "wvp-accept").start();
		new Thread(this::udpLoop, "wvp-udp").start();
		print("WVP server on port " + getPort() + ", location on UDP port " + getUdpPort());
		return this;
	}

	@Override
	public void close() throws IOException {
		server.close();
		udp.close();
		for (Socket socket : sockets)
			socket.close();
	}

	private void print(String line) {
		log.add(line);
		System.out.println(line);
	}

	/** Sends a line to every open channel: "rect x,y,x2,y2" as a DrawRect, anything else as chat. */
	public void say(String line) throws IOException {
		ChatMessage message = new ChatMessage();
		message.senderName = "WVP";
		message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (line.startsWith("rect ")) {
			message.type = "DrawRect";
			message.content = line.substring(5).trim();
		} else {
			message.type = "Chat";
			message.content = line;
		}
		for (DataOutputStream out : channels)
			send(out, message);
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket socket = server.accept();
				sockets.add(socket);
				new Thread(() -> serve(socket), "wvp-client").start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket socket) {
		DataOutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			boolean connected = false;
			int first;
			while ((first = in.read()) >= 0) {
				if (first == '<') {
					ByteArrayOutputStream xml = new ByteArrayOutputStream();
					int c = first;
					for (; c != '>'; c = in.readUnsignedByte())
						xml.write(c);
					xml.write(c);
					connected = answer(xml.toByteArray(), out, connected);
				} else {
					byte[] header = new byte[12];
					header[0] = (byte) first;
					in.readFully(header, 1, 11);
					byte[] body = new byte[WvpMessageHeader.getLength(header)];
					in.readFully(body);
					received(WvpMessageHeader.getMessageType(header), body, out);
				}
			}
		} catch (IOException e) {
			// connection closed
		}
		channels.remove(out);
		sockets.remove(socket);
		print("client " + socket.getRemoteSocketAddress() + " gone");
	}

	/** Answers one XML request; returns whether the connection is logged in (NodeConnect). */
	private boolean answer(byte[] xml, DataOutputStream out, boolean connected) throws IOException {
		String name = new String(xml, StandardCharsets.UTF_8).substring(1).split("[ />]")[0];
		if (name.equals("WvpUserLoginRequest")) {
			UserLoginRequest request = (UserLoginRequest) XmlMessage.fromXmlBytes(UserLoginRequest.class, xml);
			UserLoginResponse response = new UserLoginResponse();
			response.isSuccessful = knows(request.userId, request.password);
			response.description = response.isSuccessful ? "登录成功" : "用户名或密码错误";
			response.servicePort = getPort();
			print("login " + decode(request.userId) + ": " + response.description);
			send(out, response);
		} else if (name.equals("WvpNodeConnectRequest")) {
			NodeConnectRequest request = (NodeConnectRequest) XmlMessage.fromXmlBytes(NodeConnectRequest.class, xml);
			NodeConnectResponse response = new NodeConnectResponse();
			connected = response.isSuccessful = knows(request.groupId, request.userId);
			print("node connect " + decode(request.groupId) + ": " + (connected ? "accepted" : "refused, unknown account or wrong password"));
			send(out, response);
		} else if (name.equals("WvpSetResourceRequest")) {
			SetResourceRequest request = (SetResourceRequest) XmlMessage.fromXmlBytes(SetResourceRequest.class, xml);
			SetResourceResponse response = new SetResourceResponse();
			response.isSuccessful = connected && "Channel".equals(request.resourceType);
			response.result = response.isSuccessful ? "OK" : connected ? "未知资源: " + request.resourceType : "未登录";
			print("set resource " + request.resourceType + ": " + response.result);
			send(out, response);
			if (response.isSuccessful)
				channels.add(out);
		} else {
			print("unknown request " + name + ", access denied");
			send(out, new AccessDeniedMessage());
		}
		return connected;
	}

	private void received(int type, byte[] body, DataOutputStream out) throws IOException {
		if (type == 1) {
			print("audio packet: " + body.length + " bytes");
			LegacyMessageTwo talkBack = new LegacyMessageTwo();
			talkBack.subtype = 3;
			talkBack.timestamp = System.currentTimeMillis();
			talkBack.payload = body;
			synchronized (out) {
				out.write(talkBack.toBytes());
				out.flush();
			}
		} else if (type == 201) {
			LegacyMessageTwo packet = new LegacyMessageTwo();
			packet.parse(body);
			print((packet.subtype == 1 ? "video frame: " : "packet 201 subtype " + packet.subtype + ": ")
					+ packet.payload.length + " bytes");
		} else if (type == 202) {
			print("location packet: " + body.length + " bytes, " + location(ByteBuffer.wrap(body)));
		} else {
			print("packet type " + type + ": " + body.length + " bytes");
		}
	}

	private void udpLoop() {
		byte[] buffer = new byte[1500];
		try {
			while (true) {
				DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
				udp.receive(datagram);
				print("location datagram from " + datagram.getAddress().getHostAddress() + ": "
						+ location(ByteBuffer.wrap(buffer, 12, datagram.getLength() - 12)));
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** LocationMessage body: latitude, longitude, altitude, time (ms), little-endian. */
	private static String location(ByteBuffer body) {
		body.order(ByteOrder.LITTLE_ENDIAN);
		return "latitude " + body.getDouble() + ", longitude " + body.getDouble() + ", altitude "
				+ body.getDouble() + ", time " + new Date(body.getLong());
	}

	private boolean knows(String encodedAccount, String encodedPassword) {
		String password = accounts.get(decode(encodedAccount).toLowerCase());
		return password != null && password.equalsIgnoreCase(decode(encodedPassword));
	}

	private static String decode(String encoded) {
		try {
			return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static void send(DataOutputStream out, DataPacket message) throws IOException {
		byte[] body = message.toBytes();
		synchronized (out) {
			out.write(new WvpMessageHeader(body.length, message.type, 1).getBytes());
			out.write(body);
			out.flush();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = 4520;
		Map<String, String> accounts = new HashMap<>();
		for (String arg : args) {
			if (arg.matches("\\d+"))
				port = Integer.parseInt(arg);
			else
				accounts.put(arg.substring(0, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1));
		}
		WvpServer server = new WvpServer(port, 4525, accounts).start();
		server.print("accounts: " + accounts.keySet() + "; type a line to send it as chat, \"rect x,y,x2,y2\" to draw");
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = input.readLine()) != null)
			server.say(line);
	}
}
