/*
 * Runs the launcher's network work on background threads. auth posts the login to the site,
 * decodes the answer, and stores the login and password. It switches the screen to the signed-in
 * state and, when the panel shows the file-check caption, goes on to play. play compares the
 * site's file list with the client folder by MD5 and downloads what differs, updating the static
 * progress fields. It then saves the answer and URL list to the cache, starts the game in a new
 * JVM and exits. pollSelectedServer fills Frame's online maps for the selected server.
 */
package net.privoto.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.privoto.components.Combobox;
import net.privoto.components.Frame;
import net.privoto.run.DsRPC;
import net.privoto.run.Settings;
import net.privoto.run.Starter;
import net.privoto.theme.Message;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The launcher's work off the event thread: logging in, checking and downloading the client,
 * starting the game, and polling the selected server. The download fields feed Panel's DOWNLOAD
 * screen.
 */
public class ThreadUtils {

	/**
	 * The key of the site's encrypted answers, as Panel.loadImage uses it.
	 */
	private static final String KEY = "DECRYPTION_KEY_PLACEHOLDER";

	/**
	 * Written by the thread running play: state is "загрузка" while files download and "запуск"
	 * just before the game starts.
	 */
	public static String currentfile = "";
	public static String state = "";
	/**
	 * totalsize is the byte count of the files to fetch; currentsize and downloadedAmount both
	 * count bytes received since downloadStartTime.
	 */
	public static long totalsize, currentsize, downloadedAmount, downloadStartTime;
	/**
	 * percents is currentsize as a share of totalsize, from 0 to 100.
	 */
	public static int downloadspeed, percents;

