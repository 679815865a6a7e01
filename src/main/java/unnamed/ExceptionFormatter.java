/*
 * Turns a throwable into a short message: a media exception whose message has its first space past
 * index 5 is returned as is, otherwise toString() is kept with its leading package qualifiers
 * removed.
 */
package unnamed;

import javax.microedition.media.MediaException;

public final class ExceptionFormatter
{

    ExceptionFormatter()
    {
    }

    public static String shortDescription(Throwable e)
    {
        if((e instanceof MediaException) && e.getMessage() != null && e.getMessage().indexOf(" ") > 5)
            return e.getMessage();
        String name;
        int dotindex;
        int spaceindex;
        int colonindex;
        // Strip package qualifiers from the leading class name
        for(name = e.toString(); (dotindex = name.indexOf(".")) >= 0;)
        {
            if((spaceindex = name.indexOf(" ")) < 0)
                spaceindex = name.length();
            if((colonindex = name.indexOf(":")) < 0)
                colonindex = name.length();
            // Stops at a dot that comes after the first space or colon, so "java.io.IOException:
            // a.b" becomes "IOException: a.b".
            if(dotindex >= spaceindex || dotindex >= colonindex)
                break;
            name = name.substring(dotindex + 1);
        }

        return name;
    }

    public static boolean enabled = false;

}
