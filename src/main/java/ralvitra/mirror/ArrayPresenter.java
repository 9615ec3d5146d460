/*
 * Presenter for a calling object that is an array: it shows the array's length, an editable index
 * and an editable value for the element at that index. The two binders share curIndex and length,
 * which belong to the enclosing panel. Writing the index checks bounds, moves curIndex and
 * refreshes the value box, whose binder reads and writes that element through
 * java.lang.reflect.Array.
 */
package ralvitra.mirror;

import ralvitra.gui.CaptionedControlsManager;

import java.lang.reflect.Array;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ArrayPresenter implements Presenter {
	
	public String getName() {
		return "Array access";
	}
	
	public boolean appliesTo(Mirror.Reflector rer) {
		return rer.callingObject != null && rer.callingObject.getClass().isArray();
	}
	
	public boolean forCallingObject() {
		return true;
	}
	
	public JComponent present(Mirror.Reflector rer) {
		return new ArrayControl(rer.getMirror(), rer.callingObject);
	}

	private class ArrayControl extends JPanel {
		
		Mirror m;
		Object arrayObject;
		
		class IndexDataBoxBinder implements Mirror.DataBoxBinder {
			public boolean isWritable() {
				return true;
			}
			public Object getNewestValue() {
				return new Integer(curIndex);
			}
			public void propagateChange(Object value) {
				int newIndex = ((Integer) value).intValue();
				// Only indexes from 0 to length-1 are accepted; with length 4, an index of 4 or -1
				// throws IllegalArgumentException and curIndex keeps its old value.
				if(newIndex >= 0 && newIndex < length) {
					curIndex = newIndex;
					// The value box must be refreshed so that it shows the element at the new
					// index instead of the old one.
					valueDataBox.refreshValue();
				} else throw new IllegalArgumentException();
			}
		}
		
		class ValueDataBoxBinder implements Mirror.DataBoxBinder {
			public boolean isWritable() {
				return true;
			}
			public Object getNewestValue() {
				return Array.get(arrayObject, curIndex);
			}
			public void propagateChange(Object value) {
				// Array.set unwraps wrapper values for primitive arrays, so an Integer can be
				// stored into an int[].
				Array.set(arrayObject, curIndex, value);
			}
		}
		
		int curIndex = 0;
		int length;
		
		Mirror.DataBox indexDataBox;
		Mirror.DataBox valueDataBox;
		
		ArrayControl(Mirror m, Object arrayObject) {
			this.m = m;
			this.arrayObject = arrayObject;
			// The length is read once, since a Java array cannot be resized.
			this.length = Array.getLength(arrayObject);
			CaptionedControlsManager ccm = new CaptionedControlsManager(this);
			ccm.add("Length:", (JComponent) m.new DataBox(int.class, new Integer(length), false).theControl);
			// An empty array has no element to show.
			if (length == 0) return;
			indexDataBox = m.new DataBox(int.class, new IndexDataBoxBinder(), true);
			valueDataBox = m.new DataBox(arrayObject.getClass().getComponentType(), new ValueDataBoxBinder(), true);
			ccm.add("Index:", (JComponent) indexDataBox.theControl);
			ccm.add("Value:", (JComponent) valueDataBox.theControl);
		}
		
	}
	
}
