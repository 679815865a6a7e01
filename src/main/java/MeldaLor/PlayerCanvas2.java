/*
 * Full-screen MIDP canvas that plays a Vector of file paths through an MMAPI Player and draws the
 * player's state. setPlaylist stores the list and start index, and playTrack wraps the index and
 * starts a thread whose run passes the chosen path to playFile. playFile closes the previous
 * media, tries up to four ways to create a player, then realizes, prefetches, applies the loop
 * mode and starts it. playerUpdate reacts to player events: it starts or cancels the periodic task
 * and moves to the next track at end of media. Key presses drive pause, resume, track changes,
 * volume, seeking and loop mode, and every message goes through showStatus.
 */
package MeldaLor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

import unnamed.ExceptionFormatter;

public final class PlayerCanvas2 extends Canvas implements Runnable, PlayerListener
{
	/**
	 * Loaded once in the constructor in this order; if one load throws, it and every image after
	 * it stay null.
	 */
	private Image backgroundImage, artImage, pauseIcon, playIcon, stereoOnIcon, stereoOffIcon, navigationImage;
	/**
	 * Current player, or null when nothing is open; closeMedia always sets it back to null.
	 */
	private Player player = null;
	/**
	 * Set by playFile when the realized player offers a VolumeControl; paint reads it to choose
	 * the stereo icon.
	 */
	private VolumeControl volumeControl;
	/**
	 * This field and fileStream are set only by tries 3 and 4 of playFile, which feed the player a
	 * stream; closeMedia closes and clears both.
	 */
	private FileConnection fileConnection;
	private InputStream fileStream;
	private Vector playlist;
	private final Display display;
	private final PlaybackListener listener;
	/**
	 * One Timer serves every track; each STARTED event schedules a new task on it.
	 */
	private final Timer timer = new Timer();
	private Alert overflowAlert;
	private String currentName;
	/**
	 * Index into playlist of the track being played; playTrack resets it to 0 once it passes the
	 * end.
	 */
	private int currentIndex;
	/**
	 * Set false on STARTED and true on STOPPED; the Fire key resumes or pauses by it, and paint
	 * picks the play or pause icon from it.
	 */
	private boolean paused;
	/**
	 * Task from the latest STARTED event; STOPPED, CLOSED and END_OF_MEDIA cancel it.
	 */
	private TimerTask progressTask;

	/**
	 * Passed to seek by key 7; it is set true in the constructor and not changed elsewhere in this
	 * class.
	 */
	private boolean seekBackward;

	/**
	 * 0 plays once, 1 three times, 2 endlessly, as mapped in applyLoopMode; the star key cycles
	 * it.
	 */
	private int loopMode = 0;


	/**
	 * Drawn at the top left by paint; statusWidth and statusHeight bound the strip that showStatus
	 * repaints.
	 */
	private String statusText = "";
	private int statusWidth = -1;
	private int statusHeight = 10, mediaOffset = 0;
	private String durationText;
	private boolean metaDataShown;
	private String[] metaEntries = new String[0];
	/**
	 * Refreshed by paint from the MetaDataControl and drawn below the file name, so they can hold
	 * null.
	 */
	private String titleText = "", authorText = "";

	/**
	 * Assigned in paint before truncateText is called, which measures text with it.
	 */
	private Font textFont;

	/**
	 * Width captured once at construction; truncateText fits names to it.
	 */
	private int screenWidth;

