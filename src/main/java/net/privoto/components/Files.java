/*
 * Loads shared launcher images once, when the class is first used. leave and leave1 are the top
 * and bottom 48x30 halves of the "buttons/leave" image: rows 0–29 and rows 30–59.
 */
package net.privoto.components;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import net.privoto.utils.BaseUtils;

public class Files {

	public static BufferedImage wait = BaseUtils.getLocalImage("wait"), colors = BaseUtils.getLocalImage("colors"),
			light = BaseUtils.getLocalImage("light");
	public static ImageIcon leave = new ImageIcon(
			BaseUtils.getLocalImage("buttons/" + "leave").getSubimage(0, 0, 48, 30));
	public static ImageIcon leave1 = new ImageIcon(
			BaseUtils.getLocalImage("buttons/" + "leave").getSubimage(0, 30, 48, 30));

}
