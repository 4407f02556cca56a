package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFTextArea;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This dialog lays out, per person, the chain variable share + fixed-cost share = maintenance need
 * − Anrechnung = quota, with values preloaded from the attributes of fPeriod.
 */
public final class BestimmungVAErwerb extends ObjectSpaceDialog implements ActionListener {
    private TimelinePeriod fPeriod;
    private transient VersorgungsausfallModel fQuotenmethodenModel;
    private JLabel erwerbseinkommenVersorgerLabel;
    private JLabel erwerbseinkommenPartnerLabel;
    private JLabel quotePartnerLabel;
    private JLabel gesamteinkommenLabel;
    private JLabel minusFixkostenLabel;
    private JLabel minusSparquoteLabel;
    private JLabel variablerEinkommensteilLabel;
    private JLabel versorgungsanteileLabel;
    private JLabel aufteilungVariableKostenLabel;
    private JLabel aufteilungFixkostenLabel;
    private JLabel unterhaltsbedarfLabel;
    private JLabel anrechnungErwerbLabel;
    private JLabel versorgungsquoteLabel;
    private IFTextArea ivjJTextPaneKommentarFixkosten;
    private javax.swing.JLabel ivjJRadioButtonFixkostenmethode;
    private JPanel ivjJPanelFixkostenmethode;
    private NamedPerson partner;
    private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
    private int harmedSex;
    // 0 = maennlich, 2 = unbekannt
    private int partnerSex = 2;
    private JCheckBox nextPeriodCheckBox;
    /**
     * This is read once when the dialog is built and only widens the left inset of the "+" label:
     * 5 for French, 10 for every other language. Changing the default locale later does not move
     * the label.
     */
    private int langOffset = Locale.getDefault().getLanguage().equals("fr") ? 0 : 5;

