package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CalculatorTest extends MirrorCase {
	
	Mirror.Calculator calc() { return m.controlCenter.calculator; }
	
	void push(final Object[] values) throws Exception {
		edt(new Job() {
			public Object run() {
				for (int i = 0; i < values.length; i++) calc().pushOntoStack(values[i]);
				return null;
			}
		});
	}
	
	@Test
	void bitOperationsRejectFloatingPointOperands() throws Exception {
		String[] ops = { "&", "|", "^" };
		for (int i = 0; i < ops.length; i++) {
			push(new Object[] { new Float(2.5f), new Integer(3) });
			clickLater(calc(), ops[i]);
			assertTrue(dismiss().contains("wrong types for the " + ops[i] + " operation"));
			assertEquals(0, calc().valueStackModel.size());
		}
	}
	
}
