/*
 * A Swing preferences panel for editing the application's directory settings, each a text field
 * with a browse button beside it. The constructor builds the grid layout and then fills the fields
 * from the LeonardoApplication; the postInstall flag leaves out the template and RTF rows and
 * changes where initial values come from and which keys save writes. Every browse button reports
 * to actionPerformed, which picks the field by action command, opens a directory-only chooser and
 * writes the chosen absolute path back. Callers check the inputs through isDataOk or
 * isInputsValid, which reject blank or unparseable paths and offer to create missing directories,
 * and persist them through save.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFTextField;
import com.calbetra.util.PathUtils;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.util.FileChooserUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesPathPage extends JPanel implements ActionListener {
    /**
     * Message key for the error alert that all three blank-path checks in isInputsValid share; the
     * alert differs only in the field passed with it.
     */
    private static final String NO_DOCUMENTS_PATH_OR_ARCHIV_OR_USER_TEMPLATES = "noDocumentsPathOrArchivOrUserTemplates";

    /**
     * Message key for the caption that all five browse buttons share.
     */
    private static final String SUCHEN = "suchen";

    private IFButton ivjJDocPathButton;

    private javax.swing.JLabel ivjJLabel1;

    private javax.swing.JLabel vorlagenLabel;

    private javax.swing.JLabel userVorlagenLabel;

    private IFButton ivjJVorPathButton;

    private IFButton userTemplatePathButton;

    private IFTextField ivjdocumentpath;

    private IFTextField ivjtemplatepath;

    private IFTextField userTemplatePath;

    private IFTextField ivjarchivepath;

    private IFButton ivjJArchPathButton;

    private javax.swing.JLabel archiveDirectoryLabel;

    private javax.swing.JPanel ivjJPanel1;

    private javax.swing.JLabel rtfPathLabel;

    private IFTextField ivjRTFPath;

    private IFButton ivjSetRTFButton;

    /**
     * Transient, so Java serialization of this JPanel skips it and it is null in a deserialized
     * copy.
     */
    private transient LeonardoApplication leoApplication;

    /**
     * When true, the template and RTF rows are never added and their buttons get no listener; load
     * and save also skip those values.
     */
    private boolean postInstall;

    /**
     * Both fields must be assigned first: initialize reads postInstall to decide which rows to
     * add, and load needs leoApplication.
     */
    public PreferencesPathPage(LeonardoApplication leoApplication, boolean postInstall) {
        this.leoApplication = leoApplication;
        this.postInstall = postInstall;

        initialize();
        load();
    }

    /**
     * Each component getter builds its widget on the first call and returns that same instance
     * afterwards, so initialize, load, actionPerformed and save all work on one shared set of
     * widgets. A getter can still build a widget that initialize never added to the panel.
     */
    private IFTextField getarchivepath() {
        if (ivjarchivepath == null) {
            ivjarchivepath = new IFTextField();
            ivjarchivepath.setName("archivepath");
            ivjarchivepath.setColumns(25);
        }
        return ivjarchivepath;
    }

    private IFTextField getdocumentpath() {
        if (ivjdocumentpath == null) {
            ivjdocumentpath = new IFTextField();
            ivjdocumentpath.setName("documentpath");
            ivjdocumentpath.setColumns(25);
        }
        return ivjdocumentpath;
    }

    /**
     * The action command "ARCH" is the key actionPerformed matches to pick the archive field and
     * its dialog title.
     */
    private com.calbetra.swing.IFButton getJArchPathButton() {
        if (ivjJArchPathButton == null) {
            ivjJArchPathButton = new com.calbetra.swing.IFButton();
            ivjJArchPathButton.setName("JArchPathButton");
            ivjJArchPathButton.setText(DialogMessages.getString(SUCHEN));
            ivjJArchPathButton.setActionCommand("ARCH");
        }
        return ivjJArchPathButton;
    }

    /**
     * Command "DOCS" makes actionPerformed target the documents field.
     */
    private com.calbetra.swing.IFButton getJDocPathButton() {
        if (ivjJDocPathButton == null) {
            ivjJDocPathButton = new com.calbetra.swing.IFButton();
            ivjJDocPathButton.setName("JDocPathButton");
            ivjJDocPathButton.setText(DialogMessages.getString(SUCHEN));
            ivjJDocPathButton.setActionCommand("DOCS");
        }
        return ivjJDocPathButton;
    }

    private javax.swing.JLabel getRtfPathLabel() {
        if (rtfPathLabel == null) {
            rtfPathLabel = new javax.swing.JLabel();
            rtfPathLabel.setName("JLabel");
            rtfPathLabel.setText(DialogMessages.getString("rtfverzeichnis"));
        }
        return rtfPathLabel;
    }

    private javax.swing.JLabel getJLabel1() {
        if (ivjJLabel1 == null) {
            ivjJLabel1 = new javax.swing.JLabel();
            ivjJLabel1.setName("JLabel1");
            ivjJLabel1.setText(DialogMessages.getString("dokumente"));
        }
        return ivjJLabel1;
    }

    private javax.swing.JLabel getVorlagenLabel() {
        if (vorlagenLabel == null) {
            vorlagenLabel = new javax.swing.JLabel();
            vorlagenLabel.setName("vorlagenLabel");
            vorlagenLabel.setText(DialogMessages.getString("vorlagen"));
        }
        return vorlagenLabel;
    }

    private javax.swing.JLabel getUserVorlagenLabel() {
        if (userVorlagenLabel == null) {
            userVorlagenLabel = new javax.swing.JLabel();
            userVorlagenLabel.setName("userVorlagenLabel");
            userVorlagenLabel.setText(LeonardoMessages.getString("userTemplatepath"));
        }
        return userVorlagenLabel;
    }

    private javax.swing.JLabel getJArchiveDirectoryLabel() {
        if (archiveDirectoryLabel == null) {
            archiveDirectoryLabel = new javax.swing.JLabel();
            archiveDirectoryLabel.setName("JLabel21");
            archiveDirectoryLabel.setText(DialogMessages.getString("archivverzeichnis"));
        }
        return archiveDirectoryLabel;
    }

    /**
     * An empty filler with no layout manager. initialize places it at row 7 across all three
     * columns with weighty 1.0, the only row weight, so it takes all extra vertical space and
     * keeps the path rows packed at the top.
     */
    private javax.swing.JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new javax.swing.JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(null);
        }
        return ivjJPanel1;
    }

    /**
     * Command "TEMPL" selects the template field; this button only gets a listener when
     * postInstall is false.
     */
    private com.calbetra.swing.IFButton getJVorPathButton() {
        if (ivjJVorPathButton == null) {
            ivjJVorPathButton = new com.calbetra.swing.IFButton();
            ivjJVorPathButton.setName("JVorPathButton");
            ivjJVorPathButton.setText(DialogMessages.getString(SUCHEN));
            ivjJVorPathButton.setActionCommand("TEMPL");
        }
        return ivjJVorPathButton;
    }

    /**
     * Command "USER_TEMPL" selects the user template field.
     */
    private com.calbetra.swing.IFButton getUserTemplatePathButton() {
        if (userTemplatePathButton == null) {
            userTemplatePathButton = new com.calbetra.swing.IFButton();
            userTemplatePathButton.setName("userTemplatePathButton");
            userTemplatePathButton.setText(DialogMessages.getString(SUCHEN));
            userTemplatePathButton.setActionCommand("USER_TEMPL");
        }
        return userTemplatePathButton;
    }

    private IFTextField getRTFPath() {
        if (ivjRTFPath == null) {
            ivjRTFPath = new IFTextField();
            ivjRTFPath.setName("RTFPath");
            ivjRTFPath.setColumns(25);
        }
        return ivjRTFPath;
    }

    /**
     * Command "RTFOUT" selects the RTF field; like the template button, it only gets a listener
     * outside postInstall.
     */
    private IFButton getSetRTFButton() {
        if (ivjSetRTFButton == null) {
            ivjSetRTFButton = new IFButton();
            ivjSetRTFButton.setName("SetRTFButton");
            ivjSetRTFButton.setText(DialogMessages.getString(SUCHEN));
            ivjSetRTFButton.setActionCommand("RTFOUT");
        }
        return ivjSetRTFButton;
    }

    private IFTextField gettemplatepath() {
        if (ivjtemplatepath == null) {
            ivjtemplatepath = new IFTextField();
            ivjtemplatepath.setName("templatepath");
            ivjtemplatepath.setColumns(25);
        }
        return ivjtemplatepath;
    }

    private IFTextField getUserTemplatePath() {
        if (userTemplatePath == null) {
            userTemplatePath = new IFTextField();
            userTemplatePath.setName("userTemplatePath");
            userTemplatePath.setColumns(25);
        }
        return userTemplatePath;
    }

    /**
     * Lays the rows out on a three-column grid: the label goes in column 0 and is anchored west,
     * the field in column 1 with weightx 1.0 so it takes the extra width, and the button in column
     * 2. Rows 1 and 3 stay empty in postInstall mode, and GridBagLayout gives an empty row no
     * height, so no gap shows.
     */
    private void initialize() {
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("Verzeichnisse")));

        setName("PreferencesPathPage");
        setLayout(new GridBagLayout());

        GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
        constraintsJLabel1.gridx = 0;
        constraintsJLabel1.gridy = 0;
        constraintsJLabel1.anchor = GridBagConstraints.WEST;
        constraintsJLabel1.insets = new Insets(0, 0, 4, 4);
        add(getJLabel1(), constraintsJLabel1);

        GridBagConstraints constraintsdocumentpath = new GridBagConstraints();
        constraintsdocumentpath.gridx = 1;
        constraintsdocumentpath.gridy = 0;
        constraintsdocumentpath.fill = GridBagConstraints.HORIZONTAL;
        constraintsdocumentpath.weightx = 1.0;
        constraintsdocumentpath.insets = new Insets(0, 4, 4, 4);
        add(getdocumentpath(), constraintsdocumentpath);

        GridBagConstraints constraintsJDocPathButton = new GridBagConstraints();
        constraintsJDocPathButton.gridx = 2;
        constraintsJDocPathButton.gridy = 0;
        constraintsJDocPathButton.insets = new Insets(0, 4, 4, 0);
        add(getJDocPathButton(), constraintsJDocPathButton);

        // Template row; it appears only outside postInstall.
        if (!postInstall) {
            GridBagConstraints constraintsVorlagenLabel = new GridBagConstraints();
            constraintsVorlagenLabel.gridx = 0;
            constraintsVorlagenLabel.gridy = 1;
            constraintsVorlagenLabel.anchor = GridBagConstraints.WEST;
            constraintsVorlagenLabel.insets = new Insets(0, 0, 4, 4);
            add(getVorlagenLabel(), constraintsVorlagenLabel);

            GridBagConstraints constraintstemplatepath = new GridBagConstraints();
            constraintstemplatepath.gridx = 1;
            constraintstemplatepath.gridy = 1;
            constraintstemplatepath.fill = GridBagConstraints.HORIZONTAL;
            constraintstemplatepath.weightx = 1.0;
            constraintstemplatepath.insets = new Insets(0, 4, 4, 4);
            add(gettemplatepath(), constraintstemplatepath);

            GridBagConstraints constraintsJVorPathButton = new GridBagConstraints();
            constraintsJVorPathButton.gridx = 2;
            constraintsJVorPathButton.gridy = 1;
            constraintsJVorPathButton.insets = new Insets(0, 4, 4, 0);
            add(getJVorPathButton(), constraintsJVorPathButton);
        }

        GridBagConstraints constraintsUserVorlagenLabel = new GridBagConstraints();
        constraintsUserVorlagenLabel.gridx = 0;
        constraintsUserVorlagenLabel.gridy = 2;
        constraintsUserVorlagenLabel.anchor = GridBagConstraints.WEST;
        constraintsUserVorlagenLabel.insets = new Insets(0, 0, 4, 4);
        add(getUserVorlagenLabel(), constraintsUserVorlagenLabel);

        GridBagConstraints constraintsUserTemplatepath = new GridBagConstraints();
        constraintsUserTemplatepath.gridx = 1;
        constraintsUserTemplatepath.gridy = 2;
        constraintsUserTemplatepath.fill = GridBagConstraints.HORIZONTAL;
        constraintsUserTemplatepath.weightx = 1.0;
        constraintsUserTemplatepath.insets = new Insets(0, 4, 4, 4);
        add(getUserTemplatePath(), constraintsUserTemplatepath);

        GridBagConstraints constraintsUserTemplatePathButton = new GridBagConstraints();
        constraintsUserTemplatePathButton.gridx = 2;
        constraintsUserTemplatePathButton.gridy = 2;
        constraintsUserTemplatePathButton.insets = new Insets(0, 4, 4, 0);
        add(getUserTemplatePathButton(), constraintsUserTemplatePathButton);

        // RTF row. The listeners for the RTF and template buttons are added inside this block, so
        // in postInstall mode those buttons exist in memory but never reach actionPerformed.
        if (!postInstall) {
            GridBagConstraints constraintsJLabel = new GridBagConstraints();
            constraintsJLabel.gridx = 0;
            constraintsJLabel.gridy = 3;
            constraintsJLabel.anchor = GridBagConstraints.WEST;
            constraintsJLabel.insets = new Insets(0, 0, 4, 4);
            add(getRtfPathLabel(), constraintsJLabel);

            GridBagConstraints constraintsRTFPath = new GridBagConstraints();
            constraintsRTFPath.gridx = 1;
            constraintsRTFPath.gridy = 3;
            constraintsRTFPath.fill = GridBagConstraints.HORIZONTAL;
            constraintsRTFPath.weightx = 1.0;
            constraintsRTFPath.insets = new Insets(0, 4, 4, 4);
            add(getRTFPath(), constraintsRTFPath);

            GridBagConstraints constraintsSetRTFButton = new GridBagConstraints();
            constraintsSetRTFButton.gridx = 2;
            constraintsSetRTFButton.gridy = 3;
            constraintsSetRTFButton.insets = new Insets(0, 4, 4, 0);
            add(getSetRTFButton(), constraintsSetRTFButton);

            getSetRTFButton().addActionListener(this);

            getJVorPathButton().addActionListener(this);
        }

        GridBagConstraints constraintsArchiveDirectoryLabel = new GridBagConstraints();
        constraintsArchiveDirectoryLabel.gridx = 0;
        constraintsArchiveDirectoryLabel.gridy = 4;
        constraintsArchiveDirectoryLabel.anchor = GridBagConstraints.WEST;
        // The archive row is the last visible row, so it gets a bottom inset of 0, where the rows
        // above use 4.
        constraintsArchiveDirectoryLabel.insets = new Insets(0, 0, 0, 4);
        add(getJArchiveDirectoryLabel(), constraintsArchiveDirectoryLabel);

        GridBagConstraints constraintsarchivepath = new GridBagConstraints();
        constraintsarchivepath.gridx = 1;
        constraintsarchivepath.gridy = 4;
        constraintsarchivepath.fill = GridBagConstraints.HORIZONTAL;
        constraintsarchivepath.weightx = 1.0;
        constraintsarchivepath.insets = new Insets(0, 4, 0, 4);
        add(getarchivepath(), constraintsarchivepath);

        GridBagConstraints constraintsJArchPathButton = new GridBagConstraints();
        constraintsJArchPathButton.gridx = 2;
        constraintsJArchPathButton.gridy = 4;
        constraintsJArchPathButton.insets = new Insets(0, 4, 0, 0);
        add(getJArchPathButton(), constraintsJArchPathButton);

        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 0;
        constraintsJPanel1.gridy = 7;
        constraintsJPanel1.gridwidth = 3;
        constraintsJPanel1.fill = GridBagConstraints.BOTH;
        constraintsJPanel1.weighty = 1.0;
        add(getJPanel1(), constraintsJPanel1);

        // The three buttons shown in both modes. The panel itself is the single listener for every
        // button, and actionPerformed tells them apart by action command.
        getJArchPathButton().addActionListener(this);
        getJDocPathButton().addActionListener(this);
        getUserTemplatePathButton().addActionListener(this);
    }

    /**
     * In postInstall mode only documents, archive and user templates are filled, from the
     * ...DefaultToFormerLeonardos getters; the template and RTF fields stay empty. Otherwise all
     * five fields are filled from the NotExpanded getters and the preferences model.
     */
    private void load() {
        if (postInstall) {
            getdocumentpath().setValue(leoApplication.getDocumentPathDefaultToFormerLeonardos());
            getarchivepath().setValue(leoApplication.getArchivePathDefaultToFormerLeonardos());
            getUserTemplatePath().setValue(leoApplication.getUserTemplatePathDefaultToFormerLeonardos());
        } else {
            getdocumentpath().setValue(leoApplication.getNotExpandedDocumentPath(true));
            getarchivepath().setValue(leoApplication.getNotExpandedArchivePath());
            gettemplatepath().setValue(leoApplication.getNotExpandedTemplatePath());
            // This reads the same key, "rtfstandardpath", that save writes; an empty string is
            // shown when the key is absent.
            getRTFPath().setValue(leoApplication.getPreferences().getString("rtfstandardpath", ""));
            getUserTemplatePath().setValue(leoApplication.getNotExpandedUserTemplatePath());
        }
    }

    /**
     * Maps the action command to the target field and dialog title. An unrecognised command
     * returns before any dialog opens, so lField is never null past that point.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        String lTitle;
        String command = ev.getActionCommand();
        IFTextField lField = null;

        if ("ARCH".equals(command)) {
            lField = getarchivepath();
            lTitle = DialogMessages.getString("archivpfad");
        } else if ("DOCS".equals(command)) {
            lField = getdocumentpath();
            lTitle = DialogMessages.getString("dokumentenpfad");
        } else if ("TEMPL".equals(command)) {
            lField = gettemplatepath();
            lTitle = DialogMessages.getString("vorlagenpfad");
        } else if ("USER_TEMPL".equals(command)) {
            lField = getUserTemplatePath();
            lTitle = DialogMessages.getString("userVorlagenpfad");
        } else if ("RTFOUT".equals(command)) {
            lField = getRTFPath();
            lTitle = DialogMessages.getString("rtfverzeichnis");
        } else {
            return;
        }

        // A null field value becomes "", because new File(null) throws a NullPointerException.
        File lFile = new File(lField.getValue() != null ? lField.getValue() : "");

        FileChooserUtil.setFileChooserTexts();
        // The start directory is given twice, here from the raw string (a null string makes
        // JFileChooser start in the user's default directory) and again by setCurrentDirectory
        // below, and the later call is the one in effect.
        JFileChooser lFileDialog = new JFileChooser(lField.getValue());
        lFileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        lFileDialog.setDialogTitle(lTitle);
        lFileDialog.setCurrentDirectory(lFile);
        // The second argument is the text on the approve button; the call blocks until the dialog
        // closes.
        int lResult = lFileDialog.showDialog(this, DialogMessages.getString("uebernehmen"));

        // Cancel, close or an approve with no selection leaves the field untouched. On approve the
        // absolute path replaces whatever text the field held, including any system-variable form.
        if (lResult == JFileChooser.APPROVE_OPTION && lFileDialog.getSelectedFile() != null) {
            String lFullPath = lFileDialog.getSelectedFile().getAbsolutePath();
            lField.setValue(lFullPath);
        }
    }

    /**
     * Writes the field text exactly as shown, with no validation here. documentpath, archivepath
     * and userTemplatepath are always written; outside postInstall the template path goes under a
     * key with the default language appended (for example, the language "de" gives
     * "templatepath_de"), together with rtfstandardpath.
     */
    public void save() {
        IFPreferencesModel lPrefs = leoApplication.getPreferences();
        lPrefs.setString("documentpath", getdocumentpath().getValue());
        lPrefs.setString("archivepath", getarchivepath().getValue());
        lPrefs.setString("userTemplatepath", getUserTemplatePath().getValue());
        if (!postInstall) {
            lPrefs.setString("templatepath_" + Locale.getDefault().getLanguage(), gettemplatepath().getValue());
            lPrefs.setString("rtfstandardpath", getRTFPath().getValue());
        }
    }

    /**
     * Sets all five fields, including the template and RTF fields that postInstall mode never
     * shows or saves. The template default is the text of the message key "templatepath", and the
     * RTF path is cleared.
     */
    public void setSystemDefaultValues() {
        getdocumentpath().setValue(leoApplication.getFormerLeonardosPath());
        getarchivepath().setValue(leoApplication.getFormerLeonardosArchivePath());
        getUserTemplatePath().setValue(leoApplication.getFormerLeonardosUserTemplatesPath());
        gettemplatepath().setValue(LeonardoMessages.getString("templatepath"));
        getRTFPath().setValue("");
    }

    /**
     * Stores the document and archive paths in the preferences model before validating, so those
     * two values stay in the model even when isInputsValid returns false. The user template path
     * is not stored here.
     */
    public boolean isDataOk() {
        IFPreferencesModel lPrefs = leoApplication.getPreferences();

        lPrefs.setString("documentpath", getdocumentpath().getValue());
        lPrefs.setString("archivepath", getarchivepath().getValue());

        return isInputsValid();

    }

    /**
     * The checks run in a fixed order and stop at the first failure: blank checks for documents,
     * archive and user templates; then a parse check on the expanded document path only; then an
     * existence check with an optional create for archive, documents and user templates. A
     * directory created early stays created if a later check fails.
     */
    public boolean isInputsValid() {
        // isBlank treats whitespace-only text such as "   " as empty, just like null.
        if (getdocumentpath().getValue() == null || getdocumentpath().getValue().isBlank()) {
            LeoAlert.showErrorAlert(this, NO_DOCUMENTS_PATH_OR_ARCHIV_OR_USER_TEMPLATES, null, null,
                    getdocumentpath());
            return false;
        }

        if (getarchivepath().getValue() == null || getarchivepath().getValue().isBlank()) {
            LeoAlert.showErrorAlert(this, NO_DOCUMENTS_PATH_OR_ARCHIV_OR_USER_TEMPLATES, null, null, getarchivepath());
            return false;
        }

        if (getUserTemplatePath().getValue() == null || getUserTemplatePath().getValue().isBlank()) {
            LeoAlert.showErrorAlert(this, NO_DOCUMENTS_PATH_OR_ARCHIV_OR_USER_TEMPLATES, null, null,
                    getUserTemplatePath());
            return false;
        }

        // System variables are replaced only in this local copy, while the field keeps the text as
        // entered. Only the document path goes through this InvalidPathException check.
        String documentPath = LeoStringUtilities.replaceSystemVariables(getdocumentpath().getValue());
        try {
            PathUtils.toUri(documentPath);
        } catch (InvalidPathException e) {
            // The warning gets the expanded path rather than the text in the field, and null where
            // the blank-field alerts pass this panel.
            LeoAlert.showWarningOkOnly(null, "invalidpath", documentPath, null);
            return false;
        }
        File docPathFile = new File(documentPath);
        File archiveFile = new File(LeoStringUtilities.replaceSystemVariables(getarchivepath().getValue()));
        File userTemplatesFile = new File(LeoStringUtilities.replaceSystemVariables(getUserTemplatePath().getValue()));
        // Offer to create each missing directory after the user confirms
        if (!archiveFile.exists()) {
            // Any return value other than APPROVE_OPTION means the user declined, and validation
            // fails without creating anything.
            int result = LeoAlert.showArchiveDoesNotExist(this, archiveFile.getAbsolutePath());
            if (result != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            // mkdirs also creates missing parent directories; it returns false when it does not
            // create the directory.
            boolean created = archiveFile.mkdirs();
            if (!created) {
                LeoAlert.showArchiveCreationFailed(null, archiveFile.getAbsolutePath());
                return false;
            }
        }
        // Runs after the archive step, so declining here can leave a newly created archive
        // directory behind.
        if (!docPathFile.exists()) {
            int result = LeoAlert.showDocumentsPathDoesNotExist(this, docPathFile.getAbsolutePath());
            if (result != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            boolean created = docPathFile.mkdirs();
            if (!created) {
                LeoAlert.showDocumentsPathCreationFailed(null, docPathFile.getAbsolutePath());
                return false;
            }
        }
        // The user templates directory is checked last, using the same prompt-then-create
        // sequence.
        if (!userTemplatesFile.exists()) {
            int result = LeoAlert.showUserTemplatesPathDoesNotExist(this, userTemplatesFile.getAbsolutePath());
            if (result != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            boolean created = userTemplatesFile.mkdirs();
            if (!created) {
                LeoAlert.showUserTemplatesPathCreationFailed(null, userTemplatesFile.getAbsolutePath());
                return false;
            }
        }
        // Reached only when none of the three paths is blank, the document path parses, and all
        // three directories existed or were just created.
        return true;
    }
}
