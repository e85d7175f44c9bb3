package net.privoto.utils;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FrameUtils {

	private static Font font;
	private static Map fonts = new HashMap();

	/**
	 * Types 1 to 3 load Roboto Black, Bold and Regular from the jar; any other type gets Arial.
	 */
	public static Font getFont(float size, int type) {
		try{
			if (fonts.containsKey(type)) {
				return ((Font) fonts.get(type)).deriveFont(size);
			}
			switch (type) {
			case 1:
				try (InputStream in = FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Black.ttf")) {
					font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(size);
				}
			break;
			case 2:
				try (InputStream in = FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Bold.ttf")) {
					font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(size);
				}
			break;
			case 3:
				try (InputStream in = FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Regular.ttf")) {
					font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(size);
				}
			break;
			default:
				font = new Font("Arial", Font.PLAIN, (int) size);
			break;
			}
		}catch ( IOException | FontFormatException e) {
			e.printStackTrace();
			font = new Font("Arial", Font.PLAIN, (int) size);
		}
		// Fallbacks are cached too, so a type that failed once stays Arial for the process.
		fonts.put(type, font);

		// Always returns exactly size; this undoes Arial's int cast, so 14.5 stays 14.5.
		return font.deriveFont(size);
	}

}
