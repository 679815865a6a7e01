/*
 * Tests playback: one MIDlet is started in @BeforeClass over a card that every test shares. Each
 * test reaches the player through Emulator.play and then watches the player screen's private
 * fields by reflection. The helper methods wait on those fields, because the player changes its
 * state on other threads. Standard output is copied into a shared buffer, so that one test can
 * count the lines the player prints.
 */
package MeldaLor;

import static MeldaLor.Emulator.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 3, 4, 5 and 11: a file, a folder, the player's keys, pause and resume by the host. */
public class PlayerTest {

	/**
	 * Receives a copy of System.out through TeeStream. A test must reset it before counting lines.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void startOnCard() throws Exception {
		File card = card();
		// At 30 seconds, a.mp3 does not end while a test is running. b.mp3 and c.wav last 2
		// seconds each, so they end quickly when the test waits for them.
		mp3(new File(card, "root1/Music/a.mp3"), 30, "Title A", "Artist A");
		mp3(new File(card, "root1/Music/b.mp3"), 2, null, null);
		write(new File(card, "root1/Music/c.wav"), wav(2));
		write(new File(card, "root1/Music/notes.txt"), "text".getBytes());
		new File(card, "root1/Empty").mkdirs();
		// These twelve files hold no MP3 frames, so they only feed the playlist order tests.
		for (int i = 10; i < 22; i++)
			write(new File(card, "root1/Dozen/t" + i + ".mp3"), "no frames".getBytes());
		// The second argument, true, makes the PrintStream flush on each println, so the buffer
		// sees each printed line without waiting for a flush.
		System.setOut(new PrintStream(new TeeStream(System.out, out), true));
		start();
	}

	static Player player() throws Exception {
		return (Player) get(Main.main.audio, "player");
	}

	static Object shown(String field) throws Exception {
		return get(Main.main.audio, field);
	}

	static void status(String text) throws Exception {
		await(text, () -> text.equals(shown("statusText")));
	}

	/**
	 * This waits until three things hold together: the named track is current, a player exists,
	 * and that player is in the STARTED state.
	 */
	static void playing(String name) throws Exception {
		await("playing " + name, () -> name.equals(shown("currentName")) && player() != null
				&& player().getState() == Player.STARTED);
	}

	@Test
	public void aFilePlaysOnceAndBackLeavesItPlaying() throws Exception {
		out.reset();
		play("root1/Music/", "a.mp3", 0);
		playing("a");
		Thread.sleep(500);
		// "Play try 1" must have been printed exactly once. Splitting the output on it gives one
		// more piece than the number of matches.
		assertEquals(1, out.toString().split("Play try 1").length - 1);
		assertEquals(1, ((Vector) shown("playlist")).size());
		press(RIGHT_SOFT);
		assertSame(Main.main.browserCanvas, current());
		// Leaving the player with the right soft key must keep the audio playing.
		assertEquals(Player.STARTED, player().getState());
	}

	@Test
	public void theFolderPlaysWithThePlayerKeys() throws Exception {
		play("root1/", "Music/", 0);
		await("the player", () -> current() == Main.main.audio);
		playing("a");
		await("the tag", () -> "Title A".equals(shown("titleText")) && "Artist A".equals(shown("authorText")));
		// The playlist holds a.mp3, b.mp3 and c.wav; notes.txt is not playable and is left out.
		assertEquals(3, ((Vector) shown("playlist")).size());
		assertEquals("a", call(Main.main.audio, "truncateText", "a"));
		assertTrue(((String) call(Main.main.audio, "truncateText", "a track name far too long for the player screen"))
				.endsWith("..."));

		// Key 6 moves to the next track and key 4 to the previous one. In between, paint is run
		// twice on an offscreen 240x320 image to exercise the drawing code while b is playing.
		press('6');
		playing("b");
		Graphics g = Image.createImage(240, 320).getGraphics();
		Main.main.audio.paint(g);
		Main.main.audio.paint(g);
		press('4');
		playing("a");

		press('5');
		// A pause leaves the player PREFETCHED, and the media time must then hold still for 300
		// ms.
		await("the pause", () -> player().getState() == Player.PREFETCHED && (Boolean) shown("paused"));
		long held = player().getMediaTime();
		Thread.sleep(300);
		assertEquals(held, player().getMediaTime());
		press('5');
		await("the resume", () -> player().getState() == Player.STARTED && !(Boolean) shown("paused"));

		// Key 8 lowers the volume by 10 from 100. Key # mutes, # again unmutes, and key 2 raises
		// the volume back to 100.
		press('8');
		status("Volume: 90");
		press('#');
		status("Volume: 90 (muted)");
		press('#', '2');
		status("Volume: 100");

		long before = player().getMediaTime();
		press('9');
		// Media time is in microseconds, so key 9 skips ahead at least 2 s. Key 7 must then bring
		// it back to under 1 s past the starting point.
		assertTrue(player().getMediaTime() >= before + 2000000);
		press('7');
		assertTrue(player().getMediaTime() < before + 1000000);

		// With b and c lasting 2 s each, the playlist plays b, then c, then wraps to a at index 0.
		press('6');
		playing("b");
		playing("c");
		playing("a");
		assertEquals(0, shown("currentIndex"));
	}

