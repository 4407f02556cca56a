/*
 * Derives interest-adjusted totals for a case held in an ObjectSpaceManager and checks the dates
 * of its cost entries. computeZinsenAbRT reads amounts from named objects: raw values when
 * casekind is 0, per-person totals otherwise. It adds interest from the billing date to the stored
 * end dates through ZinsUtils and packs every derived figure into a ZinsenShuttle.
 * analyzeRTFIdforSpecialFields maps a field id to one of those figures, or to the age string, so
 * each id recomputes the whole shuttle. The two WeitereSchadenZahlung checks run the same
 * DatedFloatQueryModel query and scan its date column, and both return false at once when method B
 * is active.
 */
package ag.leonardo.leonardo.utils;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;

import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.Calendar;

public final class LeoDateUtils {

    private LeoDateUtils() {
        // hide constructor
    }

    /**
     * The shuttle figures build on each other: interest is worked out on the direct and regress
     * bases and clamped at zero. It is then added to the two totals, which are summed and finally
     * adjusted by the akonto amounts.
     */
    public static ZinsenShuttle computeZinsenAbRT(ObjectSpaceManager objspace) {

        // regminusak_zins is read as a raw value in both case kinds. It is added into regressTotal
        // and subtracted again before interest, so regress interest runs on regressminusakonto
        // alone. Example: 50 + 450 gives a regressTotal of 500, and interest is computed on 450.
        Number lRegresszins = (Number) objspace.getValue("regminusak_zins");
        Calendar rt = objspace.findDate("billingdate");
        // casekind 0 selects the branch that reads getValue() directly; any other value uses
        // getPersonalTotalValue() wrapped as numbers.
        boolean invalidity = objspace.findInteger("casekind") == 0;

        Number direktschadenTotal;
        Number schadenszinsen;
        Number regressTotal;
        if (invalidity) {
            direktschadenTotal = (Number) objspace.findObject("directplusminusakonto").getValue();
            schadenszinsen = (Number) objspace.findObject("geschzins").getValue();
            regressTotal = IFMath.add(lRegresszins, (Number) objspace.findObject("regressminusakonto").getValue());
        } else {
            direktschadenTotal = MathUtils.newFloat(objspace.findObject("directplusminusakonto").getPersonalTotalValue());
            schadenszinsen = MathUtils.newFloat(objspace.findObject("geschzins").getPersonalTotalValue());
            regressTotal = IFMath.add(lRegresszins, objspace.findObject("regressminusakonto").getPersonalTotalValue());
        }

        // Every figure starts at 0.0, so when an interest block below is skipped its amount adds
        // nothing to the totals.
        ZinsenShuttle zs = new ZinsenShuttle();
        zs.setSchadenszinsAbRtBetrag(0.0);
        zs.setRegresszinsAbRtBetrag(0.0);
        zs.setNewDirektSchadenTotal(0.0);
        zs.setNewRegressTotal(0.0);
        zs.setNewFinalTotal(0.0);

        NamedZins directZins = (NamedZins) objspace.findObject("directzins");
        // Interest runs only when directzins has verzinsen set and method B is not active. The
        // base is direktschadenTotal minus schadenszinsen, from the billing date to
        // schadenszins-bis.
        if (directZins.getVerzinsen() && !objspace.isActiveMethodB()) {
            zs.setSchadenszinsAbRtBetrag((Double) ZinsUtils.calculateZins(IFMath.subtract(direktschadenTotal, schadenszinsen), rt,
                objspace.findDate("schadenszins-bis")));

            // A negative interest result is clamped to 0.0, so interest can only raise the totals
            // built from it.
            if (zs.getSchadenszinsAbRtBetrag() < 0) {
                zs.setSchadenszinsAbRtBetrag(0.0);
            }
        }

        NamedZins regressZins = (NamedZins) objspace.findObject("zins_regressiv");
        // Same rule for regress: interest on regressTotal minus regminusak_zins, from the billing
        // date to regresszins-bis, only when zins_regressiv has verzinsen set and method B is off.
        if (regressZins.getVerzinsen() && !objspace.isActiveMethodB()) {
            zs.setRegresszinsAbRtBetrag((Double) ZinsUtils.calculateZins(IFMath.subtract(regressTotal, lRegresszins), rt,
                objspace.findDate("regresszins-bis")));

            if (zs.getRegresszinsAbRtBetrag() < 0) {
                zs.setRegresszinsAbRtBetrag(0.0);
            }
        }

        // Example: direct total 1000 with interest 12 gives 1012, regress 500 with interest 5
        // gives 505, and newFinalTotal is 1517.
        zs.setNewDirektSchadenTotal((Double) IFMath.add(direktschadenTotal, zs.getSchadenszinsAbRtBetrag()));

        zs.setNewRegressTotal((Double) IFMath.add(regressTotal, zs.getRegresszinsAbRtBetrag()));

        zs.setNewFinalTotal((Double) IFMath.add(zs.getNewDirektSchadenTotal(), zs.getNewRegressTotal()));

        // directplus uses the same raw/per-person split as the totals and receives only the
        // direct-damage interest.
        Number directplus = getDirectplus(objspace, invalidity);
        zs.setNewDirectPlus((Double) IFMath.add(directplus, zs.getSchadenszinsAbRtBetrag()));

        NamedObject akontoregress = objspace.findObject("akontoregress");
        // akontoregress follows the same split. A NaN from either source is replaced by 0 so the
        // sums below stay numbers.
        float minusakontozahlungenregress = !invalidity ? akontoregress.getPersonalTotalValue() : MathUtils
            .toFloat(akontoregress.getValue());
        if (Float.isNaN(minusakontozahlungenregress)) {
            minusakontozahlungenregress = 0f;
        }

        // newQuotedRegress adds akontoregress to newRegressTotal only; akontoharmed is not part of
        // it.
        zs.setNewQuotedRegress((Double) IFMath.add(zs.getNewRegressTotal(), Double.valueOf(minusakontozahlungenregress)));
        NamedObject akontoharmed = objspace.findObject("akontoharmed");
        float minusakontozahlungenharmed;
        if (invalidity) {
            minusakontozahlungenharmed = MathUtils.toFloat(akontoharmed.getValue());
        } else {
            minusakontozahlungenharmed = akontoharmed.getPersonalTotalValue();
        }
        if (Float.isNaN(minusakontozahlungenharmed)) {
            minusakontozahlungenharmed = 0f;
        }

        // newTotalPlus is built in two steps, newFinalTotal plus akontoregress and then plus
        // akontoharmed. Example: 1517 + 200 + 300 = 2017.
        zs.setNewTotalPlus((Double) IFMath.add(zs.getNewFinalTotal(), Double.valueOf(minusakontozahlungenregress)));

        zs.setNewTotalPlus((Double) IFMath.add(zs.getNewTotalPlus(), Double.valueOf(minusakontozahlungenharmed)));

        return zs;
    }

