/*
 * Plays a folder of 501 files that hold no MP3 frames. An Error alert must show while track 0 is
 * current, and pressing its OK must advance to t1001. The numbers 1000 to 1500 give names of equal
 * length, so they sort in number order.
 */
package MeldaLor;

import static MeldaLor.Emulator.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** Job 6: a playlist of over 500 tracks. */
public class OverflowTest {

	@Test
	public void theAlertShowsAndItsDismissalStartsTheNextTrack() throws Exception {
		File card = card();
		for (int i = 0; i < 501; i++)
			write(new File(card, "root1/Many/t" + (1000 + i) + ".mp3"), "no frames".getBytes());
		start();
		play("root1/", "Many/", 0);
		await("the alert", () -> current() instanceof Alert && current().getTitle().equals("Error"));
		assertEquals(0, get(Main.main.audio, "currentIndex"));
		command("OK");
		await("the next track", () -> "t1001".equals(get(Main.main.audio, "currentName")));
	}
}
