/*
 * Tests drive the reflector windows for classes, fields, methods, constructors and calling objects
 * by finding their Swing components by caption, clicking buttons and typing values, then checking
 * texts, field values and the windows that open. Sample supplies members whose results are known
 * in advance. The invoke helper fills the Invoke! tab's argument boxes and presses INVOKE!, and
 * result waits for the call window's value box before reading it. Some tests also read or set the
 * calculator stack and the held reflector reached through m.
 */
package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ReflectorWindowsTest extends MirrorCase {
	
	/**
	 * Members with known outcomes: number and thing can be written, fixed is final so its window
	 * must be read-only, twice doubles its argument, and fail always throws IllegalStateException
	 * carrying the given message.
	 */
	public static class Sample {
		public int number;
		public Object thing;
		public final int fixed = 1;
		public int twice(int x) { return 2 * x; }
		public static void fail(String message) { throw new IllegalStateException(message); }
	}
	
	/**
	 * Casts the component beside the caption to a JTextField, so a row holding any other component
	 * fails with ClassCastException.
	 */
	static String text(Container panel, String caption) {
		return ((JTextField) row(panel, caption)).getText();
	}
	
	/**
	 * Reads the reflection object of the Reflector held by the display at caption, such as the
	 * Class shown under "Declaring class:".
	 */
	static Object shown(Container panel, String caption) {
		return ((Mirror.ReflectorDisplay) row(panel, caption)).get().theReflectionObject;
	}
	
	/** Invokes a method or constructor from its window with the given arguments; returns the call window. */
	Mirror.MirrorFrame invoke(Object member, Object callingObject, final Object[] args) throws Exception {
		// Argument i goes into box i, so args must match the member's parameters in order and
		// count.
		final Container invokeTab = tab(open(member, callingObject), "Invoke!");
		// All arguments are set inside the Job given to edt before the click, so the call sees
		// every one of them.
		edt(new Job() {
			public Object run() {
				for (int i = 0; i < args.length; i++) box(invokeTab, i).set(args[i]);
				return null;
			}
		});
		click(invokeTab, "INVOKE!");
		// The window opened by the INVOKE! click is the call window returned here.
		return last();
	}
	
	/** Waits for the call window's result box and returns its value. */
	static Object result(Mirror.MirrorFrame call, String title2) throws Exception {
		// Polls at most 200 times at 50 ms, about 10 seconds; if no DataBoxControl appears, the
		// title check or box(call, 0) then fails the test.
		for (int i = 0; i < 200 && find(call, Mirror.DataBoxControl.class).isEmpty(); i++) Thread.sleep(50);
		// The tests expect "Hooray!" when the call returned a value and "KA-BOOM!" when it threw,
		// in which case the value is the Throwable.
		assertEquals(title2, call.getTitle2());
		return box(call, 0).curValue;
	}
	
	@Test
	void classWindowShowsTheClassAndOpensItsMembers() throws Exception {
		// Point2D.Double is a public static class nested in Point2D that also extends it, so
		// Point2D is both its declaring class and its superclass.
		Mirror.ReflectorFrame window = open(Point2D.Double.class, null);
		Container panel = tab(window, "Class");
		assertEquals("class java.awt.geom.Point2D$Double", text(panel, "Summary:"));
		assertEquals("java.awt.geom.Point2D$Double", text(panel, "Name:"));
		assertEquals("Class", ((JLabel) row(panel, "Category:")).getText());
		assertEquals("public static", ((JLabel) row(panel, "Modifiers:")).getText());
		assertSame(Point2D.class, shown(panel, "Declaring class:"));
		assertSame(Point2D.class, shown(panel, "Extends:"));
		assertTrue(hasTab(window, "Implemented interfaces") && hasTab(window, "Constructors") && hasTab(window, "Methods"));
		// Opening the declaring class gives a window titled "class java.awt.geom.Point2D", whose
		// Member classes tab exists because Point2D declares nested classes.
		click((Container) row(panel, "Declaring class:"), "Open");
		assertTrue(hasTab(frame("class java.awt.geom.Point2D"), "Member classes"));
		final JList fields = (JList) find(tab(window, "Fields"), JList.class).get(0);
		edt(new Job() { public Object run() { fields.setSelectedIndex(0); return null; } });
		click(tab(window, "Fields"), "Open");
		// Only the title prefix is checked, since which public double field comes first depends on
		// the list order.
		assertTrue(last().getTitle().startsWith("public double java.awt.geom.Point2D$Double."));
	}
	
	@Test
	void categoriesAndComponentType() throws Exception {
		// Types and expected categories pair by index; panel keeps the last window, for int[][],
		// whose component type is int[].
		Class[] types = { void.class, int.class, Runnable.class, int[][].class };
		String[] categories = { "Void", "Primitive", "Interface", "Array" };
		Container panel = null;
		for (int i = 0; i < types.length; i++) {
			panel = tab(open(types[i], null), "Class");
			assertEquals(categories[i], ((JLabel) row(panel, "Category:")).getText());
		}
		assertSame(int[].class, shown(panel, "Component type:"));
	}
	
	@Test
	void fieldWindowSetsAWritableFieldAndRereadsIt() throws Exception {
		final Sample sample = new Sample();
		Container value = (Container) row(tab(open(Sample.class.getField("number"), sample), "Field"), "Value:");
		// Typing "5" writes straight into sample.number.
		typeIn(value, "<- Type in", "5", false);
		assertEquals(5, sample.number);
		// "<- Calc" stores the calculator's top value, here 6, into the field.
		m.controlCenter.calculator.pushOntoStack(new Integer(6));
		click(value, "<- Calc");
		assertEquals(6, sample.number);
		// The field changes behind the window, so only Refresh brings 9 into box 0.
		sample.number = 9;
		click(value, "Refresh");
		assertEquals(new Integer(9), box(value, 0).curValue);
		Container thing = (Container) row(tab(open(Sample.class.getField("thing"), sample), "Field"), "Value:");
		// "= Held" then stores the held reflector's value, "held", into thing.
		m.grabReflector(m.new Reflector(String.class, "held", true));
		click(thing, "= Held");
		assertEquals("held", sample.thing);
		click(thing, "= null");
		assertNull(sample.thing);
	}
	
	@Test
	void finalFieldIsReadOnlyAndInstanceFieldNeedsAnObject() throws Exception {
		Container value = (Container) row(tab(open(Sample.class.getField("fixed"), new Sample()), "Field"), "Value:");
		// A final field gives a box that is not user-writable, with no label and a non-editable
		// text field.
		assertFalse(box(value, 0).isUserWritable);
		assertTrue(find(value, JLabel.class).isEmpty() && !((JTextField) find(value, JTextField.class).get(0)).isEditable());
		// Without a calling object an instance field shows this label instead of a value box.
		assertEquals("[This field is non-static, so you need a calling object.]", ((JLabel) row(tab(open(Sample.class.getField("number"), null), "Field"), "Value:")).getText());
	}
	
	@Test
	void methodWindowInvokesAndShowsTheValueOrTheThrowable() throws Exception {
		Mirror.MirrorFrame call = invoke(Sample.class.getMethod("twice", new Class[] { int.class }), new Sample(), new Object[] { new Integer(21) });
		assertEquals(new Integer(42), result(call, "Hooray!"));
		// fail is static, so a null calling object suffices, and the thrown exception keeps its
		// message "bad".
		call = invoke(Sample.class.getMethod("fail", new Class[] { String.class }), null, new Object[] { "bad" });
		assertEquals("bad", ((Throwable) result(call, "KA-BOOM!")).getMessage());
		Container invokeTab = tab(open(Sample.class.getMethod("twice", new Class[] { int.class }), null), "Invoke!");
		assertEquals("[This method is non-static, so you need a calling object.]", ((JLabel) row(invokeTab, "Invoke:")).getText());
	}
	
	@Test
	void constructorWindowCreatesTheObjectOrSaysTheClassIsAbstract() throws Exception {
		Mirror.MirrorFrame call = invoke(Sample.class.getConstructor(new Class[0]), null, new Object[0]);
		assertTrue(result(call, "Hooray!") instanceof Sample);
		// Number is abstract, so its no-arg constructor window explains it cannot be invoked.
		Container invokeTab = tab(open(Number.class.getConstructor(new Class[0]), null), "Invoke!");
		assertTrue(((JLabel) row(invokeTab, "Invoke:")).getText().startsWith("[This constructor is for an abstract class."));
	}
	
	@Test
	void closingARunningCallInterruptsItAndReportsThatItStopped() throws Exception {
		// A 600000 ms sleep keeps the call running, so closing the window raises the interrupt
		// question; YES interrupts it and a notice reports the stop.
		Mirror.MirrorFrame call = invoke(Thread.class.getMethod("sleep", new Class[] { long.class }), null, new Object[] { new Long(600000) });
		close(call);
		assertTrue(answer(new Integer(JOptionPane.YES_OPTION), null).startsWith("Shall Mirror interrupt"));
		assertTrue(dismiss().startsWith("The thread stopped"));
		assertFalse(call.isShowing());
	}
	
	@Test
	void dismissingTheInterruptQuestionKeepsTheCallWindowAndNoClosesIt() throws Exception {
		Mirror.MirrorFrame call = invoke(Thread.class.getMethod("sleep", new Class[] { long.class }), null, new Object[] { new Long(3000) });
		close(call);
		// Dismissing the question keeps the window open; answering NO then closes it.
		answer(new Integer(JOptionPane.CLOSED_OPTION), null);
		assertTrue(call.isShowing());
		close(call);
		answer(new Integer(JOptionPane.NO_OPTION), null);
		assertFalse(call.isShowing());
	}
	
	@Test
	void callingObjectTabNamesTheObjectAndEveryWindowGrabsAndReflects() throws Exception {
		Sample sample = new Sample();
		Mirror.ReflectorFrame window = open(Sample.class, sample);
		Container detail = tab(window, "Calling object");
		assertSame(sample, ((Mirror.ReflectorDisplay) row(detail, "Object:")).get().callingObject);
		assertEquals(Integer.toHexString(System.identityHashCode(sample)), text(detail, "Identity hash code (hex):"));
		// The ditch display holds the same class with a null calling object.
		Mirror.Reflector ditched = ((Mirror.ReflectorDisplay) row(detail, "Ditch object:")).get();
		assertTrue(ditched.theReflectionObject == Sample.class && ditched.callingObject == null);
		typeIn(detail, "Set...", "my sample", false);
		assertEquals("my sample", m.getCustomName(sample));
		// The custom name replaces the window title, followed by " (Mirror)".
		assertEquals("my sample (Mirror)", window.getTitle());
		click(detail, "Remove");
		assertFalse(m.hasCustomName(sample));
		click(window, "Grab");
		assertSame(window.theReflector, m.getHeldReflector());
		// Reflect! opens a window whose calling object is the Class Sample itself.
		click(window, "Reflect!");
		assertSame(Sample.class, ((Mirror.ReflectorFrame) last()).callingObject);
	}
	
	@Test
	void valueBoxesPushPrimitivesAndOpenAndGrabObjects() throws Exception {
		Sample sample = new Sample();
		sample.number = 3;
		sample.thing = "value";
		click((Container) row(tab(open(Sample.class.getField("number"), sample), "Field"), "Value:"), "-> Calc");
		// "-> Calc" pushed the int 3, and popStack takes it back off.
		assertEquals(new Integer(3), m.controlCenter.calculator.popStack());
		Container thing = (Container) row(tab(open(Sample.class.getField("thing"), sample), "Field"), "Value:");
		// Open and Grab on an object value both work with the string itself as the calling object.
		click(thing, "Open");
		assertSame("value", ((Mirror.ReflectorFrame) last()).callingObject);
		click(thing, "Grab");
		assertSame("value", m.getHeldReflector().callingObject);
	}
	
}
