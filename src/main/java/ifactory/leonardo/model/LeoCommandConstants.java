/*
 * Defines the command identifiers as public string constants, and the private constructor keeps
 * the class from being instantiated. Any code that compares against one of these names must use
 * the exact string value. Every value in the class is distinct, so no two names can be confused
 * when matched by equality.
 */
package ifactory.leonardo.model;

public final class LeoCommandConstants {
    /**
     * The private constructor is the only constructor, so the class serves purely as a holder of
     * constants.
     */
    private LeoCommandConstants() {
    }

    public static final String SAVE = "SAVE";
    public static final String CLOSE = "CLOSE";
    /**
     * Several values differ from their field names ("SAVESCEN", "REMOVESCEN", "OPENSCEN",
     * "SAVEEST"). Renaming a field keeps the value, but changing a value changes what every
     * comparison against it matches.
     */
    public static final String SAVE_SCENARIO = "SAVESCEN";
    public static final String REMOVE_SCENARIO = "REMOVESCEN";
    public static final String OPEN_SCENARIO = "OPENSCEN";
    public static final String SAVE_ESTIMATION = "SAVEEST";
    public static final String RTF_EXPORT = "RTFEXPORT";
    public static final String PRINT = "PRINT";
    public static final String PRINT_ONE = "PRINTONE";
    public static final String SAVE_AS = "SAVE_AS";

    public static final String SCHAETZUNG = "SCHAETZUNG";
    public static final String SPRACHE = "SPRACHE";
    public static final String ATTACHMENTS = "ATTACHMENTS";
    public static final String AUFGABEN = "AUFGABEN";
    public static final String SUVAIMPORT = "SUVAIMPORT";
    public static final String VERTIGO = "VERTIGO";
    public static final String ABOUT = "ABOUT";
    public static final String LICENSE_DATA = "LICENSE_DATA";
    public static final String LICENSE_MANAGEMENT = "LICENSE_MANAGEMENT";

    public static final String SUPPORT = "SUPPORT";
    public static final String SEND_ERROR_LOG = "SEND_ERROR_LOG";

    public static final String ONLINE = "ONLINE";

    public static final String NEW = "NEW";
    /**
     * The values "NEWI" and "NEWD" are abbreviated. They must stay distinct from "NEW" and from
     * each other.
     */
    public static final String NEW_INVAL = "NEWI";
    public static final String NEW_DEATH = "NEWD";
    public static final String OPEN = "OPEN";
    public static final String OPEN_VERTIGO = "OPEN_VERTIGO";
    public static final String MOBILIAR = "MOBILIAR";
    public static final String OPEN_DIALOG = "OPEN_DIALOG";
    public static final String QUIT = "QUIT";
    /**
     * The value is "PREFS", not "PREFERENCES".
     */
    public static final String PREFERENCES = "PREFS";
    /**
     * The value "TABLE_CASEMANAGER" has no underscore between CASE and MANAGER, unlike the field
     * name.
     */
    public static final String TABLE_CASE_MANAGER = "TABLE_CASEMANAGER";
    public static final String NOVICE = "NOVICE";
    public static final String TABLE_SEARCHNEW = "TABLE_SEARCHNEW";
    public static final String CLEAR = "CLEAR";

    public static final String EXPORT = "EXPORT";
    public static final String EMAIL = "EMAIL";
    public static final String SHOW_IN_EXPLORER = "SHOW_IN_EXPLORER";
    public static final String WRITE_PROTECT = "WRITE_PROTECT";
    public static final String VERSCHIEBEN = "VERSCHIEBEN";
    public static final String COPY = "COPY";
    public static final String RENAME = "RENAME";
    public static final String ARCHIVE = "ARCHIVE";
    public static final String ARCHIVE_IMPORT = "ARCHIVE_IMPORT";

    public static final String ACTIVATION = "ACTIVATION";

    public static final String NEW_ORDNER = "NEW_ORDNER";
    public static final String DELETE_ORDNER = "DELETE_ORDNER";
    public static final String RENAME_ORDNER = "RENAME_ORDNER";
    public static final String HIDE_TREE = "HIDE_TREE";

    public static final String COMPARE_CASES = "COMPARE_CASES";

    public static final String LOCAL_HISTORY = "LOCAL_HISTORY";

}
