/*
 * Shows a text as a vertical stack of JLabels wrapped to the panel's width. setText stores the
 * text and rebuilds every line through updateFormat. The lines break at the last space that fits,
 * or at a CR or LF. The lines sit in an inner BoxLayout panel inside an outer FlowLayout, whose
 * gaps act as text insets and whose alignment follows setHorizontalAlignment. Colour and font
 * setters update the existing lines, and newLine copies them into new ones. The class itself
 * re-wraps only when setText is called, using the width at that moment.
 */
package ifactory.leonardo.gui.panellist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;

public final class MultiLineLabel extends JPanel {

	private String	 fText = "MultiLineLabel";
	private JPanel  fLinesPanel;
	private FlowLayout fMainLayout;
	private	int		fAlignment = SwingConstants.LEFT;
	private boolean canTrim = true;
//-------------------------

	public MultiLineLabel (int aHorzInset, int aVertInset) {
		super(null);

		fMainLayout = new FlowLayout(FlowLayout.LEFT,aHorzInset,aVertInset);
			this.setLayout(fMainLayout);

		addLinesPanel();			
	}

//-------------------------

	private void addLinesPanel() {
		// BoxLayout must be built with the very panel it lays out, so the panel is created first
		// and then given its layout.
		fLinesPanel = new JPanel(null);
			BoxLayout fLinesLayout = new BoxLayout(fLinesPanel,BoxLayout.Y_AXIS);

		fLinesPanel.setLayout(fLinesLayout);
		this.add(fLinesPanel);
	}

//-------------------------

	public int getHorizontalAlignment() {
		return fAlignment;
	}

//-------------------------

	public void setHorizontalAlignment(int aAlignment) {
		fAlignment = aAlignment;
		if (fLinesPanel==null) return;
		
		// The cast holds because updateFormat adds only JLabels to the lines panel.
		for (int i=0;i<fLinesPanel.getComponentCount();i++) {
			((JLabel)fLinesPanel.getComponent(i)).setHorizontalAlignment(aAlignment);
		}							

		// update the horizontal alignment of the main layout manager
		int lNewLayout;
		switch (aAlignment) {
			case SwingConstants.CENTER:
				lNewLayout = FlowLayout.CENTER;
				break;
			case SwingConstants.RIGHT:
				lNewLayout = FlowLayout.RIGHT;
				break;
			case SwingConstants.LEFT:
				lNewLayout = FlowLayout.LEFT;
				break;
			// LEADING, TRAILING and any other value fall back to left flow alignment.
			default:
				lNewLayout = FlowLayout.LEFT;	
		}
		
		fMainLayout.setAlignment(lNewLayout);
	}

//-------------------------

	public String getText() {
		return fText;		
	}

//-------------------------

	public void setText(String aText) {
		fText = aText;

		updateFormat();
	}

//-------------------------

	public Dimension getTextInsets() {
		return new Dimension(fMainLayout.getHgap(),fMainLayout.getVgap());
	}

//-------------------------

	public void setTextInsets(Dimension aDim) {
		fMainLayout.setHgap(aDim.width);
		fMainLayout.setVgap(aDim.height);
	}

//-------------------------

	private JLabel newLine() {
		JLabel lLabel =  new JLabel();
		lLabel.setHorizontalAlignment(fAlignment);
			lLabel.setForeground(getForeground());
				lLabel.setBackground(getBackground());
					lLabel.setOpaque(isOpaque());
						lLabel.setFont(getFont());

		return lLabel;
	}
	
//-------------------------

	public void setBackground(Color aColor) {
		super.setBackground(aColor);

		if (fLinesPanel==null) return;
		fLinesPanel.setBackground(aColor);
		for (int i=0;i<fLinesPanel.getComponentCount();i++) {
			fLinesPanel.getComponent(i).setBackground(aColor);
		}							
	}

//-------------------------

