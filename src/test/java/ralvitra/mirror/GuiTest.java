/*
 * Checks the layouts and borders that Mirror's windows and control center panels get. A class
 * window's "Class" tab lays captions and controls out in rows of two columns. The class opener has
 * a thin black line border and a left-aligned flow layout. The calculator keeps a border layout
 * inside the same kind of border.
 */
package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.Test;

/** ralvitra.gui as Mirror's windows use it. */
class GuiTest extends MirrorCase {
	
	@Test
	void captionedControlsManagerPutsEachCaptionAndControlInARowOfTwoColumns() throws Exception {
		// The tab lists only caption and control pairs, so component i is a caption when i is
		// even.
		Container panel = tab(open(String.class, null), "Class");
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
		// Weight 0 keeps the caption column at its preferred width; the control column takes all
		// extra width.
		assertArrayEquals(new double[] { 0, 1 }, gbl.columnWeights);
		Component[] c = panel.getComponents();
		assertEquals("Summary:", ((JLabel) c[0]).getText());
		for (int i = 0; i < c.length; i++) {
			GridBagConstraints gbc = gbl.getConstraints(c[i]);
			// Component 3, for example, is the control at column 1 of row 1.
			assertEquals(i % 2, gbc.gridx);
			assertEquals(i / 2, gbc.gridy);
			// Captions sit right-aligned against their control, and controls start at the left of
			// their cell, both at the top of the row.
			assertEquals(i % 2 == 0 ? GridBagConstraints.FIRST_LINE_END : GridBagConstraints.FIRST_LINE_START, gbc.anchor);
		}
	}
	
	@Test
	void flexPanelsDrawALineAndFlowLeftUnlessGivenALayout() {
		LineBorder border = (LineBorder) m.controlCenter.classOpener.getBorder();
		assertEquals(Color.BLACK, border.getLineColor());
		assertEquals(1, border.getThickness());
		FlowLayout flow = (FlowLayout) m.controlCenter.classOpener.getLayout();
		assertEquals(FlowLayout.LEFT, flow.getAlignment());
		assertEquals(5, flow.getHgap());
		// A panel given its own layout keeps it but still gets the line border.
		assertTrue(m.controlCenter.calculator.getLayout() instanceof BorderLayout);
		assertTrue(m.controlCenter.calculator.getBorder() instanceof LineBorder);
	}
	
}