	public static void auth(final String login) {
		// Read on the calling thread before the worker starts. A caption with the file-check text
		// means play was pressed, so a successful login goes straight on to play.
		final boolean toGame = Frame.panel.tmpString.contains("Проверка файлов");
		// A locked password field means the user is already signed in, so the stored password is
		// sent again.
		final String password = Frame.password.isEditable() ? new String(Frame.password.getPassword()) : BaseUtils.getPropertyString("password");
		new Thread(() -> {
			JSONObject json;
			try {
				// Login and password are URL-encoded so that characters such as & or + in them do
				// not break the form.
				String answer = decrypt(request("launcher.php", "action=auth&login=" + URLEncoder.encode(login, StandardCharsets.UTF_8)
						+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)), KEY);
				json = (JSONObject) new JSONParser().parse(answer);
				// Any type other than success, a missing one included, shows the site's message
				// and returns to the login screen.
				if (!"success".equals(json.get("type"))) {
					back((String) json.get("message"));
					return;
				}
				BaseUtils.send("Авторизация пройдена: " + json.get("login"));
				BaseUtils.setProperty("login", json.get("login"));
				BaseUtils.setProperty("password", password);
				Frame.token = (String) json.get("session");
				Frame.isAuthorized = true;
				// invokeAndWait finishes the screen switch before play changes the screen again.
				SwingUtilities.invokeAndWait(() -> {
					Frame.toGame.setVisible(true);
					Frame.toLogout.setVisible(true);
					Frame.toAuth.setVisible(false);
					Frame.login.setEditable(false);
					Frame.login.setEnabled(false);
					Frame.password.setEditable(false);
					Frame.password.setEnabled(false);
					if (!toGame) {
						Frame.setAuthComp();
					}
				});
				DsRPC.createDSInstance("В Лаунчере", "launcher_icon");
				if (toGame) {
					// play receives the same decoded answer and saves it for the game process.
					play(answer);
				}
			} catch (Exception e) {
				// Any failure, one thrown by play included, ends here with one message.
				back("Сайт недоступен: " + e);
			}
		}).start();
	}

	/**
	 * Deletes the client with "cleanDir", fetches what differs from the site's list, and starts
	 * the game in a new JVM.
	 */
	private static void play(String answer) throws Exception {
		File dir = BaseUtils.getMcDir();
		if (Frame.cleanDir.isSelected() && dir.exists()) {
			BaseUtils.send("Удаление клиента " + dir);
			try (Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(dir.toPath())) {
				// Reverse order deletes each file before the folder that holds it.
				walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		String client = BaseUtils.getClientName();
		// The file list request sends no form and is decoded with the same key as the login
		// answer.
		JSONObject list = (JSONObject) new JSONParser().parse(decrypt(request("launcher.php?action=files&client=" + URLEncoder.encode(client, StandardCharsets.UTF_8), null), KEY));
		List<String> urls = new ArrayList<>();
		List<JSONObject> missing = new ArrayList<>();
		totalsize = 0;
		for (Object o : (JSONArray) list.get("files")) {
			JSONObject file = (JSONObject) o;
			urls.add(BaseUtils.getURLSc("files/clients/" + client + "/" + file.get("path")));
			// A file is fetched when the listed MD5 differs from Utils.md5 of the local path.
			// Every URL is recorded for GuardUtils, even for files that are already current.
			if (!file.get("md5").equals(Utils.md5(new File(dir, (String) file.get("path")).getPath()))) {
				missing.add(file);
				// Only files to fetch count toward totalsize, so the percentage covers the
				// download, not the whole client.
				totalsize += (Long) file.get("size");
			}
		}
		GuardUtils.url = urls;
		// With nothing to fetch, the progress screen is skipped and the game starts at once.
		if (!missing.isEmpty()) {
			currentsize = 0;
			downloadedAmount = 0;
			downloadspeed = 0;
			percents = 0;
			downloadStartTime = System.currentTimeMillis();
			SwingUtilities.invokeAndWait(() -> Frame.main.setUpdateState());
			for (JSONObject file : missing) {
				currentfile = (String) file.get("path");
				state = "загрузка";
				BaseUtils.send("Загрузка " + currentfile);
				try {
					download(BaseUtils.getURLSc("files/clients/" + client + "/" + currentfile), new File(dir, currentfile));
				} catch (IOException e) {
					// A single failed file stops the run: back shows the error and returns to the
					// login screen, and nothing is launched.
					back("Файл " + currentfile + " не загружен: " + e);
					return;
				}
			}
		}
		state = "запуск";
		SwingUtilities.invokeAndWait(() -> Frame.main.setLoading());
		// The answer and the URL list are saved as serialised objects in the cache folder before
		// the new process starts.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(BaseUtils.getAssetsDir() + "/cache/temp1.dat"))) {
			oos.writeObject(answer);
		}
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(BaseUtils.getAssetsDir() + "/cache/temp2.dat"))) {
			oos.writeObject(GuardUtils.url);
		}
		BaseUtils.send(Message.Loading);
		// The game runs in a new JVM of the launcher's runtime, with a heap limit in megabytes
		// from the memory field (1024 gives -Xmx1024M), and this process then exits.
		new ProcessBuilder(Settings.JREdir, "-Xmx" + Frame.memory.getText() + "M", "-cp", Starter.jarPath(), "net.privoto.run.Mainclass", "true").inheritIO().start();
		System.exit(0);
	}

	private static void download(String url, File file) throws IOException {
		// Parent folders are made first, as listed paths can be nested.
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				currentsize += n;
				downloadedAmount += n;
				// Math.max(totalsize, 1) keeps a zero total from dividing by zero; 25 MB of 100 MB
				// gives 25.
				percents = (int) (currentsize * 100 / Math.max(totalsize, 1));
			}
		}
	}

	/**
	 * The main screen again, then the message.
	 */
	private static void back(String message) {
		BaseUtils.sendErr(message);
		// The screen reset is queued on the event thread, while the dialog blocks the calling
		// thread until it is dismissed.
		SwingUtilities.invokeLater(Frame::setAuthComp);
		JOptionPane.showMessageDialog(Frame.main, message, "Ошибка", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The first line of the site's answer to a page, sent the form when there is one.
	 */
	private static String request(String page, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(BaseUtils.getURLSc(page)).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			// Writing a form makes the connection a POST; without one it is a GET.
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			// Only the first line of the answer is kept, and any later lines are dropped.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")[0];
		}
	}

	/**
	 * Base64, then the bytes XOR the key's bytes (repeating), read as UTF-8.
	 */
	public static String decrypt(String text, String key) {
		// Whitespace is trimmed before Base64 decoding. Byte i is XORed with key byte i mod key
		// length, so with a 4-byte key, byte 5 uses key byte 1.
		byte[] bytes = Base64.getDecoder().decode(text.trim());
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= k[i % k.length];
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Pings the selected server as a 1.5.2 server list does, putting its online and maximum counts
	 * at its index, or "Offline" as the maximum.
	 */
	public static void pollSelectedServer() {
		// Defaults go in first, so Serverbar finds an entry for any index before its poll returns.
		for (int i = 0; i < Settings.servers.length; i++) {
			Frame.servers_online.putIfAbsent(i, "0");
			Frame.servers_max_online.putIfAbsent(i, "Offline");
		}
		// The index is captured now, so a later change of selection cannot move this result to
		// another server.
		final int index = Combobox.getSelectedIndex();
		new Thread(() -> {
			String[] server = Settings.servers[index].split(", ");
			String online = "0", max = "Offline";
			try (java.net.Socket socket = new java.net.Socket()) {
				socket.connect(new InetSocketAddress(server[1], Integer.parseInt(server[2])), 3000);
				socket.setSoTimeout(3000);
				// 0xFE 0x01 is the legacy server list ping, and a server that understands it
				// answers with a packet starting 0xFF.
				socket.getOutputStream().write(new byte[] { (byte) 0xFE, 1 });
				DataInputStream in = new DataInputStream(socket.getInputStream());
				if (in.read() != 0xFF) {
					throw new IOException("not a server list answer");
				}
				// The reply is a length in UTF-16 characters, followed by that many big-endian
				// chars.
				char[] chars = new char[in.readShort()];
				for (int i = 0; i < chars.length; i++) {
					chars[i] = in.readChar();
				}
				// The fields are split on NUL; the fifth is the online count and the sixth the
				// maximum.
				String[] fields = new String(chars).split("\0");
				online = fields[4];
				max = fields[5];
			} catch (Exception e) {
				// A failure, a 3-second timeout included, keeps 0 and Offline, which are still
				// stored below.
				BaseUtils.sendErr("[PING] " + server[0] + ": " + e);
			}
			// Results are stored from this worker thread, and the repaints make Serverbar show
			// them.
			Frame.servers_online.put(index, online);
			Frame.servers_max_online.put(index, max);
			Frame.serverbar.repaint();
			Frame.panel.repaint();
		}).start();
	}
}
