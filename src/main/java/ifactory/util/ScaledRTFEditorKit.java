/*
 * Swaps in a view factory that builds paragraph, section, component and icon views as usual, and a
 * scaling label view for everything else. The scaling view reads the zoom property from its
 * document whenever its font is asked for.
 */
package ifactory.util;

import java.awt.Font;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * RTF editor kit that shows the text with its font sizes multiplied by the document property
 * "ZOOM_FACTOR" (a Number). The document itself keeps the original sizes, so RTF written back
 * is unscaled. Without the property the text is shown as it is.
 */
public class ScaledRTFEditorKit extends RTFEditorKit {

	public static final String ZOOM_FACTOR = "ZOOM_FACTOR"; //$NON-NLS-1$

	/**
	 * The factory has no state, so one instance serves every kit.
	 */
	private static final ViewFactory FACTORY = new ScaledViewFactory();

	@Override
	public ViewFactory getViewFactory() {
		return FACTORY;
	}

	/**
	 * The views of the styled editor kit, with scaled text runs.
	 */
	private static class ScaledViewFactory implements ViewFactory {

		@Override
		public View create(Element pElement) {
			String lKind = pElement.getName();
			if (AbstractDocument.ParagraphElementName.equals(lKind)) {
				return new ParagraphView(pElement);
			} else if (AbstractDocument.SectionElementName.equals(lKind)) {
				return new BoxView(pElement, View.Y_AXIS);
			} else if (StyleConstants.ComponentElementName.equals(lKind)) {
				return new ComponentView(pElement);
			} else if (StyleConstants.IconElementName.equals(lKind)) {
				return new IconView(pElement);
			}
			// Content elements and any other element name end here, so all text runs are scaled.
			return new ScaledLabelView(pElement);
		}
	}

	private static class ScaledLabelView extends LabelView {

		ScaledLabelView(Element pElement) {
			super(pElement);
		}

		@Override
		public Font getFont() {
			Font lFont = super.getFont();
			// The property is read on every call, so a new factor applies to views that ask for
			// their font afterwards.
			Object lZoom = getDocument().getProperty(ZOOM_FACTOR);
			// A missing, non-Number, zero or negative factor leaves the font as it is; e.g. 12
			// points with 1.5 become 18, keeping family and style.
			if (lFont != null && lZoom instanceof Number lNumber && lNumber.doubleValue() > 0) {
				return lFont.deriveFont((float) (lFont.getSize2D() * lNumber.doubleValue()));
			}
			return lFont;
		}
	}
}
