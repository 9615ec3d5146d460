/*
 * Contract for a named add-in launched with a Mirror.
 */
package ralvitra.mirror;

public interface Plugin {
	
	public String getName();
	
	public void launch(Mirror m);
	
}
