package ralvitra.mirror;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Test base: starts a Mirror as MirrorMain does, runs code on the event thread, finds Mirror's
 * windows and components, and answers the JOptionPane dialogs that Mirror opens.
 */
abstract class MirrorCase {
	
	Mirror m;
	
	@BeforeEach
	void start() throws Exception {
		m = (Mirror) edt(new Job() { public Object run() { Mirror m = new Mirror(); m.show(); return m; } });
	}
	
	@AfterEach
	void stop() throws Exception {
		edt(new Job() {
			public Object run() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) windows[i].dispose();
				return null;
			}
		});
	}
	
	/** Opens the reflector window of a class, field, method or constructor. */
	Mirror.ReflectorFrame open(final Object reflected, final Object callingObject) throws Exception {
		return (Mirror.ReflectorFrame) edt(new Job() {
			public Object run() {
				Mirror.ReflectorFrame f = m.new Reflector(reflected, callingObject, callingObject != null).getFrame();
				f.show();
				return f;
			}
		});
	}
	
	Mirror.MirrorFrame frame(String title2) { return frame(m, title2); }
	
	interface Job { Object run() throws Exception; }
	
	static Object edt(final Job job) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { result[0] = job.run(); } catch (Exception e) { failure[0] = e; }
			}
		});
		if (failure[0] != null) throw failure[0];
		return result[0];
	}
	
	static void click(final Container in, final String label) throws Exception {
		edt(new Job() { public Object run() { button(in, label).doClick(); return null; } });
	}
	
	/** Clicks later, for a button whose action opens a modal dialog. */
	static void clickLater(final Container in, final String label) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { button(in, label).doClick(); }
		});
	}
	
	static AbstractButton button(Container in, String label) {
		List all = find(in, AbstractButton.class);
		for (Iterator it = all.iterator(); it.hasNext(); ) {
			AbstractButton b = (AbstractButton) it.next();
			if (label.equals(b.getText())) return b;
		}
		throw new AssertionError("No button " + label);
	}
	
	static List find(Component c, Class type) {
		List found = new ArrayList();
		collect(c, type, found);
		return found;
	}
	
	private static void collect(Component c, Class type, List found) {
		if (type.isInstance(c)) found.add(c);
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) collect(children[i], type, found);
		}
	}
	
	/** The i-th value box in a container. */
	static Mirror.DataBox box(Container in, int i) {
		return ((Mirror.DataBoxControl) find(in, Mirror.DataBoxControl.class).get(i)).getDataBox();
	}
	
	static Component tab(Container in, String title) {
		List panes = find(in, JTabbedPane.class);
		for (Iterator it = panes.iterator(); it.hasNext(); ) {
			JTabbedPane tp = (JTabbedPane) it.next();
			int i = tp.indexOfTab(title);
			if (i != -1) return tp.getComponentAt(i);
		}
		throw new AssertionError("No tab " + title);
	}
	
	static Mirror.MirrorFrame frame(Mirror m, String title2) {
		for (Iterator it = new ArrayList(m.theFrames).iterator(); it.hasNext(); ) {
			Mirror.MirrorFrame f = (Mirror.MirrorFrame) it.next();
			if (f.isDisplayable() && f.getTitle().equals(title2 + " (Mirror)")) return f;
		}
		throw new AssertionError("No window " + title2);
	}
	
	/** Waits for a showing option pane and returns it. */
	static JOptionPane dialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				if (windows[j] instanceof JDialog && windows[j].isShowing()) {
					List panes = find(windows[j], JOptionPane.class);
					if (!panes.isEmpty()) return (JOptionPane) panes.get(0);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog opened");
	}
	
	/** Waits for a dialog, answers it with the given value and returns its message. */
	static String answer(final Object value, final Object input) throws Exception {
		final JOptionPane pane = dialog();
		return (String) edt(new Job() {
			public Object run() {
				if (input != null) pane.setInputValue(input);
				pane.setValue(value);
				return pane.getMessage();
			}
		});
	}
	
	static String dismiss() throws Exception {
		return answer(new Integer(JOptionPane.OK_OPTION), null);
	}
	
}
