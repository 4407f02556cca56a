package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

/**
 * HarmedPersonDeathBox - data model to print Box-contents for harmed person
 * in case the harmed party is dead.
 */
public class HarmedPersonDeathBox extends HarmedPersonBox implements PrintTableData {

    public HarmedPersonDeathBox(String name,
            String prename,
            String sex,
            String birthdate,
            String accidentdate,
            String deathdate,
            String address,
            String phone)
    {
        super(name, prename, sex, birthdate, accidentdate, address, phone);
        // Inserting at 5 moves address and phone to sets 6 and 7, so the death date follows the
        // accident date.
        sets.add(5, deathdate);
    }
}
