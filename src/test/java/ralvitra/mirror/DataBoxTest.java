/*
 * Tests DataBox, the holder of one typed value that can be tied to a binder and that offers
 * buttons for entering values. Cell is a binder the test controls directly: it can be made
 * read-only, or made to refuse each change. The first two tests call set, get and refreshValue
 * directly. The last two click the box's buttons and read the dialog each refusal opens, checking
 * that the bound value stays unchanged.
 */
package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;

import org.junit.jupiter.api.Test;

class DataBoxTest extends MirrorCase {
	
	/**
	 * A settable value plus two switches: writable is what isWritable reports, and refuse makes
	 * propagateChange throw IllegalArgumentException without storing the value.
	 */
	static class Cell implements Mirror.DataBoxBinder {
		Object value;
		boolean writable = true, refuse;
		Cell(Object value) { this.value = value; }
		public boolean isWritable() { return writable; }
		public Object getNewestValue() { return value; }
		public void propagateChange(Object value) {
			if (refuse) throw new IllegalArgumentException();
			this.value = value;
		}
	}
	
	/** The class of what setting the box throws, or null. */
	static Class failure(Mirror.DataBox box, Object value) {
		try {
			box.set(value);
			return null;
		} catch (RuntimeException e) {
			return e.getClass();
		}
	}
	
	/**
	 * The control is cast to a Container so the buttons inside it can be found by label.
	 */
	Container control(Mirror.DataBox box) { return (Container) box.theControl; }
	
	@Test
	void primitiveAndObjectBoxesAcceptValuesOfTheirType() {
		// An int box takes only an Integer. Null and a Long are refused with
		// IllegalArgumentException.
		Mirror.DataBox intBox = m.new DataBox(int.class, new Integer(1), true);
		assertEquals(IllegalArgumentException.class, failure(intBox, null));
		assertEquals(IllegalArgumentException.class, failure(intBox, new Long(2)));
		assertNull(failure(intBox, new Integer(2)));
		// An object box takes any instance of its class or a subclass, and null; a String is not a
		// Number.
		Mirror.DataBox numberBox = m.new DataBox(Number.class, (Object) null, true);
		assertNull(failure(numberBox, new Double(1)));
		assertEquals(IllegalArgumentException.class, failure(numberBox, "1"));
		assertNull(failure(numberBox, null));
		try {
			// A wrong initial value is refused by the constructor.
			m.new DataBox(int.class, new Long(1), false);
			fail();
		} catch (IllegalArgumentException expected) { }
	}
	
	@Test
	void boundBoxesReadAndWriteTheirBinder() {
		Cell cell = new Cell(new Integer(1));
		Mirror.DataBox box = m.new DataBox(int.class, cell, true);
		// get reads the binder's newest value, not the value the box was built with.
		cell.value = new Integer(2);
		assertEquals(new Integer(2), box.get());
		box.set(new Integer(3));
		assertEquals(new Integer(3), cell.value);
		// A value of the wrong type held by the binder makes refreshValue throw.
		cell.value = "3";
		try {
			box.refreshValue();
			fail();
		} catch (RuntimeException expected) { }
		cell.value = new Integer(4);
		// With the last argument true, a binder that is not writable is refused at construction.
		// With false, the box is built, but set throws UnsupportedOperationException and the cell
		// keeps 4.
		cell.writable = false;
		try {
			m.new DataBox(int.class, cell, true);
			fail();
		} catch (RuntimeException expected) { }
		assertEquals(UnsupportedOperationException.class, failure(m.new DataBox(int.class, cell, false), new Integer(5)));
		assertEquals(new Integer(4), cell.value);
	}
	
	@Test
	void primitiveBoxDialogsForBadTextAndTheCalculatorStack() throws Exception {
		Mirror.Calculator calc = m.controlCenter.calculator;
		Cell cell = new Cell(new Integer(1));
		Container control = control(m.new DataBox(int.class, cell, true));
		assertEquals("The string you entered is not a well-formed int value.", typeIn(control, "<- Type in", "one", true));
		clickLater(control, "<- Calc");
		assertEquals("The calculator stack must have a value.", dismiss());
		// A value of the wrong type is not taken from the stack: popStack still returns it.
		calc.pushOntoStack(new Long(1));
		clickLater(control, "<- Calc");
		assertEquals("The last value on the calculator stack is not of the right type.", dismiss());
		assertEquals(new Long(1), calc.popStack());
		// From here on, propagateChange throws, which yields the "unacceptable" messages. The
		// refused Integer stays on the stack, and the cell keeps its first value 1.
		cell.refuse = true;
		calc.pushOntoStack(new Integer(2));
		clickLater(control, "<- Calc");
		assertEquals("Something was unacceptable about the last value on the calculator stack.", dismiss());
		assertEquals(new Integer(2), calc.popStack());
		assertEquals("Something was unacceptable about the value you entered.", typeIn(control, "<- Type in", "3", true));
		assertEquals(new Integer(1), cell.value);
	}
	
	@Test
	void objectBoxDialogsForTheHeldObjectAndNull() throws Exception {
		Cell cell = new Cell("start");
		Container control = control(m.new DataBox(String.class, cell, true));
		clickLater(control, "= Held");
		assertEquals("You must be holding an object.", dismiss());
		// The held reflector supplies the object. An Integer is refused for a String box.
		m.grabReflector(m.new Reflector(Integer.class, new Integer(1), true));
		clickLater(control, "= Held");
		assertEquals("The held object is not of the right class.", dismiss());
		cell.refuse = true;
		m.grabReflector(m.new Reflector(String.class, "held", true));
		clickLater(control, "= Held");
		assertEquals("Something was unacceptable about the held object.", dismiss());
		// refuse is still set, so this message comes with the cell refusing; "start" is kept.
		clickLater(control, "= null");
		assertEquals("This field can't be set to null.", dismiss());
		assertEquals("start", cell.value);
	}
	
}
