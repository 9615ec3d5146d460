/*
 * Opens reflector windows on chosen classes and objects and checks the tabs that presenters add to
 * them. Some tabs show a value, such as a string, a primitive or the running Mirror. Others make
 * one, such as a typed string or an array of typed length. Array access reads and writes elements
 * and refuses a bad index. Presentable objects add their own tab, and registered presenters apply
 * to windows opened afterwards.
 */
package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PresentersTest extends MirrorCase {
	
	@Test
	void stringValueShowsTheTextAndTypeInMakesAString() throws Exception {
		// A window on the object "hello" shows the text read-only.
		JTextArea text = (JTextArea) find(tab(open(String.class, "hello"), "String value"), JTextArea.class).get(0);
		assertEquals("hello", text.getText());
		assertFalse(text.isEditable());
		// The type-in tab is on the class window, which has no calling object. Its field must be
		// wider than four times its height.
		Container typeIn = tab(open(String.class, null), "String type-in");
		JTextField field = (JTextField) find(typeIn, JTextField.class).get(0);
		assertTrue(field.getPreferredSize().width > 4 * field.getPreferredSize().height);
		field.setText("typed");
		click(typeIn, "Make a string!");
		// Make a string! opens a window whose calling object is the typed text.
		assertEquals("typed", ((Mirror.ReflectorFrame) last()).callingObject);
	}
	
	@Test
	void primitiveValueShowsABoxedPrimitiveUnderItsType() throws Exception {
		// A box shows the Integer under the primitive type int and cannot be written by the user.
		Mirror.DataBox shown = box(tab(open(Integer.class, new Integer(5)), "Primitive value"), 0);
		assertEquals(new Integer(5), shown.curValue);
		assertSame(int.class, shown.theType);
		assertFalse(shown.isUserWritable);
	}
	
	@Test
	void arrayAccessReadsAndWritesElementsAndRefusesABadIndex() throws Exception {
		// The first box reads 3 here and 0 for an empty array, which is the array's length. Box 1
		// is the index and box 2 the element at that index.
		int[] array = { 1, 2, 3 };
		Container access = tab(open(int[].class, array), "Array access");
		assertEquals(new Integer(3), box(access, 0).curValue);
		box(access, 1).set(new Integer(2));
		assertEquals(new Integer(3), box(access, 2).curValue);
		box(access, 2).set(new Integer(7));
		assertEquals(7, array[2]);
		// Index 3 is out of range for a three-element array; it is refused, and the index stays 2.
		assertEquals("Something was unacceptable about the value you entered.", typeIn((Container) row(access, "Index:"), "<- Type in", "3", true));
		assertEquals(new Integer(2), box(access, 1).curValue);
	}
	
	@Test
	void arrayMakerMakesAnArrayOfTheTypedLengthAndRefusesANegativeOne() throws Exception {
		Container maker = tab(open(String[].class, null), "Array maker");
		// typeIn is given false, because a valid length opens no dialog after the input.
		typeIn(maker, "<- Type in", "3", false);
		click(maker, "Make the array!");
		assertEquals(3, ((String[]) ((Mirror.ReflectorFrame) last()).callingObject).length);
		typeIn(maker, "<- Type in", "-1", false);
		clickLater(maker, "Make the array!");
		// A negative length opens a dialog instead of a new window.
		assertEquals("The array length must be nonnegative.", dismiss());
	}
	
	@Test
	void arrayMakerOpensAnEmptyArray() throws Exception {
		// Without typing, the length is 0, so the new array is empty and its length box reads 0.
		click(tab(open(int[].class, null), "Array maker"), "Make the array!");
		Mirror.ReflectorFrame made = (Mirror.ReflectorFrame) last();
		assertEquals(0, ((int[]) made.callingObject).length);
		assertEquals(new Integer(0), box(tab(made, "Array access"), 0).get());
	}
	
	@Test
	void heyThereShowsTheRunningMirrorOnItsClassWindow() throws Exception {
		// The tab shows the running Mirror itself. It appears only on the class window, not on a
		// window whose calling object is the Mirror.
		assertSame(m, box(tab(open(Mirror.class, null), "Hey there!"), 0).curValue);
		assertFalse(hasTab(open(Mirror.class, m), "Hey there!"));
	}
	
	/**
	 * Gives a tab titled by Presentable_getName, with the component Presentable_present returns
	 * for the window's reflector.
	 */
	static class Shown implements Presentable {
		public String Presentable_getName() { return "Shown tab"; }
		public JComponent Presentable_present(Mirror.Reflector rer) { return new JLabel("shown " + rer.callingObject.getClass().getName()); }
	}
	
	@Test
	void presentableObjectsGetATabAndPresentersComeAndGo() throws Exception {
		JLabel shown = (JLabel) tab(open(Object.class, new Shown()), "Shown tab");
		assertEquals("shown " + Shown.class.getName(), shown.getText());
		Presenter extra = new Presenter() {
			public String getName() { return "Extra"; }
			public boolean forCallingObject() { return false; }
			public boolean appliesTo(Mirror.Reflector rer) { return true; }
			public JComponent present(Mirror.Reflector rer) { return new JLabel(); }
		};
		// The extra presenter applies to every reflector, so its tab shows on windows opened while
		// it is registered and on none opened after it is removed.
		m.registerPresenter(extra);
		assertTrue(hasTab(open(Object.class, null), "Extra"));
		m.unregisterPresenter(extra);
		assertFalse(hasTab(open(Object.class, null), "Extra"));
	}
	
}
