/*
 * Entry point that creates a Mirror and shows it, ignoring arguments.
 */
package ralvitra.mirror;

public class MirrorMain {
	
	public static void main(String[] args) {
		new Mirror().show();
	}
	
}
