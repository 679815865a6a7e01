/*
 * Tests the file browser of the MIDlet through the helpers in Emulator, the way a user would use
 * it. The @BeforeClass method starts one MIDlet over a card that every test shares, so each test
 * first calls open. That call goes back to the roots and then walks down, so a test does not
 * depend on where the previous test left the browser. The tag editor test rewrites both MP3s on
 * that card. The last two tests build a FileListView by hand and call its methods without the
 * emulator.
 */
package MeldaLor;

import static MeldaLor.Emulator.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 2, 7, 8 and 12: start, browsing, the tag editor, About and the play log. */
public class BrowserTest {

	/**
	 * These are shared by the tests: music is the folder that most tests browse, and log is the
	 * play log that start must rewrite.
	 */
	static File music, log;

	@BeforeClass
	public static void startOnCard() throws Exception {
		// card points user.home at a new temporary folder and makes the e: root, so the emulator's
		// file system sees only these files.
		File card = card();
		music = new File(card, "root1/Music");
		// Emulator.mp3 writes an ID3v1 tag only when a title is given. This file is tagged with
		// track byte 7 and last byte 17 in cp1251, and b.mp3 below has no tag at all.
		mp3(new File(music, "a.mp3"), 1, "Песня", "Артист");
		mp3(new File(music, "b.mp3"), 1, null, null);
		write(new File(music, "notes.txt"), "text".getBytes());
		new File(music, "Sub").mkdirs();
		// This deep path is only there for the header test, theHeaderShortensALongPath.
		new File(card, "root1/a_rather_long_folder_name/another_long_folder_name/last").mkdirs();
		// The log starts with known text, so the first test can check that startup replaced it
		// rather than appending to it.
		log = write(new File(card, "e:/OGPlayer.txt"), "old log".getBytes());
		start();
	}

	@Test
	public void startListsTheRootsAndMakesTheLogAnew() throws Exception {
		open("");
		assertEquals(Arrays.asList("e:/", "root1/"), browser().displayNames);
		// The old content must be gone after start, which shows the log was written anew.
		assertFalse(new String(Files.readAllBytes(log.toPath())).contains("old log"));
	}

	@Test
	public void browsingEntersFoldersGoesUpAndWraps() throws Exception {
		open("root1/Music/");
		FileListView list = browser();
		// The parent entry comes first, then the entries in case-insensitive order, with folders
		// shown with a trailing slash.
		assertEquals(Arrays.asList("..", "a.mp3", "b.mp3", "notes.txt", "Sub/"), list.displayNames);
		Vector icons = list.icons;
		// Indexes 1, 3, 4 and 0 are a.mp3, notes.txt, Sub/ and "..". So an audio file, a plain
		// file, a folder and the parent entry must not all share one icon, and notes.txt must
		// still get an icon.
		assertNotSame(icons.get(1), icons.get(3));
		assertNotSame(icons.get(3), icons.get(4));
		assertNotSame(icons.get(0), icons.get(4));
		assertNotNull(icons.get(3));

		// The highlight starts at 0. Up wraps to the last index, 4, and Down from 4 wraps back to
		// 0, where Fire on ".." goes up one level.
		press(UP);
		assertEquals(4, list.selectedIndex);
		press(DOWN);
		assertEquals(0, list.selectedIndex);
		press(FIRE);
		listed();
		assertEquals("root1/", path());
	}

	@Test
	public void fireOnAFileThatIsNotAudioKeepsTheFolder() throws Exception {
		open("root1/Music/");
		select("notes.txt");
		press(FIRE);
		listed();
		assertEquals("root1/Music/", path());
		// The listing stays the same and the highlight stays on notes.txt at index 3, so Up lands
		// on 2.
		assertEquals(5, browser().displayNames.size());
		press(UP);
		assertEquals(2, browser().selectedIndex);
	}

	@Test
	public void fireAfterTheRightSoftKeyOpensTheFolder() throws Exception {
		open("root1/");
		select("Music/");
		press(RIGHT_SOFT, FIRE);
		listed();
		assertSame(Main.main.browserCanvas, current());
		assertEquals("root1/Music/", path());
		press(RIGHT_SOFT);
	}

	@Test
	public void theHeaderShortensALongPath() throws Exception {
		open("root1/");
		assertEquals("root1/", get(Main.main.browserCanvas, "displayPath"));
		open("root1/a_rather_long_folder_name/another_long_folder_name/last/");
		// The header keeps the root and the last folder and replaces the middle with "...".
		assertEquals("root1/.../last/", get(Main.main.browserCanvas, "displayPath"));
	}

