/*
 * Fetches one page of a VK group's wall through the wall.get method and fills NewsPanel's static
 * fields from it: the group's name and photo, then for each post its text lines, date, counters,
 * pinned mark and photo URLs in three sizes. All of the work runs in the constructor, so creating
 * a VKScribe performs the load, with addPhoto and count as helpers. Settings flags report the
 * outcome: NEWSLOADED is set only on success, NEWSLOADEDWITHOUTERR is cleared on any exception,
 * and NEWSISLOADINGNOW is cleared in both cases. Fields filled before a failure stay filled.
 */
package net.privoto.utils;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import net.privoto.components.NewsPanel;
import net.privoto.run.Settings;

/**
 * Reads the VK group's wall into NewsPanel's fields.
 */
public class VKScribe {

	private static final String GROUP = "examplegroup";
	private static final int POSTS = 10;

	public VKScribe() {
		// extended=1 makes the response carry a groups array next to items, which the next lines
		// read.
		try (InputStreamReader reader = new InputStreamReader(new URL("https://api.vk.com/method/wall.get?domain=" + GROUP + "&count=" + POSTS
				+ "&extended=1&v=5.131").openStream(), StandardCharsets.UTF_8)) {
			JSONObject response = (JSONObject) ((JSONObject) new JSONParser().parse(reader)).get("response");
			JSONObject group = (JSONObject) ((JSONArray) response.get("groups")).get(0);
			NewsPanel.GroupNAME = (String) group.get("name");
			// A photo that cannot be fetched leaves the placeholder, which every paint draws.
			BufferedImage photo = loadImage((String) group.get("photo_100"));
			if (photo != null) {
				NewsPanel.GroupIMG = photo;
			}
			JSONArray items = (JSONArray) response.get("items");
			CharsetEncoder cp1251 = Charset.forName("windows-1251").newEncoder();
			for (int i = 0; i < Math.min(items.size(), POSTS); i++) {
				JSONObject post = (JSONObject) items.get(i);
				// Text lines, the pinned mark and the photo count are keyed by this 1-based index,
				// while the counter maps below use the 0-based i.
				int index = i + 1;
				String text = (String) post.get("text");
				if (text == null || text.isEmpty()) {
					// A post with no text still gets one line, "nil", so each index has an entry.
					NewsPanel.postAdd("nil", index);
				} else {
					for (String line : text.split("\n")) {
						StringBuilder coded = new StringBuilder();
						// Walking code points keeps a surrogate pair whole; a character
						// windows-1251 cannot hold becomes a numeric entity, so U+1F600 is written
						// as "&#128512;".
						line.codePoints().forEach(c -> {
							String s = new String(Character.toChars(c));
							coded.append(cp1251.canEncode(s) ? s : "&#" + c + ";");
						});
						NewsPanel.postAdd(coded.toString(), index);
					}
				}
				NewsPanel.posts_dates.add((Long) post.get("date"));
				NewsPanel.likes.put(i, count(post, "likes"));
				NewsPanel.comments.put(i, count(post, "comments"));
				NewsPanel.reposts.put(i, count(post, "reposts"));
				NewsPanel.views.put(i, count(post, "views"));
				// json-simple parses whole numbers as Long, so the flag is compared with Long 1; a
				// missing flag never matches.
				if (Long.valueOf(1).equals(post.get("is_pinned"))) {
					NewsPanel.PINNED = index;
				}
				int photos = 0;
				JSONArray attachments = (JSONArray) post.get("attachments");
				for (Object a : attachments == null ? new JSONArray() : attachments) {
					JSONObject attachment = (JSONObject) a;
					if ("photo".equals(attachment.get("type"))) {
						addPhoto((JSONArray) ((JSONObject) attachment.get("photo")).get("sizes"));
						photos++;
					}
				}
				NewsPanel.imagesInPosts.put(index, photos);
			}
			Settings.NEWSLOADED = true;
		} catch (Exception e) {
			e.printStackTrace();
			BaseUtils.sendErr("[VK] Новости не загружены: " + e);
			Settings.NEWSLOADEDWITHOUTERR = false;
		}
		Settings.NEWSISLOADINGNOW = false;
	}

	/**
	 * LQ is the "m" size, MQ the "x" size, HQ the widest one given.
	 */
	private static void addPhoto(JSONArray sizes) {
		// Example: sizes m (130 wide), x (604) and z (1080) give lq m, mq x and hq z; with no x
		// size, MQ falls back to the z URL.
		String lq = null, mq = null, hq = null;
		long widest = -1;
		for (Object o : sizes) {
			JSONObject size = (JSONObject) o;
			String url = (String) size.get("url");
			if ("m".equals(size.get("type"))) {
				lq = url;
			}
			if ("x".equals(size.get("type"))) {
				mq = url;
			}
			if ((Long) size.get("width") > widest) {
				widest = (Long) size.get("width");
				hq = url;
			}
		}
		NewsPanel.LQ_images_keys.add(lq == null ? hq : lq);
		NewsPanel.MQ_images_keys.add(mq == null ? hq : mq);
		NewsPanel.HQ_images_keys.add(hq);
	}

	private static String count(JSONObject post, String name) {
		JSONObject counter = (JSONObject) post.get(name);
		return counter == null ? "0" : String.valueOf(counter.get("count"));
	}

	public static BufferedImage loadImage(String url) {
		try {
			// ImageIO.read yields null when no reader accepts the data; errors are reported and
			// also give null, which the constructor treats as keeping the current group image.
			return ImageIO.read(new URL(url));
		} catch (Exception e) {
			BaseUtils.sendErr("[VK] " + url + ": " + e);
			return null;
		}
	}
}
