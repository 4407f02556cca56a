/*
 * Swing panel that lays out a license message with GridBagLayout. The first text line spans four
 * cells. The next row holds an optional clickable URL, the text before the email, an email link
 * and the text after it. A last line follows after a 15-pixel gap, and a blank filler label takes
 * up the remaining space. All content is fixed in the constructor through initialize.
 */
package ifactory.leonardo.model;

import ag.leonardo.licensefacade.api.ui.LicenseUIMessages;
import ag.leonardo.licensefacade.api.ui.util.MailUtil;

import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFFontUtils;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LicenseNotValidPanel extends JPanel {

    private final String lineBeforeUrl;
    private final String url;
    private final String lineBeforeEmail;
    private final String emailAddress;
    private final String lastLine;
    private final String lineAfterEmail;

    public LicenseNotValidPanel(String lineBeforeUrl, String url, String lineBeforeEmail, String emailAddress,
            String lineAfterEmail, String lastLine) {
        super();
        this.lineBeforeUrl = lineBeforeUrl;
        this.url = url;
        this.lineBeforeEmail = lineBeforeEmail;
        this.emailAddress = emailAddress;
        this.lineAfterEmail = lineAfterEmail;
        this.lastLine = lastLine;
        initialize();
    }

    private void initialize() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        // A gridwidth of 4 lets the first line span the full width of the row below it.
        c.gridwidth = 4;
        JLabel label = new JLabel(lineBeforeUrl);
        label.setFont(IFFontUtils.NORMAL_FONT);
        add(label, c);
        c.gridy++;
        c.gridwidth = 1;

        // When url is null, cell (0,1) stays empty, and lineBeforeEmail is still placed at column
        // 1.
        if (url != null) {
            JLinkLabel link = new JLinkLabel();
            link.setText(url);
            link.setFont(IFFontUtils.NORMAL_FONT);
            // A click builds a URI from url and opens it in the default browser. A malformed URI
            // or a failed launch is reported through the "browserLaunchFailed" error alert instead
            // of propagating.
            link.addActionListener(e -> {
                try {
                    // Erzeugen der Java URI
                    URI juri = new URI(url);
                    Desktop.getDesktop().browse(juri);
                } catch (Exception ex) {
                    LeoAlert.showErrorAlert(getRootPane(), "browserLaunchFailed", ex.getMessage(), null, null);
                }
            });
            add(link, c);
        }
        c.gridx++;
        // The 5-pixel left gap is applied only when a link sits to the left. The right gap of 5
        // always separates the text from the next cell.
        c.insets = new Insets(0, url != null ? 5 : 0, 0, 5);
        label = new JLabel(lineBeforeEmail);
        label.setFont(IFFontUtils.NORMAL_FONT);
        add(label, c);

        // The email link and the line after it appear only when url is non-null. emailAddress
        // itself is not checked here.
        if (url != null) {
            c.gridx++;
            c.insets = new Insets(0, 0, 0, 0);
            JLinkLabel link = new JLinkLabel();
            link.setText(emailAddress);
            link.setFont(IFFontUtils.NORMAL_FONT);
            // The click does not use emailAddress. It calls MailUtil.mailProblem with a message
            // taken from LicenseUIMessages and the string "info".
            link.addActionListener(e -> {
                MailUtil.mailProblem(LicenseUIMessages.getString("ProductUpgradePanel.requestUpgrade.infoEmail"),
                        "info");
            });
            add(link, c);
            c.gridx++;
            label = new JLabel(lineAfterEmail);
            label.setFont(IFFontUtils.NORMAL_FONT);
            add(label, c);
        }

        // Returns to column 0 on a new row, spanning all four cells again.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 4;
        c.insets = new Insets(15, 0, 0, 0);
        label = new JLabel(lastLine);
        label.setFont(IFFontUtils.NORMAL_FONT);
        add(label, c);
        // The insets are reset so the filler below does not inherit the 15-pixel top gap.
        c.insets = new Insets(0, 0, 0, 0);

        c.gridy++;
        // Giving only the filler a weight of 1 makes it absorb the extra space, so the text rows
        // keep their natural size at the top.
        c.weightx = 1;
        c.weighty = 1;
        add(new JLabel(" "), c);
    }

}
