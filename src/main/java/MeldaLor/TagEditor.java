/*
 * Edits the 128-byte ID3v1 tag at the end of an MP3 file through a form of six text fields. The
 * constructor opens the file, reads its last 128 bytes and, if they begin with TAG, fills the
 * fields from them; otherwise it plans to append a new tag after the content. Save copies the
 * fields back into the buffer and writes it at tagOffset through the connection the constructor
 * left open, while any other command closes the file and returns control to the owner.
 */
package MeldaLor;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.CharsetCodec;

/*
 * TagEditor
 * 
 * A tiny mp3 id3v1 tag editor
 */

public final class TagEditor implements CommandListener
{

	/**
	 * Static, so it is shared by every TagEditor; null means the file has no tag yet.
	 */
	private static byte[] tagBytes = null;

	/**
	 * Byte position the tag is written to: the start of an existing tag, or the end of the file
	 * when a tag is to be appended.
	 */
	private int tagOffset = 0;

	/**
	 * Used to decode and encode every text field.
	 */
	private static String charsetName = "windows-1251";
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	private final Command saveCommand = new Command("Save", Command.OK, 1);
	private FileConnection file;
	private InputStream input;
	private TextField titleField;
	private TextField artistField;
	private TextField albumField;
	private TextField yearField;
	private TextField commentField;
	private TextField trackField;
	private Main owner;
	public Form form;

	public TagEditor(FileBrowser fileBrowser, Main main, String filename)
	{

		try
		{
			int trackNumber = 1;
			this.owner = main;

			this.file = (FileConnection) Connector.open("file:///" + fileBrowser.currentPath + filename);

			this.input = this.file.openInputStream();

			// available() is taken as the file length: for 5000 bytes the tag is read from 4872.
			if(this.input.available() > 128)
			{
				this.tagOffset = this.input.available() - 128;
				this.input.skip(this.tagOffset);

				tagBytes = new byte[128];
				this.input.read(tagBytes);

				if(tagBytes[0] == 'T' && tagBytes[1] == 'A' && tagBytes[2] == 'G')
				{

					// Byte 126 holds the track number; & 0xFF turns it into 0..255.
					trackNumber = tagBytes[126] & 0xFF;

					// Zero padding in bytes 3..124 becomes spaces, which decodeField then trims.
					for(int i = 3; i < 125; i++)
						if(tagBytes[i] == 0)
							tagBytes[i] = ' ';

				}
				else
				{
					tagBytes = null;

					// No tag was found, so the new one is appended after the content: 4872 + 128 =
					// 5000.
					this.tagOffset += 128;
				}
			}
			else
			{
				// A file this small has no tag: the new one goes after its content.
				tagBytes = null;
				this.tagOffset = this.input.available();
			}

			// The connection stays open so that the tag can be written on save
			this.input.close();

			this.form = new Form("TagEdit");

			// Field layout: title 3..32, artist 33..62, album 63..92, year 93..96, comment
			// 97..124; byte 125 stays zero and 126 holds the track.
			this.titleField = new TextField("Song", decodeField(tagBytes, 3, 30), 30, TextField.ANY);
			this.form.append(this.titleField);

			this.artistField = new TextField("Artist", decodeField(tagBytes, 33, 30), 30, TextField.ANY);
			this.form.append(this.artistField);

			this.albumField = new TextField("Album", decodeField(tagBytes, 63, 30), 30, TextField.ANY);
			this.form.append(this.albumField);

			this.yearField = new TextField("Year", decodeField(tagBytes, 93, 4), 4, TextField.NUMERIC);
			this.form.append(this.yearField);

			this.trackField = new TextField("TrackNum", String.valueOf(trackNumber), 3, TextField.NUMERIC);
			this.form.append(this.trackField);

			this.commentField = new TextField("Comment", decodeField(tagBytes, 97, 30 - 2), 30 - 2, TextField.ANY);
			this.form.append(this.commentField);

			this.form.addCommand(this.saveCommand);

			this.form.addCommand(this.backCommand);
			this.form.setCommandListener(this);

			main.display.setCurrent(this.form);
		} catch(Exception e)
		{
			showError(main, e);
		}

	}

	/**
	 * Shows the exception's class and message in an Error alert for three seconds.
	 */
	static void showError(Main main, Exception e)
	{
		Alert al = new Alert("Error", e.getClass().getName() + ": " + e.getMessage(), null, AlertType.ERROR);
		al.setTimeout(3000);
		main.display.setCurrent(al);
	}

	/**
	 * Trims trailing spaces and zeros before decoding; an all-blank field gives a zero length and
	 * so an empty string, and a null buffer or a decoding error gives "".
	 */
	private static String decodeField(byte[] buf, int offset, int length)
	{
		if(buf != null)
		{
			int end = offset + length;
			end--;
			while(end >= offset && (buf[end] == ' ' || buf[end] == 0))
				end--;

			try
			{
				String s = CharsetCodec.decode(buf, offset, end - offset + 1, charsetName);

				System.out.println(s.length());

				return s;

			} catch(Exception e)
			{}
		}

		return "";
	}

	/**
	 * Copies at most length bytes and zero-fills the rest: "Hi" in the 4-byte year gives H, i, 0,
	 * 0. A null buffer or an encoding error leaves the field unchanged.
	 */
	private static void encodeField(byte[] buf, String s, int offset, int length)
	{
		if(buf != null)
		{
			try
			{
				byte[] encoded = CharsetCodec.encode(s, charsetName);

				int i;
				for(i = 0; i < encoded.length && i < length; i++)
					buf[offset + i] = encoded[i];

				while(i < length)
					buf[offset + i++] = 0;

			} catch(Exception e)
			{}
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		// OK saves the tag; every other command type, Back included, closes the file and leaves.
		switch(c.getCommandType())
		{
		case Command.OK:
			// A new tag gets genre 20; an existing tag keeps its own.
			if(tagBytes == null)
			{
				tagBytes = new byte[128];
				tagBytes[127] = 20;
			}

			tagBytes[0] = 'T';
			tagBytes[1] = 'A';
			tagBytes[2] = 'G';

			// A zero byte 125 is what marks byte 126 as a track number.
			tagBytes[125] = 0;

			encodeField(tagBytes, this.titleField.getString(), 3, 30);

			encodeField(tagBytes, this.artistField.getString(), 33, 30);

			encodeField(tagBytes, this.albumField.getString(), 63, 30);

			encodeField(tagBytes, this.yearField.getString(), 93, 4);

			encodeField(tagBytes, this.commentField.getString(), 97, 28);

			try
			{
				// The track number is one unsigned byte; anything else is refused with the error.
				int track = Integer.parseInt(this.trackField.getString());
				if(track < 0 || track > 255)
					throw new NumberFormatException("TrackNum 0..255: " + track);
				tagBytes[126] = (byte) track;

				// Writing starts at tagOffset, so an old tag is overwritten in place and a new one
				// is appended at the end.
				OutputStream tagOut = this.file.openOutputStream(this.tagOffset);
				tagOut.write(tagBytes);
				tagOut.close();
				this.file.close();
			} catch(Exception e)
			{
				showError(this.owner, e);
			}
			break;
		default:
			try
			{
				this.file.close();
			} catch(Exception e)
			{}
			this.owner.mediaPlayerCompleted();
		}
	}
}
