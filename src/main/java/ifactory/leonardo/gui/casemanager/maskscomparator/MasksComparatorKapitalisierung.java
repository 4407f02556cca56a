/*
 * Compares the capitalisation settings of two case object spaces and lazily builds the matching
 * comparison panel. Case kind 0 selects the invalidity check and panel, and any other kind selects
 * the death-case check and panel. Each check walks a fixed list of named objects in both spaces
 * and returns true at the first pair that differs, so the order decides only how many lookups run,
 * not the result. Single values are compared through the inherited sameObjects, flags with !=.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorKapitalisierung extends MasksComparator {
    /**
     * Cached panel; once set, getMaskData returns it without reading the case kind again.
     */
    private JPanel contentPane;

    public boolean isDataDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {
        if ((osm1 == null) || (osm2 == null)) {
            return false;
        }
        // Only osm1's case kind is read, so two spaces of different kinds are compared by osm1's
        // rules.
        if (osm1.getCaseKind() == 0) {
            return isIvKapitalisierungDifferent(osm1, osm2);
        } else {
            return isDeKapitalisierungDifferent(osm1, osm2);
        }
    }

    /**
     * Invalidity order: interest rate, billing day, incomecap method, flag and date, householdcap
     * and damagebetrcap method and flag, further damages, then rechnungsgrundlage.
     */
    private boolean isIvKapitalisierungDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {

        //Zinsfuss für die Kapitalisierung
        Number fuss1 = (Number) osm1.findObject("zinsfuss").getValue();
        // Each looked-up object is used without a null check, so both spaces must contain every
        // key read in this method.
        Number fuss2 = (Number) osm2.findObject("zinsfuss").getValue();
        if (!sameObjects(fuss1, fuss2)) {
            return true;
        }

        //Rechnungstag
        Calendar kal1 = osm1.getBillingday(false);
        // Billing days are compared as whole Calendar objects through sameObjects, not field by
        // field.
        Calendar kal2 = osm2.getBillingday(false);
        if (!sameObjects(kal1, kal2)) {
            return true;
        }

        //Kapitalisierung der Einkommen
        NamedInteger icm1 = (NamedInteger) osm1.findObject("incomecap.method");
        NamedInteger icm2 = (NamedInteger) osm2.findObject("incomecap.method");
        Object value1 = icm1.getValue();
        Object value2 = icm2.getValue();
        if (!sameObjects(value1, value2)) {
            return true;
        }

        NamedBoolean icb1 = (NamedBoolean) osm1.findObject("incomecap.captempnew");
        NamedBoolean icb2 = (NamedBoolean) osm2.findObject("incomecap.captempnew");
        // Flags are primitive booleans compared with !=, so no null case arises here, unlike the
        // value comparisons.
        boolean value1b = icb1.getBoolValue();
        boolean value2b = icb2.getBoolValue();
        if (value1b != value2b) {
            return true;
        }

        // Only income capitalisation has a date; the householdcap and damagebetrcap entries
        // compare method and flag only.
        NamedDate icd1 = (NamedDate) osm1.findObject("incomecap.cal");
        NamedDate icd2 = (NamedDate) osm2.findObject("incomecap.cal");
        value1 = icd1.getValue();
        value2 = icd2.getValue();
        if (!sameObjects(value1, value2)) {
            return true;
        }

        //Kapitalisierung des Haushaltschadens
        icm1 = (NamedInteger) osm1.findObject("householdcap.method");
        icm2 = (NamedInteger) osm2.findObject("householdcap.method");
        value1 = icm1.getValue();
        value2 = icm2.getValue();
        if (!sameObjects(value1, value2)) {
            return true;
        }

        icb1 = (NamedBoolean) osm1.findObject("householdcap.captempnew");
        icb2 = (NamedBoolean) osm2.findObject("householdcap.captempnew");
        value1b = icb1.getBoolValue();
        value2b = icb2.getBoolValue();
        if (value1b != value2b) {
            return true;
        }

        //Kapitalisierung des Betreuungsschadens
        icm1 = (NamedInteger) osm1.findObject("damagebetrcap.method");
        icm2 = (NamedInteger) osm2.findObject("damagebetrcap.method");
        value1 = icm1.getValue();
        value2 = icm2.getValue();
        if (!sameObjects(value1, value2)) {
            return true;
        }

        icb1 = (NamedBoolean) osm1.findObject("damagebetrcap.captempnew");
        icb2 = (NamedBoolean) osm2.findObject("damagebetrcap.captempnew");
        value1b = icb1.getBoolValue();
        value2b = icb2.getBoolValue();
        if (value1b != value2b) {
            return true;
        }

        //Sonstige Schadenpositionen, elementweise verglichen
        List<NamedObject> no1 = osm1.queryFurtherDamagesComplex();
        List<NamedObject> no2 = osm2.queryFurtherDamagesComplex();
        // A length mismatch is a difference by itself; equal lengths allow a positional
        // comparison, so lists holding values [1, 2] and [2, 1] count as different.
        if (no1.size() != no2.size()) {
            return true;
        }
        for (int i = 0; i < no1.size(); i++) {
            NamedObject item1 = no1.get(i);
            NamedObject item2 = no2.get(i);
            // A null at one position but not the other is a difference; nulls at the same position
            // match and are skipped.
            if (item1 == null && item2 != null || item1 != null && item2 == null) {
                return true;
            }
            // item2 is non-null here because the check above already returned when exactly one
            // item was null.
            if (item1 != null) {
                Object itemValue1 = item1.getValue();
                Object itemValue2 = item2.getValue();
                if (!sameObjects(itemValue1, itemValue2)) {
                    return true;
                }
            }
        }

        //Rechnungsgrundlage
        NamedInteger ni1 = (NamedInteger) osm1.findObject("rechnungsgrundlage");
        NamedInteger ni2 = (NamedInteger) osm2.findObject("rechnungsgrundlage");
        value1 = ni1.getValue();
        value2 = ni2.getValue();
        if (!sameObjects(value1, value2)) {
            return true;
        }

        // Reached only when every comparison above found equal values.
        return false;
    }

    /**
     * Death-case order: interest rate, billing day, kapitalisierungsfaktorabzug, incomecap method,
     * flag and date, damagerscap and householdcap method and flag, the abzug attribute of
     * wvwabzugdirect, then rechnungsgrundlage.
     */
    private boolean isDeKapitalisierungDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {

        //Zinsfuss für die Kapitalisierung
        Object obj1 = osm1.findObject("zinsfuss").getValue();
        // Values are compared as plain Objects here, without the Number cast used in the
        // invalidity check.
        Object obj2 = osm2.findObject("zinsfuss").getValue();
        if (!sameObjects(obj1, obj2)) {
            return true;
        }

        Calendar cal1 = osm1.getBillingday(false);
        Calendar cal2 = osm2.getBillingday(false);
        if (!sameObjects(cal1, cal2)) {
            return true;
        }

        //Kapitalisierungsfaktor für den Abzug
        NamedFloat nf1 = (NamedFloat) osm1.findObject("kapitalisierungsfaktorabzug");
        NamedFloat nf2 = (NamedFloat) osm2.findObject("kapitalisierungsfaktorabzug");
        obj1 = nf1.getValue();
        obj2 = nf2.getValue();
        if (!sameObjects(obj1, obj2)) {
            return true;
        }

        NamedInteger ni1 = (NamedInteger) osm1.findObject("incomecap.method");
        NamedInteger ni2 = (NamedInteger) osm2.findObject("incomecap.method");
        obj1 = ni1.getValue();
        obj2 = ni2.getValue();
        if (!sameObjects(obj1, obj2)) {
            return true;
        }

        NamedBoolean nb1 = (NamedBoolean) osm1.findObject("incomecap.captempnew");
        NamedBoolean nb2 = (NamedBoolean) osm2.findObject("incomecap.captempnew");
        boolean b1 = nb1.getBoolValue();
        boolean b2 = nb2.getBoolValue();
        if (b1 != b2) {
            return true;
        }

        NamedDate nd1 = (NamedDate) osm1.findObject("incomecap.cal");
        NamedDate nd2 = (NamedDate) osm2.findObject("incomecap.cal");
        obj1 = nd1.getValue();
        obj2 = nd2.getValue();
        if (!sameObjects(obj1, obj2)) {
            return true;
        }

        ni1 = (NamedInteger) osm1.findObject("damagerscap.method");
        ni2 = (NamedInteger) osm2.findObject("damagerscap.method");
        obj1 = ni1.getValue();
        obj2 = ni2.getValue();
        if (!sameObjects(obj1, obj2)) {
            return true;
        }
        nb1 = (NamedBoolean) osm1.findObject("damagerscap.captempnew");
        nb2 = (NamedBoolean) osm2.findObject("damagerscap.captempnew");
        b1 = nb1.getBoolValue();
        b2 = nb2.getBoolValue();
        if (b1 != b2) {
            return true;
        }

        ni1 = (NamedInteger) osm1.findObject("householdcap.method");
        ni2 = (NamedInteger) osm2.findObject("householdcap.method");
        obj1 = ni1.getValue();
        obj2 = ni2.getValue();
        if (!sameObjects(obj1, obj2)) {
            return true;
        }
        nb1 = (NamedBoolean) osm1.findObject("householdcap.captempnew");
        nb2 = (NamedBoolean) osm2.findObject("householdcap.captempnew");
        b1 = nb1.getBoolValue();
        b2 = nb2.getBoolValue();
        if (b1 != b2) {
            return true;
        }

        // This entry is compared by its abzug attribute rather than its value; the cast needs that
        // attribute to be a Float or null.
        Float f1 = (Float) osm1.findObject("wvwabzugdirect").getAttribute("abzug");
        Float f2 = (Float) osm2.findObject("wvwabzugdirect").getAttribute("abzug");

        if (!sameObjects(f1, f2)) {
            return true;
        }

        //Rechnungsgrundlage
        ni1 = (NamedInteger) osm1.findObject("rechnungsgrundlage");
        ni2 = (NamedInteger) osm2.findObject("rechnungsgrundlage");
        obj1 = ni1.getValue();
        obj2 = ni2.getValue();
        // The last check returns its result directly, true only when the calculation basis
        // differs.
        return !sameObjects(obj1, obj2);
    }

    public Container getMaskData(ObjectSpaceManager osm1, ObjectSpaceManager osm2, String maskName, Frame targetFrame) {
        if (contentPane == null) {
            // The case kind decides the panel class only on the first call; the chosen panel is
            // kept for later calls.
            if (osm1.getCaseKind() == 0) {
                contentPane = getContentPane(osm1, osm2, "ifactory.leonardo.gui.masks.input.invalidity.Kapitalisierung");
            } else {
                contentPane = getContentPane(osm1, osm2, "ifactory.leonardo.gui.masks.input.death.KapitalisierungTod");
            }
        }

        return contentPane;
    }
}
