/*
 * Reads the ID3v1 tag from the last 128 bytes of an MP3 file into six text fields and writes an
 * edited tag back in the same place. open must run before the form is shown, since it opens the
 * file connection, sets fileSize to where the tag starts (or the file end when no tag exists) and
 * builds the fields and commands. Save fills a fresh 128-byte block with writeField and writes it
 * at fileSize, so an existing tag is replaced and a missing one is appended. The genre byte read
 * in open is carried over unchanged, and Back closes the connection and returns to the owner's
 * menu.
 */
package MeldaLor;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/** Write Meta data in MP3 files */
 
public final class TagEditForm extends Form implements CommandListener {
    private final FileBrowser owner;
    private FileConnection file;
    /**
     * Write offset for Save: for a 5000-byte file with a tag it is 4872, without a tag it stays
     * 5000.
     */
    private long fileSize;
    /** The genre byte of the tag that was read; 255 is none in ID3v1. */
    private byte genre = (byte) 255;
    private TextField titleField, artistField, albumField, yearField, commentField, trackField;
    
    public TagEditForm(FileBrowser owner) {
        super("TagEdit");
        this.owner = owner;
    }

    /**
     * The last 128 bytes count as an ID3v1 tag only if they begin with "TAG". Files of 128 bytes
     * or less are not read, and their fields get defaults. The connection stays open for Save.
     */
    final void open(String fileName) {
        try {
            file = (FileConnection)Connector.open("file:///" + fileName);
            
            fileSize = file.fileSize();
            byte[] data = null;
            // Files with no tag start with track 1.
            int trackNumber = 1;
            if (fileSize > 128) {
                InputStream in = file.openInputStream();
            
                data = new byte[128];
                fileSize -= data.length;
                // Moves to the last 128 bytes, for example skipping 872 bytes of a 1000-byte file.
                in.skip(fileSize);
                in.read(data);
                
                in.close();
            
                if ((readField(data, 0, 3)).equals("TAG") == false) {
                    // Restores the full length so Save appends the tag instead of overwriting
                    // audio.
                    fileSize += data.length;    // no Tag exists
                    data = null;
                } else {
                    // The mask makes the byte an unsigned track number from 0 to 255.
                    trackNumber = (data[126] & 0xFF);
                    genre = data[127];
                }
            }
            
            // An empty or non-numeric year leaves 0, so untagged files show "0".
            int year = 0;
            try {
                year = Integer.parseInt(readField(data, 93, 4).trim());
            } catch (NumberFormatException ex) { }
            
            // Offsets follow the ID3v1 layout: title at 3, artist at 33, album at 63, year at 93,
            // and a 28-byte comment at 97 so that bytes 125 and 126 can hold a zero and the track.
            titleField = new unnamed.TextInput("Song", readField(data, 3, 30), 30, TextField.ANY);
            artistField = new unnamed.TextInput("Artist", readField(data, 33, 30), 30, TextField.ANY);
            albumField = new unnamed.TextInput("Album", readField(data, 63, 30), 30, TextField.ANY);
            yearField = new unnamed.TextInput("Year", Integer.toString(year), 4, TextField.NUMERIC);
            commentField = new unnamed.TextInput("Comment", readField(data, 97, 28), 28, TextField.ANY);
            trackField = new TextField("Track num", Integer.toString(trackNumber), 3, TextField.NUMERIC);

            append(titleField);
            append(artistField);
            append(albumField);
            append(yearField);
            append(commentField);
            append(trackField);
            addCommand(new Command("Save", Command.OK, 1));
            addCommand(new Command("Back", Command.BACK, 2));
        
            setCommandListener(this);
        } catch (Throwable th) {
            // The declared return type lets this line use throw while the checked exception passes
            // on unchanged.
            throw rethrow(th);
        }
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            byte[] data = new byte[128];
            writeField(data, 0, 3, "TAG");
            writeField(data, 3, 30, titleField.getString());
            writeField(data, 33, 30, artistField.getString());
            writeField(data, 63, 30, albumField.getString());
            writeField(data, 93, 4, yearField.getString());
            writeField(data, 97, 28, commentField.getString());
            // The zero byte before the track marks the tag form that stores a track number.
            data[125] = 0;
            try {
                // The track is one unsigned byte: text that is not a number from 0 to 255 stores 1.
                int track = Integer.parseInt(trackField.getString().trim());
                data[126] = (byte)(track >= 0 && track <= 255 ? track : 1);
            } catch (NumberFormatException ex) {
                data[126] = 1;
            }
            data[127] = genre;

            try {
                OutputStream out = file.openOutputStream(fileSize);
                out.write(data);
                out.close();
                file.close();
            } catch (Exception ex) {
                TagEditor.showError(Main.main, ex);
            }
        }

        if (c.getCommandType() == Command.BACK) {
            try {
                // Close errors are ignored so the return to the menu still happens.
                file.close();
            } catch (Exception ex) {}
            owner.returnToMenu();
        }
    }
 
    private static String readField(byte[] data, int start, int length) {
        if(data!=null)
        {
            // Trailing zero and space bytes are dropped: "Abc" followed by 27 zeros gives length
            // 3, and an all-padding field gives length 0.
            for (int p = start + length - 1; p >= start; p--) {
                if ((data[p] != 0) && (data[p] != 32)) {
                    break;
                }
                length--;
            }
            return unnamed.StringDecoder.decode(data, start, length, 0);
        }
        // No tag was read, so every field starts empty.
        return "";
    }
    
    private static void writeField(byte[] data, int start, int length, String value) {
        int p = 0;
        // Each char keeps only its low byte; longer values are cut, and shorter ones are
        // zero-padded, so "Hi" in 4 bytes becomes 'H', 'i', 0, 0.
        for (; (p < value.length()) && (p < length); ++p) {
            data[start + p] = (byte)value.charAt(p);
        }
        
        while (p < length) {
            data[start + p] = 0;
            ++p;
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
