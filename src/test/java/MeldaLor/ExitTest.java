/*
 * Plays a 30-second untagged MP3, leaves the player with the right soft key and picks row 4 of the
 * browser menu. The MIDlet must then end with its player field cleared to null.
 */
package MeldaLor;

import static MeldaLor.Emulator.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10: Exit closes the player and ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitClosesThePlayerAndEndsTheMidlet() throws Exception {
		mp3(new File(card(), "root1/a.mp3"), 30, null, null);
		Main main = start();
		play("root1/", "a.mp3", 0);
		await("the player", () -> get(main.audio, "player") != null);
		press(RIGHT_SOFT);
		menu(4);
		await("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != main);
		assertNull(get(main.audio, "player"));
	}
}
