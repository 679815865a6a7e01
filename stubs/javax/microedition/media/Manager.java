/*
 * A stand-in for the phone's JSR-135 media API (MicroEmulator's Manager makes no player):
 * it reads the file from the memory card and hands it to a silent FilePlayer.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Manager {

	private Manager() {
	}

	/** Takes file:/// locators, resolved by the JSR-75 FileConnection in the card folder. */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (!locator.startsWith("file:///"))
			throw new MediaException("Not a file locator: " + locator);
		FileConnection file = null;
		try {
			file = (FileConnection) Connector.open(locator, Connector.READ);
			InputStream in = file.openInputStream();
			try {
				return createPlayer(in, null);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new MediaException("Cannot read " + locator + ": " + e.getMessage());
		} finally {
			if (file != null)
				file.close();
		}
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = stream.read(buffer)) > 0;)
				data.write(buffer, 0, n);
		} catch (IOException e) {
			throw new MediaException("Cannot read the stream: " + e.getMessage());
		}
		return new FilePlayer(data.toByteArray());
	}
}
