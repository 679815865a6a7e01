/*
 * Full-screen file browser: each repaint draws the background image, the current path and the
 * FileListView list, with an optional dark menu overlay on top. Key presses move the list
 * selection or the menu highlight, and fire opens a PlayModeScreen, applies a menu row, or starts
 * the worker thread. The worker's run calls fileBrowser.enterSelected, fits the new current path
 * to the screen width and repaints. The static thread field keeps at most one worker alive.
 */
package MeldaLor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.FileLogger;

public final class PlayerCanvas extends GameCanvas implements Runnable, CommandListener {

	private final Command backCommand;

	private Image background;
	private Image logo;

	public int width;
	public int height;

	private Graphics graphics;
	private Display display;
	/**
	 * Static, so the one-worker check in startThread spans every PlayerCanvas instance.
	 */
	private static Thread thread;
	/**
	 * Empty until the first run finishes; repaintScreen draws it after a leading slash.
	 */
	private String displayPath = "";
	private FileListView listView;
	private FileBrowser fileBrowser;
	private String[] menuItems = new String[]{"Playing Mode   ", "TagEditor   ", "About   ", "Minimize   ", "Exit   "};
	/**
	 * The left soft key toggles this and clears optionsVisible; the right soft key does the
	 * reverse.
	 */
	private boolean menuVisible;
	private Font menuFont;
	private Font pathFont;
	private Font titleFont;
	private int menuHeight;
	private int menuWidth;
	private int selectedIndex;
	private boolean optionsVisible;
	/**
	 * Set only by drawMenu, so menu wrapping works once the menu has been drawn.
	 */
	private int menuCount;
	private Main midlet;

