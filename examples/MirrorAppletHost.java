import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import ralvitra.mirror.MirrorApplet;

/**
 * Does an applet host's part for MirrorApplet, since no applet host runs on current JDKs:
 * java -cp target/classes examples/MirrorAppletHost.java
 */
public class MirrorAppletHost {
	
	/**
	 * The applet is added to the frame before init and start, and the closing listener stops and
	 * destroys it before the frame is disposed.
	 */
	public static void main(String[] args) {
		final MirrorApplet applet = new MirrorApplet();
		final Frame frame = new Frame("MirrorApplet");
		frame.add(applet);
		applet.init();
		applet.start();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.setSize(300, 100);
		frame.setVisible(true);
	}
	
}
