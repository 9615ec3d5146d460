/*
 * Drives the calculator panel of the control center through its buttons and checks its value stack
 * after each step. Values are pushed through the typed "Push:" buttons or straight through
 * pushOntoStack, and the stack is read back from its list model with index 0 at the bottom. Each
 * operation button is clicked by its label. Buttons that open a dialog are clicked later, and
 * their message is read back, so the tests can check that a refused operation leaves the stack as
 * it was.
 */
package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class CalculatorTest extends MirrorCase {
	
	/**
	 * Read through m on each call, so it always refers to the Mirror that MirrorCase starts anew
	 * for each test.
	 */
	Mirror.Calculator calc() { return m.controlCenter.calculator; }
	
	/**
	 * Pushes in array order on the event thread, so the last element ends on top of the stack.
	 */
	void push(final Object[] values) throws Exception {
		edt(new Job() {
			public Object run() {
				for (int i = 0; i < values.length; i++) calc().pushOntoStack(values[i]);
				return null;
			}
		});
	}
	
	/**
	 * A snapshot with the first pushed value at index 0 and the top of the stack last.
	 */
	Object[] stack() { return calc().valueStackModel.toArray(); }
	
	void assertStack(Object[] expected) { assertEquals(Arrays.asList(expected), Arrays.asList(stack())); }
	
	/** The "Push:" or "Convert to:" button of a type; both rows label it alike. */
	AbstractButton typeButton(Class buttonClass, Class type) {
		// Searches the whole calculator, so any button of the given class counts; the matching
		// type decides which one is returned.
		for (Iterator it = find(calc(), buttonClass).iterator(); it.hasNext(); ) {
			AbstractButton b = (AbstractButton) it.next();
			// Anything that is not an InputButton is cast to ConversionButton, so buttonClass must
			// be one of these two classes.
			if (type == (b instanceof Mirror.Calculator.InputButton ? ((Mirror.Calculator.InputButton) b).theType : ((Mirror.Calculator.ConversionButton) b).targetType)) return b;
		}
		// No button for this type means the panel lacks it, which fails the test.
		throw new AssertionError();
	}
	
	/**
	 * The typed button's own text is taken to be the first two letters of the type name, for
	 * example "in" for int or "bo" for boolean; typeIn finds it inside the button itself. With bad
	 * set, the dialog that follows the input is awaited and its message returned.
	 */
	String pushTyped(Class type, String text, boolean bad) throws Exception {
		return typeIn(typeButton(Mirror.Calculator.InputButton.class, type), type.getName().substring(0, 2), text, bad);
	}
	
	void convert(Class type) throws Exception {
		clickLater(typeButton(Mirror.Calculator.ConversionButton.class, type), type.getName().substring(0, 2));
		flush();
	}
	
	@Test
	void pushesOperatesConvertsAndRunsStackOps() throws Exception {
		// Pushes one value of each of the eight primitive types, so each "Push:" button and its
		// parser is used once.
		pushTyped(int.class, "7", false);
		pushTyped(byte.class, "2", false);
		pushTyped(char.class, "A", false);
		pushTyped(boolean.class, "true", false);
		pushTyped(long.class, "5", false);
		pushTyped(short.class, "3", false);
		pushTyped(float.class, "0.5", false);
		pushTyped(double.class, "1.5", false);
		assertStack(new Object[] { new Integer(7), new Byte((byte) 2), new Character('A'), Boolean.TRUE, new Long(5), new Short((short) 3), new Float(0.5f), new Double(1.5) });
		// Adds 0.5f and 1.5, which leaves the double 2.0 on top at index 6.
		click(calc(), "+");
		assertEquals(new Double(2.0), stack()[6]);
		// 3 > 2.0 replaces the short and the double with true at index 5.
		click(calc(), ">");
		assertEquals(Boolean.TRUE, stack()[5]);
		// Takes true (index 3), 5L and true. The condition is the deepest of the three, so the
		// true branch 5L stays on top.
		click(calc(), "? :");
		assertStack(new Object[] { new Integer(7), new Byte((byte) 2), new Character('A'), new Long(5) });
		// Turns 5L into ~5 = -6L, which drop then removes, and swap leaves 7, 'A', 2.
		click(calc(), "! or ~");
		click(calc(), "drop");
		click(calc(), "swap");
		assertStack(new Object[] { new Integer(7), new Character('A'), new Byte((byte) 2) });
		// 'A' << 2 is 65 * 4 = 260, an int, as a char operand is promoted.
		click(calc(), "<<");
		assertEquals(new Integer(260), stack()[1]);
		// Casting 260 to char keeps its value, so the stack reads 7 and (char) 260.
		convert(char.class);
		assertEquals(new Character((char) 260), stack()[1]);
		// 7 - 260 = -253 as an int, which dup then doubles.
		click(calc(), "-");
		click(calc(), "dup");
		assertStack(new Object[] { new Integer(7 - 260), new Integer(7 - 260) });
		// Selecting the bottom item lets copy push it again, giving three values.
		calc().valueStack.setSelectedIndex(0);
		click(calc(), "copy");
		assertEquals(3, stack().length);
		// Wrap takes the top value off the stack and opens a reflector window on it.
		click(calc(), "wrap");
		assertEquals(new Integer(-253), ((Mirror.ReflectorFrame) last()).callingObject);
		assertEquals(2, stack().length);
	}
	
	@Test
	void badTextUnderflowAndWrongTypesGiveDialogsAndLeaveTheStackAsTheCodeSays() throws Exception {
		// A comma is not read as a decimal point.
		assertTrue(pushTyped(double.class, "1,5", true).contains("not a well-formed double value"));
		assertTrue(pushTyped(char.class, "ab", true).contains("not a well-formed char value"));
		// Each operation on an empty stack names how many values it needs.
		clickLater(calc(), "drop");
		assertTrue(dismiss().startsWith("You need 1 value(s)"));
		convert(int.class);
		assertTrue(dismiss().startsWith("You need 1 value(s)"));
		push(new Object[] { new Integer(1) });
		clickLater(calc(), "*");
		assertTrue(dismiss().startsWith("You need 2 value(s) on the stack to invoke the * operation"));
		// A refused swap leaves the single value in place.
		clickLater(calc(), "swap");
		assertTrue(dismiss().startsWith("You need 2 value(s) on the stack"));
		assertStack(new Object[] { new Integer(1) });
		// Copy needs a selected list item, and none is selected here.
		clickLater(calc(), "copy");
		assertTrue(dismiss().startsWith("You must select an item"));
		push(new Object[] { Boolean.TRUE });
		// Boolean values cannot be converted to a number, and the failed conversion keeps the
		// boolean on the stack.
		convert(int.class);
		assertTrue(dismiss().startsWith("The value on top of the stack cannot be converted to a(n) int"));
		assertStack(new Object[] { new Integer(1), Boolean.TRUE });
		clickLater(calc(), "+");
		assertTrue(dismiss().contains("wrong types for the + operation"));
		assertStack(new Object[] { new Integer(1), Boolean.TRUE });
	}
	
	@Test
	void bitOperationsRejectFloatingPointOperands() throws Exception {
		// The three bit operations need integral or boolean operands. After each refusal both
		// operands are still on the stack, so one push serves all three.
		String[] ops = { "&", "|", "^" };
		push(new Object[] { new Float(2.5f), new Integer(3) });
		for (int i = 0; i < ops.length; i++) {
			clickLater(calc(), ops[i]);
			assertTrue(dismiss().contains("wrong types for the " + ops[i] + " operation"));
			assertStack(new Object[] { new Float(2.5f), new Integer(3) });
		}
	}
	
}
