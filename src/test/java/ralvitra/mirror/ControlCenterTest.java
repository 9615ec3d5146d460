package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControlCenterTest {
	
	Mirror m;
	
	@BeforeEach
	void start() throws Exception {
		m = (Mirror) Swing.edt(new Swing.Job() { public Object run() { Mirror m = new Mirror(); m.show(); return m; } });
	}
	
	@AfterEach
	void stop() throws Exception {
		Swing.dispose(m);
	}
	
	@Test
	void startOpensControlCenterAndWelcomeWithSevenHelpSections() throws Exception {
		Swing.frame(m, "Control Center");
		JTabbedPane help = (JTabbedPane) Swing.find(Swing.frame(m, "Welcome!"), JTabbedPane.class).get(0);
		String[] titles = { "Reflection", "What is Mirror?", "Launching Mirror", "Getting started", "How the windows work", "The control center", "About" };
		assertEquals(titles.length, help.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], help.getTitleAt(i));
			JTextArea text = (JTextArea) Swing.find(help.getComponentAt(i), JTextArea.class).get(0);
			assertTrue(text.getText().length() > 100, titles[i]);
		}
	}
	
}
