package MeldaLor;

import java.util.Random;
import java.util.Vector;

/**
 * Static helpers for choosing and ordering tracks held as path Strings in Vectors.
 */
public final class TrackUtils {

	/* Randomizer, used for track shuffling */
	private static Random random;

	/*
	 * ----------------------------------------------------------------------
	 * Track selection utils
	 * ----------------------------------------------------------------------
	 */

	/**
	 * Shuffle the contents of a vector.
	 * 
	 * @param v
	 *            The vector
	 */
	static void shuffle(Vector v) {
		// Create the Randomizer if neccessary
		if (random == null)
			random = new Random();

		// Shuffle the vector
		shuffle(v, random);
	}

	/**
	 * Checks if the specified file is playable.
	 * 
	 * @param name
	 *            The name of the file
	 * @return <code>true</code> if this file is playable
	 */
	public static boolean isPlayableFile(String name) {
		// Case-insensitive; only .mp3 and .wav count as playable.
		name = name.toLowerCase();
		if (name.endsWith(".mp3") || name.endsWith(".wav"))
			return true;
		return false;
	}

	/**
	 * Sorts a vector of Strings alphabetically (ignoring case). Uses a
	 * quick-sort algorithm.
	 * 
	 * @param v The vector to sort
	 * @param left Left-most index of the vector
	 * @param right Right-most index of the vector
	 */
	public static void sort(Vector v, int left, int right) {

		// In-place quick-sort over the inclusive range left..right, comparing lowercased Strings;
		// right below left, as for an empty vector with right = -1, does nothing.
		int i = left, j = right;
		while (j > i) {
			String m = ((String) v.elementAt((left + right) / 2)).toLowerCase();

			while (i <= j) {
				while (i < right && ((String) v.elementAt(i)).toLowerCase().compareTo(m) < 0)
					i++;
				while (j > left && ((String) v.elementAt(j)).toLowerCase().compareTo(m) > 0)
					j--;

				if (i <= j) {
					swap(v, j, i);
					i++;
					j--;
				}
			}
			if (left < j)
				sort(v, left, j);
			// The right part is sorted by the next pass of the outer loop instead of a second
			// recursive call.
			left = i;
			j = right;
		}
	}

	/*
	 * ----------------------------------------------------------------------
	 * Internal helpers
	 * ----------------------------------------------------------------------
	 */

	/**
	 * Shuffle the contents of a vector.
	 * 
	 * @param v
	 *            The vector
	 * @param rand
	 *            A random number generator
	 */
	private static void shuffle(Vector v, Random rand) {
		for (int i = v.size(); i > 1; i--) {
			// Fisher-Yates: swaps slot i - 1 with a slot in 0..i-1. The unsigned shift makes the
			// random value non-negative so the remainder stays in range.
			swap(v, i - 1, (rand.nextInt() >>> 1) % i);
		}
	}

	/**
	 * Swap two elements in a vector, referenced by their index.
	 * 
	 * @param v
	 *            The vector to swap two elements in
	 * @param i
	 *            The index of the first element
	 * @param j
	 *            The index of the second element
	 */
	private static void swap(Vector v, int i, int j) {
		Object t = v.elementAt(i);
		v.setElementAt(v.elementAt(j), i);
		v.setElementAt(t, j);
	}
}
