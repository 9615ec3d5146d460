/*
 * Contract for a named view that decides whether it fits a Reflector and then builds its
 * component.
 */
package ralvitra.mirror;

import javax.swing.JComponent;

public interface Presenter {
	
	public String getName();
	
	public boolean forCallingObject();
	
	public boolean appliesTo(Mirror.Reflector rer);
	
	public JComponent present(Mirror.Reflector rer);
	
}
