package ifactory.leonardo.gui.masks.input.death;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import com.calbetra.leonardo.gui.dialogs.InvalidDamagesDialog;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.dialogs.AufgabenUtils;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.Timeline;
import ifactory.util.FontUtils;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.Timer;

public final class BasicDataPanelD extends ObjectSpacePanel implements BasicDataPanelInterface {

    /**
     * Only the exact value "true" enables the big font; a missing property counts as off.
     */
    private boolean bigFont = System.getProperty("bigfont", "").equals("true");
    private Calendar firstJuly2022Cal;
    private Timer wizardsTimer;

    private void setSymbolicValueInZinsBisNamedDate(List<Object> zinsDates, boolean schadenszinsenBeruecksichtigen, boolean regresszinsenBeruecksichtigen) {
        // Damage interest takes precedence over recourse interest. zinsDates must hold a second
        // entry whenever only the recourse flag is set. If "zins-bis" is not declared, nothing
        // changes.
        Object date = "BI";
        if (schadenszinsenBeruecksichtigen) {
            date = zinsDates.get(0);
        } else if (regresszinsenBeruecksichtigen) {
            date = zinsDates.get(1);
        }

        try {
            NamedDate lDateObject = ((NamedDate) fManager.findObject("zins-bis"));
            lDateObject.setSymbolicValue(date);
        } catch (ObjectNotDeclaredError e) {
        }
    }

    private void testWizardsAufgaben() {
        if(wizardsTimer==null) {
            // This is a single-shot timer that is restarted on every call. Calls less than 100 ms
            // apart collapse into one run after the last call, on the Swing event thread.
            wizardsTimer = new Timer(100, e -> {
                ((LeonardoCase) fManager.getParent()).conditionallyNotifyRenteChanged((Scenario) fManager, true);
                ((LeonardoCase) fManager.getParent()).conditionallyNotifyUvgRenteChanged((Scenario) fManager, true);
                boolean hasExpiredAufgaben = AufgabenUtils.hasExpiredAufgaben(fManager);
                //no expired-Aufgaben warning while the root frame is a compare cases window
                if (hasExpiredAufgaben && getRootFrame()!=null && !(getRootFrame() instanceof CompareCasesWindow)) {
                    updateAufgabenIconInDocumentWindow();
                    int retVal = LeoAlert.showExpiredAufgabenWarningAlert(getRootPane(), "expiredAufgaben", null, null, null);
                    if (retVal == 0) {
                        launchAufgabenDialog();
                    }
                }
                // Resets the parent's changed flag after the rente notifications, so running this
                // check leaves the case unchanged.
                fManager.getParent().setChanged(false);
                // Runs whether or not the warning was shown, so the icon also reflects tasks
                // changed in the dialog.
                updateAufgabenIconInDocumentWindow();
            });
            wizardsTimer.setRepeats(false);
        }
        wizardsTimer.restart();
    }

    private void updateAufgabenIconInDocumentWindow() {
        if (getRootFrame() instanceof DocumentWindow) {
            DocumentWindow dw = (DocumentWindow) getRootFrame();
            dw.updateAufgabenIcon();
        }
    }

    private void launchAufgabenDialog() {
        if (getRootFrame() instanceof DocumentWindow) {
            DocumentWindow dw = (DocumentWindow) getRootFrame();
            dw.startAufgabenDialog();
        }
    }

    /**
     * The interest-until combo is shown only when the death date equals the billing day.
     * validateInputs requires its date only while it is visible, and a missing death date hides
     * it.
     */
    private void updateZinsenBisComboVisibility() {
        Calendar deathCal = (Calendar) fManager.findDate("deathdate");
        Calendar billingCal = fManager.getBillingday(false);
        boolean isTT = deathCal != null && deathCal.equals(billingCal);
        getZinsenBisCombo().setVisible(isTT);
        getZinsTerminLabel().setVisible(isTT);
    }

    @Override
    public boolean validateInputs() {
        return validateInputs(false);
    }

