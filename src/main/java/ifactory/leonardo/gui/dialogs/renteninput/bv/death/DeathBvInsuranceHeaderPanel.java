/*
 * Provides a header button that toggles between importing and removing insurance values for the
 * category named by insurances[0]. The mode field records which action the next click performs. It
 * flips, together with the button text, only when the rechner call reports success. setMode lets
 * outside code put the button into a matching state.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel und Logik für den Insurances-Import Button im Header.
 */
public class DeathBvInsuranceHeaderPanel extends JPanel {

    /**
     * Button modes: READ_MODE imports on the next click, REMOVE_MODE removes.
     */
    public static final int READ_MODE = 1;
    public static final int REMOVE_MODE = 2;

    private static final String BV_INSURANCE_HEADER_PANEL_IMPORT =
        "BvInsuranceHeaderPanel.import";

    private JButton insuranceButton;
    private DeathBvInputRechnerDialog rechner;
    private String[] insurances;
    /**
     * Boxed Integer. Comparisons with the int constants unbox it, so a null mode throws
     * NullPointerException in the listener and in setMode.
     */
    private Integer mode = READ_MODE;

    public DeathBvInsuranceHeaderPanel(DeathBvInputRechnerDialog rechner,
                                       String[] insurances) {
        this.rechner = rechner;
        this.insurances = insurances;
        this.setOpaque(false);
        this.setLayout(new BorderLayout());

        insuranceButton =
            new JButton(LeonardoMessages.getString(BV_INSURANCE_HEADER_PANEL_IMPORT));
        insuranceButton.setMargin(new Insets(0, 0, 0, 0));
        // A failed import or removal (false) leaves both the mode and the label unchanged.
        insuranceButton.addActionListener(e -> {
                if (mode == READ_MODE) {
                    boolean imported = importInsuranceValues();
                    if (imported) {
                        mode = REMOVE_MODE;
                        insuranceButton.setText(LeonardoMessages.getString("BvInsuranceHeaderPanel.remove"));
                    }
                } else {
                    boolean removed = removeInsuranceValues();
                    if (removed) {
                        mode = READ_MODE;
                        insuranceButton.setText(LeonardoMessages.getString(BV_INSURANCE_HEADER_PANEL_IMPORT));
                    }
                }
            });
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(null);
        buttonPanel.add(insuranceButton, BorderLayout.SOUTH);
        this.add(buttonPanel, BorderLayout.SOUTH);
        this.setBorder(null);
        this.setCursor(Cursor.getDefaultCursor());
    }

    private boolean importInsuranceValues() {
        // Only the first array element is used; an empty array throws
        // ArrayIndexOutOfBoundsException. An unknown key returns false, so the mode stays
        // READ_MODE.
        String insurance = insurances[0];
        if ("regressiv".equals(insurance)) {
            return rechner.importIvInsurances();
        } else if ("regressuvg".equals(insurance)) {
            return rechner.importUvgMvInsurances();
        } else if ("regressother".equals(insurance)) {
            return rechner.importWeitereInsurances();
        }
        return false;
    }

    private boolean removeInsuranceValues() {
        String insurance = insurances[0];
        // Uses the same three keys as importInsuranceValues, each mapped to its own
        // removeInsurances argument; an unknown key returns false.
        if ("regressiv".equals(insurance)) {
            // IV
            return rechner.removeInsurances(4);
        } else if ("regressuvg".equals(insurance)) {
            // UVG/MV
            return rechner.removeInsurances(5);
        } else if ("regressother".equals(insurance)) {
            // Weitere
            return rechner.removeInsurances(6);
        }
        return false;
    }

    public Integer getMode() {
        return mode;
    }

    /**
     * Updates the label without calling the rechner; the label reads "remove" only for REMOVE_MODE
     * and "import" for every other value.
     */
    public void setMode(Integer mode) {
        this.mode = mode;
        insuranceButton.setText(mode == REMOVE_MODE ?
                                LeonardoMessages.getString("BvInsuranceHeaderPanel.remove") :
                                LeonardoMessages.getString(BV_INSURANCE_HEADER_PANEL_IMPORT));
    }
}
