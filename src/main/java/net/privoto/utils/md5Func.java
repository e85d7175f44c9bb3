/*
 * Delegates to Utils.md5, returning the same hex digest or empty string.
 */
package net.privoto.utils;

public class md5Func {

	public static String md5(String path) {
		return Utils.md5(path);
	}
}