    private static Number getDirectplus(ObjectSpaceManager objspace, boolean invalidity) {
        return invalidity ? (Number) objspace.findObject("directplus").getValue() : Double
            .valueOf(objspace.findObject("directplus").getPersonalTotalValue());
    }

    /**
     * Versucht, Felder auf Zinsen (AR) spezieller zu behandeln unter Beizug
     * von: {@link #computeZinsenAbRT(ObjectSpaceManager)}
     * 
     * @return der formatierte long Wert, oder null fuer unbekannte ids
     */
    public static String analyzeRTFIdforSpecialFields(final ObjectSpaceManager fManager, final String id) {
        ZinsenShuttle zs;
        // Each recognised id runs a full computeZinsenAbRT and returns one shuttle field.
        // alteramrt skips the interest calculation entirely. Any other id, null included, falls
        // through to null.
        if ("schadenzinsabrtbetrag".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getSchadenszinsAbRtBetrag());
        } else if ("regresszinsabrtbetrag".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getRegresszinsAbRtBetrag());
        } else if ("newdirektschadentotal".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getNewDirektSchadenTotal());
        } else if ("newregresstotal".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getNewRegressTotal());
        } else if ("newfinaltotal".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getNewFinalTotal());
        } else if ("newdirectplus".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getNewDirectPlus());
        } else if ("newquotedregress".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getNewQuotedRegress());
        } else if ("newtotalplus".equals(id)) {
            zs = computeZinsenAbRT(fManager);
            return IFStringUtils.formatLong(zs.getNewTotalPlus());
            // nicht Zinsen (AR) Felder
        } else if ("alteramrt".equals(id)) {
            return getAlteramRTAsString(fManager);
        }
        return null;
    }

    /**
     * Combines the harmed.birthdate and billingdate dates of the object space into the age string
     * built by DateUtils.
     */
    public static String getAlteramRTAsString(final ObjectSpaceManager manager) {
        Calendar geburtsdatum = manager.findDate("harmed.birthdate");
        Calendar rechnungstag = manager.findDate("billingdate");

        return DateUtils.getAlterAmRtAsString(geburtsdatum, rechnungstag);
    }

    /**
     * @return true, wenn am oder nach RT liegende 'Weitere Schadenzahlungen' existieren
     */
    public static boolean hasFutureWeitereSchadenZahlungDatum(final ObjectSpaceManager manager) {
        // With method B active no query is run and the answer is false.
        if (manager.isActiveMethodB()) {
            return false;
        }

        // DO QUERY

        PanelListColumnModel columnModel = new PanelListColumnModel(0);
        columnModel.setColumnMargin(0);

        // Builds the query from the Queries UebrigeKosten definitions. date is the third attribute
        // added, which matches the column index 2 read in the loop below.
        DatedFloatQueryModel model = new DatedFloatQueryModel(columnModel, manager, Queries.getUebrigeKostenQuery(), Queries
            .getUebrigeKostenRoot(), Queries.getUebrigeKostenAttributeNames(), Queries.getUebrigeKostenAttributeValues(), null,
            true);
        model.createWorkingRow(); // one row initial
        model.addAttributeName("bezeichnung"); // free text
        model.addAttributeName("value");
        model.addAttributeName("date"); // this is the only one use
        model.addAttributeName("persanrech"); // harmed string
        // doQuery comes after the attribute setup, and the rows are read only once it has run.
        model.doQuery();

        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Cells that are not a Calendar, null among them, are skipped rather than treated as a
            // match.
            Object paymentDate = model.getValue(i, 2);
            if (paymentDate instanceof Calendar) {
                Calendar c = (Calendar) paymentDate;
                // A date equal to the billing day counts as a match, since only dates strictly
                // before it are excluded.
                if (!c.before(manager.getBillingday(false))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 
     * @return true, wenn ein 'Weitere Schadenzahlungen' Datum am oder nach rt oder vor tt liegt
     */
    public static boolean hasInvalidWeitereSchadenZahlungDatum(final Calendar rt, final Calendar tt,
        final ObjectSpaceManager manager) {
        if (manager.isActiveMethodB()) {
            return false;
        }

        // DO QUERY

        PanelListColumnModel columnModel = new PanelListColumnModel(0);
        columnModel.setColumnMargin(0);

        DatedFloatQueryModel model = new DatedFloatQueryModel(columnModel, manager, Queries.getUebrigeKostenQuery(), Queries
            .getUebrigeKostenRoot(), Queries.getUebrigeKostenAttributeNames(), Queries.getUebrigeKostenAttributeValues(), null,
            true);
        model.createWorkingRow(); // one row initial
        model.addAttributeName("bezeichnung"); // free text
        model.addAttributeName("value");
        model.addAttributeName("date"); // this is the only one use
        model.addAttributeName("persanrech"); // harmed string
        model.doQuery();

        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Object paymentDate = model.getValue(i, 2);
            if (paymentDate instanceof Calendar) {
                Calendar c = (Calendar) paymentDate;
                // With tt before rt, a date equal to tt or lying between tt and rt passes. A date
                // equal to or after rt, or earlier than tt, returns true at once.
                if (!c.before(rt) || c.before(tt)) {
                    return true;
                }
            }
        }
        return false;
    }
}
