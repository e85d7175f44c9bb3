package net.privoto.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the launcher's site (updater.php, launcher.php, files/) and for VK (wall.get, the
 * images it names, emoji images), on 127.0.0.1:443 with a self-signed certificate.
 * Usage: WebStandin siteDir launcherJar keystore.p12
 */
public class WebStandin {

	/** The key the launcher decrypts launcher.php answers with. */
	static final String KEY = "DECRYPTION_KEY_PLACEHOLDER";

	static Path site;
	static String currentMd5;

	public static void main(String[] args) throws Exception {
		site = Paths.get(args[0]);
		currentMd5 = md5(Paths.get(args[1]));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[2])) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", WebStandin::handle);
		server.start();
		System.out.println("[Web] listening on 127.0.0.1:443");
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		System.out.println("[Web] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
		byte[] body = null;
		if (path.equals("/launcher/updater.php")) {
			body = text("{\"updateState\":\"" + (currentMd5.equals(q.get("ver")) ? "NO" : "YES") + "\"}");
		} else if (path.equals("/launcher/launcher.php")) {
			body = text(encrypt(launcher(q)));
		} else if (path.startsWith("/launcher/files/")) {
			body = file(site.resolve(path.substring("/launcher/files/".length())));
		} else if (path.equals("/method/wall.get")) {
			body = file(site.resolve("vk/wall.json"));
		} else if (path.startsWith("/images/emoji/") || path.startsWith("/emoji/")) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
			body = png.toByteArray();
		} else {
			body = file(site.resolve("vk" + path));
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	static String launcher(Map<String, String> q) throws IOException {
		if (q.containsKey("Image")) {
			Path img = site.resolve("img/" + q.get("Image") + ".png");
			return Files.isRegularFile(img) ? "{\"ImgHash\":\"" + md5(img) + "\"}" : "{\"type\":\"error\"}";
		}
		if ("auth".equals(q.get("action"))) {
			for (String line : Files.readAllLines(site.resolve("accounts.txt"))) {
				String[] account = line.split(":", 2);
				if (account.length == 2 && account[0].equals(q.get("login")) && account[1].equals(q.get("password"))) {
					return "{\"type\":\"success\",\"login\":\"" + account[0] + "\",\"session\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}";
				}
			}
			return "{\"type\":\"error\",\"message\":\"Неверный логин или пароль\"}";
		}
		if ("files".equals(q.get("action"))) {
			Path client = site.resolve("clients/" + q.get("client"));
			if (!Files.isDirectory(client)) {
				return "{\"type\":\"error\",\"message\":\"Клиент не найден\"}";
			}
			List<Path> files;
			try (Stream<Path> walk = Files.walk(client)) {
				files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
			StringBuilder json = new StringBuilder("{\"files\":[");
			for (Path f : files) {
				json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
						.append("{\"path\":\"").append(client.relativize(f).toString().replace('\\', '/'))
						.append("\",\"md5\":\"").append(md5(f)).append("\",\"size\":").append(Files.size(f)).append('}');
			}
			return json.append("]}").toString();
		}
		return "{\"type\":\"error\",\"message\":\"Неизвестный запрос\"}";
	}

	/** UTF-8 bytes XOR the key's bytes (repeating), then Base64: the scheme the launcher decrypts. */
	static String encrypt(String plain) {
		byte[] b = plain.getBytes(StandardCharsets.UTF_8);
		byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] ^= k[i % k.length];
		}
		return Base64.getEncoder().encodeToString(b);
	}

	static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	static byte[] text(String s) {
		return (s + "\n").getBytes(StandardCharsets.UTF_8);
	}

	static byte[] file(Path p) throws IOException {
		Path real = p.normalize();
		return real.startsWith(site.normalize()) && Files.isRegularFile(real) ? Files.readAllBytes(real) : null;
	}

	static String md5(Path p) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(p))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
