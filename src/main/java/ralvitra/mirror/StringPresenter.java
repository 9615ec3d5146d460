/*
 * Presenter for a calling object that is a String: it shows the text in a read-only text area
 * inside a scroll pane, so long or multi-line strings stay readable.
 */
package ralvitra.mirror;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StringPresenter implements Presenter {
	
	public String getName() {
		return "String value";
	}
	
	public boolean appliesTo(Mirror.Reflector rer) {
		return rer.callingObject != null && rer.callingObject instanceof String;
	}
	
	public boolean forCallingObject() {
		return true;
	}
	
	public JComponent present(Mirror.Reflector rer) {
		JTextArea text = new JTextArea((String) rer.callingObject);
		text.setEditable(false);
		return new JScrollPane(text);
	}
	
}
