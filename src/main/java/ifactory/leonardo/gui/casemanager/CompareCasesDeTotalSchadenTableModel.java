/*
 * Builds a Swing table model that shows one case's damage figures per insured person, with a row
 * for each damage category and a trailing total row and total column. The constructor loads the
 * persons of both cases and stores the mode flags. Only then does it build the row list, because
 * each row check reads those fields. Rows are fixed at construction, and cell values are computed
 * on each getValueAt call from the first manager only. The second manager only decides which rows
 * appear, and the nullable flags isDirect, isRegress and isGesamt pick which object variant a cell
 * reads.
 */
package ifactory.leonardo.gui.casemanager;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CompareCasesDeTotalSchadenTableModel extends AbstractTableModel {
    /**
     * Sentinel row id for the summary row; fillRowsIds appends it last, and getValue returns null
     * for it in every mode, so column totals that loop over all rows ignore it.
     */
    private static final String TOTAL = "total";
    /**
     * Source of every displayed value; when null, persons stays empty, so no person column exists
     * and no per-person lookup dereferences it.
     */
    private ObjectSpaceManager manager;
    private List<NamedPerson> persons = new ArrayList<NamedPerson>();
    /**
     * Persons of the second case; used only while building rows, never for columns or cell values.
     */
    private List<NamedPerson> otherPersons = new ArrayList<NamedPerson>();
    /**
     * Row ids in display order; filled once by fillRowsIds during construction and not changed
     * afterwards.
     */
    private List<String> rowsIds = new ArrayList<String>();
    private boolean showRowsIds;
    /**
     * Tri-state mode flags: null means unset, and any non-null value, even FALSE, makes every
     * category row appear regardless of data.
     */
    private Boolean isDirect;
    private Boolean isRegress;
    private Boolean isGesamt;

    /**
     * Leaves all mode flags unset, so a row appears only for a category that carries a value in
     * either case.
     */
    public CompareCasesDeTotalSchadenTableModel(ObjectSpaceManager manager, ObjectSpaceManager otherManager, boolean showRowsIds) {
        this(manager, otherManager, showRowsIds, null, null, null);
    }

    /**
     * Either manager may be null; the matching person list then stays the empty list it was
     * initialised with.
     */
    public CompareCasesDeTotalSchadenTableModel(ObjectSpaceManager manager, ObjectSpaceManager otherManager, boolean showRowsIds, Boolean isGesamt, Boolean isDirect,
                                                Boolean isRegress) {
        this.manager = manager;
        this.showRowsIds = showRowsIds;
        if (manager != null) {
            persons = manager.queryVersorgtePersonen();
        }
        if (otherManager != null) {
            otherPersons = otherManager.queryVersorgtePersonen();
        }
        this.isGesamt = isGesamt;
        this.isDirect = isDirect;
        this.isRegress = isRegress;
        // Must run last, because the row checks read persons, otherPersons and the three flags
        // assigned above.
        fillRowsIds(manager, otherManager);
    }

    /**
     * Appends category ids in a fixed order that becomes the row order; TOTAL always comes last,
     * so even a table with no category rows still has one row.
     */
    private void fillRowsIds(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        handleAusErwerb(manager, otherManager);
        handleRentenschaden(manager, otherManager);
        handleAusRenten(manager, otherManager);
        handleKonkret(manager, otherManager);
        handleHh(manager, otherManager);
        handleWs(manager, otherManager);
        handleGenugtuung(manager, otherManager);
        handleLawyer(manager, otherManager);
        handleAkontozahlungen(manager, otherManager);
        handleGeschuldeterZins(manager, otherManager);
        rowsIds.add(TOTAL);
    }

    private void handleAusErwerb(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasAusErwerb = hasDirectDamage(manager, persons, "damageincome");
        boolean hasOtherAusErwerb = hasDirectDamage(otherManager, otherPersons, "damageincome");
        // Example: with all flags null and a value only in the second case, hasOtherAusErwerb is
        // true and the row is added, even though this case's cells in it stay blank.
        if (isGesamt != null || isDirect != null || isRegress != null || hasAusErwerb || hasOtherAusErwerb) {
            rowsIds.add("damageincome");
        }
    }

    private void handleRentenschaden(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasRentenschaden = hasDirectDamage(manager, persons, "damageincrente");
        boolean hasOtherRentenschaden = hasDirectDamage(otherManager, otherPersons, "damageincrente");
        if (isGesamt != null || isDirect != null || isRegress != null || hasRentenschaden || hasOtherRentenschaden) {
            rowsIds.add("damageincrente");
        }
    }

    private void handleAusRenten(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasAusRenten = hasDirectDamage(manager, persons, "damagerente");
        boolean hasOtherAusRenten = hasDirectDamage(otherManager, otherPersons, "damagerente");
        if (isGesamt != null || isDirect != null || isRegress != null || hasAusRenten || hasOtherAusRenten) {
            rowsIds.add("damagerente");
        }
    }

    private void handleGeschuldeterZins(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        // Interest and lawyer costs are checked on the case-wide total value rather than per
        // person.
        boolean hasGeschuldeterZins = hasTotalDamage(manager, "geschzins");
        boolean hasOtherGeschuldeterZins = hasTotalDamage(otherManager, "geschzins");
        if (isGesamt != null || isDirect != null || isRegress != null || hasGeschuldeterZins || hasOtherGeschuldeterZins) {
            rowsIds.add("geschzins");
        }
    }

    private void handleAkontozahlungen(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        // A-conto payments are looked up by their plain name, not through the quoted direct name
        // used for the damage rows.
        boolean hasAkontozahlungen = hasDamage(manager, persons, "akonto");
        boolean hasOtherAkontozahlungen = hasDamage(otherManager, otherPersons, "akonto");
        if (isGesamt != null || isDirect != null || isRegress != null || hasAkontozahlungen || hasOtherAkontozahlungen) {
            rowsIds.add("akonto");
        }
    }

    private void handleLawyer(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasLawyerDamage = hasTotalDamage(manager, "lawyercosts");
        boolean hasOtherLawyerDamage = hasTotalDamage(otherManager, "lawyercosts");
        if (isGesamt != null || isDirect != null || isRegress != null || hasLawyerDamage || hasOtherLawyerDamage) {
            rowsIds.add("lawyercosts");
        }
    }

    private void handleGenugtuung(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasGenugtuung = hasDirectDamage(manager, persons, "genugtuung");
        boolean hasOtherGenugtuung = hasDirectDamage(otherManager, otherPersons, "genugtuung");
        if (isGesamt != null || isDirect != null || isRegress != null || hasGenugtuung || hasOtherGenugtuung) {
            rowsIds.add("genugtuung");
        }
    }

    private void handleWs(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasWs = hasDirectDamage(manager, persons, "damageuebrige");
        boolean hasOtherWs = hasDirectDamage(otherManager, otherPersons, "damageuebrige");
        if (isGesamt != null || isDirect != null || isRegress != null || hasWs || hasOtherWs) {
            rowsIds.add("damageuebrige");
        }
    }

    private void handleHh(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasHh = hasDirectDamage(manager, persons, "damagehouse");
        boolean hasOtherHh = hasDirectDamage(otherManager, otherPersons, "damagehouse");
        if (isGesamt != null || isDirect != null || isRegress != null || hasHh || hasOtherHh) {
            rowsIds.add("damagehouse");
        }
    }

    private void handleKonkret(ObjectSpaceManager manager, ObjectSpaceManager otherManager) {
        boolean hasKonkret = hasDirectDamage(manager, persons, "damagekonkret");
        boolean hasOtherKonkret = hasDirectDamage(otherManager, otherPersons, "damagekonkret");
        if (isGesamt != null || isDirect != null || isRegress != null || hasKonkret || hasOtherKonkret) {
            rowsIds.add("damagekonkret");
        }
    }

    /**
     * Returns true as soon as one person has a non-zero, non-NaN value in the direct variant of
     * the named object, and an undeclared object counts as zero. An empty person list returns
     * false without touching the manager, which keeps a null manager from being dereferenced here.
     */
    private boolean hasDirectDamage(ObjectSpaceManager manager, List<NamedPerson> persons, String name) {
        for (NamedPerson person : persons) {
            float hasDamage = 0.0f;
            try {
                // The object is looked up again for every person; only the personal value read
                // from it differs between iterations.
                NamedObject namedObject = manager.findObject(Queries.getQuotedDirectName(name));
                hasDamage = namedObject.getPersonalValue(person.getName());
            } catch (ObjectNotDeclaredError e) {
                // not declared: counts as no damage
            }
            if (!Float.isNaN(hasDamage) && hasDamage != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as hasDirectDamage, but the object name is used unquoted.
     */
    private boolean hasDamage(ObjectSpaceManager manager, List<NamedPerson> persons, String name) {
        for (NamedPerson person : persons) {
            float hasDamage = 0.0f;
            try {
                NamedObject namedObject = manager.findObject(name);
                hasDamage = namedObject.getPersonalValue(person.getName());
            } catch (ObjectNotDeclaredError e) {
                // not declared: counts as no damage
            }
            if (!Float.isNaN(hasDamage) && hasDamage != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the object's personal total value instead of per-person values; a null manager counts
     * as no damage.
     */
    private boolean hasTotalDamage(ObjectSpaceManager manager, String name) {
        if (manager == null) {
            return false;
        }
        float hasDamage = 0.0f;
        try {
            NamedObject namedObject = manager.findObject(name);
            hasDamage = namedObject.getPersonalTotalValue();
        } catch (ObjectNotDeclaredError e) {
            // not declared: counts as no damage
        }
        return !Float.isNaN(hasDamage) && hasDamage != 0;
    }

    @Override
    public int getRowCount() {
        return rowsIds.size();
    }

    @Override
    public int getColumnCount() {
        // Optional label column, one column per person of the first case, then the total column.
        // Example: two persons with row ids shown give 4 columns: index 0 label, 1 and 2 persons,
        // 3 total.
        return persons.size() + 1 + (showRowsIds ? 1 : 0);
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0 && showRowsIds) {
            return "";
        }
        // Checked before the person lookup, so the last index never reaches persons.get, where it
        // would be out of range.
        if (column == getColumnCount() - 1) {
            return LeonardoMessages.getString("rep_gesamtschaden.total") + "\n ";
        }
        int offset = showRowsIds ? 1 : 0;
        // Spaces become line breaks so names stack in the header; a single-word name gets a
        // trailing blank line so it also spans two lines.
        String str = persons.get(column - offset).getFullName().replace(" ", "\n");
        if (!str.contains("\n")) {
            str += "\n ";
        }
        return str;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0 && showRowsIds) {
            return String.class;
        }
        // Cells of these columns may also hold null, which leaves them blank.
        return Integer.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String rowId = rowsIds.get(rowIndex);
        // Order matters: the label column is handled first, then the corner where the total row
        // meets the total column, then the rest of the total row, then the total column. Only the
        // remaining cells map to a person.
        if (columnIndex == 0 && showRowsIds) {
            return getBezeichnung(rowId);
        }
        if (rowId.equals(TOTAL) && columnIndex == getColumnCount() - 1) {
            return sumAll();
        }
        if (rowId.equals(TOTAL)) {
            return getColumnTotal(columnIndex);
        }
        if (columnIndex == getColumnCount() - 1) {
            return getRowTotal(rowId);
        }
        // Example: with row ids shown, column 1 maps to persons index 0.
        int offset = showRowsIds ? 1 : 0;
        return getValue(persons.get(columnIndex - offset), rowId);
    }

    /**
     * Grand total: the sum of all person column totals plus lawyer costs and interest. getValue
     * never returns those two per person, so they are missing from the column totals, and they are
     * added here only when neither isDirect nor isRegress is set.
     */
    private Integer sumAll() {
        Number total = 0;
        int startColumn = showRowsIds ? 1 : 0;
        for (int i = startColumn; i < getColumnCount() - 1; i++) {
            Integer columnTotal = getColumnTotal(i);
            total = MathUtils.addNumber(total, columnTotal);
        }
        total = MathUtils.addNumber(total,(isDirect == null) && (isRegress == null) ? getDamage("lawyercosts") : null);
        total = MathUtils.addNumber(total,(isDirect == null) && (isRegress == null) ? getDamage("geschzins") : null);
        // A zero sum becomes null so the cell shows blank instead of 0; intValue then drops any
        // fraction.
        if (total != null && total.doubleValue() == 0) {
            total = null;
        }
        return total == null ? null : total.intValue();
    }

    /**
     * Sums this person's values over every row, including akonto negated by getValue, so a-conto
     * payments reduce the total. Example: damages of 10000 and 2000 with an akonto of 3000 give
     * 9000.
     */
    private Integer getColumnTotal(int columnIndex) {
        int offset = showRowsIds ? 1 : 0;
        NamedPerson person = persons.get(columnIndex - offset);
        Number total = 0;
        for (String damageId : rowsIds) {
            Integer value = getValue(person, damageId);
            total = MathUtils.addNumber(total, value);
        }
        if (total != null && total.doubleValue() == 0) {
            total = null;
        }
        return total == null ? null : total.intValue();
    }

    private Integer getRowTotal(String damageId) {
        Number total = 0;
        // These two rows have no per-person values, so their row total is the case-wide figure. It
        // is shown only when neither isDirect nor isRegress is set, otherwise the cell is null.
        if (damageId.equals("lawyercosts") || damageId.equals("geschzins")) {
            if ((isDirect == null) && (isRegress == null)) {
                return getDamage(damageId);
            }
            return null;
        }
        for (NamedPerson person : persons) {
            Integer value = getValue(person, damageId);
            total = MathUtils.addNumber(total, value);
        }
        if (total != null && total.doubleValue() == 0) {
            total = null;
        }
        return total == null ? null : total.intValue();
    }

    /**
     * The seven per-person damage categories; akonto, lawyer costs, interest and the total row are
     * excluded.
     */
    private boolean isDirectDamage(String damageId) {
        return damageId.equals("damagekonkret") || damageId.equals("damageuebrige") || damageId.equals("damageincome") || damageId.equals("damagerente") ||
                damageId.equals("damageincrente") || damageId.equals("damagehouse") || damageId.equals("genugtuung");
    }

    /**
     * Flag precedence: a TRUE isDirect wins over isRegress, which wins over isGesamt. FALSE and
     * null both fall through to the default, which reads direct values and also shows akonto.
     */
    private Integer getValue(NamedPerson person, String damageId) {
        if (isDirect != null && isDirect.booleanValue()) {
            return getValueForDirectDamage(person, damageId);
        }
        if (isRegress != null && isRegress.booleanValue()) {
            return getValueForRegress(person, damageId);
        }
        if (isGesamt != null && isGesamt.booleanValue()) {
            return getValueForGesamtschaden(person, damageId);
        }
        if (isDirectDamage(damageId)) {
            return getDirectDamage(person, damageId);
        }
        if (damageId.equals("akonto")) {
            Integer damage = getDamage(person, damageId);
            if (damage != null) {
                // The sign is flipped so payments already made subtract in the column totals;
                // example: 5000 becomes -5000.
                damage *= -1;
            }
            return damage;
        }
        return null;
    }

    private Integer getValueForGesamtschaden(NamedPerson person, String damageId) {
        if (isDirectDamage(damageId)) {
            return getGesamtDamage(person, damageId);
        }
        if (damageId.equals("akonto")) {
            Integer damage = getDamage(person, damageId);
            if (damage != null) {
                damage *= -1;
            }
            return damage;
        }
        return null;
    }

    private Integer getValueForRegress(NamedPerson person, String damageId) {
        if (isDirectDamage(damageId)) {
            return getRegressDamage(person, damageId);
        }
        // In regress mode akonto and all other non-direct rows have no value and stay blank.
        return null;
    }

    private Integer getValueForDirectDamage(NamedPerson person, String damageId) {
        if (isDirectDamage(damageId)) {
            return getDirectDamage(person, damageId);
        }
        return null;
    }

    /**
     * Reads the direct variant for one person and rounds it with Math.round, so 1234.5 becomes
     * 1235. Zero, NaN and an undeclared object give null. The manager is not null-checked; person
     * cells only exist when the manager supplied persons, so it is non-null here.
     */
    private Integer getDirectDamage(NamedPerson person, String damageId) {
        float damage = 0.0f;
        try {
            NamedObject namedObject = manager.findObject(Queries.getQuotedDirectName(damageId));
            damage = namedObject.getPersonalValue(person.getName());
        } catch (ObjectNotDeclaredError e) {
            // not declared: counts as no damage
        }
        if (!Float.isNaN(damage) && damage != 0) {
            return Math.round(damage);
        }
        return null;
    }

    /**
     * Same as getDirectDamage but reads the regress variant of the object.
     */
    private Integer getRegressDamage(NamedPerson person, String damageId) {
        float damage = 0.0f;
        try {
            NamedObject namedObject = manager.findObject(Queries.getQuotedRegressName(damageId));
            damage = namedObject.getPersonalValue(person.getName());
        } catch (ObjectNotDeclaredError e) {
            // not declared: counts as no damage
        }
        if (!Float.isNaN(damage) && damage != 0) {
            return Math.round(damage);
        }
        return null;
    }

    /**
     * Same as getDirectDamage but reads the total variant of the object.
     */
    private Integer getGesamtDamage(NamedPerson person, String damageId) {
        float damage = 0.0f;
        try {
            NamedObject namedObject = manager.findObject(Queries.getQuotedTotalName(damageId));
            damage = namedObject.getPersonalValue(person.getName());
        } catch (ObjectNotDeclaredError e) {
            // not declared: counts as no damage
        }
        if (!Float.isNaN(damage) && damage != 0) {
            return Math.round(damage);
        }
        return null;
    }

    /**
     * Looks the object up by its plain name, as used for akonto.
     */
    private Integer getDamage(NamedPerson person, String damageId) {
        float damage = 0.0f;
        try {
            NamedObject namedObject = manager.findObject(damageId);
            damage = namedObject.getPersonalValue(person.getName());
        } catch (ObjectNotDeclaredError e) {
            // not declared: counts as no damage
        }
        if (!Float.isNaN(damage) && damage != 0) {
            return Math.round(damage);
        }
        return null;
    }

    /**
     * Case-wide value of the object, rounded. Unlike the other lookups, a null manager yields 0
     * rather than null, while zero, NaN or an undeclared object still yield null.
     */
    private Integer getDamage(String damageId) {
        if (manager == null) {
            return 0;
        }
        float damage = 0.0f;
        try {
            NamedObject namedObject = manager.findObject(damageId);
            damage = namedObject.getPersonalTotalValue();
        } catch (ObjectNotDeclaredError e) {
            // not declared: counts as no damage
        }
        if (!Float.isNaN(damage) && damage != 0) {
            return Math.round(damage);
        }
        return null;
    }

    /**
     * Maps each row id to its localized label; an id not listed here returns null.
     */
    private String getBezeichnung(String rowId) {
        if (rowId.equals("damagekonkret")) {
            return MaskNames.getString("reports.moneysupply.concrete");
        }
        if (rowId.equals("damageuebrige")) {
            return MaskNames.getString("reports.furtherdamage");
        }
        if (rowId.equals("damageincome")) {
            return MaskNames.getString("reports.moneysupply.income");
        }
        if (rowId.equals("damagerente")) {
            return MaskNames.getString("reports.moneysupply.pension");
        }
        if (rowId.equals("damageincrente")) {
            return MaskNames.getString("reports.incomedamage.rentenschaden");
        }
        if (rowId.equals("damagehouse")) {
            return MaskNames.getString("reports.householdsupply");
        }
        if (rowId.equals("genugtuung")) {
            return MaskNames.getString("input.damages.compensation");
        }
        if (rowId.equals("akonto")) {
            return ReportMessages.getString("minusakonto");

        }
        if (rowId.equals("lawyercosts")) {
            return MaskNames.getString("input.damages.lawyer");
        }
        if (rowId.equals("geschzins")) {
            return MaskNames.getString("input.interest");
        }
        if (rowId.equals(TOTAL)) {
            return LeonardoMessages.getString("rep_gesamtschaden.total");
        }
        return null;
    }
}
