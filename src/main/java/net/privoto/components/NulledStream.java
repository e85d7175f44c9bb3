/*
 * Discards each written byte and sends one fixed message through BaseUtils.send per byte.
 */
package net.privoto.components;

import java.io.IOException;
import java.io.OutputStream;

import net.privoto.utils.BaseUtils;

public class NulledStream extends OutputStream {
	
	@Override public void write(int b) throws IOException {
		BaseUtils.send("А стрима-то не будет... =(");
	}
}
