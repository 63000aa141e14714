/*
 * Reads socket data into the activity's shared buffer until the socket is null, the stream ends or
 * a read fails. Each chunk updates the status text and goes to GetMessage.
 */
package com.melsalia.llk;

final class SocketReadTask implements Runnable {
	final LianliankanActivity activity;

	SocketReadTask(LianliankanActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		while (activity.socket != null) {
			try {
				int recvlen = activity.reader.read(activity.readBuffer);
				if (recvlen > 0) {
					activity.statusText = "接收消息 "
							+ Integer.toString(recvlen);
					activity.statusText += " "
							+ Integer.toString(activity.readBuffer[0]);

					// readBuffer is reused for every read, so only recvlen bytes are current.
					activity.GetMessage(activity.readBuffer, recvlen);
				} else {
					// A read of -1 at end of stream, or of 0, ends the loop.
					break;
				}
			} catch (Exception e) {
				break;
			}
		}
	}
}
