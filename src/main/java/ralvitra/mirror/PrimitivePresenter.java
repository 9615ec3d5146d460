/*
 * Presenter for a calling object that is a primitive wrapper: it shows the value in a read-only
 * data box typed with the matching primitive type, for example int for an Integer, inside a flow
 * panel.
 */
package ralvitra.mirror;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PrimitivePresenter implements Presenter {
	
	public String getName() {
		return "Primitive value";
	}
	
	public boolean appliesTo(Mirror.Reflector rer) {
		return rer.callingObject != null && PrimitiveTools.isWrapperClass(rer.callingObject.getClass());
	}
	
	public boolean forCallingObject() {
		return true;
	}
	
	public JComponent present(Mirror.Reflector rer) {
		Object o = rer.callingObject;
		JPanel result = new JPanel(new FlowLayout());
		result.add((JComponent) rer.getMirror().new DataBox(PrimitiveTools.getPrimitiveTypeFor(o.getClass()), o, false).theControl);
		return result;
	}
	
}
