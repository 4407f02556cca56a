package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.Images;
import ifactory.rtf.RTFData;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog holding read-only amount fields in three groups, Direkt, Regress and Ersatz, with one
 * field of each group per category (EA, WSP, HH, BS, K, G, A, Z), plus totals, percent panels and
 * buttons. Every component is built lazily by its getter, and the fields stay null until that
 * first call, so other code should reach components through the getters and never read the fields
 * directly.
 */
public final class Schaetzung extends LeoDialog
        implements RTFData, InputValueListener, RPTableConstants {

    /**
     * Beschriftung "Direktschaden"
     */
    private javax.swing.JLabel jLabel35;

    /**
     * Label with the text of message key schaetzung.regress, built on first call to getJLabel36.
     */
    private javax.swing.JLabel jLabel36;

    /**
     * Ersatz für Entgangenen Anstieg
     */
    private IFIntegerField eABisherErsatz;

    /**
     * The three RS fields are read-only and eight columns wide, like every other amount field in
     * this dialog.
     */
    private IFIntegerField regressPanelRsErsatz;

    private IFIntegerField regressPanelRsDirect;

    private IFIntegerField regressPanelRsRegress;

    /**
     * Ersatz für Bisheriger WSP
     */
    private IFIntegerField wspBisherErsatz;

    /**
     * Ersatz für WSP Steigerung in Zukunft
     */
    private IFIntegerField wspZukunftErsatz;

    /**
     * Ersatz für Entg. Anstieg Zukunft
     */
    private IFIntegerField eAZukunftErsatz;

    /**
     * Ersatz für HH Bisher
     */
    private IFIntegerField hHBisherErsatz;

    /**
     * Ersatz für HH Steigerung in Zukunft
     */
    private IFIntegerField hHZukunftErsatz;

    /**
     * Ersatz für BS Bisherige BS
     */
    private IFIntegerField bSBisherErsatz;

    /**
     * Ersatz für BS Zukünftige BS
     */
    private IFIntegerField bSZukunftErsatz;

    /**
     * Ersatz für K
     */
    private IFIntegerField kErsatz;

    /**
     * Ersatz für G
     */
    private IFIntegerField gErsatz;

    /**
     * Ersatz für A
     */
    private IFIntegerField aErsatz;

    /**
     * Ersatz counterpart of zDirekt and zRegress, built by getZErsatz with the same settings as
     * the other Ersatz fields.
     */
    private IFIntegerField zErsatz;

    /**
     * Its getter is private, while most field getters are protected. Because the class is final,
     * protected getters are reachable from this package and private ones only from this class.
     */
    private IFIntegerField totalErsatzRegress;

    /**
     * Entgangener Anstieg
     */
    private IFIntegerField eABisherDirekt;

    /**
     * Bisherige WSP
     */
    private IFIntegerField wspBisherDirekt;

    /**
     * WSP Steigerung in Zukunft
     */
    private IFIntegerField wspZukunftDirekt;

    /**
     * Entg. Anstieg Zukunft Direktschaden
     */
    private IFIntegerField eAZukunftDirekt;

    /**
     * HH Bisher Direktschaden
     */
    private IFIntegerField hHBisherDirekt;

    /**
     * HH Steigerung Zukunft Direktschaden
     */
    private IFIntegerField hHZukunftDirekt;

    /**
     * BS Bisher Direktschaden
     */
    private IFIntegerField bSBisherDirekt;

    /**
     * BS Zukunft Direktschaden
     */
    private IFIntegerField bSZukunftDirekt;

    /**
     * K Direktschaden
     */
    private IFIntegerField kDirekt;

    /**
     * G Direktschaden
     */
    private IFIntegerField gDirekt;

    /**
     * A Direktschaden
     */
    private IFIntegerField aDirekt;

    private IFIntegerField zDirekt;

    /**
     * Total Direktschaden
     */
    private IFIntegerField totalDirekt;

    /**
     * Entgangener Anstieg Regress
     */
    private IFIntegerField eABisherRegress;

    /**
     * Bisherige WSP Regress
     */
    private IFIntegerField wspBisherRegress;

    /**
     * WSP Zukunft Regress
     */
    private IFIntegerField wspZukunftRegress;

    /**
     * Entg. Anstieg Zukunft Regress
     */
    private IFIntegerField eAZukunftRegress;

    /**
     * HH Bisheriger Anstieg Regress
     */
    private IFIntegerField hHBisherRegress;

    /**
     * HH Zukünftiger Anstieg Regress
     */
    private IFIntegerField hHZukunftRegress;

    /**
     * BS Bisherige BS Regress
     */
    private IFIntegerField bSBisherRegress;

    /**
     * BS Zukünftige BS Regress
     */
    private IFIntegerField bSZukunftRegress;

    /**
     * K Regress
     */
    private IFIntegerField kRegress;

    /**
     * A Regress
     */
    private IFIntegerField aRegress;

    /**
     * G Regress
     */
    private IFIntegerField gRegress;

    private IFIntegerField zRegress;

    /**
     * Total Regress
     */
    private IFIntegerField totalRegress;

    /**
     * Holds a fixed "%" sign and is not translated.
     */
    private JLabel haftungsquotaPercentLabel;

    /**
     * Knopf für Kapitalisierung
     */
    private JButton capButton;

    /**
     * LÖSCHEN Knopf für Direktschaden
     */
    private JButton clearButtonSchaden;

    /**
     * LÖSCHEN Knopf für Regress
     */
    private JButton clearButtonRegress;

    /**
     * Panel für Entg. Anstieg: Bisherige Lohnfortzahlungen
     */
    private JPanel eaBisherigerAnstiegPanel;

    /**
     * Panel für WSP über Bisherige Arbeitsfähigkeit hinaus
     */
    private JPanel wspBisherigerAnstiegPanel;

    /**
     * Panel für WSP in Zukunft
     */
    private JPanel wspFutureAnstiegPanel;

    /**
     * Panel für Entg. Anstieg Zukunft
     */
    private JPanel eaZukunftAnstiegPanel;

    /**
     * Panel für Heilungshemmungen bisher
     */
    private JPanel hhBisherAnstiegPanel;

    /**
     * The first call creates the label and reads its text from the message bundle once. Later
     * calls return the same instance, so a bundle change made while the dialog exists does not
     * show.
     */
    private javax.swing.JLabel getJLabel35() {
        if (jLabel35 == null) {
            jLabel35 = new javax.swing.JLabel();
            jLabel35.setText(LeonardoMessages
                    .getString("schaetzung.direktschaden")); //$NON-NLS-1$
        }
        return jLabel35;
    }

    /**
     * Same lazy pattern as getJLabel35, using key schaetzung.regress. The key must exist in the
     * bundle the dialog reads its texts from.
     */
    private javax.swing.JLabel getJLabel36() {
        if (jLabel36 == null) {
            jLabel36 = new javax.swing.JLabel();
            jLabel36.setText(LeonardoMessages
                    .getString("schaetzung.regress")); //$NON-NLS-1$
        }
        return jLabel36;
    }

    /**
     * This method initializes eABisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEABisherErsatz() {
        // Created once and then reused, so layout code and the code that sets values always work
        // on the same instance. setEditable(false) stops the user from typing here, so the value
        // can only come from code. The width of 8 columns matches every other amount field, which
        // keeps the grid columns aligned.
        if (eABisherErsatz == null) {
            eABisherErsatz = new IFIntegerField();
            eABisherErsatz.setEditable(false);
            eABisherErsatz.setColumns(8);
        }
        return eABisherErsatz;
    }

    /**
     * Built the same way as the Ersatz fields: read-only, 8 columns, created once on first call.
     */
    protected IFIntegerField getRegressPanelRsErsatz() {
        if (regressPanelRsErsatz == null) {
            regressPanelRsErsatz = new IFIntegerField();
            regressPanelRsErsatz.setEditable(false);
            regressPanelRsErsatz.setColumns(8);
        }
        return regressPanelRsErsatz;
    }

    protected IFIntegerField getRegressPanelRsDirect() {
        if (regressPanelRsDirect == null) {
            regressPanelRsDirect = new IFIntegerField();
            regressPanelRsDirect.setEditable(false);
            regressPanelRsDirect.setColumns(8);
        }
        return regressPanelRsDirect;
    }

    protected IFIntegerField getRegressPanelRsRegress() {
        if (regressPanelRsRegress == null) {
            regressPanelRsRegress = new IFIntegerField();
            regressPanelRsRegress.setEditable(false);
            regressPanelRsRegress.setColumns(8);
        }
        return regressPanelRsRegress;
    }

    /**
     * This method initializes wspBisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspBisherErsatz() {
        if (wspBisherErsatz == null) {
            wspBisherErsatz = new IFIntegerField();
            wspBisherErsatz.setEditable(false);
            wspBisherErsatz.setColumns(8);
        }
        return wspBisherErsatz;
    }

    /**
     * This method initializes eAZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEAZukunftErsatz() {
        if (eAZukunftErsatz == null) {
            eAZukunftErsatz = new IFIntegerField();
            eAZukunftErsatz.setEditable(false);
            eAZukunftErsatz.setColumns(8);
        }
        return eAZukunftErsatz;
    }

    /**
     * This method initializes wspZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspZukunftErsatz() {
        if (wspZukunftErsatz == null) {
            wspZukunftErsatz = new IFIntegerField();
            wspZukunftErsatz.setEditable(false);
            wspZukunftErsatz.setColumns(8);
        }
        return wspZukunftErsatz;
    }

    /**
     * This method initializes hHBisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHBisherErsatz() {
        if (hHBisherErsatz == null) {
            hHBisherErsatz = new IFIntegerField();
            hHBisherErsatz.setEditable(false);
            hHBisherErsatz.setColumns(8);
        }
        return hHBisherErsatz;
    }

    /**
     * This method initializes hHZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHZukunftErsatz() {
        if (hHZukunftErsatz == null) {
            hHZukunftErsatz = new IFIntegerField();
            hHZukunftErsatz.setEditable(false);
            hHZukunftErsatz.setColumns(8);
        }
        return hHZukunftErsatz;
    }

    /**
     * This method initializes bSBisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSBisherErsatz() {
        if (bSBisherErsatz == null) {
            bSBisherErsatz = new IFIntegerField();
            bSBisherErsatz.setEditable(false);
            bSBisherErsatz.setColumns(8);
        }
        return bSBisherErsatz;
    }

    /**
     * This method initializes bSZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSZukunftErsatz() {
        if (bSZukunftErsatz == null) {
            bSZukunftErsatz = new IFIntegerField();
            bSZukunftErsatz.setEditable(false);
            bSZukunftErsatz.setColumns(8);
        }
        return bSZukunftErsatz;
    }

    /**
     * This method initializes kErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getKErsatz() {
        if (kErsatz == null) {
            kErsatz = new IFIntegerField();
            kErsatz.setEditable(false);
            kErsatz.setColumns(8);
        }
        return kErsatz;
    }

    protected IFIntegerField getZErsatz() {
        if (zErsatz == null) {
            zErsatz = new IFIntegerField();
            zErsatz.setEditable(false);
            zErsatz.setColumns(8);
        }
        return zErsatz;
    }

    /**
     * This method initializes gErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getGErsatz() {
        if (gErsatz == null) {
            gErsatz = new IFIntegerField();
            gErsatz.setEditable(false);
            gErsatz.setColumns(8);
        }
        return gErsatz;
    }

    /**
     * Private, unlike its Direkt and Regress counterparts. Only this class can obtain the
     * instance.
     */
    private IFIntegerField getTotalErsatzRegress() {
        if (totalErsatzRegress == null) {
            totalErsatzRegress = new IFIntegerField();
            totalErsatzRegress.setEditable(false);
            totalErsatzRegress.setColumns(8);
        }
        return totalErsatzRegress;
    }

    /**
     * This method initializes aErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getAErsatz() {
        if (aErsatz == null) {
            aErsatz = new IFIntegerField();
            aErsatz.setEditable(false);
            aErsatz.setColumns(8);
        }
        return aErsatz;
    }

    /**
     * This method initializes eABisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEABisherDirekt() {
        if (eABisherDirekt == null) {
            eABisherDirekt = new IFIntegerField();
            eABisherDirekt.setEditable(false);
            eABisherDirekt.setColumns(8);
        }
        return eABisherDirekt;
    }

    /**
     * This method initializes wspBisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspBisherDirekt() {
        if (wspBisherDirekt == null) {
            wspBisherDirekt = new IFIntegerField();
            wspBisherDirekt.setEditable(false);
            wspBisherDirekt.setColumns(8);
        }
        return wspBisherDirekt;
    }

    /**
     * This method initializes eAZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEAZukunftDirekt() {
        if (eAZukunftDirekt == null) {
            eAZukunftDirekt = new IFIntegerField();
            eAZukunftDirekt.setEditable(false);
            eAZukunftDirekt.setColumns(8);
        }
        return eAZukunftDirekt;
    }

    /**
     * This method initializes wspZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspZukunftDirekt() {
        if (wspZukunftDirekt == null) {
            wspZukunftDirekt = new IFIntegerField();
            wspZukunftDirekt.setEditable(false);
            wspZukunftDirekt.setColumns(8);
        }
        return wspZukunftDirekt;
    }

    /**
     * This method initializes hHBisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHBisherDirekt() {
        if (hHBisherDirekt == null) {
            hHBisherDirekt = new IFIntegerField();
            hHBisherDirekt.setEditable(false);
            hHBisherDirekt.setColumns(8);
        }
        return hHBisherDirekt;
    }

    /**
     * This method initializes hHZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHZukunftDirekt() {
        if (hHZukunftDirekt == null) {
            hHZukunftDirekt = new IFIntegerField();
            hHZukunftDirekt.setEditable(false);
            hHZukunftDirekt.setColumns(8);
        }
        return hHZukunftDirekt;
    }

    /**
     * This method initializes bSBisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSBisherDirekt() {
        if (bSBisherDirekt == null) {
            bSBisherDirekt = new IFIntegerField();
            bSBisherDirekt.setEditable(false);
            bSBisherDirekt.setColumns(8);
        }
        return bSBisherDirekt;
    }

    /**
     * This method initializes bSZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSZukunftDirekt() {
        if (bSZukunftDirekt == null) {
            bSZukunftDirekt = new IFIntegerField();
            bSZukunftDirekt.setEditable(false);
            bSZukunftDirekt.setColumns(8);
        }
        return bSZukunftDirekt;
    }

    /**
     * This method initializes kDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getKDirekt() {
        if (kDirekt == null) {
            kDirekt = new IFIntegerField();
            kDirekt.setEditable(false);
            kDirekt.setColumns(8);
        }
        return kDirekt;
    }

    protected IFIntegerField getZDirekt() {
        if (zDirekt == null) {
            zDirekt = new IFIntegerField();
            zDirekt.setEditable(false);
            zDirekt.setColumns(8);
        }
        return zDirekt;
    }

    /**
     * This method initializes gDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getGDirekt() {
        if (gDirekt == null) {
            gDirekt = new IFIntegerField();
            gDirekt.setEditable(false);
            gDirekt.setColumns(8);
        }
        return gDirekt;
    }

    /**
     * This method initializes aDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getADirekt() {
        if (aDirekt == null) {
            aDirekt = new IFIntegerField();
            aDirekt.setEditable(false);
            aDirekt.setColumns(8);
        }
        return aDirekt;
    }

    /**
     * This method initializes totalDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getTotalDirekt() {
        // Read-only like its parts. Nothing here keeps it in step with the other Direkt fields;
        // whoever sets those must set this too.
        if (totalDirekt == null) {
            totalDirekt = new IFIntegerField();
            totalDirekt.setEditable(false);
            totalDirekt.setColumns(8);
        }
        return totalDirekt;
    }

    /**
     * This method initializes eABisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEABisherRegress() {
        if (eABisherRegress == null) {
            eABisherRegress = new IFIntegerField();
            eABisherRegress.setEditable(false);
            eABisherRegress.setColumns(8);
        }
        return eABisherRegress;
    }

    /**
     * This method initializes wspBisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspBisherRegress() {
        if (wspBisherRegress == null) {
            wspBisherRegress = new IFIntegerField();
            wspBisherRegress.setEditable(false);
            wspBisherRegress.setColumns(8);
        }
        return wspBisherRegress;
    }

    /**
     * This method initializes eAZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEAZukunftRegress() {
        if (eAZukunftRegress == null) {
            eAZukunftRegress = new IFIntegerField();
            eAZukunftRegress.setEditable(false);
            eAZukunftRegress.setColumns(8);
        }
        return eAZukunftRegress;
    }

    /**
     * This method initializes wspZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspZukunftRegress() {
        if (wspZukunftRegress == null) {
            wspZukunftRegress = new IFIntegerField();
            wspZukunftRegress.setEditable(false);
            wspZukunftRegress.setColumns(8);
        }
        return wspZukunftRegress;
    }

    /**
     * This method initializes hHBisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHBisherRegress() {
        if (hHBisherRegress == null) {
            hHBisherRegress = new IFIntegerField();
            hHBisherRegress.setEditable(false);
            hHBisherRegress.setColumns(8);
        }
        return hHBisherRegress;
    }

    /**
     * This method initializes hHZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHZukunftRegress() {
        if (hHZukunftRegress == null) {
            hHZukunftRegress = new IFIntegerField();
            hHZukunftRegress.setEditable(false);
            hHZukunftRegress.setColumns(8);
        }
        return hHZukunftRegress;
    }

    /**
     * This method initializes bSBisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSBisherRegress() {
        if (bSBisherRegress == null) {
            bSBisherRegress = new IFIntegerField();
            bSBisherRegress.setEditable(false);
            bSBisherRegress.setColumns(8);
        }
        return bSBisherRegress;
    }

    /**
     * This method initializes bSZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSZukunftRegress() {
        if (bSZukunftRegress == null) {
            bSZukunftRegress = new IFIntegerField();
            bSZukunftRegress.setEditable(false);
            bSZukunftRegress.setColumns(8);
        }
        return bSZukunftRegress;
    }

    /**
     * This method initializes kRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getKRegress() {
        if (kRegress == null) {
            kRegress = new IFIntegerField();
            kRegress.setEditable(false);
            kRegress.setColumns(8);
        }
        return kRegress;
    }

    /**
     * This method initializes zRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getZRegress() {
        if (zRegress == null) {
            zRegress = new IFIntegerField();
            zRegress.setEditable(false);
            zRegress.setColumns(8);
        }
        return zRegress;
    }

    /**
     * This method initializes gRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getGRegress() {
        if (gRegress == null) {
            gRegress = new IFIntegerField();
            gRegress.setEditable(false);
            gRegress.setColumns(8);
        }
        return gRegress;
    }

    /**
     * This method initializes aRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getARegress() {
        if (aRegress == null) {
            aRegress = new IFIntegerField();
            aRegress.setEditable(false);
            aRegress.setColumns(8);
        }
        return aRegress;
    }

    /**
     * This method initializes totalRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getTotalRegress() {
        if (totalRegress == null) {
            totalRegress = new IFIntegerField();
            totalRegress.setEditable(false);
            totalRegress.setColumns(8);
        }
        return totalRegress;
    }

    private javax.swing.JLabel getHaftungsquotaPercentLabel() {
        if (haftungsquotaPercentLabel == null) {
            haftungsquotaPercentLabel = new javax.swing.JLabel();
            // Fixed text marked NON-NLS, so it is left out of translation.
            haftungsquotaPercentLabel.setText("%"); //$NON-NLS-1$
        }
        return haftungsquotaPercentLabel;
    }

    /**
     * This method initializes capButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCapButton() {
        if (capButton == null) {
            capButton = new JButton();
            // A zero margin keeps this icon-only button no larger than its icon. The tooltip is
            // the only text that describes it.
            capButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
            // The command string "CAPS" is what an ActionListener sees for this button. Renaming
            // it means changing every place that compares against it.
            capButton.setActionCommand("CAPS"); //$NON-NLS-1$
            capButton.setIcon(Images.KAPITALISIERUNG_ICON);
            // Stops this button from becoming the root pane's default button, so pressing Enter in
            // a field never triggers it.
            capButton.setDefaultCapable(false);
            capButton.setToolTipText(LeonardoMessages
                    .getString("schaetzung.k.tooltip")); //$NON-NLS-1$
        }
        return capButton;
    }

    /**
     * LÖSCHEN Knopf für Direktschaden
     * 
     * @return javax.swing.JButton
     */
    private JButton getClearButtonSchaden() {
        if (clearButtonSchaden == null) {
            clearButtonSchaden = new JButton();
            clearButtonSchaden.setText(LeonardoMessages
                    .getString("schaetzung.clear")); //$NON-NLS-1$
            // Not default-capable, for the same reason as the other buttons: Enter must not clear
            // values.
            clearButtonSchaden.setDefaultCapable(false);
            // Both clear buttons show the same label. Only the action command, CLEAR here and
            // CLEAR_REGRESS on the other, tells a listener which group to clear.
            clearButtonSchaden
                    .setActionCommand("CLEAR");
        }
        return clearButtonSchaden;
    }

    /**
     * LÖSCHEN Knopf für Regress
     * 
     * @return javax.swing.JButton
     */
    private JButton getClearButtonRegress() {
        if (clearButtonRegress == null) {
            clearButtonRegress = new JButton();
            clearButtonRegress.setText(LeonardoMessages
                    .getString("schaetzung.clear")); //$NON-NLS-1$
            clearButtonRegress.setDefaultCapable(false);
            // Must stay different from CLEAR, or a listener could not tell the two buttons apart.
            clearButtonRegress
                    .setActionCommand("CLEAR_REGRESS");
        }
        return clearButtonRegress;
    }

    /**
     * This method initializes eaBisherigerAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getEaBiherigerAnstiegPanel() {
        // Created once; later calls return the same panel. Adding it to a second container would
        // move it out of the first.
        if (eaBisherigerAnstiegPanel == null) {
            eaBisherigerAnstiegPanel = new JPanel();
            GridBagConstraints constraintsEABisherAnstieg = new GridBagConstraints();
            GridBagConstraints constraintsPercentLabel2 = new GridBagConstraints();
            constraintsPercentLabel2.gridx = 1;
            constraintsPercentLabel2.gridy = 0;
            constraintsPercentLabel2.insets = new Insets(0, 0, 0, 0);
            constraintsEABisherAnstieg.gridx = 0;
            constraintsEABisherAnstieg.gridy = 0;
            // Weight 1.0 with horizontal fill gives the input field all extra width. The "%" label
            // in column 1 has no weight and keeps its natural size.
            constraintsEABisherAnstieg.weightx = 1.0;
            constraintsEABisherAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            // The 4-pixel right inset is the only gap between the field and the "%" sign.
            constraintsEABisherAnstieg.insets = new Insets(0, 0, 0, 4);
            eaBisherigerAnstiegPanel.setLayout(new GridBagLayout());
            eaBisherigerAnstiegPanel.add(getEABisherAnstieg(),
                    constraintsEABisherAnstieg);
            // Each panel gets its own new JLabel because a Swing component belongs to only one
            // container at a time. One shared label added to several panels would end up only in
            // the last.
            eaBisherigerAnstiegPanel.add(new JLabel("%"), //$NON-NLS-1$
                    constraintsPercentLabel2);
        }
        return eaBisherigerAnstiegPanel;
    }

    /**
     * This method initializes wspBisherigerAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getWspBiherigerAnstiegPanel() {
        if (wspBisherigerAnstiegPanel == null) {
            wspBisherigerAnstiegPanel = new JPanel();
            GridBagConstraints constraintsWspBisherAnstieg = new GridBagConstraints();
            constraintsWspBisherAnstieg.gridx = 0;
            // Only has to equal the percent label's gridy. GridBagLayout gives rows without
            // components no height, so 11 lays out the same as 0 in this single-row panel.
            constraintsWspBisherAnstieg.gridy = 11;
            constraintsWspBisherAnstieg.weightx = 1.0;
            constraintsWspBisherAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsWspBisherAnstieg.insets = new Insets(0, 0, 0, 4);
            wspBisherigerAnstiegPanel.setLayout(new GridBagLayout());
            wspBisherigerAnstiegPanel.add(getWspBisherAnstieg(),
                    constraintsWspBisherAnstieg);
            GridBagConstraints constraintsPercentLabel4 = new GridBagConstraints();
            constraintsPercentLabel4.gridx = 1;
            // Must stay equal to the field's gridy of 11, or the "%" drops onto its own row below
            // the field.
            constraintsPercentLabel4.gridy = 11;
            constraintsPercentLabel4.insets = new Insets(0, 0, 0, 0);
            wspBisherigerAnstiegPanel.add(new JLabel("%"), //$NON-NLS-1$
                    constraintsPercentLabel4);
        }
        return wspBisherigerAnstiegPanel;
    }

    /**
     * This method initializes wspFutureAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getWspFutureAnstiegPanel() {
        if (wspFutureAnstiegPanel == null) {
            wspFutureAnstiegPanel = new JPanel();
            GridBagConstraints constraintsWspZukunftAnstieg = new GridBagConstraints();
            constraintsWspZukunftAnstieg.gridx = 0;
            // As in the WSP Bisher panel, only equality with the percent label's gridy matters.
            // Row 12 is the only occupied row here.
            constraintsWspZukunftAnstieg.gridy = 12;
            constraintsWspZukunftAnstieg.weightx = 1.0;
            constraintsWspZukunftAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsWspZukunftAnstieg.insets = new Insets(0, 0, 0, 4);
            wspFutureAnstiegPanel.setLayout(new GridBagLayout());
            wspFutureAnstiegPanel.add(getWspZukunftAnstieg(),
                    constraintsWspZukunftAnstieg);
            GridBagConstraints constraintsPercentLabel5 = new GridBagConstraints();
            constraintsPercentLabel5.gridx = 1;
            // Kept equal to the field's gridy so the "%" stays beside the field.
            constraintsPercentLabel5.gridy = 12;
            constraintsPercentLabel5.insets = new Insets(0, 0, 0, 0);
            wspFutureAnstiegPanel.add(new JLabel("%"), //$NON-NLS-1$
                    constraintsPercentLabel5);
        }
        return wspFutureAnstiegPanel;
    }

    /**
     * This method initializes eaZukunftAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getEAZukunftAnstiegPanel() {
        if (eaZukunftAnstiegPanel == null) {
            eaZukunftAnstiegPanel = new JPanel();
            GridBagConstraints constraintsPercentLabel6 = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftAnstieg = new GridBagConstraints();
            constraintsEAZukunftAnstieg.gridx = 0;
            constraintsEAZukunftAnstieg.gridy = 0;
            // Same layout rule as the other percent panels: the field stretches, and the "%" keeps
            // its natural width 4 pixels to the right.
            constraintsEAZukunftAnstieg.weightx = 1.0;
            constraintsEAZukunftAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsEAZukunftAnstieg.insets = new Insets(0, 0, 0, 4);
            constraintsPercentLabel6.gridx = 1;
            constraintsPercentLabel6.gridy = 0;
            constraintsPercentLabel6.insets = new Insets(0, 0, 0, 0);
            eaZukunftAnstiegPanel.setLayout(new GridBagLayout());
            eaZukunftAnstiegPanel.add(getEAZukunftAnstieg(),
                    constraintsEAZukunftAnstieg);
            eaZukunftAnstiegPanel
                    .add(new JLabel("%"), constraintsPercentLabel6); //$NON-NLS-1$
        }
        return eaZukunftAnstiegPanel;
    }

    /**
     * This method initializes hhBisherAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHHBisherAnstiegPanel() {
        if (hhBisherAnstiegPanel == null) {
            hhBisherAnstiegPanel = new JPanel();
            GridBagConstraints constraintsHHBisherPercent = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherAnstieg = new GridBagConstraints();
            // The label sits in column 1 and the field in column 0, both in row 0. Swapping the
            // gridx values would put the sign before the number.
            constraintsHHBisherPercent.gridx = 1;
            constraintsHHBisherPercent.gridy = 0;
            constraintsHHBisherPercent.insets = new Insets(0, 0, 0, 0);
            constraintsHHBisherAnstieg.gridx = 0;
            constraintsHHBisherAnstieg.gridy = 0;
            constraintsHHBisherAnstieg.weightx = 1.0;
            constraintsHHBisherAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsHHBisherAnstieg.insets = new Insets(0, 0, 0, 4);
            hhBisherAnstiegPanel.setLayout(new GridBagLayout());
            hhBisherAnstiegPanel.add(getHHBisherAnstieg(),
                    constraintsHHBisherAnstieg);
            // Unlike the other panels, this one takes its label from getHHBisherPercentLabel
            // instead of creating a new JLabel. Since a component sits in one container at a time,
            // that label must not also be added elsewhere, or it would leave this panel.
            hhBisherAnstiegPanel.add(getHHBisherPercentLabel(),
                    constraintsHHBisherPercent);
        }
        return hhBisherAnstiegPanel;
    }
}
