/*
 * Checks the control center and the windows it starts: the help window, the applet launcher, the
 * class opener, grabbing and the reflector bank, recovering named objects, plugins, and quitting.
 * Windows are found by title, and MirrorCase adds " (Mirror)" to each title. Actions that ask a
 * question are clicked later, and their dialog is answered from the test thread.
 */
package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class ControlCenterTest extends MirrorCase {
	
	@Test
	void startOpensControlCenterAndWelcomeWithSevenHelpSections() throws Exception {
		// Waits until the control center opened in MirrorCase.start is showing.
		frame("Control Center");
		// Each of the seven tab titles is checked in order. Each tab's first text area must hold
		// more than 100 characters, so none of the sections is empty.
		JTabbedPane help = (JTabbedPane) find(frame("Welcome!"), JTabbedPane.class).get(0);
		String[] titles = { "Reflection", "What is Mirror?", "Launching Mirror", "Getting started", "How the windows work", "The control center", "About" };
		assertEquals(titles.length, help.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], help.getTitleAt(i));
			JTextArea text = (JTextArea) find(help.getComponentAt(i), JTextArea.class).get(0);
			assertTrue(text.getText().length() > 100, titles[i]);
		}
	}
	
	@Test
	void appletButtonShowsMirrorsWindows() throws Exception {
		final MirrorApplet applet = new MirrorApplet();
		// init runs on the event thread. The count of control centers stays at one until the
		// button is clicked, so init by itself opens none.
		edt(new Job() { public Object run() { applet.init(); return null; } });
		assertEquals(1, showing("Control Center"));
		click(applet, "Launch Mirror!");
		assertEquals(2, showing("Control Center"));
		assertEquals(2, showing("Welcome!"));
	}
	
	@Test
	void openClassOpensItsWindowOrSaysItWasNotFound() throws Exception {
		// The opener reads the class name from its text box when its button is clicked.
		Mirror.ClassOpener opener = m.controlCenter.classOpener;
		opener.classNameBox.setText("java.lang.String");
		click(opener, "Open class:");
		frame("class java.lang.String");
		opener.classNameBox.setText("no.such.Thing");
		// An unknown name opens a dialog instead of a window, so the click is made later and the
		// dialog dismissed.
		clickLater(opener, "Open class:");
		assertTrue(dismiss().startsWith("The class \"no.such.Thing\" was not found"));
	}
	
	@Test
	void helpOpensTheWelcomeWindowAgain() throws Exception {
		click(m.controlCenter, "Help");
		assertEquals(2, showing("Welcome!"));
	}
	
	@Test
	void grabSetsTheHeldReflectorAndTheBankKeepsAndRecoversReflectors() throws Exception {
		Mirror.ReflectorFrame window = open(String.class, null);
		// Grab makes the window's reflector the one Mirror holds, and the held display names it in
		// its second label.
		click(window, "Grab");
		assertSame(window.theReflector, m.getHeldReflector());
		assertEquals("class java.lang.String", ((JLabel) find(m.controlCenter.heldDisplay, JLabel.class).get(1)).getText());
		final Mirror.ReflectorBank bank = m.controlCenter.reflectorBank;
		click(bank, "Add held");
		// Clearing the hold makes the later Grab from the bank show that the bank restores the
		// reflector.
		m.grabReflector(null);
		// Selecting a bank entry is needed before Open, Grab and Remove act on it.
		edt(new Job() { public Object run() { bank.theListBox.setSelectedIndex(0); return null; } });
		click(bank, "Open");
		assertEquals(2, showing("class java.lang.String"));
		click(bank, "Grab");
		assertSame(window.theReflector, m.getHeldReflector());
		click(bank, "Remove");
		assertEquals(0, bank.theModel.size());
		StringBuffer named = new StringBuffer();
		// A custom name alone puts nothing in the bank; recovering the named objects adds a
		// reflector on the same buffer, bearing that name.
		m.setCustomName(named, "my buffer");
		click(m.controlCenter, "Recover named objects");
		Mirror.Reflector recovered = (Mirror.Reflector) bank.theModel.get(0);
		assertSame(named, recovered.callingObject);
		assertEquals("my buffer", recovered.nameReflector());
	}
	
	/**
	 * Keeps the Mirror given to launch, so the test can see which instance launched it.
	 */
	static class DemoPlugin implements Plugin {
		Mirror launchedBy;
		public String getName() { return "Demo plugin"; }
		public void launch(Mirror m) { launchedBy = m; }
	}
	
	@Test
	void pluginListShowsPluginsByNameAndLaunchesTheSelectedOne() throws Exception {
		final DemoPlugin plugin = new DemoPlugin();
		final JList list = m.controlCenter.pluginList.theList;
		// Registers, selects and renders on the event thread. The renderer's label text shows the
		// list displays the plugin's name.
		String shown = (String) edt(new Job() {
			public Object run() {
				m.registerPlugin(plugin);
				list.setSelectedIndex(0);
				Component c = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
				return ((JLabel) c).getText();
			}
		});
		assertEquals("Demo plugin", shown);
		click(m.controlCenter.pluginList, "Launch");
		assertSame(m, plugin.launchedBy);
		// Unregistering removes the plugin from the list model.
		edt(new Job() { public Object run() { m.unregisterPlugin(plugin); return null; } });
		assertEquals(0, list.getModel().getSize());
	}
	
	@Test
	void closingTheControlCenterAsksAndQuitClosesEveryWindow() throws Exception {
		Mirror.MirrorFrame center = frame("Control Center");
		open(String.class, null);
		// Closing sends WINDOW_CLOSING later, because the question it opens is modal.
		close(center);
		// Cancel keeps the control center showing.
		assertTrue(answer("Cancel", null).startsWith("Quit Mirror?"));
		assertTrue(center.isShowing());
		close(center);
		answer("Quit Mirror", null);
		// last() first waits out the queued events, so the windows have closed before they are
		// counted.
		last();
		assertEquals(0, showing("Control Center") + showing("Welcome!") + showing("class java.lang.String"));
	}
	
}
