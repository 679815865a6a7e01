/*
 * Tests the static helpers of TrackUtils directly, with no emulator: sorting, shuffling and
 * deciding whether a file is playable.
 */
package MeldaLor;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class TrackUtilsTest {

	@Test
	public void sortIgnoresCaseAndKeepsEveryEntry() {
		Vector v = new Vector(Arrays.asList("b.mp3", "C.wav", "a/", "B2.MP3", "a.mp3", "d.mp3", "b.mp3"));
		TrackUtils.sort(v, 0, v.size() - 1);
		// Case is ignored and duplicates are kept. "a.mp3" sorts before "a/", and "b.mp3" before
		// "B2.MP3", because '.' is lower than both '/' and '2'.
		assertEquals(Arrays.asList("a.mp3", "a/", "b.mp3", "b.mp3", "B2.MP3", "C.wav", "d.mp3"), v);
		Vector empty = new Vector();
		// On an empty list, the range 0 to -1 must do nothing.
		TrackUtils.sort(empty, 0, -1);
		assertTrue(empty.isEmpty());
	}

	@Test
	public void shuffleKeepsTheTracksAndChangesTheOrder() {
		Vector sorted = new Vector();
		for (int i = 0; i < 20; i++)
			sorted.addElement("t" + (100 + i));
		Vector v = new Vector(sorted);
		TrackUtils.shuffle(v);
		// A shuffle of 20 items equals the sorted order only with a chance of 1 in 20!, and
		// sorting it again must restore every item.
		assertNotEquals(sorted, v);
		TrackUtils.sort(v, 0, v.size() - 1);
		assertEquals(sorted, v);
	}

	@Test
	public void onlyMp3AndWavArePlayable() {
		assertTrue(TrackUtils.isPlayableFile("Song.MP3"));
		assertTrue(TrackUtils.isPlayableFile("sound.wav"));
		assertFalse(TrackUtils.isPlayableFile("notes.txt"));
		// The extension must end the name, and a bare "mp3" with no dot before it is rejected.
		assertFalse(TrackUtils.isPlayableFile("song.mp3.txt"));
		assertFalse(TrackUtils.isPlayableFile("mp3"));
	}
}
