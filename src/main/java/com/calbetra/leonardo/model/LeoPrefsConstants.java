/*
 * Holds string constants used as preference keys and tag names, plus the answer strings NO and
 * YES. The private constructor means no instance is made, so every member is a static final String
 * reached through the class name.
 */
package com.calbetra.leonardo.model;

public class LeoPrefsConstants
{
    /*
    * LeoPrefs  keys
     */    
    public static final String DONT_SHOW_NOVICE_PANEL        = "dontshownovicepanel";
    public static final String DONT_WARN_CASE_SAVED_UNENCRYPTED = "dontWarnCaseSavedUnencrypted";
    public static final String LAST_CASE_KIND                = "lastcasekind";
    public static final String DOCUMENTPATH                  = "documentpath";
    public static final String TEMPLATEPATH                  = "templatepath";
    public static final String USER_TEMPLATEPATH             = "userTemplatepath";
    public static final String ARCHIVEPATH                   = "archivepath";
    /**
     * These two keys are stored under the plain words outbox and inbox, not under text derived
     * from the constant names.
     */
    public static final String VERTIGOPATH_BSV_TO_ZAS        = "outbox";
    public static final String VERTIGOPATH_ZAS_TO_BSV        = "inbox";
    public static final String RTF_STANDARD_PATH             = "rtfstandardpath";
    /**
     * VERTIGO_NAME and NAME_TAG both hold "name", so if both are used against the same store they
     * address the same entry.
     */
    public static final String VERTIGO_NAME                  = "name";
    public static final String VERTIGO_DEPARTMENT            = "department";
    public static final String VERTIGO_PHONE                 = "phone";
    public static final String VERTIGO_EMAIL                 = "email";
    public static final String CASE_COLUMNS_TAG              = "case_columns";
    public static final String QUERY_IDS_TAG                 = "query_ids";
    public static final String QUERY_ROOT                    = "query";
    public static final String NAME_TAG                      = "name"; 
    public static final String ATTRIBUTES_TAG                = "attributes"; 
    public static final String OPERATORS_TAG                 = "operators"; 
    public static final String VALUES_TAG                    = "values"; 
    public static final String COLUMNS_TAG                   = "columns";        
    public static final String LAST_RTF_PATH                 = "lastrtfpath";
    public static final String BIG_FONT                      = "bigfont";
    public static final String AUTOMATIC_UPDATES_ALLOWED     = "automaticUpdatesAllowed";	
    public static final String DEFAULT_ZINSFUSS              = "defaultzinsfuss";
    public static final String MORE_CASES_PATH               = "moreCasesPath";
    public static final String HEART_BEAT_TIME               = "heartBeatTime";
    /**
     * The stored key reads exampleFilesCopied, so searching for the constant name will not find
     * the key string, and the reverse.
     */
    public static final String MUSTER_FILES_COPIED           = "exampleFilesCopied";
    /**
     * NO is lower-case while YES starts with a capital, so an exact comparison must use these
     * constants; "yes" or "No" would not match.
     */
    public static final String NO                            = "no";
    public static final String YES                           = "Yes";
    public static final String NEW_ATTACHMENT_PATH           = "newAttachmentPath";
    public static final String VERTIGO_RECIPIENT_ID          = "recipientId";
    public static final String VERTIGO_SENDER_ID             = "senderId";
    public static final String HISTORY_SIZE                  = "HistorySize";
    public static final String CONTACT_INFORMATION_NAME      = "contactInformationName";
    public static final String CONTACT_INFORMATION_DEPARTMENT= "contactInformationDepartment";
    public static final String CONTACT_INFORMATION_PHONE     = "contactInformationPhone";
    public static final String CONTACT_INFORMATION_EMAIL     = "contactInformationEmail";
    public static final String LEONARDO_VERSION              = "leonardoVersion";

    // not instatiable
    private LeoPrefsConstants(){}

}
