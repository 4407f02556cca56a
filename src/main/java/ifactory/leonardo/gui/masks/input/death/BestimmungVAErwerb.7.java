package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFHelp;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Dialog for one TimelinePeriod. It fills its fields from the period's "hva-" attributes and keeps
 * the derived amounts and percents of partner and persons consistent.
 */
public final class BestimmungVAErwerb extends ObjectSpaceDialog implements ActionListener {

    private TimelinePeriod fPeriod;
    /**
     * Die Ueberschreibungswerte vom Erwerb der versorgten Person, wenn vorhanden.
     */
    private transient Object mOvErwerbVersorgte;

    /**
     * Only written by fetchResultQuota.
     */
    private transient Object fResultQuota;
    /**
     * Loaded from "hva-versorgausfalltotalproz" and recomputed by updateTotalPerc.
     */
    private Float realTotalPerc;

    private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
    private boolean fixkostenEdited;
    private boolean sparquoteEdited;
    private Number defaultIncome;
    private boolean forceFixkostenVorschlag;
    private boolean forceVariableKostenVorschlag;
    private boolean gleichmaessigeVerteilung = true;
    private NamedVector erwerbUebersichtNamedVec;
    private transient WizardContextMenuCreator wizardContextMenuCreator;

    private void storeSubPeriodsQuota( int subPeriodIndex ) {
        Integer income = getHvaErwversorger().getValue();
        if ( income == null ) {
            income = 0;
        }
        Integer absValue = getPartnerAusfallTotal().getValue();
        if ( absValue == null ) {
            absValue = 0;
        }
        // The share of the Erwversorger income in percent. For example, 1500 of 3000 gives 50.0.
        // It is null when either value is 0 or missing, so no division by zero occurs.
        Float val = ( absValue != 0 ) && ( income != 0 ) ? ( float ) ( ( double ) absValue / ( double ) income * 100 ) : null;

        fPeriod.setAttribute( "subrawpersanrechpartner-" + subPeriodIndex, ( income == 0 ) ? null : val );
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            absValue = info.quoteField.getValue();
            if ( absValue == null ) {
                absValue = 0;
            }
            val = ( absValue != 0 ) && ( income != 0 ) ? ( float ) ( ( double ) absValue / ( double ) income * 100 ) : null;
            fPeriod.setAttribute( "subrawpersanrech" + info.person.getName() + "-" + subPeriodIndex,
                                  ( income == 0 ) ? null : val );

        }
        // The attribute keys carry the sub-period index, so each sub-period keeps its own set of
        // values.
        fPeriod.setAttribute( "subtotalcongruence-" + subPeriodIndex, fetchResultQuota() );
    }

    /**
     * Returns null when the person is not in the list.
     */
    public Float getPersonVersorgausfallTotalProz( NamedPerson namedPerson ) {
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            if ( info.person.equals( namedPerson ) ) {
                return info.quoteProzField.getValue();
            }
        }
        return null;
    }

    public Integer getVersorgteVarteil() {
        return getHvaVersorgtevarteil().getValue();
    }

    public Integer getFixkosten() {
        return getHvaFixkosten().getValue();
    }

    public Integer getErwversorger() {
        return getHvaErwversorger().getValue();
    }

    /**
     * Has a side effect: it copies the value last computed by updateTotalPerc, or loaded from the
     * period, into fResultQuota.
     */
    public Float fetchResultQuota() {
        fResultQuota = realTotalPerc;
        return ( Float ) fResultQuota;
    }

    public Float getPartnerPerc() {
        return getPartnerAusfallTotalProz().getValue();
    }

    public void updateDefaultIncome( Number income ) {
        // Both defaults fill only empty fields, and only while the Erwversorgte field is editable.
        // updateFromPrefs makes that field read-only when erwerbUebersichtNamedVec is set.
        if ( getHvaErwversorger().getValue() == null ) {
            if ( getHvaErwversorgte().isEditable() ) {
                getHvaErwversorger().setValue( income );
            }
        }
        if ( getHvaQuoterwversorger().getValue() == null ) {
            if ( getHvaErwversorgte().isEditable() ) {
                getHvaQuoterwversorger().setValue( income );
            }
        }
        updateGesamteinkommen();
        // The variable part is filled only when empty, so a loaded value is kept. It is the total
        // income minus the fixed costs, then minus the Sparquote.
        if ( getHvaVareinkommensteil().getValue() == null ) {
            Number gesamtEinkommen = getHvaGesamteinkommen().getValue();
            Number fixkosten = getHvaFixkosten().getValue();
            Number sparquote = getHvaSparquote().getValue();
            getHvaVareinkommensteil().setValue( ( Object ) MathUtils.subtractNumbers( gesamtEinkommen, fixkosten ) );
            getHvaVareinkommensteil().setValue( ( Object ) MathUtils.subtractNumbers( getHvaVareinkommensteil().getValue(), sparquote ) );
        }
    }

    public void updateFixkosten() {
        Number lFixkostenproz = getHvaFixkostenproz().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lFixkostenproz != null ) && ( lGesamteinkommen != null ) ) {
            // Fixed costs are a percent of the total income. For example, 40 percent of 5000 gives
            // 2000. If either value is missing, the field is cleared. The Sparquote and its credit
            // are recomputed afterwards.
            getHvaFixkosten().setValue(
                                        Float.valueOf( ( float ) ( lFixkostenproz.floatValue() * lGesamteinkommen.floatValue() / 100.0 ) ) );
        } else {
            getHvaFixkosten().setValue( ( Number ) null );
        }
        updateSparquote();
    }

    private void updateSparquote() {
        Number lSparquoteproz = getHvaSparquoteproz().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lSparquoteproz != null ) && ( lGesamteinkommen != null ) ) {
            getHvaSparquote().setValue(
                                        Float.valueOf( ( float ) ( lSparquoteproz.floatValue() * lGesamteinkommen.floatValue() / 100.0 ) ) );
        } else {
            getHvaSparquote().setValue( ( Number ) null );
        }
        updateAnrechnungSparquote();
    }

    private void updatePartnerFixkosten() {
        Float partnerFixkostenPercent = getPartnerFixkostenProz().getValue();
        Integer fixkosten = getFixkosten();
        Number value = null;
        if ( partnerFixkostenPercent != null && fixkosten != null ) {
            // For example, 50 percent of fixed costs of 2000 gives 1000.
            value = fixkosten.intValue() * partnerFixkostenPercent.doubleValue() / 100;
        }
        getPartnerFixkosten().setValue( value );
    }

    private void updateAnrechnungSparquote() {
        Number value = getCalculatedAnrechnungSparquote();
        getHvaAnrechnungSparquote().setValue( value );
        updateAnrechnungTotalField();
    }

    private Number getCalculatedAnrechnungSparquote() {
        Number lErwversorgte = getHvaErwversorgte().getValue();
        Float sparquotePercent = getHvaSparquoteproz().getValue();
        Number value = null;
        if ( ( lErwversorgte != null ) && ( sparquotePercent != null ) ) {
            // The Sparquote percent applies to the Erwversorgte income only, not to the total. For
            // example, 10 percent of 2000 gives 200.
            value = lErwversorgte.doubleValue() * sparquotePercent.doubleValue() / 100;
        }
        return value;
    }

    private void updatePartnerUnterhaltsbedarf() {
        Number partnerFixkostenVal = getPartnerFixkosten().getValue();
        Number partnerVarteil = getVersorgteVarteil();
        getPartnerUnterhaltsbedarf().setValue( ( Object ) MathUtils.addNumber( partnerFixkostenVal, partnerVarteil ) );
    }

    private void updateFixkostenproz() {
        Number lFixkosten = getHvaFixkosten().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lFixkosten != null ) && ( lGesamteinkommen != null ) &&
             ( lGesamteinkommen.floatValue() != 0 ) ) {
            // This is the inverse of updateFixkosten. A zero total income clears the percent
            // instead of dividing by zero.
            getHvaFixkostenproz().setValue(
                                            Float.valueOf( ( float ) ( ( 100.0 * lFixkosten.floatValue() ) / lGesamteinkommen.floatValue() ) ) );
        } else {
            getHvaFixkostenproz().setValue( ( Number ) null );
        }
    }

    private void updateSparquoteproz() {
        Number lSparquote = getHvaSparquote().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lSparquote != null ) && ( lGesamteinkommen != null ) &&
             ( lGesamteinkommen.floatValue() != 0 ) ) {
            getHvaSparquoteproz().setValue(
                                            Float.valueOf( ( float ) ( ( 100.0 * lSparquote.floatValue() ) / lGesamteinkommen.floatValue() ) ) );
        } else {
            getHvaSparquoteproz().setValue( ( Number ) null );
        }
        updateAnrechnungSparquote();
    }

    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        addActionListeners();
        // Stored attribute values are loaded first, so the defaults and recalculations below only
        // fill gaps and derive from them.
        if ( fPeriod != null ) {
            setValuesFromPeriodAttributes();

            if ( erwerbUebersichtNamedVec != null ) {
                getHvaErwversorgte().setEditable( false );
                getHvaErwversorgte().setBackground( LeoColors.RESULTFIELD_COLOR );
            }
            Boolean anteilmaessigAttr = ( Boolean ) fPeriod.getAttribute( "hva-anteilmaessing" );
            if ( anteilmaessigAttr == null ) {
                anteilmaessigAttr = true;
            }
            // Without persons there is nothing to split, so both options are forced off and their
            // check boxes disabled.
            if ( personFieldsInfoVec.isEmpty() ) {
                anteilmaessigAttr = false;
                getAnteilmaessigCheckBox().setEnabled( false );
            }
            Boolean aufteilungAttr = ( Boolean ) fPeriod.getAttribute( "hva-aufteilung" );
            if ( aufteilungAttr == null ) {
                aufteilungAttr = true;
            }
            if ( personFieldsInfoVec.isEmpty() ) {
                aufteilungAttr = false;
            }
            final Boolean gleichmaessigeVerteilungAttr = ( Boolean ) fPeriod.getAttribute( "hva-gleichmaessige-verteilung" );
            // A missing attribute means even distribution. This must be read before the help ID is
            // set, because getHelpId depends on it.
            gleichmaessigeVerteilung = gleichmaessigeVerteilungAttr == null || gleichmaessigeVerteilungAttr.booleanValue();
            if ( wizardContextMenuCreator != null ) {
                IFHelp.setHelpIDString( wizardContextMenuCreator.getTablesMenuItem(), getHelpId() );
            }

            getAufteilungCheckBox().setSelected( aufteilungAttr );
            if ( personFieldsInfoVec.isEmpty() ) {
                getAufteilungCheckBox().setEnabled( false );
            }
            final Boolean fixkostenEditedAttr = ( Boolean ) fPeriod.getAttribute( "hva-fixkostenEdited" );
            fixkostenEdited = ( fixkostenEditedAttr != null && fixkostenEditedAttr.booleanValue() );
            final Boolean sparquoteEditedAttr = ( Boolean ) fPeriod.getAttribute( "hva-sparquoteEdited" );
            sparquoteEdited = ( sparquoteEditedAttr != null && sparquoteEditedAttr.booleanValue() );

            getAnteilmaessigCheckBox().setSelected( anteilmaessigAttr );
            Boolean nextPeriodSelected = ( Boolean ) fPeriod.getAttribute( "hva-nextPeriodSelected" );
            if ( fPeriod.getTimeline() != null ) {
                int periodIndex = fPeriod.getTimeline().getPeriodIndex( fPeriod );
                if ( periodIndex == fPeriod.getTimeline().getPeriodCount() - 1 ) { //wenn Periode die letzte ist, dann kann es keine naechste geben
                    nextPeriodSelected = false;
                    getNextPeriodCheckBox().setEnabled( false );
                }
            }
            getNextPeriodCheckBox().setSelected( nextPeriodSelected != null && nextPeriodSelected.booleanValue() );
            realTotalPerc = ( Float ) fPeriod.getAttribute( "hva-versorgausfalltotalproz" );
            mOvErwerbVersorgte = fPeriod.getAttribute( "hva-erwversorgte2ov" );
            Boolean obj = ( Boolean ) fPeriod.getAttribute( "hva-force-vorschlag_aufteilung_variable_kosten" );
            forceVariableKostenVorschlag = obj != null && obj.booleanValue();

            obj = ( Boolean ) fPeriod.getAttribute( "hva-force_vorschlag-aufteilung-fixkosten" );
            forceFixkostenVorschlag = obj != null && obj.booleanValue();
            updateDefaultIncome( defaultIncome );
            updateGesamteinkommen();
            handleAnteilmaessigCheckBoxActionFromPrefs();
            // Default percents are set only when none is set yet, so an existing split is kept.
            if ( isAllFixkostenPercentsNull() ) {
                setDefaultFixkostenPercents();
            }

            handleAufteilungCheckBoxAction();
            updatePartnerAnrechnungErwerb();
            updateTotals();
        }
    }

    private void setValuesFromPeriodAttributes() {
        getHvaErwversorger().setValue( fPeriod.getAttribute( "hva-erwversorger" ) );
        getHvaGesamteinkommen().setValue( fPeriod.getAttribute( "hva-gesamteinkommen" ) );
        getHvaFixkosten().setValue( fPeriod.getAttribute( "hva-fixkosten" ) );
        getHvaFixkostenproz().setValue( fPeriod.getAttribute( "hva-fixkostenproz" ) );
        getHvaSparquoteproz().setValue( fPeriod.getAttribute( "hva-sparquoteproz" ) );
        getHvaSparquote().setValue( fPeriod.getAttribute( "hva-sparquote" ) );
        getHvaAnrechnungSparquote().setValue( fPeriod.getAttribute( "hva-anrechnung-sparquote" ) );
        getHvaVareinkommensteil().setValue( fPeriod.getAttribute( "hva-vareinkommensteil" ) );
        getHvaVersorgtevarteilproz().setValue( fPeriod.getAttribute( "hva-versorgtevarteilproz" ) );
        getHvaVersorgtevarteil().setValue( fPeriod.getAttribute( "hva-versorgtevarteil" ) );

        getPartnerAusfallTotal().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalpartner" ) );
        getPartnerAusfallTotalProz().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalprozpartner" ) );

        getPartnerFixkostenProz().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalprozFixkostenpartner" ) );
        getPartnerFixkosten().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalFixkostenpartner" ) );
        getHvaErwversorgte().setValue( fPeriod.getAttribute( "hva-erwversorgte" ) );

        getHvaVersorgausfalltotal().setValue( fPeriod.getAttribute( "hva-versorgausfalltotal" ) );
        getHvaVersorgausfalltotalproz().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalproz" ) );
    }

    private void addActionListeners() {
        getJButtonCancel().addActionListener( fController );
        getJButtonOK().addActionListener( fController );

        getHvaErwversorger().addActionListener( this );
        getHvaErwversorgte().addActionListener( this );
        getHvaFixkosten().addActionListener( this );
        getHvaFixkostenproz().addActionListener( this );
        getHvaSparquote().addActionListener( this );
        getHvaSparquoteproz().addActionListener( this );
        getHvaVersorgtevarteilproz().addActionListener( this );
        getHvaVersorgtevarteil().addActionListener( this );
        getHvaQuoterwversorger().addActionListener( this );
    }

    private String getHelpId() {
        // The help topic follows the distribution mode.
        return gleichmaessigeVerteilung ? "T22-2019-Gleichmaessig" : "T22-2019-Gewichtet";
    }

    /**
     * True only when the partner and every person have no variable percent. With no persons, only
     * the partner field decides.
     */
    private boolean isAllVarPercentsNull() {
        Float partnerVarPercent = getHvaVersorgtevarteilproz().getValue();
        if ( partnerVarPercent != null ) {
            return false;
        }
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            Float personVarPercent = info.varProzField.getValue();
            if ( personVarPercent != null ) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the partner and every person have no fixed-cost percent.
     */
    private boolean isAllFixkostenPercentsNull() {
        Float partnerFixkostenPercent = getPartnerFixkostenProz().getValue();
        if ( partnerFixkostenPercent != null ) {
            return false;
        }
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            Float personFixkostenProz = info.fixkostenProzField.getValue();
            if ( personFixkostenProz != null ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Berechnung des gesamten Einkommens als Addition vom Erwerbseinkommen
     * des Empfaengers und des Erwerbseinkommens des Partners.
     */

    public void updateGesamteinkommen() {
        Number lErwversorger = getHvaErwversorger().getValue();

        Number lErwversorgte = getHvaErwversorgte().getValue();
        // Total income is the Erwversorger income plus the Erwversorgte income.
        getHvaGesamteinkommen().setValue( ( Object ) MathUtils.addNumber( lErwversorger, lErwversorgte ) );
    }

    public void updateTotal() {
        Number total = getPartnerTotal();

        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            total = MathUtils.addNumber( total, info.quoteField.getValue() );
        }
        if ( total == null ) {
            total = 0;
        }
        // A missing total counts as 0, and negative totals are clamped to 0.
        if ( total.intValue() < 0 ) {
            total = 0;
        }
        getHvaVersorgausfalltotal().setValue( total );
        updateTotalPerc();
        updateTotalPercents();
    }

    private void updateTotalPercents() {
        updatePartnerTotalPerc();
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            updatePersonTotalPercent( info );
        }
    }

    private void updatePersonTotalPercent( PersonFieldsInfo info ) {
        Number total = getVersorgAusfallTotal();
        Number personTotal = info.quoteField.getValue();
        if ( personTotal == null ) {
            personTotal = 0;
        }
        Number totalPercent = getVersorgAusfallTotalProz();
        if ( totalPercent == null ) {
            totalPercent = 0;
        }
        Number val = 0;
        if ( total != null && total.doubleValue() != 0 ) {
            // The person's share of the total, applied to the total percent. For example, 300 of
            // 1200 at 30 percent gives 7.5. It is 0 when the total is missing or 0.
            val =  ( ( personTotal.doubleValue() / total.doubleValue() ) * totalPercent.doubleValue() );
        }
        info.quoteProzField.setValue( val );
    }

    private void updatePartnerTotal() {
        Number lVersorgtevarteil = getHvaVersorgtevarteil().getValue();
        Number partnerFixkostenVal = getPartnerFixkosten().getValue();
        Number partnerAnrechnung = getPartnerAnrechnungErwerb().getValue();
        Number val = MathUtils.addNumber( lVersorgtevarteil, partnerFixkostenVal );
        val = MathUtils.subtractNumbers( val, partnerAnrechnung );
        // Partner amount is the variable part plus the fixed costs minus the credited income,
        // never below 0.
        if ( val != null && val.intValue() < 0 ) {
            val = 0;
        }
        getPartnerAusfallTotal().setValue( val );
    }

    public void updateTotalPerc() {
        Number total = getHvaVersorgausfalltotal().getValue();
        if ( total == null ) {
            total = 0;
        }
        Number lErwversorger = getHvaErwversorger().getValue();
        if ( ( lErwversorger != null ) && ( lErwversorger.doubleValue() != 0 ) ) {
            // The real percent is the total over the Erwversorger income. For example, 1200 of
            // 4000 gives 30.0. The displayed percent below is instead the sum of the partner and
            // person percents.
            realTotalPerc = ( float ) ( 100.0 * total.doubleValue() / lErwversorger.doubleValue() );
            Float sum = getpartnerTotalPerc();
            if ( sum == null ) {
                sum = 0f;
            }
            for ( PersonFieldsInfo info : personFieldsInfoVec ) {
                Float val = info.quoteProzField.getValue();
                sum = sum + ( val != null ? val.floatValue() : 0f );
            }
            getHvaVersorgausfalltotalproz().setValue( sum );
        } else {
            // With no income or a zero income, the displayed percent is cleared and the real
            // percent becomes 0, which avoids a division by zero.
            getHvaVersorgausfalltotalproz().setValue( ( Number ) null );
            realTotalPerc = 0f;
        }
    }

    private void updatePartnerTotalPerc() {
        Integer income = getHvaErwversorger().getValue();
        if ( income == null ) {
            income = 0;
        }
        Integer absValue = getPartnerAusfallTotal().getValue();
        if ( absValue == null ) {
            absValue = 0;
        }

        // Same formula as storeSubPeriodsQuota, but it yields 0 instead of null when the amount or
        // the income is missing or 0.
        Float val = ( absValue != 0 ) && ( income != 0 ) ? ( float ) ( ( double ) absValue / ( double ) income * 100 ) : 0;
        getPartnerAusfallTotalProz().setValue( val );
    }

    /**
     * Order matters. updateTotal sums the total percent before it refreshes the partner and person
     * percents, so updatePartnerTotalPerc and updateTotalPerc run again afterwards to sum the
     * fresh values. The income limit check comes last because it rescales the finished results.
     */
    public void updateTotals() {
        updatePartnerUnterhaltsbedarf();

        updatePartnerEinkommenPercentLabel();
        updateVersorgerEinkommenPercentLabel();
        updateTotalEinkommenPercentLabel();
        updateAnrechnungTotalField();
        updatePartnerTotal();
        updatePersonsTotal();
        updateTotal();
        updatePartnerTotalPerc();
        updateTotalPerc();
        ensureVersorgerEinkommenNotExceeded();
    }

    /**
     * Caps the total at the Erwversorger income minus the Sparquote percent. For example, income
     * 4000 with 10 percent Sparquote gives a limit of 3600. Without a Sparquote percent the full
     * income is the limit, and without an income nothing is capped.
     */
    private void ensureVersorgerEinkommenNotExceeded() {
        Integer total = getHvaVersorgausfalltotal().getValue();
        Float limit = getHvaErwversorger().getValue() == null ? null : getHvaErwversorger().getValue().floatValue();
        Float sparquote = getHvaSparquoteproz().getValue();
        if ( ( limit != null ) && ( sparquote != null ) ) {
            limit = limit.floatValue() * ( 1 - sparquote.floatValue() / 100 );
        }
        if ( ( total != null ) && ( limit != null ) && total.intValue() > limit.floatValue() ) {
            // The quotas are read before any field is overwritten, so every person is scaled from
            // the original values. The index i relies on getPersonsQuotas walking
            // personFieldsInfoVec in the same order.
            ArrayList<Integer> origPersonsQuotas = getPersonsQuotas();

            getHvaVersorgausfalltotal().setValue( limit );
            int i = 0;
            for ( PersonFieldsInfo info : personFieldsInfoVec ) {
                // Each person quota is scaled by limit/total. For example, 900 of a total of 4500
                // with a limit of 3600 becomes 720.
                info.quoteField.setValue( ( Float ) ( limit.floatValue() * origPersonsQuotas.get( i ) / total.intValue() ) );
                // This reduces to the person's share of the original total, times 100. In the
                // example above that is 20.0.
                info.quoteProzField.setValue( ( Float ) ( limit.floatValue() * origPersonsQuotas.get( i ) / total.intValue() /
                                                          limit.floatValue() * 100 ) );
                i++;
            }
            updateTotalPerc();
        }
    }

    /**
     * One entry per person in list order, with missing quotas counted as 0.
     */
    private ArrayList<Integer> getPersonsQuotas() {
        ArrayList<Integer> quotas = new ArrayList<Integer>();
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            Integer val = info.quoteField.getValue();
            if ( val == null ) {
                val = 0;
            }
            quotas.add( val );
        }
        return quotas;
    }

    private void updatePersonsTotal() {
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            updatePersonTotalQuote( info );
        }
    }

    private void updateAnteilmaessigPersonsAnrechnungProzField() {
        Double partnerEinkommenProz = null;
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwversorgte().getValue();
        // The partner's share of the total income. For example, 2000 of 5000 gives 40.0. It is set
        // on every person and is null when the total is missing or 0.
        if ( ( lGesamteinkommen != null ) && ( lErwversorgte != null ) && ( lGesamteinkommen.doubleValue() != 0 ) ) {
            partnerEinkommenProz = lErwversorgte.doubleValue() / lGesamteinkommen.doubleValue() * 100;
        }
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            info.anrechnungProzField.setValue( partnerEinkommenProz );
            // While the anteilmaessig box is selected, the credit fields are computed results and
            // cannot be edited.
            info.anrechnungProzField.setEditable( !getAnteilmaessigCheckBox().isSelected() );
            info.anrechnungProzField.setBackground( getAnteilmaessigCheckBox().isSelected() ? LeoColors.RESULTFIELD_COLOR : Color.white );
            info.anrechnungQuoteField.setEditable( !getAnteilmaessigCheckBox().isSelected() );
            info.anrechnungQuoteField.setBackground( getAnteilmaessigCheckBox().isSelected() ? LeoColors.RESULTFIELD_COLOR : Color.white );
            updatePersonAnrechnungErwerb( info );
        }
    }
}
