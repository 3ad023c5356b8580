package brirorio.video.support;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import brirorio.AppComm;
import brirorio.wvp.message.MessageFactory;
import brirorio.wvp.message.UserLoginRequest;
import brirorio.wvp.message.UserLoginResponse;

/**
 * 登录WVP服务器 (WvpUserLoginRequest 1015 / WvpUserLoginResponse 1016).
 */
public class LoginClient {

	/**
	 * @return null 表示登录成功 (服务器、账号、密码已存入 AppComm.streamer); 否则为要显示的错误信息
	 */
	public String login(String host, int port, String encodedUser, String user,
			String encodedPassword, String password) {
		// Blocks on the network, so this must run off the UI thread.
		try (Socket socket = new Socket(host, port)) {
			// Bounds each read of the reply to 5000 ms; a timeout lands in the catch with its
			// message.
			socket.setSoTimeout(5000);
			UserLoginRequest request = new UserLoginRequest();
			request.userId = encodedUser;
			request.password = encodedPassword;
			// The encoded user and password go on the wire; the plain ones are what gets stored.
			new DataOutputStream(socket.getOutputStream()).write(request.toBytes());
			// A reply of another type fails the cast and is reported like any other error.
			UserLoginResponse response = (UserLoginResponse) MessageFactory
					.readMessage(new DataInputStream(socket.getInputStream()));
			if (!response.isSuccessful) {
				return response.description;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "登录失败: " + e.getMessage();
		}
		// Reached only on success, after the socket is closed; a failure leaves AppComm.streamer
		// unchanged.
		AppComm.streamer.host = host;
		AppComm.streamer.port = port;
		AppComm.streamer.account = user;
		AppComm.streamer.password = password;
		AppComm.streamer.save();
		return null;
	}
}
