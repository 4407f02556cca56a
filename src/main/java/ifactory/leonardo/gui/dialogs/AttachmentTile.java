/*
 * Draws one attachment as a fixed 200x55 tile with an icon and three text lines: name, type and
 * size. The background is a vertical gradient from white to a colour that depends on the tile's
 * state. AttachmentsDialog drives that state through setHovered and setSelected. Selection
 * overrides hover, and selecting a tile takes keyboard focus so Enter asks the dialog to open the
 * selected attachments. The HTML tooltip with name and dates is built once at construction.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedAttachment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class AttachmentTile extends JPanel {
	public static final int PANEL_WIDTH = 200;
	public static final int PANEL_HEIGHT = 55;
	/**
	 * Plain, hovered and selected colours serve as the bottom colour of the gradient painted in
	 * paintComponent.
	 */
	private static final Color BACKGROUND = Color.WHITE;
	private static final Color BG_COLOR_HOVERED = new Color(191, 205, 219);
	private static final Color BG_COLOR_SELECTED = new Color(153, 180, 209);
	/**
	 * The one-pixel empty border matches the thickness of the line borders below, so switching
	 * state keeps the same inset.
	 */
	private static final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	private static final Border hoveredBorder = BorderFactory.createLineBorder(new Color(200, 240, 255));
	private static final Border selectedBorder = BorderFactory.createLineBorder(Color.BLUE.brighter());
	private NamedAttachment attachment;
	private boolean selected;
	/**
	 * The only colour paintComponent reads; both state setters change it.
	 */
	private Color currentBackground = BACKGROUND;
	
	public AttachmentTile(final NamedAttachment attachment, final AttachmentsDialog attachmentsDialog) {
		// No layout manager; each child is placed with setBounds below.
		super(null);
		this.attachment = attachment;
		setBackground(BACKGROUND);
		
		JLabel icoLabel = new JLabel(attachment.getIcon());
		icoLabel.setBackground(BACKGROUND);
		JLabel nameLabel = new JLabel(attachment.getFilename());
		nameLabel.setBackground(BACKGROUND);
		JLabel typeLabel = new JLabel(attachment.getType());
		typeLabel.setForeground(Color.GRAY);
		typeLabel.setBackground(BACKGROUND);
		JLabel sizeLabel = new JLabel(attachment.getFormattedSize());
		sizeLabel.setForeground(Color.GRAY);
		sizeLabel.setBackground(BACKGROUND);
		
		add(icoLabel);
		add(nameLabel);
		add(typeLabel);
		add(sizeLabel);
		
		// The icon fills a 35x35 square at the left. Text starts at x=45 in three 15-pixel lines
		// at y 7, 22 and 37, ending at 52 inside the height of 55 and at 195 inside the width of
		// 200.
		icoLabel.setBounds(5, 7, 35, 35);
		nameLabel.setBounds(45, 7, 150, 15);
		typeLabel.setBounds(45, 22, 150, 15);
		sizeLabel.setBounds(45, 37, 150, 15);
		
		setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		setToolTipText(buildToolTipText());
		// Key events reach this listener only while the tile has focus, which setSelected
		// requests.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				super.keyPressed(e);
				
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					attachmentsDialog.openSelectedAttachments();
				}
			}
		});
	}
	
	public void openAttachment() {
		attachment.open();
	}
	
	public void setHovered(final boolean hover) {
		// While selected, hover changes are ignored. After deselection the tile shows plain until
		// the next setHovered call.
		if (selected) // tile selection is more important
		{
			return;
		}
		
		if (hover) {
			currentBackground = BG_COLOR_HOVERED;
			setBorder(hoveredBorder);
		}
		else {
			currentBackground = BACKGROUND;
			setBorder(emptyBorder);
		}
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(final boolean selected) {
		this.selected = selected;
		
		if (selected) {
			currentBackground = BG_COLOR_SELECTED;
			setBorder(selectedBorder);
			// Focus is needed so the Enter key listener on this tile receives key presses.
			this.requestFocus(); // set the focus to generate keyPressed
			// events
		}
		else {
			currentBackground = BACKGROUND;
			setBorder(emptyBorder);
		}
	}
	
	public NamedAttachment getAttachment() {
		return attachment;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		int w = getWidth();
		int h = getHeight();
		Color color1 = Color.WHITE;
		Color color2 = currentBackground;
		// Runs from white at the top to the state colour at the bottom. For an unselected,
		// unhovered tile both ends are white, so the fill is flat.
		GradientPaint gp = new GradientPaint(0, 0, color1, 0, h, color2);
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, w, h);
	}

	private String buildToolTipText() {
		// Pre-sizes the builder to the exact final length so it never has to grow.
		int len = getExpectedDataLength();
		StringBuilder textBuffer = new StringBuilder(len);
		textBuffer.append("<html>") //$NON-NLS-1$
		          .append(LeonardoMessages.getString("attachmentTile.filename")) //$NON-NLS-1$
		          .append(' ')
		          .append(attachment.getFilename()).append("<br>") //$NON-NLS-1$
		          .append(LeonardoMessages.getString("attachmentTile.attachedOn")) //$NON-NLS-1$
		          .append(' ')
		          .append(IFStringUtils.formatDate(attachment.getAttachmentTime())).append("<br>") //$NON-NLS-1$
		          .append(LeonardoMessages.getString("attachmentTile.lastlyChangedOn")) //$NON-NLS-1$
		          .append(' ')
		          .append(IFStringUtils.formatDate(attachment.getLastModifiedTime()))
		          .append("</html>"); //$NON-NLS-1$
		return textBuffer.toString();
	}

	/**
	 * Adds up, piece by piece, the same strings buildToolTipText appends, including the three
	 * single spaces. Both methods must change together or the capacity estimate drifts.
	 */
	private int getExpectedDataLength() {
		int len = "<html>".length(); //$NON-NLS-1$
		len += LeonardoMessages.getString("attachmentTile.filename").length(); //$NON-NLS-1$
		len++; // space
		len += attachment.getFilename().length();
		len += "<br>".length(); //$NON-NLS-1$
		len += LeonardoMessages.getString("attachmentTile.attachedOn").length(); //$NON-NLS-1$
		len++; // space
		len += IFStringUtils.formatDate(attachment.getAttachmentTime()).length();
		len += "<br>".length(); //$NON-NLS-1$
		len += LeonardoMessages.getString("attachmentTile.lastlyChangedOn").length(); //$NON-NLS-1$
		len++; // space
		len += IFStringUtils.formatDate(attachment.getLastModifiedTime()).length();
		len += "</html>".length(); //$NON-NLS-1$
		return len;
	}
}
