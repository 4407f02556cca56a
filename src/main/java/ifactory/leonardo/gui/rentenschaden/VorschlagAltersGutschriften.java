package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.dialogs.KalkulatorANB20;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import lombok.Generated;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VorschlagAltersGutschriften extends ObjectSpacePanel {

    public static final String VALID_NACHREGLEMENT_BEITRAGSSATZ_LIST = "validNachReglementBeitragssatzList";

    public static final String VALID_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE = "validNachReglementKoordinationsabzugValue";

    public static final String VALID_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE = "validNachReglementMinKoordinierterLohnValue";

    public static final String VALID_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE = "validNachReglementMaxKoordinierterLohnValue";

    public static final String VALID_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE = "validNachReglementEintrittsschwelleValue";

    public static final String VALID_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN = "validNachReglementUnlimitedMaxKoordinierteLohn";

    public static final String INVALID_NACHREGLEMENT_BEITRAGSSATZ_LIST = "invalidNachReglementBeitragssatzList";

    public static final String INVALID_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE = "invalidNachReglementKoordinationsabzugValue";

    public static final String INVALID_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE = "invalidNachReglementMinKoordinierterLohnValue";

    public static final String INVALID_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE = "invalidNachReglementMaxKoordinierterLohnValue";

    public static final String INVALID_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE = "invalidNachReglementEintrittsschwelleValue";

    public static final String INVALID_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN = "invalidNachReglementUnlimitedMaxKoordinierteLohn";

    private static final String GUTSCHRIFTEN_METHODE = "gutschriften-methode";

    private static final String WIE_HYP_RENTE_NACHREGLEMENT_BEITRAGSSATZ_LIST = "wieHypRenteNachReglementBeitragssatzList";

    private static final String WIE_HYP_RENTE_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE = "wieHypRenteNachReglementKoordinationsabzugValue";

    private static final String WIE_HYP_RENTE_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE = "wieHypRenteNachReglementMinKoordinierterLohnValue";

    private static final String WIE_HYP_RENTE_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE = "wieHypRenteNachReglementMaxKoordinierterLohnValue";

    private static final String WIE_HYP_RENTE_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE = "wieHypRenteNachReglementEintrittsschwelleValue";

    private static final String WIE_HYP_RENTE_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN = "wieHypRenteNachReglementUnlimitedMaxKoordinierteLohn";

    private static final Logger LOGGER = LogManager.getLogger(VorschlagAltersGutschriften.class);

    private Integer fJahre;

    private Float fZinssatz;

    private boolean fInvalidEK;

    private IntegerField ivjZukunftGutschriften;

    private IntegerField ivjZukunftZins;

    private JButton satzButton;

    private boolean altersgutschriftenNachBvg = true;

    private boolean altersgutschriftenWieHypRente;

    private Integer koordinationsabzugNachReglementValue;

    private Integer minKoordinierterLohnNachReglementValue;

    private Integer maxKoordinierterLohnNachReglementValue;

    private Integer eintrittsschwelleNachReglementValue;

    private Map<Integer, Integer> koordinationsabzugNachBvgVerlauf;

    private Map<Integer, Integer> maxKoordinierterLohnNachBvgVerlauf;

    private Map<Integer, Integer> minKoordinierterLohnNachBvgVerlauf;

    private Map<Integer, Integer> eintrittsschwelleNachBvgVerlauf;

    private transient List<BeitragssatzElement> beitragssatzNachBvgList;

    private transient List<BeitragssatzElement> beitragssatzNachReglementList;

    private boolean unlimitedMaxKoordinierterLohn;

    private ZinsAltersgutschriftenUndGuthaben zinsAltersgutschriftenUndGuthaben;

    @Setter(onMethod_ = @Generated)
    private AltersgutschriftenUndGuthaben altersgutschriftenUndGuthaben;

    private Integer wieHypRenteKoordinationsabzugNachReglementValue;

    private Integer wieHypRenteMinKoordinierterLohnNachReglementValue;

    private Integer wieHypRenteMaxKoordinierterLohnNachReglementValue;

    private Integer wieHypRenteEintrittsschwelleNachReglementValue;

    private boolean wieHypRenteUnlimitedMaxKoordinierterLohn;

    private boolean nachReglementUnlimitedMaxKoordinierterLohn;

    private transient List<BeitragssatzElement> wieHypRenteBeitragssatzNachReglementList;

    private boolean hypRenteNachBvg;

    private RentenschadenTimeline rsTimeline;

    private transient List<AltersgutschriftenResultRow> resultRows;

    public VorschlagAltersGutschriften() {
        this(false);
    }

    public VorschlagAltersGutschriften(boolean invalidEK) {
        super();
        fInvalidEK = invalidEK;
        initialize();
    }

    public void setAltersgutschriften(ZinsAltersgutschriftenUndGuthaben altersgutschriften) {
        zinsAltersgutschriftenUndGuthaben = altersgutschriften;
    }

    public Float calculateGutschriften(Integer years) {
        if (fManager == null || years == null) {
            return null;
        }
        final NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
        final NamedDate lBirthDate = (NamedDate) harmed.getField("birthdate");
        if (lBirthDate.getValue() == null) {
            return null;
        }

        ensureVerlaufListsNotEmpty();

        PeriodalTimeline incomeTimeline;
        if (fInvalidEK) {
            incomeTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
        } else {
            incomeTimeline = (PeriodalTimeline) fManager.findObject("validincome");
        }
        final RentenschadenTimeline incomeDamageTimeline = (RentenschadenTimeline) fManager.findObject("damageincome");
        final int ageOnAccident = harmed.getAgeOnAccident();
        final int startAge = Math.max(ageOnAccident, 25);
        final int ahvAge = harmed.getAHVAge();
        final int startYear = incomeTimeline.getFromYear() + Math.max(0, startAge - ageOnAccident);
        final int endYear = startYear + ahvAge - startAge;
        final Calendar startOfYear = DateUtils.createEmptyCalendarInstance();
        final Calendar endOfYear = DateUtils.createEmptyCalendarInstance();
        endOfYear.add(Calendar.DAY_OF_YEAR, -1);
        resultRows = new ArrayList<>();

        final boolean einkommenAnbMode = isEinkommenAnbMode();
        try {
            for (int year = startYear; year <= endYear; year++) {
                startOfYear.set(Calendar.YEAR, year);
                endOfYear.set(Calendar.YEAR, year);
                List<TimelinePeriod> yearPeriods = incomeTimeline.getPeriodsForYear(year);
                for (TimelinePeriod period : yearPeriods) {
                    final Calendar from = period.getFromDate();
                    final Calendar to = period.getToDate();
                    Calendar startOfPeriod = startOfYear;
                    Calendar endOfPeriod = endOfYear;
                    if (from.after(startOfYear)) {
                        startOfPeriod = from;
                    }
                    if (to.before(endOfYear)) {
                        endOfPeriod = to;
                    }
                    final int age = harmed.getAgeOn(startOfPeriod);
                    final int ageForYear = harmed.getAgeForYear(year);

                    Long eintrittsschwelle;
                    Long abzug;
                    Long minKoordinierterLohn;
                    Long maxKoordinierterLohn;
                    Float beitragssatz;
                    Float jahresEinkommen = period.getValueOn(from.after(startOfYear) ? from : startOfYear, false);
                    if (einkommenAnbMode) {
                        final int periodIndex = incomeTimeline.getPeriodIndex(period);
                        final RentenschadenPeriod p = (RentenschadenPeriod) incomeDamageTimeline.getPeriod(periodIndex);
                        final Integer bvRadioButtonSelection =
                            (Integer) p.getAttribute(fInvalidEK ? "anb-invalidBvRadioButtonSelection" : "anb-validBvRadioButtonSelection");
                        boolean nachReglement = true;
                        if (bvRadioButtonSelection == null || KalkulatorANB20.NACH_BVG_SELECTION.equals(bvRadioButtonSelection)) {
                            nachReglement = false;
                        }

                        eintrittsschwelle = (Long) p.getAttribute(fInvalidEK ? "anb-invalidEintrittsschwelle" : "anb-validEintrittsschwelle");
                        if (!nachReglement) {
                            final Integer element = eintrittsschwelleNachBvgVerlauf.get(year);
                            eintrittsschwelle = element == null ? null : element.longValue();
                        }

                        abzug = (Long) p.getAttribute(fInvalidEK ? "anb-invalidKoordinationsabzug" : "anb-validKoordinationsabzug");
                        if (!nachReglement) {
                            final Integer element = koordinationsabzugNachBvgVerlauf.get(year);
                            abzug = element == null ? null : element.longValue();
                        }

                        minKoordinierterLohn =
                            (Long) p.getAttribute(fInvalidEK ? "anb-invalidMinVersichertesEinkommen" : "anb-validMinVersichertesEinkommen");
                        if (!nachReglement) {
                            final Integer element = minKoordinierterLohnNachBvgVerlauf.get(year);
                            minKoordinierterLohn = element == null ? null : element.longValue();
                        }

                        maxKoordinierterLohn =
                            (Long) p.getAttribute(fInvalidEK ? "anb-invalidMaxVersichertesEinkommen" : "anb-validMaxVersichertesEinkommen");
                        if (!nachReglement) {
                            final Integer element = maxKoordinierterLohnNachBvgVerlauf.get(year);
                            maxKoordinierterLohn = element == null ? null : element.longValue();
                        }

                        beitragssatz = calculateSatz(ageForYear, p, nachReglement);
                    } else {

                        final Integer e = getEintrittsschwelle(year);
                        eintrittsschwelle = e == null ? null : e.longValue();

                        final Integer a = getAbzug(year);
                        abzug = a == null ? null : a.longValue();

                        final Integer min = getMinKoordinierterLohn(year);
                        minKoordinierterLohn = min == null ? null : min.longValue();

                        final Integer max = getMaxKoordinierterLohn(year);
                        maxKoordinierterLohn = max == null ? null : max.longValue();

                        beitragssatz = calculateSatz(ageForYear);
                    }

                    final Float massgEinkommen = getMassgebendesEinkommen(jahresEinkommen, eintrittsschwelle, abzug, minKoordinierterLohn,
                        maxKoordinierterLohn);
                    final Float jahresgutschrift = massgEinkommen * beitragssatz / 100;

                    final int numberOfDays = DateUtils.calculateNumberOfDays(startOfPeriod, endOfPeriod);
                    final int fullYear = DateUtils.isLeapYear(year) ? 366 : 365;

                    final float altersgutschrift = jahresgutschrift * numberOfDays / (fullYear - 1);

                    final AltersgutschriftenResultRow row = new AltersgutschriftenResultRow();
                    row.setJahr(Integer.toString(year));
                    row.setAlter(age);
                    row.setAltersgutschrift(altersgutschrift);
                    row.setBeitragssatz(beitragssatz);
                    row.setEinkommen(jahresEinkommen);
                    row.setEintrittsschwelle(eintrittsschwelle == null ? null : eintrittsschwelle.floatValue());
                    row.setKooAbzug(abzug == null ? null : abzug.floatValue());
                    row.setMassgEinkommen(massgEinkommen);
                    row.setMaxEinkommen(maxKoordinierterLohn == null ? null : maxKoordinierterLohn.floatValue());
                    row.setMinEinkommen(minKoordinierterLohn == null ? null : minKoordinierterLohn.floatValue());

                    if (numberOfDays > 0) {
                        resultRows.add(row);
                    }
                }
            }
        } catch (final DateNotSetError e) {
            LOGGER.warn("Could not calculate Altersgutschriften", e);
        }
        return (float) resultRows.stream().mapToDouble(AltersgutschriftenResultRow::getAltersgutschrift).sum();
    }

    private Float getMassgebendesEinkommen(Float jahresEinkommen, Long eintrittsschwelle, Long abzug, Long minKoordinierterLohn,
            Long maxKoordinierterLohn) {
        if (jahresEinkommen == null || eintrittsschwelle == null || abzug == null || jahresEinkommen == 0 || jahresEinkommen < eintrittsschwelle) {
            return 0f;
        }
        Float massgEinkommen = jahresEinkommen - abzug.longValue();
        if (minKoordinierterLohn != null && massgEinkommen < minKoordinierterLohn.longValue()) {
            return minKoordinierterLohn.floatValue();
        }
        if (maxKoordinierterLohn != null && massgEinkommen > maxKoordinierterLohn.longValue()) {
            return maxKoordinierterLohn.floatValue();
        }
        return massgEinkommen;
    }

    public Float calculateZins(Float prozent, Integer jahre) {
        if (fManager == null || prozent == null || jahre == null || jahre < 1) {
            return null;
        }

        if (resultRows == null || resultRows.isEmpty()) {
            return null;
        }
        fZinssatz = prozent;
        Double zinsSumme = 0d;
        Double aufgelaufenerZins = 0d;
        AltersgutschriftenResultRow row = resultRows.get(0);
        Double aufgelaufeneGutschriften = row.getAltersgutschrift().doubleValue();
        row.setZins(0f);
        for (int i = 1; i < resultRows.size(); i++) {
            row = resultRows.get(i);
            aufgelaufeneGutschriften = aufgelaufeneGutschriften + row.getAltersgutschrift();
            if (i + 1 < resultRows.size() && resultRows.get(i + 1).getJahr().equals(row.getJahr())) {
                row.setZins(null);
                continue;
            }
            Double zins = (aufgelaufeneGutschriften + aufgelaufenerZins) * prozent / 100;
            zinsSumme += zins;
            row.setZins(zins.floatValue());
            aufgelaufenerZins = aufgelaufenerZins + zins;
        }

        return zinsSumme.floatValue();
    }

    public Integer getGutschriften() {
        return getZukunftGutschriften().getValue();
    }

    /**
     * Lädt die BVG-Verläufe bei Bedarf und initialisiert fehlende Reglementswerte aus den BVG-Werten.
     */
    private void ensureVerlaufListsNotEmpty() {

        if (koordinationsabzugNachBvgVerlauf == null || minKoordinierterLohnNachBvgVerlauf == null || maxKoordinierterLohnNachBvgVerlauf == null
            || beitragssatzNachBvgList == null || eintrittsschwelleNachBvgVerlauf == null) {
            AltersgutschriftenDialog dialog = new AltersgutschriftenDialog(getRootFrame(), fManager, false);
            dialog.setReadOnly(true);
            koordinationsabzugNachBvgVerlauf = dialog.getKoordinationsabzugNachBvgElements();
            minKoordinierterLohnNachBvgVerlauf = dialog.getMinKoordinierterLohnNachBvgElements();
            maxKoordinierterLohnNachBvgVerlauf = dialog.getMaxKoordinierterLohnNachBvgElements();
            eintrittsschwelleNachBvgVerlauf = dialog.getEintrittsschwelleNachBvgElements();
            beitragssatzNachBvgList = dialog.getBeitragssatzNachBvgElements();
        }

        if (beitragssatzNachReglementList == null) {
            beitragssatzNachReglementList = new ArrayList<>();
            for (BeitragssatzElement element : beitragssatzNachBvgList) {
                BeitragssatzElement be = new BeitragssatzElement(element.getVon(), element.getBis(), element.getAnValue(), element.getAgValue());
                beitragssatzNachReglementList.add(be);
            }
        }

        if (wieHypRenteBeitragssatzNachReglementList == null) {
            wieHypRenteBeitragssatzNachReglementList = new ArrayList<>();
            for (BeitragssatzElement element : beitragssatzNachBvgList) {
                BeitragssatzElement be = new BeitragssatzElement(element.getVon(), element.getBis(), element.getAnValue(), element.getAgValue());
                wieHypRenteBeitragssatzNachReglementList.add(be);
            }
        }

        if (koordinationsabzugNachReglementValue == null && !koordinationsabzugNachBvgVerlauf.isEmpty()) {
            int maxKey = Collections.max(koordinationsabzugNachBvgVerlauf.keySet());
            koordinationsabzugNachReglementValue = koordinationsabzugNachBvgVerlauf.get(maxKey);
        }

        if (wieHypRenteKoordinationsabzugNachReglementValue == null && !koordinationsabzugNachBvgVerlauf.isEmpty()) {
            int maxKey = Collections.max(koordinationsabzugNachBvgVerlauf.keySet());
            wieHypRenteKoordinationsabzugNachReglementValue = koordinationsabzugNachBvgVerlauf.get(maxKey);
        }

        if (minKoordinierterLohnNachReglementValue == null && !minKoordinierterLohnNachBvgVerlauf.isEmpty()) {
            int maxKey = Collections.max(minKoordinierterLohnNachBvgVerlauf.keySet());
            minKoordinierterLohnNachReglementValue = minKoordinierterLohnNachBvgVerlauf.get(maxKey);
        }

        if (wieHypRenteMinKoordinierterLohnNachReglementValue == null && !minKoordinierterLohnNachBvgVerlauf.isEmpty()) {
            int maxKey = Collections.max(minKoordinierterLohnNachBvgVerlauf.keySet());
            wieHypRenteMinKoordinierterLohnNachReglementValue = minKoordinierterLohnNachBvgVerlauf.get(maxKey);
        }

        if (wieHypRenteEintrittsschwelleNachReglementValue == null && !eintrittsschwelleNachBvgVerlauf.isEmpty()) {
            Integer maxKey = Collections.max(eintrittsschwelleNachBvgVerlauf.keySet());
            wieHypRenteEintrittsschwelleNachReglementValue = eintrittsschwelleNachBvgVerlauf.get(maxKey);
        }

        if (maxKoordinierterLohnNachReglementValue == null && !maxKoordinierterLohnNachBvgVerlauf.isEmpty()) {
            int maxKey = Collections.max(maxKoordinierterLohnNachBvgVerlauf.keySet());
            maxKoordinierterLohnNachReglementValue = maxKoordinierterLohnNachBvgVerlauf.get(maxKey);
        }

        if (eintrittsschwelleNachReglementValue == null && !eintrittsschwelleNachBvgVerlauf.isEmpty()) {
            Integer maxKey = Collections.max(eintrittsschwelleNachBvgVerlauf.keySet());
            eintrittsschwelleNachReglementValue = eintrittsschwelleNachBvgVerlauf.get(maxKey);
        }

        if (wieHypRenteMaxKoordinierterLohnNachReglementValue == null && !maxKoordinierterLohnNachBvgVerlauf.isEmpty()) {
            int maxKey = Collections.max(maxKoordinierterLohnNachBvgVerlauf.keySet());
            wieHypRenteMaxKoordinierterLohnNachReglementValue = maxKoordinierterLohnNachBvgVerlauf.get(maxKey);
        }

        if (wieHypRenteEintrittsschwelleNachReglementValue == null && !eintrittsschwelleNachBvgVerlauf.isEmpty()) {
            Integer maxKey = Collections.max(eintrittsschwelleNachBvgVerlauf.keySet());
            wieHypRenteEintrittsschwelleNachReglementValue = eintrittsschwelleNachBvgVerlauf.get(maxKey);
        }
    }

    public Integer getZins() {
        return getZukunftZins().getValue();
    }

    public int getZinsMethod() {
        return !altersgutschriftenNachBvg && (!altersgutschriftenWieHypRente || !hypRenteNachBvg) ? 1 : 0;
    }

    private IntegerField getZukunftGutschriften() {
        if (ivjZukunftGutschriften == null) {
            ivjZukunftGutschriften = new IntegerField(false);
            ivjZukunftGutschriften.setName("ZukunftGutschriften");
            ivjZukunftGutschriften.setText("");
            ivjZukunftGutschriften.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjZukunftGutschriften.setColumns(8);
            ivjZukunftGutschriften.setDisabledTextColor(Color.black);
            ivjZukunftGutschriften.setEditable(false);
            ivjZukunftGutschriften.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
            ivjZukunftGutschriften.setEnabled(false);
        }
        return ivjZukunftGutschriften;
    }

    private IntegerField getZukunftZins() {
        if (ivjZukunftZins == null) {
            ivjZukunftZins = new IntegerField(false);
            ivjZukunftZins.setName("ZukunftZins");
            ivjZukunftZins.setText("");
            ivjZukunftZins.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjZukunftZins.setColumns(8);
            ivjZukunftZins.setDisabledTextColor(Color.black);
            ivjZukunftZins.setEditable(false);
            ivjZukunftZins.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
            ivjZukunftZins.setEnabled(false);
        }
        return ivjZukunftZins;
    }

    private void initialize() {
        setName("BisherigeBeitragsjahre");
        setLayout(new GridBagLayout());

        GridBagConstraints constraintsSatzButton = new GridBagConstraints();
        constraintsSatzButton.gridx = 0;
        constraintsSatzButton.gridy = 0;
        constraintsSatzButton.anchor = GridBagConstraints.NORTH;
        constraintsSatzButton.insets = new Insets(10, 5, 4, 8);
        constraintsSatzButton.weightx = 1.0;
        constraintsSatzButton.weighty = 1.0;
        add(getSatzButton(), constraintsSatzButton);
    }

    private JButton getSatzButton() {
        if (satzButton == null) {
            satzButton = new JButton();
            satzButton.setText(InputMessages.getString("leo18.rentenschaden.exakt.satzButton"));
            satzButton.addActionListener(e -> {
                ensureVerlaufListsNotEmpty();
                if (isEinkommenAnbMode()) {
                    final AltersgutschriftenResultsDialog dialog = new AltersgutschriftenResultsDialog(getRootFrame(), fInvalidEK);
                    if (resultRows == null) {
                        resultRows = new ArrayList<>();
                    }
                    calculateZins(fZinssatz, resultRows.size());
                    dialog.updateRows(resultRows);
                    dialog.setVisible(true);
                } else {
                    final AltersgutschriftenDialog dialog = new AltersgutschriftenDialog(getRootFrame(), fManager, fInvalidEK);
                    dialog.setKoordinationsabzugNachBvgList(koordinationsabzugNachBvgVerlauf);
                    dialog.setKoordinationsabzugNachReglementValue(koordinationsabzugNachReglementValue);
                    dialog.setMinKoordinierterLohnNachBvgList(minKoordinierterLohnNachBvgVerlauf);
                    dialog.setMinKoordinierterLohnNachReglementValue(minKoordinierterLohnNachReglementValue);
                    dialog.setMaxKoordinierterLohnNachBvgList(maxKoordinierterLohnNachBvgVerlauf);
                    dialog.setEintrittsschwelleNachBvgList(eintrittsschwelleNachBvgVerlauf);
                    dialog.setMaxKoordinierterLohnNachReglementValue(maxKoordinierterLohnNachReglementValue);
                    dialog.setEintrittsschwelleNachReglementValue(eintrittsschwelleNachReglementValue);
                    dialog.setBeitragssatzNachBvgList(beitragssatzNachBvgList);
                    dialog.setBeitragssatzNachReglementList(beitragssatzNachReglementList);
                    if (fInvalidEK) {
                        dialog.setWieHypRenteEintrittsschwelleNachReglementValue(wieHypRenteEintrittsschwelleNachReglementValue);
                        dialog.setWieHypRenteKoordinationsabzugNachReglementValue(wieHypRenteKoordinationsabzugNachReglementValue);
                        dialog.setWieHypRenteMinKoordinierterLohnNachReglementValue(wieHypRenteMinKoordinierterLohnNachReglementValue);
                        dialog.setWieHypRenteMaxKoordinierterLohnNachReglementValue(wieHypRenteMaxKoordinierterLohnNachReglementValue);
                        dialog.setWieHypRenteBeitragssatzNachReglementList(wieHypRenteBeitragssatzNachReglementList);
                    }
                    final boolean readOnly = altersgutschriftenNachBvg || altersgutschriftenWieHypRente;
                    dialog.setReadOnly(readOnly);
                    dialog.setWieHypRenteUnlimitedMaxKoordinierterLohn(wieHypRenteUnlimitedMaxKoordinierterLohn);
                    dialog.setNachReglementUnlimitedMaxKoordinierterLohn(nachReglementUnlimitedMaxKoordinierterLohn);

                    if (altersgutschriftenWieHypRente) {
                        dialog.setWieHypRenteUnlimitedMaxKoordinierterLohn(wieHypRenteUnlimitedMaxKoordinierterLohn);
                    } else if (altersgutschriftenNachBvg) {
                        dialog.setUnlimitedMaxKoordinierterLohn(false);
                    }

                    dialog.setVisible(true);

                    if (dialog.isOkClicked()) {
                        altersgutschriftenNachBvg = dialog.isNachBvg();
                        altersgutschriftenWieHypRente = dialog.isWieHypRente();
                        koordinationsabzugNachBvgVerlauf = dialog.getKoordinationsabzugNachBvgElements();
                        koordinationsabzugNachReglementValue = dialog.getKoordinationsabzugNachReglementValue();
                        minKoordinierterLohnNachBvgVerlauf = dialog.getMinKoordinierterLohnNachBvgElements();
                        minKoordinierterLohnNachReglementValue = dialog.getMinKoordinierterLohnNachReglementValue();
                        maxKoordinierterLohnNachBvgVerlauf = dialog.getMaxKoordinierterLohnNachBvgElements();
                        maxKoordinierterLohnNachReglementValue = dialog.getMaxKoordinierterLohnNachReglementValue();
                        eintrittsschwelleNachBvgVerlauf = dialog.getEintrittsschwelleNachBvgElements();
                        eintrittsschwelleNachReglementValue = dialog.getEintrittsschwelleNachReglementValue();
                        beitragssatzNachBvgList = dialog.getBeitragssatzNachBvgElements();
                        beitragssatzNachReglementList = dialog.getBeitragssatzNachReglementElements();
                        nachReglementUnlimitedMaxKoordinierterLohn = dialog.isNachReglementUnlimitedMaxKoordinierterLohn();
                        unlimitedMaxKoordinierterLohn = dialog.isUnlimitedMaxKoordinierterLohn();
                        updateFields();
                    }
                }
            });
        }
        return satzButton;
    }

    public void save() {
        PeriodalTimeline lTimeline;
        if (fInvalidEK) {
            lTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
        } else {
            lTimeline = (PeriodalTimeline) fManager.findObject("validincome");
        }
        lTimeline.setAttribute(GUTSCHRIFTEN_METHODE, altersgutschriftenNachBvg);
        lTimeline.setAttribute("altersgutschriftenWieHypRente", altersgutschriftenWieHypRente);

        saveNachReglementLists();

        if (!altersgutschriftenNachBvg && !altersgutschriftenWieHypRente && !fInvalidEK) {
            lTimeline.setAttribute("hypobvbetrzukunft-satz", null);
        }
    }

    private void saveNachReglementLists() {
        saveNachReglementBeitragssaetzeList();
        saveNachReglementKoordinationsabzugValue();
        saveNachReglementMinKoordinierterLohnValue();
        saveNachReglementMaxKoordinierterLohnValue();
        saveNachReglementEintrittsschwelleValue();
        saveUnlimitedMaxKoordinierterLohn();

        if (!fInvalidEK) {
            saveWieHypRenteNachReglementBeitragssaetzeList();
            saveWieHypRenteNachReglementKoordinationsabzugValue();
            saveWieHypRenteNachReglementMinKoordinierterLohnValue();
            saveWieHypRenteNachReglementMaxKoordinierterLohnValue();
            saveWieHypRenteNachReglementEintrittsschwelleValue();
            saveWieHypRenteUnlimitedMaxKoordinierterLohn();
        }
    }

    private void saveUnlimitedMaxKoordinierterLohn() {
        final NamedBoolean nb = getNamedBoolean(fInvalidEK ? INVALID_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN : VALID_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN);
        nb.setValue(nachReglementUnlimitedMaxKoordinierterLohn);
    }

    private void saveWieHypRenteUnlimitedMaxKoordinierterLohn() {
        final NamedBoolean nb = getNamedBoolean(WIE_HYP_RENTE_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN);
        nb.setValue(unlimitedMaxKoordinierterLohn);

    }

    private void saveNachReglementKoordinationsabzugValue() {
        final NamedInteger ni = getNamedInteger(fInvalidEK ? INVALID_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE : VALID_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE);
        ni.setValue(koordinationsabzugNachReglementValue);
    }

    private void saveWieHypRenteNachReglementKoordinationsabzugValue() {
        final NamedInteger ni = getNamedInteger(WIE_HYP_RENTE_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE);
        ni.setValue(koordinationsabzugNachReglementValue);
    }

    private void saveNachReglementMinKoordinierterLohnValue() {
        final NamedInteger ni = getNamedInteger(fInvalidEK ? INVALID_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE : VALID_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE);
        ni.setValue(minKoordinierterLohnNachReglementValue);
    }

    private void saveWieHypRenteNachReglementMinKoordinierterLohnValue() {
        final NamedInteger ni = getNamedInteger(WIE_HYP_RENTE_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE);
        ni.setValue(minKoordinierterLohnNachReglementValue);
    }

    private void saveNachReglementMaxKoordinierterLohnValue() {
        final NamedInteger ni = getNamedInteger(fInvalidEK ? INVALID_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE : VALID_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE);
        ni.setValue(maxKoordinierterLohnNachReglementValue);
    }

    private void saveNachReglementEintrittsschwelleValue() {
        final NamedInteger ni = getNamedInteger(fInvalidEK ? INVALID_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE : VALID_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE);
        ni.setValue(eintrittsschwelleNachReglementValue);
    }

    private void saveWieHypRenteNachReglementMaxKoordinierterLohnValue() {
        final NamedInteger ni = getNamedInteger(WIE_HYP_RENTE_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE);
        ni.setValue(maxKoordinierterLohnNachReglementValue);
    }

    private void saveWieHypRenteNachReglementEintrittsschwelleValue() {
        final NamedInteger ni = getNamedInteger(WIE_HYP_RENTE_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE);
        ni.setValue(eintrittsschwelleNachReglementValue);
    }

    private void saveNachReglementBeitragssaetzeList() {
        if (beitragssatzNachReglementList != null) {
            final NamedVector nv = getNamedVector(fInvalidEK ? INVALID_NACHREGLEMENT_BEITRAGSSATZ_LIST : VALID_NACHREGLEMENT_BEITRAGSSATZ_LIST);
            List<Object> value = new ArrayList<>();
            for (BeitragssatzElement be : beitragssatzNachReglementList) {
                List<Object> vec = new ArrayList<>();
                vec.add(be.getVon());
                vec.add(be.getBis());
                vec.add(be.getAnValue());
                vec.add(be.getAgValue());
                value.add(vec);
            }
            nv.setValue(value);
        }
    }

    private void saveWieHypRenteNachReglementBeitragssaetzeList() {
        if (beitragssatzNachReglementList != null) {
            final NamedVector nv = getNamedVector(WIE_HYP_RENTE_NACHREGLEMENT_BEITRAGSSATZ_LIST);
            List<Object> value = new ArrayList<>();
            for (BeitragssatzElement be : beitragssatzNachReglementList) {
                List<Object> vec = new ArrayList<>();
                vec.add(be.getVon());
                vec.add(be.getBis());
                vec.add(be.getAnValue());
                vec.add(be.getAgValue());
                value.add(vec);
            }
            nv.setValue(value);
        }
    }

    private NamedVector getNamedVector(String name) {
        NamedVector namedVector = null;
        try {
            namedVector = (NamedVector) fManager.findObject(name);
        } catch (final ObjectNotDeclaredError e) {
        }

        if (namedVector == null) {
            namedVector = new NamedVector(name, fManager);
            fManager.addObject(namedVector);
        }
        return namedVector;
    }

    public void setSatz(Float satz) {
        if (satz != null) {
            updateNachReglementBeitragssatzList(satz);
            updateFields();
        }
    }

    private void updateNachReglementBeitragssatzList(Float satz) {
        ensureVerlaufListsNotEmpty();
        for (BeitragssatzElement be : beitragssatzNachReglementList) {
            be.setAnValue(satz);
            be.setAgValue(null);
        }
    }

    private void updateFields() {
        getZukunftGutschriften().setValue(calculateGutschriften(fJahre));
        getZukunftZins().setValue(calculateZins(fZinssatz, fJahre));
        if (zinsAltersgutschriftenUndGuthaben != null) {
            zinsAltersgutschriftenUndGuthaben.updateZins();
        }
        if (altersgutschriftenUndGuthaben != null) {
            altersgutschriftenUndGuthaben.updateGutschriften();
        }
    }

    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        PeriodalTimeline lTimeline;
        if (fInvalidEK) {
            lTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
        } else {
            lTimeline = (PeriodalTimeline) fManager.findObject("validincome");
        }

        final Object lMethod = lTimeline.getAttribute(GUTSCHRIFTEN_METHODE);
        if (lMethod == null) {
            altersgutschriftenNachBvg = true;
        } else if (lMethod instanceof Boolean boolObj) {
            altersgutschriftenNachBvg = boolObj;
        } else if (lMethod instanceof Integer integer) {
            altersgutschriftenNachBvg = integer == 0;
        }

        if (fInvalidEK) {
            final Boolean wieHypRente = (Boolean) lTimeline.getAttribute("altersgutschriftenWieHypRente");

            altersgutschriftenWieHypRente = wieHypRente == null || wieHypRente;
            if (altersgutschriftenWieHypRente) {
                altersgutschriftenNachBvg = false;
            }

            PeriodalTimeline validTimeline = (PeriodalTimeline) fManager.findObject("validincome");
            final Object obj = validTimeline.getAttribute(GUTSCHRIFTEN_METHODE);
            Boolean hypRenteGutschriftenMethode = null;
            if (obj instanceof Integer) {
                hypRenteGutschriftenMethode = obj.equals(0);
            } else if (obj instanceof Boolean boolObj) {
                hypRenteGutschriftenMethode = boolObj;
            }
            hypRenteNachBvg = hypRenteGutschriftenMethode == null || hypRenteGutschriftenMethode;
        }
        loadNachReglementLists();
        loadWieHypRenteNachReglementLists();
        ensureVerlaufListsNotEmpty();
        updateFields();
    }

    private void loadNachReglementLists() {
        loadNachReglementBeitragssatzList();
        loadNachReglementKoordinationsabzugValue();
        loadNachReglementMinKoordinierterLohnValue();
        loadNachReglementMaxKoordinierterLohnValue();
        loadNachReglementEintrittsschwelleValue();
        loadNachReglementUnlimitedMaxKoordinierterValue();
    }

    private void loadWieHypRenteNachReglementLists() {
        loadWieHypRenteNachReglementBeitragssatzList();
        loadWieHypRenteNachReglementKoordinationsabzugValue();
        loadWieHypRenteNachReglementMinKoordinierterLohnValue();
        loadWieHypRenteNachReglementMaxKoordinierterLohnValue();
        loadWieHypRenteNachReglementEintrittsschwelleValue();
        loadWieHypRenteNachReglementUnlimitedMaxKoordinierterValue();
    }

    private void loadNachReglementUnlimitedMaxKoordinierterValue() {
        try {
            final NamedBoolean nb = (NamedBoolean) fManager
                    .findObject(fInvalidEK ? INVALID_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN : VALID_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN);
            nachReglementUnlimitedMaxKoordinierterLohn = (Boolean) nb.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }

    }

    private void loadWieHypRenteNachReglementUnlimitedMaxKoordinierterValue() {
        try {
            final NamedBoolean nb = (NamedBoolean) fManager.findObject(WIE_HYP_RENTE_NACHREGLEMENT_UNLIMITED_MAX_KOORDINIERTE_LOHN);
            wieHypRenteUnlimitedMaxKoordinierterLohn = (Boolean) nb.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }

    }

    private void loadNachReglementKoordinationsabzugValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(fInvalidEK ? INVALID_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE : VALID_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE);
            koordinationsabzugNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadWieHypRenteNachReglementKoordinationsabzugValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(WIE_HYP_RENTE_NACHREGLEMENT_KOORDINATIONSABZUG_VALUE);
            wieHypRenteKoordinationsabzugNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadNachReglementMinKoordinierterLohnValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(fInvalidEK ? INVALID_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE : VALID_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE);
            minKoordinierterLohnNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadWieHypRenteNachReglementMinKoordinierterLohnValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(WIE_HYP_RENTE_NACHREGLEMENT_MIN_KOORDINIERTER_LOHN_VALUE);
            wieHypRenteMinKoordinierterLohnNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadNachReglementMaxKoordinierterLohnValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(fInvalidEK ? INVALID_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE : VALID_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE);
            maxKoordinierterLohnNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadNachReglementEintrittsschwelleValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(fInvalidEK ? INVALID_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE : VALID_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE);
            eintrittsschwelleNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadWieHypRenteNachReglementMaxKoordinierterLohnValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(WIE_HYP_RENTE_NACHREGLEMENT_MAX_KOORDINIERTER_LOHN_VALUE);
            wieHypRenteMaxKoordinierterLohnNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadWieHypRenteNachReglementEintrittsschwelleValue() {
        try {
            final NamedInteger ni = (NamedInteger) fManager.findObject(WIE_HYP_RENTE_NACHREGLEMENT_EINTRITTSSCHWELLE_VALUE);
            wieHypRenteEintrittsschwelleNachReglementValue = (Integer) ni.getValue();
        } catch (final ObjectNotDeclaredError e) {
        }
    }

    private void loadNachReglementBeitragssatzList() {
        try {
            final NamedVector nv = (NamedVector) fManager.findObject(fInvalidEK ? INVALID_NACHREGLEMENT_BEITRAGSSATZ_LIST : VALID_NACHREGLEMENT_BEITRAGSSATZ_LIST);
            beitragssatzNachReglementList = new ArrayList<>();
            List<Object> value = (ArrayList) nv.getValue();
            for (Object obj : value) {
                List<Object> v = (ArrayList) obj;
                Float anValue = (Float) v.get(2);
                Float agValue;
                if (v.size() >= 4) {
                    agValue = (Float) v.get(3);
                } else { //aufteilen in 2 hälften
                    anValue = anValue == null ? null : anValue / 2;
                    agValue = anValue;
                }
                BeitragssatzElement be = new BeitragssatzElement((String) v.get(0), (String) v.get(1), anValue, agValue);
                beitragssatzNachReglementList.add(be);
            }
        } catch (final ObjectNotDeclaredError e) {
        }

    }

    private void loadWieHypRenteNachReglementBeitragssatzList() {
        try {
            final NamedVector nv = (NamedVector) fManager.findObject(WIE_HYP_RENTE_NACHREGLEMENT_BEITRAGSSATZ_LIST);
            wieHypRenteBeitragssatzNachReglementList = new ArrayList<>();
            List<Object> value = (ArrayList) nv.getValue();
            for (Object obj : value) {
                List<Object> v = (ArrayList) obj;
                Float anValue = (Float) v.get(2);
                Float agValue;
                if (v.size() >= 4) {
                    agValue = (Float) v.get(3);
                } else { //aufteilen in 2 hälften
                    anValue = anValue == null ? null : anValue / 2;
                    agValue = anValue;
                }
                BeitragssatzElement be = new BeitragssatzElement((String) v.get(0), (String) v.get(1), anValue, agValue);
                wieHypRenteBeitragssatzNachReglementList.add(be);
            }
        } catch (final ObjectNotDeclaredError e) {
        }

    }

    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) fManager.findObject(name);
        } catch (final ObjectNotDeclaredError e) {
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, fManager);
            fManager.addObject(namedInteger);
        }
        return namedInteger;
    }

    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) fManager.findObject(name);
        } catch (final ObjectNotDeclaredError e) {
        }
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, fManager);
            fManager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    public boolean isInvalidEk() {
        return fInvalidEK;
    }

    public Integer getJahre() {
        return fJahre;
    }

    public void setJahre(Integer jahre) {
        fJahre = jahre;
        getZukunftGutschriften().setValue(calculateGutschriften(jahre));
        getZukunftZins().setValue(calculateZins(fZinssatz, jahre));
    }

    public void simulateLaunchAltersgutschriftenDialog() {
        ensureVerlaufListsNotEmpty();
        final AltersgutschriftenDialog dialog = new AltersgutschriftenDialog(getRootFrame(), fManager, fInvalidEK);
        dialog.setKoordinationsabzugNachBvgList(koordinationsabzugNachBvgVerlauf);
        dialog.setKoordinationsabzugNachReglementValue(koordinationsabzugNachReglementValue);
        dialog.setMinKoordinierterLohnNachBvgList(minKoordinierterLohnNachBvgVerlauf);
        dialog.setMinKoordinierterLohnNachReglementValue(minKoordinierterLohnNachReglementValue);
        dialog.setMaxKoordinierterLohnNachBvgList(maxKoordinierterLohnNachBvgVerlauf);
        dialog.setEintrittsschwelleNachBvgList(eintrittsschwelleNachBvgVerlauf);
        dialog.setMaxKoordinierterLohnNachReglementValue(maxKoordinierterLohnNachReglementValue);
        dialog.setEintrittsschwelleNachReglementValue(eintrittsschwelleNachReglementValue);
        dialog.setBeitragssatzNachBvgList(beitragssatzNachBvgList);
        dialog.setBeitragssatzNachReglementList(beitragssatzNachReglementList);

        if (fInvalidEK) {
            dialog.setWieHypRenteEintrittsschwelleNachReglementValue(wieHypRenteEintrittsschwelleNachReglementValue);
            dialog.setWieHypRenteKoordinationsabzugNachReglementValue(wieHypRenteKoordinationsabzugNachReglementValue);
            dialog.setWieHypRenteMinKoordinierterLohnNachReglementValue(wieHypRenteMinKoordinierterLohnNachReglementValue);
            dialog.setWieHypRenteMaxKoordinierterLohnNachReglementValue(wieHypRenteMaxKoordinierterLohnNachReglementValue);
            dialog.setWieHypRenteBeitragssatzNachReglementList(wieHypRenteBeitragssatzNachReglementList);
        }

        final boolean readOnly = altersgutschriftenNachBvg || altersgutschriftenWieHypRente;
        dialog.setReadOnly(readOnly);

        dialog.setWieHypRenteUnlimitedMaxKoordinierterLohn(wieHypRenteUnlimitedMaxKoordinierterLohn);
        dialog.setNachReglementUnlimitedMaxKoordinierterLohn(nachReglementUnlimitedMaxKoordinierterLohn);

        if (altersgutschriftenWieHypRente) {
            dialog.setWieHypRenteUnlimitedMaxKoordinierterLohn(wieHypRenteUnlimitedMaxKoordinierterLohn);
        } else if (altersgutschriftenNachBvg) {
            dialog.setUnlimitedMaxKoordinierterLohn(false);
        }
        altersgutschriftenNachBvg = dialog.isNachBvg();
        altersgutschriftenWieHypRente = dialog.isWieHypRente();
        koordinationsabzugNachBvgVerlauf = dialog.getKoordinationsabzugNachBvgElements();
        koordinationsabzugNachReglementValue = dialog.getKoordinationsabzugNachReglementValue();
        minKoordinierterLohnNachBvgVerlauf = dialog.getMinKoordinierterLohnNachBvgElements();
        minKoordinierterLohnNachReglementValue = dialog.getMinKoordinierterLohnNachReglementValue();
        maxKoordinierterLohnNachBvgVerlauf = dialog.getMaxKoordinierterLohnNachBvgElements();
        maxKoordinierterLohnNachReglementValue = dialog.getMaxKoordinierterLohnNachReglementValue();
        eintrittsschwelleNachBvgVerlauf = dialog.getEintrittsschwelleNachBvgElements();
        eintrittsschwelleNachReglementValue = dialog.getEintrittsschwelleNachReglementValue();
        beitragssatzNachBvgList = dialog.getBeitragssatzNachBvgElements();
        beitragssatzNachReglementList = dialog.getBeitragssatzNachReglementElements();
        nachReglementUnlimitedMaxKoordinierterLohn = dialog.isNachReglementUnlimitedMaxKoordinierterLohn();
        unlimitedMaxKoordinierterLohn = dialog.isUnlimitedMaxKoordinierterLohn();
        updateFields();
    }

    private float calculateSatz(int age, final RentenschadenPeriod period, boolean nachReglement) {
        int index = 0;
        if (age < 35) {
            index = 0;
        } else if (age < 45) {
            index = 1;
        } else if (age < 55) {
            index = 2;
        } else {
            index = 3;
        }
        List<List<Object>> vec = new ArrayList<>();
        if (nachReglement) {
            final Object nv = period.getTimeline().getAttribute(fInvalidEK ? "anb-invalidNachReglementBeitragssaetze"
                    : "anb-validNachReglementBeitragssaetze");
            if (nv instanceof List) {
                vec = (List) nv;
            } else if (nv instanceof NamedVector) {
                vec = (List) ((NamedVector) nv).getValue();
            }
            if (!vec.isEmpty()) {
                return MathUtils.addFloat((Float) vec.get(index).get(2), (Float) vec.get(index).get(3));
            }
        }

        return MathUtils.addFloat(beitragssatzNachBvgList.get(index).getAnValue(), beitragssatzNachBvgList.get(index).getAgValue());
    }

    private boolean isEinkommenAnbMode() {
        boolean isEinkommenAnbMode = true;
        if (rsTimeline == null) {
            rsTimeline = (RentenschadenTimeline) fManager.findObject("damageincome");
        }
        final int periodCount = rsTimeline.getPeriodCount();
        for (int i = 0; i < periodCount; i++) {
            final TimelinePeriod p = rsTimeline.getPeriod(i);
            final Integer overviewMode = (Integer) p.getAttribute("anb-overviewMode");
            if (!isEinkommenMode(overviewMode, p)) {
                isEinkommenAnbMode = false;
                break;
            }
            final Number value = (Number) p.getAttribute("pstartvalue");
            final Number calcTotalValue = (Number) p.getAttribute("anb-totalproz");
            if (calcTotalValue == null) {
                isEinkommenAnbMode = false;
                break;
            }
            if (value != null) {
                final float floatVal = (float) (Math.round(value.floatValue() * 100.0) / 100.0);
                final float calcFloatVal = (float) (Math.round(calcTotalValue.floatValue() * 100.0) / 100.0);
                if (calcFloatVal != floatVal) {
                    isEinkommenAnbMode = false;
                    break;
                }
            }
        }
        return isEinkommenAnbMode;
    }

    private boolean isEinkommenMode(Integer overviewMode, final TimelinePeriod p) {
        if (overviewMode == null) {
            final Number ahvValue = (Number) p.getAttribute("anb-ahv");
            final Number ivValue = (Number) p.getAttribute("anb-iv");
            final Number eoValue = (Number) p.getAttribute("anb-ep");
            if ((ahvValue != null) || (ivValue != null) || (eoValue != null)) {
                return false;
            }
        } else if (KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE.equals(overviewMode)) {
            return false;
        }
        return true;
    }

    private Integer getAbzug(int jahr) {
        if (altersgutschriftenNachBvg || (altersgutschriftenWieHypRente && hypRenteNachBvg)) {
            return koordinationsabzugNachBvgVerlauf.get(jahr);
        } else {
            return altersgutschriftenWieHypRente ? wieHypRenteKoordinationsabzugNachReglementValue : koordinationsabzugNachReglementValue;
        }
    }

    private Integer getMinKoordinierterLohn(int jahr) {
        if (altersgutschriftenNachBvg || (altersgutschriftenWieHypRente && hypRenteNachBvg)) {
            return minKoordinierterLohnNachBvgVerlauf.get(jahr);
        } else {
            return altersgutschriftenWieHypRente ? wieHypRenteMinKoordinierterLohnNachReglementValue : minKoordinierterLohnNachReglementValue;
        }
    }

    private Integer getMaxKoordinierterLohn(int jahr) {
        if (altersgutschriftenNachBvg || (altersgutschriftenWieHypRente && hypRenteNachBvg)) {
            return maxKoordinierterLohnNachBvgVerlauf.get(jahr);
        } else {
            if (altersgutschriftenWieHypRente) {
                return wieHypRenteUnlimitedMaxKoordinierterLohn ? Integer.MAX_VALUE
                        : wieHypRenteMaxKoordinierterLohnNachReglementValue;
            } else {
                return nachReglementUnlimitedMaxKoordinierterLohn ? Integer.MAX_VALUE
                        : maxKoordinierterLohnNachReglementValue;
            }
        }
    }

    private Integer getEintrittsschwelle(int jahr) {
        if (altersgutschriftenNachBvg || (altersgutschriftenWieHypRente && hypRenteNachBvg)) {
            return eintrittsschwelleNachBvgVerlauf.get(jahr);
        } else {
            return altersgutschriftenWieHypRente ? wieHypRenteEintrittsschwelleNachReglementValue : eintrittsschwelleNachReglementValue;
        }
    }

    private float calculateSatz(int age) {
        int index = 0;
        if (age < 35) {
            index = 0;
        } else if (age < 45) {
            index = 1;
        } else if (age < 55) {
            index = 2;
        } else {
            index = 3;
        }

        return getZinsMethod() == 0 ? MathUtils.addFloat(beitragssatzNachBvgList.get(index).getAnValue(), beitragssatzNachBvgList.get(index).getAgValue())
                : altersgutschriftenWieHypRente ? MathUtils.addFloat(wieHypRenteBeitragssatzNachReglementList.get(index).getAnValue(),
                        wieHypRenteBeitragssatzNachReglementList.get(index).getAgValue())
                        : MathUtils.addFloat(beitragssatzNachReglementList.get(index).getAnValue(), beitragssatzNachReglementList.get(index).getAgValue());

    }

}
