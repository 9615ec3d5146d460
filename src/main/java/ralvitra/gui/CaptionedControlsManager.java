package ralvitra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

/**
 * Manages a container that you can throw labels and controls in.
 * It lays out in two columns.
 * You give it a label, and then you give it a matching control.
 * It puts the label in the left column and the control in the right column.
 */
public class CaptionedControlsManager {
	
	public final Container cont;
	public final GridBagLayout gbl;
	
	private int numComponents = 0;
	
	private GridBagConstraints gbc = new GridBagConstraints();
	
	public CaptionedControlsManager(Container cont) {
		this.cont = cont;
		gbl = new GridBagLayout();
		// Column 0 (captions) gets no extra width; column 1 takes all spare horizontal space.
		gbl.columnWeights = new double[] {0, 1};
		cont.setLayout(gbl);
		// Internal padding is shared by every caption and control, since one constraints object is
		// reused.
		gbc.ipadx = 5;
		gbc.ipady = 5;
	}
	
	public void add(String caption, Component comp) {
		add(new JLabel(caption), comp);
	}
	
	public void add(Component caption, Component comp) {
		gbc.gridx = 0;
		// Each add call fills one row, so the row index is simply how many pairs were added
		// before.
		gbc.gridy = numComponents;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.FIRST_LINE_END;
		cont.add(caption, gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		cont.add(comp, gbc);
		// Only counts pairs; calling cont.add directly elsewhere would not advance the row and
		// could overlap cells.
		numComponents++;
	}
	
}
