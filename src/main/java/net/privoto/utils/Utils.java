/*
 * Small static helpers: a box blur for images, a 32- or 64-bit guess from the os.arch property,
 * and an MD5 hex digest of a file's bytes.
 */
package net.privoto.utils;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

public class Utils {

	private static final int BLUR = 7;

	/**
	 * Each pixel becomes the mean of a 7x7 square, each weight 1/49; EDGE_NO_OP copies the outer
	 * 3-pixel border unblurred, and a null destination makes filter create the result image.
	 */
	public static BufferedImage blur(BufferedImage image) {
		float[] matrix = new float[BLUR * BLUR];
		Arrays.fill(matrix, 1f / matrix.length);
		return new ConvolveOp(new Kernel(BLUR, BLUR, matrix), ConvolveOp.EDGE_NO_OP, null).filter(image, null);
	}

	public static int getOSBitDepth() {
		return System.getProperty("os.arch").contains("64") ? 64 : 32;
	}

	/**
	 * The hex md5 of the file's bytes, or "" when it cannot be read.
	 */
	public static String md5(String path) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(path)))) {
				// "%02x" writes each byte as two lowercase hex digits, a negative byte as its
				// unsigned value, so the 16-byte digest gives 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
