/*
 * A stand-in for the phone's JSR-135 media API (MicroEmulator has only MIDP 2.0's subset):
 * the tag keys that the program reads.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control {

	String TITLE_KEY = "title";
	String AUTHOR_KEY = "author";

	/** Throws IllegalArgumentException for a key that the player does not know. */
	String getKeyValue(String key);
}
