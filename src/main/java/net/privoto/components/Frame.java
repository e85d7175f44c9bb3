/*
 * Builds and runs the launcher's single window, keeping every widget in static fields so one
 * shared Panel can be rebuilt for each screen: main/auth, options, loading, update and auth
 * progress. Each screen switch removes all of the panel's children, re-adds the ones that screen
 * needs, and finishes with the window controls from addFrameComp. start() runs a periodic
 * background check, constructs the frame, loads saved settings into the option widgets and starts
 * a 750 ms animation timer. The constructor measures memory, wires listeners, takes a local port
 * as an instance lock, restores saved login state and starts news loading. actionPerformed
 * dispatches button events by source.
 */
package net.privoto.components;

import club.minnced.discord.rpc.DiscordRichPresence;

import com.sun.management.OperatingSystemMXBean;
import com.sun.management.UnixOperatingSystemMXBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.privoto.MusPlay;
import net.privoto.run.DsRPC;
import net.privoto.run.Mainclass;
import net.privoto.run.Settings;
import net.privoto.theme.Message;
import net.privoto.utils.BaseUtils;
import net.privoto.utils.FrameUtils;
import net.privoto.utils.GuardUtils;
import net.privoto.utils.ImageUtils;
import net.privoto.utils.ThemeUtils;
import net.privoto.utils.ThreadUtils;
import net.privoto.utils.Utils;
import net.privoto.utils.VKScribe;
import net.privoto.utils.VKfromHTML;

/**
 * The window is also the ActionListener for its own buttons and checkboxes. All widgets and state
 * are static, so Frame.main must be assigned before static helpers that repaint it, such as
 * setAuthComp, are called.
 */
