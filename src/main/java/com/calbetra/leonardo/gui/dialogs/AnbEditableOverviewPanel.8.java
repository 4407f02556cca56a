package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.NamedVector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Overview panel of the contribution calculator. Each contribution has a rate field in percent and
 * an amount field, and each can be derived from the other through its own relevant wage. Changes
 * from the input fields arrive through inputValueChanged.
 */
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {

    private KalkulatorANB20 kalkulatorAnb20;

    private JRadioButton overviewNachBvgRadioButton;

    private AnbBeitragssaetzeTableModel overviewBeitragssaetzeTableModel;
    private JLabel overviewRisikopraemieLabel;
    private IFIntegerField hanbOverviewMassgebenderLohnRisikopraemie;
    private JLabel overviewRisikopraemiePercentLabel;
    private JLabel overviewTotalBetragLabel;

    private IFLine jOverviewLine;

    private JLabel getOverviewRisikopraemieLabel() {
        if (overviewRisikopraemieLabel == null) {
            overviewRisikopraemieLabel = new JLabel();
            overviewRisikopraemieLabel.setName("overviewRisikoPraemieLabel");
            overviewRisikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
        }
        return overviewRisikopraemieLabel;
    }

    /**
     * Lohn der für die Risikoprämienberechnung herangezogen wird
     */
    private IFIntegerField getHanbOverviewMassgebenderLohnRisikopraemie() {
        if (hanbOverviewMassgebenderLohnRisikopraemie == null) {
            // The field comes from a factory whose paint method recolours it. The colour depends
            // on whether the shown wage equals the default derived from the gross wage.
            hanbOverviewMassgebenderLohnRisikopraemie = getOverviewMassgebenderLohnRisikpraemieIFIntegerField();
            hanbOverviewMassgebenderLohnRisikopraemie.setName("hanb_overviewMassgebenderLohnRisikopraemie");
            hanbOverviewMassgebenderLohnRisikopraemie.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbOverviewMassgebenderLohnRisikopraemie.setColumns(8);
            // Enter on an emptied field restores the default wage, derived from the overview
            // income. The event is fired by hand so dependent amounts and totals are recalculated
            // as if the user had typed the value.
            hanbOverviewMassgebenderLohnRisikopraemie.addActionListener(e ->{
                if(hanbOverviewMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
                    Number val = null;
                    try {
                        val = getHanbOverviewDetailsOvervieweneinkommen().getValue();
                        val = calculateOverviewBvLohn(val);
                    }catch(Exception e1) {/*do nothing*/}
                    hanbOverviewMassgebenderLohnRisikopraemie.setValue(val);
                    inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnRisikopraemie));
                }
            });
            // Same refill as on Enter, so leaving the field empty never leaves the risk premium
            // based on a blank wage.
            hanbOverviewMassgebenderLohnRisikopraemie.addFocusListener(new FocusListener(){
                @Override
                public void focusGained(FocusEvent e) {
                    //do nothing
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if(hanbOverviewMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
                        Number val = null;
                        try {
                            val = getHanbOverviewDetailsOvervieweneinkommen().getValue();
                            val = calculateOverviewBvLohn(val);
                        }catch(Exception e1) {/*do nothing*/}
                        hanbOverviewMassgebenderLohnRisikopraemie.setValue(val);
                        inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnRisikopraemie));
                    }
                }
            });
        }

        return hanbOverviewMassgebenderLohnRisikopraemie;
    }

    private IFIntegerField getOverviewMassgebenderLohnRisikpraemieIFIntegerField(){
        return new IFIntegerField(){
            @Override
            public void paint(Graphics g) {
                Number  val = null;
                try {
                    // Integer.valueOf throws on an empty digit string or on more than 2147483647.
                    // The expected value then stays null and the field shows the non-default
                    // colour.
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
                    val = calculateOverviewBvLohn(val);
                }catch(Exception e) {/* do nothing*/}
                Number  lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                }catch(Exception e) {/* do nothing*/}

                // During the pensioner period the expected wage is 0, even if the gross wage could
                // not be read. An entered 0 is then shown in black.
                if(kalkulatorAnb20.isRentnerPeriod()) {
                    val = 0;
                }
                setTheForeground(val, lohnValue);
                super.paint(g);
            }

            private void setTheForeground(Number  val, Number  lohnValue) {
                if(lohnValue==null || val==null || lohnValue.longValue()!=val.longValue()) {
                    // The colour is only set when it differs. A change of foreground requests a
                    // repaint, and setting it on every paint would keep asking for new ones.
                    if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }else {
                    ensureBlackForeground();
                }
            }

            private void ensureBlackForeground() {
                if(!getForeground().equals(Color.BLACK)) {
                    setForeground(Color.BLACK);
                }
            }
        };
    }

    /**
     * Same comparison as the field's paint method. Both must stay in step, or the colour and this
     * result disagree.
     */
    private boolean isRisikopraemieLohnRed() {
        Number  val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
            val = calculateOverviewBvLohn(val);
        }catch(Exception e) {/* do nothing*/}
        Number  lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnRisikopraemie().getText()));
        }catch(Exception e) {/* do nothing*/}
        if(kalkulatorAnb20.isRentnerPeriod()) {
            val = 0;
        }
        return lohnValue==null || val==null || lohnValue.longValue()!=val.longValue();
    }

    private JLabel getOverviewRisikopraemiePercentLabel() {
        if (overviewRisikopraemiePercentLabel == null) {
            overviewRisikopraemiePercentLabel = new JLabel("%");
        }
        return overviewRisikopraemiePercentLabel;
    }

    private boolean isOverviewReadOnly() {
        // Rates under the BVG option are taken from the table and are not edited by hand.
        return overviewNachBvgRadioButton.isSelected();
    }

    /**
     * Errechnet aus dem Bruttolohn den Lohn für die Risikoprämie und setzt das Feld entsprechend
     * Triggert updateTotals
     *
     */
    private void updateOverviewMassgebenderRisikopraemieLohn() {
        // The wage field must be set before the amount is recalculated, because
        // updateOverviewRisikopraemieBetr reads it back.
        Number val = getHanbOverviewBrutto().getValue();
        val = calculateOverviewBvLohn(val);
        getHanbOverviewMassgebenderLohnRisikopraemie().setValue(val);
        updateOverviewRisikopraemieBetr();
    }

    /**
     * Errechnet den Betrag der Risikoprämie aus dem Lohn und dem Prozentsatz
     * Triggert updateTotals
     *
     */
    private void updateOverviewRisikopraemieBetr() {
        try {
            Number lohn = getHanbOverviewMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemie = getHanbOverviewRisikopraemie().getValue();
            // Example: wage 50000 at 1.5 percent gives 750. Float arithmetic can leave small
            // rounding residues on large wages. If either value is null, the amount is cleared.
            getHanbOverviewRisikopraemieBetr().setValue(lohn.floatValue() * lRisikopraemie.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewRisikopraemieBetr().setValue(null);
        }
        // Totals are refreshed even when the amount was cleared, so a removed value also drops out
        // of the total.
        updateTotals();
    }

    /**
     * Tabelle mit den Prämien nach Reglement füllen
     *
     * @param nv NamedVector oder List mit den Zeilen der Tabelle
     */
    private void fillOverviewTableModelNachReglement(Object nv) {
        // The table model is created lazily through the BVG fill. Either way it ends up editable
        // for regulation rates.
        if (overviewBeitragssaetzeTableModel == null) {
            fillOverviewTableModelNachBvg();
            overviewBeitragssaetzeTableModel.setReadOnly(false);
        } else {
            overviewBeitragssaetzeTableModel.setReadOnly(false);
        }

        // A null argument keeps the current rows. Any other type than NamedVector or List clears
        // the table and adds nothing.
        if (nv != null) {
            overviewBeitragssaetzeTableModel.clear();
            List vec = new ArrayList();
            if(nv instanceof NamedVector){
                vec = (List) ((NamedVector)nv).getValue();
            } else if(nv instanceof List) {
                vec = (List)nv;
            }
            for (Object o : vec) {
                // Each row needs at least four elements in the order String, String, Float, Float.
                // Otherwise the cast or get throws and the rows added so far remain.
                List row = (List) o;
                overviewBeitragssaetzeTableModel.addRow((String) row.get(0), (String) row.get(1), (Float) row.get(2), (Float) row.get(3));
            }
        }
    }

    /**
     * Errechnet den Betrag für die Berufsauslagen und setzt das Feld entsprechend
     *
     */
    private void updateOverviewBerufsauslagenBetr() {
        // Professional expenses are based on the gross wage itself, not on a relevant wage field.
        try {
            Number lBrutto = getHanbOverviewBrutto().getValue();
            Number lPercent = getHanbOverviewBerufsauslagenGrad().getValue();
            getHanbOverviewBerufsauslagen().setValue(lBrutto.floatValue() * lPercent.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewBerufsauslagen().setValue(null);
        }
    }

    private void updateOverviewBV() {
        try {
            Number lohn = getHanbOverviewMassgebenderLohnBv().getValue();
            Number lBVBetr = getHanbOverviewBvbetr().getValue();
            // Float division by zero yields Infinity or NaN rather than an exception, so a zero
            // wage is checked explicitly and the rate cleared.
            if (lohn == null || lohn.floatValue() == 0 ){
                getHanbOverviewBv().setValue(null);
            }else {
                // Reverse of the amount calculation. Example: 750 * 100 / 50000 = 1.5 percent.
                getHanbOverviewBv().setValue(lBVBetr.floatValue() * 100 / lohn.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewBv().setValue(null);
        }
    }

    private void updateOverviewRisikopraemie() {
        try {
            Number lohn = getHanbOverviewMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemieBetr = getHanbOverviewRisikopraemieBetr().getValue();
            // Gives the rate from the amount. Together with updateOverviewRisikopraemieBetr, one
            // field of the pair is always derived from the other.
            if (lohn == null || lohn.floatValue() == 0 ){
                getHanbOverviewRisikopraemie().setValue(null);
            }else {
                getHanbOverviewRisikopraemie().setValue(lRisikopraemieBetr.floatValue() * 100 / lohn.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewRisikopraemie().setValue(null);
        }
    }
    private void updateOverviewAndereBetr() {
        try {
            // The Andere pair uses its own relevant wage field, not the gross wage.
            Number lBrutto = getHanbOverviewMassgebenderLohnAndere().getValue();
            Number lAndere = getHanbOverviewAndere().getValue();
            getHanbOverviewAndereBetr().setValue(lBrutto.floatValue() * lAndere.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewAndereBetr().setValue(null);
        }
    }

    private void updateOverviewAndere() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnAndere().getValue();
            Number lAndereBetr = getHanbOverviewAndereBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewAndere().setValue(null);
            }else {
                getHanbOverviewAndere().setValue(lAndereBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewAndere().setValue(null);
        }
    }
    private void updateOverviewKtgBetr() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnKtg().getValue();
            Number lKtg = getHanbOverviewKtg().getValue();
            getHanbOverviewKtgBetr().setValue(lBrutto.floatValue() * lKtg.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewKtgBetr().setValue(null);
        }
    }

    private void updateOverviewNbuBetr() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnNbu().getValue();
            Number lNBU = getHanbOverviewNbu().getValue();
            getHanbOverviewNbuBetr().setValue(lBrutto.floatValue() * lNBU.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewNbuBetr().setValue(null);
        }
    }

    private void updateOverviewUvgfBetr() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnUvgf().getValue();
            Number lUvgf = getHanbOverviewUvgf().getValue();
            getHanbOverviewUvgfBetr().setValue(lBrutto.floatValue() * lUvgf.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewUvgfBetr().setValue(null);
        }
    }

    private void updateOverviewKtg() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnKtg().getValue();
            Number lKtgBetr = getHanbOverviewKtgBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewKtg().setValue(null);
            }else {
                getHanbOverviewKtg().setValue(lKtgBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewKtg().setValue(null);
        }
    }

    private void updateOverviewALVBetr() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnAlv().getValue();
            Number lALV = getHanbOverviewAlv().getValue();
            getHanbOverviewAlvBetr().setValue(lBrutto.floatValue() * lALV.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewAlvBetr().setValue(null);
        }
    }

    private void updateOverviewNbu() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnNbu().getValue();
            Number lNBUBetr = getHanbOverviewNbuBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewNbu().setValue(null);
            }else {
                getHanbOverviewNbu().setValue(lNBUBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewNbu().setValue(null);
        }
    }

    private void updateOverviewUvgf() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnUvgf().getValue();
            Number lUvgfBetr = getHanbOverviewUvgfBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewUvgf().setValue(null);
            }else {
                getHanbOverviewUvgf().setValue(lUvgfBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewUvgf().setValue(null);
        }
    }

    private void updateOverviewAhvIvEo() {
        try {
            Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
            Number lAhvIvEoBetr = getHanbOverviewAhvIvEoBetr().getValue();
            if(lohn == null || lohn.floatValue() == 0) {
                getHanbOverviewAhvIvEo().setValue(null);
            }else {
                getHanbOverviewAhvIvEo().setValue(lAhvIvEoBetr.floatValue() * 100 / lohn.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewAhvIvEo().setValue(null);
        }
    }

    private void updateOverviewALV() {
        try {
            Number lBrutto = getHanbOverviewMassgebenderLohnAlv().getValue();
            Number lALVBetr = getHanbOverviewAlvBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewAlv().setValue(null);
            }else {
                getHanbOverviewAlv().setValue(lALVBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewAlv().setValue(null);
        }
    }

    private JLabel getOverviewTotalBetragLabel() {
        if (overviewTotalBetragLabel == null) {
            overviewTotalBetragLabel = new JLabel();
            overviewTotalBetragLabel.setName("overviewTotalBetragLabel");

            // The text is chosen only when the label is first created. Later changes of the
            // independent option do not update it here.
            overviewTotalBetragLabel.setText(getOverviewIndependentRadioButton().isSelected() ?
                    InputMessages.getString("kalkulator.anb.selbstaendig.total.betrag") : InputMessages.getString("kalkulator.anb20.total.betrag"));
            overviewTotalBetragLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return overviewTotalBetragLabel;
    }

    private IFLine getOverviewJLine() {
        if (jOverviewLine == null) {
            jOverviewLine = new IFLine();
            jOverviewLine.setName("jOverviewLine");
        }
        return jOverviewLine;
    }

}
