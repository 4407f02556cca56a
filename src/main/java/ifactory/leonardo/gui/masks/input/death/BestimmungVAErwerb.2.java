package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Dialog holding the income, fixed-cost, savings and per-person fields. It recomputes derived
 * amounts and percentages as its own fields fire actions.
 */
@SuppressWarnings("serial")
public final class BestimmungVAErwerb extends ObjectSpaceDialog implements
    ActionListener {
  private IFLine einkommenPartnerVerticalArrow;
  /**
   * Transient: after deserialization this model is null until it is set again, and
   * getPartnerDefaultVarProz depends on it.
   */
  private transient VersorgungsausfallModel fQuotenmethodenModel;
  private IntegerField ivjHvaErwversorger;
  private IntegerField ivjHvaErwversorgte;
  private IntegerField ivjHvaFixkosten;
  private IntegerField ivjHvaSparquote;
  private IntegerField ivjHvaAnrechnungSparquote;
  private FloatField ivjHvaFixkostenproz;
  private FloatField ivjHvaSparquoteproz;

  private IntegerField ivjHvaGesamteinkommen;
  private IntegerField ivjHvaQuoterwversorger;
  private IntegerField ivjHvaVareinkommensteil;
  private IntegerField ivjHvaVersorgausfalltotal;
  private IntegerField ivjHvaAnrechnungTotalField;

  private FloatField ivjHvaVersorgausfalltotalproz;
  private IntegerField ivjHvaVersorgtevarteil;
  private IntegerField partnerFixkosten;
  private IntegerField partnerUnterhaltsbedarf;
  private IntegerField partnerAnrechnungErwerb;

  private FloatField ivjHvaVersorgtevarteilproz;

  private JButton ivjJButtonCancel;
  private JButton ivjJButtonOK;
  private IntegerField partnerAusfallTotal;
  private FloatField partnerAusfallTotalProz;
  private FloatField partnerFixkostenProz;
  private IFLine einkommnePartnerHorizontalLine;
  private IFLine fixkostenHorizontalLine;
  private IFLine sparquoteHorizontalLine1;
  private IFLine sparquoteHorizontalLine2;
  private IFLine fixkostenVerticalArrow;
  /**
   * Transient like the model. Every loop over persons needs it to be non-null, and an empty list
   * means no persons.
   */
  private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
  private Frame owner;

  /**
   * Recomputes the quota percentage of the person whose variable quota or variable
   * percentage field is the given field, relative to the provider's income.
   *
   * @param field
   *          the field that changed
   */
  private void updatePersonQuoteProz (final Object field) {

    // Only the first person whose variable quota or variable percentage field is the changed field
    // is updated. The break stops after that match, so a field shared by two entries would update
    // only one. If no entry matches, nothing changes.
    for (final PersonFieldsInfo info : personFieldsInfoVec) {

      if (info.varQuoteField.equals(field) ||
          info.varProzField.equals(field)) {

        final Number erw = getHvaErwversorger().getValue();
        final Number personQuote = info.varQuoteField.getValue();

        // A missing quota, missing provider income or zero provider income cannot give a
        // percentage. Zero is checked to avoid dividing by it.
        if (erw != null &&
            personQuote != null &&
            erw.floatValue() != 0) {

          // Example: a variable quota of 600 against a provider income of 3000 gives 600 / 3000 *
          // 100 = 20.0 percent. The division runs in float, then is widened to double for the
          // multiplication and narrowed back to float.
          info.quoteProzField
              .setValue((float) (personQuote.floatValue() / erw.floatValue() * 100.0));
          // The dependent quota update runs only when a percentage could be computed. It does not
          // run when the percentage is cleared.
          updatePersonQuote(info.quoteProzField);

        } else {
          // The percentage is cleared rather than left stale when it cannot be computed.
          info.quoteProzField.setValue((Number) null);
        }
        break;
      }
    }
  }

  @Override
  public void disconnectFromModel() {
    // Detaches the controller from both buttons and this dialog from its input fields and method
    // panel before the superclass disconnects.
    getJButtonCancel().removeActionListener(fController);
    getJButtonOK().removeActionListener(fController);

    getHvaErwversorger().removeActionListener(this);
    getHvaErwversorgte().removeActionListener(this);
    getHvaFixkosten().removeActionListener(this);
    getHvaFixkostenproz().removeActionListener(this);
    getHvaSparquoteproz().removeActionListener(this);
    getHvaVersorgtevarteilproz().removeActionListener(this);
    getHvaVersorgtevarteil().removeActionListener(this);
    getHvaQuoterwversorger().removeActionListener(this);
    getMethodenPanel().removeActionListener(this);

    super.disconnectFromModel();
  }

  /**
   * Return the HvaErwversorger property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaErwversorger() {
    // The provider income is shown as a result and cannot be edited, but it stays focusable. It is
    // the divisor for every person's quota percentage.
    if (ivjHvaErwversorger == null) {
      ivjHvaErwversorger = new IntegerField(false);
      ivjHvaErwversorger.setName("hva_erwversorger");
      ivjHvaErwversorger.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaErwversorger.setColumns(6);
      ivjHvaErwversorger.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaErwversorger.setEditable(false);
    }
    return ivjHvaErwversorger;
  }

  private IntegerField getHvaErwversorgte() {
    if (ivjHvaErwversorgte == null) {
      ivjHvaErwversorgte = new IntegerField(false);
      ivjHvaErwversorgte.setName("hva_erwversorgte");
      ivjHvaErwversorgte.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaErwversorgte.setColumns(6);
    }
    return ivjHvaErwversorgte;
  }

  /**
   * Return the HvaFixkosten property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaFixkosten() {
    if (ivjHvaFixkosten == null) {
      ivjHvaFixkosten = new IntegerField(false);
      ivjHvaFixkosten.setName("hva_fixkosten");
      ivjHvaFixkosten.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaFixkosten.setColumns(6);
    }
    return ivjHvaFixkosten;
  }

  /**
   * Return the HvaSparquote property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaSparquote() {
    if (ivjHvaSparquote == null) {
      ivjHvaSparquote = new IntegerField(false);
      ivjHvaSparquote.setName("hva_sparquote");
      ivjHvaSparquote.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaSparquote.setColumns(6);
    }
    return ivjHvaSparquote;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaAnrechnungSparquote() {
    if (ivjHvaAnrechnungSparquote == null) {
      ivjHvaAnrechnungSparquote = new IntegerField(false);
      ivjHvaAnrechnungSparquote.setName("hva_anrechnungSparquote");
      ivjHvaAnrechnungSparquote.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaAnrechnungSparquote.setColumns(6);
      ivjHvaAnrechnungSparquote.setEditable(false);
      // The result fields are neither editable nor focusable, so tabbing skips them. Their values
      // are only set from code.
      ivjHvaAnrechnungSparquote.setFocusable(false);
      ivjHvaAnrechnungSparquote.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return ivjHvaAnrechnungSparquote;
  }

  private FloatField getHvaFixkostenproz() {
    if (ivjHvaFixkostenproz == null) {
      // Anonymous subclass, so values above 100 percent are rejected at the point where any caller
      // sets the value.
      ivjHvaFixkostenproz = new FloatField(false) {
        @Override
        public void setValue (final Float value) {
          Float valueVar = value;
          // values above 100 percent are rejected and reported
          if ((valueVar != null) && (valueVar > 100)) {
            valueVar = null;
            // The alert and the action event are deferred to the event thread, so they run after
            // this setValue has stored the cleared value. The event is still fired when owner is
            // null, so listeners always see the cleared field.
            SwingUtilities.invokeLater(() -> {
              if (owner != null) {
                LeoAlert.showErrorAlert(BestimmungVAErwerb.this,
                    "totalFixkostenGroesserGesamteinkommen", null, null, null);
              }
              ivjHvaFixkostenproz.fireExternalActionPerformed();
            });
          }
          super.setValue(valueVar);
        }
      };
      ivjHvaFixkostenproz.setName("hva_fixkostenproz");
      ivjHvaFixkostenproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaFixkostenproz.setColumns(5);
    }
    return ivjHvaFixkostenproz;
  }

  private FloatField getHvaSparquoteproz() {
    if (ivjHvaSparquoteproz == null) {
      ivjHvaSparquoteproz = new FloatField(false) {
        @Override
        public void setValue (final Float value) {
          Float valueVar = value;
          // values above 100 percent are rejected and reported
          if ((valueVar != null) && (valueVar > 100)) {
            valueVar = null;
            SwingUtilities.invokeLater(() -> {
              if (owner != null) {
                LeoAlert.showErrorAlert(BestimmungVAErwerb.this,
                    "totalSparquoteGroesserGesamteinkommen", null, null, null);
              }
              ivjHvaSparquoteproz.fireExternalActionPerformed();
            });
          }
          super.setValue(valueVar);
        }
      };
      ivjHvaSparquoteproz.setName("hva_sparquoteproz");
      ivjHvaSparquoteproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaSparquoteproz.setColumns(5);
    }
    return ivjHvaSparquoteproz;
  }

  private IntegerField getHvaGesamteinkommen() {
    if (ivjHvaGesamteinkommen == null) {
      ivjHvaGesamteinkommen = new IntegerField(false);
      ivjHvaGesamteinkommen.setName("hva_gesamteinkommen");
      ivjHvaGesamteinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaGesamteinkommen.setEditable(false);
      ivjHvaGesamteinkommen.setFocusable(false);
      ivjHvaGesamteinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaGesamteinkommen.setColumns(6);
    }
    return ivjHvaGesamteinkommen;
  }

  private IntegerField getHvaQuoterwversorger() {
    if (ivjHvaQuoterwversorger == null) {
      ivjHvaQuoterwversorger = new IntegerField(false);
      ivjHvaQuoterwversorger.setName("hva_quoterwversorger");
      ivjHvaQuoterwversorger.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaQuoterwversorger.setColumns(6);
    }
    return ivjHvaQuoterwversorger;
  }

  private IntegerField getHvaVareinkommensteil() {
    if (ivjHvaVareinkommensteil == null) {
      ivjHvaVareinkommensteil = new IntegerField(false);
      ivjHvaVareinkommensteil.setName("hva_vareinkommensteil");
      ivjHvaVareinkommensteil.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaVareinkommensteil.setEditable(false);
      ivjHvaVareinkommensteil.setFocusable(false);
      ivjHvaVareinkommensteil.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVareinkommensteil.setColumns(6);
    }
    return ivjHvaVareinkommensteil;
  }

  private IntegerField getHvaVersorgausfalltotal() {
    if (ivjHvaVersorgausfalltotal == null) {
      ivjHvaVersorgausfalltotal = new IntegerField(false);
      ivjHvaVersorgausfalltotal.setName("hva_versorgausfalltotal");
      ivjHvaVersorgausfalltotal.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaVersorgausfalltotal.setEditable(false);
      ivjHvaVersorgausfalltotal.setFocusable(false);
      ivjHvaVersorgausfalltotal.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgausfalltotal.setColumns(6);
    }
    return ivjHvaVersorgausfalltotal;
  }

  private IntegerField getHvaAnrechnungTotalField() {
    if (ivjHvaAnrechnungTotalField == null) {
      ivjHvaAnrechnungTotalField = new IntegerField(false);
      ivjHvaAnrechnungTotalField.setName("hva_anrechnungtotal");
      ivjHvaAnrechnungTotalField.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaAnrechnungTotalField.setEditable(false);
      ivjHvaAnrechnungTotalField.setFocusable(false);
      ivjHvaAnrechnungTotalField.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaAnrechnungTotalField.setColumns(6);
    }
    return ivjHvaAnrechnungTotalField;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerAusfallTotal() {
    if (partnerAusfallTotal == null) {
      partnerAusfallTotal = new IntegerField(false);
      partnerAusfallTotal.setName("partnerAusfallTotal");
      partnerAusfallTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
      partnerAusfallTotal.setEditable(false);
      partnerAusfallTotal.setFocusable(false);
      partnerAusfallTotal.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerAusfallTotal.setColumns(6);
    }
    return partnerAusfallTotal;
  }

  private FloatField getPartnerAusfallTotalProz() {
    if (partnerAusfallTotalProz == null) {
      partnerAusfallTotalProz = new FloatField(false);
      partnerAusfallTotalProz.setName("partnerAusfallTotalProz");
      partnerAusfallTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
      partnerAusfallTotalProz.setEditable(false);
      partnerAusfallTotalProz.setFocusable(false);
      partnerAusfallTotalProz.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerAusfallTotalProz.setColumns(5);
    }
    return partnerAusfallTotalProz;
  }

  private FloatField getPartnerFixkostenProz() {
    if (partnerFixkostenProz == null) {
      partnerFixkostenProz = new FloatField(false);
      partnerFixkostenProz.setName("partnerFixkostenProz");
      partnerFixkostenProz.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerFixkostenProz.setColumns(5);
      // Two listeners are registered: this dialog's own handling and the fixed-cost suggestion
      // button icon refresh. Both run on every action of this field.
      partnerFixkostenProz.addActionListener(this);
      partnerFixkostenProz.addActionListener(e -> updateFixkostenVorschlagButtonIcon());
    }
    return partnerFixkostenProz;
  }

  /**
   * @return ifactory.leonardo.gui.FloatField
   */
  private FloatField getHvaVersorgausfalltotalproz() {
    if (ivjHvaVersorgausfalltotalproz == null) {
      ivjHvaVersorgausfalltotalproz = new FloatField(false);
      ivjHvaVersorgausfalltotalproz.setName("hva_versorgausfalltotalproz");
      ivjHvaVersorgausfalltotalproz.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaVersorgausfalltotalproz.setEditable(false);
      ivjHvaVersorgausfalltotalproz.setFocusable(false);
      ivjHvaVersorgausfalltotalproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgausfalltotalproz.setColumns(5);
    }
    return ivjHvaVersorgausfalltotalproz;
  }

  private IntegerField getHvaVersorgtevarteil() {
    if (ivjHvaVersorgtevarteil == null) {
      ivjHvaVersorgtevarteil = new IntegerField(false);
      ivjHvaVersorgtevarteil.setName("hva_versorgtevarteil");
      ivjHvaVersorgtevarteil.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgtevarteil.setColumns(6);
      // Any action on the variable amount also refreshes the variable-cost suggestion button icon.
      ivjHvaVersorgtevarteil.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
    }
    return ivjHvaVersorgtevarteil;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerFixkosten() {
    if (partnerFixkosten == null) {
      partnerFixkosten = new IntegerField(false);
      partnerFixkosten.setName("partnerFixkosten");
      partnerFixkosten.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerFixkosten.setColumns(6);
      partnerFixkosten.setEditable(false);
      partnerFixkosten.setFocusable(false);
      partnerFixkosten.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return partnerFixkosten;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerUnterhaltsbedarf() {
    if (partnerUnterhaltsbedarf == null) {
      partnerUnterhaltsbedarf = new IntegerField(false);
      partnerUnterhaltsbedarf.setName("partnerUnterhaltsbedarf");
      partnerUnterhaltsbedarf.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerUnterhaltsbedarf.setColumns(6);
      partnerUnterhaltsbedarf.setEditable(false);
      partnerUnterhaltsbedarf.setFocusable(false);
      partnerUnterhaltsbedarf.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return partnerUnterhaltsbedarf;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerAnrechnungErwerb() {
    if (partnerAnrechnungErwerb == null) {
      partnerAnrechnungErwerb = new IntegerField(false);
      partnerAnrechnungErwerb.setName("partnerAnrechnungErwerb");
      partnerAnrechnungErwerb.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerAnrechnungErwerb.setColumns(6);
      partnerAnrechnungErwerb.setEditable(false);
      partnerAnrechnungErwerb.setFocusable(false);
      partnerAnrechnungErwerb.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return partnerAnrechnungErwerb;
  }

  /**
   * Reports whether the persons' deductions exceed the partner's income. The savings deduction is
   * not subtracted here, unlike in updatePartnerAnrechnungErwerb. Example: income 2000 with
   * deductions 1500 and 800 gives -300, so this returns true.
   */
  private boolean isPartnerAnrechnungTooBig() {
    final Integer einkommenPartner = getHvaErwversorgte().getValue();
    Number personsAnrechnungTotal = null;
    for (final PersonFieldsInfo info : personFieldsInfoVec) {
      personsAnrechnungTotal = MathUtils.addNumber(personsAnrechnungTotal, info.anrechnungQuoteField.getValue());
    }
    // An empty person list, or no summed value, counts as zero deductions, so the partner's income
    // alone decides.
    if (personsAnrechnungTotal == null) {
      personsAnrechnungTotal = 0;
    }

    final Number partnerAnrechnung = MathUtils.subtractNumbers(einkommenPartner, personsAnrechnungTotal);
    // A null difference counts as not too big.
    return (partnerAnrechnung != null) && (partnerAnrechnung.intValue() < 0);
  }

  /**
   * Sets the partner's deduction to the partner's income minus the persons' deductions
   * and the savings deduction, not below zero.
   */
  private void updatePartnerAnrechnungErwerb() {
    final Integer einkommenPartner = getHvaErwversorgte().getValue();
    Number personsAnrechnungTotal = null;
    for (final PersonFieldsInfo info : personFieldsInfoVec) {
      personsAnrechnungTotal = MathUtils.addNumber(personsAnrechnungTotal, info.anrechnungQuoteField.getValue());
    }
    if (personsAnrechnungTotal == null) {
      personsAnrechnungTotal = 0;
    }

    // Example: partner income 4000, person deductions 2500 and savings deduction 500 give 4000 -
    // 2500 - 500 = 1000.
    Number partnerAnrechnung =
        MathUtils.subtractNumbers(einkommenPartner, personsAnrechnungTotal);
    // The savings deduction is a read-only result field, so its value is whatever was last
    // computed into it.
    final Number anrechnungSparquote = getHvaAnrechnungSparquote().getValue();
    partnerAnrechnung = MathUtils.subtractNumbers(partnerAnrechnung, anrechnungSparquote);
    // A negative result is clamped to 0, so the displayed deduction never goes below zero. A null
    // result is stored as null.
    if ((partnerAnrechnung != null) && (partnerAnrechnung.intValue() < 0)) {
      partnerAnrechnung = 0;
    }
    getPartnerAnrechnungErwerb().setValue(partnerAnrechnung);
  }

  private FloatField getHvaVersorgtevarteilproz() {
    if (ivjHvaVersorgtevarteilproz == null) {
      ivjHvaVersorgtevarteilproz = new FloatField(false);
      ivjHvaVersorgtevarteilproz.setName("hva_versorgtevarteilproz");
      ivjHvaVersorgtevarteilproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgtevarteilproz.setColumns(5);
      // The variable percentage refreshes the same suggestion icon as the variable amount, so
      // either entry keeps it current.
      ivjHvaVersorgtevarteilproz.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
    }
    return ivjHvaVersorgtevarteilproz;
  }

  /**
   * Gets the partner's default "Proz" (percentage ratio) of variable expenses.
   *
   * @return a percentage value
   *
   * @see AufteilungVariableKostenDialog#getPartnerDefaultVariableKostenProz(int)
   */
  public Float getPartnerDefaultVarProz() {
    // One model row is not counted as a child. Example: 3 rows give 2 children, and an empty model
    // passes -1. The model must be set before this is called.
    final int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
    return AufteilungVariableKostenDialog.getPartnerDefaultVariableKostenProz(numOfChildren);
  }

  /**
   * Return the JButtonCancel property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonCancel() {
    if (ivjJButtonCancel == null) {
      ivjJButtonCancel = new JButton();
      ivjJButtonCancel.setName("JButtonCancel");
      ivjJButtonCancel.setText(DialogMessages.getString("common.cancel"));
      // The controller tells the buttons apart by these action command strings, "CANCEL" and "OK".
      ivjJButtonCancel.setActionCommand("CANCEL");
    }
    return ivjJButtonCancel;
  }

  /**
   * Return the JButtonOK property value.
   *
   * @return javax.swing.JButton
   */

  private JButton getJButtonOK() {
    if (ivjJButtonOK == null) {
      ivjJButtonOK = new JButton();
      ivjJButtonOK.setName("JButtonOK");
      ivjJButtonOK.setText(DialogMessages.getString("uebernehmen"));
      // Must stay distinct from the cancel button's command, since both buttons share one
      // controller listener.
      ivjJButtonOK.setActionCommand("OK");
    }
    return ivjJButtonOK;
  }

  private IFLine getEinkommenPartnerHorizontalLine() {
    if (einkommnePartnerHorizontalLine == null) {
      einkommnePartnerHorizontalLine = new IFLine();
      einkommnePartnerHorizontalLine.setName("line1");
    }
    return einkommnePartnerHorizontalLine;
  }

  private IFLine getFixkostenHorizontalLine() {
    if (fixkostenHorizontalLine == null) {
      fixkostenHorizontalLine = new IFLine();
      fixkostenHorizontalLine.setName("fixkostenHorizontalLine");
    }
    return fixkostenHorizontalLine;
  }

  private IFLine getSparquoteHorizontalLine1() {
    if (sparquoteHorizontalLine1 == null) {
      sparquoteHorizontalLine1 = new IFLine();
      sparquoteHorizontalLine1.setName("sparquoteHorizontalLine1");
    }
    return sparquoteHorizontalLine1;
  }

  private IFLine getSparquoteHorizontalLine2() {
    if (sparquoteHorizontalLine2 == null) {
      sparquoteHorizontalLine2 = new IFLine();
      sparquoteHorizontalLine2.setName("sparquoteHorizontalLine2");
    }
    return sparquoteHorizontalLine2;
  }

  private IFLine getFixkostenVerticalArrow() {
    if (fixkostenVerticalArrow == null) {
      fixkostenVerticalArrow = new IFLine();
      fixkostenVerticalArrow.setName("fixkostenVerticalArrow");
      // Vertical with arrows set to 2. The fixed-cost arrow and the partner income arrow are
      // configured the same way.
      fixkostenVerticalArrow.setOrientation(SwingConstants.VERTICAL);
      fixkostenVerticalArrow.setArrows(2);
    }
    return fixkostenVerticalArrow;
  }

  private IFLine getEinkommenPartnerVerticalArrow() {
    if (einkommenPartnerVerticalArrow == null) {
      einkommenPartnerVerticalArrow = new IFLine();
      einkommenPartnerVerticalArrow.setName("verticalLine2");
      einkommenPartnerVerticalArrow.setOrientation(SwingConstants.VERTICAL);
      einkommenPartnerVerticalArrow.setArrows(2);
    }
    return einkommenPartnerVerticalArrow;
  }

}
