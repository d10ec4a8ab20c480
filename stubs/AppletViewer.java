// Stand-in for the applet's host (a browser page or the JDK's appletviewer, which JDK 17 no longer has).
// It does the host's part and no more: it makes the AddCards applet, gives it this stub and context,
// sizes it to the page, shows it in a window and then calls init() and start().
// Closing the window calls stop() and destroy() and ends the program. The game itself is all in AddCards.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletViewer implements AppletStub, AppletContext
{
	static int WIDTH=625; // the page's size: a 625 x 500 board and the 50-pixel bottom panel
	static int HEIGHT=550;
	Applet applet;
	Frame frame;
	boolean active=false;

	public static void main(String args[])
	{
		new AppletViewer(new AddCards());
	}

	public AppletViewer(Applet applet)
	{
		this.applet = applet;
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		frame = new Frame("AddCards");
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				active=false;
				AppletViewer.this.applet.stop();
				AppletViewer.this.applet.destroy();
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true); // init() needs a displayable applet for createImage() and getGraphics()
		applet.init();
		frame.validate();
		applet.start();
		active=true;
	}

	// AppletStub
	public boolean isActive()
	{
		return active;
	}
	public URL getDocumentBase()
	{
		return getCodeBase();
	}
	public URL getCodeBase()
	{
		// the folder, or the jar, from which the applet's class was loaded
		try
		{
			return new URL(applet.getClass().getResource(applet.getClass().getName()+".class"), "./");
		}catch(MalformedURLException e)
		{
			throw new IllegalStateException(e);
		}
	}
	public String getParameter(String name)
	{
		return null; // the page gives no parameters
	}
	public AppletContext getAppletContext()
	{
		return this;
	}
	public void appletResize(int width, int height)
	{
		applet.setSize(width, height);
	}

	// AppletContext
	public Image getImage(URL url)
	{
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		MediaTracker tracker = new MediaTracker(applet);
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForID(0);
		}catch(InterruptedException e){}
		return image;
	}
	public AudioClip getAudioClip(URL url)
	{
		// This stub always gives null, so no sound plays. A real host returns a clip for the URL.
		return null;
	}
	public Applet getApplet(String name)
	{
		return null;
	}
	public Enumeration<Applet> getApplets()
	{
		return Collections.emptyEnumeration();
	}
	public void showDocument(URL url)
	{
	}
	public void showDocument(URL url, String target)
	{
	}
	/**
	 * The status text is dropped here. A browser or appletviewer shows it in its status line.
	 */
	public void showStatus(String status)
	{
	}
	public void setStream(String key, InputStream stream)
	{
	}
	public InputStream getStream(String key)
	{
		return null;
	}
	public Iterator<String> getStreamKeys()
	{
		return Collections.emptyIterator();
	}
}
