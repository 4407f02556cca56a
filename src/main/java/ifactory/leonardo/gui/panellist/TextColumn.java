/*
 * Builds text cells for a panel list. A read-only column yields a SelectableLabel. An editable
 * column yields a TextEntryField that, once inserted text exceeds 128 characters, gets an HTML
 * tooltip splitting the text into lines. The fReadOnly flag is fixed at construction and chooses
 * the renderer type. setCellForeground casts by the same flag, so it must be given a component
 * this column created.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.SelectableLabel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextColumn extends PanelListColumn {
	
	/**
	 * Length above which a tooltip is built, and also the spacing between its line breaks.
	 */
	private static final int MAX_COMMENT_LEN=128;
	
	/**
	 * Chooses label or text field in getCellRenderer, and the matching cast in setCellForeground.
	 */
	private boolean fReadOnly;
	
	public TextColumn(Object headerValue, int width) {
    	this(headerValue,width,false);
    }
	
	public TextColumn(Object headerValue, int width,Color c) {
    	this(headerValue,width,false,c);
    }

	public TextColumn(Object headerValue, int width, boolean readOnly) {
		super(headerValue,width);
		fReadOnly = readOnly;
	}
	
	
	public TextColumn(Object headerValue, int width, boolean readOnly,Color c) {
		super(headerValue,width,c);
		fReadOnly = readOnly;
	}
	
	public JComponent getCellRenderer(int height) {
		if (fReadOnly) {
			final SelectableLabel cellRenderer = new SelectableLabel();
			cellRenderer.setSize(getWidth(),height);
			cellRenderer.setBackground(fBackgroundColor);
			return cellRenderer;
		} else {
			final JTextField cellRenderer = new TextEntryField() {
				// After normal painting, a PeriodRowPanel parent is asked to draw its separation
				// over this field.
				public void paint(Graphics g) {
					super.paint(g);
					
					Container parent = getParent();
					if (parent instanceof PeriodRowPanel) {
						((PeriodRowPanel) parent).handleSeparation(g,this);
					}
				}
			};
			cellRenderer.setSize(getWidth(),height);
			cellRenderer.setBackground(fBackgroundColor);
			cellRenderer.getDocument().addDocumentListener(new DocumentListener() {

				public void removeUpdate(DocumentEvent e) {
					//do nothing
				}

				// Only insertions recompute the tooltip; removals keep whatever tooltip was last
				// set.
				public void insertUpdate(DocumentEvent e) {
					cellRenderer.setToolTipText(getTooltipText(cellRenderer.getText()));
				}

				public void changedUpdate(DocumentEvent e) {
					//do nothing
				}
				
			});
			return cellRenderer;
		}
	}
	
	public void setCellForeground(JComponent cellRenderer,Color color) {
		if (fReadOnly) {
			final JLabel field = (JLabel) cellRenderer;
			// Reference comparison: setForeground is skipped only when the very same Color object
			// is already set.
			if (field.getForeground() != color) {
				field.setForeground(color);
			}
		} else {
			final JTextField field = (JTextField) cellRenderer;
			if (field.getForeground() != color) {
				field.setForeground(color);
			}
		}
	}
	
	public void setCellValue(JComponent cellRenderer,Object value) {
		// Editable cells are TextEntryFields and take the raw value. Any other renderer is treated
		// as a JLabel and shown through toString, with null clearing the text.
		if (cellRenderer instanceof TextEntryField) {
			TextEntryField textEntryField = (TextEntryField) cellRenderer;
	        textEntryField.setValue(value);
		} else {
			((JLabel) cellRenderer).setText(value!=null?value.toString():null);
		}
	}
	
	/**
	 * Returns null, meaning no tooltip, for null text or text of at most 128 characters. Longer
	 * text is wrapped in html, with a br after each character whose index is a positive multiple
	 * of 128. For 300 characters, breaks follow indices 128 and 256, so the first line holds 129
	 * characters and the second 128.
	 */
	private String getTooltipText(String txt) {
		String tooltip = null;
		if (txt!=null && txt.length()>MAX_COMMENT_LEN) {
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			for (int i = 0; i<txt.length(); i++) {
				sb.append(txt.charAt(i));
				if (i>0 && (i % MAX_COMMENT_LEN) == 0) {
					sb.append("<br>");
				}
			}
			sb.append("</html>");
			tooltip=sb.toString();
		}
		return tooltip;
	}
}
