/*
 * When an alert reports its dismiss command, starts a new thread whose DismissRunner hands the
 * stored PlayerCanvas2 to PlayerCanvas2.advanceTrack; any other command is ignored.
 */
package MeldaLor;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class DismissListener implements CommandListener {
	
    private final PlayerCanvas2 screen;
   
    public DismissListener(final PlayerCanvas2 screen) {
        this.screen = screen;
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {        
        if (command == Alert.DISMISS_COMMAND) {        	
        	final Thread thread = new Thread(new DismissRunner(this));
        
        	thread.start();        	
        }
    }

    /**
     * Package-level accessor so DismissRunner can read the private screen field.
     */
    static PlayerCanvas2 screenOf(final DismissListener listener) {   	
    	return listener.screen;
    }

}
