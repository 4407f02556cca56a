package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgtePersonenComboColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.Queries;

import java.awt.Dimension;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

/**
 * This panel contains a list of damage and payments for concrete damages of household
 *
 */

public class HouseholdConcretePanel extends ObjectSpacePanel {
    /**
     * Created in updateFromPrefs only when casekind is 1, so this can be null.
     */
    private transient VersorgtePersonenComboColumn fZugunstenColumn;
    private JButton ivjdeleterow = null;
    private PanelListHeader fColumnHeader;
    private transient DatedFloatQueryModel fModel;
    private PanelListPanel ivjAuslagenListPanel = null;
    private JScrollPane ivjAuslagenListScroller = null;
    private transient DateFieldColumn zahlungdatumColumn;
    /**
     * Read once per instance. Only the exact string "true" enables the larger button width.
     */
    private boolean bigFont = System.getProperty("bigfont", "").equals("true");

    /**
     * Constructor for the panel.
     */
    public HouseholdConcretePanel() {
        super();
        initialize();
    }

    /**
     * Returns panel header.
     *
     * @return PanelListHeader
     */
    public PanelListHeader getTableHeader() {
        return fColumnHeader;
    }

    /**
     * Action that will be performed before showing the panel.
     */
    public void aboutToBeShown() {
        // These fields are null until updateFromPrefs and updateModel have run, and the combo
        // column may never exist.
        if (fZugunstenColumn != null)
            fZugunstenColumn.doQuery();
        if (fModel != null)
            fModel.doQuery();
    }

    /**
     * Disconnects the panel from its model and controller.
     */
    public void disconnectFromModel() {
        // Removes the listener that updateFromPrefs attached to the delete button.
        getdeleterow().removeActionListener(fController);
        getAuslagenListPanel().disconnectModel();
        super.disconnectFromModel();
    }

    /**
     * Getter method for expense list panel.
     *
     * @return PanelListPanel
     */
    private PanelListPanel getAuslagenListPanel() {
        if (ivjAuslagenListPanel == null) {
            ivjAuslagenListPanel = new PanelListPanel();
            ivjAuslagenListPanel.setName("AuslagenListPanel");
        }
        return ivjAuslagenListPanel;
    }

    /**
     * Getter method for expense list panel scroller.
     *
     * @return JScrollPane
     */
    private JScrollPane getAuslagenListScroller() {
        if (ivjAuslagenListScroller == null) {
            ivjAuslagenListScroller = new JScrollPane();
            ivjAuslagenListScroller.setName("AuslagenListScroller");
            ivjAuslagenListScroller.setViewportView(getAuslagenListPanel());
        }
        return ivjAuslagenListScroller;
    }

