/*
 * Single callback the player canvas fires when its exit keys are pressed.
 */
package MeldaLor;

public interface PlaybackListener
{
	public void mediaPlayerCompleted();
}
