/*
 * A TextField that is also an ItemCommandListener; the constructor passes label, initial text,
 * maximum size and input constraints straight to TextField.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class TextInput extends TextField implements ItemCommandListener
{


    public TextInput(String label, String text, int maxSize, int constraints)
    {
        super(label, text, maxSize, constraints);
    }


    public final void commandAction(Command coms, Item itm)
    {
    }
}