	public void setFont(Font aFont) {
		super.setFont(aFont);

		if (fLinesPanel==null) return;
		fLinesPanel.setFont(aFont);
		for (int i=0;i<fLinesPanel.getComponentCount();i++) {
			fLinesPanel.getComponent(i).setFont(aFont);
		}							
	}

//-------------------------

	public void setForeground(Color aColor) {
		super.setForeground(aColor);

		if (fLinesPanel==null) return;
		fLinesPanel.setForeground(aColor);
		for (int i=0;i<fLinesPanel.getComponentCount();i++) {
			fLinesPanel.getComponent(i).setForeground(aColor);
		}							
	}

//-------------------------

	public void setOpaque(boolean aFlag) {
		super.setOpaque(false);

		if (fLinesPanel==null) return;
		fLinesPanel.setOpaque(false);
	}


	public void setCanTrim(boolean flag){
		canTrim = flag;
	}
	
//-------------------------

	private void updateFormat() {
		if (fLinesPanel==null) return;

		// Old lines are removed before the null check, so a null text leaves an empty panel.
		fLinesPanel.removeAll();
		
		if (fText==null) return;

		// The usable width is the panel width minus the outer layout's gap on both sides.
		int lMaxWidth = getSize().width;
		
		if (fMainLayout!=null) 
			lMaxWidth -= 2*fMainLayout.getHgap();
		
		// A width no larger than the widest glyph, e.g. 0 before the panel is sized, turns
		// wrapping off. Otherwise the inner loop could take no character and the outer loop would
		// never end. An HTML text breaks its own lines; cut by characters it would show its tags.
		if (lMaxWidth<=getFontMetrics(getFont()).getMaxAdvance() || BasicHTML.isHTMLString(fText))
			lMaxWidth = Integer.MAX_VALUE;

		JLabel lLabel = newLine();

		String lText = fText;

		// Each pass takes at least one character: an empty label always fits, so lIndex reaches 1
		// or more, and lSpaceIndex is never 0 when it is used. This guarantees the loop ends.
		while (!lText.isEmpty()) {

			int lIndex = 0;
			int lSpaceIndex = 0;
			boolean doBreak = false;

			// Grows the prefix one character at a time until it is wider than the limit, reaches a
			// CR or LF, or uses up the text. A space or line break remembers the cut point just
			// after itself.
			while (lLabel.getPreferredSize().width<=lMaxWidth) {
				lIndex++;
				if (lIndex<=lText.length()) {
					lLabel.setText(lText.substring(0,lIndex));
					if (lText.charAt(lIndex-1)== ' ')
						lSpaceIndex = lIndex;
					else if (lText.charAt(lIndex-1)== '\r' || lText.charAt(lIndex-1)== '\n') {
						lSpaceIndex = lIndex;
						doBreak = true;
					}
				}
				else {
					lIndex--;
					doBreak = true;
				}
				if (doBreak) break;
			}

			//the label is too long, use the last space
			if (lLabel.getPreferredSize().width>lMaxWidth) {
				if (lSpaceIndex>0) {
					lIndex = lSpaceIndex;
				}
			}

			// Trimming also drops a trailing CR or LF. With trimming off, that character stays in
			// the line's text.
			if (canTrim)
				lLabel.setText(lText.substring(0,lIndex).trim());
			else
				lLabel.setText(lText.substring(0,lIndex));

			// Caps the label at the wrap width so the BoxLayout does not stretch it wider. When
			// wrapping is off the cap is Integer.MAX_VALUE.
			lLabel.setMaximumSize(new Dimension(lMaxWidth,lLabel.getMaximumSize().height));

			fLinesPanel.add(lLabel);
			
			lLabel = newLine();

			// The rest after the cut point becomes the input for the next line.
			if (lIndex<lText.length()) {
				lText = lText.substring(lIndex,lText.length());				
			}
			else 
				lText = "";

		}			
	}

	public JPanel getLinesPanel() {
		return fLinesPanel;
	}
	
}
