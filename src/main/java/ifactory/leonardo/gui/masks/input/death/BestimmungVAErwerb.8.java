package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JButton;

/**
 * Berechnung eines Erwerbsausfallschadens durch die Überschussmethode nach Olivotto. In einem solchen
 * Fall verfügt der Getötete über ein eigenes Erwerbseinkommen. Der Schaden, welcher durch den Tod
 * eintritt, beläuft sich somit auf den Anteil seines eigenen Einkommens, welcher vor seinem Tod zur
 * Sicherung des angemessenen Unterhaltes der von ihm abhängigen Personen diente.
 * 
 */
public final class BestimmungVAErwerb extends ObjectSpaceDialog implements ActionListener {

    private TimelinePeriod fPeriod;

    /**
     * Transient fields are not serialized with the dialog and are null after deserialization.
     */
    private transient VersorgungsausfallModel fQuotenmethodenModel;

    private Float realTotalPerc;

    private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;

    /**
     * Passed to the fixed-cost default lookups.
     */
    private boolean gleichmaessigeVerteilung = true;

    private PeriodDatesPanel periodDatesPanel;

    private transient WizardContextMenuCreator wizardContextMenuCreator;


    private void updatePersonsAnrechnungProzField() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwversorgte().getValue();
        Double partnerEinkommenProz = null;
        // A null or zero total income leaves the share null, which clears every person's
        // percentage field below. For example 1500 / 4000 * 100 = 37.5.
        if (lGesamteinkommen != null && lErwversorgte != null && lGesamteinkommen.doubleValue() != 0)
        {
            partnerEinkommenProz = (lErwversorgte.doubleValue()
                    / lGesamteinkommen.doubleValue()) * 100;
        }
        // Every person gets the same share of the household income, and their credited amount is
        // then recomputed from it.
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.anrechnungProzField.setEditable(true);
            info.anrechnungProzField.setBackground(Color.white);
            info.anrechnungQuoteField.setEditable(true);
            info.anrechnungQuoteField.setBackground(Color.white);
            info.anrechnungProzField.setValue(partnerEinkommenProz);
            this.updatePersonAnrechnungErwerb(info);
        }
    }

    /**
     * Keeps each person's stored percentage and only recomputes the amounts from it.
     */
    private void updatePersonsAnrechnungProzFieldFromPrefs() {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.anrechnungProzField.setEditable(true);
            info.anrechnungProzField.setBackground(Color.white);
            info.anrechnungQuoteField.setEditable(true);
            info.anrechnungQuoteField.setBackground(Color.white);
            updatePersonAnrechnungErwerb(info);
        }
    }

    private void updatePartnerEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwversorgte().getValue();
        String str = "";
        if (lGesamteinkommen != null && lErwversorgte != null && lGesamteinkommen.doubleValue() != 0) {
            str = IFStringUtils.formatDouble((lErwversorgte.doubleValue() / lGesamteinkommen
                    .doubleValue()) * 100)
                    + " %";
        }
        getPartnerEinkommenPercentLabel().setText(str);
    }

    private void updateAnrechnungTotalField() {
        Number lErwversorgte = getHvaErwversorgte().getValue();
        Number lAnrechnungSparquote = getHvaAnrechnungSparquote().getValue();
        // For example 1500 - 200 = 1300.
        this.getHvaAnrechnungTotalField().setValue((Object) MathUtils.subtractNumbers(lErwversorgte, lAnrechnungSparquote));
    }

    private void updateVersorgerEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number versorgerEinkommen = getHvaErwversorger().getValue();
        String str = "";
        if (lGesamteinkommen != null && versorgerEinkommen != null && lGesamteinkommen.doubleValue() != 0) {
            str = IFStringUtils.formatDouble((versorgerEinkommen.doubleValue() / lGesamteinkommen
                    .doubleValue()) * 100)
                    + " %";
        }
        getVersorgerEinkommenPercentLabel().setText(str);
    }

    private void updateTotalEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        String str = "";
        // Shows 100 % for any non-null total, zero included. Only a null total clears the label.
        if (lGesamteinkommen != null) {
            str = "100.00 %";
        }
        getTotalEinkommenPercentLabel().setText(str);
    }

    public Integer getVersorgAusfallTotal(){
        return getHvaVersorgausfalltotal().getValue();
    }

    /**
     * Returns the stored realTotalPerc rather than a field value, so it can differ from what the
     * total field shows.
     */
    public Float getVersorgAusfallTotalProz() {
      	return realTotalPerc;
    }

    private void updateVareinkommensteil() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lFixkosten = getHvaFixkosten().getValue();
        Number lSparquote = getHvaSparquote().getValue();

        // Variables Einkommen wird aus Gesamteinkommen abzueglich den Fixkosten errechnet
        getHvaVareinkommensteil().setValue((Object) MathUtils.subtractNumbers(lGesamteinkommen, lFixkosten));

        //Variable Einkommen wird um die Sparquote erniedrigt
        getHvaVareinkommensteil().setValue((Object) MathUtils.subtractNumbers(getHvaVareinkommensteil()
                .getValue(), lSparquote));

        // Must run after the variable income part is stored, because the Varteile are derived from
        // it.
        updateVarteile();
    }

    private void updateVarteile() {
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        Number lVersorgtevarteilproz = getHvaVersorgtevarteilproz().getValue();
        // For example 60 % of 2400 gives 1440.
        if (lVareinkommensteil != null && lVersorgtevarteilproz != null) {
            getHvaVersorgtevarteil().setValue(
                    Float.valueOf(lVersorgtevarteilproz.floatValue()
                            * lVareinkommensteil.floatValue() / 100));
        } else {
            getHvaVersorgtevarteil().setValue((Number) null);
        }

        //alle VarTeile werden in Prozent und als Betrag aktualisiert.
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            Float prozVal = info.varProzField.getValue();
            // Only persons with a percentage are recomputed; the others keep their current
            // amounts.
            if (prozVal != null) {
                updatePersonQuote(info.varProzField);
                updatePersonQuoteProz(info.varProzField);
            }
        }
    }

    /**
     * Aktualisiert das Feld hvaVersorgtevarteil.
     */
    public void updateVersorgtevarteil() {
        Number lVersorgtevarteilproz = getHvaVersorgtevarteilproz().getValue();
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        if (lVersorgtevarteilproz != null && lVareinkommensteil != null) {
            getHvaVersorgtevarteil().setValue(
                    Float.valueOf((float) (lVersorgtevarteilproz.floatValue() * lVareinkommensteil.floatValue()
                            / 100.0)));
        } else {
            getHvaVersorgtevarteil().setValue((Number) null);
        }
    }

    /**
     * Aktualisiert das Feld hvaVersorgtevarteilproz.
     */
    public void updateVersorgtevarteilproz() {
        Number lVersorgtevarteil = getHvaVersorgtevarteil().getValue();
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        // A variable income part of zero leaves the percentage null instead of dividing. For
        // example 1440 / 2400 * 100 = 60.
        if (lVersorgtevarteil != null && lVareinkommensteil != null
                && lVareinkommensteil.floatValue() != 0) {
            getHvaVersorgtevarteilproz().setValue(
                    Float.valueOf((float) (100.0 * lVersorgtevarteil.floatValue() / lVareinkommensteil.floatValue())));
        } else {
            getHvaVersorgtevarteilproz().setValue((Number) null);
        }
    }

    public Integer getPartnerTotal(){
        return getPartnerAusfallTotal().getValue();
    }


    public Float getpartnerTotalPerc() {
        return getPartnerAusfallTotalProz().getValue();
    }

    public Number getVersorgAusfallTotalValue(NamedPerson person)
    {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
        	// Returns the first person equal to the argument, or null if the person has no row.
        	if(info.person.equals(person))
        		return info.varQuoteField.getValue();
        }
        return null;
    }

    public boolean hasData() {
        // Requires both the percentage stored on the period and the current total field. The
        // attribute must hold a Float, otherwise the cast throws.
        Float val1 = (Float) fPeriod.getAttribute("hva-versorgausfalltotalproz");
        Integer val2 = getVersorgAusfallTotal();
        return val1 != null && val2 != null;
    }

    private void setDefaultVarPercents() {
        Float partnerDefaultVal = this.getPartnerDefaultVarProz();
        int count = this.fQuotenmethodenModel.getRowCount();
        // The child default is looked up for the row count less one.
        Float childDefaultVal = AufteilungVariableKostenDialog.getChildDefaultVariableKostenProz(count - 1);

        this.getHvaVersorgtevarteilproz().setValue(partnerDefaultVal);
        // Firing the action makes the listeners recompute the dependent amounts, as if the value
        // had been typed in.
        this.getHvaVersorgtevarteilproz().fireExternalActionPerformed();

        int i = 0;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            // Only the first nine persons get the child default; any later persons keep their
            // current value.
            if (i < 9) {
                info.varProzField.setValue(childDefaultVal);
                info.varProzField.fireExternalActionPerformed();
            }
            i++;
        }
    }

    private void setDefaultAufteilungFixkostenPercents() {
        int count = this.fQuotenmethodenModel.getRowCount();
        Float partnerDefaultVal = AufteilungFixkostenDialog.getPartnerDefaultFixkostenProz(count - 1,
                this.gleichmaessigeVerteilung);
        Float childDefaultVal = AufteilungFixkostenDialog.getChildDefaultFixkostenProz(count - 1,
                this.gleichmaessigeVerteilung);

        this.getPartnerFixkostenProz().setValue(partnerDefaultVal);
        this.getPartnerFixkostenProz().fireExternalActionPerformed();

        int i = 0;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            // From the tenth person on, the fixed-cost share is set to 0.
            info.fixkostenProzField.setValue(Float.valueOf((i < 9) ? childDefaultVal.floatValue() : 0.0F));
            info.fixkostenProzField.fireExternalActionPerformed();
            i++;
        }
    }

    private void setDefaultFixkostenPercents() {
        //TODO evtl. neue Berechnung bei Erwerbausfall
    	Float partnerDefaultVal = 100.0F;

        this.getPartnerFixkostenProz().setValue(partnerDefaultVal);
        this.getPartnerFixkostenProz().fireExternalActionPerformed();

        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.fixkostenProzField.setValue(Integer.valueOf(0));
            info.fixkostenProzField.fireExternalActionPerformed();
        }
    }

    private boolean isPercentsOk() {
        Float sparquote = this.getHvaSparquoteproz().getValue();
        Float fixkosten = this.getHvaFixkostenproz().getValue();
        // Checks run in this order and the first failure shows its alert and returns, so only one
        // message appears per call. Savings and fixed-cost percentages may add up to exactly 100.
        // A null percentage or total skips its check.
        if (sparquote != null && fixkosten != null && sparquote + fixkosten > 100) {
            LeoAlert.showErrorAlert(this, "summeFixkostenSparquote100", null, null, null);
            return false;
        }

        Number totalVarProz = getTotalVarPercents();
        if (totalVarProz != null && totalVarProz.doubleValue() > 100) {
            LeoAlert.showErrorAlert(this, "totalanteilVarGroesser100", null, null, null);
            return false;
        }

        Number totalFixkostenProz = this.getTotalFixkostenPercents();
        // The fixed-cost shares must total exactly 100, compared as doubles. Shares such as 33.33
        // three times give 99.99 and are rejected.
        if (totalFixkostenProz != null && totalFixkostenProz.doubleValue() != 100) {
            LeoAlert.showErrorAlert(this, "totalanteilFixkosten100", null, null, null);
            return false;
        }

        return true;
    }

    /**
     * Berechnet die Summe aller VarTeile inkl. des Varteils des Partners.
     *
     * @return Summe der VarTeile
     */
    public Number getVarteilTotal() {
        // The partner's part is the start value, and each person's variable amount is added to it.
        Number varteilTotal = getVersorgteVarteil();
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            varteilTotal = MathUtils.addNumber(varteilTotal, info.varQuoteField.getValue());
        }

        return varteilTotal;
    }

    /**
     * Berechnet die Summe aller Fixkosten inkl. der Fixkosten des Partners.
     *
     */
    public Number getFixkostenTotal() {
        Number fixkostenTotal = getPartnerFixkosten().getValue();
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            fixkostenTotal = MathUtils.addNumber(fixkostenTotal, info.fixkostenQuoteField.getValue());
        }
        return fixkostenTotal;
    }

    /**
     * Berechnet die Summe aller Anrechnungen inkl. der Anrechnungen des Partners.
     *
     */
    public Number getAnrechnungTotal() {
        Number anrechnungTotal = getPartnerAnrechnungErwerb().getValue();
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            anrechnungTotal = MathUtils.addNumber(anrechnungTotal, info.anrechnungQuoteField.getValue());
        }

        return anrechnungTotal;
    }

    /**
     * Liefert den prozentualen Varteil des Versorgten.
     *
     */
    public Float getVersorgteVarProzent() {
        return getHvaVersorgtevarteilproz().getValue();
    }

    public Number getVersorgteFixkostenProzent() {
        return getPartnerFixkostenProz().getValue();
    }

    public Number getVersorgteFixkosten() {
        return getPartnerFixkosten().getValue();
    }

    public Number getVersorgteAnrechnung() {
        return getPartnerAnrechnungErwerb().getValue();
    }

    /**
     * The index follows the order of personFieldsInfoVec. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public Number getPersonVarProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).varProzField.getValue();
    }

    public Number getPersonVarQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).varQuoteField.getValue();
    }

    public Number getPersonFixkostenProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).fixkostenProzField.getValue();
    }

    public Number getPersonFixkostenQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).fixkostenQuoteField.getValue();
    }

    public Number getPersonAnrechnungProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).anrechnungProzField.getValue();
    }

    public Number getPersonAnrechnungQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).anrechnungQuoteField.getValue();
    }

    public Number getPersonTotalProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).quoteProzField.getValue();
    }

    public Number getPersonTotalQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).quoteField.getValue();
    }

    private void updateIcon(boolean showIcon, JButton button) {

        // VI_ICON marks the button while the suggestion check returns true; null removes the icon.
        if (showIcon) {
            button.setIcon(Images.VI_ICON);
        } else {
            button.setIcon(null);
        }
    }

    private void updateVariableKostenVorschlagButtonIcon() {

        boolean showIcon = isVorschlagAufteilungVariableKosten();
        updateIcon(showIcon, getVariableKostenVorschlagButton());
    }

    private void updateFixkostenVorschlagButtonIcon() {

        boolean showIcon = isVorschlagAufteilungFixkosten();
        updateIcon(showIcon, getFixkostenVorschlagButton());
    }

    private PeriodDatesPanel getPeriodDatesPanel() {
        // Created lazily, once per dialog.
        if (periodDatesPanel == null) {
            periodDatesPanel = new PeriodDatesPanel();
        }

        return periodDatesPanel;
    }

    @Override
    public void dispose() {
        super.dispose();

        // The menu creator may never have been created, hence the null check.
        if (wizardContextMenuCreator != null) {
            wizardContextMenuCreator.dispose();
        }
    }

    /**
     * Hauptsaechlich Referenzen auf alle GUI-Felder in den Zeilen des Dialogs, welche einer unter-
     * haltsberechtigten Person entsprechen.
     *
     */
    private class PersonFieldsInfo {
        private NamedPerson person;
        private FloatField varProzField;
        private IntegerField varQuoteField;
        private FloatField fixkostenProzField;
        private IntegerField fixkostenQuoteField;
        private IntegerField unterhaltsbedarfField;
        private FloatField anrechnungProzField;
        private IntegerField anrechnungQuoteField;
        private FloatField quoteProzField;
        private IntegerField quoteField;

        public PersonFieldsInfo(NamedPerson person, FloatField varProzField,
                IntegerField varQuoteField, FloatField fixkostenProzField,
                IntegerField fixkostenQuoteField, IntegerField unterhaltsbedarfField,
                FloatField anrechnungProzField, IntegerField anrechnungQuoteField,
                IntegerField quoteField, FloatField quoteProzField) {
            this.person = person;
            this.varProzField = varProzField;
            // Only the variable and fixed-cost fields refresh the suggestion icons. Changes to the
            // credit and quota fields do not.
            this.varProzField.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
            this.varQuoteField = varQuoteField;
            this.varQuoteField.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
            this.fixkostenProzField = fixkostenProzField;
            this.fixkostenProzField.addActionListener(e -> updateFixkostenVorschlagButtonIcon());
            this.fixkostenQuoteField = fixkostenQuoteField;
            this.fixkostenQuoteField.addActionListener(e -> updateFixkostenVorschlagButtonIcon());
            this.unterhaltsbedarfField = unterhaltsbedarfField;
            this.anrechnungProzField = anrechnungProzField;
            this.anrechnungQuoteField = anrechnungQuoteField;
            this.quoteField = quoteField;
            this.quoteProzField = quoteProzField;
        }
    }
}
