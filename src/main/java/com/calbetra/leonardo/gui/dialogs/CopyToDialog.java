/*
 * Modal dialog that asks for a case file name and turns it into an output File, for copying or,
 * when the rename flag is true, for renaming. The rename flag changes the size, the title, the
 * label layout, whether a Browse button appears, and whether OK is checked with
 * LeonardoApplication.checkFilename. A caller prefills the field with setInputFile() and then asks
 * getOutputFile() to combine the typed name with a suffix and a directory. That directory comes
 * from the typed path, the input file or the application's document path. setLeoApplication() must
 * be called before Browse is used and before getOutputFile() falls back to the document path.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.CaseMgrMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoDialog;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.util.FileChooserUtil;
import ifactory.util.LeoFilter;
import ifactory.util.LeonFilter;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CopyToDialog extends LeoDialog {
    private javax.swing.JButton ivjCancelButton = null;
    private javax.swing.JPanel ivjJDialogContentPane = null;
    private javax.swing.JLabel ivjlabelInstruktion = null;
    private javax.swing.JButton ivjOKButton = null;
    private javax.swing.JTextField ivjfieldName = null;
    private javax.swing.JPanel ivjJPanel1 = null;
    /**
     * Set only by the rename constructor, and read by initialize(), getJDialogContentPane(),
     * doBrowse() and actionPerformed(), so it must be assigned before initialize() runs.
     */
    private boolean rename;
    /**
     * Set only by the owner/suffix constructor and read only by doBrowse() to choose the file
     * filter; it is null for the other constructors.
     */
    private String suffix;
    /**
     * Source file given to setInputFile(); its parent directory is the default target directory in
     * getOutputFile().
     */
    private File inputFile;
    /**
     * No constructor sets this, so it stays null until setLeoApplication() is called.
     */
    private transient LeonardoApplication mApplication;
    private javax.swing.JButton browseButton;


    private void initialize() {
        this.setName("CopyToDialog");
        this.setSize(rename ? 323 : 343, 109);
        this.setModal(true);
        if (rename) this.setTitle(CaseMgrMessages.getString("RenameCase"));
        else this.setTitle(CaseMgrMessages.getString("CopyCase"));
        this.setContentPane(getJDialogContentPane());
        getOKButton().addActionListener(this);
        getCancelButton().addActionListener(this);
        pack();
        center(getOwnerFrame());

        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // invokeLater defers the focus request until activation has been handled;
                // ivjfieldName exists because the content pane was built above.
                SwingUtilities.invokeLater(() -> ivjfieldName.requestFocus());
            }
        });
    }

    public CopyToDialog() {
        super();
        initialize();
    }

    public CopyToDialog(java.awt.Frame owner, String suffix) {
        super(owner);
        this.suffix = suffix;
        initialize();
    }

    public CopyToDialog(java.awt.Frame owner, boolean rename) {
        super(owner);
        this.rename = rename;
        initialize();
    }

    public void setLeoApplication(LeonardoApplication leonardoApplication) {
        mApplication = leonardoApplication;
    }

    /**
     * Return the CancelButton property value.
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getCancelButton() {
        if (ivjCancelButton == null) {
            ivjCancelButton = new javax.swing.JButton();
            ivjCancelButton.setName("CancelButton");
            ivjCancelButton.setText(CaseMgrMessages.getString("Abbrechen"));
            ivjCancelButton.setActionCommand("CANCEL");
        }
        return ivjCancelButton;
    }

    /**
     * This method initializes browseButton
     *
     * @return javax.swing.JButton
     */
    private JButton getBrowseButton() {
        if (browseButton == null) {
            browseButton = new JButton();
            browseButton.setName("BrowseButton");
            browseButton.setText(DialogMessages.getString("browse"));
            browseButton.addActionListener(e -> doBrowse());

        }
        return browseButton;
    }

    /**
     * Display a dialog and prompt the user to select the output
     */
    private void doBrowse() {
        FileChooserUtil.setFileChooserTexts();
        final JFileChooser fc = new JFileChooser();
        String title = DocWindowMessages.getString(rename ? "rename.title" : "saveas.title");
        fc.setDialogTitle(title);
        fc.setAcceptAllFileFilterUsed(false);
        // The chooser starts in the application's document path, so mApplication must already be
        // set by setLeoApplication() or this line throws a NullPointerException.
        fc.setCurrentDirectory(new File(mApplication.getDocumentPath()));

        // Calling equals on the constant means a null suffix, as left by the rename and
        // no-argument constructors, goes to the LeonFilter branch instead of throwing.
        if (".leo".equals(suffix)) {
            fc.setFileFilter(new LeoFilter());
        }
        else {
            fc.setFileFilter(new LeonFilter(false));
        }

        int returnVal = fc.showSaveDialog(this);

        // Cancel leaves the field unchanged, while approval writes the absolute path into it, so
        // getOutputFile() later takes its directory from that path.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            getfieldName().setText(file.getAbsolutePath());
        }
    }

    private javax.swing.JTextField getfieldName() {
        if (ivjfieldName == null) {
            ivjfieldName = new javax.swing.JTextField();
            ivjfieldName.setName("fieldName");
        }
        return ivjfieldName;
    }

    public String getFilename() {
        return getfieldName().getText();
    }


    /**
     * Return the JDialogContentPane property value.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {
            ivjJDialogContentPane = new JPanel();
            ivjJDialogContentPane.setName("JDialogContentPane");
            ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

            {
                java.awt.GridBagConstraints constraintslabelInstruktion =
                        new java.awt.GridBagConstraints();
                constraintslabelInstruktion.gridx = 0;
                constraintslabelInstruktion.gridy = 0;
                constraintslabelInstruktion.gridwidth = 3;
                constraintslabelInstruktion.anchor = java.awt.GridBagConstraints.WEST;
                constraintslabelInstruktion.ipadx = 1;
                constraintslabelInstruktion.insets = new Insets(10, 12, 10, 12);
                ivjJDialogContentPane.add(getlabelInstruktion(), constraintslabelInstruktion);
            }
            {
                java.awt.GridBagConstraints constraintsfieldName = new java.awt.GridBagConstraints();
                constraintsfieldName.gridx = 1;
                constraintsfieldName.gridy = 1;
                constraintsfieldName.gridwidth = 2;
                constraintsfieldName.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsfieldName.insets = new Insets(0, 12, 10, 12);
                ivjJDialogContentPane.add(getfieldName(), constraintsfieldName);
            }
            {
                java.awt.GridBagConstraints constraintsBrowse = new java.awt.GridBagConstraints();
                // Browse sits at column 3, next to the name field in row 1; the constraints are
                // always built, but the button is added only when rename is false.
                constraintsBrowse.gridx = 3;
                constraintsBrowse.gridy = 1;
                constraintsBrowse.anchor = java.awt.GridBagConstraints.EAST;
                constraintsBrowse.insets = new Insets(0, 12, 10, 12);
                if (!rename) {
                    ivjJDialogContentPane.add(getBrowseButton(), constraintsBrowse);
                }
            }
            {
                java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
                // The OK/Cancel panel takes column 2 of row 2, weightx 1.0 gives that column the
                // extra width, and SOUTHEAST pins the panel to the lower-right corner.
                constraintsJPanel1.gridx = 2;
                constraintsJPanel1.gridy = 2;

                constraintsJPanel1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
                constraintsJPanel1.weightx = 1.0;

                constraintsJPanel1.insets = new Insets(4, 12, 12, 12);
                ivjJDialogContentPane.add(getJPanel1(), constraintsJPanel1);
            }
        }
        return ivjJDialogContentPane;
    }

    /**
     * This method initializes ivjJPanel1
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(getJPanel1GridLayout());
            ivjJPanel1.add(getOKButton(), getOKButton().getName());
            ivjJPanel1.add(getCancelButton());
        }
        return ivjJPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Only OK in rename mode is checked; Cancel, and OK when copying, go straight to the
        // inherited handling.
        if (rename && ev.getSource() == getOKButton()) {
            // check new file name
            if (!LeonardoApplication.checkFilename(getfieldName().getText())) {
                LeoAlert.showIllegalCasenameAlert(this.getParent(), getfieldName().getText());
                getfieldName().requestFocus();
                // Returning without calling super keeps the inherited handling of OK from running,
                // so the user can correct the name in the focused field.
                return;
            }
        }

        super.actionPerformed(ev);
    }

    /**
     * This method initializes ivjJPanel1GridLayout
     *
     * @return java.awt.GridLayout
     */
    private java.awt.GridLayout getJPanel1GridLayout() {
        // Rows keep their default of one, so the two buttons share a single row in cells of equal
        // width, 2 pixels apart.
        java.awt.GridLayout ivjJPanel1GridLayout = new GridLayout();
        ivjJPanel1GridLayout.setHgap(2);
        ivjJPanel1GridLayout.setColumns(2);
        return ivjJPanel1GridLayout;
    }

    /**
     * Return the labelInstruktion property value.
     *
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getlabelInstruktion() {
        if (ivjlabelInstruktion == null) {
            ivjlabelInstruktion = new javax.swing.JLabel();
            ivjlabelInstruktion.setName("labelInstruktion");
            ivjlabelInstruktion.setText(CaseMgrMessages.getString("FallnameEingeben"));
        }
        return ivjlabelInstruktion;
    }

    /**
     * Return the OKButton property value.
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getOKButton() {
        if (ivjOKButton == null) {
            ivjOKButton = new javax.swing.JButton();
            ivjOKButton.setName("OKButton");
            ivjOKButton.setText(CaseMgrMessages.getString("OK"));
            ivjOKButton.setActionCommand("OK");
            // Making OK the default button lets Enter in the name field trigger it, and in rename
            // mode that press also goes through the filename check in actionPerformed().
            getRootPane().setDefaultButton(ivjOKButton);
        }
        return ivjOKButton;
    }

    /**
     * Requires a non-null file. The name without its last extension goes into the field:
     * "report.v2.leo" gives "report.v2", "notes" stays "notes", and ".hidden" gives an empty field
     * because its dot is at index 0.
     */
    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;

        String fileName = inputFile.getName();
        int index = fileName.lastIndexOf('.');
        if (index != -1) {
            fileName = fileName.substring(0, index);
        }
        getfieldName().setText(fileName);
    }

    /**
     * Uses the suffix argument, not the constructor's field. A trailing .leo or .leon is dropped
     * and the suffix is appended. The directory is the typed path's parent, else the input file's
     * parent, else the document path. Example with ".leon": "case" becomes case.leon in the input
     * file's directory, "/data/Case.LEO" becomes "/data/Case.leon", and "case.txt" keeps its
     * extension and becomes "case.txt.leon".
     */
    public File getOutputFile(String suffix) {
        String fileName = getfieldName().getText();
        File file;
        String outputParentDir;
        String parentDir;
        int index;

        // First pass, case-sensitive: with no dot the suffix is appended, a trailing .leo or .leon
        // is replaced, and any other extension is left in place. The dot is searched for in the
        // whole typed path, not only in the file name.
        index = fileName.lastIndexOf('.');
        if (index == -1) {
            fileName = fileName + suffix; // Append Suffix
        }
        else
            if (fileName.endsWith(".leo")) {
                fileName =
                        fileName.substring(0, index) + suffix; // fileName.leo -> fileName.suffix
            }
            else if (fileName.endsWith(".leon")) {
                fileName =
                        fileName.substring(0, index) + suffix; // fileName.leon -> fileName.suffix
            }


        file = new File(fileName);
        // Null when the typed text is a bare name with no directory part.
        outputParentDir = file.getParent();

        // For a bare name the fallback order is the input file's directory and then the document
        // path, and the document path needs setLeoApplication() to have been called.
        parentDir = (inputFile == null) ? null : inputFile.getParent();
        if (parentDir == null) {
            parentDir = mApplication.getDocumentPath();
        }
        fileName = file.getName();
        // Second pass on the name alone, case-insensitive, so ".LEO" or ".Leon" is also stripped
        // before the suffix is added once.
        index = fileName.lastIndexOf('.');
        if ((index != -1) && (fileName.substring(index).equalsIgnoreCase(".leo") ||
                fileName.substring(index).equalsIgnoreCase(".leon"))) {
            fileName = fileName.substring(0, index);
        }
        // A directory that the user typed or picked with Browse takes precedence over the input
        // file's directory.
        if (outputParentDir != null) {
            file = new File(outputParentDir + File.separatorChar + fileName + suffix);
        }
        else {
            file = new File(parentDir + File.separatorChar + fileName + suffix);
        }
        return file;
    }
}
