package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFStringUtils;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Overview of the contribution lines, where each line has a percent field, a massgebender Lohn
 * field and an amount field. Editing one of them recomputes the others, and every input event ends
 * with the totals being refreshed.
 */
public class AnbEditableOverviewPanel extends javax.swing.JPanel implements InputValueListener {
    private KalkulatorANB20 kalkulatorAnb20;
    private boolean loading;

    /**
     * Dispatches on the event source. A percent or massgebender Lohn edit recomputes that line's
     * amount. An amount edit first records the typed figure in its realOverview field and then
     * recomputes the percent. updateTotals runs even when no branch matched.
     */
    @Override
    public void inputValueChanged(InputValueEvent ev) {
        if (ev.getSource() == getHanbOverviewAhvIvEo() || ev.getSource() == getHanbOverviewMassgebenderLohnAhvIvEo()) {
            updateOverviewAHVIvEoBetr();
        } else if (ev.getSource() == getHanbOverviewAhvIvEoBetr()) {
            // The typed amount is stored before the percent is updated, so the field keeps what
            // the user entered for this line.
            realOverviewAhvIvEoBetr = getHanbOverviewAhvIvEoBetr().getValue();
            updateOverviewAhvIvEo();
        } else if (ev.getSource() == getHanbOverviewAlvBetr()) {
            realOverviewAlvBetr = getHanbOverviewAlvBetr().getValue();
            updateOverviewALV();
        } else if (ev.getSource() == getHanbOverviewAlv()) {
            updateOverviewALVBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnAlv()) {
            updateOverviewALVBetr();
        } else if (ev.getSource() == getHanbOverviewNbuBetr()) {
            realOverviewNbuBetr = getHanbOverviewNbuBetr().getValue();
            updateOverviewNbu();
        } else if (ev.getSource() == getHanbOverviewUvgfBetr()) {
            realOverviewUvgfBetr = getHanbOverviewUvgfBetr().getValue();
            updateOverviewUvgf();
        } else if (ev.getSource() == getHanbOverviewNbu()) {
            updateOverviewNbuBetr();
        } else if (ev.getSource() == getHanbOverviewUvgf()) {
            updateOverviewUvgfBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnNbu()) {
            handleMassgebenderLohnNbuSource();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnUvgf()) {
            handleMassgebenderLohnUvgfSource();
        } else if (ev.getSource() == getHanbOverviewKtgBetr()) {
            realOverviewKtgBetr = getHanbOverviewKtgBetr().getValue();
            updateOverviewKtg();
        } else if (ev.getSource() == getHanbOverviewKtg()) {
            updateOverviewKtgBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnKtg()) {
            updateOverviewKtgBetr();
        } else if (ev.getSource() == getHanbOverviewAndereBetr()) {
            realOverviewAndereBetr = getHanbOverviewAndereBetr().getValue();
            updateOverviewAndere();
        } else if (ev.getSource() == getHanbOverviewAndere()) {
            updateOverviewAndereBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnAndere()) {
            updateOverviewAndereBetr();
        } else if (ev.getSource() == getHanbOverviewRisikopraemie()) {
            updateOverviewRisikopraemieBetr();
        } else if (ev.getSource() == getHanbOverviewRisikopraemieBetr()) {
            realOverviewRisikopraemieBetr = getHanbOverviewRisikopraemieBetr().getValue();
            updateOverviewRisikopraemie();
        } else if (ev.getSource() == getHanbOverviewBv()) {
            updateOverviewBVBetr();
        } else if (ev.getSource() == getHanbOverviewBvbetr()) {
            realOverviewBvBetr = getHanbOverviewBvbetr().getValue();
            updateOverviewBV();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnBv()) {
            updateOverviewBVBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnRisikopraemie()) {
            updateOverviewRisikopraemieBetr();
        } else if (ev.getSource() == getHanbOverviewKoordinationsabzug() ||
                ev.getSource() == getHanbOverviewMaxVersichertesEinkommen() ||
                ev.getSource() == getHanbOverviewMinVersichertesEinkommen() ||
                ev.getSource() == getHanbOverviewEintrittsschwelle()) {
            // The BV limits feed both the BV and the Risikoprämie massgebender Lohn, so both are
            // recomputed in this order.
            updateOverviewMassgebenderBvLohn();
            updateOverviewMassgebenderRisikopraemieLohn();
        } else if (ev.getSource() == getHanbOverviewBerufsauslagenGrad()) {
            updateOverviewBerufsauslagenBetr();
        } else if (ev.getSource() == getHanbOverviewBerufsauslagen()) {
            realOverviewBerufsauslagenBetr = getHanbOverviewBerufsauslagen().getValue();
            // A typed Berufsauslagen amount clears the degree, so the degree no longer stands
            // beside an amount it did not produce.
            getHanbOverviewBerufsauslagenGrad().setValue(null);
        }
        updateTotals();
    }

