package MeldaLor;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.FileLogger;

/**
 * Single MIDlet instance; the constructor stores it in the static main field, which
 * mediaPlayerCompleted reads.
 */
public class Main extends MIDlet implements PlaybackListener {

	private int state;
	public PlayerCanvas browserCanvas;
	public PlayerCanvas2 audio;
	public TagEditor tag;
	public FileBrowser fs;
	public FileListView list;
	public Display display;
	public static  Main main;
	public Form form;
	public Displayable da;
	
		public FileLogger log = new FileLogger();

	

	public Main() {
		main=this;
		display = Display.getDisplay(this);

	}

	/**
	 * The first start shows the splash, which builds the screens; a resume goes through start(),
	 * or, while the splash is still up, leaves it to build them.
	 */
	public void startApp() {
		if (browserCanvas == null) {
			if (display.getCurrent() == null)
				display.setCurrent(new SplashScreen(this));
		} else
			start();
	}

	/**
	 * Runs on the splash thread. browserCanvas must exist before list, which takes its height and
	 * width, and list must exist before fs.
	 */
	public synchronized void initialize() {
		state = 0;
		browserCanvas = new PlayerCanvas(display, this);
		audio = new PlayerCanvas2(display, this);
		list = new FileListView(browserCanvas.height,
				browserCanvas.width, this);
		fs = new FileBrowser(list, this);
		start();

	}

	/**
	 * State 0 shows the browser canvas; state 1 resumes playback.
	 */
	public void start() {
		if (state == 0) {
			display.setCurrent(browserCanvas);
		}
		if (state == 1) {
			audio.resume();}
		}
	



	public void pauseApp() {
		// During the splash there is no player yet
		if (audio != null)
			audio.pause();
	}

	public void destroyApp(boolean cond) {
		audio.closeMedia();
		System.gc();

	}

	public void exit() {
		this.destroyApp(false);
		this.notifyDestroyed();
	}

	public void mini() {
		Display.getDisplay(this).setCurrent(null);
	}

	public void playTracks(Vector tracks, int index_of_selected_track) {
		Display.getDisplay(this).setCurrent(this.audio);
		audio.setPlaylist(tracks, index_of_selected_track);
		state = 1;
	}

	public void mediaPlayerCompleted() {
		state = 0;
		try {
			display.setCurrent(main.browserCanvas);
		} catch (Throwable e) {
		}
	}
}
