/*
 * Callbacks for the end of media playback and for exiting.
 */
package MeldaLor;

public interface PlayerCallback {
	void mediaPlayerCompleted();
	void exit();
}