    /**
     * Caps the UVGF massgebender Lohn at the same maximum as NBU (getMaximalNbuLohn). Over the
     * cap, an alert is shown and the field is reset to the cap before the amount is recomputed.
     * For example, with a cap of 148200 an entry of 150000 becomes 148200.
     */
    private void handleMassgebenderLohnUvgfSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbOverviewMassgebenderLohnUvgf().getValue();
        // The instanceof test also skips a null or empty field, which is left as it is and only
        // recomputed.
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert",
                    IFStringUtils.formatLong(uvgMaximum));
            getHanbOverviewMassgebenderLohnUvgf().setValue(uvgMaximum);
        }
        updateOverviewUvgfBetr();
    }

    /**
     * Same cap as the UVGF line, from the same data row maximum.
     */
    private void handleMassgebenderLohnNbuSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbOverviewMassgebenderLohnNbu().getValue();
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert",
                    IFStringUtils.formatLong(uvgMaximum));
            getHanbOverviewMassgebenderLohnNbu().setValue(uvgMaximum);
        }
        updateOverviewNbuBetr();
    }

    private javax.swing.JCheckBox overviewUnlimitedCheckBox;

    /**
     * Created hidden. showHideOverviewBeruflicheVorsorge makes it visible only when nach Reglement
     * is selected outside a Rentner period.
     */
    private javax.swing.JCheckBox getOverviewUnlimitedCheckBox() {
        if (overviewUnlimitedCheckBox == null) {
            overviewUnlimitedCheckBox = new javax.swing.JCheckBox(LeonardoMessages.getString("unlimitiert"));
            overviewUnlimitedCheckBox.setVisible(false);
            overviewUnlimitedCheckBox.addActionListener(ev -> doOverviewUnlimitedCheckBoxAction());
        }
        return overviewUnlimitedCheckBox;
    }

    private javax.swing.JRadioButton overviewNachReglementRadioButton;

    /**
     * Item listeners fire on deselect too, so only the selecting event acts. While loading, the
     * stored values are kept rather than reset to the data row defaults.
     */
    private void doNachReglementRadioButtonItemStateChanged() {
        if (overviewNachReglementRadioButton.isSelected() && !loading) {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            // Eintrittsschwelle
            getHanbOverviewEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
            getHanbOverviewEintrittsschwelle().setBackground(Color.WHITE);
            getHanbOverviewEintrittsschwelle().setEditable(true);
            // Koordinationsabzug
            getHanbOverviewKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
            getHanbOverviewKoordinationsabzug().setBackground(Color.WHITE);
            getHanbOverviewKoordinationsabzug().setEditable(true);
            // Minimal Koordinierter Lohn
            getHanbOverviewMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
            getHanbOverviewMinVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbOverviewMinVersichertesEinkommen().setEditable(true);
            // Maximal Koordinierter Lohn
            getHanbOverviewMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
            getHanbOverviewMaxVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbOverviewMaxVersichertesEinkommen().setEditable(true);
            // The checkbox starts unticked, and the action is run directly so the max field's
            // value and editability match that state.
            getOverviewUnlimitedCheckBox().setVisible(true);
            getOverviewUnlimitedCheckBox().setEnabled(true);
            getOverviewUnlimitedCheckBox().setSelected(false);
            doOverviewUnlimitedCheckBoxAction();
            // Commits any open cell edit before the table model is refilled, so a pending edit is
            // not applied to the new rows.
            if (overviewFloatEditor != null) {
                overviewFloatEditor.stopCellEditing();
            }
            TimelinePeriod period = kalkulatorAnb20.getPeriod();
            Object v = period.getTimeline().getAttribute("anb-overviewNachReglementBeitragssaetze");
            fillOverviewTableModelNachReglement(v);

            // Rentner periods get no BV. The massgebender Lohn must be set before the BV percent,
            // and the amount is derived last from both.
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateOverviewMassgebenderBvLohn();
                getHanbOverviewBv().setValue(getOverviewNachReglementBvPercent());
                updateOverviewBVBetr();
            }
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateOverviewMassgebenderRisikopraemieLohn();
            }
            showHideOverviewBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
            // Repacks because the visibility changes above alter the preferred size.
            kalkulatorAnb20.pack();
        }
    }

    private javax.swing.JRadioButton getOverviewNachReglementRadioButton() {
        if (overviewNachReglementRadioButton == null) {
            overviewNachReglementRadioButton = new javax.swing.JRadioButton(InputMessages.getString("AltersgutschriftenDialog.nachReglement"));
            overviewNachReglementRadioButton.addItemListener(ev -> doNachReglementRadioButtonItemStateChanged());
        }
        return overviewNachReglementRadioButton;
    }

    /**
     * The max field is greyed when the unlimited box is visible and ticked, or when the overview
     * is read-only. When unlimited, it is emptied. When read-only, it shows the data row maximum.
     * Otherwise it gets the remembered nach Reglement value, falling back to the data row maximum.
     * The checkbox ends up enabled in every case.
     */
    private void doOverviewUnlimitedCheckBoxAction() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        boolean grey =
                (overviewUnlimitedCheckBox.isVisible() && overviewUnlimitedCheckBox.isSelected()) ||
                        isOverviewReadOnly();
        getHanbOverviewMaxVersichertesEinkommen().setEditable(!grey);
        getHanbOverviewMaxVersichertesEinkommen().setBackground(grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);
        if (overviewUnlimitedCheckBox.isVisible() && overviewUnlimitedCheckBox.isSelected()) {
            // unlimitiert -> Max Koordinierter Lohn leeren
            getHanbOverviewMaxVersichertesEinkommen().setText("");
        } else if (isOverviewReadOnly()) {
            getHanbOverviewMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
        } else {
            // nach reglement -> enable und alte Einträge wiederherstellen
            getHanbOverviewMaxVersichertesEinkommen().setValue(
                    overviewMaxKoordinierterLohnNachReglementValue == null ?
                            Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()) :
                            overviewMaxKoordinierterLohnNachReglementValue
            );
        }
        overviewUnlimitedCheckBox.setEnabled(true);
    }

    private javax.swing.JRadioButton overviewKeineRadioButton;

    private javax.swing.JRadioButton getOverviewKeineRadioButton() {
        if (overviewKeineRadioButton == null) {
            overviewKeineRadioButton = new javax.swing.JRadioButton(DialogMessages.getString("internalerror.message.none"));
            // Selecting Keine only hides the BV section. Deselecting it does nothing here.
            overviewKeineRadioButton.addItemListener(ev -> {
                if (overviewKeineRadioButton.isSelected() && !loading) {
                    showHideOverviewBeruflicheVorsorge(false);
                }
            });
        }
        return overviewKeineRadioButton;
    }

    /**
     * A Rentner period always hides the BV section, whatever show says. Editability of the BV
     * fields depends only on nach Reglement, even while they are hidden.
     */
    private void showHideOverviewBeruflicheVorsorge(boolean show) {
        boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        boolean doShow = (show && !rentnerPeriod);
        getOverviewAltersgutschriftenLabel().setVisible(doShow);
        getOverviewEintrittsschwelleLabel().setVisible(doShow);
        getHanbOverviewEintrittsschwelle().setVisible(doShow);
        getOverviewKoordinationsabzugLabel().setVisible(doShow);
        getHanbOverviewKoordinationsabzug().setVisible(doShow);
        getOverviewMaxVersichertesEinkommenLabel().setVisible(doShow);
        getHanbOverviewMaxVersichertesEinkommen().setVisible(doShow);
        getOverviewMinVersichertesEinkommenLabel().setVisible(doShow);
        getHanbOverviewMinVersichertesEinkommen().setVisible(doShow);
        getOverviewBeitragsaetzeLabel().setVisible(doShow);
        getOverviewTableButton().setVisible(doShow);
        getOverviewDetailsButton().setVisible(doShow);
        // Must follow the two lines above, because each placeholder reads the visibility just set
        // and fills the gap of a hidden button so the layout keeps its shape.
        getDummyOverviewTableButton().setVisible(!getOverviewTableButton().isVisible());
        getDummyOverviewDetailsButton().setVisible(!getOverviewDetailsButton().isVisible());
        getHanbOverviewBv().setVisible(show && !rentnerPeriod);
        getOverviewBvPercentLabel().setVisible(doShow);
        getHanbOverviewBvbetr().setVisible(doShow);
        getHanbOverviewMassgebenderLohnBv().setVisible(doShow);
        getOverviewRisikopraemieLabel().setVisible(doShow);
        getHanbOverviewRisikopraemie().setVisible(doShow);
        getHanbOverviewMassgebenderLohnRisikopraemie().setVisible(doShow);
        getHanbOverviewRisikopraemieBetr().setVisible(doShow);
        getOverviewRisikopraemiePercentLabel().setVisible(doShow);

        // The unlimited option exists only for nach Reglement.
        getOverviewUnlimitedCheckBox().setVisible(show && getOverviewNachReglementRadioButton().isSelected() && !rentnerPeriod);

        // massgebender Lohn and bv fields are only editable nach Reglement
        boolean isNachReglement = getOverviewNachReglementRadioButton().isSelected();
        getHanbOverviewMassgebenderLohnBv().setEditable(isNachReglement);
        getHanbOverviewMassgebenderLohnBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        getHanbOverviewBv().setEditable(isNachReglement);
        getHanbOverviewBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        updateTotals();
    }

    private javax.swing.JLabel overviewAltersGutschriftenLabel;

    private javax.swing.JLabel getOverviewAltersgutschriftenLabel() {
        if (overviewAltersGutschriftenLabel == null) {
            overviewAltersGutschriftenLabel = new javax.swing.JLabel();
            overviewAltersGutschriftenLabel.setName("overviewAltersgutschriftenLabel");
            overviewAltersGutschriftenLabel.setText(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
        }
        return overviewAltersGutschriftenLabel;
    }

    private javax.swing.JLabel overviewEintrittsschwelleLabel;

    private javax.swing.JLabel getOverviewEintrittsschwelleLabel() {
        if (overviewEintrittsschwelleLabel == null) {
            overviewEintrittsschwelleLabel = new javax.swing.JLabel();
            overviewEintrittsschwelleLabel.setName("overviewEintrittsschwelleLabel");
            overviewEintrittsschwelleLabel.setText(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle"));
        }
        return overviewEintrittsschwelleLabel;
    }

    private IFLine overviewLine2;

    private IFLine getOverviewLine2() {
        if (overviewLine2 == null) {
            overviewLine2 = new IFLine();
            overviewLine2.setName("overviewLine2");
        }
        return overviewLine2;
    }

    private javax.swing.JLabel overviewKoordinationsabzugLabel;

    private javax.swing.JLabel getOverviewKoordinationsabzugLabel() {
        if (overviewKoordinationsabzugLabel == null) {
            overviewKoordinationsabzugLabel = new javax.swing.JLabel();
            overviewKoordinationsabzugLabel.setName("overviewKoordinationsabzugLabel");
            overviewKoordinationsabzugLabel.setText(InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug"));
        }
        return overviewKoordinationsabzugLabel;
    }

    private javax.swing.JLabel overviewMaxVersichertesEinkommenLabel;

    private javax.swing.JLabel getOverviewMaxVersichertesEinkommenLabel() {
        if (overviewMaxVersichertesEinkommenLabel == null) {
            overviewMaxVersichertesEinkommenLabel = new javax.swing.JLabel();
            overviewMaxVersichertesEinkommenLabel.setName("overviewMaxVersichertesEinkommenLabel");
            overviewMaxVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.maxVersichertesEinkommen"));
        }
        return overviewMaxVersichertesEinkommenLabel;
    }

    private javax.swing.JLabel overviewMinVersichertesEinkommenLabel;

    private javax.swing.JLabel getOverviewMinVersichertesEinkommenLabel() {
        if (overviewMinVersichertesEinkommenLabel == null) {
            overviewMinVersichertesEinkommenLabel = new javax.swing.JLabel();
            overviewMinVersichertesEinkommenLabel.setName("overviewMinVersichertesEinkommenLabel");
            overviewMinVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.minVersichertesEinkommen"));
        }
        return overviewMinVersichertesEinkommenLabel;
    }

    private BeitragssatzFloatEditor overviewFloatEditor;
    private AnbBeitragssaetzeTableModel overviewBeitragssaetzeTableModel;

    /**
     * Fills the fixed, read-only BVG rates: four age bands with the same rate in both columns. The
     * model is created once and reused. It is cleared first so repeated calls do not add rows.
     */
    private void fillOverviewTableModelNachBvg() {
        if (overviewBeitragssaetzeTableModel == null) {
            overviewBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
        }
        overviewBeitragssaetzeTableModel.clear();
        overviewBeitragssaetzeTableModel.setReadOnly(true);
        overviewBeitragssaetzeTableModel.addRow("25", "34", 3.5f, 3.5f);
        overviewBeitragssaetzeTableModel.addRow("35", "44", 5f, 5f);
        overviewBeitragssaetzeTableModel.addRow("45", "54", 7.5f, 7.5f);
        overviewBeitragssaetzeTableModel.addRow("55", "64/65", 9f, 9f);
    }

    private javax.swing.JLabel overviewBeitragsaetzeLabel;

    private javax.swing.JLabel getOverviewBeitragsaetzeLabel() {
        if (overviewBeitragsaetzeLabel == null) {
            overviewBeitragsaetzeLabel = new javax.swing.JLabel();
            overviewBeitragsaetzeLabel.setName("overviewMinVersichertesEinkommenLabel");
            overviewBeitragsaetzeLabel.setText(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze"));
        }
        return overviewBeitragsaetzeLabel;
    }

    private javax.swing.JLabel dummyOverviewTableButton;

    /**
     * Placeholder taking the table button's size while that button is hidden.
     *
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getDummyOverviewTableButton() {
        if (dummyOverviewTableButton == null) {
            // Takes the table button's preferred size so swapping it in keeps the layout
            // unchanged.
            dummyOverviewTableButton = new javax.swing.JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getOverviewTableButton().getPreferredSize();
                }
            };
        }
        return dummyOverviewTableButton;
    }

    private javax.swing.JLabel dummyOverviewDetailsButton;

    private javax.swing.JLabel getDummyOverviewDetailsButton() {
        if (dummyOverviewDetailsButton == null) {
            dummyOverviewDetailsButton = new javax.swing.JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getOverviewDetailsButton().getPreferredSize();
                }
            };
        }
        return dummyOverviewDetailsButton;
    }

    private javax.swing.JButton overviewTableButton;

    private javax.swing.JButton getOverviewTableButton() {
        if (overviewTableButton == null) {
            // Sized like the restore-defaults button so the buttons line up.
            overviewTableButton = new javax.swing.JButton(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze")) {
                @Override
                public Dimension getPreferredSize() {
                    return getRestoreOverviewDefaultsButton().getPreferredSize();
                }
            };
            // The dialog works on the shared table model. Once setVisible returns, the BV percent
            // is reread: the nach Reglement rate if that option is selected, otherwise the
            // calculator default. This happens only while the BV field is visible.
            overviewTableButton.addActionListener(ev -> {
                AnbBeitragssaetzeDialog dlg = new AnbBeitragssaetzeDialog(kalkulatorAnb20.getOwnerFrame(), overviewBeitragssaetzeTableModel);
                dlg.setVisible(true);
                if (getHanbOverviewBv().isVisible()) {
                    getHanbOverviewBv().setValue(
                            getOverviewNachReglementRadioButton().isSelected() ?
                                    getOverviewNachReglementBvPercent() :
                                    kalkulatorAnb20.getDefaultBVPercent());
                    updateOverviewBVBetr();
                    updateTotals();
                }
            });
        }
        return overviewTableButton;
    }

    private javax.swing.JButton overviewDetailsButton;
    private Number overviewMaxKoordinierterLohnNachReglementValue;

    private javax.swing.JButton getOverviewDetailsButton() {
        if (overviewDetailsButton == null) {
            overviewDetailsButton = new javax.swing.JButton(LeonardoMessages.getString("kalkulator.anb20.massgebenderLohnShort")) {
                @Override
                public Dimension getPreferredSize() {
                    return getRestoreOverviewDefaultsButton().getPreferredSize();
                }
            };
            overviewDetailsButton.addActionListener(ev -> {
                // Changes from the details dialog are applied only when it was closed with OK.
                AnbBvDetailsDialog dlg = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20, null, getOverviewNachBvgRadioButton().isSelected());
                dlg.setVisible(true);
                if (dlg.isOkClicked()) {
                    updateBvFieldsFromDetailsDialog(dlg);
                }
            });
        }
        return overviewDetailsButton;
    }

    /**
     * Last amounts typed by the user, per line, recorded in inputValueChanged before the matching
     * percent is recomputed.
     */
    private Number realOverviewAhvIvEoBetr;
    private Number realOverviewAlvBetr;
    private Number realOverviewNbuBetr;
    private Number realOverviewKtgBetr;
    private Number realOverviewAndereBetr;
    private Number realOverviewBvBetr;
    private Number realOverviewRisikopraemieBetr;
    private Number realOverviewBerufsauslagenBetr;
    private Number realOverviewUvgfBetr;

}
