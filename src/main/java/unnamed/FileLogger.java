/*
 * Recreates a fixed log file when constructed and writes strings to it as UTF-16 chars, flushing
 * after each call; any failure is silently ignored.
 */
package unnamed;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileLogger
{

    public FileLogger()
    {
        try
        {
            file = (FileConnection)Connector.open("file:///e:/OGPlayer.txt");
            // Deleting first means each logger starts with an empty file.
            if(file.exists())
                file.delete();
            file.create();
            output = file.openDataOutputStream();
        }
        catch(Exception e) { }
    }

    public final void writeString(String log)
    {
        try
        {
            char[] toWriteChars = log.toCharArray();
            for(int i = 0; i < toWriteChars.length; i++)
                output.writeChar(toWriteChars[i]);
            output.flush();
        }
        catch(Exception e) { }
    }

    private FileConnection file;
    private DataOutputStream output;
}
