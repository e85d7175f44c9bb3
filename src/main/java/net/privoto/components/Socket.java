package net.privoto.components;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Holds the single-instance port for the life of the process, closing whatever connects to it.
 */
public class Socket extends Thread {
	private final ServerSocket socket;

	public Socket(ServerSocket socket) {
		this.socket = socket;
		setDaemon(true);
	}

	@Override public void run() {
		while (true) {
			try {
				socket.accept().close();
			} catch (IOException e) {
				return;
			}
		}
	}
}