    @Override
    public boolean validateInputs(boolean silent) {
        stopTableEditors();
        if (!isMandatoryFieldsOk()) {
            return false;
        }
        if (getHarmedBirthdate().getDate() == null) {
            alertHamedBithdayIsMissing(silent);
            return false;
        }
        if (getDeathDate().getDate() == null) {
            alertDeathDateIsMissing(silent);
            return false;
        }
        if (getAccidentDate().getDate() != null) {
            Calendar accidentCal = (Calendar) getAccidentDate().getDate();
            Calendar deathCal = (Calendar) getDeathDate().getDate();
            // after() is strict, so an accident on the day of death is accepted.
            if (accidentCal.after(deathCal)) {
                doUtTtAlert(silent);
                return false;
            }
        }

        // A single space is the unselected entry of the sex combo.
        if (getHarmedSex().getSelectedItem().equals(" ")) {
            alertHarmedSexIsMissing(silent);
            return false;
        }

        if (getRechnungstagCombo().getDate() == null) {
            if (!silent) {
                LeoAlert.showErrorAlert(getRootPane(), "mustinputbilling", null, null, getRechnungstagCombo());
            }
            return false;
        }

        if (getZinsenBisCombo().isVisible() && getZinsenBisCombo().getDate() == null) {
            if (!silent) {
                LeoAlert.showErrorAlert(getRootPane(), "mustinputzinstermin", null, null, getZinsenBisCombo());
            }
            return false;
        }

        return true;
    }

