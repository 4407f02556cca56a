/*
 * Lists concrete care expenses as rows of a DatedFloatQueryModel built on the Betreuung concrete
 * query with the "betreuung", "auslagen" and "damagebetr" names. The constructor only lays out the
 * scroller and the delete button. updateFromPrefs builds the columns and the model and wires the
 * button to the controller, so methods that use fModel or the date column need it to have run
 * first. The model subclass notifies the enclosing DocumentWindow on state changes, row additions
 * and row removals. validateInputs rejects rows where the required fields are only partly filled.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.Queries;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class BetreuungConcretePanel
	extends ObjectSpacePanel
{
	/**
	 * Null until initializeModel and replaced on each call; its last row is the working row
	 * created there.
	 */
	private transient DatedFloatQueryModel fModel;
	private javax.swing.JButton ivjdeleterow;
	private PanelListPanel ivjAuslagenListPanel;
	private javax.swing.JScrollPane ivjAuslagenListScroller;
	private PanelListHeader tableHeader;

	/**
	 * Held only so updateComponentsFont can refresh its header renderer.
	 */
	private transient DateFieldColumn zahlungdatumColumn;

	public BetreuungConcretePanel()
	{
		super();
		initialize();
	}

	public PanelListHeader getTableHeader()
	{
		return tableHeader;
	}

	public PanelListPanel getTableBody()
	{
		return ivjAuslagenListPanel;
	}

	/*
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#validateInputs()
	 */
	public boolean validateInputs() 
	{
		if (hasUnfilledConcreteDamages())
		{
			LeoAlert.showErrorAlert(this.getRootPane(), "householdConcreteUnfilledMandatoryFields", null);
			return false;
		}
		return true;
	}

	/**
	 * Check if there are any unfilled rows.
	 */
	private boolean hasUnfilledConcreteDamages()
	{
		aboutToBeHidden();
		DatedFloatQueryModel model = fModel;

		int rowCount = model.getRowCount();
		for ( int i = 0; i < rowCount; i++ )
		{
			Object id = model.getValue(i, /* BEZEICHUNG */0);
			Object betrag = model.getValue(i, /* BETRAG */1);
			Object paymentDate = model.getValue(i, /* DATE */2); 
			// A row fails only if at least one, but not all, of columns 0 to 2 is set. Text and
			// amount with no date returns true; a completely empty row, such as the working row,
			// passes.
			if ((id!=null || betrag!=null || paymentDate!=null)
				&&
				(id==null || betrag==null || paymentDate==null))
				return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#disconnectFromModel()
	 */
	public void disconnectFromModel()
	{
		getAuslagenListPanel().disconnectModel();
		// Removes the controller listener added in updateFromPrefs.
		getdeleterow().removeActionListener(fController);
		super.disconnectFromModel();
	}

	private PanelListPanel getAuslagenListPanel()
	{
		if (ivjAuslagenListPanel == null)
		{
			ivjAuslagenListPanel = new PanelListPanel();
			ivjAuslagenListPanel.setName("AuslagenListPanel");
			ivjAuslagenListPanel.setBounds(0, 0, 1, 19);
		}
		return ivjAuslagenListPanel;
	}

	private javax.swing.JScrollPane getAuslagenListScroller()
	{
		if (ivjAuslagenListScroller == null)
		{
			ivjAuslagenListScroller = new javax.swing.JScrollPane();
			ivjAuslagenListScroller.setName("AuslagenListScroller");
			// The field is already assigned, so this nested getter returns the same scroller.
			getAuslagenListScroller().setViewportView(getAuslagenListPanel());
		}
		return ivjAuslagenListScroller;
	}

	private javax.swing.JButton getdeleterow()
	{
		if (ivjdeleterow == null)
		{
			ivjdeleterow = new javax.swing.JButton();
			ivjdeleterow.setName("deleterow");
			ivjdeleterow.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
			// processCommand matches this command string to delete the selected rows.
			ivjdeleterow.setActionCommand("DELETE_ROW");
		}
		return ivjdeleterow;
	}


	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#getModel()
	 */
	public Object getModel()
	{
		return fModel;
	}

	/**
	 * get the selection model of the list panel
	 */
	public Object getSelectionModel()
	{
		return getAuslagenListPanel().getSelectionModel();
	}

	/**
	 * Initializes this gui.
	 */
	private void initialize()
	{
		TitledBorder ivjLocalBorder;

		ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("concrete.title"));
		this.setName("HouseholdConcretePanel");
		this.setBorder(ivjLocalBorder);
		this.setLayout(new java.awt.GridBagLayout());
		// Integer.MAX_VALUE in both dimensions places no practical cap on the size.
		this.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
		this.setSize(new java.awt.Dimension(539, 308));
		this.setPreferredSize(new java.awt.Dimension(468, 472));
		this.setBounds(new java.awt.Rectangle(0, 0, 539, 308));
		// The last size call sets the panel to 539 by 308.
		this.setSize(539, 308);
		this.setMinimumSize(new java.awt.Dimension(468, 431));
		
		java.awt.GridBagConstraints constraintsdeleterow = new java.awt.GridBagConstraints();
			constraintsdeleterow.gridx = 0;
			constraintsdeleterow.gridy = 1;
			constraintsdeleterow.anchor = java.awt.GridBagConstraints.WEST;
			constraintsdeleterow.insets = new java.awt.Insets(0, 4, 4, 4);
		this.add(getdeleterow(), constraintsdeleterow);

		java.awt.GridBagConstraints constraintsAuslagenListScroller = new java.awt.GridBagConstraints();
			constraintsAuslagenListScroller.gridx = 0;
			constraintsAuslagenListScroller.gridy = 0;
			constraintsAuslagenListScroller.fill = java.awt.GridBagConstraints.BOTH;
			constraintsAuslagenListScroller.weightx = 1.0;
			constraintsAuslagenListScroller.weighty = 1.0;
			constraintsAuslagenListScroller.insets = new java.awt.Insets(0, 4, 4, 4);
		this.add(getAuslagenListScroller(), constraintsAuslagenListScroller);
		CSH.setHelpIDString(
			this,
			"Inv_Eingaben_Schaden_BS_Bewertung");
		CSH.setHelpIDString(
			getdeleterow(),
			"Aufbau_zwingend_loeschen");
	}

	/**
	 * create model
	 */
	public void initializeModel()
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);

		PanelListHeader lListHeader =
			new PanelListHeader(lColumnModel, getAuslagenListPanel());
		tableHeader = lListHeader;

		// Column order gives index 0 the description, index 1 the amount and index 2 the payment
		// date. These match the indices read in hasUnfilledConcreteDamages and the order of the
		// attribute names added to fModel.
		lColumnModel.addColumn(new TextColumn(
			LeonardoMessages.getString("auslagen.what"),
			166,
			MANDATORY));

		lColumnModel.addColumn(new FloatColumn(
			LeonardoMessages.getString("auslagen.value"),
			91,
			1,
			MANDATORY));

		zahlungdatumColumn = new DateFieldColumn (
			LeonardoMessages.getString("auslagen.date"),
			96,
			0,
			fManager,
			7,
			LeoColors.MANDATORY);
		lColumnModel.addColumn(zahlungdatumColumn);
			

		lColumnModel.addColumn(new DateFieldColumn(
			LeonardoMessages.getString("auslagen.from"),
			96,
			0,
			1));

		lColumnModel.addColumn(new DateFieldColumn(
			LeonardoMessages.getString("auslagen.to"),
			96,
			-1,
			1));

		lColumnModel.addColumn(new TextColumn(
			LeonardoMessages.getString("auslagen.ref"),
			122));

		lColumnModel.addColumn(new TextColumn(
			LeonardoMessages.getString("basic.children.comment"),
			777));

		getAuslagenListScroller().setColumnHeaderView(lListHeader);
		getAuslagenListPanel().setSelectionModel(
			new PanelListSelectionModel());

		// The anonymous subclass first runs the base notification. Then, only when the root frame
		// is a DocumentWindow, it calls updateInvBetreuungVisibility(false) for state changes,
		// added rows and removed rows.
		fModel = new DatedFloatQueryModel(
										  lColumnModel,
										  fManager,
										  Queries.getBetreuungConcreteQuery(), 
										  "betreuung",
										  "auslagen",
										  "damagebetr",
										  true)
					{
						public void stateChanged(ChangeEvent ev)
						{
							super.stateChanged(ev);
							if (BetreuungConcretePanel.this.getRootFrame() instanceof DocumentWindow dw)
								dw.updateInvBetreuungVisibility(false);
						}
						
						public void fireRowAdded(com.calbetra.swing.event.IFTableModelEvent e)
						{
							super.fireRowAdded(e);
							if (BetreuungConcretePanel.this.getRootFrame() instanceof DocumentWindow dw)
								dw.updateInvBetreuungVisibility(false);
						}
						
						public void fireRowRemoved(com.calbetra.swing.event.IFTableModelEvent e)
						{
							super.fireRowRemoved(e);
							if (BetreuungConcretePanel.this.getRootFrame() instanceof DocumentWindow dw)
								dw.updateInvBetreuungVisibility(false);
						}
					};
		// The working row is created before the query runs; deleteConcreteRows keeps it by sparing
		// the last row.
		fModel.createWorkingRow();
		fModel.addAttributeName("bezeichnung");
		fModel.addAttributeName("value");
		fModel.addAttributeName("date");
		fModel.addAttributeName("fromdate");
		fModel.addAttributeName("todate");
		fModel.addAttributeName("referenz");
		fModel.addAttributeName("comment");
		getAuslagenListPanel().setModel(fModel);
			
		// Loads existing rows from the manager into the model.
		fModel.doQuery();
	}

	public void processCommand(String command, Object param)
	{
		// Any other command falls through to the inherited handler.
		if (command.equals("DELETE_ROW"))
		{
			getAuslagenListPanel().deleteSelectedRows();
		}
		else
		{
			super.processCommand(command, param);
		}
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	public void updateFromPrefs()
	{
		super.updateFromPrefs();
		// Each call rebuilds the header and the model, and adds the controller to the delete
		// button.
		initializeModel();
		getdeleterow().addActionListener(fController);
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateComponentsFont(boolean)
	 */
	public void updateComponentsFont(boolean bigFont) {
		zahlungdatumColumn.refreshHeaderRenderer();
	}

	/**
	 * delete all rows of the table except the last (working) row
	 */
	public void deleteConcreteRows() {
		int count = fModel.getRowCount();
		// Removes from the second-to-last index down to 0, so lower indices stay valid and the
		// last row survives. For example, a count of 4 removes rows 2, 1 and 0, while a count of 0
		// or 1 removes nothing.
		for (int i = count-2; i >= 0; i-- )
			fModel.removeRow(i);
	}
	
	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
	 */
	public void aboutToBeShown() {
		super.aboutToBeShown();
		// model might need to update query
		fModel.doQuery(); 
	}

}