public final class Frame extends JFrame
	implements ActionListener, FocusListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Passing a null parent makes JOptionPane centre the dialog on the screen rather than over the
	 * window.
	 */
	private static final Component dialogParent = null;
	public static final int BIT_DEPTH = Utils.getOSBitDepth();
    public static MusPlay MUSIC = new MusPlay();
	/**
	 * The string "null" marks a missing session. The constructor changes it when stored
	 * credentials show the user is authorized, and logout sets it back.
	 */
	public static String token = "null";
	public static boolean savetoken = false;
	/**
	 * Both memory values are in MiB. These defaults remain whenever the MXBean query fails,
	 * because the catch blocks keep the previous value.
	 */
	public static long TotalMemory = 4096;
	public static long FreeMemory = 3072;
	public static VKfromHTML VKHTML;
	public static VKScribe VK;
	public static Frame main;
	public static Panel panel = new Panel(Menu.MAIN);
	public static Button toGame = new Button(Message.Game);
	public static Button toAuth = new Button(Message.Auth);
	public static Button toLogout = new Button(Message.Logout);
	public static Textfield login = new Textfield();
	public static Passfield password = new Passfield();
	public static Textfield memory = new Textfield();
	public static JTextArea lore = new JTextArea("Описание сервера.", 4, 4);
	/**
	 * Filled in the constructor before the underlined fonts for JRegister and JForgotpass are
	 * derived from it, so that step must run first.
	 */
	public static Map<TextAttribute, Integer> UnderlineAttributes = new HashMap<>();
	public static Checkbox autojoin = new Checkbox(Message.autojoin);
	public static Checkbox fullscreen = new Checkbox(Message.fullscreen);
	public static Checkbox loadnews = new Checkbox(Message.loadnews);
	public static Checkbox cleanDir = new Checkbox(Message.cleanDir);
	public static Checkbox sounds = new Checkbox(Message.sounds);
	public static Map<Integer, String> servers_online = new HashMap<>();
	public static Map<Integer, String> servers_max_online = new HashMap<>();
	public static JLabel JForgotpass;
	public static JLabel JRegister;
	public static JLabel JSITE;
	public static JLabel JVK;
	public static JLabel JDS;
	public static JLabel JYT;
	public static JLabel JMCR;
	public static JLabel JMCT;
	public static JLabel JTC;
	public static JLabel folder;
	/**
	 * A second instance cannot bind this same fixed port, which is what the constructor's lock
	 * relies on.
	 */
	private static final int SOCKET_PORT = 46526;

	/**
	 * Runs on the caller's thread. The frame must be built before the settings below are loaded,
	 * because the constructor is what reads FreeMemory used for the default memory value.
	 */
	public static void start(boolean invisible)
	{
		// A non-daemon thread that calls GuardUtils.check every 8 seconds for the life of the
		// process. An interrupt is only printed and the loop carries on.
		new Thread(() ->
		{
			while (true)
			{
				GuardUtils.check();
				try {
					Thread.sleep(8000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}).start();

		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			main = new Frame(invisible);

			ThreadUtils.pollSelectedServer();

			// Each checkbox defaults to selected when the property has no stored value.
			autojoin.setSelected(BaseUtils.getPropertyBoolean("autojoin", true));
			fullscreen.setSelected(BaseUtils.getPropertyBoolean("fullscreen", true));
			loadnews.setSelected(BaseUtils.getPropertyBoolean("loadnews", true));
			sounds.setSelected(BaseUtils.getPropertyBoolean("sounds", true));
			memory.setText(String.valueOf(BaseUtils.getPropertyInt("memory")));
			// A stored 0 or empty text falls back to 65% of free memory. With the default 3072 MiB
			// free, floor(3072 * 0.65) = floor(1996.8) = 1996.
			if (memory.getText().equals("0") || memory.getText().isEmpty())
			{
				memory.setText(String.valueOf((int) Math.floor(FreeMemory * 0.65)));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs on the Swing event thread every 750 ms. Each animated message gains one dot per
		// tick and resets once it would reach four dots, so it cycles through 0, 1, 2 and 3 dots.
		// panel.tmpString is replaced only while it already shows that message. Each block
		// swallows its own exceptions so one failure does not stop the other animations or the
		// repaint.
		Timer timer = new Timer(750, e ->
		{
			if (Settings.NEWSISLOADINGNOW)
			{
				Message.NEWSLOADING = Message.NEWSLOADING + ".";
				if (Message.NEWSLOADING.equals("Новости загружаются....")) {
					Message.NEWSLOADING = "Новости загружаются";
				}
				panel.newsS.repaint();
			}
			try
			{
				Message.Authorisation = Message.Authorisation + ".";

				if (Message.Authorisation.equals("Авторизация....")) {
					Message.Authorisation = "Авторизация";
				}

				if (panel.tmpString.contains("Авторизация")) {
					panel.tmpString = Message.Authorisation;
				}

			}
			catch (Exception e1)
			{
			}
			try
			{
				Message.CheckingFiles = Message.CheckingFiles + ".";
				if (Message.CheckingFiles.equals("Проверка файлов....")) {
					Message.CheckingFiles = "Проверка файлов";
				}
				if (panel.tmpString.contains("Проверка файлов")) {
					panel.tmpString = Message.CheckingFiles;
				}
			} catch (Exception e1) {

			}
			panel.newsS.setViewportView(panel.newsP);
			panel.repaint();
		});
		timer.start();

		// Writes back the values just loaded, so the defaults become stored properties on the
		// first run.
		BaseUtils.setProperty("autojoin", autojoin.isSelected());
		BaseUtils.setProperty("fullscreen", fullscreen.isSelected());
		BaseUtils.setProperty("loadnews", loadnews.isSelected());
		BaseUtils.setProperty("sounds", sounds.isSelected());
	}

	/**
	 * The checks run in order and the first match wins. For example, "SunOS" lowercased matches
	 * "sunos" and never reaches the "unix" test. The result is compared as a string by the memory
	 * checks below.
	 */
	public static String getPlatform()
	{
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.contains("win")) {
			return "WIN";
		} else if (osName.contains("linux")) {
			return "LINUX";
		} else if (osName.contains("mac")) {
			return "MAC";
		} else if (osName.contains("solaris")) {
			return "SOLARIS";
		} else if (osName.contains("sunos")) {
			return "SUNOS";
		} else if (osName.contains("unix")) {
			return "UNIX";
		} else {
			return "OTHER";
		}
	}

	/**
	 * Divides bytes by 1048576 (1024 * 1024) to get MiB; for example, 8589934592 bytes gives 8192.
	 * Off Windows, the bean is cast to the Unix variant. If that cast or the query fails, the
	 * exception is printed and the previous TotalMemory is returned.
	 */
	public static long CheckTotalMemory()
	{
		try
		{
			if (getPlatform().equals("WIN"))
			{
				OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
				TotalMemory = operatingSystemMXBean.getTotalPhysicalMemorySize() / 1048576L;
			}
			else
			{
				UnixOperatingSystemMXBean mbean = (UnixOperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
				TotalMemory = mbean.getTotalPhysicalMemorySize() / 1048576L;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return TotalMemory;
	}

	/**
	 * Works the same way as CheckTotalMemory but for free physical memory. The result feeds the
	 * 65% default in start().
	 */
	public static long CheckFreeMemory()
	{
		try
		{
			if (getPlatform().equals("WIN"))
			{
				OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
				FreeMemory = operatingSystemMXBean.getFreePhysicalMemorySize() / 1048576L;
			}
			else
			{
				UnixOperatingSystemMXBean mbean = (UnixOperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
				FreeMemory = mbean.getFreePhysicalMemorySize() / 1048576L;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return FreeMemory;
	}
	/**
	 * Starts true and is cleared in the constructor when no password is stored. It decides which
	 * auth buttons are shown and whether the login fields can be edited.
	 */
	public static boolean isAuthorized = true;
	public static Dragger dragger = new Dragger();
	public static Button toOptions = new Button("");
	/**
	 * Built during class initialisation from the server list with index 0 selected. The
	 * constructor then restores the saved index.
	 */
	public static Combobox servers = new Combobox(BaseUtils.getServersList(), 0);
	public static Serverbar serverbar = new Serverbar();
	public static BufferedImage folderIMG = BaseUtils.getLocalImage("folder");
	public static Dragbutton hide = new Dragbutton();
	public static Dragbutton close = new Dragbutton();
	public static JLabel options_apply = new JLabel();

	/**
	 * The order here matters. Memory is measured first, the lock socket is taken before the window
	 * is shown, the components are added before pack() sizes the window, and focus is given to the
	 * panel before checkAuthFields puts the placeholders back.
	 */
	public Frame(boolean invisible)
	{
		CheckTotalMemory();
		CheckFreeMemory();
		UnderlineAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		// A null or empty stored password counts as logged out.
		if (BaseUtils.getPropertyString("password") == null || BaseUtils.getPropertyString("password").equals(""))
		{
			isAuthorized = false;
		}

		login.setHorizontalAlignment(SwingConstants.CENTER);
		password.setHorizontalAlignment(SwingConstants.CENTER);
		// These placeholder literals are compared again in the focus handlers, in checkAuthFields
		// and in the logout branch, so they must all stay identical.
		login.setText("Логин");
		password.setText("Пароль");

		VKHTML = new VKfromHTML();
		lore.setLineWrap(true);
		lore.setWrapStyleWord(true);
		lore.setBorder(new EmptyBorder(5, 5, 5, 5));
		lore.setBackground(Panel.Opaque);
		lore.setOpaque(false);
		lore.setEditable(false);
		lore.setFocusable(false);
		lore.setForeground(Color.WHITE);
		lore.setFont(FrameUtils.getFont(16.0F, FrameUtils.BOLD));
		lore.setBounds(375, 290, 505, 190);
		lore.setVisible(false);

		options_apply.setBounds(0, 0, 48, 30);
		options_apply.setOpaque(false);
		options_apply.setIcon(Files.leave);

		memory.setBorder(new EmptyBorder(5, 5, 5, 5));
		memory.setBackground(Panel.Opaque);
		memory.setCaretColor(Color.DARK_GRAY);
		memory.setOpaque(false);
		memory.setHorizontalAlignment(SwingConstants.CENTER);
		// Pressing Enter on an empty field gives "1024". Moving focus to the panel then triggers
		// focusLost, which applies the 256 floor and saves the value.
		memory.addActionListener(e ->
		{
			if (memory.getText().equals("")) {
				memory.setText("1024");
			}
			panel.grabFocus();
			panel.requestFocus();
		});
		// Enforces a minimum of 256. For example, "100" becomes "256" before it is stored as the
		// memory property.
		memory.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (memory.getText().equals("")) {
					memory.setText("256");
				}
				if (Integer.parseInt(memory.getText()) <= 255) {
					memory.setText("256");
				}
				BaseUtils.setProperty("memory", memory.getText());
			}
		});
		// keyTyped consumes non-digits so only digits reach the field. It sees the text before the
		// typed character is inserted, so keyReleased repeats the cap afterwards. Typing "0" after
		// "3268" gives "32680", which is at least 32679, so keyReleased sets it to "32678".
		memory.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
				char vChar = e.getKeyChar();
				if (!Character.isDigit(vChar)) {
					e.consume();
				}
				if ((Character.isDigit(vChar)) && (memory.getText().length() != 0))
				{
					if (Integer.parseInt(memory.getText()) >= 32679) {
						memory.setText("32678");
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
				char vChar = e.getKeyChar();
				if ((Character.isDigit(vChar)) && (memory.getText().length() != 0))
				{
					if (Integer.parseInt(memory.getText()) >= 32679) {
						memory.setText("32678");
					}
				}
			}
		});

		// The socket doubles as a single-instance lock
		try
		{
			// Binding throws an IOException when another process already holds the port. The bound
			// ServerSocket is then handed to this package's Socket class and started.
			new Socket(new ServerSocket(SOCKET_PORT)).start();
		}
		catch (IOException ioe)
		{
			// After the error dialog, the VM is stopped directly through Shutdown.halt0 with
			// status 1, which runs no shutdown hooks. If the reflective call fails,
			// System.exit(-1) is used instead.
			JOptionPane.showMessageDialog(dialogParent, "Запуск второй копии лаунчера невозможен!", "Лаунчер уже запущен", JOptionPane.ERROR_MESSAGE);
			try
			{
				Class<?> shutdown = Class.forName("java.lang.Shutdown");
				Method halt = shutdown.getDeclaredMethod("halt0", int.class);
				halt.setAccessible(true);
				halt.invoke(null, 1);
			}
			catch (Exception e)
			{
				System.exit(-1);
			}
		}
		setIconImage(BaseUtils.getLocalImage("favicon"));

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setBackground(Color.DARK_GRAY);
		setForeground(Color.DARK_GRAY);
		setLayout(new BorderLayout());
		// The native title bar is kept only when BaseUtils.getPlatform() returns 0. Otherwise the
		// hide, close and dragger components stand in for it.
		setUndecorated(BaseUtils.getPlatform() != 0);
		setResizable(false);

		JRegister = new JLabel();
		JRegister.setText("Регистрация");
		JRegister.setFont(new Font("Arial", Font.BOLD, 14).deriveFont(UnderlineAttributes));
		JRegister.setForeground(Color.WHITE);
		// Placed relative to the server combobox, 425 px below its top. JForgotpass sits 100 px to
		// the right on the same row.
		JRegister.setBounds(75, servers.getY() + 425, 90, 20);

		JForgotpass = new JLabel();
		JForgotpass.setText("Забыл пароль");
		JForgotpass.setFont(new Font("Arial", Font.BOLD, 14).deriveFont(UnderlineAttributes));
		JForgotpass.setForeground(Color.WHITE);
		JForgotpass.setBounds(JRegister.getX() + 100, JRegister.getY(), 105, 20);

		JSITE = new JLabel();
		JSITE.setIcon(new ImageIcon(BaseUtils.getLocalImage("WE/site")));

		JVK = new JLabel();
		JVK.setIcon(new ImageIcon(BaseUtils.getLocalImage("WE/VK")));

		JDS = new JLabel();
		JDS.setIcon(new ImageIcon(BaseUtils.getLocalImage("WE/DS")));

		JYT = new JLabel();
		JYT.setIcon(new ImageIcon(BaseUtils.getLocalImage("WE/YT")));

		JMCR = new JLabel();
		JMCR.setIcon(new ImageIcon(BaseUtils.getLocalImage("WE/MCRATE")));
		JMCR.setBounds(0, 0, 88, 31);

		JMCT = new JLabel();
		JMCT.setIcon(new ImageIcon(BaseUtils.getLocalImage("WE/MCTOP")));
		JMCT.setBounds(0, 0, 88, 31);

		JTC = new JLabel();
		JTC.setIcon(new ImageIcon(BaseUtils.getLocalImage("WE/TOPCRAFT")));
		JTC.setBounds(0, 0, 88, 31);

		// The four round icons form a row 8 px below the news pane, starting 5 px in and spaced 50
		// px apart.
		JSITE.setBounds(panel.newsS.getX() + 5 + 0, panel.newsS.getY() + panel.newsS.getHeight() + 8, 40, 40);
		JVK.setBounds(panel.newsS.getX() + 5 + 50, panel.newsS.getY() + panel.newsS.getHeight() + 8, 40, 40);
		JDS.setBounds(panel.newsS.getX() + 5 + 100, panel.newsS.getY() + panel.newsS.getHeight() + 8, 40, 40);
		JYT.setBounds(panel.newsS.getX() + 5 + 150, panel.newsS.getY() + panel.newsS.getHeight() + 8, 40, 40);
		// The rating badges are right-aligned under the news pane using JMCR's width of 88 as the
		// step. JMCR ends at the right edge, JTC is one step further left and JMCT two steps, so
		// their left edges are 88, 176 and 264 px from that edge.
		JMCR.setBounds(panel.newsS.getX() + panel.newsS.getWidth() - JMCR.getWidth() - JMCR.getWidth() * 0, panel.newsS.getY() + panel.newsS.getHeight() + 8, JMCR.getWidth(), JMCR.getHeight());
		JMCT.setBounds(panel.newsS.getX() + panel.newsS.getWidth() - JMCR.getWidth() - JMCR.getWidth() * 2, panel.newsS.getY() + panel.newsS.getHeight() + 8, JMCT.getWidth(), JMCT.getHeight());
		JTC.setBounds(panel.newsS.getX() + panel.newsS.getWidth() - JMCR.getWidth() - JMCR.getWidth() * 1, panel.newsS.getY() + panel.newsS.getHeight() + 8, JTC.getWidth(), JTC.getHeight());

		try
		{
			// A failure in listener setup or styling is printed, and construction continues with
			// the default look.
			checkboxes();
			ThemeUtils.updateStyle(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		toGame.addActionListener(this);
		toAuth.addActionListener(this);
		toLogout.addActionListener(this);
		toOptions.addActionListener(this);
		login.setVisible(true);
		toGame.setVisible(isAuthorized);
		toAuth.setVisible(!isAuthorized);
		toLogout.setVisible(isAuthorized);
		// Sets the session marker whenever stored credentials made the game button visible.
		if (toGame.isVisible()) {
			token = "token";
		}
		login.setDisabledTextColor(Color.WHITE);
		password.setDisabledTextColor(Color.WHITE);

		// The fields are locked while authorized. The white disabled text colour set just above
		// keeps the saved login readable.
		login.setEditable(!isAuthorized);
		login.setEnabled(!isAuthorized);
		password.setEditable(!isAuthorized);
		password.setEnabled(!isAuthorized);


		hide.addActionListener(this);
		close.addActionListener(this);
		// Only a left click on the closed combobox saves the selected index and polls that server
		// again.
		servers.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (!Combobox.isOpened())
					if (e.getButton() == MouseEvent.BUTTON1)
					{
						BaseUtils.setProperty("server", Combobox.getSelectedIndex());
						ThreadUtils.pollSelectedServer();
					}
			}
		});
		// Every toggle goes through actionPerformed, which saves all options at once.
		autojoin.addActionListener(this);
		fullscreen.addActionListener(this);
		loadnews.addActionListener(this);
		sounds.addActionListener(this);
		options_apply.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Applying options saves memory, rebuilds the main menu and then reloads or clears
				// the news. The label takes no focus, so an emptied field gets the lower bound
				// here as it does on focusLost.
				MUSIC.Click();
				if (memory.getText().equals("")) {
					memory.setText("256");
				}
				BaseUtils.setProperty("memory", Integer.parseInt(memory.getText()));
				setAuthComp();
				try
				{
					loadnews.setSelected(BaseUtils.getPropertyBoolean("loadnews", true));
					if (loadnews.isSelected())
					{
						Settings.NEWSISLOADINGNOW = true;
						new Thread(() ->
						{
							if (!Settings.VKCreated)
							{
								Settings.VKCreated = true;
								VK = new VKScribe();
								Settings.NEWSLOADED = true;
								Settings.NEWSISLOADINGNOW = false;
								panel.newsP.repaint();
								panel.newsS.refresh();
								panel.newsP.repaint();
							}
							else
							{
								Settings.NEWSLOADED = true;
								Settings.NEWSISLOADINGNOW = false;
								panel.newsP.repaint();
								panel.newsS.refresh();
								panel.newsP.repaint();
							}
							Thread.currentThread().interrupt();
						}).start();
					}
					else
					{
						Settings.NEWSISLOADINGNOW = false;
						Settings.NEWSLOADED = false;
						panel.newsP.setPreferredSize(new Dimension(510, 390));
						panel.newsP.repaint();
						panel.newsS.refresh();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					Settings.NEWSLOADEDWITHOUTERR = false;
				}
				panel.newsP.repaint();
				panel.newsS.refresh();
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				options_apply.setIcon(Files.leave);
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				MUSIC.buttonMouseOver();
				options_apply.setIcon(Files.leave1);
			}
		});
		login.setText(BaseUtils.getPropertyString("login"));
		try
		{
			// The property "n" holds the password length times -3, written on auth in
			// actionPerformed. Dividing by -3 gives back the length, and that many asterisks are
			// shown as a mask: 8 characters are stored as -24, and -24 / -3 = 8. If "n" is empty
			// or unreadable, the exception is swallowed and the emptied field gets its placeholder
			// back in checkAuthFields.
			password.setText("");
			for (int i = 0; i < BaseUtils.getPropertyInt("n") / -3; i++) {
				password.setText(password.getText() + "*");
			}
		}
		catch (Exception e) {}
		// Restores the saved server index, overriding the 0 chosen at class load.
		servers.setSelectedIndex(BaseUtils.getPropertyInt("server"));

		// The content is added before pack() so the window takes the panel's preferred size.
		// setLocationRelativeTo(null) runs after pack so the window is centred at its final size.
		addAuthComp();
		addFrameComp();
		add(panel, "Center");
		pack();
		validate();
		repaint();
		setVisible(!invisible);
		setLocationRelativeTo(null);
		login.setFont(FrameUtils.getFont(20.0F, FrameUtils.BOLD));
		password.setFont(FrameUtils.getFont(20.0F, FrameUtils.BOLD));
		// Focusing the panel keeps the login field from taking focus and clearing its placeholder
		// straight away.
		panel.grabFocus();
		panel.requestFocus();
		checkAuthFields();
		// Created here but added to the panel only by setOptions.
		folder = new JLabel(new ImageIcon(folderIMG));
		folder.setBounds(35, 260, 170, 30);
		folder.setText("Открыть папку с игрой");
		folder.setFont(FrameUtils.getFont(12.0F, FrameUtils.BLACK));
		folder.setForeground(Color.WHITE);
		folder.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				try
				{
					// The folder's file URI, with spaces and drive letters encoded. Failures are
					// ignored.
					Desktop.getDesktop().browse(BaseUtils.getAssetsDir().toURI());
				}
				catch (IOException e1) {}
			}
		});
		// Enter in the login field moves to the password field while it is empty or still shows
		// its placeholder. Otherwise it starts authorisation.
		login.addActionListener(e ->
		{
			if ((password.getText().equals("Пароль")) || (password.getText().length() == 0))
			{
				password.grabFocus();
				password.requestFocus();
			}
			else
			{
				Authorise(false);
				panel.requestFocus();
				panel.grabFocus();
			}
		});
		// Implements the placeholder: it is cleared on focus and restored in grey when the field
		// is left empty.
		login.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				login.setForeground(Color.WHITE);
				if (login.getText().equals("Логин")) {
					login.setText("");
				}
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				if (login.getText().equals(""))
				{
					login.setForeground(Color.GRAY);
					login.setText("Логин");
				}
			}
		});
		// Mirrors the login handler. Enter moves to the login field until it holds real text.
		password.addActionListener(e ->
		{
			if ((login.getText().equals("Логин")) || (login.getText().length() == 0))
			{
				login.grabFocus();
				login.requestFocus();
			}
			else
			{
				Authorise(false);
				panel.requestFocus();
				panel.grabFocus();
			}
		});
		// The bullet echo is turned on only when the placeholder is removed. An echo character of
		// '\0' shows the placeholder as plain text again.
		password.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				password.setForeground(Color.WHITE);
				if (password.getText().equals("Пароль"))
				{
					password.setEchoChar('•');
					password.setText("");
				}
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				if (password.getText().isEmpty())
				{
					password.setForeground(Color.GRAY);
					password.setEchoChar('\0');
					password.setText("Пароль");
				}
			}
		});
		// The registration, password-reset, site and social labels each open their page through
		// BaseUtils.openURL when the mouse is released.
		JRegister.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				BaseUtils.openURL("https://launcher-site.example/index.php?do=register");
			}
		});
		JForgotpass.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				BaseUtils.openURL("https://launcher-site.example/index.php?do=lostpassword");
			}
		});
		JSITE.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				BaseUtils.openURL("https://launcher-site.example/");
			}
		});
		JVK.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				BaseUtils.openURL("https://vk.com/" + "examplegroup");
			}
		});
		JDS.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				BaseUtils.openURL("https://discordapp.com/invite/EXAMPLE");
			}
		});
		JYT.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				BaseUtils.openURL("");
			}
		});
		JMCR.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				setAlwaysOnTop(true);
				BaseUtils.openURL("https://launcher-site.example");
			}
		});
		JMCT.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				setAlwaysOnTop(true);
				BaseUtils.openURL("https://launcher-site.example");
			}
		});
		JTC.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				setAlwaysOnTop(true);
				BaseUtils.openURL("https://launcher-site.example");
			}
		});
		// Startup news loading. VKCreated is set before the worker starts, so a later apply from
		// the options screen reuses the feed instead of constructing another VKScribe. The
		// VKScribe is constructed off the event thread, and NEWSISLOADINGNOW keeps the timer's
		// loading animation running meanwhile.
		try
		{
			loadnews.setSelected(BaseUtils.getPropertyBoolean("loadnews", true));
			if (loadnews.isSelected())
			{
				Settings.NEWSISLOADINGNOW = true;
				Settings.VKCreated = true;
				new Thread(() ->
				{
					VK = new VKScribe();
					panel.newsP.repaint();
					panel.newsS.refresh();
					Thread.currentThread().interrupt();
				}).start();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Settings.NEWSLOADEDWITHOUTERR = false;
		}
	}

	/**
	 * Every screen rebuild ends with this call so the window can still be hidden, closed and
	 * dragged.
	 */
	public static void addFrameComp()
	{
		panel.add(hide);
		panel.add(close);
		panel.add(dragger);
	}

	/**
	 * Returns to the main screen. It stops the panel's own timer and rebuilds the contents, and it
	 * needs main to be set because it repaints it.
	 */
	public static void setAuthComp()
	{
		panel.type = Menu.MAIN;
		panel.timer.stop();
		panel.removeAll();
		addAuthComp();
		addFrameComp();
		main.repaint();
	}

	/**
	 * The register and forgot-password links are added only while the auth button is visible, that
	 * is, while logged out.
	 */
	public static void addAuthComp()
	{
		panel.add(servers);
		panel.add(serverbar);
		panel.add(toGame);
		panel.add(toAuth);
		panel.add(toLogout);
		panel.add(toOptions);
		panel.add(login);
		panel.add(password);
		panel.add(panel.newsS);
		panel.add(lore);
		if (toAuth.isVisible())
		{
			panel.add(JRegister);
			panel.add(JForgotpass);
		}
		addRefs();
	}

	public static void addRefs()
	{
		panel.add(JSITE);
		panel.add(JVK);
		panel.add(JDS);
		panel.add(JYT);
		panel.add(JMCR);
		panel.add(JMCT);
		panel.add(JTC);
	}

	/**
	 * Removes the same seven labels that addRefs adds.
	 */
	public static void removeRefs()
	{
		panel.remove(JSITE);
		panel.remove(JVK);
		panel.remove(JDS);
		panel.remove(JYT);
		panel.remove(JMCR);
		panel.remove(JMCT);
		panel.remove(JTC);
	}

	/**
	 * The checks are independent ifs rather than an else-if chain, so each source is tested in
	 * turn. The close branch exits the process immediately.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == hide) {
			setExtendedState(ICONIFIED);
		}
		if (e.getSource() == close) {
			System.exit(0);
		}
		// Logout clears the stored password, login and length marker, restores both placeholders
		// with echo off, and resets the Discord presence to the launcher state. A presence failure
		// is only printed.
		if (e.getSource() == toLogout)
		{
			BaseUtils.setProperty("password", "");
			BaseUtils.setProperty("login", "");
			BaseUtils.setProperty("n", "");
			token = "null";
			toGame.setVisible(false);
			toLogout.setVisible(false);
			toAuth.setVisible(true);
			login.setForeground(Color.GRAY);
			login.setText("Логин");
			login.setEditable(true);
			login.setEnabled(true);
			password.setForeground(Color.GRAY);
			password.setText("Пароль");
			password.setEditable(true);
			password.setEnabled(true);
			password.setEchoChar('\0');
			repaint();
			try
			{
				DiscordRichPresence presence = new DiscordRichPresence();
				presence.details = "";
				presence.startTimestamp = Mainclass.StartTimestamp;
				presence.state = "В лаунчере.";
				presence.largeImageKey = "launcher_icon";
				presence.largeImageText = "launcher-site.example - сервера майнкрафт с модами. Присоединяйся к нам!";
				DsRPC.lib.Discord_UpdatePresence(presence);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Stores the typed length times -3 for the constructor to rebuild the mask; 8 characters
		// are stored as -24.
		if ((e.getSource() == login) || (e.getSource() == password) || (e.getSource() == toAuth))
		{
			BaseUtils.setProperty("n", password.getText().length() * -3);
			Authorise(false);
		}
		// Authorise(true) asks the auth state to continue into the game after logging in.
		if (e.getSource() == toGame) {
			Authorise(true);
		}
		if (e.getSource() == toOptions) {
			setOptions();
		}
		// Any option event saves every option together, not just the one that changed.
		if ((e.getSource() == autojoin) || (e.getSource() == fullscreen) || (e.getSource() == loadnews) || (e.getSource() == sounds) || (e.getSource() == memory))
		{
			BaseUtils.setProperty("autojoin", autojoin.isSelected());
			BaseUtils.setProperty("fullscreen", fullscreen.isSelected());
			BaseUtils.setProperty("loadnews", loadnews.isSelected());
			BaseUtils.setProperty("sounds", sounds.isSelected());
			BaseUtils.setProperty("memory", Integer.parseInt(memory.getText()));
		}
	}

	/**
	 * Clears the login placeholder on focus. Events from other sources are ignored.
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
		if ((e.getSource() == login) && (login.getText().equals("Логин"))) {
			login.setText("");
		}
	}

	/**
	 * Restores the login placeholder if the field is left empty.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		if ((e.getSource() == login) && (login.getText().equals(""))) {
			login.setText("Логин");
		}
	}

	/**
	 * Replaces the content with the panel's update screen and keeps the window controls.
	 */
	public void setUpdateState()
	{
		panel.removeAll();
		panel.setUpdateStateMC();
		addFrameComp();
		repaint();
	}

	/**
	 * hide and close are removed before the screenshot so the captured background for the options
	 * screen does not include them. They come back through addFrameComp at the end.
	 */
	public void setOptions()
	{
		panel.remove(hide);
		panel.remove(close);
		BufferedImage screen = ImageUtils.screenComponent(panel);
		panel.removeAll();
		panel.setOptions(screen);
		panel.add(autojoin);
		panel.add(fullscreen);
		panel.add(loadnews);
		panel.add(cleanDir);
		panel.add(sounds);
		panel.add(memory);
		panel.add(folder);
		panel.add(options_apply);
		options_apply.setIcon(Files.leave);
		addFrameComp();
		repaint();
	}

	/**
	 * Works like setOptions but shows the loading state over a screenshot of the current panel.
	 * Unlike the other switches, it does not call repaint itself.
	 */
	public void setLoading()
	{
		BufferedImage screen = ImageUtils.screenComponent(panel);
		panel.removeAll();
		panel.setLoadingState(screen, Message.Loading);
		addFrameComp();
	}

	/**
	 * mousePressed fires before the checkbox toggles on release, so each sound receives the state
	 * as it was before the click.
	 */
	public void checkboxes()
	{
		autojoin.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				MUSIC.checkbox_sound(autojoin.isSelected());
			}
		});
		fullscreen.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				MUSIC.checkbox_sound(fullscreen.isSelected());
			}
		});
		loadnews.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				MUSIC.checkbox_sound(loadnews.isSelected());
			}
		});
		cleanDir.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				MUSIC.checkbox_sound(cleanDir.isSelected());
			}
		});
		sounds.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				MUSIC.checkbox_sound(sounds.isSelected());
			}
		});
	}

	/**
	 * Puts the placeholders back in empty fields and greys them, turning off the password echo so
	 * its placeholder is readable. A mask rebuilt from "n" is not empty, so it stays masked.
	 */
	private void checkAuthFields()
	{
		if (login.getText().equals("")) {
			login.setText("Логин");
		}
		if (password.getText().equals("")) {
			password.setText("Пароль");
		}
		if (login.getText().equals("Логин")) {
			login.setForeground(Color.GRAY);
		}
		if (password.getText().equals("Пароль"))
		{
			password.setForeground(Color.GRAY);
			password.setEchoChar('\0');
		}
	}

	/**
	 * Takes focus off the fields and captures the current panel as the background for the auth
	 * state. It then starts ThreadUtils.auth with the login text and re-adds the window controls.
	 * The flag tells the auth state whether to go on into the game.
	 */
	private void Authorise(boolean toGame)
	{
		panel.grabFocus();
		panel.requestFocus();
		BufferedImage screen = ImageUtils.screenComponent(panel);
		panel.removeAll();
		panel.setAuthState(screen, toGame);
		ThreadUtils.auth(login.getText());
		addFrameComp();
	}

}