	@Test
	public void anEmptyFolderHasNoMediaFiles() throws Exception {
		play("root1/", "Empty/", 0);
		await("the player", () -> current() == Main.main.audio);
		assertTrue(((Vector) shown("playlist")).isEmpty());
	}

	@Test
	public void oneByOneSortsTheFolderAndRandomRowsShuffleIt() throws Exception {
		play("root1/", "Dozen/", 0);
		await("the player", () -> current() == Main.main.audio);
		Vector sorted = new Vector((Vector) shown("playlist"));
		TrackUtils.sort(sorted, 0, sorted.size() - 1);
		assertEquals(sorted, shown("playlist"));

		play("root1/", "Dozen/", 1);
		await("the player", () -> current() == Main.main.audio);
		assertShuffled();

		// Row 2, started from a file, shuffles the folder but keeps the chosen file as the current
		// track.
		play("root1/Dozen/", "t10.mp3", 2);
		await("the player", () -> current() == Main.main.audio);
		Vector tracks = assertShuffled();
		assertEquals("root1/Dozen/t10.mp3", tracks.get((Integer) shown("currentIndex")));
	}

	static Vector assertShuffled() throws Exception {
		Vector tracks = (Vector) shown("playlist");
		Vector sorted = new Vector(tracks);
		TrackUtils.sort(sorted, 0, sorted.size() - 1);
		assertEquals(12, tracks.size());
		// A random order of 12 tracks matches the sorted order with a chance of 1 in 12!, so this
		// assertion fails only very rarely.
		assertNotEquals(sorted, tracks);
		return tracks;
	}

	@Test
	public void theHostPausesAndResumesThePlayback() throws Exception {
		play("root1/Music/", "a.mp3", 0);
		playing("a");
		PlayerCanvas browser = Main.main.browserCanvas;
		PlayerCanvas2 screen = Main.main.audio;

		// The host's pause must stop the audio. On the resume, the same screens must come back and
		// the track must start again.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(Player.PREFETCHED, player().getState());
		MIDletBridge.getMIDletAccess().startApp();
		assertSame(browser, Main.main.browserCanvas);
		assertSame(screen, Main.main.audio);
		assertSame(screen, current());
		playing("a");
	}

	static byte[] wav(int seconds) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// The format is 8 kHz, 8-bit, mono and unsigned, so 8000 bytes make one second of audio.
		// The stub player reads the duration from this header.
		AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000 * seconds]), format,
				8000 * seconds), AudioFileFormat.Type.WAVE, data);
		return data.toByteArray();
	}

	/** Copies what the program prints, so that a test can count its lines. */
	static final class TeeStream extends java.io.OutputStream {
		final java.io.OutputStream first, second;

		TeeStream(java.io.OutputStream first, java.io.OutputStream second) {
			this.first = first;
			this.second = second;
		}

		public void write(int b) throws java.io.IOException {
			first.write(b);
			second.write(b);
		}
	}
}
