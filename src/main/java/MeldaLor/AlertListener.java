/*
 * Reacts only to an alert's dismiss command by starting a new thread that runs AlertDismissTask,
 * which reads the stored canvas back through getOwner.
 */
package MeldaLor;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class AlertListener implements CommandListener {
   private final PlayerCanvas2 owner;

   public AlertListener(PlayerCanvas2 owner) {
      this.owner = owner;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Other commands are ignored, and the work runs off the event thread so this callback
      // returns at once.
      if (command == Alert.DISMISS_COMMAND) {
         (new Thread(new AlertDismissTask(this))).start();
      }

   }

   static PlayerCanvas2 getOwner(AlertListener listener) {
      return listener.owner;
   }
}
