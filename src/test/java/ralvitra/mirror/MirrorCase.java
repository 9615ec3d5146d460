package ralvitra.mirror;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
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
		// Each test gets a fresh Mirror, built and shown on the event thread as the GUI needs.
		m = (Mirror) edt(new Job() { public Object run() { Mirror m = new Mirror(); m.show(); return m; } });
	}
	
	@AfterEach
	void stop() throws Exception {
		// Disposes every window in the VM, not only Mirror's, so no leftover window or dialog from
		// one test turns up in the next test's lookups or counts.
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
				// The reflector is given a calling object only when one was passed.
				Mirror.ReflectorFrame f = m.new Reflector(reflected, callingObject, callingObject != null).getFrame();
				f.show();
				return f;
			}
		});
	}
	
	/** The newest of Mirror's windows. */
	Mirror.MirrorFrame last() throws Exception {
		// Flushing first lets windows opened by already-queued events reach theFrames.
		flush();
		return (Mirror.MirrorFrame) m.theFrames.get(m.theFrames.size() - 1);
	}
	
	/** Waits for the showing Mirror window with this title. */
	Mirror.MirrorFrame frame(String title2) throws Exception {
		// Polls 200 times at 50 ms, about 10 seconds. Mirror adds " (Mirror)" to every title.
		for (int i = 0; i < 200; i++) {
			// Works on a copy of the list, because the event thread may add frames meanwhile. The
			// newest match wins.
			Object[] frames = m.theFrames.toArray();
			for (int j = frames.length - 1; j >= 0; j--) {
				Mirror.MirrorFrame f = (Mirror.MirrorFrame) frames[j];
				if (f.isShowing() && f.getTitle().equals(title2 + " (Mirror)")) return f;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No window " + title2);
	}
	
	/** How many windows with this title show, Mirror's or another's. */
	static int showing(String title2) {
		int n = 0;
		Frame[] frames = Frame.getFrames();
		// Counts across all Frames, so windows of a second Mirror count too.
		for (int i = 0; i < frames.length; i++) if (frames[i].isShowing() && frames[i].getTitle().equals(title2 + " (Mirror)")) n++;
		return n;
	}
	
	interface Job { Object run() throws Exception; }
	
	/**
	 * Must not run on the event thread, where invokeAndWait throws. The job's failure is rethrown
	 * here so an assertion inside it fails the test.
	 */
	static Object edt(final Job job) throws Exception {
		final Object[] result = new Object[1];
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { result[0] = job.run(); } catch (Throwable e) { failure[0] = e; }
			}
		});
		if (failure[0] instanceof Exception) throw (Exception) failure[0];
		if (failure[0] != null) throw (Error) failure[0];
		return result[0];
	}
	
	/** Waits for the events queued so far; a modal dialog's own loop runs them too. */
	static void flush() throws Exception {
		// An empty job returns only after every event queued before it has run.
		edt(new Job() { public Object run() { return null; } });
	}
	
	static void click(final Container in, final String label) throws Exception {
		// doClick runs the action before edt returns. An action that opens a modal dialog would
		// block here, hence clickLater.
		edt(new Job() { public Object run() { button(in, label).doClick(); return null; } });
	}
	
	/** Clicks later, for a button whose action opens a modal dialog. */
	static void clickLater(final Container in, final String label) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { button(in, label).doClick(); }
		});
	}
	
	/** Clicks a button that asks for text, types it in and returns what the next dialog says, if one opens. */
	static String typeIn(Container in, String label, String text, boolean answered) throws Exception {
		// Answers the input dialog with OK and the text. When answered is true, the message dialog
		// that follows is also closed and its text returned.
		clickLater(in, label);
		answer(new Integer(JOptionPane.OK_OPTION), text);
		return answered ? dismiss() : null;
	}
	
	static void close(final Window w) {
		SwingUtilities.invokeLater(new Runnable() {
			// Sends the same event as the close box, so the window's own listeners decide what
			// happens, unlike dispose.
			public void run() { w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); }
		});
	}
	
	static AbstractButton button(Container in, String label) {
		for (Iterator it = find(in, AbstractButton.class).iterator(); it.hasNext(); ) {
			AbstractButton b = (AbstractButton) it.next();
			// The first match in depth-first order wins, so labels that repeat need a narrower
			// container.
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
		// The component itself counts, and parents come before their children.
		if (type.isInstance(c)) found.add(c);
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) collect(children[i], type, found);
		}
	}
	
	/** The control beside a caption, in a panel laid out by CaptionedControlsManager. */
	static Component row(Container panel, String caption) {
		Component[] c = panel.getComponents();
		// Stops before the last component, since a caption needs a control after it.
		for (int i = 0; i < c.length - 1; i++) if (c[i] instanceof JLabel && caption.equals(((JLabel) c[i]).getText())) return c[i + 1];
		throw new AssertionError("No row " + caption);
	}
	
	/** The i-th value box in a container. */
	static Mirror.DataBox box(Container in, int i) {
		return ((Mirror.DataBoxControl) find(in, Mirror.DataBoxControl.class).get(i)).getDataBox();
	}
	
	/** The component of the first tab with this title, or null. */
	static Container tabOrNull(Container in, String title) {
		for (Iterator it = find(in, JTabbedPane.class).iterator(); it.hasNext(); ) {
			JTabbedPane tp = (JTabbedPane) it.next();
			int i = tp.indexOfTab(title);
			if (i != -1) return (Container) tp.getComponentAt(i);
		}
		return null;
	}
	
	static Container tab(Container in, String title) {
		Container tab = tabOrNull(in, title);
		if (tab == null) throw new AssertionError("No tab " + title);
		return tab;
	}
	
	static boolean hasTab(Container in, String title) { return tabOrNull(in, title) != null; }
	
	/** Waits for a showing option pane and returns it. */
	static JOptionPane dialog() throws Exception {
		// Polls about 10 seconds, taking the first showing JDialog that holds an option pane.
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
		String message = (String) edt(new Job() {
			public Object run() {
				// Setting the value lets the dialog close, so any input has to be set first.
				if (input != null) pane.setInputValue(input);
				pane.setValue(value);
				return pane.getMessage();
			}
		});
		while (pane.isShowing()) Thread.sleep(20);
		// Once the dialog is gone, this waits for what its caller queued after it returned.
		flush();
		return message;
	}
	
	static String dismiss() throws Exception {
		return answer(new Integer(JOptionPane.OK_OPTION), null);
	}
	
}
