/*
 * Full-screen menu that shows a chosen file or folder path and lets the user pick a play mode for
 * it. UP and DOWN move selectedIndex with wrap-around, and FIRE passes that index as the mode to
 * the owning FileBrowser, through playFolder for a folder or playFileInFolder for a file. Exit and
 * Back commands go to the owner's exitApp and returnToMenu. paint stores font, margin and ellipsis
 * width in fields before drawModeList reads them, so the list is only drawn from paint.
 */
package MeldaLor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ModeMenu extends Canvas implements CommandListener {
	
	/**
	 * FIRE sends the row index, 0 to labels length - 1, as the mode, so these are row indexes:
	 * the single file in the file menu, the others in the folder menu, as in PlayModeScreen.
	 */
	public static int MODE_FOLDER_ALL=0;
	public static int MODE_SINGLE_FILE=0;
	public static int MODE_FOLDER_CASUAL=1;
	public static int MODE_RECURSIVE=2;
	
	/**
	 * Each label array has three rows, so selectedIndex stays within 0 to 2 in either menu.
	 */
	private static final String[] FILE_MODE_LABELS = {"To play one file","To play all folder",
		"To play all folder in a casual order"};  
	private static final String[] FOLDER_MODE_LABELS = {"To play one for another","In a casual order","recursive (Does not work)"};
	 private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
	    private final Command backCommand = new Command("Back", Command.BACK, 1);	      
	    					
	    private final FileBrowser owner;
	    private final String path;
	    private final boolean folderMode;
	    private final String[] modeLabels;
	    private final String kindWord;
	    /**
	     * Only keyPressed changes this, and its wrap-around keeps it a valid index into
	     * modeLabels.
	     */
	    private int selectedIndex = 0;    
	      
	    /**
	     * These three fields are zero or null until the first paint, which recomputes them on
	     * every call.
	     */
	    private Font font;
	    private int margin;
	    private int ellipsisWidth;
	    
	public ModeMenu(final FileBrowser owner, final String path, final boolean folderMode) {    	
    	
    	this.path = path;
        this.folderMode = folderMode;
        this.modeLabels = folderMode ? ModeMenu.FOLDER_MODE_LABELS : ModeMenu.FILE_MODE_LABELS;
        this.kindWord = folderMode ? "folder" : "file";
        this.owner = owner;
        this.addCommand(this.exitCommand);
        this.addCommand(this.backCommand);       
        this.setCommandListener(this);
        this.setFullScreenMode(true);
    }

	public final void commandAction(final Command command, final Displayable screen) {
        if (command == this.exitCommand) {
            this.owner.exitApp();
        }             
        else if (command == this.backCommand) {
            this.owner.returnToMenu();
        }
    }

	 protected final void keyPressed(final int keyCode) {
	        super.keyPressed(keyCode);

	        // getGameAction maps the raw key to UP, DOWN or FIRE; any other key changes nothing
	        // but still repaints.
	        switch (this.getGameAction(keyCode)) {
	            case Canvas.UP:
	            	if (this.selectedIndex > 0) {
	                    --this.selectedIndex;
	                }                
	            	else if (this.selectedIndex == 0) {
	                    // Wraps from the top row to the bottom row, for example from 0 to 2.
	                    this.selectedIndex = this.modeLabels.length - 1;
	                }
	                break;

	            case Canvas.DOWN:
	            	if (this.selectedIndex < this.modeLabels.length - 1) {
	                    ++this.selectedIndex;
	                }
	            	else {
	                    // Wraps from the last row back to 0, for example from 2 to 0.
	                    this.selectedIndex = 0;
	                }
	                break;

	            case Canvas.FIRE:
	                // The row index is the mode, so row 1 of the folder menu sends 1, the value of
	                // MODE_FOLDER_CASUAL.
	                final int mode = this.selectedIndex;

	                if (this.folderMode) {
	                    this.owner.playFolder(this.path, mode);
	                }
	                else {
	                    this.owner.playFileInFolder(this.path, mode);
	                }
	                break;
	        }

	        this.repaint();
	    }  
	
	final protected void paint(Graphics graphics) {                
		// Cancels any earlier translation so the drawing below uses canvas coordinates starting at
		// 0,0.
		graphics.translate(- graphics.getTranslateX(), - graphics.getTranslateY());        
		// The margin is one twentieth of the width, for example 12 pixels on a 240-pixel-wide
		// canvas.
		this.margin = this.getWidth() / 20;        
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);        
		graphics.setFont(this.font);
	     
		this.ellipsisWidth = this.font.stringWidth("...");
	              
		drawBackground(graphics, this.getWidth(), this.getHeight());

		final int margin = this.margin;
		final int width = this.getWidth();
		graphics.setColor(0);
		// Black panel inset by the margin on all four sides.
		graphics.fillRect(margin, margin, width - (margin << 1), this.getHeight() - (margin << 1));
		
		graphics.setColor(0xffffff);

		final int labelShiftX = 3;
		final int labelShiftY = 3;
	              
		graphics.drawString("Selected" + this.kindWord + ":", margin + labelShiftX, margin + labelShiftY, Graphics.TOP | Graphics.LEFT);

		final int pathSpacing = 5;
	     
		final int pathY = margin + pathSpacing + this.font.getHeight();
		graphics.setColor(0xffffff);
	     
		// For width 240, margin 12 and shift 3: the area is 240 - 30 = 210 wide and ends at x = 12
		// + 3 + 210 = 225.
		final int pathAreaWidth = (width - ((margin << 1) + (labelShiftX << 1)));
		final int pathAreaRight = (margin + labelShiftX + pathAreaWidth);
		// folder paths end with '/', which is not shown
		String pathText = this.folderMode ? this.path.substring(0, this.path.length() - 1) : this.path;
	              
		if (this.font.stringWidth(pathText) <= pathAreaWidth) {
	                  graphics.drawString(pathText, margin + labelShiftX, pathY, Graphics.TOP | Graphics.LEFT);
	              }              
	              else {
	                  // A path too wide for the area is clipped short of the ellipsis width, the
	                  // clip is reset to the whole canvas, and "..." is drawn right-aligned at the
	                  // area's right edge.
	                  graphics.setClip(margin + labelShiftX, pathY, pathAreaWidth - this.ellipsisWidth, this.font.getHeight());
	                  graphics.drawString(pathText, margin + labelShiftX, pathY, Graphics.TOP | Graphics.LEFT);
	                  graphics.setClip(0, 0, this.getWidth(), this.getHeight());
	                  graphics.drawString("...", pathAreaRight, pathY, Graphics.TOP | Graphics.RIGHT);
	              }
	              // Must come after the lines above, because drawModeList reads the font and
	              // margin just set.
	              this.drawModeList(graphics);
}

	private void drawModeList(final Graphics graphics) {
		final int h = (this.font.getHeight() + 4);
		// List rows start at twice the margin and are inset by that amount on both sides, for
		// example x 24 and w 192 on a 240-wide canvas.
		final int x = margin << 1;
		final int canvasW = this.getWidth();
		final int w = canvasW - (x << 1);  
	      
		// One heading row plus one row per mode, so four rows in total.
		final int rowCount = this.modeLabels.length + 1;
		final int listHeight = h * rowCount;
		// Worked example: height 320 and font height 14 give h 18, listHeight 72, freeHeight 320 -
		// 36 - 24 = 260, and y = (260 - 72) / 2 + 36 + 12 = 142.
		final int freeHeight = this.getHeight() - (h << 1) - (margin << 1);
	      
		// centre the list in the space below the header
		final int y = (freeHeight - listHeight) / 2 + (h << 1) + (margin << 0);
	      
		graphics.setColor(0xffffff);
		graphics.drawString("Will choose a reproduction mode " + this.kindWord + "...", x, y + 2, Graphics.TOP | Graphics.LEFT);
	              
		// After this shift, row i is drawn at local 0, i * h; the shift is not undone here, but
		// paint resets it at its start.
		graphics.translate(x, y + h);
	                  
		for (int i = 0; i < this.modeLabels.length; i++) {	   
			boolean isSelected = (i == this.selectedIndex);	                     
			int yy = (i * h);                              
			String mode = this.modeLabels[i];	                     
			// Leaves the clip on this row, so the marker and label drawn next are cut to the row's
			// bounds.
			drawHoriz(graphics, 0, yy, w, h, isSelected);	                                        
	      		      
			if (isSelected) {
				graphics.setColor(0x000000);
				graphics.drawString("...", 2, yy + 2, Graphics.TOP | Graphics.LEFT);
			}	
	            else{	                        
	            	graphics.setColor(0xffffff);
	            }
            
			// Every label is offset by the ellipsis width, so labels line up whether or not the
			// marker is shown.
			graphics.drawString(mode, 2 + this.ellipsisWidth, yy + 2, Graphics.TOP | Graphics.LEFT);
	      
	       }
	}
	
	private static void drawBackground(final Graphics graphics, final int width, final int height) {     
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, width, height);	      
	}

	/**
	 * Clips to the row, fills a rounded rectangle white when selected and black otherwise, then
	 * sets the opposite colour for text; the clip stays set when it returns.
	 */
	private static void drawHoriz(final Graphics graphics, final int x, final int y, final int width, final int height, final boolean selected) {
		graphics.setClip(x, y, width, height);
	      
		if (selected) {
			graphics.setColor(0xffffff);
		}
		else {
			graphics.setColor(0);
		}
	              
		final int arcDepth = 7;
		graphics.fillRoundRect(x, y, width, height, arcDepth, arcDepth);
		if (selected) {
			graphics.setColor(0x000000);
		}
		else {
			graphics.setColor(0xffffff);
		}
	}
}
