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
		frame("Control Center");
		JTabbedPane help = (JTabbedPane) find(frame("Welcome!"), JTabbedPane.class).get(0);
		String[] titles = { "Reflection", "What is Mirror?", "Launching Mirror", "Getting started", "How the windows work", "The control center", "About" };
		assertEquals(titles.length, help.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], help.getTitleAt(i));
			JTextArea text = (JTextArea) find(help.getComponentAt(i), JTextArea.class).get(0);
			assertTrue(text.getText().length() > 100, titles[i]);
		}
	}
	
	static class DemoPlugin implements Plugin {
		Mirror launchedBy;
		public String getName() { return "Demo plugin"; }
		public void launch(Mirror m) { launchedBy = m; }
	}
	
	@Test
	void pluginListShowsPluginsByNameAndLaunchesTheSelectedOne() throws Exception {
		final DemoPlugin plugin = new DemoPlugin();
		final JList list = m.controlCenter.pluginList.theList;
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
		edt(new Job() { public Object run() { m.unregisterPlugin(plugin); return null; } });
		assertEquals(0, list.getModel().getSize());
	}
	
}
