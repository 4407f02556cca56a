/*
 * Copies the calculator state of a DeathUvgInputRechner into named vectors and integers held by
 * its object space manager, and compares stored vectors with the current state. Each save method
 * reads calculator data, builds a list whose rows are themselves lists, and replaces the vector's
 * value in one setValue call. RentenPair cells are flattened to a two-element [system, user] list
 * on save, and ahvRowsChangedSinceLastSave rebuilds a RentenPair from such a list when comparing.
 * The lookup helpers find a named object and create and register it when it is not declared, so
 * callers can ask for a name before anything was saved.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathOverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

public class DeathUvgSaveHandler {

    /**
     * Source of the calendars, persons, table models and object space manager read by this
     * handler.
     */
    private final DeathUvgInputRechner rechner;

    public DeathUvgSaveHandler(DeathUvgInputRechner rechner) {
        this.rechner = rechner;
    }

    /**
     * Layout of the basic-data list: [tt date, ut date or tt date again, harmed sex, partner sex
     * or harmed sex, one name per person]. With two persons the list has 6 entries, and
     * sameBasicData reads it back in this order.
     */
    public void saveBasicData(NamedVector namedVector) {

        List<Object> value = new ArrayList<>();
        value.add(rechner.getTtCal().getTime());
        // Slot 1 is filled in both branches, so the length is 4 plus the person count and
        // sameBasicData always finds a Date there.
        if (rechner.getUtCal() != null) {
            value.add(rechner.getUtCal().getTime());
        } else {
            // must add something
            value.add(rechner.getTtCal().getTime());
        }
        value.add(rechner.getHarmed().getSex());

        // Partner mode: save the partner's sex (or the harmed's if no partner)
        value.add(
                rechner.getPartner() != null
                        ? rechner.getPartner().getSex()
                        : rechner.getHarmed().getSex());

        // always save the names of related persons
        rechner.getPersons().stream().map(NamedObject::getName).forEach(value::add);

        namedVector.setValue(value);
    }

    /**
     * One Date per person in getPersons order; sameBasicData compares them index by index with the
     * same persons, so the order must match the names in the basic data.
     */
    public void saveBirthDates(NamedVector namedVector) {
        List<Object> value =
                rechner.getPersons().stream()
                        .map(person -> person.getBirthdate().getTime())
                        .collect(Collectors.toList());
        namedVector.setValue(value);
    }

    /**
     * Only column 0 of each periods row is kept, wrapped in a one-element list so every row is a
     * list like in the other vectors.
     */
    public void saveDeathUvgPeriodsTableModel(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        final DeathUvgPeriodsTableModel uvgPeriodsTableModel = rechner.getUvgPeriodsTableModel();
        final int rowCount = uvgPeriodsTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            vec.add(uvgPeriodsTableModel.getValueAt(i, 0));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    /**
     * Stores columns 4 and 3, in that order, as a two-element list per row; an empty table stores
     * an empty list.
     */
    public void saveMonthYearTableModel(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        final DeathUvgPeriodsTableModel uvgPeriodsTableModel = rechner.getUvgPeriodsTableModel();
        final int rowCount = uvgPeriodsTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            vec.add(uvgPeriodsTableModel.getValueAt(i, 4));
            vec.add(uvgPeriodsTableModel.getValueAt(i, 3));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    /**
     * Reads every row with the model in GESAMT_MODE and afterwards sets it to ERWERB_MODE,
     * whatever mode it had before the call.
     */
    public void saveAhvRentenRows(NamedVector ahvRentenRows) {
        List<Object> value = new ArrayList<>();
        final DeathOverviewRentenPeriodsTableModel ahvRentenOverviewModel =
                rechner.getAhvRentenOverviewModel();

        int rowCount = ahvRentenOverviewModel.getRowCount();
        ahvRentenOverviewModel.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
        int rowSize = 0;
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            // The width comes from the first row whose getRowSize is not 0 and is then used for
            // all later rows.
            if (rowSize == 0) {
                rowSize = ahvRentenOverviewModel.getRowSize(i);
            }
            for (int j = 0; j < rowSize; j++) {
                Object obj = ahvRentenOverviewModel.getValueAt(i, j);
                // A RentenPair is stored as [systemValue, userValue]; ahvRowsChangedSinceLastSave
                // turns such a list back into a RentenPair.
                if (obj instanceof RentenPair) {
                    List<Float> rentenPairVec = new ArrayList<>();
                    rentenPairVec.add(((RentenPair) obj).getSystemValue());
                    rentenPairVec.add(((RentenPair) obj).getUserValue());
                    obj = rentenPairVec;
                }
                vec.add(obj);
            }
            value.add(vec);
        }
        ahvRentenOverviewModel.setMode(DeathOverviewRentenPeriodsTableModel.ERWERB_MODE);
        ahvRentenRows.setValue(value);
    }

    /**
     * Stores every cell with the same RentenPair flattening; unlike saveAhvRentenRows, the width
     * comes from getColumnCount and the model mode is left alone.
     */
    public void saveEditableOverviewTableModel(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        final DeathOverviewTableModel editableOverviewTableModel = rechner.getEditableOverviewTableModel();
        final int rowCount = editableOverviewTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            for (int j = 0; j < editableOverviewTableModel.getColumnCount(); j++) {
                Object obj = editableOverviewTableModel.getValueAt(i, j);
                if (obj instanceof RentenPair) {
                    List<Float> rentenPairVec = new ArrayList<>();
                    rentenPairVec.add(((RentenPair) obj).getSystemValue());
                    rentenPairVec.add(((RentenPair) obj).getUserValue());
                    obj = rentenPairVec;
                }
                vec.add(obj);
            }
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    /**
     * Returns true at the first difference between stored rows and the model. No stored value
     * counts as unchanged, a different row count as changed, and only as many columns as each
     * stored row holds are compared. Example: stored cell [1.0, 2.0] becomes RentenPair(1.0, 2.0)
     * and is compared with getValueAt(i, j) by Objects.equals.
     */
    @SuppressWarnings("unchecked")
    public boolean ahvRowsChangedSinceLastSave(NamedVector ahvRentenRows, TableModel ahvRentenOverviewModel) {
        List<Object> value = (List<Object>) ahvRentenRows.getValue();
        if (value == null) {
            return false;
        }
        int size = value.size();
        if (size != ahvRentenOverviewModel.getRowCount()) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            List<Object> rowVec = (List<Object>) value.get(i);
            for (int j = 0; j < rowVec.size(); j++) {
                Object obj1 = rowVec.get(j);
                // Any stored list cell is taken as a flattened RentenPair, so its first two
                // entries must be Floats or the casts fail.
                if (obj1 instanceof List list) {
                    Float systemValue = (Float) list.get(0);
                    Float userValue = (Float) list.get(1);
                    obj1 = new RentenPair(systemValue, userValue);
                }
                Object obj2 = ahvRentenOverviewModel.getValueAt(i, j);
                if (!Objects.equals(obj1, obj2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the stored basic data matches the calculator: tt date, optional second date,
     * both sex codes, the total length, each name and, when stored, each birth date. An
     * ObjectNotDeclaredError from the lookup yields false.
     */
    @SuppressWarnings("unchecked")
    public boolean sameBasicData() {
        NamedVector basicDataVec;
        try {
            ObjectSpaceManager manager = rechner.getManager();
            basicDataVec = (NamedVector) manager.findObject("uvgInputRechnerBasicData");

            List<Object> value = (List<Object>) basicDataVec.getValue();
            List<Object> birthDatesValue = null;

            // Birth dates are optional: null means no stored vector, and then only names are
            // compared.
            NamedVector personsBirthDatesVec = getPersonsBirthDatesVecNamedVector(manager);

            int index = 0;
            Date savedStartDate = (Date) value.get(index++);
            if (!rechner.getTtCal().getTime().equals(savedStartDate)) {
                return false;
            }
            // utTtSaved becomes 1 when slot 1 holds a Date, shifting the later indices by one and
            // adding one to the expected length.
            int utTtSaved = 0;
            Object obj = value.get(index);
            if (obj instanceof Date) {
                if (!rechner.getUtTtCal().getTime().equals(obj)) {
                    return false;
                }
                utTtSaved = 1;
                index++;
            }
            // check sex values
            int sex = rechner.getHarmed().getSex();
            if (sex != ((Integer) value.get(index++)).intValue()) {
                return false;
            }
            // Mirrors saveBasicData: without a partner the harmed person's sex is expected in this
            // slot as well.
            sex = (rechner.getPartner() != null ? rechner.getPartner().getSex() : rechner.getHarmed().getSex());
            if (sex != ((Integer) value.get(index++)).intValue()) {
                return false;
            }

            // check the size
            if (value.size() != 3 + utTtSaved + rechner.getPersons().size()) {
                // Example: with a Date in slot 1 and two persons the expected length is 3 + 1 + 2
                // = 6; any other length returns false here.
                return false;
            }

            int birthDatesIndex = 0;

            if (personsBirthDatesVec != null) {
                birthDatesValue = (List<Object>) personsBirthDatesVec.getValue();
                // A birth-date count that differs from the person count also means different data.
                if (birthDatesValue.size() != rechner.getPersons().size()) {
                    return false;
                }
            }

            // Names follow the two sex slots in the basic data, and birth dates sit in their own
            // vector, both in getPersons order.
            for (NamedPerson person : rechner.getPersons()) {
                String name = person.getName();
                if (!name.equals(value.get(index++))) {
                    return false;
                }

                Date birthDate = person.getBirthdate().getTime();
                if (birthDatesValue != null) {
                    if (!birthDate.equals(birthDatesValue.get(birthDatesIndex++))) {
                        return false;
                    }
                }
            }

            return true;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }

    /**
     * Returns the stored birth-date vector, or null when findObject throws ObjectNotDeclaredError
     * for it.
     */
    private NamedVector getPersonsBirthDatesVecNamedVector(ObjectSpaceManager manager) {
        NamedVector personsBirthDatesVec = null;
        try {
            personsBirthDatesVec = (NamedVector) manager.findObject("uvgInputRechnerPersonsBirthDates");
        } catch (ObjectNotDeclaredError e) {
            // no birth dates saved
        }
        return personsBirthDatesVec;
    }

    /**
     * Find-or-create: returns the named vector, or builds one under that name and registers it
     * with addObject so later lookups find it. A null result from findObject is handled the same
     * way as the error.
     */
    public NamedVector getNamedVector(String name) {
        ObjectSpaceManager manager = rechner.getManager();
        NamedVector namedVector = null;
        try {
            namedVector = (NamedVector) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // not declared yet, created below
        }
        if (namedVector == null) {
            namedVector = new NamedVector(name, manager);
            manager.addObject(namedVector);
        }
        return namedVector;
    }

    /**
     * Same find-or-create as getNamedVector, for an integer.
     */
    public NamedInteger getNamedInteger(String name) {
        ObjectSpaceManager manager = rechner.getManager();
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // not declared yet, created below
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }

    /**
     * Delegates to LeoQuotenVorrechtUtils with this calculator's manager.
     */
    public NamedBoolean getNamedBoolean(String name) {
        return LeoQuotenVorrechtUtils.getNamedBoolean(name, rechner.getManager());
    }

    /**
     * Stores the mode in the bookmark integer, creating it on first use.
     */
    public void saveBookmark(int mode) {
        NamedInteger bookmark = getNamedInteger("deathUvgInputRechnerBookmark");
        bookmark.setValue(mode);
    }
}
