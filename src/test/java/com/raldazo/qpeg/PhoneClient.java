package com.raldazo.qpeg;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** A second phone on the call service stand-in, over a plain socket: a seed user logged in, sending and receiving call signals. */
class PhoneClient {
	private static final Gson GSON = new Gson();
	private final Socket socket;
	private final DataInputStream in;
	private final List<Map<?, ?>> signals = new CopyOnWriteArrayList<Map<?, ?>>();

	/** Logs the user in to the app's server for its yxtoken, then to the call service with it. */
	PhoneClient(StubServer server, String uname) throws IOException {
		InputStream login = new URL(server.baseUrl() + "newapi?a=login&uname=" + uname + "&upass=e10adc3949ba59abbe56e057f20f883e").openStream();
		Object token = GSON.fromJson(new Scanner(login, "UTF-8").useDelimiter("\\A").next(), Map.class).get("yxtoken");
		socket = new Socket("127.0.0.1", server.calls().tcpPort());
		in = new DataInputStream(socket.getInputStream());
		byte[] version = "{\"v\":\"phone\"}".getBytes(StandardCharsets.UTF_8);
		write(ByteBuffer.allocate(8 + version.length).putInt(0x23).putInt(version.length).put(version).array());
		Object randcode = frame()[1].get("randcode");
		send(0, map("randcode", randcode, "token", token, "uid", ""));
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					Map<?, ?>[] frame = frame();
					if (Double.valueOf(10).equals(frame[0].get("type"))) signals.add(frame[1]);
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends a call signal: cmd, callid, then more key/value pairs. */
	void signal(String cmd, Object callId, Object... more) throws IOException {
		Map<Object, Object> body = map("cmd", cmd, "callid", callId);
		body.putAll(map(more));
		send(10, body);
	}

	/** The last signal received with this cmd, or null. */
	Map<?, ?> got(String cmd) {
		Map<?, ?> last = null;
		for (Map<?, ?> s : signals) if (cmd.equals(s.get("cmd"))) last = s;
		return last;
	}

	void close() throws IOException {
		socket.close();
	}

	private void send(int type, Map<Object, Object> body) throws IOException {
		byte[] head = GSON.toJson(map("type", type, "op", 1)).getBytes(StandardCharsets.UTF_8);
		byte[] data = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
		write(ByteBuffer.allocate(4 + head.length + data.length).putShort((short) head.length).putShort((short) data.length).put(head).put(data).array());
	}

	private synchronized void write(byte[] bytes) throws IOException {
		socket.getOutputStream().write(bytes);
	}

	/** One frame, header and body as JSON (a body that is not JSON, e.g. gzip, reads as empty). */
	private Map<?, ?>[] frame() throws IOException {
		byte[] head = new byte[in.readUnsignedShort()];
		byte[] body = new byte[in.readUnsignedShort()];
		in.readFully(head);
		in.readFully(body);
		return new Map<?, ?>[] {json(head), json(body)};
	}

	private static Map<?, ?> json(byte[] bytes) {
		try {
			Map<?, ?> m = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Map.class);
			return m == null ? map() : m;
		} catch (RuntimeException e) {
			return map();
		}
	}

	private static Map<Object, Object> map(Object... keyValues) {
		Map<Object, Object> m = new LinkedHashMap<Object, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
		return m;
	}
}