	public PlayerCanvas(Display d, Main mid) {
		super(false);
		this.backCommand = new Command("Back", Command.BACK, 1);

		new FileLogger();

		try {
			this.background = Image.createImage("/DataImage/bg.png");
			this.logo = Image.createImage("/DataImage/logo.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.midlet = mid;
		this.display = d;
		// Full-screen mode is set before reading width and height so the cached size covers the
		// whole display.
		this.setFullScreenMode(true);
		this.graphics = this.getGraphics();
		this.width = this.getWidth();
		this.height = this.getHeight();
		this.pathFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.listView = new FileListView(this.height, this.width,mid);
		this.fileBrowser = new FileBrowser(this.listView,mid);
		// The first worker run calls enterSelected and paints the first frame.
		this.startThread();
	}

	// Key codes: -5 fire, -6 left soft key, -7 right soft key, -1 up, -2 down
	protected final void keyPressed(int keyCode) {
		if (keyCode == -5) {
			if (!this.menuVisible) {
				String name = (String) this.listView.names.elementAt(this.listView.selectedIndex);
				// Folders ending in '/', '..' and files that are not playable all go to the
				// worker, whose run calls enterSelected.
				if (!name.endsWith("/") && !name.equals("..")) {
					if (TrackUtils.isPlayableFile(name)) {
						this.display.setCurrent(new PlayModeScreen(this.fileBrowser, name, false));
					} else {
						this.startThread();
					}
				} else {
					this.startThread();
				}
			} else {
				// With the menu showing, fire applies the highlighted menu row to the highlighted list
				// entry.
				String selected = (String) this.listView.names.elementAt(this.listView.selectedIndex);
				// Cases follow the order of menuItems: 0 Playing Mode, 1 TagEditor, 2 About, 3
				// Minimize, 4 Exit.
				switch (this.selectedIndex) {
					case 0:
						// A folder opens PlayModeScreen with true, a playable file with false;
						// anything else leaves the display unchanged.
						if (selected.endsWith("/")) {
							this.display.setCurrent(new PlayModeScreen(this.fileBrowser, selected, true));
						}

						if (TrackUtils.isPlayableFile(selected)) {
							this.display.setCurrent(new PlayModeScreen(this.fileBrowser, selected, false));
						}
						break;
					case 1:
						// The check is case-sensitive, so only names ending exactly in lowercase
						// mp3 reach the editor; errors are only printed.
						if (selected.endsWith("mp3")) {
							try {
								TagEditor editor = new TagEditor(this.fileBrowser,this.midlet, selected);
								this.midlet.form=editor.form;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case 2:
						Form aboutForm = new Form("MeldaLor");
						aboutForm.setTicker(new Ticker("Please visit our site www.player-site.example"));
						aboutForm.append(this.logo);
						aboutForm.append(new StringItem("Free musical player on mobile phones", ""));
						aboutForm.append(new StringItem("Author:", "PlayerDev"));
						aboutForm.append(new StringItem("Version:", "2.0.0"));
						aboutForm.append(new StringItem("Thanks:", "Contributor,Studio"));
						aboutForm.addCommand(this.backCommand);
						aboutForm.setCommandListener(this);
						this.display.setCurrent(aboutForm);
						break;
					case 3:
						this.midlet.mini();
						break;
					case 4:
						this.midlet.exit();
						break;
				}

				this.repaintScreen();
				this.flushGraphics();
			}
		}

		if (keyCode == -6) {
			if (this.menuVisible) {
				this.menuVisible = false;
				this.repaintScreen();
				this.flushGraphics();
				return;
			}

			if (!this.menuVisible) {
				this.menuVisible = true;
				this.optionsVisible = false;
				this.repaintScreen();
				this.flushGraphics();
				return;
			}
		}

		if (keyCode == -7) {
			if (this.optionsVisible) {
				this.optionsVisible = false;
				this.repaintScreen();
				this.flushGraphics();
				return;
			}

			if (!this.optionsVisible) {
				this.optionsVisible = true;
				this.menuVisible = false;
				this.repaintScreen();
				this.flushGraphics();
				return;
			}
		}

		// Up moves the list when the menu is hidden, otherwise wraps the menu row: with five rows,
		// 0 goes to -1 and then to 4.
		if (keyCode == -1) {
			if (!this.menuVisible) {
				this.listView.moveUp();
				this.repaintScreen();
				this.flushGraphics();
				return;
			}

			if (this.menuVisible) {
				--this.selectedIndex;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.menuCount - 1;
				}

				this.repaintScreen();
				this.flushGraphics();
				return;
			}
		}

		if (keyCode == -2) {
			if (!this.menuVisible) {
				this.listView.moveDown();
				this.repaintScreen();
				this.flushGraphics();
				return;
			}

			// Wraps forward: 4 becomes 5, which exceeds menuCount - 1, so it resets to 0.
			if (!this.optionsVisible && this.menuVisible) {
				++this.selectedIndex;
				if (this.selectedIndex > this.menuCount - 1) {
					this.selectedIndex = 0;
				}

				this.repaintScreen();
				this.flushGraphics();
				return;
			}
		}

	}

	protected final void keyRepeated(int keyCode) {
		this.keyPressed(keyCode);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.backCommand) {
			this.fileBrowser.returnToMenu();
		}

	}

	/**
	 * Starts a new thread unless the last one is still entering a folder, so that only one runs.
	 */
	private void startThread() {
		// A press arriving while the worker is still alive is dropped, not queued.
		if (thread != null && thread.isAlive())
			return;
		thread = new Thread(this);
		thread.start();
	}

	private void drawMenu(String[] items, int screenWidth, int screenHeight) {
		this.menuCount = items.length;
		this.menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		// The box allows 18 pixels per row while rows are drawn 17 apart; five items give 90
		// pixels.
		this.menuHeight = items.length * 18;
		// semi-transparent dark overlay pixels
		int[] overlay = new int[screenWidth * screenHeight];

		for (int i = 0; i < overlay.length; ++i) {
			overlay[i] = 0x8D000000;
		}

		for (int i = 0; i < items.length; ++i) {
			// menuWidth only grows and persists between calls: a widest item of 90 pixels makes it
			// 94.
			if (this.menuWidth < this.menuFont.stringWidth(items[i])) {
				this.menuWidth = this.menuFont.stringWidth(items[i]) + 4;
			}
		}

		Graphics g = this.getGraphics();
		// The box sits 70 left of and 50 above the centre; on a 240 by 320 screen its corner is at
		// 50, 110.
		g.drawRGB(overlay, 0, screenWidth, screenWidth / 2 - 70, screenHeight / 2 - 50, this.menuWidth, this.menuHeight, true);

		for (int i = 0; i < items.length; ++i) {
			if (i == this.selectedIndex) {
				g.drawRGB(overlay, 0, screenWidth, screenWidth / 2 - 70, screenHeight / 2 - 50 + i * 17, this.menuWidth, 17, true);
			}

			g.setColor(255, 255, 255);
			g.drawString(items[i], screenWidth / 2 - 70 + 2, screenHeight / 2 - 50 + i * 17, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Paint order matters: clear to black, background, path, list, then the menu so it lies on
	 * top; it flushes itself.
	 */
	private void repaintScreen() {
		this.graphics.setColor(0, 0, 0);
		this.graphics.fillRect(0, 0, this.width, this.height);
		this.graphics.drawImage(this.background, 0, 0, 0);
		this.graphics.setColor(0);
		this.graphics.setFont(this.pathFont);
		this.graphics.drawString("/" + this.displayPath, 3, 1, 0);
		this.listView.draw(this.graphics);
		if (this.menuVisible) {
			this.drawMenu(this.menuItems, this.width, this.height);
		}

		this.flushGraphics();
	}


	public final void run() {
		this.fileBrowser.enterSelected();
		int maxWidth = this.width - 4;
		String shownPath;
		// Width is measured with titleFont though the path is drawn with pathFont.
		if (maxWidth > this.titleFont.stringWidth(this.fileBrowser.currentPath)) {
			shownPath = this.fileBrowser.currentPath;
		} else {
			// shorten long paths to "/first/.../last/"
			int firstSlash = this.fileBrowser.currentPath.indexOf('/', 1);
			int lastSlash = this.fileBrowser.currentPath.lastIndexOf('/', this.fileBrowser.currentPath.length() - 2);
			shownPath = this.fileBrowser.currentPath.substring(0, firstSlash + 1) + "..." + this.fileBrowser.currentPath.substring(lastSlash);
		}

		this.displayPath = shownPath;
		this.repaintScreen();
		this.flushGraphics();
	}

}