	public PlayerCanvas2(Display display, PlaybackListener listener)
	{
		this.seekBackward = true;
		this.display = display;
		this.listener = listener;
		screenWidth = getWidth();
		statusWidth = screenWidth;
		paused = false;
		metaDataShown = false;
		currentIndex = 0;

		try {
			this.backgroundImage = Image.createImage("/DataImage/bg.png");
			this.artImage = Image.createImage("/DataImage/Image.png");
			this.pauseIcon = Image.createImage("/DataImage/NavigationKey_Pause.png");
			this.playIcon = Image.createImage("/DataImage/NavigationKey_Play.png");
			this.navigationImage = Image.createImage("/DataImage/Navigation.png");
			this.stereoOnIcon = Image.createImage("/DataImage/StereoON.png");
			this.stereoOffIcon = Image.createImage("/DataImage/StereoOFF.png");
			Image coverImage = Image.createImage("/DataImage/cover.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Done after the images load, so a failed load does not stop full-screen mode.
		setFullScreenMode(true);
	}

	private void showError(Throwable err)
	{
		// The text comes from ExceptionFormatter and is shown in the status strip, not in an
		// alert.
		String msg = ExceptionFormatter.shortDescription(err);
		this.showStatus(msg);
	}

	private void showStatus(String text)
	{
		statusText = text;

		// Only the top strip is marked dirty, and serviceRepaints blocks until paint has run, so
		// each of several messages in a row reaches the screen before the next one replaces it.
		repaint(0, 0, statusWidth, statusHeight);
		serviceRepaints();
	}

	private void applyLoopMode()
	{
		if(this.player == null)
			return;

		try {
			int loopCount;
			// The mapping gives a loop count for setLoopCount: loopMode 1 gives 3, loopMode 2
			// gives -1 and any value out of range falls back to 1.
			switch(this.loopMode)
			{
			case 0:
				loopCount = 1;
				break;
			case 1:
				loopCount = 3;
				break;
			case 2:
				loopCount = -1; // infinite loop
				break;
			default:
				loopCount = 1;
				break;
			}

			// MMAPI refuses setLoopCount on a started player, so a running player is stopped,
			// given the count and started again.
			boolean wasStarted = false;

			if(this.player.getState() == Player.STARTED)
			{
				wasStarted = true;
				this.player.stop();
			}

			this.player.setLoopCount(loopCount);

			if(wasStarted)
				this.player.start();

		}
		catch(Exception ex)
		{
			showError(ex);
		}
	}

	private void seek(boolean backward)
	{
		if(this.player == null)
			return;

		try
		{
			// Times are in microseconds. The step is a twentieth of the duration, 10 s when the
			// duration is unknown (negative), and never under 2 s: a 180 s track gives 9,000,000
			// µs, while a 30 s track gives 1,500,000, raised to 2,000,000.
			long mediaTime = this.player.getMediaTime();
			long amount = 10 * 1000 * 1000;
			long duration = this.player.getDuration();
			if(duration >= 0)
				amount = duration / 20;

			if(amount < 2*1000*1000)
				amount = 2*1000*1000;

			if(backward)
				seekTo(mediaTime - amount);
			else
				seekTo(mediaTime + amount);
		}
		catch(java.lang.IllegalStateException ex)
		{
			showError(ex);
		}
	}

	private void seekTo(long newTime
	)
	{
		if(this.player == null)
			return;

		try
		{
			// MMAPI sets a negative target to zero and one past the duration to the end, so seeks
			// near either end need no bounds check here.
			showStatus("Set MediaTime to " + formatTime(newTime));
			this.player.setMediaTime(newTime);
		} catch (Exception ex)
		{
			showError(ex);
		}
	}

	private void showVolume(VolumeControl vol) {
		// A null argument makes it fetch the control itself; without a player or control nothing
		// is shown.
		if (vol == null)
			vol = getVolumeControl();

		if (vol != null) {

			int volPos = vol.getLevel();
			String st = "Volume: " + String.valueOf(volPos);
			if (vol.isMuted())
				st += " (muted)";

			showStatus(st);
		}
	}

	/**
	 * Returns null when there is no player or getControl throws IllegalStateException, which MMAPI
	 * does for an unrealized or closed player.
	 */
	private VolumeControl getVolumeControl() {
		try {
			if (this.player == null)
				return null;

			return (VolumeControl) this.player
					.getControl("VolumeControl");
		} catch (IllegalStateException e) {
			showError(e);
			return null;
		}

	}

	private void adjustVolume(boolean decrease) {
		// Volume moves in steps of 10; VolumeControl keeps the level in 0..100, so 95 raised by 10
		// ends at 100.
		int a = 10;

		if (decrease)
			a = -a;

		VolumeControl vol = getVolumeControl();
		if (vol != null) {
			vol.setLevel(vol.getLevel() + a);
			showVolume(vol);
		} else
			showStatus("No VolumeControl!");
	}

	/**
	 * Same lookup as getVolumeControl but silent on failure, since paint calls it on every frame.
	 */
	private MetaDataControl getMetaDataControl() {
		try {
			if (this.player == null)
				return null;

			return (MetaDataControl) this.player
					.getControl("MetaDataControl");
		}

		catch (IllegalStateException e) {

			return null;
		}

	}

	/**
	 * Releases player, stream and connection in that order, ignoring close errors and nulling each
	 * field anyway, so it can be called again with nothing left to close. Closing the player sends
	 * CLOSED to playerUpdate, and clearing currentName hides the title in paint.
	 */
	public final synchronized void closeMedia() {

		if (this.player != null) {
			try {
				showStatus("Closed");
				this.player.close();
			} catch (Exception ex) {
			}
			this.player = null;
		}

		if (this.fileStream != null) {
			try {
				this.fileStream.close();
			} catch (Exception ex) {
			}
			this.fileStream = null;
		}

		if (this.fileConnection != null) {
			try {
				this.fileConnection.close();
			} catch (Exception ex) {
			}
			this.fileConnection = null;
		}

		this.currentName = null;

	}

	public final void setPlaylist(Vector playlist, int startIndex)
	{
		this.playlist = playlist;
		// Only -1 is mapped to 0; an index past the end is wrapped to 0 by playTrack.
		if(startIndex == -1)
			startIndex = 0;

		this.currentIndex = startIndex;

		playTrack(false);
	}

	private void playTrack(boolean nextOne)
	{
		// Example: with 3 tracks and index 2, a next step makes 3, which wraps to 0; with one
		// track the current media is closed before it is played again.
		if(nextOne)
			currentIndex++;

		if(currentIndex >= playlist.size())
		{
			if(this.playlist.size() < 2)
				closeMedia();

			currentIndex = 0;
		}

		// An empty playlist has nothing to play
		if(playlist.isEmpty())
			return;

		// Each call starts its own thread, so the blocking realize and prefetch in playFile stay
		// off the key and player-event threads; overlapping threads wait on playFile's lock.
		Thread playThread = new Thread(this);
		playThread.start();
	}

	public final void run()
	{
		try
		{
			// currentIndex is read when the thread runs, not when it was started, so fast key
			// presses can skip straight to the latest index.
			String filename = (String) playlist.elementAt(this.currentIndex);

			playFile(filename);

		}
		catch(MediaException ex)
		{
			ex.printStackTrace();
			showError(ex);
		}
	}

	private synchronized void playFile(String filename) throws MediaException
	{
		// The previous player and file are released before the new one opens; synchronized keeps
		// two threads from interleaving here.
		closeMedia();

		String state = "";
		String uri = "file:///" + filename;

		// Tries 1 and 2 give the player the file locator; only an IOException from try 1 leads to
		// try 2, and any other failure, or one from try 2, goes on to try 3.
		try
		{
			try
			{
				System.out.println("Play try 1: " + uri);
				state = "Opening" + uri;
				showStatus(state);
				this.player = Manager.createPlayer(uri);
			}
			catch(IOException e)
			{
				uri = "file:///" + filename;


				System.out.println("Play try 2: " + uri);
				this.player = Manager.createPlayer(uri);
			}
		}
		catch(Exception e)
		{

			try
			{

				System.out.println("Play try 3: " + uri);
				// Tries 3 and 4 open the file themselves and pass the stream as audio/mpeg. If all
				// four fail the player stays null, the next block's first call throws, and that
				// ends in the MediaException below.
				this.fileConnection = (FileConnection) Connector.open(uri, Connector.READ);
				this.fileStream = this.fileConnection.openInputStream();
				this.player = Manager.createPlayer(this.fileStream, "audio/mpeg");
			}
			catch(Throwable ee)
			{
				uri = "file:///" + filename;
				System.out.println("Play try 4: " + uri);
				// Releases what try 3 opened before opening them again
				closeMedia();

				try
				{
					this.fileConnection = (FileConnection) Connector.open(uri, Connector.READ);
					this.fileStream = this.fileConnection.openInputStream();
					this.player = Manager.createPlayer(this.fileStream, "audio/mpeg");
				}
				catch(Throwable eee)
				{
					showError(eee);
				}
			}
		}

		try
		{
			// The listener is added before realize so that every later event, STARTED included,
			// reaches playerUpdate.
			this.player.addPlayerListener(this);
			state = "Loading...";
			showStatus(state);

			// First... realize
			this.player.realize();

			state = "Update Time";
			showStatus(state);

			// Controls are asked for after realize, because MMAPI does not give controls from an
			// unrealized player.
			Control c = this.player.getControl("VolumeControl");
			if(c instanceof VolumeControl)
			{
				this.volumeControl = (VolumeControl) c;
			}

			// Prefetch...
			this.player.prefetch();

			state = "Update status";
			showStatus(state);

			// Apply loop mode
			applyLoopMode();

			// Start playing!
			this.player.start();
			showStatus("Playing...");
		} catch(Throwable ex)
		{
			// The player, stream and connection are closed and dropped so later calls see no
			// player; the failure goes to run as a MediaException.
			closeMedia();
			showStatus("");
			throw new MediaException(ExceptionFormatter.shortDescription(ex) + " at " + state);
		}

		// The name is cut to its last path part and, when TrackUtils.isPlayableFile accepts it,
		// loses its last four characters: "Music/a/song.mp3" becomes "song.mp3", then "song".
		this.currentName = filename;

		int slashAt = this.currentName.lastIndexOf('/');
		if(slashAt != -1)
			this.currentName = this.currentName.substring(slashAt + 1);

		if(TrackUtils.isPlayableFile(this.currentName))
			this.currentName = this.currentName.substring(0, this.currentName.length()-4);

		// The alert for a playlist over 500 entries appears only after the track has started; its
		// listener is handed this canvas.
		if(playlist.size() > 500)
		{
			overflowAlert = new Alert("Error", "Error playing! The vector is overflowed by files ", null, AlertType.ERROR);
			overflowAlert.setTimeout(5000);
			overflowAlert.setCommandListener(new AlertListener(this));

			display.setCurrent(overflowAlert);
		}

	}

	/*
	 * Callback
	 */

	public final void playerUpdate(Player player, String event, Object message)
	{
		// Each start schedules a fresh repaint task every 1000 ms; STOPPED, CLOSED and END_OF_MEDIA
		// cancel it.
		if(event.equals(PlayerListener.STARTED))
		{
			// Only the STARTED branch returns early; every other event runs down the whole chain
			// of ifs.
			paused = false;

			progressTask= new RepaintTask (this);
			timer.schedule(progressTask, 0, 1000 /* 1 second */);

			// The first message forces a paint with the new state, and the second clears the
			// strip.
			showStatus("Update Display");
			showStatus("");
			return;
		}

		if(event.equals(PlayerListener.DEVICE_UNAVAILABLE))
		{

			showStatus("Audio device not available!");
		}

		if(event.equals(PlayerListener.BUFFERING_STARTED))
		{
			showStatus("Buffering started");
		}

		if(event.equals(PlayerListener.BUFFERING_STOPPED))
		{

			showStatus("Buffering stopped");
		}

		if(event.equals(PlayerListener.DURATION_UPDATED))
		{
			showStatus("Duration updated");
			if(this.player != null)
			{
				try
				{
					// Duration is in microseconds and negative when unknown, which leaves
					// durationText empty.
					long duration = this.player.getDuration();
					if(duration >= 0)
					{
						this.durationText = " (" + formatTime(duration) + ")";
					}
					else
					{
						this.durationText = "";
						showStatus(durationText);
					}
				} catch(java.lang.IllegalStateException ex)
				{
					showError(ex);

					this.durationText = "";
				}
			}
		}

		if(event.equals(PlayerListener.ERROR))
		{
			showStatus("Error: " + (String) message);
		}

		if(event.equals(PlayerListener.VOLUME_CHANGED))
		{
			// For VOLUME_CHANGED MMAPI passes the VolumeControl itself as the message.
			VolumeControl vc = (VolumeControl) message;
			showStatus("New volume: " + vc.getLevel());
			showVolume(vc);

		}

		if(event.equals(PlayerListener.STOPPED))
		{

			// Cancelling stops the periodic task while the player stands still, and repaint swaps
			// the pause icon for the play icon.
			progressTask.cancel();
			paused = true;
			showStatus("Pause");

			repaint();

		}
		else if(event.equals(PlayerListener.CLOSED))
		{

			// A player that failed before it started has no task
			if(progressTask != null)
				progressTask.cancel();
			showStatus("Closed");
		}
		else if(event.equals(PlayerListener.END_OF_MEDIA))
		{
			progressTask.cancel();
			// The next track opens on a new thread, whose closeMedia closes this player and so
			// also posts CLOSED.
			playTrack(true);
			showStatus("EndOfMedia");

		}
	}
	/*
	 * Logic
	 */

	public final synchronized void pause()
	{
		if(this.player != null)
			showStatus("Stopping...");

		try
		{
			// stop() produces a STOPPED event, and playerUpdate then sets paused and cancels the
			// task.
			this.player.stop();

			repaint();

		}
		catch(Exception ex)
		{
			showError(ex);
		}
	}

	public final synchronized void resume()
	{
		if(this.player != null)
			showStatus("Starting...");

		try
		{
			// MMAPI state constants rise from CLOSED through UNREALIZED, REALIZED and PREFETCHED
			// to STARTED, so together these checks let through only a PREFETCHED player; the loop
			// mode is then applied again before it starts.
			if(this.player == null || this.player.getState() < Player.PREFETCHED)
				return;

			if(this.player == null || this.player.getState() >= Player.STARTED)
				return;

			applyLoopMode();

			showStatus("Starting...");

			this.player.start();
			showStatus("Playing");
		}
		catch(Exception ex)
		{
			showError(ex);
		}
	}

	/*
	 * GUI
	 */

	protected final void keyPressed(int keyCode)
	{
		// Each key check is a separate if, so one key code can trigger more than one action if it
		// matches several.
		if(keyCode == -5 || keyCode == '5' /* Fire */)
		{
			if(paused)
				resume();
			else
				pause();

		}

		if(keyCode == -3 || keyCode == '4' /* Previous track */)
		{
			// At index 0 the previous-track key replays the first track instead of wrapping to the
			// end.
			if(this.currentIndex > 0)
				this.currentIndex--;

			playTrack(false);
		}

		if(keyCode == -4 || keyCode == '6' /* Next track */)
		{

			playTrack(true);

		}

		if(keyCode == -1 || keyCode == '2' /* Volume up */)
			adjustVolume(false);

		if(keyCode == -2 || keyCode == '8' /* Volume down */)
			adjustVolume(true);

		// Key 7 seeks in the direction held by seekBackward, while key 9 always seeks forward.
		if(keyCode == '7')

			seek(seekBackward);

		if(keyCode == '9')
			seek(false);

		if(keyCode == '#')
		{
			VolumeControl vol = getVolumeControl();
			if(vol != null)
			{
				vol.setMute(!vol.isMuted());
				showVolume(vol);
			}
			else
				showStatus("No VolumeControl!");
		}

		if(keyCode == '*')
		{
			// Cycles 0, 1, 2 and back to 0, then applies the new count to the current player.
			this.loopMode = (this.loopMode + 1) % 3;
			String s = "";
			switch(this.loopMode)
			{
			case 0:
				s = "one time";
				break;
			case 1:
				s = "3 times";
				break;
			case 2:
				s = "infinite";
				break;
			}

			showStatus("Set loop mode to " + s);
			applyLoopMode();
		}

		if(keyCode == -6)
		{
			// Only flips metaDataShown; when it turns on, the method returns before the exit keys
			// are checked.
			if(this.metaDataShown)
			{
				metaDataShown = false;
			}
			else if(!metaDataShown)
			{
				metaDataShown = true;
				return;

			}
		}

		// Either code hands control to the listener; playback is not stopped here.
		if(keyCode == -11 || keyCode == -7)
		{

			listener.mediaPlayerCompleted();
		}

	}

	final protected void paint(final javax.microedition.lcdui.Graphics g)
	{
		// Resets the translation so everything below is drawn in absolute screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		int width = getWidth();
		final int height = getHeight();

		g.setColor(0);

		g.fillRect(0, 0, width, height);

		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(smallFont);

		g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP );

		g.drawImage(this.navigationImage, 0, this.getHeight() / 2, Graphics.LEFT | Graphics.TOP);

		// Drawn 133 pixels above the top, so only the part of the image below that shows.
		g.drawImage(this.artImage, 0, -133, Graphics.LEFT | Graphics.TOP);

		this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(this.textFont);
		g.setColor(255, 255, 255);
		g.drawString("MetaData", 1, height - 17, Graphics.TOP | Graphics.LEFT);

		g.drawString("Back", width - textFont.stringWidth("Back") - 2, height - 17, Graphics.TOP | Graphics.LEFT);

		if(volumeControl != null)
		{
			boolean isMuted = volumeControl.isMuted();

			g.drawImage(isMuted ? this.stereoOffIcon : this.stereoOnIcon, 5, 95, Graphics.LEFT | Graphics.TOP);
		}

		// Shows the play icon while paused and the pause icon while playing.
		g.drawImage(paused ? this.playIcon : this.pauseIcon, 109, 246, Graphics.LEFT | Graphics.TOP);

		g.translate(-g.getTranslateX(), -g.getTranslateY());

		this.drawTime(g);

		// The bar spans the width minus 20: on a 240-pixel screen posWidth is 220, and 60 s of a
		// 240 s track gives 220 × 60,000,000 / 240,000,000 = 55 pixels. With no player the call
		// throws and the bar stays at 0.
		int posWidth = getWidth() -20;

		int pos = 0;
		try
		{
			pos = (int) (posWidth * player.getMediaTime() / player.getDuration());
		}
		catch(Exception ex)
		{
		}



		// setColor keeps only the low 24 bits, so 0x7FFFFFFF draws as white 0xFFFFFF.
		g.setColor(Integer.MAX_VALUE);


		g.fillRoundRect(10,86, pos, 3, 0, 0);


		drawTime(g);

		g.setColor(255, 255, 255);
		g.drawString(this.statusText, 0, 3, Graphics.TOP | Graphics.LEFT);

		Font songFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(songFont);

		if(playlist != null)
		{
			String playlistStatus = "";
			if(playlist.isEmpty())
				playlistStatus = "No media files";
			else
				playlistStatus = playlistStatus + (currentIndex + 1) + " / " + playlist.size();

			g.setColor(255, 255, 255);
			g.drawString(playlistStatus, width/2 + 75, 0, Graphics.TOP | Graphics.LEFT);

		}

		if(currentName != null)
		{
			g.setColor(230, 230, 230);
			String showName = truncateText(currentName);

			g.drawString(showName, 30, 24, Graphics.TOP | Graphics.LEFT);
			// MetaDataControl gives null for a file without a tag.
			if(titleText != null)
				g.drawString(titleText, 30, 44, Graphics.TOP | Graphics.LEFT);
			if(authorText != null)
				g.drawString(authorText, 30, 64, Graphics.TOP | Graphics.LEFT);
		}

		// Metadata is read after the text is drawn, so a new title or author first appears on the
		// following paint.
		MetaDataControl mdc = getMetaDataControl();
		if(mdc != null)
		{

			int count = 0;
			try
			{
				titleText = mdc.getKeyValue(MetaDataControl.TITLE_KEY);
				authorText = mdc.getKeyValue(MetaDataControl.AUTHOR_KEY);
				// && binds tighter than ||, so the tag counts when either title or author is
				// non-empty.
				if(titleText != null && !titleText.equals("") || authorText != null && !authorText.equals(""))
				{
					count++;
					while(true)
					{
						// Further entries use numbered keys such as TITLE_KEY + 2; MMAPI throws
						// IllegalArgumentException for a key it does not have, which also ends the
						// count.
						String title = mdc.getKeyValue(MetaDataControl.TITLE_KEY + (count + 1));
						String author = mdc.getKeyValue(MetaDataControl.AUTHOR_KEY + (count + 1));

						if(title != null && !title.equals("") && author != null && !author.equals(""))
							count++;
						else
							break;
					}
				}
			} catch(IllegalArgumentException ex)
			{}

			if(count > 0)
			{
				metaEntries = new String[count];
				metaEntries[0] = titleText;

				metaEntries[0] = authorText;

				try
				{
					for(int i = 1; i < count; i++)
					{
						metaEntries[i] = mdc.getKeyValue(MetaDataControl.TITLE_KEY + (i + 1));

						metaEntries[i] = mdc.getKeyValue(MetaDataControl.AUTHOR_KEY + (i + 1));
					}
				} catch(IllegalArgumentException ex)
				{}
			}

		}

		// Asking for a repaint from inside paint schedules the next frame, so the canvas keeps
		// redrawing while it is shown.
		repaint();
	}

	/**
	 * Text wider than screenWidth - 25 is trimmed from the end until it plus the ellipsis is
	 * narrower, and "..." is appended; narrower text is returned as it is.
	 */
	private String truncateText(String text)
	{
		// With a 240-pixel screen the limit is 215 pixels; characters are then dropped one at a
		// time until the text plus the ellipsis fits.
		if((screenWidth - 20 - 5) < textFont.stringWidth(text))
		{
			int cutEnd = text.length();
			int ellipsisWidth = textFont.stringWidth("...");
			do
			{
				cutEnd--;
				text = text.substring(0, cutEnd);
			}
			while((screenWidth - 20 - 5) - ellipsisWidth <= textFont.stringWidth(text));
			String ellipsis = "...";
			text = text.concat(ellipsis);
		}
		return text;
	}



	/**
	 * Turns microseconds into mm:ss; minutes are not capped, so 3,723,000,000 µs gives 62 and 3,
	 * shown "62:03", and an unknown duration of -1 gives "00:00".
	 */
	private static String formatTime(long timeMicros)
	{
		long minutes = timeMicros / (60 * 1000 * 1000);
		String minStr = String.valueOf(minutes);

		long seconds = (timeMicros / (1000 * 1000)) % 60;
		String secStr = String.valueOf(seconds);

		if(minStr.length() == 1)
			minStr = "0" + minStr;

		if(secStr.length() == 1)
			secStr = "0" + secStr;

		return minStr + ":" + secStr;
	}

	private void drawTime(Graphics g)
	{
		// Copied once so that a closeMedia on another thread cannot make it null partway through
		// this method.
		Player playerVal = this.player;
		if(playerVal == null)
			return;

		try
		{
			long dur = playerVal.getDuration();
			long pos = playerVal.getMediaTime();

			g.setColor(255, 255, 255);
			String timeLabel = formatTime(pos);
			String duration = formatTime(dur);
			// The row is derived from the width rather than the height: a 240-pixel-wide screen
			// gives y = 246.
			g.drawString(duration, 180, getWidth() /2 +126, Graphics.TOP | Graphics.LEFT);
			g.drawString(timeLabel, 20, getWidth() / 2 +126, Graphics.TOP | Graphics.LEFT);

		}
		catch(Exception ex)
		{

		}
	}

	// Lets the overflow alert's listener move on to the next track
	static void advanceTrack(PlayerCanvas2 canvas)
	{
		canvas.playTrack(true);
	}

}
