package MeldaLor;

/**
 * Runs PlayerCanvas2.advanceTrack on its own thread, outside the alert's command callback.
 */
final class DismissRunner implements Runnable {
    private final DismissListener owner;

    DismissRunner(final DismissListener owner) {        
        this.owner = owner;
    }    
    
    public final void run() {        
    	PlayerCanvas2.advanceTrack(DismissListener.screenOf(this.owner));       
    }

}
