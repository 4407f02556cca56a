/*
 * Shows a modal dialog in which the user ticks which parts of a fetched UnfallDatenDto are
 * imported into a LeonardoCase. The constructor reuses a case passed in for a re-import, or else
 * creates a new death (kind 3) or invalidity (kind 2) document whose window stays hidden. load()
 * builds the check tree through SuvaImportAuswahlTree and keeps its root in mTreeModel. OK hands
 * that root to DatenImporter.fillCase and then shows the case window, while Cancel discards a
 * newly created case. Widgets are built lazily by getters and wired in initialize(), and
 * disconnect() removes the button listeners again.
 */
package ag.leonardo.leonardo.suva;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.checktree.CheckTreePanel;
import ag.leonardo.leonardo.suva.adapter.GrundDatenDtoAdapter;
import ag.leonardo.leonardo.suva.adapter.UnfallDatenDtoAdapter;
import ag.leonardo.leonardo.suva.adapter.UnfallDtoAdapter;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.SuvaMessages;
import com.calbetra.model.IFDialogModel;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class SuvaImportAuswahl extends IFDialog {
    /**
     * Root of the check tree, set in load() and passed to DatenImporter.fillCase on OK; it stays
     * null until load() has run.
     */
    private CheckTreeNode mTreeModel;
    private JPanel appPanel;
    private JPanel ivjJDialogContentPane;
    private JPanel ivjJPanel1;
    private CheckTreePanel ivjCheckTree;
    private JButton ivjCancelButton;
    private JPanel ivjJPanel;
    private JButton ivjOKButton;
    private JLabel ivjJLabel1;

    private String schadenNummer;
    private String filename;
    /**
     * Wraps the DTO given to the constructor; getWarningMessage reads the accident and base data
     * through it, and load() passes the unwrapped DTO (getDto()) to the tree.
     */
    private transient UnfallDatenDtoAdapter unfalldaten;
    private transient LeonardoApplication leoApp;
    /**
     * Target of the import: the caller's case for a re-import, otherwise the document created in
     * the constructor.
     */
    private LeonardoCase leoCase;

    /**
     * 2: invalid, 3: tod
     */
    private int kind;


    private JLabel warningLabel;
    /**
     * Panel whose aboutToBeShown() is called after a successful OK; for a new document the
     * constructor replaces the caller's value with that document window's current panel.
     */
    private ObjectSpacePanel currentmask;
    /**
     * True when the caller supplied a case; Cancel then leaves that case open, and the flag is
     * passed on to the tree and to fillCase.
     */
    private boolean suvaReImport;

    public SuvaImportAuswahl(Frame owner, String schadenNummer, String filename, IFDialogModel model, int kind,
                             UnfallDatenDto unfalldaten, ObjectSpacePanel currentMask) {
        // Passes a null case, so the full constructor creates a new document instead of
        // re-importing.
        this(owner, schadenNummer, filename, model, kind, null, unfalldaten, currentMask);
    }


    public SuvaImportAuswahl(Frame owner, String schadenNummer, String filename, IFDialogModel model, int kind,
                             LeonardoCase leoCase, UnfallDatenDto unfalldaten, ObjectSpacePanel currentMask) {
        super(owner);
        this.schadenNummer = schadenNummer;
        this.filename = filename;
        this.leoApp = (LeonardoApplication) model.getApplication();
        this.unfalldaten = new UnfallDatenDtoAdapter(unfalldaten);
        this.kind = kind;
        this.currentmask = currentMask;
        suvaReImport = leoCase != null;
        try {
            if (leoCase == null) {
                if (kind == 3) {
                    // Kind 3 creates a death document and kind 2 an invalidity document, both from
                    // the Suva file name.
                    this.leoCase = leoApp.newDeathDocument(getFilename());
                } else if (kind == 2) {
                    this.leoCase = leoApp.newInvalidityDocument(getFilename());
                }
                // The new document's window is hidden until OK makes it visible, so an aborted
                // import never shows it.
                this.leoCase.getMainScenario().getView().setVisible(false);
                this.currentmask = ((DocumentWindow) this.leoCase.getMainScenario().getView()).getCurrentPanel();
            } else {
                this.leoCase = leoCase;
            }
            setModel(model);
            initialize();
        } catch (CloneNotSupportedException cnse) {
            IFAlert.internalProgramError(mOwnerFrame, cnse);
        } catch (ObjectNotDeclaredError onde) {
            IFAlert.internalProgramError(mOwnerFrame, onde);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {

        // In a re-import the case passed in by the caller stays open.
        if (ev.getSource().equals(getCancelButton())) {
            if (!suvaReImport) {
                leoApp.removeOpenWindow(this.leoCase);
                leoApp.removeDocument(leoCase);
            }
            this.dispose();
        } else if (ev.getSource().equals(getOKButton())) {
            // The dialog is disposed before the case is filled, so the import runs after the
            // selection dialog has closed, using the ticked nodes under mTreeModel.
            this.dispose();
            DatenImporter.fillCase(leoCase, mTreeModel, suvaReImport);
            // After filling, the previously hidden window is shown, its report nodes are
            // refreshed, its persons are reloaded, and the current mask is told it is about to be
            // shown, so the imported data appear.
            leoCase.getMainScenario().getView().setVisible(true);
            ((DocumentWindow) leoCase.getMainScenario().getView()).updateAllReportNodesVisibility(true);
            DocumentWindow documentWindow = (DocumentWindow) leoCase.getMainScenario().getView();
            if (documentWindow != null) {
                documentWindow.reloadPersons();
            }
            if (currentmask != null) {
                currentmask.aboutToBeShown();
            }
        } else {
            // Any other event source removes the case whether or not this is a re-import, then
            // closes the dialog.
            leoApp.removeDocument(leoCase);
            this.dispose();
        }

    }

    /**
     * @return Returns the filename.
     */
    private String getFilename() {
        return filename;
    }

    /**
     * Deregistriert die ActionListener der Buttons.
     */
    @Override
    public void disconnect() {
        getOKButton().removeActionListener(this);
        getCancelButton().removeActionListener(this);
        super.disconnect();
    }

    /**
     * Grid rows: the instruction label in row 0, the tree in row 1 taking all extra space (both
     * weights 1.0, fill BOTH), and in row 2 an optional warning on the left with the OK/Cancel
     * panel in column 1.
     */
    private JPanel getAppPanel() {
        if (appPanel == null) {
            appPanel = new JPanel();
            appPanel.setName("AppPanel");
            appPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 1;
            constraintsJPanel1.gridwidth = 2;
            constraintsJPanel1.anchor = GridBagConstraints.SOUTHEAST;
            constraintsJPanel1.insets = new Insets(8, 4, 12, 12);
            appPanel.add(getJPanel1(), constraintsJPanel1);

            GridBagConstraints constraintsCheckTree = new GridBagConstraints();
            constraintsCheckTree.gridx = 0;
            constraintsCheckTree.gridy = 1;
            constraintsCheckTree.gridwidth = 2;
            constraintsCheckTree.fill = GridBagConstraints.BOTH;
            constraintsCheckTree.weightx = 1.0;
            constraintsCheckTree.weighty = 1.0;
            constraintsCheckTree.insets = new Insets(0, 12, 8, 12);
            appPanel.add(getCheckTree(), constraintsCheckTree);

            // The warning row is only added when getWarningMessage returns text, so without a
            // warning column 0 of row 2 stays empty.
            String warningMessage = getWarningMessage();
            if (warningMessage != null) {
                GridBagConstraints constraintsWarningLabel = new GridBagConstraints();
                constraintsWarningLabel.gridx = 0;
                constraintsWarningLabel.gridy = 2;
                constraintsWarningLabel.anchor = GridBagConstraints.WEST;
                constraintsWarningLabel.fill = GridBagConstraints.NONE;
                constraintsWarningLabel.insets = new Insets(12, 12, 12, 4);
                appPanel.add(getWarningLabel(warningMessage), constraintsWarningLabel);
            }

            GridBagConstraints constraintsJPanel = new GridBagConstraints();
            constraintsJPanel.gridx = 1;
            constraintsJPanel.gridy = 2;
            constraintsJPanel.anchor = GridBagConstraints.EAST;
            constraintsJPanel.insets = new Insets(4, 12, 12, 12);
            appPanel.add(getJPanel(), constraintsJPanel);

            GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
            constraintsJLabel1.gridx = 0;
            constraintsJLabel1.gridy = 0;
            constraintsJLabel1.anchor = GridBagConstraints.WEST;
            constraintsJLabel1.insets = new Insets(12, 12, 4, 12);
            appPanel.add(getJLabel1(), constraintsJLabel1);
        }

        return appPanel;
    }


    /**
     * Returns a localized warning or null. For kind 3 it warns when the accident data have a
     * non-null, non-empty getArbeitgeber() or getTaggeld(). For kind 2 it warns when the base data
     * carry a getTodesfallDatum(). Example: kind 3 with an empty Arbeitgeber and a null Taggeld
     * returns null.
     */
    private String getWarningMessage() {
        UnfallDtoAdapter unfallDto = new UnfallDtoAdapter(unfalldaten.getUnfall());
        if (kind == 3 &&
                ((unfallDto.getArbeitgeber() != null && !unfallDto.getArbeitgeber().isEmpty() ||
                        (unfallDto.getTaggeld() != null && !unfallDto.getTaggeld().isEmpty())))) {
            return SuvaMessages.getString("hinweise.nichtimportierbar");
        }

        GrundDatenDtoAdapter grunddatenDto = new GrundDatenDtoAdapter(unfalldaten.getGrunddaten());
        if (kind == 2 &&
                grunddatenDto.getTodesfallDatum() != null) {
            return SuvaMessages.getString("hinweise.todesdatum");
        }

        return null;
    }


    private JButton getCancelButton() {
        if (ivjCancelButton == null) {
            ivjCancelButton = new JButton();
            ivjCancelButton.setName("CancelButton");
            ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
            ivjCancelButton.setActionCommand("CANCEL");
        }

        return ivjCancelButton;
    }


    private CheckTreePanel getCheckTree() {
        if (ivjCheckTree == null) {
            ivjCheckTree = new CheckTreePanel();
            ivjCheckTree.setName("CheckTreePanel");
        }

        return ivjCheckTree;
    }


    private JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {
            ivjJDialogContentPane = new JPanel();
            ivjJDialogContentPane.setName("JDialogContentPane");
            ivjJDialogContentPane.setLayout(new BorderLayout());
            ivjJDialogContentPane.add(getAppPanel(), "Center");
        }

        return ivjJDialogContentPane;
    }


    private JLabel getJLabel1() {
        if (ivjJLabel1 == null) {
            ivjJLabel1 = new JLabel();
            ivjJLabel1.setName("JLabel1");
            ivjJLabel1.setText(SuvaMessages.getString("importauswahl.ankreuzen"));
        }

        return ivjJLabel1;
    }


    private JPanel getJPanel() {
        if (ivjJPanel == null) {
            ivjJPanel = new JPanel();
            ivjJPanel.setName("JPanel");
            ivjJPanel.setLayout(getJPanelGridLayout());
            // OK is added before Cancel, so in the two-column grid OK sits on the left.
            ivjJPanel.add(getOKButton(), getOKButton().getName());
            ivjJPanel.add(getCancelButton(), getCancelButton().getName());
        }

        return ivjJPanel;
    }

    /**
     * The label is created only once, and the message is applied only on that first call; later
     * calls return the existing label unchanged.
     */
    private JLabel getWarningLabel(String message) {
        if (warningLabel == null) {
            warningLabel = new JLabel();
            warningLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
            warningLabel.setText(message);
        }

        return warningLabel;
    }


    private JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(getJPanel1GridLayout());
        }

        return ivjJPanel1;
    }


    private GridLayout getJPanel1GridLayout() {
        GridLayout ivjJPanel1GridLayout = new GridLayout();
        ivjJPanel1GridLayout.setHgap(2);
        ivjJPanel1GridLayout.setColumns(2);

        return ivjJPanel1GridLayout;
    }


    private GridLayout getJPanelGridLayout() {
        GridLayout ivjJPanelGridLayout = new GridLayout();
        ivjJPanelGridLayout.setHgap(4);
        ivjJPanelGridLayout.setColumns(2);

        return ivjJPanelGridLayout;
    }


    private JButton getOKButton() {
        if (ivjOKButton == null) {
            ivjOKButton = new JButton();
            ivjOKButton.setName("OKButton");
            ivjOKButton.setText(DialogMessages.getString("common.ok"));
            ivjOKButton.setActionCommand("OK");
        }

        return ivjOKButton;
    }


    /**
     * The title is "titel schadenNummer titel2 art", with its parts separated by spaces. art comes
     * from the key "importauswahl.inval" for kind 2 and from "importauswahl.tod" for every other
     * kind.
     */
    private void initialize() {
        setName("ImportAuswahlDialog");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        String art = SuvaMessages.getString(
                "importauswahl." + (kind == 2 ? "inval" : "tod"));
        setTitle(SuvaMessages.getString("importauswahl.titel") + " " + schadenNummer + " " + SuvaMessages.getString(
                "importauswahl.titel2") + " " + art);
        setSize(820, 600);
        setModal(true);
        // DOCUMENT_MODAL replaces the modality set by setModal(true) just before, so the dialog
        // blocks only the windows of its own document hierarchy.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setResizable(true);
        setContentPane(getJDialogContentPane());

        getOKButton().addActionListener(this);
        getCancelButton().addActionListener(this);

        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(getOKButton());

        // Zentrieren
        center(null);
    }


    /* (non-Javadoc)
     * @see com.calbetra.swing.IFDialog#load()
     */
    @Override
    public void load() {
        // Each call builds a fresh tree and replaces mTreeModel. The base-data node is expanded
        // when it exists. The insured-person node exists only when the DTO has pension data, and
        // it is expanded only then.
        SuvaImportAuswahlTree importAuswahlTree = new SuvaImportAuswahlTree(unfalldaten.getDto(), leoCase, suvaReImport);
        mTreeModel = importAuswahlTree.getRootNode();
        CheckTreePanel lTree = getCheckTree();
        lTree.setToolTipText(SuvaMessages.getString("tree.tooltip"));
        lTree.setTreeRoot(mTreeModel);
        if (importAuswahlTree.getGrunddatenNode() != null) {
            lTree.expandPath(new TreePath(importAuswahlTree.getGrunddatenNode().getPath()));
        }
        if (importAuswahlTree.getVersicherterNode() != null) {
            lTree.expandPath(new TreePath(importAuswahlTree.getVersicherterNode().getPath()));
        }
    }

}
