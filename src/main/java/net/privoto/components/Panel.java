/*
 * Paints a 900 by 500 launcher window in one of several modes, chosen by the Menu value in type:
 * the main login screen with a news scroller, a spinner over a blurred snapshot, a full-size news
 * picture viewer, a download progress screen and an options screen. The state methods
 * (setAuthState, setLoadingState, setLookingForPicState, setOptions, setUpdateStateMC) each call
 * reset, store a snapshot image and caption, switch type and start a Swing Timer that advances
 * spinnerFrame and repaints. paintComponent reads those fields together with static state from
 * Frame, Combobox, Settings and ThreadUtils. The static loadImage and downloadIMG keep a picture
 * cache under the assets directory, checked against an MD5 sent by the server, and getLoreImage
 * reads from that cache.
 */
package net.privoto.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import net.privoto.run.Settings;
import net.privoto.theme.DraggerTheme;
import net.privoto.theme.LoginTheme;
import net.privoto.theme.Message;
import net.privoto.theme.OptionsTheme;
import net.privoto.utils.BaseUtils;
import net.privoto.utils.FrameUtils;
import net.privoto.utils.ImageUtils;
import net.privoto.utils.ThreadUtils;
import net.privoto.utils.Utils;
import net.privoto.utils.VKScribe;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The layout is null, so every child and every drawn shape has a fixed pixel position; the outline
 * in drawLines spans 900 by 500.
 */
