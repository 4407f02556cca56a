/*
 * Writes the death/AHV pension calculator's table contents and basic parameters into named
 * persistent objects, and checks whether saved basic data still match the current dialog. Every
 * value is read from the dialog passed to the constructor. The save methods each flatten a table
 * or parameter set into a list and store it with setValue on a NamedVector the caller supplies.
 * The get-or-create helpers look a named object up in the dialog's ObjectSpaceManager and register
 * a new one when it is missing. sameBasicData reads the layout saveBasicData writes, plus the
 * birth dates from saveBirthDates and a stored last-change year, so the three save formats must
 * stay in step with it.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;

import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeathAhvSaveRetrieveHandler {

    private DeathAhvInputRechnerDialog rechner;

    public DeathAhvSaveRetrieveHandler(DeathAhvInputRechnerDialog rechner) {
        this.rechner = rechner;
    }

    public void saveEditableOverviewTableModel(NamedVector namedVector) {
        List<List<Object>> value = new ArrayList<List<Object>>();
        DeathOverviewRentenPeriodsTableModel model = rechner.getEditableOverviewPanel().getModel();
        // Switching the model to GESAMT_MODE fixes which rows and columns are read below; the
        // model is left in that mode afterwards.
        model.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            int rowSize = model.getRowSize(i);
            for (int j = 0; j < rowSize; j++) {
                // The column at index getModelColumnCount() - 2 is left out, so each saved row is
                // one entry shorter than its row size whenever that index falls inside the row.
                if (j != model.getModelColumnCount() - 2) {
                    Object obj = model.getRealValueAt(i, j);
                    // A RentenPair is stored as a two-element list of system value then user
                    // value, so only lists and plain values end up in the vector.
                    if (obj instanceof RentenPair) {
                        RentenPair rentenPair = (RentenPair) obj;
                        List<Float> rentenPairVec = new ArrayList<Float>();
                        rentenPairVec.add(rentenPair.getSystemValue());
                        rentenPairVec.add(rentenPair.getUserValue());
                        obj = rentenPairVec;
                    }
                    vec.add(obj);
                }
            }
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    public void saveRentenPeriodsDeathTableModel(NamedVector namedVector) {
        List<List<Object>> value = new ArrayList<List<Object>>();
        RentenPeriodsDeathTableModel rentenPeriodsDeathTableModel = rechner.getRentenPeriodsDeathTableModel();
        int rowCount = rentenPeriodsDeathTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<Object>();
            // Each saved row is ordered column 0, adjusted column 5, column 1, then columns 2 to 4
            // only in MASSGEBENDES_EINKOMMEN_MODE, which differs from the table's own column
            // order.
            vec.add(rentenPeriodsDeathTableModel.getRealValueAt(i, 0));
            Integer betrag = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 5);
            if (betrag != null) {
                // Bei Witwe/r bzw. Waisen den Betrag auf die volle Basisrente zurückrechnen
                if (rechner.isWitweSelected()) {
                    // For example, a shown widow amount of 800 is stored as 800 / 0.8 = 1000, and
                    // a shown orphan amount of 400 as 400 / 0.4 = 1000; Math.round returns a long,
                    // hence the int cast.
                    betrag = (int) Math.round(betrag / 0.8);
                } else if (rechner.isWaisenSelected()) {
                    betrag = (int) Math.round(betrag / 0.4);
                }
            }
            // A null amount is stored as null and is not scaled.
            vec.add(betrag);
            vec.add(rentenPeriodsDeathTableModel.getRealValueAt(i, 1));

            if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
                vec.add(rentenPeriodsDeathTableModel.getRealValueAt(i, 2));
                vec.add(rentenPeriodsDeathTableModel.getRealValueAt(i, 3));
                vec.add(rentenPeriodsDeathTableModel.getRealValueAt(i, 4));
            }
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    public void saveAdditionalMarkers(NamedVector namedVector) {
        List<List<Object>> value = new ArrayList<List<Object>>();
        AdditionalMarkersTableModel model = rechner.getAdditionalMarkersTableModel();
        // Rows hold only the first two columns of the markers table, read through getValueAt.
        for (int i = 0; i < model.getRowCount(); i++) {
            List<Object> vec = new ArrayList<Object>();
            vec.add(model.getValueAt(i, 0)); // erste Spalte
            vec.add(model.getValueAt(i, 1)); // zweite Spalte

            value.add(vec);
        }
        namedVector.setValue(value);
    }

    /**
     * Speichert alle wichtigen Informationen, die die Parameter für den Rechner selbst sind.
     *
     * @param namedVector: das vorkreierte persistente Vector, das diese Daten in einer Liste speichern soll.
     */
    public void saveBasicData(NamedVector namedVector) {
        // Layout is start date, billing date, harmed person's sex, one name per person, then
        // partner sex, so the list has 4 + persons entries; sameBasicData relies on this order and
        // size.
        List<Object> value = new ArrayList<>();
        Calendar lowerCal = rechner.getLowerCalendar();
        value.add(lowerCal.getTime());
        value.add(rechner.getBillingDate());
        int harmedSex = rechner.getHarmed().getSex();
        value.add(harmedSex);
        for (NamedPerson person : rechner.getPersons()) {
            value.add(person.getName());
        }

        // Ohne Partner wird das Geschlecht des Geschädigten gespeichert
        NamedPerson partner = rechner.getPartner();
        value.add(partner != null ? partner.getSex() : harmedSex);

        namedVector.setValue(value);
    }

    /**
     * Speichert die Geburtsdaten aller Personen.
     *
     * @param namedVector: das vorkreierte persistente Vector, das diese Daten in einer Liste speichern soll.
     */
    public void saveBirthDates(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (NamedPerson person : rechner.getPersons()) {
            // Entries follow the order of getPersons, which sameBasicData uses to pair each birth
            // date with its person.
            value.add(person.getBirthdate().getTime());
        }
        namedVector.setValue(value);
    }

    /**
     * @return: true, wenn die gespeicherten Basisdaten mit den aktuellen übereinstimmen. Dann soll kein Rentenwechsel passieren.
     */
    public boolean sameBasicData() {
        return sameBasicData(false);
    }

    /**
     * Compares the current dialog with the list written by saveBasicData, entry by entry, stopping
     * at the first mismatch. With ignoreRentenChange true, the stored last-change year is not
     * checked. A missing basic-data object gives false.
     */
    public boolean sameBasicData(boolean ignoreRentenChange) {
        boolean same = false;
        try {
            NamedVector ivBasicDataVec = (NamedVector) rechner.getManager().findObject("deathAhvInputRechnerBasicData");
            List<Object> value = (List<Object>) ivBasicDataVec.getValue();
            List<Object> ivPersonsBirthDatesVec = null;
            // May be null, in which case birth dates are not compared at all.
            NamedVector personsBirthDatesVec = getPersonsBirthDatesVec();

            int index = 0;
            Date savedStartDate = (Date) value.get(index++);
            Date startDate = rechner.getLowerCalendar().getTime();
            same = startDate.equals(savedStartDate);
            if (same) {
                // der Stichtag spielt keine Rolle beim Vergleich der Basis-Daten
                value.get(index++);
                // das Geschlecht des Geschädigten vergleichen
                int sex = rechner.getHarmed().getSex();
                int savedSex = (int) value.get(index++);
                same = sex == savedSex;
                if (same) {
                    List<NamedPerson> persons = rechner.getPersons();
                    // A change in the number of persons is detected here through the list size,
                    // before any names are read.
                    same = value.size() == 4 + persons.size();
                    // wir checken die Birth dates wenn vorhanden..
                    int birthDatesIndex = 0;
                    // If saved birth dates exist, their count must equal the current person count;
                    // the assignment also keeps the list for the loop below.
                    same = same && !(personsBirthDatesVec != null && (ivPersonsBirthDatesVec = (List<Object>) personsBirthDatesVec.getValue()).size() != persons.size());
                    if (same) {
                        // gespeicherte Personen mit anwesenden vergleichen
                        for (NamedPerson person : persons) {
                            String name = person.getName();
                            Object savedName = value.get(index++);
                            same = name.equals(savedName);
                            if (!same) // hat sich ein Name geändert, müssen wir stoppen
                                break;
                            // Der Geburtsdate muss auch gleich sein.
                            Date birthdate = person.getBirthdate().getTime();
                            if (ivPersonsBirthDatesVec != null) {
                                Object ivBirthdate = ivPersonsBirthDatesVec.get(birthDatesIndex++);
                                same = birthdate.equals(ivBirthdate);
                                if (!same)
                                    break;
                            }
                        }
                    }
                }
                // After the name loop, index points at the last entry, the saved partner sex. If
                // there is no partner, the harmed person's sex is compared, matching how
                // saveBasicData stores it.
                if (same) {
                    NamedPerson partner = rechner.getPartner();
                    int partnerSex = partner != null ? partner.getSex() : sex;
                    same = partnerSex == (int) value.get(index);
                }

                if (same && !ignoreRentenChange) {
                    // noch eine letzte Überprüfung
                    same = isSameLastChangeYear();
                }
            }
        } catch (ObjectNotDeclaredError ex) {
            same = false;
        }
        return same;
    }

    /**
     * Returns false if no last-change year was stored, so a missing value counts as a change.
     */
    private boolean isSameLastChangeYear() {
        boolean sameLastChangeYear = false;
        try {
            NamedInteger ivLastChangeYearNamedInteger = (NamedInteger) rechner.getManager().findObject("deathAhvInputRechnerLastChangeYear");
            int savedLastChangeYear = ivLastChangeYearNamedInteger.getIntValue();
            int lastChangeYear = rechner.getLastChangeYear();
            sameLastChangeYear = (savedLastChangeYear == lastChangeYear);
        } catch (ObjectNotDeclaredError error) {
        }
        return sameLastChangeYear;
    }

    /**
     * Liest aus den gespeicherten Objekten die Geburtsdaten der Personen bei der letzten Speicherung.
     *
     * @return das gespeicherte Vector oder null, wenn keines vorhanden ist
     */
    private NamedVector getPersonsBirthDatesVec() {
        NamedVector personsBirthDatesVec = null;
        try {
            personsBirthDatesVec = (NamedVector) rechner.getManager().findObject("deathAhvInputRechnerPersonsBirthDates");
        } catch (ObjectNotDeclaredError error) {
        }
        return personsBirthDatesVec;
    }

    /**
     * Returns the existing NamedInteger of that name, or creates one and adds it to the manager,
     * so later calls return the same registered object.
     */
    public NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        ObjectSpaceManager manager = rechner.getManager();
        try {
            namedInteger = (NamedInteger) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }

    /**
     * Same get-or-create lookup as getNamedInteger, for NamedVector.
     */
    public NamedVector getNamedVector(String name) {
        NamedVector namedVector = null;
        ObjectSpaceManager manager = rechner.getManager();
        try {
            namedVector = (NamedVector) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
        }
        if (namedVector == null) {
            namedVector = new NamedVector(name, manager);
            manager.addObject(namedVector);
        }
        return namedVector;
    }

    public void saveBookmark(int mode) {
        NamedInteger bookmark = getNamedInteger("deathAhvInputRechnerBookmark");
        bookmark.setValue(mode);
    }

    // Speichert auch die Version des Wizards
    public void saveWizardVersion() {
        NamedString wizardVersion = getNamedString("deathAhvInputRechnerWizardVersion");
        wizardVersion.setValue("25.4.2");  // version
    }


    /**
     * Same get-or-create lookup, for NamedString.
     */
    private NamedString getNamedString(String name) {
        NamedString namedString = null;
        ObjectSpaceManager manager = rechner.getManager();
        try {
            namedString = (NamedString) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
        }
        if (namedString == null) {
            namedString = new NamedString(name, manager);
            manager.addObject(namedString);
        }
        return namedString;
    }

}
