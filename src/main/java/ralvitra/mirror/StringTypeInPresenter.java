/*
 * Presenter for the case where String.class itself is reflected: the user types text into a field,
 * and the button opens a new Reflector window on that text as a String instance. Each press reads
 * the field afresh, so several strings can be made from one panel.
 */
package ralvitra.mirror;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StringTypeInPresenter implements Presenter {
	
	public String getName() {
		return "String type-in";
	}
	
	public boolean appliesTo(Mirror.Reflector rer) {
		// Applies when the reflected type is exactly String.
		return rer.theReflectionObject == String.class;
	}
	
	public boolean forCallingObject() {
		return false;
	}
	
	public JComponent present(Mirror.Reflector rer) {
		return new StringTypeInControl(rer.getMirror());
	}
	
	class StringTypeInControl extends JPanel {
		
		Mirror m;
		JTextField textField;
		public StringTypeInControl(Mirror m) {
			super(new FlowLayout());
			this.m = m;
			add(new JLabel("String value:"));
			// Twenty columns sets only the preferred width; longer text still fits and scrolls
			// within the field.
			textField = new JTextField(20);
			add(textField);
			JButton button = new JButton("Make a string!");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m.new Reflector(String.class, textField.getText(), true).getFrame().show();
				}
			});
			add(button);
		}
	}
	
}
