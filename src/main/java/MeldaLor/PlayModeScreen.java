package MeldaLor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.FileLogger;

/**
 * Full-screen menu for choosing how the selected file or folder is played; the chosen row index
 * goes to FileBrowser as the mode.
 */
public final  class PlayModeScreen  extends Canvas{


	/* Playback mode for simple files */
	public static  int MODE_SINGLE ;

	/* Playback modes for folders (directories) */
	public static  int MODE_ONE_BY_ONE ;
	public static  int MODE_FOLDER_ONE_BY_ONE ;
	public static  int MODE_FOLDER_RANDOM;

	/*Texts that are displayed to the user for each playback mode */
	private static final String[] fileModeLabels = { "single",
			"and folder one-by-one", "and folder random" };
	private static final String[] folderModeLabels = { "one-by-one", "random",
			"recursive (no work)" };

	private final FileBrowser browser;
	private final String path;
	private final boolean isFolder;
	private final String[] modeLabels;
	private final String itemKind;

	/* The user's current selection */
	private int selected;

	private Font font;
	private int margin;
	private int ellipsisWidth;

	
	private Image background ;


	
	private int canvasWidth;
	private int canvasHeight;
	
	

	
	private FileLogger log = new FileLogger();

	/**
	 * 
	 * 
	 * @param browser
	 *            The file browser that created this screen
	 * @param path
	 *            Full path to the selected file/folder
	 * @param isFolder
	 *            True if a folder was selected, false for a file
	 */
	public PlayModeScreen(FileBrowser browser, String path, boolean isFolder) {
		try {
			
			// A failed load leaves background null and only prints the error.
			background = Image.createImage("/DataImage/bg.png");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
			
	
		
		selected = 0;
		this.path = path;
		this.isFolder = isFolder;
		this.modeLabels = isFolder ? folderModeLabels : fileModeLabels;
		this.itemKind = isFolder ? "folder" : "file";
		this.browser = browser;

		setFullScreenMode(true);
	}

	protected final void keyPressed(int key) {
	
		
		/* Up */
		if (key == -1) {
			if (selected > 0)
				selected--;
			if (selected == -1)
				selected = modeLabels.length - 1;
		}
		
		/* Down */
		if (key == -2) {
			if (selected < modeLabels.length - 1)
				selected++;

			else {
				// Reached only on the last row; 2 is the last index because both label arrays hold
				// three entries, so Down stops there.
				selected = 2;
			}
		}

		/* Right soft key or back key */
		if (key == -7 || key == -11) {
			/* Cancel playing the file/folder */
		
			browser.returnToMenu();
		}

		/* Left soft key or fire key */
		if (key == -6 || key == -5) {
			
			log.writeString("\nPlaying File(s)...");
			// The row index 0 to 2 is passed as the mode; the MODE_ constants are row indexes.
			if (isFolder)
				browser.playFolder(path, selected);
			else
				browser.playFileInFolder(path, selected);
		}
		


		repaint();
		
	}

	protected final void paint(Graphics g) {
		// Cancels any translation so the coordinates below are absolute.
		g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());

		// For a 240-pixel-wide canvas the margin is 12.
		margin = getWidth() / 20;
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(font);
		ellipsisWidth = font.stringWidth("...");
		int width = getWidth();
		int height = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, width, height);

		g.drawImage(background, 0, 0, 0);

		int y, boxWidth;

		g.setColor(255, 255, 255);
		g.drawString("Selected " + " " + itemKind + ":", margin + 3,
				margin + 3, Graphics.TOP | Graphics.LEFT);

		y = margin + 5 + font.getHeight();
		// Text box width is the canvas minus both margins and 6 pixels of padding; 240 wide gives
		// 210.
		boxWidth = width - (margin << 1) - 6;

	
		g.setColor(255, 255, 255);

		g.setColor(0);

		g.drawString("Play", 1, height - 17,
				Graphics.TOP | Graphics.LEFT);
		g.drawString("Back", width - font.stringWidth("Back") - 2, height
				- 17, Graphics.TOP | Graphics.LEFT);

		// Folder paths end in '/', which is dropped for display.
		String shownPath = isFolder ? path.substring(0, path.length() - 1)
				: path;

		if (font.stringWidth(shownPath) <= boxWidth) {
			g.drawString(shownPath, margin + 3, y, Graphics.TOP
					| Graphics.LEFT);
		} else {

			// A path wider than boxWidth is drawn in full, with "..." drawn right-aligned at the
			// box's right edge over it.
			int x = margin + 3;

			g.drawString(shownPath, x, y, Graphics.TOP | Graphics.LEFT);
			g.drawString("...", x + boxWidth, y, Graphics.TOP
					| Graphics.RIGHT);
		}

		drawModeMenu(g);

	}

	/**
	 * Draw the menu of playback modes.
	 * 
	 * @param g
	 *            The graphics object to draw to
	 */
	private void drawModeMenu(Graphics g) {

		
		canvasWidth = getWidth();
		canvasHeight = getHeight();

		// One translucent black pixel (alpha 48) per canvas pixel, rebuilt on every paint; a
		// 240x320 canvas needs 76800 ints.
		int[] rgbData = new int[canvasWidth * canvasHeight];
		for (int i = 0; i < rgbData.length; i++) {
			rgbData[i] = 48 << 24 | 0 & 0xff;
		}

		int i, x, y, height, width;

		height = font.getHeight() + 4;
		x = margin << 1;
		width = getWidth() - (x << 1);

		// Example with font height 12, margin 12 and a 240x320 canvas: height 16, y = (320 - 32 -
		// 24 - 64) / 2 + 44 = 144.
		y = (getHeight() - (height << 1) - (margin << 1) - (height * (modeLabels.length + 1))) / 2
				+ ((height << 1) + margin);

		g.setColor(255, 255, 255);
		g.drawString("Playing mode " + itemKind + "...", x, y + 2,
				Graphics.TOP | Graphics.LEFT);

		for (i = 0; i < modeLabels.length; i++) {

			boolean active = (i == selected);

			// Rows are placed from canvasHeight / 2, independent of y above; the highlight strip
			// is one row tall at x = 20.
			int rowY = i * height;

			String label = modeLabels[i];

			if (active) {
				g.drawRGB(rgbData, 0, canvasWidth, 20, canvasHeight / 2
						+ rowY, width, height, true);

			}

			if (active) {

				g.setColor(0, 0, 0);
				g.drawString("...", 20, canvasHeight / 2 + rowY + 2,
						Graphics.LEFT | Graphics.TOP);

			} else

				g.setColor(255, 255, 255);

			// Labels always start after the width of "...", so they line up whether or not the
			// marker is drawn.
			g.drawString(label, 20 + ellipsisWidth, canvasHeight / 2
					+ rowY + 2, Graphics.LEFT | Graphics.TOP);

		}
	}

	static {
		// Rows of the file menu (single, one-by-one) and of the folder menu (one-by-one, random)
		MODE_SINGLE = 0;
		MODE_ONE_BY_ONE = 1;
		MODE_FOLDER_ONE_BY_ONE = 0;
		MODE_FOLDER_RANDOM = 1;
	}
}
