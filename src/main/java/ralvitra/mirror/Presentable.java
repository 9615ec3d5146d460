/*
 * Contract supplying a name and a Swing component built for a given Reflector.
 */
package ralvitra.mirror;

import javax.swing.JComponent;

public interface Presentable {
	
	public String Presentable_getName();
	
	public JComponent Presentable_present(Mirror.Reflector rer);
	
}