    /**
     * For each model row except the partner, this adds one grid row to ivjJPanelFixkostenmethode,
     * then appends the total row and the checkbox below the last person row. fQuotenmethodenModel,
     * fPeriod, the panel and personFieldsInfoVec must all be non-null before it runs. Rows 0 to 11
     * are reserved for content above the person rows.
     */
    private void addPersonalQuotas() {
        // Geht Einblendungen je betroffener Person durch und frischt die entsprechenden Attribute auf
        int count = fQuotenmethodenModel.getRowCount();
        String quoteStr = LeonardoMessages.getString("quote");
        // Offset oberhalb
        int gridy = 12;
        // gridy only advances for rows that are actually added, so the person rows stay contiguous
        // from 12 on, with no gap where the partner was skipped. For example, three persons of
        // whom one is the partner give rows 12 and 13, the totals on 14 and the checkbox on 15.
        // With no non-partner persons the totals land on 12 and the checkbox on 13.
        for (int i = 0; i < count; i++) {
            // The cast requires every model row to hold a NamedPerson. Any other type throws
            // ClassCastException here.
            NamedPerson namedPerson = (NamedPerson) fQuotenmethodenModel.getPerson(i);
            // only non-partners
            if (namedPerson.equals(partner)) {
                continue;
            }

            // If the person has no "bezeichnung" attribute, string concatenation turns the null
            // into the text "null" in the label.
            String quoteLabelStr = quoteStr + " " + namedPerson.getAttribute("bezeichnung");

            JLabel quoteLabel = new JLabel(quoteLabelStr);
            GridBagConstraints constraintsLabel = new GridBagConstraints();
            constraintsLabel.gridx = 0;
            constraintsLabel.gridy = gridy;
            constraintsLabel.anchor = GridBagConstraints.WEST;
            constraintsLabel.insets = new Insets(0, 8, 2, 0);
            ivjJPanelFixkostenmethode.add(quoteLabel, constraintsLabel);
            FloatField varProzField = new FloatField(false);
            // Component names and the fPeriod attribute keys read below both end in getName(), so
            // two persons with the same name would share field names and attribute keys.
            varProzField.setName("varProz" + namedPerson.getName());
            varProzField.setHorizontalAlignment(JTextField.RIGHT);
            varProzField.setColumns(5);
            varProzField.addActionListener(this);
            GridBagConstraints constraintsVar = new GridBagConstraints();
            constraintsVar.gridx = 1;
            constraintsVar.gridy = gridy;
            constraintsVar.insets = new Insets(0, 4, 2, 4);
            ivjJPanelFixkostenmethode.add(varProzField, constraintsVar);
            constraintsVar.insets = new Insets(0, 0, 2, 14);
            constraintsVar.gridx = 2;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsVar);
            IntegerField varQuoteField = new IntegerField(false);
            varQuoteField.setName("varQuote" + namedPerson.getName());
            varQuoteField.setHorizontalAlignment(JTextField.RIGHT);
            varQuoteField.setColumns(6);
            varQuoteField.addActionListener(this);
            constraintsVar.gridx = 3;
            constraintsVar.insets = new Insets(0, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(varQuoteField, constraintsVar);

            constraintsVar.gridx = 4;
            // The left inset is 5 plus langOffset, so it is 5 for French and 10 otherwise.
            constraintsVar.insets = new Insets(0, 5 + langOffset, 2, 7);
            constraintsVar.anchor = GridBagConstraints.WEST;
            ivjJPanelFixkostenmethode.add(new JLabel("+"), constraintsVar);

            FloatField fixkostenProzField = new FloatField(false);
            fixkostenProzField.setName("fixkostenProz" + namedPerson.getName());
            fixkostenProzField.setHorizontalAlignment(JTextField.RIGHT);
            fixkostenProzField.setColumns(5);
            fixkostenProzField.addActionListener(this);
            GridBagConstraints constraintsFixkosten = new GridBagConstraints();
            constraintsFixkosten.gridx = 5;
            constraintsFixkosten.gridy = gridy;
            constraintsFixkosten.insets = new Insets(0, 4, 2, 4);
            ivjJPanelFixkostenmethode.add(fixkostenProzField, constraintsFixkosten);
            constraintsFixkosten.insets = new Insets(0, 0, 2, 28);
            constraintsFixkosten.gridx = 6;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsFixkosten);
            IntegerField fixkostenQuoteField = new IntegerField(false);
            fixkostenQuoteField.setName("fixkostenQuote" + namedPerson.getName());
            fixkostenQuoteField.setHorizontalAlignment(JTextField.RIGHT);
            fixkostenQuoteField.setColumns(6);
            fixkostenQuoteField.addActionListener(this);
            // Only varProz, varQuote and fixkostenProz can be edited. Every field that is
            // read-only and drawn in RESULTFIELD_COLOR shows a value the user cannot type.
            fixkostenQuoteField.setEditable(false);
            fixkostenQuoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsFixkosten.gridx = 7;
            // The negative left inset pulls the field back into the 28-pixel right inset of the
            // "%" label in column 6. Changing one of the two insets without the other shifts the
            // gap between them.
            constraintsFixkosten.insets = new Insets(0, -14, 2, 0);
            ivjJPanelFixkostenmethode.add(fixkostenQuoteField, constraintsFixkosten);

            constraintsFixkosten.gridx = 8;
            constraintsFixkosten.insets = new Insets(0, 11, 2, 6);
            ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsFixkosten);
            IntegerField unterhaltsbedarfField = new IntegerField(false);
            unterhaltsbedarfField.setName("unterhaltsbedarf" + namedPerson.getName());
            unterhaltsbedarfField.setHorizontalAlignment(JTextField.RIGHT);
            unterhaltsbedarfField.setColumns(6);
            unterhaltsbedarfField.addActionListener(this);
            unterhaltsbedarfField.setEditable(false);
            unterhaltsbedarfField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsFixkosten.gridx = 9;
            // The same negative-inset pairing applies here, this time against the "=" label in
            // column 8.
            constraintsFixkosten.insets = new Insets(0, -14, 2, 0);
            ivjJPanelFixkostenmethode.add(unterhaltsbedarfField, constraintsFixkosten);

