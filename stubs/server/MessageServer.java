// Stand-in for the game's message server, which can't be had here. It listens on port 8011 on
// loopback, reads the 12-char header that LianliankanActivity.ConnectGameSvr writes, then sends
// 129-char records encoded GBK, as GetMessage reads them: a type-1 record with the text, and a
// type-2 record with the ad type when one is given. Then it closes the connection.
// Start it with: java stubs/server/MessageServer.java "text" [adType]
package server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class MessageServer implements Runnable, Closeable {
	public static final int PORT = 8011;
	static final int RECORD_SIZE = 129;
	static final int TEXT_SIZE = 120;

	final ServerSocket serverSocket;
	final String text;
	final int adType;

	/**
	 * adType below 0 sends no type-2 record.
	 */
	public MessageServer(String text, int adType) throws IOException {
		this.serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
		this.text = text;
		this.adType = adType;
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				new DataInputStream(socket.getInputStream()).readFully(new byte[12]);
				Writer writer = new OutputStreamWriter(socket.getOutputStream(), "GBK");
				char[] record = new char[RECORD_SIZE];
				record[0] = 1;
				text.getChars(0, Math.min(text.length(), TEXT_SIZE), record, 1);
				writer.write(record);
				if (adType >= 0) {
					record = new char[RECORD_SIZE];
					record[0] = 2;
					record[1] = (char) adType;
					writer.write(record);
				}
				writer.flush();
			} catch (IOException e) {
				// the connection or the server was closed
			}
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: MessageServer text [adType]");
			System.exit(2);
		}
		MessageServer server = new MessageServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : -1);
		System.out.println("message server on 127.0.0.1:" + PORT);
		server.run();
	}
}