	@Test
	public void theTagEditorShowsAndSavesTheTag() throws Exception {
		open("root1/Music/");
		File tagged = new File(music, "a.mp3");
		long size = tagged.length();
		select("a.mp3");
		menu(1);
		// Row 1 of the browser menu opens the editor. Field 0 holds the title, field 1 the artist
		// and field 4 the track number.
		await("the tag editor", () -> current() instanceof Form);
		Form form = (Form) current();
		assertEquals("Песня", ((TextField) form.get(0)).getString());
		assertEquals("Артист", ((TextField) form.get(1)).getString());
		assertEquals("7", ((TextField) form.get(4)).getString());
		((TextField) form.get(0)).setString("Новая");
		press(DOWN);
		byte[] before = Files.readAllBytes(tagged.toPath());
		// An empty track and 300, which is over the 0..255 a tag byte can hold, must each raise an
		// Alert, leave the file unchanged byte for byte, and return to the same form.
		for (String track : new String[] { "", "300" }) {
			((TextField) form.get(4)).setString(track);
			command("Save");
			await("the error", () -> current() instanceof Alert);
			assertArrayEquals(before, Files.readAllBytes(tagged.toPath()));
			await("the tag editor", () -> current() == form);
		}
		((TextField) form.get(4)).setString("12");
		command("Save");
		byte[] data = Files.readAllBytes(tagged.toPath());
		// A tagged file keeps its size, so the tag is rewritten in place. The tag starts 128 bytes
		// from the end, and "TAG" plus the 5 bytes of "Новая" gives 8 bytes. The artist starts at
		// tag offset 33, which is 95 bytes from the end. Byte 126 now holds 12, and byte 127 keeps
		// 17.
		assertEquals(size, data.length);
		assertEquals("TAGНовая", new String(data, data.length - 128, 8, Charset.forName("windows-1251")));
		assertEquals("Артист", new String(data, data.length - 95, 6, Charset.forName("windows-1251")));
		assertEquals(12, data[data.length - 2]);
		assertEquals(17, data[data.length - 1]);
		command("Back");
		await("the browser", () -> current() == Main.main.browserCanvas);

		File untagged = new File(music, "b.mp3");
		size = untagged.length();
		select("b.mp3");
		menu(1);
		await("the tag editor", () -> current() instanceof Form);
		assertEquals("", ((TextField) ((Form) current()).get(0)).getString());
		command("Save");
		data = Files.readAllBytes(untagged.toPath());
		// A file with no tag gets a new 128-byte tag appended to it.
		assertEquals(size + 128, data.length);
		assertEquals("TAG", new String(data, data.length - 128, 3));
		command("Back");
		await("the browser", () -> current() == Main.main.browserCanvas);
	}

	@Test
	public void aboutShowsTheFormAndBackReturns() throws Exception {
		open("");
		menu(2);
		await("About", () -> current() instanceof Form && current().getTitle().equals("MeldaLor"));
		assertNotNull(current().getTicker());
		command("Back");
		await("the browser", () -> current() == Main.main.browserCanvas);
	}

	@Test
	public void playWritesThePlayLog() throws Exception {
		play("root1/Music/", "a.mp3", 0);
		// The player writes its log as UTF-16BE into the same e: file.
		await("the log", () -> new String(Files.readAllBytes(log.toPath()), "UTF-16BE").contains("Playing File(s)..."));
		await("the player", () -> current() == Main.main.audio);
		press(RIGHT_SOFT);
	}

	@Test
	public void listNamesAreCutToTheWidth() throws Exception {
		FileListView list = new FileListView(200, 120, null);
		assertEquals("short.mp3", list.truncate("short.mp3"));
		String cut = list.truncate("a name much too long for a list that is 120 pixels wide.mp3");
		// The long name must be cut and end in "...", and the bound of 40 characters shows it was
		// shortened.
		assertTrue(cut, cut.endsWith("...") && cut.length() < 40);
	}

	@Test
	public void theHighlightStaysOnScreenWhileScrolling() throws Exception {
		FileListView list = new FileListView(120, 176, null);
		for (int i = 0; i < 12; i++)
			list.displayNames.addElement("entry " + i);
		// The row count is taken from the first constructor argument: (120 - 35) / 17 = 85 / 17 =
		// 5.
		int rows = (120 - 35) / 17;
		for (int i = 1; i < 12; i++) {
			list.moveDown();
			assertEquals(i, list.selectedIndex);
			assertOnScreen(list, rows);
		}
		list.moveDown();
		// Down from the last entry, 11, wraps to 0, and the list scrolls back to the top.
		assertEquals(0, list.selectedIndex);
		assertEquals(0, get(list, "topIndex"));
		list.moveUp();
		assertEquals(11, list.selectedIndex);
		// Up from 0 wraps to 11, and the window then shows the last 5 rows, from topIndex 12 - 5 =
		// 7 through 11.
		assertEquals(12 - rows, get(list, "topIndex"));
		for (int i = 10; i >= 0; i--) {
			list.moveUp();
			assertOnScreen(list, rows);
		}
		assertEquals(0, get(list, "topIndex"));
	}

	static void assertOnScreen(FileListView list, int rows) throws Exception {
		int top = (Integer) get(list, "topIndex");
		// The highlight must lie in [topIndex, topIndex + rows).
		assertTrue(top <= list.selectedIndex && list.selectedIndex < top + rows);
	}
}