            constraintsFixkosten.gridx = 10;
            constraintsFixkosten.insets = new Insets(0, -5, 2, 17);
            ivjJPanelFixkostenmethode.add(new JLabel("-"), constraintsFixkosten);
            FloatField anrechnungProzField = new FloatField(false);
            anrechnungProzField.setName("anrechnungProz" + namedPerson.getName());
            anrechnungProzField.setHorizontalAlignment(JTextField.RIGHT);
            anrechnungProzField.setColumns(5);
            anrechnungProzField.addActionListener(this);
            anrechnungProzField.setEditable(false);
            anrechnungProzField.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechnungProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozAnrechnung" + namedPerson.getName()));
            anrechnungProzField.addActionListener(this);
            GridBagConstraints constraintsAnrechnung = new GridBagConstraints();
            constraintsAnrechnung.gridx = 11;
            constraintsAnrechnung.gridy = gridy;
            constraintsAnrechnung.insets = new Insets(0, -2, 2, 4);
            ivjJPanelFixkostenmethode.add(anrechnungProzField, constraintsAnrechnung);
            constraintsAnrechnung.insets = new Insets(0, 0, 2, 14);
            constraintsAnrechnung.gridx = 12;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsAnrechnung);
            IntegerField anrechnungQuoteField = new IntegerField(false);
            anrechnungQuoteField.setName("anrechnungQuote" + namedPerson.getName());
            anrechnungQuoteField.setHorizontalAlignment(JTextField.RIGHT);
            anrechnungQuoteField.setColumns(6);
            anrechnungQuoteField.addActionListener(this);
            anrechnungQuoteField.setEditable(false);
            anrechnungQuoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsAnrechnung.gridx = 13;
            constraintsAnrechnung.insets = new Insets(0, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(anrechnungQuoteField, constraintsAnrechnung);

            constraintsAnrechnung.gridx = 14;
            constraintsAnrechnung.insets = new Insets(0, 10, 2, 11);
            ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsAnrechnung);
            IntegerField quoteField = new IntegerField(false);
            quoteField.setName("quote" + namedPerson.getName());
            quoteField.setHorizontalAlignment(JTextField.RIGHT);
            quoteField.setColumns(6);
            quoteField.setEditable(false);
            quoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            quoteField.addActionListener(this);
            GridBagConstraints constraintsQuote = new GridBagConstraints();
            constraintsQuote.gridx = 15;
            constraintsQuote.gridy = gridy;
            constraintsQuote.insets = new Insets(0, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(quoteField, constraintsQuote);
            FloatField quoteProzField = new FloatField(false);
            quoteProzField.setName("quoteProz" + namedPerson.getName());
            quoteProzField.setHorizontalAlignment(JTextField.RIGHT);
            quoteProzField.setColumns(5);
            quoteProzField.addActionListener(this);
            quoteProzField.setEditable(false);
            quoteProzField.setBackground(LeoColors.RESULTFIELD_COLOR);
            GridBagConstraints constraintsProz = new GridBagConstraints();
            constraintsProz.gridx = 16;
            constraintsProz.gridy = gridy;
            constraintsProz.insets = new Insets(0, 24, 2, 0);
            ivjJPanelFixkostenmethode.add(quoteProzField, constraintsProz);
            constraintsProz.gridx = 17;
            constraintsProz.insets = new Insets(0, 4, 2, 4);
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
            gridy++;

            // Attribute keys are "hva-versorgausfalltotal" plus an optional part plus the person
            // name. There is no part for the quota, "proz" for its percentage, and Var, Fixkosten
            // or Anrechnung (each with or without "proz") for the other columns.
            quoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotal" + namedPerson.getName()));
            quoteProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalproz" + namedPerson.getName()));
            PersonFieldsInfo info = new PersonFieldsInfo(namedPerson, varProzField, varQuoteField, fixkostenProzField,
                    fixkostenQuoteField, unterhaltsbedarfField, anrechnungProzField, anrechnungQuoteField,
                    quoteField, quoteProzField);
            // This list only ever receives non-partner persons, so once the partner is among the
            // model rows a list index no longer equals the model row index. Entries keep the order
            // of the model rows with the partner removed.
            personFieldsInfoVec.add(info);
            varQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalVar" + namedPerson.getName()));
            varProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozVar" + namedPerson.getName()));
            fixkostenQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalFixkosten" + namedPerson.getName()));
            fixkostenProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozFixkosten" + namedPerson.getName()));
            anrechnungQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalAnrechnung" + namedPerson.getName()));
            anrechnungProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozAnrechnung" + namedPerson.getName()));
        }
        // The total fields reuse the per-person columns (Anrechnung in 13, quota in 15, percent in
        // 16 and 17). Moving a column in the person rows without changing addTotalFields misaligns
        // the totals.
        addTotalFields(gridy);
        addNextPeriodCheckBox(gridy + 1);
    }

    private void addNextPeriodCheckBox(int gridy) {
        GridBagConstraints checkBoxConstraints = new GridBagConstraints();
        checkBoxConstraints.gridx = 6;
        checkBoxConstraints.gridy = gridy;
        checkBoxConstraints.insets = new Insets(0, -14, 2, 0);
        // The checkbox spans columns 6 to 17 and is anchored EAST, so it lines up with the right
        // edge of the percent column.
        checkBoxConstraints.gridwidth = 12;
        checkBoxConstraints.anchor = GridBagConstraints.EAST;
        ivjJPanelFixkostenmethode.add(getNextPeriodCheckBox(), checkBoxConstraints);
    }

    private JCheckBox getNextPeriodCheckBox() {
        // The checkbox is created only once and its state lives in this single instance. Adding it
        // to a container again moves it there, because Swing removes a component from its old
        // parent on add.
        if (nextPeriodCheckBox == null) {
            nextPeriodCheckBox = new JCheckBox(LeonardoMessages.getString("BestimmungVAErwerb.followingPeriodsCheckBox"));
        }
        return nextPeriodCheckBox;
    }

    private void addTotalFields(int gridy) {
        JLabel totalLabel = new JLabel(LeonardoMessages.getString("erwerbVersorgungsquoteTotalLabel"));
        GridBagConstraints constraintsLabel = new GridBagConstraints();
        constraintsLabel.gridx = 0;
        constraintsLabel.gridy = gridy;
        constraintsLabel.anchor = GridBagConstraints.WEST;
        constraintsLabel.insets = new Insets(0, 8, 2, 0);
        // The total label spans columns 0 to 5, taking the space that the person rows use for the
        // quota label and the variable-cost fields.
        constraintsLabel.gridwidth = 6;
        ivjJPanelFixkostenmethode.add(totalLabel, constraintsLabel);
        GridBagConstraints constraintsTotalField = new GridBagConstraints();
        // Feld mit dem Gesamtbetrag aller Versorgungsausfälle
        constraintsTotalField.gridx = 15;
        constraintsTotalField.gridy = gridy;
        constraintsTotalField.insets = new Insets(0, 0, 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaVersorgausfalltotal(), constraintsTotalField);
        GridBagConstraints constraintsAnrechnung = new GridBagConstraints();
        // Anrechnung
        constraintsAnrechnung.gridx = 13;
        constraintsAnrechnung.gridy = gridy;
        constraintsAnrechnung.insets = new Insets(0, 0, 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaAnrechnungTotalField(), constraintsAnrechnung);
        GridBagConstraints constraintsProz = new GridBagConstraints();
        // Prozentfeld
        constraintsProz.gridx = 16;
        constraintsProz.gridy = gridy;
        constraintsProz.insets = new Insets(0, 24, 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaVersorgausfalltotalproz(), constraintsProz);
        constraintsProz.gridx = 17;
        constraintsProz.insets = new Insets(0, 4, 2, 4);
        ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
    }

    private JLabel getJRadioButtonFixkostenmethode() {
        if (ivjJRadioButtonFixkostenmethode == null) {
            ivjJRadioButtonFixkostenmethode = new javax.swing.JLabel();
            ivjJRadioButtonFixkostenmethode.setName("JRadioButtonFixkostenmethode");
            ivjJRadioButtonFixkostenmethode.setText("<html><b>" + LeonardoMessages.getString("Fixkostenmethode") +
                    "</b></html>");
        }
        return ivjJRadioButtonFixkostenmethode;
    }

    private JLabel getErwerbseinkommenVersorgerLabel() {
        if (erwerbseinkommenVersorgerLabel == null) {
            erwerbseinkommenVersorgerLabel = new JLabel();
            erwerbseinkommenVersorgerLabel.setName("JTextPaneKommentar111");
            // The label text is fixed on the first call. harmedSex must therefore be set before
            // the label is first built, and later changes do not update it. 0 selects the male key
            // and any other value the female key.
            erwerbseinkommenVersorgerLabel.setText(LeonardoMessages.getString(harmedSex == 0 ?
                    "Fixkostenm.title1.male" : "Fixkostenm.title1.female"));
        }
        return erwerbseinkommenVersorgerLabel;
    }

    private JLabel getErwerbseinkommenPartnerLabel() {
        if (erwerbseinkommenPartnerLabel == null) {
            erwerbseinkommenPartnerLabel = new JLabel();
            erwerbseinkommenPartnerLabel.setName("JTextPaneKommentar112");
            // This follows the same pattern: the text is chosen once and later changes to
            // partnerSex are ignored. 2 gives the unknown text, 0 the male text, and any other
            // value the female text.
            if (partnerSex == 2) {
                erwerbseinkommenPartnerLabel.setText(LeonardoMessages.getString("fixkostenm.title2.unknownSex"));
            } else {
                erwerbseinkommenPartnerLabel.setText(LeonardoMessages.getString(partnerSex ==
                        0 ? "fixkostenm.title2.male" : "fixkostenm.title2.female"));
            }
        }
        return erwerbseinkommenPartnerLabel;
    }

    private JLabel getGesamteinkommenLabel() {
        if (gesamteinkommenLabel == null) {
            gesamteinkommenLabel = new JLabel();
            gesamteinkommenLabel.setName("JTextPaneKommentar113");
            gesamteinkommenLabel.setText(LeonardoMessages.getString("labelGesamteinkommen"));
        }
        return gesamteinkommenLabel;
    }

    private JLabel getMinusFixkostenLabel() {
        if (minusFixkostenLabel == null) {
            minusFixkostenLabel = new JLabel();
            minusFixkostenLabel.setName("JTextPaneKommentar1131");
            minusFixkostenLabel.setText(LeonardoMessages.getString("fixkostenm.title3"));
        }
        return minusFixkostenLabel;
    }

    private JLabel getMinusSparquoteLabel() {
        if (minusSparquoteLabel == null) {
            minusSparquoteLabel = new JLabel();
            minusSparquoteLabel.setName("minusSparquoteLabel");
            minusSparquoteLabel.setText(LeonardoMessages.getString("minusSparquoteLabel"));
        }
        return minusSparquoteLabel;
    }

    private JLabel getVariablerEinkommensteilLabel() {
        if (variablerEinkommensteilLabel == null) {
            variablerEinkommensteilLabel = new JLabel();
            variablerEinkommensteilLabel.setName("JTextPaneKommentar11312");
            variablerEinkommensteilLabel.setText(LeonardoMessages.getString("labelVarEinkommen"));
        }
        return variablerEinkommensteilLabel;
    }

    private JLabel getVersorgungsanteileLabel() {
        if (versorgungsanteileLabel == null) {
            versorgungsanteileLabel = new JLabel();
            versorgungsanteileLabel.setName("VersorgungsanteileLabel");
            versorgungsanteileLabel.setText(LeonardoMessages.getString("labelVersorgungsanteile"));
        }
        return versorgungsanteileLabel;
    }

    private JLabel getAufteilungVariableKostenLabel() {
        if (aufteilungVariableKostenLabel == null) {
            aufteilungVariableKostenLabel = new JLabel();
            aufteilungVariableKostenLabel.setName("aufteilungVariableKostenLabel");
            aufteilungVariableKostenLabel.setText(LeonardoMessages.getString("labelAufteilungVariableKosten"));
        }
        return aufteilungVariableKostenLabel;
    }

    private JLabel getAufteilungFixkostenLabel() {
        if (aufteilungFixkostenLabel == null) {
            aufteilungFixkostenLabel = new JLabel();
            aufteilungFixkostenLabel.setName("aufteilungFixkostenLabel");
            aufteilungFixkostenLabel.setText(LeonardoMessages.getString("labelAufteilungFixkosten"));
        }
        return aufteilungFixkostenLabel;
    }

    private JLabel getUnterhaltsbedarfLabel() {
        if (unterhaltsbedarfLabel == null) {
            unterhaltsbedarfLabel = new JLabel();
            unterhaltsbedarfLabel.setName("unterhaltsbedarfLabel");
            unterhaltsbedarfLabel.setText(DialogMessages.getString("Unterhaltsbedarf"));
        }
        return unterhaltsbedarfLabel;
    }

    private JLabel getAnrechnungErwerbLabel() {
        if (anrechnungErwerbLabel == null) {
            anrechnungErwerbLabel = new JLabel();
            anrechnungErwerbLabel.setName("labelAnrechnungErwerb");
            anrechnungErwerbLabel.setText(LeonardoMessages.getString("labelAnrechnungErwerb"));
        }
        return anrechnungErwerbLabel;
    }

    private JLabel getVersorgungsquoteLabel() {
        if (versorgungsquoteLabel == null) {
            versorgungsquoteLabel = new JLabel();
            versorgungsquoteLabel.setName("versorgungsquoteLabel");
            versorgungsquoteLabel.setText(DialogMessages.getString("VersorgungsausfallQuote"));
        }
        return versorgungsquoteLabel;
    }

    private JLabel getQuotePartnerLabel() {
        if (quotePartnerLabel == null) {
            quotePartnerLabel = new JLabel();
            quotePartnerLabel.setName("quotePartner");
            // This mirrors the partner income label. 2 is unknown, 0 is male, anything else is
            // female, and the text is fixed when the label is first created.
            if (partnerSex == 2) {
                quotePartnerLabel.setText(LeonardoMessages.getString("quotePartner.unknownSex"));
            } else {
                quotePartnerLabel.setText(LeonardoMessages.getString(partnerSex ==
                        0 ? "quotePartner.male" : "quotePartner.female"));
            }
        }
        return quotePartnerLabel;
    }


    private IFTextArea getJTextPaneKommentarFixkosten() {
        if (ivjJTextPaneKommentarFixkosten == null) {
            ivjJTextPaneKommentarFixkosten = new IFTextArea();
            ivjJTextPaneKommentarFixkosten.setName("JTextPaneKommentarFixkosten");
            ivjJTextPaneKommentarFixkosten.setText(LeonardoMessages.getString("InfoFixkostenMethode"));
            // A disabled text component paints its text in the disabled text color. Black keeps
            // the explanatory text readable while the area stays both disabled and non-editable.
            ivjJTextPaneKommentarFixkosten.setDisabledTextColor(Color.black);
            ivjJTextPaneKommentarFixkosten.setEditable(false);
            ivjJTextPaneKommentarFixkosten.setEnabled(false);
        }

        return ivjJTextPaneKommentarFixkosten;
    }
}
