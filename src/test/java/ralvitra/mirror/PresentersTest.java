package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;

import org.junit.jupiter.api.Test;

class PresentersTest extends MirrorCase {
	
	@Test
	void arrayMakerOpensAnEmptyArray() throws Exception {
		click((Container) tab(open(int[].class, null), "Array maker"), "Make the array!");
		Mirror.ReflectorFrame made = (Mirror.ReflectorFrame) m.theFrames.get(m.theFrames.size() - 1);
		assertEquals(0, ((int[]) made.callingObject).length);
		assertEquals(new Integer(0), box((Container) tab(made, "Array access"), 0).get());
	}
	
}
