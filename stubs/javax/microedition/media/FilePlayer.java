/*
 * A stand-in for the phone's JSR-135 media API: a silent player. It has no sound device; its
 * states, clock, duration, volume and tag all come from the file it is given. Events reach the
 * listeners in order on the player's own timer thread, as on a phone.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

final class FilePlayer implements Player, VolumeControl, MetaDataControl {

	private final long duration;
	private final String title, author;
	private final Vector listeners = new Vector();
	private final Vector events = new Vector();
	private final Timer timer = new Timer(true);
	private TimerTask endTask;
	private int state = UNREALIZED;
	private int loopCount = 1, loopsLeft = 1;
	/* The media time at startedAt, in microseconds */
	private long mediaTime, startedAt;
	private int level = 100;
	private boolean muted;

	FilePlayer(byte[] data) {
		duration = durationOf(data);
		int tag = data.length - 128;
		boolean tagged = tag >= 0 && data[tag] == 'T' && data[tag + 1] == 'A' && data[tag + 2] == 'G';
		title = tagged ? tagText(data, tag + 3) : null;
		author = tagged ? tagText(data, tag + 33) : null;
	}

	/** A WAV's duration from its header, an MP3's from its first frame and the length. */
	private static long durationOf(byte[] data) {
		try {
			AudioFileFormat wav = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data));
			return (long) (wav.getFrameLength() * 1000000.0 / wav.getFormat().getFrameRate());
		} catch (Exception notWav) {
		}
		try {
			Header frame = new Bitstream(new ByteArrayInputStream(data)).readFrame();
			if (frame != null)
				return (long) (frame.total_ms(data.length) * 1000.0);
		} catch (Exception notMp3) {
		}
		return TIME_UNKNOWN;
	}

	/** An ID3v1 text field of 30 bytes, without its trailing zeros and spaces. */
	private static String tagText(byte[] data, int start) {
		int end = start + 30;
		while (end > start && (data[end - 1] == 0 || data[end - 1] == ' '))
			end--;
		return new String(data, start, end - start, Charset.forName("windows-1251"));
	}

	public synchronized void realize() throws MediaException {
		if (state == CLOSED)
			throw new IllegalStateException("closed");
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == STARTED)
			return;
		if (duration != TIME_UNKNOWN && mediaTime >= duration)
			mediaTime = 0;
		state = STARTED;
		startedAt = System.currentTimeMillis();
		scheduleEnd();
		post(PlayerListener.STARTED, new Long(mediaTime));
	}

	public synchronized void stop() throws MediaException {
		if (state == CLOSED)
			throw new IllegalStateException("closed");
		if (state != STARTED)
			return;
		mediaTime = getMediaTime();
		state = PREFETCHED;
		cancelEnd();
		post(PlayerListener.STOPPED, new Long(mediaTime));
	}

	public synchronized void close() {
		if (state == CLOSED)
			return;
		cancelEnd();
		state = CLOSED;
		post(PlayerListener.CLOSED, null);
	}

	public int getState() {
		return state;
	}

	/** Runs with the clock while started, up to the duration. */
	public long getMediaTime() {
		if (state != STARTED)
			return mediaTime;
		// This stub has no sound device, so it derives the media time from the wall clock since
		// startedAt, capped at the duration, rather than from audio actually played.
		long time = mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
		return duration == TIME_UNKNOWN || time < duration ? time : duration;
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		if (state == UNREALIZED || state == CLOSED)
			throw new IllegalStateException("not realized");
		if (duration != TIME_UNKNOWN && now > duration)
			now = duration;
		mediaTime = now < 0 ? 0 : now;
		startedAt = System.currentTimeMillis();
		if (state == STARTED)
			scheduleEnd();
		return mediaTime;
	}

	public long getDuration() {
		return duration;
	}

	public synchronized void setLoopCount(int count) {
		if (count == 0)
			throw new IllegalArgumentException("loop count 0");
		if (state == STARTED || state == CLOSED)
			throw new IllegalStateException("started or closed");
		loopCount = loopsLeft = count;
	}

	public void addPlayerListener(PlayerListener listener) {
		if (state == CLOSED)
			throw new IllegalStateException("closed");
		listeners.addElement(listener);
	}

	public Control getControl(String controlType) {
		if (state == UNREALIZED || state == CLOSED)
			throw new IllegalStateException("not realized");
		// This stub matches only the short names. A name given with its package, such as
		// javax.microedition.media.control.VolumeControl, gives null here, whereas JSR-135 assumes
		// that package for a short name and accepts either form.
		if (controlType.equals("VolumeControl") || controlType.equals("MetaDataControl"))
			return this;
		return null;
	}

	public int getLevel() {
		return level;
	}

	public int setLevel(int newLevel) {
		newLevel = Math.max(0, Math.min(100, newLevel));
		if (newLevel != level) {
			level = newLevel;
			post(PlayerListener.VOLUME_CHANGED, this);
		}
		return level;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMute(boolean mute) {
		if (mute != muted) {
			muted = mute;
			post(PlayerListener.VOLUME_CHANGED, this);
		}
	}

	public String getKeyValue(String key) {
		if (key.equals(TITLE_KEY))
			return title;
		if (key.equals(AUTHOR_KEY))
			return author;
		throw new IllegalArgumentException("unknown key: " + key);
	}

	private void cancelEnd() {
		if (endTask != null)
			endTask.cancel();
	}

	private void scheduleEnd() {
		cancelEnd();
		if (duration == TIME_UNKNOWN)
			return;
		endTask = new TimerTask() {
			public void run() {
				endReached(this);
			}
		};
		timer.schedule(endTask, (duration - mediaTime) / 1000);
	}

	/** Loops back to the start while loops are left; END_OF_MEDIA is posted at each end. */
	private synchronized void endReached(TimerTask task) {
		if (state != STARTED || task != endTask)
			return;
		if (loopsLeft == 1) {
			state = PREFETCHED;
			mediaTime = duration;
			loopsLeft = loopCount;
		} else {
			if (loopsLeft > 1)
				loopsLeft--;
			mediaTime = 0;
			startedAt = System.currentTimeMillis();
			scheduleEnd();
		}
		post(PlayerListener.END_OF_MEDIA, new Long(duration));
	}

	/* Queues the event; each delivery task takes the oldest, so the order holds. */
	private void post(final String event, final Object data) {
		events.addElement(new Object[] { event, data });
		timer.schedule(new TimerTask() {
			public void run() {
				Object[] next = (Object[]) events.elementAt(0);
				events.removeElementAt(0);
				for (int i = 0; i < listeners.size(); i++)
					((PlayerListener) listeners.elementAt(i)).playerUpdate(FilePlayer.this, (String) next[0], next[1]);
				if (state == CLOSED && events.isEmpty())
					timer.cancel();
			}
		}, 0);
	}
}
