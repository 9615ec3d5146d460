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
	
	static Class mirrorClass;
	public boolean appliesTo(Mirror.Reflector rer) {
		// The Mirror class is looked up lazily and cached; applies only with no calling object.
		return rer.theReflectionObject == (mirrorClass != null ? mirrorClass : (mirrorClass = classForName("ralvitra.mirror.Mirror"))) && rer.callingObject == null;
	}
	
	public boolean forCallingObject() {
		return false;
	}
	
	public JComponent present(Mirror.Reflector rer) {
		return new EasterEggControl(rer.getMirror());
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			// A missing class is rethrown as an error, keeping the original exception as cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	private class EasterEggControl extends JPanel {
		public EasterEggControl(Mirror m) {
			super(new FlowLayout());
			JTextField text = new JTextField(theText);
			text.setEditable(false);
			add(text);
			// Shows the running Mirror itself as a read-only value.
			add((JComponent)m.new DataBox(mirrorClass != null ? mirrorClass : (mirrorClass = classForName("ralvitra.mirror.Mirror")), m, false).theControl);
		}
	}
	
}
