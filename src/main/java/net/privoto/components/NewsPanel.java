/*
 * Paints a scrolling feed of up to ten posts from static data filled by other classes. postAdd
 * stores each post's text lines, and public lists and maps hold the dates, counters, image keys
 * and per-post image counts. paintComponent walks post slots from 1 until a slot has no lines. For
 * each post it draws the header, the text with inline emoji, an image grid chosen by the image
 * count, the counters and a separator, then sets the panel height to the final caret. On a pass
 * with bounds_loaded false it records the image and group click boxes that the check methods test.
 * Images missing from the caches are queued in the first pass and downloaded once on a background
 * thread, which stores them on the event thread, clears the boxes and repaints.
 */
package net.privoto.components;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.privoto.run.Settings;
import net.privoto.theme.Message;
import net.privoto.utils.BaseUtils;
import net.privoto.utils.FrameUtils;
import net.privoto.utils.VKScribe;

/**
 * Every field is static, so all instances share the same posts, caches, layout state and click
 * boxes.
 */
public class NewsPanel extends JPanel {

	/**
	 * GroupIMG and IMAGE load the same local asset. IMAGE is what getImageFromPost returns while
	 * an image is not cached, and GroupIMG is the avatar drawn in every post header.
	 */
	public static BufferedImage GroupIMG = BaseUtils.getLocalImage("optional/IMAGE");
	public static BufferedImage IMAGE = BaseUtils.getLocalImage("optional/IMAGE");
	/**
	 * Drawn beside the avatar in each header; its measured width sets the right edge of the second
	 * group click box.
	 */
	public static String GroupNAME = "";
	/**
	 * One-based post slot that gets the pinned marker; 0 matches no slot, because slots start at
	 * 1.
	 */
	public static int PINNED = 0;

	public static BufferedImage LIKES = BaseUtils.getLocalImage("VK/likes");
	public static BufferedImage COMMENTS = BaseUtils.getLocalImage("VK/comments");
	public static BufferedImage VIEWS = BaseUtils.getLocalImage("VK/views");
	public static BufferedImage TIME = BaseUtils.getLocalImage("VK/time");
	public static BufferedImage PINNEDIMG = BaseUtils.getLocalImage("VK/pinned");
	public static BufferedImage POST = BaseUtils.getLocalImage("VK/post");

	public static BufferedImage REPOSTS = BaseUtils.getLocalImage("VK/reposts");

	/**
	 * Seconds since the epoch, indexed by post slot minus one.
	 */
	public static ArrayList<Long> posts_dates = new ArrayList<Long>();

	/**
	 * Text lines for the ten fixed post slots, reached only through postAdd, postSize and
	 * getTextFromPost; the paint loop stops at the first empty slot, so any slots after it are not
	 * drawn.
	 */
	private static ArrayList<String> post_1_text = new ArrayList<String>();
	private static ArrayList<String> post_2_text = new ArrayList<String>();
	private static ArrayList<String> post_3_text = new ArrayList<String>();
	private static ArrayList<String> post_4_text = new ArrayList<String>();
	private static ArrayList<String> post_5_text = new ArrayList<String>();
	private static ArrayList<String> post_6_text = new ArrayList<String>();
	private static ArrayList<String> post_7_text = new ArrayList<String>();
	private static ArrayList<String> post_8_text = new ArrayList<String>();
	private static ArrayList<String> post_9_text = new ArrayList<String>();
	private static ArrayList<String> post_10_text = new ArrayList<String>();

	/**
	 * Emoji images in order of appearance across the whole feed; smileN restarts at 0 each paint,
	 * so the nth emoji drawn reuses the nth entry and only entries past the end are fetched.
	 */
	public static ArrayList<Image> smiles = new ArrayList<Image>();

	/**
	 * Counter strings keyed by post slot minus one, drawn as given without formatting.
	 */
	public static Map<Integer, String> comments = new HashMap<>();
	public static Map<Integer, String> likes = new HashMap<>();
	public static Map<Integer, String> reposts = new HashMap<>();
	public static Map<Integer, String> views = new HashMap<>();

