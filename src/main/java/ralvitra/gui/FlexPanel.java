/*
 * A JPanel whose constructor applies a border and a layout only when each is non-null, so passing
 * null keeps JPanel's own default; the no-argument form uses a one-pixel black line border and
 * left-aligned flow layout.
 */
package ralvitra.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class FlexPanel extends JPanel {
	
	public static LayoutManager makeADefaultLayout() {
		return new FlowLayout(FlowLayout.LEFT, 5, 5);
	}
	
	public static Border makeADefaultBorder() {
		return new LineBorder(Color.BLACK, 1);
	}
	
	public FlexPanel(Border border, LayoutManager layout) {
		super();
		if (border != null) setBorder(border);
		if (layout != null) setLayout(layout);
	}
	
	public FlexPanel() {
		this(makeADefaultBorder(), makeADefaultLayout());
	}
	
}
