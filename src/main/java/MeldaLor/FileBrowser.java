package MeldaLor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

public final class FileBrowser {

	/* True if a directory is listed rather than the roots */
	private boolean inDirectory = false;

	/* The currently traversed path */
	public String currentPath = "";

	/* The user interface */
	private FileListView listView;

	/* Enumeration to traverse directory content */
	private Enumeration entries;

	/* Icons drawn in lists */
	private Image folderIcon, fileIcon, parentIcon;

	/* Icons for extensions */

	private String[] supportedExtensions;
	private Image[] extIcons;

	/* Application */
	private Main app;

	public FileBrowser(FileListView list, Main app) {
		this.app = app;
		this.listView = list;

		try {
			// A failed load leaves the icon null without any message.
			this.folderIcon = Image.createImage("/DataImage/3.png");
			this.fileIcon = Image.createImage("/DataImage/2.png");
			this.parentIcon = Image.createImage("/DataImage/4.png");
		} catch (Exception e) {
		}

		// Matched by endsWith against the lowercased name. Directory entries end in '/', so the
		// second entry gives them the folder icon.
		supportedExtensions = new String[2];
		supportedExtensions[0] = "mp3";
		supportedExtensions[1] = "/";
		try {

			// Images for extensions
			Image[] extIcons = new Image[2];
			extIcons[0] = Image.createImage("/DataImage/1.png");
			this.folderIcon = Image.createImage("/DataImage/3.png");
			extIcons[1] = folderIcon;

			// If any load throws, the extIcons field is not assigned and stays null.
			this.extIcons = extIcons;
		} catch (Exception e) {
		}

	}

	/**
	 * Opens the selected entry, or goes up on "..", then relists. With an empty list the selection
	 * is "" and the current path is simply relisted.
	 */
	public final void enterSelected() {

		String selectedItem = "";
		if (0 != listView.names.size()) {
			selectedItem = ((String) listView.names
					.elementAt(listView.selectedIndex));
		}

		String dir = selectedItem;
		String previousPath = currentPath;
		if (dir.equals("..")) {

			// Go up a level in the directory hierarchy
			int i = currentPath.lastIndexOf('/',
					currentPath.length() - 2);

			if (i != -1)
				currentPath = currentPath.substring(0, i + 1);
			else
				currentPath = "";
		} else
			currentPath = currentPath.concat(dir);

		dir = currentPath;
		entries = null;

		try {

			// On an IOException the path and the list stay as they were.
			if (dir.length() == 0) {

				// No directory selected, list connected roots (devices)
				entries = FileSystemRegistry.listRoots();
				inDirectory = false;

			} else {

				// A device or directory has been selected
				FileConnection fc = (FileConnection) Connector.open("file:///"
						+ dir);

				try {
					entries = fc.list();
				} finally {
					fc.close();
				}

				inDirectory = true;

			}
		} catch (IOException e) {
			currentPath = previousPath;
			return;
		}

		// All three vectors are cleared together so their indexes stay aligned, and the selection
		// restarts at the top.
		listView.reset();
		listView.icons.removeAllElements();
		listView.names.removeAllElements();
		listView.displayNames.removeAllElements();

		populateList(entries);

	}

	public final void playFolder(String folderPath,	int selectedMode) {
		 try{
	
		// Random and recursive shuffle; shuffle also means collectTracks descends into subfolders.
		boolean shuffle = selectedMode != PlayModeScreen.MODE_FOLDER_ONE_BY_ONE;

		/* Find the files to play */
		Vector tracks = collectTracks(currentPath + folderPath, shuffle);

		/* Call the app to play the tracks */
		app.playTracks(tracks, -1);

		}catch(IOException e) {
		e.printStackTrace();
		
	}
	}

	/**
	 * Play a file that has been selected in a folder. May also play the
	 * file-folder one-by-one.
	 * 
	 * @param filename
	 *            The name of the selected file
	 * @param selectedMode
	 *            The selected mode (one-by-one or single)
	 * 
	 */
	public final void playFileInFolder(String filename,
			int selectedMode) {
		
		try {
		/* Create the file's name, with path */
		String fileName = currentPath + filename;

		Vector tracks = new Vector();

		if (selectedMode == 0) {
			/* One file only */
			{

				tracks.addElement(fileName);
				app.playTracks(tracks, -1);
				return;
			}
		}

		/* One-by-one, insert the tracks and find the selected one; mode 2 shuffles them */
		tracks = collectTracks(currentPath, selectedMode == 2);

		/* Find the selected track */
		int ndx = -1;
		// Case-insensitive match on the full path; ndx stays -1 if the file is not listed.
		for (int i = 0; i < tracks.size(); i++) {

			/* Track found? */
			if (((String) (tracks.elementAt(i)))
					.equalsIgnoreCase(fileName)) {
				ndx = i;
				break;
			}
		}

		/* Call the app to play the tracks */
		app.playTracks(tracks, ndx);

	} catch (IOException e) {
	e.printStackTrace();
}
	}