	/**
	 * Parallel image click boxes with one entry per drawn image, in the same order as imgN, so box
	 * i belongs to the image whose keys sit at index i.
	 */
	private static ArrayList<Integer> X1_images = new ArrayList<Integer>();
	private static ArrayList<Integer> X2_images = new ArrayList<Integer>();
	private static ArrayList<Integer> Y1_images = new ArrayList<Integer>();
	private static ArrayList<Integer> Y2_images = new ArrayList<Integer>();

	/**
	 * Two group boxes per post, added in order: the avatar first, then the name.
	 */
	private static ArrayList<Integer> X1_group = new ArrayList<Integer>();
	private static ArrayList<Integer> X2_group = new ArrayList<Integer>();
	private static ArrayList<Integer> Y1_group = new ArrayList<Integer>();
	private static ArrayList<Integer> Y2_group = new ArrayList<Integer>();

	/**
	 * Key lists share one index, imgN, that runs across all posts; the size of MQ_images_keys
	 * tells getImageFromPost when the last image has been requested.
	 */
	public static ArrayList<String> LQ_images_keys = new ArrayList<String>();
	public static ArrayList<String> MQ_images_keys = new ArrayList<String>();
	public static ArrayList<String> HQ_images_keys = new ArrayList<String>();

	/**
	 * LQ_images and MQ_images are filled by the download thread through the event thread;
	 * HQ_images is wrapped as a synchronized map.
	 */
	private static Map<String, Image> LQ_images = new HashMap<String, Image>();
	private static Map<String, Image> MQ_images = new HashMap<String, Image>();
	public static Map<String, Image> HQ_images = Collections.synchronizedMap(new HashMap<String, Image>());

	/**
	 * Image count keyed by one-based post slot, unlike the counter maps; a count outside 1..10
	 * draws no images.
	 */
	public static Map<Integer, Integer> imagesInPosts = new HashMap<Integer, Integer>();

//Images     
	private static ArrayList<String> TASK = new ArrayList<String>();
	/**
	 * Parallel to TASK: entry i tells the download thread whether key i goes into the MQ or the LQ
	 * cache.
	 */
	private static ArrayList<Boolean> TASK_MQ = new ArrayList<Boolean>();
	/**
	 * TASK_INIT turns true once the last image index has been requested, which ends queuing;
	 * TASK_STARTED keeps loadImages to one start, and nothing in this class sets it back to false.
	 */
	private static boolean TASK_INIT = false;
	private static boolean TASK_STARTED = false;

	/**
	 * Separator colour with alpha 80 of 255.
	 */
	private static Color lineC = new Color(190, 250, 247, 80);
	/**
	 * False while click boxes need recording. It is set true after a full loaded paint and set
	 * back to false by the download thread after it clears the boxes.
	 */
	private static boolean bounds_loaded = false;

	public static void init() {

	}

	/**
	 * Layout state shared by one paint pass, reset at the start of each loaded paint.
	 */
	private static int post_index, line_index;
	/**
	 * Running y position; its end value becomes the preferred height. The start value 390 matches
	 * the height used when news is not shown.
	 */
	public static int caretY = 390;
	/**
	 * Gap added before each text line.
	 */
	private static int HOLE;
	/**
	 * Running emoji and image indices over all posts in one paint; imgN indexes the key lists and
	 * the image click boxes.
	 */
	private static int smileN, imgN;
	private static boolean imgMQ;

	/**
	 * Metrics of the 12pt bold font, used to measure the text segments between emoji.
	 */
	private static FontMetrics fm;

	private static String html;
	private static Image img, image;

	/**
	 * Loop index, slot width, scaled slot height and slot left x for the image grid.
	 */
	private static int L, W, H, XX;

	@Override
	public void paintComponent(Graphics f) {
		f.setFont(FrameUtils.getFont(12F, FrameUtils.BOLD));

		fm = f.getFontMetrics();

		Graphics2D g2d = (Graphics2D) f;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		g2d.setColor(Panel.optionsBackColor);
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());

