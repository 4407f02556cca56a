/*
 * Shows a citation string built from a dotted path and lets the user copy it. A button, either
 * created here or passed in from outside, toggles a label holding the citation; each time the
 * toggle hides the label, the label's text is copied to the system clipboard through a hidden text
 * field and a short-lived tooltip confirms it. setPath sets the text and starts with the label
 * hidden.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.model.Images;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

public class CitationPanel extends JPanel {

	private static final String CITATION_SEPARATOR = "/";
	private JButton citationButton;
	private JLabel citationLabel;
	private JTextField copyField;
	private JButton externalCitationButton;
	/**
	 * Shared by both toggle listeners and setPath; false means the label is hidden and the next
	 * click reveals it.
	 */
	private boolean citationLabelVisible;

	/**
	 * Uses left alignment and adds no button of its own; it only listens to the button given,
	 * which the caller places.
	 */
	public CitationPanel(JButton externalCitationButton) {
		this.externalCitationButton = externalCitationButton;
		initialize(FlowLayout.LEFT);
	}

	/**
	 * Creates its own citation button; FlowLayout.RIGHT puts the label before the button, any
	 * other alignment puts it after.
	 */
	public CitationPanel(int alignment) {
		initialize(alignment);
	}

	/**
	 * Splits the path at dots and joins the parts with slashes after the prefix LEONARDO_ and the
	 * version, so a.b.c gives LEONARDO_<version>/a/b/c; an empty path gives the prefix followed by
	 * one slash.
	 */
	public static String format(String path) {
		String[] components = path.split("\\.");
		StringBuilder sb = new StringBuilder("LEONARDO").append('_')
				.append(LeoVersionConstants.LEONARDO_VERSION)
				.append(CITATION_SEPARATOR).append(components[0]);
		for (int i = 1; i < components.length; i++) {
			sb.append(CITATION_SEPARATOR).append(components[i]);
		}
		return sb.toString();
	}

	private void initialize(int alignment) {
		setLayout(new FlowLayout(alignment, 0, 0));
		if (alignment == FlowLayout.RIGHT) {
			add(getCitationLabel());
			add(Box.createHorizontalStrut(5));
			if (externalCitationButton == null) {
				add(getCitationButton());
			}
		} else {
			if (externalCitationButton == null) {
				add(getCitationButton());
			} else {
				setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0)); // top,
																		// left,
																		// bottom,
																		// right
			}
			add(Box.createHorizontalStrut(5));
			add(getCitationLabel());
		}

		if (externalCitationButton != null) {
			// The copy happens when a click hides the label, so one click shows the citation and
			// the next one copies it.
			externalCitationButton.addActionListener(e -> {
				citationLabelVisible = !citationLabelVisible;
				citationLabel.setVisible(citationLabelVisible);
				if (!citationLabelVisible) {
					copyToClipboard();
					showCopyToClipboardTooltip();
				}
			});
		}

		// copyField is never added to the panel; it only carries text for the clipboard copy.
		copyField = new JTextField();
	}

	/**
	 * Creates the button once and gives it the same toggle as the external-button case.
	 */
	private JButton getCitationButton() {
		if (citationButton == null) {
			citationButton = new JButton();
			citationButton.setMargin(new Insets(0, 0, 0, 0));
			citationButton.setIcon(Images.CITATION_ICON);
			citationButton.setToolTipText(LeonardoMessages
					.getString("citation"));
			citationButton.addActionListener(e -> {
				citationLabelVisible = !citationLabelVisible;
				citationLabel.setVisible(citationLabelVisible);
				if (!citationLabelVisible) {
					copyToClipboard();
					showCopyToClipboardTooltip();
				}
			});
		}
		return citationButton;
	}

	private JLabel getCitationLabel() {
		if (citationLabel == null) {
			citationLabel = new JLabel();
		}
		return citationLabel;
	}

	/**
	 * Resets to hidden so a new path is not shown until the user clicks, then revalidates the
	 * parent so the layout adjusts; the parent must be a JComponent.
	 */
	public void setPath(String path) {
		getCitationLabel().setText(format(path));
		citationLabelVisible = false;
		getCitationLabel().setVisible(citationLabelVisible);
		((JComponent) getParent()).revalidate();
	}

	/**
	 * Places the tooltip at the horizontal centre of the bottom edge of whichever button is in
	 * use, in screen coordinates, so that button must be showing; a background thread hides it
	 * after about one second.
	 */
	private void showCopyToClipboardTooltip() {
		PopupFactory popupFactory = PopupFactory.getSharedInstance();
		JButton button = externalCitationButton != null ? externalCitationButton
				: citationButton;
		int x = button.getLocationOnScreen().x;
		int y = button.getLocationOnScreen().y;
		x += button.getWidth() / 2;
		y += button.getHeight();
		JToolTip tooltip = button.createToolTip();
		tooltip.setTipText(LeonardoMessages
				.getString("citationCopiedToClipboard"));
		final Popup tooltipContainer = popupFactory.getPopup(citationButton,
				tooltip, x, y);
		tooltipContainer.show();

		new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
			tooltipContainer.hide();

		}).start();
	}

	/**
	 * JTextField.copy puts the selected text on the system clipboard, so selecting all first
	 * copies the whole citation.
	 */
	private void copyToClipboard() {
		copyField.setText(citationLabel.getText());
		copyField.selectAll();
		copyField.copy();
	}
}
