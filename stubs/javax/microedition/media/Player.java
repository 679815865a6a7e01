/*
 * A stand-in for the phone's JSR-135 media API (MicroEmulator has only MIDP 2.0's subset):
 * the Player calls that the program makes.
 */
package javax.microedition.media;

public interface Player {

	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;
	int CLOSED = 0;
	long TIME_UNKNOWN = -1;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void close();

	int getState();

	long getMediaTime();

	long setMediaTime(long now) throws MediaException;

	long getDuration();

	void setLoopCount(int count);

	void addPlayerListener(PlayerListener listener);

	Control getControl(String controlType);
}