		// Paint text
		g2d.setColor(Color.WHITE);
		g2d.setFont(FrameUtils.getFont(20F, FrameUtils.BOLD));
		// Three outcomes: the error text after a failed load, the feed when news is loaded and the
		// checkbox is on, or a loading or disabled message.
		if (Settings.NEWSLOADEDWITHOUTERR) {
			if (Settings.NEWSLOADED && Frame.loadnews.isSelected()) {
				g2d.setFont(FrameUtils.getFont(12F, FrameUtils.BOLD));

				post_index = 1;
				line_index = 0;

				caretY = 15;
				HOLE = 15;
				smileN = 0;
				imgN = 0;
				imgMQ = false;

				// postSize is 0 for an empty slot and for any slot past 10, which ends the loop.
				while (postSize(post_index) > 0) {

					g2d.setColor(Panel.lightWhite);
					g2d.fillOval(16, caretY - 3, 42, 42);

					// name
					g2d.setFont(new Font("ASCII", Font.BOLD, 12));

					// Avatar box spans x 17..57; the name box spans from 60 to 60 plus the name
					// width, 12 pixels tall.
					if (!bounds_loaded) {
						X1_group.add(17);
						Y1_group.add(caretY - 2);
						X2_group.add(57);
						Y2_group.add(caretY + 38);

						X1_group.add(60);
						Y1_group.add(caretY - 2);
						X2_group.add(g2d.getFontMetrics().stringWidth(GroupNAME) + 60);
						Y2_group.add(caretY + 10);
					}

					// The corner radius equals the image width, so a square avatar is clipped to a
					// circle, which matches the 42-pixel oval drawn behind it.
					g2d.drawImage(addCorners(GroupIMG, GroupIMG.getWidth()), 17, caretY - 2, 40, 40, null);

					g2d.setColor(Color.WHITE);

					g2d.setFont(new Font("ASCII", Font.BOLD, 12));
					g2d.drawString(GroupNAME, 65, caretY + 14);

					g2d.drawImage(TIME, 67, caretY + 21, null);

					// Dates are stored in seconds and Date takes milliseconds, e.g.
					// 1700000000 becomes 1700000000000.
					final Date date = new Date(posts_dates.get(post_index - 1) * 1000);
					// "HH" is the 24-hour clock, as the pattern prints no AM/PM marker.
					final SimpleDateFormat formatDate = new SimpleDateFormat("dd MMMM HH:mm");
					final String formatted = formatDate.format(date);

					g2d.drawString(formatted, 82, caretY + 31);
					
					// pinned marker
					if (PINNED == post_index) {
						// The marker and its two text lines sit at the right edge of the header.
						g2d.drawImage(PINNEDIMG, 424, caretY - 8, null);

						g2d.setFont(new Font("Calibri", Font.PLAIN, 11));
						g2d.drawString("Запись", 420, caretY + 30);
						g2d.drawString("закреплена", 408, caretY + 45);
					}

					// Header height before the text starts.
					caretY += 42;

					// A first line equal to "nil" marks a post with no text; its lines are then
					// skipped and line_index stays 0.
					if (!getTextFromPost(post_index, line_index).equals("nil")) {

						while (line_index < postSize(post_index)) { // go lines

							caretY += HOLE;
							String line = getTextFromPost(post_index, line_index);

							// Lines that may contain entities take the emoji path; a line with ";"
							// but no "&#" ends up drawn whole by the inner else.
							if (line.contains("&#") || line.contains(";")) {
								caretY += 3;

								g2d.setColor(Color.WHITE);
								g2d.setFont(FrameUtils.getFont(12F, FrameUtils.BOLD));
								int X = 20;
								String LineText = line;

								while (LineText.length() > 0) {

									if (LineText.contains("&#") && LineText.contains(";")) {

										// Cuts the text before the first entity. Example:
										// "ab&#1;cd" becomes "ab^-^=^&#1;cd", and cutting at the
										// marker leaves "ab".
										LineText = LineText.replaceFirst("&#", "^-^=^&#");
										LineText = LineText.substring(0, LineText.lastIndexOf("^-^=^&#"));

										g2d.drawString(LineText, X, caretY);

										X += fm.stringWidth(LineText) + 2;

										// Pattern.quote makes the drawn prefix literal. Continuing
										// the example, line "&#1;cd" becomes "&#1@&@*cd", so html
										// is "&#1;" and the remainder is "cd".
										line = line.replaceFirst(Pattern.quote(LineText), "");
										line = line.replaceFirst(";", "@&@*");

										html = line.substring(0, line.lastIndexOf("@&@*")) + ";";

										// Reuses the emoji cached at this position; otherwise the
										// entity is passed to parseVkCode and loadEmodji. A failed
										// load stores null, which the width step below treats as
										// zero width.
										if (smiles.size() > smileN) {
											img = smiles.get(smileN);
										} else {
											smiles.add(loadEmodji(Frame.VKHTML.parseVkCode(html)));
											img = smiles.get(smileN);
										}

										g2d.drawImage(img, X, caretY - 15, null);

										X += (img == null ? 0 : img.getWidth(this)) + 2;
										smileN++;

										// Four characters skip the "@&@*" marker, so the loop
										// continues with the text after the entity.
										line = line.substring(line.lastIndexOf("@&@*") + 4);
										LineText = line;
									} else {
										g2d.drawString(LineText, X, caretY);
										LineText = "";
									}
								}
							} else {

								g2d.setColor(Color.WHITE);
								g2d.setFont(FrameUtils.getFont(12F, FrameUtils.BOLD));
								g2d.drawString(line, 20, caretY);
							}
							line_index++;
						}

					}

					// Gap between text and images.
					caretY += 20;
					// images

					try {
						g2d.setColor(Color.DARK_GRAY);
						int topH = 0;

						// A missing count for the slot unboxes null and throws, landing in the
						// catch below.
						switch (imagesInPosts.get(post_index)) {
						case 1:
							imgMQ = false;
							XX = 20;
							W = 455;

							// imgMQ is true for slots wider than 160 (455 and 222), which request
							// the MQ variant. The 148 slots ask for LQ.
							if (W > 160)
								imgMQ = true;

							image = getImageFromPost(imgN, imgMQ);
							// Scales the height to keep the aspect ratio. Example: an 800x600
							// image at W 455 gives H = 600 * 455 / 800 = 341.
							H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

							g2d.drawImage(image, 20, caretY, W, H, this);
							imgN++;

							if (!bounds_loaded) {
								X1_images.add(XX);
								X2_images.add(XX + W);
								Y1_images.add(caretY);
								Y2_images.add(caretY + H);
							}

							g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

							caretY += (H + 20);

							break;
						case 2:

							// Two full-width images stacked, 10 pixels apart.
							for (L = 0; L < 2; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								caretY += (H + 10);
							}

							caretY += 10;

							break;
						case 3:

							// One full-width image, then a row of two 222-wide halves at x 20 and
							// 253.
							for (L = 0; L < 3; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 222;
									XX = 20;
								}
								if (L == 2) {
									W = 222;
									XX = 255 - 2;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								// topH holds the tallest narrow image so far. Full-width images
								// skip it through the W < 250 test, so a row advances by its
								// tallest member.
								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									// The caret stays put after the left half, so both halves
									// share a y, and it moves only after the right one.
									if (L != 1)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;
						case 4:

							// One full-width image, then three 148-wide thirds at x 20, 173 and
							// 327, advancing after L 3.
							for (L = 0; L < 4; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 148;
									XX = 20;
								}
								if (L == 2) {
									W = 148;
									XX = 170 + 3;
								}
								if (L == 3) {
									W = 148;
									XX = 327;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									if (L != 1 && L != 2)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;
						case 5:

							// One full-width image, then two rows of halves; topH is not reset
							// between those rows, so the second row advances by the tallest half
							// of both.
							for (L = 0; L < 5; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 222;
									XX = 20;
								}
								if (L == 2) {
									W = 222;
									XX = 255 - 2;
								}

								if (L == 3) {
									W = 222;
									XX = 20;
								}
								if (L == 4) {
									W = 222;
									XX = 255 - 2;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									if (L == 0 || L == 2 || L == 4)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;
						case 6:

							// The topH reset at L 3 makes the row of thirds advance by its own
							// height, not by the taller halves above it.
							for (L = 0; L < 6; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 222;
									XX = 20;
								}
								if (L == 2) {
									W = 222;
									XX = 255 - 2;
								}

								if (L == 3) {
									W = 148;
									XX = 20;
									topH = 0;
								}
								if (L == 4) {
									W = 148;
									XX = 170 + 3;
								}
								if (L == 5) {
									W = 148;
									XX = 327;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									// Each listed index is the last slot of its row; these caret
									// moves are what define the rows.
									if (L == 0 || L == 2 || L == 5)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;
						case 7:

							for (L = 0; L < 7; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 148;
									XX = 20;
								}
								if (L == 2) {
									W = 148;
									XX = 170 + 3;
								}
								if (L == 3) {
									W = 148;
									XX = 327;
								}

								if (L == 4) {
									W = 148;
									XX = 20;
								}
								if (L == 5) {
									W = 148;
									XX = 170 + 3;
								}
								if (L == 6) {
									W = 148;
									XX = 327;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									if (L == 0 || L == 3 || L == 6)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;
						case 8:

							// Rows: one full, two rows of halves, then thirds with topH reset at L
							// 5.
							for (L = 0; L < 8; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 222;
									XX = 20;
								}
								if (L == 2) {
									W = 222;
									XX = 255 - 2;
								}

								if (L == 3) {
									W = 222;
									XX = 20;
								}
								if (L == 4) {
									W = 222;
									XX = 255 - 2;
								}
								if (L == 5) {
									W = 148;
									XX = 20;
									topH = 0;
								}
								if (L == 6) {
									W = 148;
									XX = 170 + 3;
								}

								if (L == 7) {
									W = 148;
									XX = 327;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									if (L == 0 || L == 2 || L == 4 || L == 7)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;
						case 9:

							// Rows: one full, one row of halves, then two rows of thirds.
							for (L = 0; L < 9; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 222;
									XX = 20;
								}
								if (L == 2) {
									W = 222;
									XX = 255 - 2;
								}

								if (L == 3) {
									W = 148;
									XX = 20;
									topH = 0;
								}
								if (L == 4) {
									W = 148;
									XX = 170 + 3;
								}

								if (L == 5) {
									W = 148;
									XX = 327;
								}

								if (L == 6) {
									W = 148;
									XX = 20;
								}

								if (L == 7) {
									W = 148;
									XX = 170 + 3;
								}
								if (L == 8) {
									W = 148;
									XX = 327;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									if (L == 0 || L == 2 || L == 5 || L == 8)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;
						case 10:

							// Rows: one full, one row of halves, one row of thirds, then two rows
							// of halves with topH reset at L 6.
							for (L = 0; L < 10; L++) {

								imgMQ = false;
								XX = 20;
								W = 455;

								if (L == 0)
									W = 455;

								if (L == 1) {
									W = 222;
									XX = 20;
								}
								if (L == 2) {
									W = 222;
									XX = 255 - 2;
								}

								if (L == 3) {
									W = 148;
									XX = 20;
									topH = 0;
								}
								if (L == 4) {
									W = 148;
									XX = 170 + 3;
								}

								if (L == 5) {
									W = 148;
									XX = 327;
								}

								if (L == 6) {
									W = 222;
									XX = 20;
									topH = 0;
								}

								if (L == 7) {
									W = 222;
									XX = 255 - 2;
								}
								if (L == 8) {
									W = 222;
									XX = 20;
								}
								if (L == 9) {
									W = 222;
									XX = 255 - 2;
								}

								if (W > 160)
									imgMQ = true;

								image = getImageFromPost(imgN, imgMQ);
								H = (int) (image.getHeight(this) * ((double) W / image.getWidth(this)));

								if (H > topH && W < 250)
									topH = H;

								g2d.drawImage(image, XX, caretY, W, H, this);
								imgN++;

								if (!bounds_loaded) {
									X1_images.add(XX);
									X2_images.add(XX + W);
									Y1_images.add(caretY);
									Y2_images.add(caretY + H);
								}

								g2d.drawRect(XX - 1, caretY - 1, W + 1, H + 1);

								if (W > 250)
									caretY += (H + 10);
								else {
									if (L == 0 || L == 2 || L == 5 || L == 7 || L == 9)
										caretY += (topH + 10);
								}

							}

							caretY += 10;

							break;

						default:
							break;
						}

					} catch (Exception e) {
						// Any failure in the image layout marks the feed as failed. This paint
						// still draws the counters, and the next paint shows the error text
						// instead.
						Settings.NEWSLOADEDWITHOUTERR = false;
						caretY += 10;
						e.printStackTrace();
					}
					caretY += 10;
					// buttons

					int XX1 = 30;
					// likes

					g2d.setColor(Color.WHITE);
					// Counters run left to right, each icon 30 pixels past the previous number's
					// width.
					g2d.drawImage(LIKES, XX1, caretY - 15, null);
					g2d.drawString(likes.get(post_index - 1), XX1 + 14, caretY - 5);

					XX1 += g2d.getFontMetrics().stringWidth(likes.get(post_index - 1)) + 30;

					// comments
					g2d.drawImage(COMMENTS, XX1, caretY - 15, null);
					g2d.drawString(comments.get(post_index - 1), XX1 + 14, caretY - 5);

					XX1 += g2d.getFontMetrics().stringWidth(comments.get(post_index - 1)) + 30;

					// reposts
					g2d.drawImage(REPOSTS, XX1, caretY - 15, null);
					g2d.drawString(reposts.get(post_index - 1), XX1 + 14, caretY - 5);

					// Views are right-aligned to end at x 459. Example: text 40 pixels wide gives
					// XX1 = 419, with its icon at 395.
					XX1 = 459 - g2d.getFontMetrics().stringWidth(views.get(post_index - 1));

					// views
					g2d.drawImage(VIEWS, XX1 - 24, caretY - 20, null);
					g2d.drawString(views.get(post_index - 1), XX1, caretY - 5);

					caretY += 10;

					// line and next post

					g2d.setColor(lineC);

					// The separator is drawn only when the next slot has lines, so none follows
					// the last post.
					if (postSize(post_index + 1) > 0) {
						g2d.drawImage(POST, 5, caretY - 5, null);
						// The line ends at the scroll pane's width minus its scrollbar.
						g2d.drawLine(21, caretY, Frame.panel.newsS.getWidth()
								- Frame.panel.newsS.getVerticalScrollBar().getWidth() - 1, caretY);
						caretY += 15;
					}

					line_index = 0;
					post_index++;
				}
				// Click boxes are complete after a full pass, so later paints stop appending to
				// them.
				bounds_loaded = true;
				// The preferred height follows the painted content, so the scroll pane can reach
				// every post.
				Frame.panel.newsP.setPreferredSize(new Dimension(510, caretY));

			} else {
				g2d.setColor(Color.WHITE);
				g2d.setFont(FrameUtils.getFont(20F, FrameUtils.BOLD));
				if(Settings.NEWSISLOADINGNOW) {
					g2d.drawString(Message.NEWSLOADING, (this.getWidth() - 360), 170);
				} else {
					g2d.drawString("Новости отключены.", (this.getWidth() - 360), 170);
				}
				
				// Fixed height while no feed is drawn.
				Frame.panel.newsP.setPreferredSize(new Dimension(510, 390));
			}

		} else {
			g2d.setColor(Color.WHITE);
			g2d.setFont(FrameUtils.getFont(20F, FrameUtils.BOLD));
			g2d.drawString("Ошибка загрузки новостей.", (this.getWidth() - 380), 200);
		}
	}

	/**
	 * Returns an emoji image, downloading it into the assets cache on the first request. Slashes
	 * are removed from the file name, so "a/b" is cached as "ab.png" and fetched under the emoji
	 * path; names without a slash use the images/emoji path. Returns null on an I/O error.
	 */
	private static Image loadEmodji(String name) {
		try {
			File dir = new File(BaseUtils.getAssetsDir() + "/cache/vk");

			if (!dir.exists())
				dir.mkdirs();

			File file = new File(BaseUtils.getAssetsDir() + "/cache/vk/" + name.replace("/", "") + ".png");

			if (!file.exists()) {
				BufferedImage CurImage;

				if (name.contains("/"))
					CurImage = ImageIO.read(new URL("https://vk.com/emoji/" + name + ".png"));
				else
					CurImage = ImageIO.read(new URL("https://vk.com/images/emoji/" + name + ".png"));

				// The downloaded image is written to disk before it is returned, so later requests
				// read the cached file.
				file.createNewFile();
				ImageIO.write(CurImage, "png", file);
				return CurImage;
			} else {
				return ImageIO.read(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Coordinates are in panel space, and box edges count as inside.
	 */
	public static boolean checkContainer(int x, int y) {
		if (!Y1_images.isEmpty()) {

			for (int i = 0; i < Y1_images.size(); i++) {

				if (Y1_images.get(i) <= y && Y2_images.get(i) >= y && X1_images.get(i) <= x && X2_images.get(i) >= x)
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first box holding the point, matching the imgN order of the key
	 * lists. A miss also returns 0, so callers tell a miss from the first image only by calling
	 * checkContainer first.
	 */
	public static int checkContainerComponent(int x, int y) {

		for (int i = 0; i < Y1_images.size(); i++) {

			if (Y1_images.get(i) <= y && Y2_images.get(i) >= y && X1_images.get(i) <= x && X2_images.get(i) >= x)
				return i;

		}
		return 0;
	}

	/**
	 * Tests the avatar and name boxes of every post; it is package-private.
	 */
	static boolean checkGroupBounds(int x, int y) {
		if (!Y1_group.isEmpty()) {

			for (int i = 0; i < Y1_group.size(); i++) {

				if (Y1_group.get(i) <= y && Y2_group.get(i) >= y && X1_group.get(i) <= x && X2_group.get(i) >= x)
					return true;
			}
		}
		return false;
	}

	/**
	 * Appends a text line to the post slot (1..10). Other indices are ignored.
	 */
	public static void postAdd(String text, int post) {

		// Lines are only appended; nothing in this class removes them, so each call adds to the
		// slot's existing text.
		switch (post) {
		case 1:
			post_1_text.add(text);
			break;
		case 2:
			post_2_text.add(text);
			break;
		case 3:
			post_3_text.add(text);
			break;
		case 4:
			post_4_text.add(text);
			break;
		case 5:
			post_5_text.add(text);
			break;
		case 6:
			post_6_text.add(text);
			break;
		case 7:
			post_7_text.add(text);
			break;
		case 8:
			post_8_text.add(text);
			break;
		case 9:
			post_9_text.add(text);
			break;
		case 10:
			post_10_text.add(text);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the line count of slot 1..10 and 0 for any other slot.
	 */
	private static int postSize(int post) {
		try {
			switch (post) {
			case 1:
				return post_1_text.size();
			case 2:
				return post_2_text.size();
			case 3:
				return post_3_text.size();
			case 4:
				return post_4_text.size();
			case 5:
				return post_5_text.size();
			case 6:
				return post_6_text.size();
			case 7:
				return post_7_text.size();
			case 8:
				return post_8_text.size();
			case 9:
				return post_9_text.size();
			case 10:
				return post_10_text.size();

			default:
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The line must be below postSize for the slot, or the list throws; slots outside 1..10 return
	 * an empty string.
	 */
	private static String getTextFromPost(int post, int line) {
		switch (post) {
		case 1:
			return post_1_text.get(line);
		case 2:
			return post_2_text.get(line);
		case 3:
			return post_3_text.get(line);
		case 4:
			return post_4_text.get(line);
		case 5:
			return post_5_text.get(line);
		case 6:
			return post_6_text.get(line);
		case 7:
			return post_7_text.get(line);
		case 8:
			return post_8_text.get(line);
		case 9:
			return post_9_text.get(line);
		case 10:
			return post_10_text.get(line);

		default:
			return "";
		}
	}

	/**
	 * Prefers MQ, then LQ unless mq asks for MQ. Otherwise returns the placeholder: during the
	 * first pass the missing key is queued, and once the pass has reached the last key, the next
	 * miss starts the background download once.
	 */
	private static Image getImageFromPost(int imgN, boolean mq) {
		// Both key lists are read at the same imgN, so image n has an MQ and an LQ key at one
		// index.
		if (MQ_images.containsKey(MQ_images_keys.get(imgN)))
			return MQ_images.get(MQ_images_keys.get(imgN));
		else {
			if (!mq && LQ_images.containsKey(LQ_images_keys.get(imgN))) {
				return LQ_images.get(LQ_images_keys.get(imgN));

			} else {

				// During the first pass each miss queues the wanted key with its MQ flag; later
				// misses only start the download thread.
				if (!TASK_INIT) {
					if (mq) {
						TASK.add(MQ_images_keys.get(imgN));
					} else {
						TASK.add(LQ_images_keys.get(imgN));
					}

					TASK_MQ.add(mq);
				} else {
					if (!TASK_STARTED) {
						loadImages();
						TASK_STARTED = true;
					}
				}

				// Example: with 5 keys, the call for imgN 4 queues its own miss and then sets
				// TASK_INIT, so the next miss in a later paint starts loadImages.
				if ((imgN + 1) == MQ_images_keys.size())
					TASK_INIT = true;

				return IMAGE;
			}
		}
	}

	/**
	 * Draws a filled rounded rectangle as a mask, then draws the image with SrcAtop so pixels land
	 * only inside the mask and the corners stay transparent. A new image is built on every call.
	 */
	private BufferedImage addCorners(BufferedImage tempImg, int cornerRadius) {
		BufferedImage tempImgRounded = new BufferedImage(tempImg.getWidth(), tempImg.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = tempImgRounded.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.fill(new RoundRectangle2D.Float(0, 0, tempImg.getWidth(), tempImg.getHeight(), cornerRadius, cornerRadius));
		g2d.setComposite(AlphaComposite.SrcAtop);
		g2d.drawImage(tempImg, 0, 0, null);
		return tempImgRounded;
	}

	/**
	 * Starts one thread that loads each queued key in order with VKScribe.loadImage and stores it
	 * in the cache picked by its MQ flag. It repaints after each image so pictures appear as they
	 * arrive, and clears the queue at the end.
	 */
	private static void loadImages() {

		Runnable task = () -> {

			for (int i = 0; i < TASK.size(); i++) {

				final String key = TASK.get(i);
				final boolean mq = TASK_MQ.get(i);
				final Image loaded = VKScribe.loadImage(key);
				// Paints and clicks read the maps and click boxes on the event thread, so they are
				// changed there too.
				try {
					SwingUtilities.invokeAndWait(() -> {
						if (mq)
							MQ_images.put(key, loaded);
						else
							LQ_images.put(key, loaded);

						// A loaded image can change its slot height and shift everything below it,
						// so the old boxes are dropped and bounds_loaded is reset for the next
						// paint to record new ones.
						X1_images.clear();
						X2_images.clear();
						Y1_images.clear();
						Y2_images.clear();

						X1_group.clear();
						X2_group.clear();
						Y1_group.clear();
						Y2_group.clear();

						bounds_loaded = false;
					});
				} catch (InterruptedException | InvocationTargetException e) {
					e.printStackTrace();
				}

				// Runs once per image so each picture shows as soon as it has been stored.
				Frame.panel.newsP.repaint();
				Frame.panel.newsS.refresh();

			}
			TASK.clear();
			TASK_MQ.clear();

			Frame.panel.newsP.repaint();
			Frame.panel.newsS.refresh();
		};

		new Thread(task).start();
	}
}
