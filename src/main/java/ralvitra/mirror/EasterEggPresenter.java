/*
 * Presenter that applies only when the Mirror class itself is reflected with no instance. It shows
 * a read-only message beside a read-only data box that holds the running Mirror, so that instance
 * can be reached and explored further.
 */
package ralvitra.mirror;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EasterEggPresenter implements Presenter {
	
	private static final String theText = "Hoping for a calling object?  Here's a link to the instance of Mirror that you are now using.";
	
	public String getName() {
		return "Hey there!";
	}
	
	public boolean appliesTo(Mirror.Reflector rer) {
		// Applies to the Mirror class itself, and only with no calling object.
		return rer.theReflectionObject == Mirror.class && rer.callingObject == null;
	}
	
	public boolean forCallingObject() {
		return false;
	}
	
	public JComponent present(Mirror.Reflector rer) {
		return new EasterEggControl(rer.getMirror());
	}
	
	private class EasterEggControl extends JPanel {
		public EasterEggControl(Mirror m) {
			super(new FlowLayout());
			JTextField text = new JTextField(theText);
			text.setEditable(false);
			add(text);
			// The box is typed as Mirror and holds m, the instance passed to this panel.
			add((JComponent)m.new DataBox(Mirror.class, m, false).theControl);
		}
	}
	
}
