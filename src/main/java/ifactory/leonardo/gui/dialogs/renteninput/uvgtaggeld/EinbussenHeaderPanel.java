/*
 * Transparent panel with a centered link label; each click builds a new modal EinbussenDialog on
 * the given rechner, and setVisible blocks until that dialog closes. Both panels drop their
 * borders.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JLinkLabel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class EinbussenHeaderPanel extends JPanel{
	private JLinkLabel linkLabel;

	public EinbussenHeaderPanel(TaggeldInputRechner rechner) {
		super();
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		linkLabel = new JLinkLabel();
		linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
		linkLabel.setText(LeonardoMessages.getString("TaggeldKoordinationTableModel.einbussen")); //$NON-NLS-1$
		linkLabel.addActionListener(e->{
			EinbussenDialog dialog = new EinbussenDialog(rechner);
			dialog.setVisible(true);
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(null);
		panel.add(linkLabel, BorderLayout.CENTER);
		this.add(panel, BorderLayout.CENTER);
		this.setBorder(null);
		
	}
}
