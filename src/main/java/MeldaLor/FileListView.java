/*
 * Draws a scrolling list of icon-and-name rows, 17 pixels each, and tracks the selected row.
 * Callers fill the three public vectors names, displayNames and icons index for index. draw shows
 * rows from topIndex up to visibleCount, used as an exclusive end index, and moveUp, moveDown and
 * reset keep the three indexes in step.
 */
package MeldaLor;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FileListView{

	private Font	font;
	private int		topIndex;
	public int		selectedIndex;
	private int height,width,listHeight,listTop;

	private int visibleRows;
	/**
	 * Exclusive end of the drawn rows, kept at topIndex plus visibleRows; draw caps it at the list
	 * size.
	 */
	private int visibleCount;

	
	public Vector		names,displayNames,icons;
private Image bar;
private int textX;

	public FileListView(int h,int w,Main app) {
		
		height=h;
		width=w;
		listTop=25;
		listHeight=height-35;
		textX=19;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		
		selectedIndex = 0;

		topIndex = 0;


		names	 = new Vector();
		displayNames	 = new Vector();
		icons	 = new Vector();

		// With h of 320, listHeight is 285, and 285 / 17 gives 16 whole rows.
		visibleRows = (listHeight / 17);

		visibleCount = visibleRows;

			initBar();
	}

	/**
	 * Builds the width-by-17 highlight image drawn behind the selected row, with a white outline
	 * around its border.
	 */
	private void initBar() {
			bar = Image.createImage(width, 17);
		Graphics g = bar.getGraphics();
		int i;
		int x = 0;


		int[] rgbData = new int[width * height];
		for (int i1 = 0; i1 < rgbData.length; i1++) {
			rgbData[i1] = 48 << 24 | 0 & 0xff;
		}

for(i=0;i<25;i++) {
			g.drawRGB(rgbData,width, width-50, x-9, 1,x,17,true);
			g.setColor(255, 255, 255);
			g.drawRoundRect(0, 0, width-1,16, 0,0);

			x += width/25;
		}
	}

	/**
	 * Drops one character at a time until the rest plus "..." fits in width - textX pixels, which
	 * is 221 when width is 240.
	 */
	public final String truncate(String str) {

		if( width - textX<font.stringWidth(str) ) {
			int len = str.length(), ellipsisWidth = font.stringWidth("...");

			do {
				str = str.substring(0, --len);
			} while (width - textX - ellipsisWidth <= font.stringWidth(str));

			str += "...";
		}


		return str;

	}
	
	public final void draw(Graphics g) {

		int i;

		// The bar goes at the selection's offset within the window, so selectedIndex must stay
		// between topIndex and visibleCount - 1.
		g.drawImage(bar, 0, (listTop + (17 * (this.selectedIndex - this.topIndex))) , 0);

		g.setColor(0x00ffffff);
		g.setFont(font);

		int length = displayNames.size(),y=0;

		if (visibleCount < length)
			length = visibleCount;

		for (i = topIndex; i < length; i++) {
			g.drawString((String) (displayNames.elementAt(i)), this.textX, listTop + (17 * y), 0);

			y++;
		}

		 // Semi-transparent black bands (alpha 48) over the top 17 and bottom 18 pixels, behind
		 // the soft-key labels.
		 int[] rgbData = new int[width * height];
		 for (int i1 = 0; i1 < rgbData.length; i1++) {
				rgbData[i1] = 48 << 24 | 0 & 0xff;
	}
		 
			g.drawRGB(rgbData,0, width, 0, 0, width-1	,17,true);
			g.drawRGB(rgbData,0, width, 0, height-17-1, width-1,18,true);

			g.setColor(255, 255, 255);

			g.drawString("Menu", 1,  height-17,   Graphics.TOP|Graphics.LEFT);
			g.drawString("Home", width - font.stringWidth("Home") -2,  height-17,    Graphics.TOP|Graphics.LEFT);
			
			
		length = icons.size();
		y= 0;

		if (visibleCount < length)
			length = visibleCount;

		for (i = this.topIndex; i < length; i++) {
			g.drawImage((Image) icons.elementAt(i), 1, this.listTop + (17 * y), 0);

			y++;
		}

	}

	public final void moveUp() {

		int count = this.displayNames.size();

		if (count == 0)
			return;

		// Wrapping to the last row moves the window to the final visibleRows rows, so 20 rows with
		// 16 visible give topIndex 4.
		if (this.selectedIndex <= 0) {

			/* Change the selection to the bottom of the list */
			this.selectedIndex = count - 1;

			this.visibleCount = count;
			this.topIndex = 0;

			if (count > this.visibleRows) {

				this.visibleCount = count;
				this.topIndex = count - this.visibleRows;
			} else
				this.visibleCount = this.visibleRows;

			return;
		}

		// Scrolls once the selection is fewer than 3 rows below the window top.
		if (this.topIndex > 0 && (this.selectedIndex - this.topIndex) < 3) {
			this.topIndex--;
			this.visibleCount--;
		}

		this.selectedIndex--;
	}

	
	 
	public final void moveDown() {

		int count = this.displayNames.size();

		if (count == 0)
			return;

		if (this.selectedIndex >= (count - 1)) {
			this.reset();
			return;
		}

		// With 16 visible rows, scrolling starts from offset 13 while rows remain below.
		if (this.visibleCount < count && (this.selectedIndex - this.topIndex) > (this.visibleRows - 4)) {
			this.topIndex++;
			this.visibleCount++;
		}

		this.selectedIndex++;
	}

	public final void reset() {

		this.selectedIndex = 0;
		this.visibleCount = this.visibleRows;
		this.topIndex = 0;

	}
}
