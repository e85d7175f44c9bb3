package net.privoto.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a Minecraft 1.5.2 server: it answers the server-list ping (0xFE 0x01) with the
 * online and maximum player counts it was started with.
 * Usage: PingStandin port online max
 */
public class PingStandin {

	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("[Ping] listening on " + args[0]);
			while (true) {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					if (in.read() != 0xFE) {
						continue;
					}
					String answer = "\u00a71\u000061\u00001.5.2\u0000Stand-in server\u0000" + args[1] + "\u0000" + args[2];
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					out.writeByte(0xFF);
					out.writeShort(answer.length());
					out.writeChars(answer);
					out.flush();
				}
			}
		}
	}
}