    /**
     * Getter method for delete button.
     *
     * @return JButton
     */
    private JButton getdeleterow() {
        if (ivjdeleterow == null) {
            ivjdeleterow = new JButton() {

                // The button width is fixed at 120 with bigfont and 110 without. The height still
                // comes from the superclass.
                private int prefButtonWidth = bigFont ? 120 : 110;

                @Override
                public Dimension getMinimumSize() {
                    Dimension dim = super.getMinimumSize();
                    return new Dimension(this.prefButtonWidth, dim.height);
                }

                @Override
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(this.prefButtonWidth, dim.height);
                }

            };
            ivjdeleterow.setName("deleterow");
            ivjdeleterow.setLocation(new java.awt.Point(8, 4));
            ivjdeleterow.setText(LeonardoMessages.getString("insurances.buttondeleteRows")); // $NON-NLS-1$
            ivjdeleterow.setActionCommand("DELETE_ROW");
        }
        return ivjdeleterow;
    }

    /**
     * Returns panel model.
     * On this panel the model is an object of type <code>DatedFloatQueryModel</code>.
     *
     * @return DatedFloatQueryModel
     */
    public Object getModel() {
        return fModel;
    }

    /**
     * Returns selection model for the panel.
     * On this panel the selection model is <code>AuslagenListPanel.getSelectionModel()</code>
     *
     * @return PanelListSelectionModel
     */
    public Object getSelectionModel() {
        return getAuslagenListPanel().getSelectionModel();
    }

    /**
     * Initialize the connections.
     */
    private void initialize() {
        TitledBorder ivjLocalBorder = null;

        ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("concrete.title"));

        this.setName("HouseholdConcretePanel");
        this.setBorder(ivjLocalBorder);
        this.setLayout(new java.awt.GridBagLayout());
        // The button sits at gridy 2, below the list scroller at gridy 0. Both share gridx 1.
        java.awt.GridBagConstraints constraintsdeleterow = new java.awt.GridBagConstraints();
        constraintsdeleterow.gridx = 1;
        constraintsdeleterow.gridy = 2;
        constraintsdeleterow.anchor = java.awt.GridBagConstraints.WEST;
        constraintsdeleterow.insets = new java.awt.Insets(0, 4, 4, 4);
        this.add(getdeleterow(), constraintsdeleterow);

        java.awt.GridBagConstraints constraintsAuslagenListScroller = new java.awt.GridBagConstraints();
        constraintsAuslagenListScroller.gridx = 1;
        constraintsAuslagenListScroller.gridy = 0;
        constraintsAuslagenListScroller.fill = java.awt.GridBagConstraints.BOTH;
        constraintsAuslagenListScroller.weightx = 1.0;
        constraintsAuslagenListScroller.weighty = 1.0;
        constraintsAuslagenListScroller.insets = new java.awt.Insets(0, 4, 4, 4);
        this.add(getAuslagenListScroller(), constraintsAuslagenListScroller);
        CSH.setHelpIDString(this, "Inv_Eingaben_Schaden_HH_Bewertung");
        CSH.setHelpIDString(getdeleterow(), "Aufbau_zwingend_loeschen");
    }

    /**
     * This processes actions from the GUI.
     * Deleting the selected rows is handled here, other commands go to the superclass.
     *
     * @param command  action command to be preformed
     * @param param object parameter passed on to the superclass
     */
    public void processCommand(String command, Object param) {
        // command must not be null, because equals is called on it.
        if (command.equals("DELETE_ROW")) {
            getAuslagenListPanel().deleteSelectedRows();
        } else {
            super.processCommand(command, param);
        }

    }

    /**
     * Updates preferences.
     */
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // A new header and column model are built on each call. The columns must line up in order
        // with the attribute names added in updateModel.
        PanelListColumnModel cm = new PanelListColumnModel(0);
        cm.setColumnMargin(0);
        fColumnHeader = new PanelListHeader(cm, getAuslagenListPanel());
        getdeleterow().addActionListener(fController);

        fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("auslagen.what"), 166, MANDATORY));
        fColumnHeader.getColumnModel().addColumn(new FloatColumn(LeonardoMessages.getString("auslagen.value"), 91, 1, MANDATORY));
        zahlungdatumColumn = new DateFieldColumn(LeonardoMessages.getString("auslagen.date"), 96, 0, fManager, 7, MANDATORY);
        fColumnHeader.getColumnModel().addColumn(zahlungdatumColumn);
        fColumnHeader.getColumnModel().addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.from"), 96, 0, 1));
        fColumnHeader.getColumnModel().addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.to"), 96, -1, 1));
        // Tied to the same casekind test in updateModel, which adds "persanrech". That keeps 8
        // columns matched to 8 attributes, or 7 and 7.
        if (fManager.findInteger("casekind") == 1) {
            fZugunstenColumn = new VersorgtePersonenComboColumn(LeonardoMessages.getString("auslagen.zugunsten"), 166, fManager, MANDATORY);
            fZugunstenColumn.doQuery();
            fColumnHeader.getColumnModel().addColumn(fZugunstenColumn);
        }
        fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("auslagen.ref"), 122));
        fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));

        getAuslagenListScroller().setColumnHeaderView(fColumnHeader);
        this.getAuslagenListPanel().setSelectionModel(new PanelListSelectionModel());
        // Must run after the header is built, because a new model takes fColumnHeader's column
        // model.
        updateModel();
    }

    /**
     * Creates the <code>DatedFloatQueryModel</code> if needed and re-queries it.
     */
    public void updateModel() {
        // Without a manager, nothing is created or queried.
        if (fManager == null)
            return;
        // The model is created only once. Later calls only re-run the query.
        if (fModel == null) {
            // create model
            fModel = new DatedFloatQueryModel(fColumnHeader.getColumnModel(), fManager, Queries.getHouseholdConcreteQuery(), "household", "auslagen", "damagehouse", true) {
                @Override
                public void stateChanged(final ChangeEvent ev) {
                    super.stateChanged(ev);
                    // The document window's household visibility is refreshed after every state
                    // change, row add and row removal.
                    updateHouseholdVisibilityInDocumentWindow();
                }

                private void updateHouseholdVisibilityInDocumentWindow() {
	            final Object frame = HouseholdConcretePanel.this.getRootFrame();
	            if (frame instanceof DocumentWindow) {
	                final DocumentWindow dw = (DocumentWindow) frame;
	                // casekind 1 updates the death household visibility. Every other casekind
	                // updates updateInvHouseholdVisibility.
	                if (fManager.findInteger("casekind") == 1) {
	                    dw.updateDeathHouseholdVisibility(false);
	                } else {
	                    dw.updateInvHouseholdVisibility(false);
	                }
	            }
                }

                @Override
                public void fireRowAdded(final IFTableModelEvent e) {
                    super.fireRowAdded(e);
                    updateHouseholdVisibilityInDocumentWindow();
                }

                @Override
                public void fireRowRemoved(final IFTableModelEvent e) {
                    super.fireRowRemoved(e);
                    updateHouseholdVisibilityInDocumentWindow();
                }
            };
            // The model keeps a working row at the end for entry. hasConcreteAuslagenRows and
            // deleteConcreteRows both rely on it.
            fModel.createWorkingRow();
            fModel.addAttributeName("bezeichnung");
            fModel.addAttributeName("value");
            fModel.addAttributeName("date");
            fModel.addAttributeName("fromdate");
            fModel.addAttributeName("todate");
            if (fManager.findInteger("casekind") == 1) {
                fModel.addAttributeName("persanrech");
            }
            fModel.addAttributeName("referenz");
            fModel.addAttributeName("comment");
            this.getAuslagenListPanel().setModel(fModel);
        }
        fModel.doQuery();
    }

    /**
     * Refreshes the zahlungdatumColumn column for all components.
     *
     * @param bigFont  true if the bigfont property is enabled, false otherwise
     */
    public void updateComponentsFont(boolean bigFont) {
        // refresh header renderer for zahlungdatumColumn column
        zahlungdatumColumn.refreshHeaderRenderer();
    }

    /**
     * Checks if all inserted Household Concrete Damages are filled
     *
     * @return true if tables have no row which is partially filled, false otherwise
     */
    public boolean validateInputs() {
        // On failure the user sees an error alert and the caller gets false.
        if (hasUnfilledConcreteDamages()) {
            LeoAlert.showErrorAlert(getRootPane(), "householdConcreteUnfilledMandatoryFields", null);
            return false;
        }
        return true;
    }

    /**
     * Checks if all concrete damages are filled.
     * <code>aboutToBeHidden()</code> is called to remove empty table row.
     *
     * @return true if a row is partially filled, false otherwise
     */
    private boolean hasUnfilledConcreteDamages() {
        // Called for its side effect of dropping empty rows before the check.
        aboutToBeHidden(); // remove empty rows

        DatedFloatQueryModel model = this.fModel;
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Columns 0 to 2 are "bezeichnung", "value" and "date", the MANDATORY columns. Fully
            // empty rows are skipped. A row with a value but no date, for example, counts as
            // unfilled.
            Object id = model.getValue(i, 0);
            Object betrag = model.getValue(i, 1);
            Object paymentDate = model.getValue(i, 2);
            if (id != null || betrag != null || paymentDate != null) {
                if (id == null || betrag == null || paymentDate == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if there are concrete damages inserted.
     *
     * @return true if there is at least one row inserted
     */
    public boolean hasConcreteAuslagenRows() {
        // More than 1, because the working row is always present. A count of 1 means no entered
        // rows.
        return (fModel != null && fModel.getRowCount() > 1);
    }

    /**
     * Deletes concrete damages inserted.
     */
    public void deleteConcreteRows() {
        int count = fModel.getRowCount();
        // Starts at count-2 so the working row at the end is kept. Deleting from the back keeps
        // the remaining indexes valid. With count 4, rows 2, 1 and 0 are removed.
        for (int i = count - 2; i >= 0; i--) {
            fModel.removeRow(i);
        }
    }
}
