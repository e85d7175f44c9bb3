/*
 * Returns fonts by a type code and a size. It loads a bundled Roboto TrueType file on the first
 * request for a type and keeps that font in a static map. Later calls only derive the requested
 * size from the cached font. Unknown types and load failures fall back to Arial.
 */
package net.privoto.utils;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FrameUtils {

	/**
	 * The font types: Roboto Black, Bold and Regular, loaded from the jar.
	 */
	public static final int BLACK = 1, BOLD = 2, REGULAR = 3;

	/**
	 * Scratch slot shared by every call; it holds the font most recently built.
	 */
	private static Font font;
	/**
	 * Keyed by type code; holds the first font built for each type, whatever its size.
	 */
	private static Map<Integer, Font> fonts = new HashMap<>();

	/**
	 * BLACK, BOLD and REGULAR load their Roboto font; any other type gets Arial.
	 */
	public static Font getFont(float size, int type) {
		try{
			if (fonts.containsKey(type)) {
				// deriveFont gives the cached face the new size, so one loaded font serves any
				// size.
				return fonts.get(type).deriveFont(size);
			}
			switch (type) {
			case BLACK:
				try (InputStream in = FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Black.ttf")) {
					font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(size);
				}
			break;
			case BOLD:
				try (InputStream in = FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Bold.ttf")) {
					font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(size);
				}
			break;
			case REGULAR:
				try (InputStream in = FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Regular.ttf")) {
					font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(size);
				}
			break;
			default:
				// The size is cut to an int here, for example 14.5 becomes 14, but the deriveFont
				// call at the end sets it back to 14.5.
				font = new Font("Arial", Font.PLAIN, (int) size);
			break;
			}
		}catch ( IOException | FontFormatException e) {
			e.printStackTrace();
			font = new Font("Arial", Font.PLAIN, (int) size);
		}
		// The Arial fallback is cached too, so a type whose file failed to load is not tried
		// again.
		fonts.put(type, font);

		return font.deriveFont(size);
	}

}
