/*
 * Presenter for array types rather than array instances: it shows an editable int length box and a
 * button that builds a new array of the reflected component type and opens it in a fresh Reflector
 * window. A negative length gets an error dialog instead of an array.
 */
package ralvitra.mirror;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This guy lets you create arrays if you have access to
 * their type object
 */
public class ArrayMakerPresenter implements Presenter {
	
	public String getName() {
		return "Array maker";
	}
	
	public boolean appliesTo(Mirror.Reflector rer) {
		// Only Class objects describing array types qualify; a Class for a non-array type, or any
		// reflection object that is not a Class, is rejected.
		return rer.theReflectionObject instanceof Class && ((Class) rer.theReflectionObject).isArray();
	}
	
	public boolean forCallingObject() {
		return false;
	}
	
	public JComponent present(Mirror.Reflector rer) {
		return new ArrayMakerControl(rer.getMirror(), (Class) rer.theReflectionObject);
	}
	
	class ArrayMakerControl extends JPanel {
		
		Mirror m;
		JTextField textField;
		Mirror.DataBox lengthDataBox;
		Class arrayType, componentType;
		
		public ArrayMakerControl(Mirror m, Class arrayType) {
			super(new FlowLayout());
			this.m = m;
			this.arrayType = arrayType;
			componentType = arrayType.getComponentType();
			add(new JLabel("Array length:"));
			// Starts at 0, and the value is read only when the button is pressed, so edits made in
			// between are what count.
			lengthDataBox = m.new DataBox(int.class, new Integer(0), true);
			add((JComponent)lengthDataBox.theControl);
			JButton button = new JButton("Make the array!");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int length = ((Integer)lengthDataBox.get()).intValue();
					// Array.newInstance throws on a negative size, so that case is caught here;
					// for example, length 3 with component type int gives a new int[3] of zeros.
					if(length >= 0) {
						Object array = Array.newInstance(componentType, length);
						m.new Reflector(arrayType, array, true).getFrame().show();
					} else {
						JOptionPane.showMessageDialog(ArrayMakerControl.this, "The array length must be nonnegative.", "Oops.", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			add(button);
		}
		
	}
	
}