public class Panel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * These images load once, when the class initialises, and all instances share them.
     */
    public static BufferedImage textfield_back = BaseUtils.getLocalImage("authfield");
    /**
     * Set by the constructor rather than at class load, so each new Panel replaces the background
     * for all instances.
     */
    public static BufferedImage background;
    public static BufferedImage dark = BaseUtils.getLocalImage("backgrounds/dark");
    public static BufferedImage options = BaseUtils.getLocalImage("buttons/options");
    public static BufferedImage memoryIMG = BaseUtils.getLocalImage("memory");

    public static BufferedImage bar = BaseUtils.getLocalImage("bar");
    public static BufferedImage logo = BaseUtils.getLocalImage("logo");
    public static BufferedImage bar_label = BaseUtils.getLocalImage("bar_label");
    /**
     * Returned by getLoreImage when the hovered server has no cached picture.
     */
    public static BufferedImage NoIMG = BaseUtils.getLocalImage("optional/loreImage");

    /**
     * downloadIMG takes no argument and builds its URL and target path from this value, so
     * loadImage must set it before calling downloadIMG.
     */
    private static String fileName;
    /**
     * Holds the first line of the server reply, first raw and then decrypted.
     */
    private static String ret;
    /**
     * The picture shown in LOOKINGFORPIC mode; null means it is still loading, and the spinner is
     * drawn instead.
     */
    public static Image loadedImg;
    /**
     * Key of the most recent picture click; a background load publishes its image only if its key
     * still matches this.
     */
    private static String loadedKey;

    /**
     * The fourth argument is alpha out of 255, so these draw over the background translucently;
     * alpha 70 covers about 27 percent.
     */
    static Color loreBackColor = new Color(0, 0, 0, 70);
    static Color onlineBackColor = new Color(90, 90, 90, 140);
    static Color optionsBackColor = new Color(0, 0, 0, 100);
    static Color lightWhite = new Color(255, 255, 255, 100);
	static Color col_top = new Color(23, 23, 26, 200);
	static Color col_outline = new Color(10, 10, 10, 100);
	static Color col_download = new Color(10, 10, 10, 180);
	static Color col_outline2 = new Color(0, 0, 0, 170);
	static Color winterSC = new Color(255, 255, 255, 250);
	/**
	 * Alpha 0 makes this fully transparent; it is used to clear the news scroll pane's background.
	 */
	static Color Opaque = new Color(0, 0, 0, 0);
	static Color col_autorisation_background = new Color(29, 29, 29, 85);
    static Font Calibri = new Font("Calibri", Font.PLAIN, 16);
    /**
     * Kept invisible and set up for non-editable, unfocusable, word-wrapped text.
     */
    public JTextArea newsFormatter;
    public ScrollPane newsS;
    public NewsPanel newsP;
    /**
     * Chooses the branch of paintComponent; each state method sets it.
     */
    public Menu type;
    /**
     * Snapshot drawn blurred behind the spinner or picture; the state timers also paint onto it.
     */
    public BufferedImage tmpImage;
    public String tmpString = "";
    public Color tmpColor;
    /**
     * At most one is active, because every state method calls reset first, which stops the
     * previous timer.
     */
    public Timer timer;

    /**
     * Frame index into the 128-pixel spinner strip; the cycling timers keep it between 0 and 11.
     */
    private int spinnerFrame = 0;
    
    public Panel(Menu type) {
    	// For example, Calendar.MONTH 2 gives month 3, so the winter background is used; month 4
    	// falls to the summer one.
    	Calendar now = Calendar.getInstance(); int month = now.get(Calendar.MONTH) + 1; // Note: zero based!
    	if(month == 12 || month == 1 || month == 2 || month == 3){
    		background = BaseUtils.getLocalImage("backgrounds/background_winter_1");
    		} else {
    		background = BaseUtils.getLocalImage("backgrounds/background_summer_2");
        }
        // Non-opaque so Swing does not fill the panel first; each paint branch draws the full
        // background itself.
        setOpaque(false);
        setLayout(null);
        setDoubleBuffered(true);
        setBorder(null);
        this.type = type;

        // The news pane sits at x 370, to the right of the left column, where the login form is
        // drawn from x 75.
        newsS = new ScrollPane();
        newsS.setLocation(370, 50);
        newsS.setPreferredSize(new Dimension(510, 390));
        newsS.setBounds(370, 50, 510, 390);
        add(newsS);

        newsP = new NewsPanel();
        newsP.setRequestFocusEnabled(false);
        // On release, a click on a picture opens the viewer state; any other click inside the
        // group bounds opens the group's page in the browser.
        newsP.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (NewsPanel.checkContainer(e.getPoint().x, e.getPoint().y)) {
                    loadedImg = null;
                    // loadedImg is cleared first so the viewer shows the spinner; the snapshot of
                    // the frame panel taken here becomes the blurred backdrop.
                    setLookingForPicState(ImageUtils.screenComponent(Frame.panel));
                    // Any network load runs off the event thread, so the UI keeps repainting
                    // meanwhile. The first click on a key loads the image and stores it in
                    // HQ_images; later clicks reuse it. A load that ends after another picture was
                    // asked for leaves loadedImg alone.
                    String key = NewsPanel.HQ_images_keys.get(NewsPanel.checkContainerComponent(e.getPoint().x, e.getPoint().y));
                    loadedKey = key;
                    Runnable task = () -> {
                        if (!NewsPanel.HQ_images.containsKey(key)) {
                            NewsPanel.HQ_images.put(key, VKScribe.loadImage(key));
                        }
                        // Hands the result back to the event thread, where paintComponent reads
                        // loadedImg; the viewer's timer repaint then shows it.
                        SwingUtilities.invokeLater(() -> {
                            if (key.equals(loadedKey))
                                loadedImg = NewsPanel.HQ_images.get(key);
                        });
                    };
                    new Thread(task).start();

                } else if (NewsPanel.checkGroupBounds(e.getPoint().x, e.getPoint().y)) {
                    BaseUtils.openURL("https://vk.com/" + "examplegroup");
                }
            }
        });
        newsP.setPreferredSize(new Dimension(510, 390));
        // Each arrow click or wheel step scrolls 20 pixels.
        newsS.getVerticalScrollBar().setUnitIncrement(20);
        // setViewportView makes newsP the view that the pane scrolls.
        newsS.add(newsP);
        newsS.setViewportView(newsP);
        // With horizontal scrolling off, content wider than the viewport is cut off rather than
        // scrolled.
        newsS.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        newsS.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The -1 top and bottom insets push the viewport one pixel past the pane's edges;
        // paintComponent outlines the pane one pixel outside it.
        newsS.setBorder(new EmptyBorder(-1,0,-1,0));
		// Transparent colour plus non-opaque lets the window background show behind the news list.
		newsS.setBackground(Opaque);
        newsS.setOpaque(false);

        newsFormatter = new JTextArea();
        add(newsFormatter);
        newsFormatter.setVisible(false);
        // Placed 20 pixels inside the news area, 400 wide and 8000 tall so that a long wrapped
        // text has room; being invisible it is never painted.
        newsFormatter.setBounds(newsS.getX() + 20, newsS.getY() + 20, 400, 8000);
        newsFormatter.setLineWrap(true);
        newsFormatter.setWrapStyleWord(true);
        newsFormatter.setFocusable(false);
        newsFormatter.setEditable(false);

        // The listener fires only while this panel has keyboard focus, and acts only on Escape in
        // the picture viewer.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    if (Panel.this.type == Menu.LOOKINGFORPIC) {
                        // Clears the picture so a later viewer opening starts from the spinner
                        // before Frame.setAuthComp changes the screen.
                        loadedImg = null;
                        Frame.setAuthComp();
                    }
                }
            }
        });

    }

    /**
     * The super method is not called; every branch paints the background itself, and anti-aliasing
     * is on for all of them.
     */
    public void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        switch (type) {
            case MAIN:
                g.drawImage(background, 0, 0, getWidth(), getHeight(), null);
                // Two 200 by 38 field backdrops, 60 pixels apart vertically, in the left column.
                g.drawImage(textfield_back, 75, 168, 200, 38, null);
                g.drawImage(textfield_back, 75, 228, 200, 38, null);
                g.drawImage(options, 41, 290, 24, 24, null);
                drawLines(g);
                drawLoginLine(g);
                g.setFont(FrameUtils.getFont(27, FrameUtils.BOLD));
                g.setColor(Color.WHITE);
                // The heading depends on Frame.login: editable shows the autorisation message,
                // otherwise the join message.
                if (Frame.login.isEditable()) {
                    g.drawString(Message.autorisation, 90, 130);
                } else {
                    g.drawString(Message.join, 105, 130);
                }
                g.drawImage(logo, 10, 4, 20, 22, this);
                g.setFont(Calibri);
                g.drawString("GameLauncher", 36, 22);
                // With the combobox closed the news pane gets an outline; when open, an info card
                // for the hovered server is drawn over the news area.
                if (!Combobox.isOpened()) {
                    g.setColor(col_outline2);
                    g.drawRect(newsS.getX() - 1, newsS.getY() - 1, newsS.getWidth(), newsS.getHeight() + 1);
                } else {
                    // Any exception while drawing the card is printed and the rest of the card is
                    // skipped; the paint itself still completes.
                    try {
                        // Stretched to 510 by 190, matching the news pane's x and width.
                        g.drawImage(getLoreImage(), 370, 80, 510, 190, null);
                        g.setColor(lightWhite);
                        // The outlines sit one pixel outside their fills; for example, the online
                        // box is filled at 707,42 with 173 by 28 and outlined at 706,41 with 175
                        // by 30.
                        g.drawRect(369, 79, 511, 191);
                        g.drawRect(706, 41, 175, 30);
                        g.setColor(optionsBackColor);
                        // The lore box is derived from Frame.lore's bounds: the fill starts 5
                        // pixels left and 2 above it, and the outline one pixel further out.
                        g.drawRect(Frame.lore.getX() - 6, Frame.lore.getY() - 3, Frame.lore.getWidth() + 5, Frame.lore.getHeight() + 2);
                        g.setColor(loreBackColor);
                        g.fillRect(Frame.lore.getX() - 5, Frame.lore.getY() - 2, Frame.lore.getWidth() + 4, Frame.lore.getHeight() + 1);
                        g.setColor(onlineBackColor);
                        g.fillRect(707, 42, 173, 28);
                        g.setColor(Color.WHITE);
                        g.setFont(FrameUtils.getFont(27.0f, FrameUtils.BLACK).deriveFont(Frame.UnderlineAttributes));
                        // The title is fields 0 and 3 of the hovered server entry split on ", ".
                        g.drawString(Settings.servers[Combobox.getHoverIndex()].split(", ")[0] + " " + Settings.servers[Combobox.getHoverIndex()].split(", ")[3], 375, 65);
                        // A max-online value of "Offline" for the hovered index shows just that
                        // word; otherwise the line reads the online count out of the maximum.
                        if (!Frame.servers_max_online.get(Combobox.getHoverIndex()).equals("Offline")) {
                            g.setFont(FrameUtils.getFont(15, FrameUtils.BLACK));
                            g.drawString("Онлайн " +
                                    Frame.servers_online.get(Combobox.getHoverIndex()) + " из " +
                                    Frame.servers_max_online.get(Combobox.getHoverIndex()), 740, 62);
                        } else {
                            g.setFont(FrameUtils.getFont(16, FrameUtils.BLACK));
                            g.drawString("Offline", 767, 62);
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
                break;
            case AUTHORISATION:
                // A NullPointerException in any step ends this branch silently, leaving only what
                // was already drawn.
                try {
                    g.drawImage(background, 0, 0, getWidth(), getHeight(), null);
                    // Layers: background, then the blurred snapshot, then the dark overlay, so the
                    // spinner and text stand out.
                    g.drawImage(Utils.blur(tmpImage), 0, 0, getWidth(), getHeight(), null);
                    g.drawImage(dark, 0, 0, getWidth(), getHeight(), null);
                    drawLines(g);
                    // getByIndex picks frame spinnerFrame from the 128-pixel strip; subtracting
                    // 64, half of 128, centres it.
                    g.drawImage(ImageUtils.getByIndex(Files.wait, 128, spinnerFrame), getWidth() / 2 - 64, getHeight() / 2 - 64, 128, 128, null);
                    g.setColor(Color.WHITE);
                    // Centred by subtracting half the text width; y is centre plus 80, 16 pixels
                    // below the spinner's bottom edge at centre plus 64.
                    g.drawString(tmpString, getWidth() / 2 - (g.getFontMetrics().stringWidth(tmpString) / 2), getHeight() / 2 + 80);
                    g.drawImage(logo, 10, 4, 20, 22, this);
                    g.setFont(Calibri);
                    g.setColor(Color.WHITE);
                    g.drawString("GameLauncher", 36, 22);
                } catch (NullPointerException e) {}
                break;
            case LOOKINGFORPIC:
                g.drawImage(background, 0, 0, getWidth(), getHeight(), null);
                g.drawImage(Utils.blur(tmpImage), 0, 0, getWidth(), getHeight(), null);
                g.drawImage(dark, 0, 0, getWidth(), getHeight(), null);
                drawLines(g);
                g.setColor(Color.WHITE);
                g.drawImage(logo, 10, 4, 20, 22, this);
                g.setFont(Calibri);
                g.drawString("GameLauncher", 36, 22);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                // Until the worker thread publishes an image, the spinner is shown in its place.
                if (loadedImg == null) {
                    g.drawImage(ImageUtils.getByIndex(Files.wait, 128, spinnerFrame), getWidth() / 2 - 64, getHeight() / 2 - 64, 128, 128, null);
                } else {
                    // Scaled to 420 high with the aspect ratio kept: width is w*420/h and x is
                    // centre minus w*210/h. An 800 by 600 image draws 560 wide at centre minus
                    // 280; integer division truncates.
                    g.drawImage(loadedImg, getWidth() / 2 - (loadedImg.getWidth(null) * 210 / loadedImg.getHeight(null)), 50, (loadedImg.getWidth(null) * 420 / loadedImg.getHeight(null)), 420, null);
                    g.setColor(lightWhite);
                    g.drawRect(getWidth() / 2 - (loadedImg.getWidth(null) * 210 / loadedImg.getHeight(null)), 50, (loadedImg.getWidth(null) * 420 / loadedImg.getHeight(null)), 420);
                }
                break;
            case DOWNLOAD:
                g.drawImage(background, 0, 0, getWidth(), getHeight(), null);
                drawLines(g);
                g.drawImage(logo, 10, 4, 20, 22, this);
                g.setFont(Calibri);
                g.setColor(Color.WHITE);
                g.drawString("GameLauncher", 36, 22);
                g.setColor(col_autorisation_background);
                g.fillRect(0, 350, 950, 200);
                int leftTime = 0;
                try {
                    // Elapsed time since ThreadUtils.downloadStartTime, used to take a speed
                    // sample about once a second.
                    long timeLapse = System.currentTimeMillis() - ThreadUtils.downloadStartTime;
                    // downloadspeed
                    if (timeLapse >= 1000){
                        // Amount per millisecond, cut to two decimals and then cast to int, so the
                        // fraction is dropped: 1,500,000 over 1000 ms gives 1500.
                        ThreadUtils.downloadspeed = (int) (((int)((float)(ThreadUtils.downloadedAmount) / timeLapse * 100))/100.0f);
                        // Moving the start by exactly 1000 and zeroing the counter starts the next
                        // one-second window.
                        ThreadUtils.downloadStartTime += 1000;
                        ThreadUtils.downloadedAmount = 0;
                    }
                    // leftTime
                    leftTime = (int) ((ThreadUtils.totalsize-ThreadUtils.currentsize)/(ThreadUtils.downloadspeed*1000));
                } catch (Exception e){}
                g.setColor(col_download);
                g.fillRect(130, 50, 600, 200);
                g.setFont(FrameUtils.getFont(17, FrameUtils.BLACK));
                g.setColor(Color.WHITE);
                int Y = 84;
                int X = 150;
                // Each Message template has a %% placeholder; for the current file only the part
                // after the last slash is shown.
                g.drawString(Message.currentfile.replace("%%", ThreadUtils.currentfile.substring(ThreadUtils.currentfile.lastIndexOf("/")+1)), X, Y);
                // Sizes are divided by 1048576 and shown with two decimals, so 52,428,800 shows as
                // 50.00; speed is divided by 1024.
                g.drawString(Message.totalsize.replace("%%", String.format("%.2f", (float)ThreadUtils.totalsize / 1048576)), X, Y + 23);
                g.drawString(Message.currentsize.replace("%%", String.format("%.2f", (float)ThreadUtils.currentsize / 1048576)), X, Y + 46);
                g.drawString(Message.downloadspeed.replace("%%", String.format("%.2f", (float)ThreadUtils.downloadspeed / 1024)), X, Y + 69);
                g.drawString(Message.leftTime.replace("%%", Long.toString(leftTime)), X, Y + 92);
                // Shows only the last path segment of the game directory, split on File.separator.
                g.drawString(Message.McDir.replace("%%", BaseUtils.getMcDir().getAbsolutePath().substring(BaseUtils.getMcDir().getAbsolutePath().lastIndexOf(File.separator) + 1)), X, Y + 115);
                g.drawString(Message.state.replace("%%", ThreadUtils.state), X, Y + 138);
                X = 50;
                Y = 330;
                int Width = 790;
                int Height = 40;
                try {
                    // genButton builds a 790 by 40 bar, and only the left filledWidth columns are
                    // drawn: 45 percent gives 45*790/100 = 355. At 0 percent the zero-width
                    // subimage throws, and the catch skips the fill and label.
                    BufferedImage image = ImageUtils.genButton(Width, Height, bar);
                    int filledWidth = ThreadUtils.percents * Width / 100;
                    g.drawImage(image.getSubimage(0, 0, filledWidth, Height), X, Y, null);
                    g.setColor(Color.ORANGE);
                    // The label image is centred on the fill's right edge and sits just above the
                    // bar; the percent text is centred on the same x, half a label height above
                    // the bar.
                    g.drawImage(bar_label, X + filledWidth - (bar_label.getWidth() / 2), Y - bar_label.getHeight(), null);
                    g.drawString(ThreadUtils.percents + "%", X + filledWidth - (g.getFontMetrics().stringWidth(ThreadUtils.percents + "%") / 2), Y - (bar_label.getHeight() / 2));
                } catch (Exception ex) {}
                // Drawn outside the try, so the bar outline appears even when the fill was
                // skipped.
                g.setColor(Color.BLACK);
                g.drawRect(X, Y, Width, Height);
                break;
            case OPTIONS:
                g.drawImage(background, 0, 0, getWidth(), getHeight(), null);
                g.drawImage(memoryIMG, OptionsTheme.memory.x, OptionsTheme.memory.y, 60, 25, null);
                drawLines(g);
                g.setFont(g.getFont().deriveFont(LoginTheme.fonttitlesize));
                g.setColor(optionsBackColor);
                g.fillRect(350, 30, 900, 500);
                g.setColor(col_top);
                g.drawLine(350, 30, 350, 500);
                g.setColor(Color.WHITE);
                //Draw information texts
                int xx = 380;

                // Each option gets an 18-point bold title and 14-point regular lines, spaced about
                // 18 pixels apart.
                g.setFont(FrameUtils.getFont(18, FrameUtils.BLACK));
                g.drawString("Автоматический вход на сервер", xx, 70);
                g.setFont(FrameUtils.getFont(14, FrameUtils.REGULAR));
                g.drawString("При входе в игру, лаунчер сразу зайдет на сервер.", xx, 90);
                g.drawString("Не рекомендуется при игре на серверах, по типу \"Скайблок\".", xx, 108);

                g.setFont(FrameUtils.getFont(18, FrameUtils.BLACK));
                g.drawString("Запускать игру в полном экране", xx, 135);
                g.setFont(FrameUtils.getFont(14, FrameUtils.REGULAR));
                g.drawString("Чтобы выйти из режима полного окна, нажмите кнопку F11", xx, 155);

                g.setFont(FrameUtils.getFont(18, FrameUtils.BLACK));
                g.drawString("Загружать новости", xx, 182);
                g.setFont(FrameUtils.getFont(14, FrameUtils.REGULAR));
                g.drawString("Для экономии трафика, или по другим причинам, вы можете", xx, 202);
                g.drawString("отключить загрузку новостей. Чтобы новости вернулись, придется", xx, 220);
                g.drawString("перезайти в лаунчер.", xx, 238);

                g.setFont(FrameUtils.getFont(18, FrameUtils.BLACK));
                g.drawString("Перекачать клиент", xx, 266);
                g.setFont(FrameUtils.getFont(14, FrameUtils.REGULAR));
                g.drawString("При входе на сервер, будут сброшены все настройки,", xx, 284);
                g.drawString("а игра будет перекачана.", xx, 302);

                // memory cfg
                g.setFont(FrameUtils.getFont(18, FrameUtils.BLACK));
                g.drawString("Выделение оперативной памяти", xx, 330);
                g.setFont(FrameUtils.getFont(14, FrameUtils.REGULAR));
                g.drawString("Чем больше оперативной памяти выделено, тем меньше тормозов в игре.", xx, 348);
                g.drawString("Стоит выделять примерно 0.5 - 0.75 от свободной памяти. Но не больше!", xx, 366);
                g.drawString("На 32-битных разрядных системах, из-за её особенностей, доступно", xx, 384);
                g.drawString("к выделению только 1024 МБ памяти.", xx, 402);

                g.setFont(FrameUtils.getFont(14, FrameUtils.BLACK));
                // Free memory is floored to whole megabytes before display.
                g.drawString("Разрядность вашей системы: " + Frame.BIT_DEPTH + "бит.", xx, 430);
                g.drawString("Свободно оперативной памяти: " + (int) Math.floor(Frame.FreeMemory) + "МБ.", xx,448);
                // On 64-bit the advice is 65 percent of free memory, floored: 4000 MB free gives
                // 2600; otherwise it is a fixed 1024.
                if(Utils.getOSBitDepth() == 64) {
                    g.drawString("Рекомендуется выделить: " + ((int) Math.floor(Frame.FreeMemory*0.65)) + "МБ.", xx,466);
                } else {
                    g.drawString("Рекомендуется выделить: 1024МБ.", xx, 466);
                }

                g.setFont(Calibri);
                g.drawString("Настройки", 58, 20);

                g.setFont(FrameUtils.getFont(18, FrameUtils.BLACK));
                g.drawString("Общие параметры лаунчера", 40, 90);

                g.drawString("Фоновое изображение", 42, 315);

                g.setFont(FrameUtils.getFont(14, FrameUtils.BLACK));
                // Placed 66 pixels right of the 60-pixel-wide memory icon and 17 pixels down,
                // beside it.
                g.drawString("*Оперативная память(МБ)", OptionsTheme.memory.x + 66, OptionsTheme.memory.y + 17);

                break;
            default:
                break;
        }
    }

    /**
     * toGame picks the caption: false shows the authorisation text, true the file-check text.
     */
    public void setAuthState(BufferedImage image, boolean toGame) {
        reset();
        tmpImage = image;
        tmpColor = Color.WHITE;
        if(!toGame){
            tmpString = Message.Authorisation;
        } else {
            tmpString = Message.CheckingFiles;
        }
        type = Menu.AUTHORISATION;
        // 1000 / 20 is a 50 ms delay.
        timer = new Timer(1000 / 20, new ActionListener() {
            // Per-timer flag; once set, the overlay is no longer painted onto tmpImage.
            boolean used = false;

            public void actionPerformed(ActionEvent e) {
                spinnerFrame += 1;
                if (!used) {
                    if (spinnerFrame > 10) {
                        used = true;
                    }
                    // This draws onto tmpImage itself, so the image handed in is changed. It runs
                    // on the first 11 ticks only (spinnerFrame 1 through 11) and leaves the strip
                    // above the dragger height untouched.
                    tmpImage.getGraphics().drawImage(ImageUtils.getByIndex(Files.colors, 1, 0), 0, DraggerTheme.dragger.h, getWidth(), getHeight() - DraggerTheme.dragger.h, null);
                }
                // Cycles spinnerFrame through 0 to 11, the frames of the spinner strip. The timer
                // fires every 50 ms, about 20 repaints per second.
                if (spinnerFrame == 12) {
                    spinnerFrame = 0;
                }
                // Each tick repaints, so the spinner advances one frame every 50 ms.
                repaint();
            }
        });
        timer.start();
    }

    /**
     * Stops any running timer before a state installs its own, so only one timer drives
     * spinnerFrame and repaint. tmpString becomes null here.
     */
    public void reset() {
        if (timer != null)
            timer.stop();
        timer = null;
        tmpImage = null;
        tmpColor = Color.WHITE;
        tmpString = null;
        spinnerFrame = 0;
    }

    /**
     * Repaints at about 20 per second so the download figures stay current, without touching
     * spinnerFrame.
     */
    public void setUpdateStateMC(){
        // tmpImage and tmpString stay null here, because the DOWNLOAD branch reads its figures
        // from ThreadUtils.
        reset();
        type = Menu.DOWNLOAD;
        timer = new Timer(1000 / 20, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                repaint();
            }
        });
        timer.start();
    }

    /**
     * Shared by every mode: a one-pixel frame outline and a translucent 30-pixel title strip.
     */
    public void drawLines(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(col_outline);
        g.drawRect(0, 0, 899, 499);
        g.setColor(col_top);
        g.fillRect(0, 0, 950, 30);
    }
    /**
     * Fills the right-hand area from x 350 and draws its left divider, leaving the colour set to
     * white.
     */
    public void drawLoginLine(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(col_autorisation_background);
        g.fillRect(350, 30, 900, 490);
        g.setColor(col_top);
        g.drawLine(350, 30, 350, 500);
        g.setColor(Color.WHITE);
    }

    /**
     * Repaints only for the first 11 ticks, about 550 ms, and then stops itself; spinnerFrame is
     * not drawn in OPTIONS mode.
     */
    public void setOptions(BufferedImage image) {
        reset();
        tmpImage = image;
        type = Menu.OPTIONS;
        timer = new Timer(1000 / 20, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                spinnerFrame += 1;
                if (spinnerFrame > 10)
                    timer.stop();
                repaint();
            }
        });
        timer.start();
    }

    /**
     * removeAll takes out every child, including the news pane, and only Frame's close, hide and
     * dragger controls are put back, so leaving this state needs a rebuild such as
     * Frame.setAuthComp on Escape.
     */
    public void setLookingForPicState(BufferedImage image) {
        removeAll();
        reset();
        tmpImage = image;
        type = Menu.LOOKINGFORPIC;
        add(Frame.close);
        add(Frame.hide);
        add(Frame.dragger);
        timer = new Timer(1000 / 20, new ActionListener() {
            boolean used = false;

            public void actionPerformed(ActionEvent e) {
                spinnerFrame += 1;
                if (!used) {
                    if (spinnerFrame > 10) {
                        used = true;
                    }
                    // Same overlay and frame cycling as setAuthState, drawn onto the snapshot for
                    // the first 11 ticks.
                    tmpImage.getGraphics().drawImage(ImageUtils.getByIndex(Files.colors, 1, 0), 0, DraggerTheme.dragger.h, getWidth(), getHeight() - DraggerTheme.dragger.h, null);
                }
                if (spinnerFrame == 12) {
                    spinnerFrame = 0;
                }
                repaint();
            }
        });
        timer.start();
    }

    /**
     * Like setAuthState, but the caller supplies the caption under the spinner.
     */
    public void setLoadingState(BufferedImage image, String s) {
        reset();
        tmpImage = image;
        tmpString = s;
        tmpColor = Color.WHITE;
        type = Menu.AUTHORISATION;
        timer = new Timer(1000 / 20, new ActionListener() {
            boolean used = false;

            public void actionPerformed(ActionEvent e) {
                spinnerFrame += 1;
                if (!used) {
                    if (spinnerFrame > 10) {
                        used = true;
                    }
                    tmpImage.getGraphics().drawImage(ImageUtils.getByIndex(Files.colors, 1, 0), 0, DraggerTheme.dragger.h, getWidth(), getHeight() - DraggerTheme.dragger.h, null);
                }
                if (spinnerFrame == 12) {
                    spinnerFrame = 0;
                }
                repaint();
            }
        });
        timer.start();
    }

    /**
     * A missing cache file is downloaded without asking the server. Otherwise the server's hash is
     * compared with the local MD5, and the file is replaced on mismatch. IOExceptions are dropped
     * silently; a ParseException from the reply reaches the caller.
     */
    public static void loadImage(String ImageName) throws ParseException {
        fileName = ImageName + ".png";
        JSONParser jsonParser = new JSONParser();
        try {
            File file = new File(BaseUtils.getAssetsDir() + "/cache/img/" + fileName);
            if (!file.exists()) {
                BaseUtils.send("[IMG] Not found \'" + fileName + "\' in local repository");
                downloadIMG();
            } else {
                // ImageName is appended to the query URL as given, without encoding.
                URL md5url = new URL(BaseUtils.getURLSc("launcher.php?Image=") + ImageName);
                try (BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(md5url.openStream()))) {
                    // Only the first line of the reply is read; it is decrypted by
                    // ThreadUtils.decrypt before it is parsed as a JSON object.
                    ret = bufferedreader.readLine();
                    ret = ThreadUtils.decrypt(ret, "DECRYPTION_KEY_PLACEHOLDER");
                    JSONObject jsonObject = (JSONObject) jsonParser.parse(ret);
                    String ImgHash = (String)jsonObject.get("ImgHash");
                    String type = (String)jsonObject.get("type");
                    // A null hash means there is nothing to compare; a type of "error" marks the
                    // image as missing on the server side.
                    if (ImgHash == null) {
                        if ("error".equals(type)){
                            BaseUtils.sendErr("[IMG] Image " + ImageName + " wasn't found in the remote repository!");
                        } else {
                            BaseUtils.sendErr("[IMG] Image " + ImageName + " wasn't found in local repository!");
                        }
                    } else {
                        // Exact string comparison, so the server hash must match Utils.md5's
                        // format and letter case.
                        if (!ImgHash.equals(Utils.md5(file.getPath()))) {
                            BaseUtils.send("[IMG] Downloading "+fileName + ImgHash);
                            // The file is deleted first; if the download then fails, the file is
                            // missing and the next call goes straight to downloadIMG.
                            file.delete();
                            downloadIMG();
                        } else {
                            BaseUtils.send("[IMG] " + ImgHash + ' ' + fileName + " Equals "+ Utils.md5(file.getPath()));
                        }
                    }
                }
            }
        } catch (IOException ex) {}
    }

    /**
     * Streams the picture into the cache directory in 2048-byte chunks; any exception, including a
     * missing cache directory, ends it silently.
     */
    private static void downloadIMG() {
        try(InputStream is = new URL("https://login.launcher.example/launcher/files/img/" + fileName).openStream();
            OutputStream os = new FileOutputStream(BaseUtils.getAssetsDir() + "/cache/img/" + fileName)) {
            byte[] b = new byte[2048];
            int length;
            // read returns -1 at the end of the stream, and only the bytes read are written, since
            // the last chunk is often shorter.
            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The file name is the fifth field of the hovered server entry split on ", ". When no cached
     * file exists, NoIMG is used. This runs on every paint of the open combobox.
     */
    private static Image getLoreImage() {
        // ImageIcon waits for the file to load, so the returned image is complete when drawn.
        File file = new File(BaseUtils.getAssetsDir() + "/cache/img/" + Settings.servers[Combobox.getHoverIndex()].split(", ")[4] + ".png");
        if (file.exists()) {
            return new ImageIcon(file.getAbsolutePath()).getImage();
        } else {
            return NoIMG;
        }
    }

}
