/*
 * Runnable that, on its own thread, hands the listener's canvas to PlayerCanvas2.advanceTrack.
 */
package MeldaLor;

final class AlertDismissTask implements Runnable {
   private final AlertListener owner;

   AlertDismissTask(AlertListener listener) {
      this.owner = listener;
   }

   public final void run() {
      PlayerCanvas2.advanceTrack(AlertListener.getOwner(this.owner));
   }
}