	/* ---------------------------------------------------------------------- */

	/**
	 * Collect the playable tracks in a folder (including subfolders if
	 * <i>recursive</i> is set to <code>true</code>) and return them.
	 * 
	 * @param path
	 *            Full path to the directory
	 * @param recursive
	 *            <code>true</code> if we should descend into subfolders
	 * 
	 * @return A vector containing the full path to each playable track in the
	 *         specified directory
	 * @throws IOException
	 */
	private Vector collectTracks(String path, boolean recursive) throws IOException {

		// The recursive flag also picks shuffling over sorting; sorting an empty vector passes
		// right = -1 and does nothing.
		Vector tracks = new Vector();
		collectTracksInto(tracks, path, recursive);

		/* Do we shuffle, or put in alphabetic mode? */
		if (recursive)
			TrackUtils.shuffle(tracks);
		else
			TrackUtils.sort(tracks, 0, tracks.size() - 1);

		return tracks;
	}

	/**
	 * Adds the playable tracks found in a folder to a vector.
	 * 
	 * @param tracks
	 *            The vector where the tracks should be added, after they've
	 *            been found in the directory
	 * @param path
	 *            Full path to the directory
	 * @param recursive
	 *            <code>true</code> if we should descend into subfolders
	 */
	private Vector collectTracksInto(Vector tracks, String path,
			boolean recursive) throws IOException {

		Enumeration en;

		// Recursion depth follows folder nesting; each subfolder name ends in '/', so path + name
		// is the next directory path.
		FileConnection fc = (FileConnection) Connector.open("file:///" + path);
		try {
			en = fc.list();

			// Go through each item in the folder
			while (en.hasMoreElements()) {
				// Without recursion, directory entries reach the playable check and are skipped, since
				// they end in '/'.
				String name = ((String) en.nextElement());

				// Is it a directory?
				if (recursive && name.endsWith("/")) {
					collectTracksInto(tracks, path + name, recursive);
					continue;
				}

				// Is it a playable track?
				if (TrackUtils.isPlayableFile(name)) {

					tracks.addElement(path + name);

				}
			}
		} finally {
			if (fc != null)
				try {
					// Close errors are ignored; the collected tracks are still returned.
					fc.close();
				} catch (IOException e) {
				}
		}
		return tracks;
	}

	/**
	 * Sorts the listing, then appends each entry to the three vectors, with entries marked by a
	 * leading '/' first. The sorted originals stay at the front of names, so for entries without
	 * that mark index i still matches displayNames and icons.
	 */
	private void populateList(Enumeration entries) {
		int folders;
		int i, ii;

		for (folders = 0; entries.hasMoreElements();) {

			String file = ((String) entries.nextElement());

			/* Append the content */
			listView.names.addElement(file);

		}

		int count = listView.names.size();

		// An empty listing passes right = -1, which leaves the vector unchanged.
		TrackUtils.sort(listView.names, 0, count - 1);
		folders = 0;

		/* Add the folders and files sorted */
		for (i = 0; i < count; i++) {

			String file = ((String) listView.names.elementAt(i));

			if (file.charAt(0) == '/') {
				String name = file.substring(1);
				listView.names.insertElementAt(file, folders);
				listView.displayNames.insertElementAt(listView.truncate(name),
						folders);

				listView.icons.insertElementAt(folderIcon, folders);
				folders++;
			} else {

				/* Add a file */
				listView.names.addElement(file);
				listView.displayNames.addElement(listView.truncate(file));

				// Draw images according to file extension

				String name = file.toLowerCase();
				Image icon = null;

				// The first matching extension wins; otherwise fileIcon is used.
				for (ii = 0; ii < supportedExtensions.length; ii++) {
					if (name.endsWith(supportedExtensions[ii])) {
						icon = extIcons[ii];

						break;
					}
				}

				if (icon == null)
					icon = fileIcon;
				listView.icons.addElement(icon);
			}
		}

		// If we have the <parent folder> item, add it to the top
		if (inDirectory) {
			// Only inside a directory; the root list has no parent entry.
			listView.names.insertElementAt("..", 0);
			listView.displayNames.insertElementAt("..", 0);

			listView.icons.insertElementAt(parentIcon, 0);
		}
	}

	public final void exitApp() {
		app.exit();
	}

	public final void returnToMenu() {
		 app.display.setCurrent(app.browserCanvas);	
		
	}
}
