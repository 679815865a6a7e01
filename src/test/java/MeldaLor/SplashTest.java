/*
 * Starts the MIDlet itself, because Emulator.start would wait past the splash. The host pauses and
 * resumes it 2 s into the splash. The browser must then appear, and 4 s later it must still be the
 * same object and the current screen, which shows the screens were built once.
 */
package MeldaLor;

import static MeldaLor.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Jobs 1 and 11: the host pauses and resumes the MIDlet while the splash is up. */
public class SplashTest {

	@Test
	public void aPauseDuringTheSplashBuildsTheScreensOnce() throws Exception {
		card();
		Headless.main(new String[] { "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
				"MeldaLor.Main" });
		await("the splash", () -> current() instanceof SplashScreen);
		Thread.sleep(2000);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		await("the browser", () -> Main.main.browserCanvas != null && current() == Main.main.browserCanvas);
		PlayerCanvas browser = Main.main.browserCanvas;
		Thread.sleep(4000);
		assertSame(browser, Main.main.browserCanvas);
		assertSame(browser, current());
	}
}
