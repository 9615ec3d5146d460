package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ReflectorWindowsTest extends MirrorCase {
	
	/** Invokes a method from its window with the given arguments and returns the call window. */
	Mirror.MirrorFrame invoke(Object method, Object callingObject, final Object[] args) throws Exception {
		final Container invokeTab = (Container) tab(open(method, callingObject), "Invoke!");
		edt(new Job() {
			public Object run() {
				for (int i = 0; i < args.length; i++) box(invokeTab, i).set(args[i]);
				return null;
			}
		});
		click(invokeTab, "INVOKE!");
		return frame("Something is running.");
	}
	
	void close(final Mirror.MirrorFrame f) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)); }
		});
	}
	
	@Test
	void closingARunningCallInterruptsItAndReportsThatItStopped() throws Exception {
		Mirror.MirrorFrame call = invoke(Thread.class.getMethod("sleep", new Class[] { long.class }), null, new Object[] { new Long(600000) });
		close(call);
		assertTrue(answer(new Integer(JOptionPane.YES_OPTION), null).startsWith("Shall Mirror interrupt"));
		assertTrue(dismiss().startsWith("The thread stopped"));
		assertFalse(call.isShowing());
	}
	
	@Test
	void dismissingTheInterruptQuestionKeepsTheCallWindowAndNoClosesIt() throws Exception {
		Mirror.MirrorFrame call = invoke(Thread.class.getMethod("sleep", new Class[] { long.class }), null, new Object[] { new Long(3000) });
		close(call);
		answer(new Integer(JOptionPane.CLOSED_OPTION), null);
		edt(new Job() { public Object run() { return null; } });
		assertTrue(call.isShowing());
		close(call);
		answer(new Integer(JOptionPane.NO_OPTION), null);
		edt(new Job() { public Object run() { return null; } });
		assertFalse(call.isShowing());
	}
	
}
