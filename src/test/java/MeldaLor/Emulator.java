package MeldaLor;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, headless and in this JVM (one per test class), over a
 * memory card in a new folder, and acts on it as a user does.
 */
final class Emulator {

	static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2;

	/** Makes the card's folder, with a root e:/; each folder in it is a root. */
	static File card() throws IOException {
		File home = Files.createTempDirectory("meldalor").toFile();
		System.setProperty("user.home", home.getPath());
		File card = new File(home, ".microemulator/filesystem");
		new File(card, "e:").mkdirs();
		return card;
	}

	/** Starts the MIDlet and waits past the splash for the browser. */
	static Main start() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
				"MeldaLor.Main" });
		await("the browser after the splash", () -> Main.main != null && Main.main.browserCanvas != null && current() == Main.main.browserCanvas);
		listed();
		return Main.main;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Presses the keys one by one and waits until the MIDlet has handled them. */
	static void press(int... keys) throws Exception {
		DisplayAccess display = display();
		for (int key : keys) {
			display.keyPressed(key);
			display.keyReleased(key);
		}
		AtomicBoolean done = new AtomicBoolean();
		display.getDisplay().callSerially(() -> done.set(true));
		await("the keys", () -> done.get() || MIDletBridge.getCurrentMIDlet() != Main.main);
	}

	/** Picks the command with this label on the current screen, as its soft key does. */
	static void command(String label) throws Exception {
		Displayable screen = current();
		for (Object command : (Vector<?>) get(screen, Displayable.class, "commands"))
			if (((Command) command).getLabel().equals(label)) {
				display().commandAction((Command) command, screen);
				return;
			}
		fail("no command " + label + " on " + screen);
	}

	static void await(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50))
			if (condition.call())
				return;
		fail("timed out waiting for " + what);
	}

	static FileListView browser() throws Exception {
		return (FileListView) get(Main.main.browserCanvas, "listView");
	}

	static String path() throws Exception {
		return ((FileBrowser) get(Main.main.browserCanvas, "fileBrowser")).currentPath;
	}

	/** Goes up to the roots, then opens each folder of the path, with Down and Fire. */
	static void open(String path) throws Exception {
		if (current() == Main.main.audio)
			press(RIGHT_SOFT);
		for (int up = 0; !path().equals(""); up++) {
			if (up == 20)
				fail("stuck in " + path());
			select("..");
			press(FIRE);
			listed();
		}
		for (String folder : path.split("(?<=/)")) {
			if (folder.isEmpty())
				continue;
			select(folder);
			press(FIRE);
			listed();
		}
	}

	/**
	 * Opens the play-mode screen on the entry, by Fire on a file or the menu's Playing Mode on a
	 * folder, and plays it in the mode of that row.
	 */
	static void play(String folder, String entry, int row) throws Exception {
		open(folder);
		select(entry);
		if (entry.endsWith("/"))
			menu(0);
		else
			press(FIRE);
		await("the play-mode screen", () -> current() instanceof PlayModeScreen);
		for (int i = 0; i < row; i++)
			press(DOWN);
		press(FIRE);
	}

	/** Waits until the browser has listed the folder, on the thread that Fire started. */
	static void listed() throws Exception {
		await("the listing", () -> !((Thread) get(null, PlayerCanvas.class, "thread")).isAlive());
	}

	/** Moves the highlight down to the entry. */
	static void select(String name) throws Exception {
		if ((Boolean) get(Main.main.browserCanvas, "menuVisible"))
			press(LEFT_SOFT);
		int index = browser().names.indexOf(name);
		if (index < 0)
			fail(name + " is not listed in " + browser().names);
		for (int down = 0; browser().selectedIndex != index; down++) {
			if (down > index + browser().names.size())
				fail("cannot reach " + name + " in the browser");
			press(DOWN);
		}
	}

	/** Opens the menu on the highlighted entry and picks its row. */
	static void menu(int row) throws Exception {
		if (!(Boolean) get(Main.main.browserCanvas, "menuVisible"))
			press(LEFT_SOFT);
		while ((Integer) get(Main.main.browserCanvas, "selectedIndex") != row)
			press(DOWN);
		press(FIRE);
	}

	static Object get(Object owner, String name) throws Exception {
		return get(owner, owner.getClass(), name);
	}

	static Object get(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Object call(Object owner, String name, Object argument) throws Exception {
		Method method = owner.getClass().getDeclaredMethod(name, argument.getClass());
		method.setAccessible(true);
		return method.invoke(owner, argument);
	}

	/** An MP3 of silent MPEG-1 Layer III frames (26 ms each), with an ID3v1 tag if a title is given. */
	static File mp3(File file, double seconds, String title, String artist) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		for (int i = 0; i < seconds / 0.026; i++)
			data.write(frame);
		if (title != null) {
			byte[] tag = new byte[128];
			tag[0] = 'T';
			tag[1] = 'A';
			tag[2] = 'G';
			Charset cp1251 = Charset.forName("windows-1251");
			byte[] text = title.getBytes(cp1251);
			System.arraycopy(text, 0, tag, 3, text.length);
			text = artist.getBytes(cp1251);
			System.arraycopy(text, 0, tag, 33, text.length);
			tag[126] = 7;
			tag[127] = 17;
			data.write(tag);
		}
		return write(file, data.toByteArray());
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}
}
