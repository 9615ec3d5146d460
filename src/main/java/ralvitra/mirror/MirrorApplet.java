/*
 * Applet that creates a single Mirror in init and adds a button that shows it; each press calls
 * show on that same instance rather than making a new one. It declares no parameters.
 */
package ralvitra.mirror;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class MirrorApplet extends Applet {
	
	private Mirror m;
	
	public void init() {
		m = new Mirror();
		JButton button = new JButton("Launch Mirror!");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m.show();
			}
		});
		add(button);
	}
	
	public String getAppletInfo() {
		return "ralvitra.mirror.MirrorApplet, a simple applet that launches Mirror.  See the field ralvitra.mirror.Mirror.WELCOME_MESSAGE for more information.";
	}
	
	public String[][] getParameterInfo() {
		return new String[0][];
	}
	
}
