/*
 * Shows a splash image with a "Loading..." caption. A thread started by the constructor waits up
 * to five seconds on the screen's own monitor and then calls app.initialize, which builds the main
 * screens. Any exception thrown by initialize is printed to standard error.
 */
package MeldaLor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable{

	private Main app;
	private Image	splashImage;
	private Font	font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	
	public SplashScreen(Main app)
	{
		this.app = app;
		try {
			splashImage = Image.createImage("/DataImage/splash.png");
		} catch (Exception e) {
		}
		setFullScreenMode(true);
		new Thread(this).start();
	}
	
	public final void run ()
	{
		synchronized (this)
		{
			try {
				this.wait(5000);
			}catch (InterruptedException e) {}
			
			try {
				app.initialize();
				
			} catch (Exception e) {
				System.err.println("initialize" + e);
			}
		}
	}
	
	public final void paint(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(splashImage, 0, 0, 0);
		g.setColor(0x00ffffff);
		g.setFont(font);
		g.drawString("Loading...", 0, 0, 0);
	}
}
