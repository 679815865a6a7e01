/*
 * TimerTask that asks the held PlayerCanvas2 to repaint each time it runs.
 */
package MeldaLor;

import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
   private final PlayerCanvas2 canvas;

   public RepaintTask(PlayerCanvas2 canvas) {
      this.canvas = canvas;
   }

   public final void run() {
      this.canvas.repaint();
   }
}