    private void alertHarmedSexIsMissing(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "mustinputdeadsex", null, null, getHarmedSex());
        }
    }

    private void doUtTtAlert(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "date1cannotbebefore2",
                    TitlesMessages.getString("dates.death"), TitlesMessages.getString("dates.accident"));
        }
    }

    private void alertDeathDateIsMissing(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "mustinputdeath", null, null, getDeathDate());
        }
    }

    private void alertHamedBithdayIsMissing(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "mustinputbirth", null, null, getHarmedBirthdate());
        }
    }

    @Override
    public boolean validateSingleInputs() {
        if (!validateSingle(getHarmedBirthdate(), true, false)) {
            return false;
        }

        // The death date and billing day are checked only once a death date is entered; the birth
        // date is always checked.
        if (getDeathDate().getDate() != null) {
            if (!validateSingle(getDeathDate(), true, false)) {
                return false;
            }
        }
        if (getDeathDate().getDate() != null) {
            if (!validateSingle(getRechnungstagCombo(), true, false)) {
                return false;
            }
        }
        return validateSingle(getHarmedMarital(), true, false);
    }

    @Override
    public boolean validateSingle(JComponent source, boolean displayErrors) {
        return validateSingle(source, displayErrors, true);
    }

    /**
     * With rtAlert false, the confirmation dialogs for changing the billing day or death date are
     * skipped. validateSingleInputs passes false, and the two-argument overload passes true.
     */
    public boolean validateSingle(JComponent source, boolean displayErrors, boolean rtAlert) {

        if (source == getHarmedMarital()) {

            Integer civilStatus = (Integer) fManager.findInteger("harmed.marital");
            NamedPerson partner = (NamedPerson) fManager.findObject("partner");
            NamedBoolean singleAndPartnerNamedBoolean = getSingleAndPartnerNamedBoolean();

            NamedBoolean marriedButNoPartnerNamedBoolean = getMarriedButNoPartnerNamedBoolean();

            // Each of the first two marital warnings is shown only once per case: the NamedBoolean
            // marker added here records that it was shown, so the next check finds it and accepts
            // the same input.
            if (partner.getField("birthdate").getValue() != null &&
                    civilStatus != null &&
                    civilStatus == 0 &&
                    singleAndPartnerNamedBoolean == null) {

                singleAndPartnerNamedBoolean = new NamedBoolean("singleAndPartner", fManager);
                fManager.addObject(singleAndPartnerNamedBoolean);
                LeoAlert.showSingleAndPartnerAlert(this, getHarmedMarital());
                return false;

            } else if (partner.getField("birthdate").getValue() == null &&
                    civilStatus != null &&
                    civilStatus == 1 &&
                    marriedButNoPartnerNamedBoolean == null) {

                marriedButNoPartnerNamedBoolean = new NamedBoolean("marriedButNoPartner", fManager);
                fManager.addObject(marriedButNoPartnerNamedBoolean);
                LeoAlert.showMarriedButNoPartnerAlert(this, getHarmedMarital());
                return false;

            } else if (
                    partner.getField("birthdate").getValue() != null &&
                            civilStatus != null &&
                            civilStatus == 4) {
                NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
                if (harmed.getSex() != partner.getSex()) { //different sex -> alert
                    LeoAlert.showEingetragenePartnerschaftAlert(this, getHarmedMarital());
                    return false;
                }
            }

            return true;
        } else if (source == getZinsenBisCombo()) {
            return true;
        }

        else if(source==getRechnungstagCombo()) {
            if (rtAlert && getRootFrame() instanceof DocumentWindow) {
                DocumentWindow dw = (DocumentWindow) getRootFrame();
                if (dw.hasNonBasicData()) {
                    int result = LeoAlert.showRTChangeAlert(this, true);
                    // A result of 1 or -1 rejects the new billing day; any other result accepts it
                    // and refreshes the report nodes first.
                    if (result == 1 || result == -1) {
                        return false;
                    } else {
                        dw.updateReportNodesVisibility(true);
                    }
                }
            }

            // The billing day is either a Calendar or a symbolic string; "NOW" resolves to today
            // and "DE" to the death date, and any other string leaves rtCal null.
            Calendar rtCal = null;
            if (((DateCombo) source).getDate() instanceof Calendar) {
                rtCal = (Calendar) ((DateCombo) source).getDate();
            } else if (((DateCombo) source).getDate() instanceof String) {
                String symbolicRT = (String) ((DateCombo) source).getDate();
                if (symbolicRT.equals("NOW")) {
                    rtCal = (Calendar) fManager.findDate("today");
                } else if (symbolicRT.equals("DE")) {
                    rtCal = (Calendar) fManager.findDate("deathdate");
                }
            }

            Calendar lBirth = (Calendar) fManager.findDate("harmed.birthdate");
            if (lBirth != null) {
                // Calendar.before returns false for a null argument, so an unresolved billing day
                // is rejected here whenever a birth date exists. The birth date must be strictly
                // earlier.
                boolean isOk = lBirth.before(rtCal);
                if (!isOk && displayErrors) {
                    LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
                            TitlesMessages.getString("dates.billing"), TitlesMessages.getString("dates.birth"));
                }
                if (!isOk) {
                    return false;
                }
            }

            Calendar lDeath = (Calendar) fManager.findDate("deathdate");
            if (lDeath == null) {
                return true;
            }

            // The billing day may equal the death date but not come before it.
            boolean isOk = !lDeath.after(rtCal);
            if (!isOk && displayErrors) {
                LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
                        TitlesMessages.getString("dates.billing"), TitlesMessages.getString("dates.death"));
            }

            if (isOk) { //now check for invalid damages
                List<NamedObject> lInvalidDamages = fManager.queryInvalidPastPositions(rtCal);
                // Invalid past positions are reviewed only when the billing day differs from the
                // death date. In silent mode the value is rejected without opening the dialog.
                boolean ttIsRt = lDeath.equals(rtCal);
                if (!ttIsRt && !lInvalidDamages.isEmpty()) {
                    if (!displayErrors) {
                        return false;
                    }

                    InvalidDamagesDialog lDialog = new InvalidDamagesDialog(getRootFrame());
                    lDialog.setModel(fManager);
                    lDialog.setDamages(lInvalidDamages);
                    lDialog.setVisible(true);
                    if (!lDialog.getOK()) {
                        return false;
                    }

                    //clear the past positions that are invalid for the chosen RT
                    fManager.clearInvalidPastPositions(rtCal);
                }
            }

            return isOk;
        }
        else {
            // Every other source is cast to DateField, so a new non-date component needs its own
            // branch above.
            DateField lField = (DateField) source;

            boolean result = true;

            Calendar lBirth = (Calendar) getHarmedBirthdate().getDate();
            Calendar lDeath = (Calendar) getDeathDate().getDate();
            if (lField == getDeathDate() && lDeath != null) {
                if (rtAlert && getRootFrame() instanceof DocumentWindow) {
                    DocumentWindow dw = (DocumentWindow) getRootFrame();
                    if (dw.hasNonBasicData()) {
                        int res = LeoAlert.showTTChangeAlert(this);
                        if (res == 1 || res == -1) {
                            return false;
                        }
                    }
                }

                // Calendar.before returns false for a null argument, so a missing birth date lets
                // any death date pass this check.
                if (lDeath.before(lBirth)) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
                                TitlesMessages.getString("dates.death"), TitlesMessages.getString("dates.birth"),
                                lField);
                    }
                    return false;
                }
                if (lDeath.after(Timeline.getNowInstance())) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "dateafterdate",
                                TitlesMessages.getString("dates.death"), TitlesMessages.getString("dates.today"),
                                lField);
                    }
                    return false;
                }
            }

            if (lField == getHarmedBirthdate() && (lBirth != null)) {
                if (lBirth.after(Timeline.getNowInstance())) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "dateafterdate",
                                TitlesMessages.getString("dates.birth"), TitlesMessages.getString("dates.today"),
                                lField);
                    }
                    return false;
                }
                // A missing death date makes this after() false, so the birth date alone is
                // accepted.
                if (lBirth.after(getDeathDate().getDate())) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "dateafterdate",
                                TitlesMessages.getString("dates.birth"), TitlesMessages.getString("dates.death"),
                                lField);
                    }
                    return false;
                }
            }

            return true;
        }
    }

    private NamedBoolean getMarriedButNoPartnerNamedBoolean() {
        NamedBoolean marriedButNoPartnerNamedBoolean = null;
        try {
            marriedButNoPartnerNamedBoolean = (NamedBoolean) fManager.findObject("marriedButNoPartner");
        } catch (ObjectNotDeclaredError e) {
        }
        return marriedButNoPartnerNamedBoolean;
    }

    private NamedBoolean getSingleAndPartnerNamedBoolean() {
        NamedBoolean singleAndPartnerNamedBoolean = null;
        try {
            singleAndPartnerNamedBoolean = (NamedBoolean) fManager.findObject("singleAndPartner");
        } catch (ObjectNotDeclaredError e) {
        }
        return singleAndPartnerNamedBoolean;
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        boolean bf = System.getProperty("bigfont", "").equals("true");
        // The property is read again on each show, so a font switch made while the panel was
        // hidden takes effect here. Components are only refreshed when the value differs from the
        // cached one.
        if (bf != bigFont) {
            bigFont = bf;
            updateComponentsFont(bigFont);
        }

        // Each listed field is checked for imported data every time the panel is shown.
        fController.detectImportedData(getAhvNumberField());
        fController.detectImportedData(getReferenceNumber());
        fController.detectImportedData(getHarmedLastname());
        fController.detectImportedData(getHarmedFirstname());
        fController.detectImportedData(getAccidentDate());
        fController.detectImportedData(getHarmedBirthdate());
        fController.detectImportedData(getHarmedSex());
        fController.detectImportedData(getDeathDate());

        FontUtils.updateComponentTreeUI(this);

        // Period recomputation runs after the font and UI refresh, once per show.
        updatePersonPeriods();
    }

    @Override
    public void aboutToBeHidden() {
        stopTableEditors();

        super.aboutToBeHidden();
        // Runs after the superclass has handled hiding. It warns but never blocks leaving the
        // panel.
        doConditionallySameSexMarriageWarning();


        Timeline lTimeline = (Timeline) fManager.findObject("damageincome");
        NamedDate nd = (NamedDate) fManager.findObject("incomecap.cal");
        // An empty income-cap date defaults to the symbolic "AHV" each time the panel is hidden. A
        // value that is already set is kept.
        if (nd.getValue() == null) {
            nd.setValue("AHV");
        }

        // The income timeline's user end date is overwritten with "EAID" on every hide.
        lTimeline.setUserToDate("EAID");
    }

    private void doConditionallySameSexMarriageWarning() {
        NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
        int harmedSexVal = harmed.getSex();

        Integer civilStatus = (Integer) fManager.findInteger("harmed.marital");

        Calendar tt = (Calendar) fManager.getValue("deathdate");
        // Warns only for married status (1) with a partner birth date and the same sex on both
        // persons, and only when the death date is before firstJuly2022Cal.
        if (tt != null && tt.before(firstJuly2022Cal) && civilStatus != null && civilStatus == 1) {
            try {
                NamedPerson partner = (NamedPerson) fManager.findObject("partner");
                if (partner.getField("birthdate").getValue() != null) {
                    int partnerSex = partner.getSex();
                    if (harmedSexVal == partnerSex) {
                        LeoAlert.showWarningAlert(getRootPane(), "sameSexWarning", null, null, null);
                    }
                }
            } catch (ObjectNotDeclaredError e) {
            }
        }
    }

    private void updateAkontoVerzinsung() {
        // Writes capdate before the interest flag is copied from direct to akonto interest.
        kapitalisierungAb();
        NamedZins lAkontoZins = ((NamedZins) fManager.findObject("akontozins"));
        lAkontoZins.setVerzinsen(((NamedZins) fManager.findObject("directzins")).getVerzinsen());
    }

    /**
     * Returns 0 and stores capdate 0 only for the symbolic billing day "DE". Any other value,
     * including no billing day at all, gives 1.
     */
    private int kapitalisierungAb() {
        int ret;
        try {
            if (getRechnungstagCombo().getDate().equals("DE")) {
                fManager.setInteger("capdate", 0);
                ret = 0;
            } else {
                fManager.setInteger("capdate", 1);
                ret = 1;
            }
        } catch (NullPointerException npe) {
            ret = 1;
        }
        return ret;
    }


    private void testUnfilledAuslagenFields() {
        if (hasUnfilledAuslagenMandatoryFields(fManager)) {
            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
            String masksList = prefix + "/" + MaskNames.getString("input.damages.house.phases");
            // Adding fails with ObjectDeclaredTwiceError if the task already exists. Either way it
            // is looked up by name and its expiration date refreshed, so repeated runs keep a
            // single task.
            try {
                NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe(
                        "aufgabeDeathEmptyAuslagen", null, null,
                        masksList, null, 2,
                        4, false, fManager);
                fManager.addObject(emptyAuslagenAufgabe);
            } catch (ObjectDeclaredTwiceError e) {
            }

            NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("aufgabeDeathEmptyAuslagen");
            aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
        }
    }

    private void testUnfilledZahlungdatumInWeitereSchaden() {
        if (hasUnfilledZahlungdatumInWeitereSchaden(fManager)) {
        	String mask = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.further"));
            try {
                // Same pattern as the household-supply task: created at most once, expiration
                // refreshed on every run.
                NamedAufgabe emptyPaymentdateAufgabe = new NamedAufgabe(
                        "aufgabeDeathEmptyPaymentDate", null, null,
                        mask, null, 2,
                        4, false, fManager);
                fManager.addObject(emptyPaymentdateAufgabe);
            } catch (ObjectDeclaredTwiceError e) {
            }

            NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("aufgabeDeathEmptyPaymentDate");
            aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
        }
    }

    private void testFutureWeitereSchadenZahlungDatum() {
        if (LeoDateUtils.hasFutureWeitereSchadenZahlungDatum(fManager)) {
            try {
            	String mask = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.further"));
                // Same pattern, under its own task name, so it coexists with the
                // empty-payment-date task for the same mask.
                NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe(
                        "aufgabeDeathFutureWeitererSchaden", null, null,
                        mask, null, 2,
                        5, false, fManager);
                fManager.addObject(emptyAuslagenAufgabe);
            } catch (ObjectDeclaredTwiceError e) {
            }
            NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("aufgabeDeathFutureWeitererSchaden");
            aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
        }
    }

    private void testBvWizardAndDoubleEinkommen() {
        LeoVersion leoVersion = fManager.getSavedVersion();
        int majorVersion = leoVersion.major();
        int minorVersion = leoVersion.minor();
        boolean erwerbUebersichtNamedVecExists = true;
        NamedVector erwerbUebersichtNamedVec = null;

        try {
            erwerbUebersichtNamedVec = (NamedVector) fManager.findObject("ausErwerbWizardErwerbUebersichtPanel");
        } catch (ObjectNotDeclaredError e) {
            erwerbUebersichtNamedVecExists = false;
        }

        // The double-income warning applies only to cases saved with version 19 below minor 2 that
        // contain the wizard overview vector. The last argument tells the dialog whether BV wizard
        // pensions are also present.
        if (erwerbUebersichtNamedVecExists && majorVersion == 19 && minorVersion < 2) {
            boolean hasDoubleEinkommen = hasDoubleEinkommen(erwerbUebersichtNamedVec);
            boolean hasBvWizardRenten = hasBvWizardRenten(fManager);

            if (hasDoubleEinkommen && hasBvWizardRenten) {
                showDoubleEinkommenWarning(this, getRootFrame(), true);
            } else if (hasDoubleEinkommen) {
                showDoubleEinkommenWarning(this, getRootFrame(), false);
            }
        }

    }

    private void updatePersonPeriods() {
        PersonalTimeline householdTimeline = (PersonalTimeline) fManager.findObject("damagehouse");
        PersonalTimeline rentenTimeline = (PersonalTimeline) fManager.findObject("damagerente");
        PersonalTimeline incomeTimeline = (PersonalTimeline) fManager.findObject("damageincome");
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        // Each supported person is checked against the household, pension and income timelines in
        // turn.
        Enumeration<NamedPerson> e = Collections.enumeration(lPersons);
        while (e.hasMoreElements()) {
            NamedPerson lPerson = e.nextElement();
            updatePersonPeriods(householdTimeline, lPerson);
            updatePersonPeriods(rentenTimeline, lPerson);
            updatePersonPeriods(incomeTimeline, lPerson);
        }
    }

    private void updatePersonPeriods(PersonalTimeline personalTimeline, NamedPerson person) {
        Calendar lEndDate = personalTimeline.getPersonEndDate(person);
        if (lEndDate != null) {
            // The whole timeline is recomputed when any supported person ends exactly at its
            // start, so several such persons trigger several recomputations.
            if (lEndDate.equals(personalTimeline.getFromDate())) { //person ends at the timeline start: recompute the periods
                personalTimeline.updatePersonPeriods();
            }
        }
    }
}
