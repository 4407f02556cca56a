package ifactory.leonardo.gui.masks.input.death;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFFontUtils;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class BasicDataPanelD extends ObjectSpacePanel implements BasicDataPanelInterface {
	 
	private ChildrenTableModelD childrenTableModel;
	private PartnerTableModelD partnerTableModel;
	private JTable childrenTable;
	private JButton deleteChildrenButton;
	private BasicDataStringEditor childrenNameEditor;
	private BasicDataStringEditor partnerNameEditor;
	private BasicDataStringEditor otherPersonsNameEditor;
	private OtherPersonsTableModelD otherPersonsTableModel;
	private JTable otherPersonsTable;
	private JTable partnerTable;
	private GeschlechtRenderer childrenGeschlechtRenderer;
	private GeschlechtRenderer partnerGeschlechtRenderer;
	private GeschlechtRenderer otherPersonsGeschlechtRenderer;
	private BasicDataDateRenderer childrenTableDateRenderer;
	private BasicDataStringRenderer childrenTableNameRenderer;
	private BasicDataStringRenderer partnerNameRenderer;
	private BasicDataDateRenderer partnerDateRenderer;
	private BasicDataDateRenderer otherPersonsDateRenderer;
	private BasicDataStringRenderer otherPersonsNameRenderer;
	private JButton deleteAllButton;
	
  /**
   * Once the dialog is open, each link switches the window to another mask and opens a section
   * there. Every listener casts rootFrame to DocumentWindow, which is sound only because the
   * dialog is shown for a DocumentWindow alone. hasBvLine picks the wording of the second entry
   * and decides whether the third entry exists.
   */
  private void showDoubleEinkommenWarning(Component parent, JFrame rootFrame, boolean hasBvLine) {
		JPanel labelsPanel = new JPanel();
		labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.Y_AXIS));
		// Text, first line
		JLabel firstLine = new JLabel(LeonardoMessages.getString("doubleEinkommen.message-line1"));
		// Text, jump to Einkommen section
		JPanel panel = new JPanel(new BorderLayout(5, 0));
	  JLabel bulletLabel = new JLabel("<html>&#8226;</html>");
	  bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
	  JPanel einkommenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	  JLabel prefixEinkommenLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.einkommen.prefixLabel"));
	  JLabel suffixEinkommenLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.einkommen.suffixLabel"));
	  JLinkLabel linkLabel = new JLinkLabel();
	  String text = LeonardoMessages.getString("einkommens");
	  linkLabel.setText(text);
	  einkommenPanel.add(bulletLabel);
	  einkommenPanel.add(prefixEinkommenLabel);
	  einkommenPanel.add(linkLabel);
	  einkommenPanel.add(suffixEinkommenLabel);
	  panel.add(einkommenPanel, BorderLayout.CENTER);
	  linkLabel.addActionListener(e -> {
			try {
				labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String currentMask = "input.damages.moneysupply";
				((DocumentWindow)rootFrame).setCurrentMask(currentMask);
				ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
				((GeldleistungDeathPanel)currentPanel).selectEinkommenAusErwerb();
			}
			finally {
				// Resetting both cursors in finally means a failed mask switch or cast never
				// leaves the wait cursor on the window.
				linkLabel.setCursor(Cursor.getDefaultCursor());
				labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
			}
	  });
	  labelsPanel.add(panel);
		// Text2
		panel = new JPanel(new BorderLayout(5, 0));
	  bulletLabel = new JLabel("<html>&#8226;</html>");
	  bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
	  JPanel vaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	  JLabel prefixVaLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.va.prefixLabel"));
	  JLabel suffixVaLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.va.suffixLabel"));
	  JLabel lastVaLabel = hasBvLine?
	  	new JLabel(LeonardoMessages.getString("doubleEinkommen.va.lastLabelWithBv")):
	  	new JLabel(LeonardoMessages.getString("doubleEinkommen.va.lastLabelWithoutBv"));
	  JLinkLabel vaLinkLabel = new JLinkLabel();
	  text = LeonardoMessages.getString("versorgungsausfalls");
	  vaLinkLabel.setText(text);
	  vaPanel.add(bulletLabel);
	  vaPanel.add(prefixVaLabel);
	  vaPanel.add(vaLinkLabel);
	  vaPanel.add(suffixVaLabel);
	  // This blank label is given the bullet's width so the last line starts under the text after
	  // the bullet, not under the bullet.
	  JLabel vaDummyLabel = new JLabel(" ");
	  vaDummyLabel.setPreferredSize(bulletLabel.getPreferredSize());
	  JPanel vaSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	  vaSouthPanel.add(vaDummyLabel);
	  vaSouthPanel.add(lastVaLabel);
	  JPanel vaWrapperPanel = new JPanel(new BorderLayout());
	  vaWrapperPanel.add(vaPanel, BorderLayout.NORTH);
	  vaWrapperPanel.add(vaSouthPanel, BorderLayout.SOUTH);
	  panel.add(vaWrapperPanel, BorderLayout.CENTER);
	  vaLinkLabel.addActionListener(e -> {
			try {
				labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				vaLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String currentMask = "input.damages.moneysupply";
				((DocumentWindow)rootFrame).setCurrentMask(currentMask);
				ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
				((GeldleistungDeathPanel)currentPanel).selectVersorgungsausfallAusErwerb();
			}
			finally {
				vaLinkLabel.setCursor(Cursor.getDefaultCursor());
				labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
			}
	  });
	  labelsPanel.add(panel);
	  // Text3
	  if (hasBvLine) {
			// Text, jump to BVG Bereich
			panel = new JPanel(new BorderLayout(5, 0));
		  bulletLabel = new JLabel("<html>&#8226;</html>");
		  bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
		  JPanel bvPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		  JLabel prefixBvLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.bv.prefixLabel"));
		  JLabel suffixBvLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.bv.suffixLabel"));
		  JLabel lastBvLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.bv.lastLabel"));
		  JLinkLabel bvLinkLabel = new JLinkLabel();
		  text = LeonardoMessages.getString("beruflichenVorsorge");
		  bvLinkLabel.setText(text);
		  bvPanel.add(bulletLabel);
		  bvPanel.add(prefixBvLabel);
		  bvPanel.add(bvLinkLabel);
		  bvPanel.add(suffixBvLabel);
		  JPanel bvWrapperPanel = new JPanel(new BorderLayout());
		  bvWrapperPanel.add(bvPanel, BorderLayout.NORTH);
		  JPanel bvSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		  JLabel dummyLabel = new JLabel(" ");
		  dummyLabel.setPreferredSize(bulletLabel.getPreferredSize());
		  bvSouthPanel.add(dummyLabel);
		  bvSouthPanel.add(lastBvLabel);
		  bvWrapperPanel.add(bvSouthPanel, BorderLayout.SOUTH);
		  panel.add(bvWrapperPanel, BorderLayout.CENTER);
		  bvLinkLabel.addActionListener(e -> {
				try {
					labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					bvLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					String currentMask = "input.insurances.pension";
					((DocumentWindow)rootFrame).setCurrentMask(currentMask);
					ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
					((InsuranceDeathPanel)currentPanel).setKind(1);
				}
				finally {
					bvLinkLabel.setCursor(Cursor.getDefaultCursor());
					labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
				}
		  });
		  labelsPanel.add(panel);
	  }	
		// Text4
		JPanel parentPanel = new JPanel(new BorderLayout(0, 5));
		parentPanel.add(firstLine, BorderLayout.NORTH);
		parentPanel.add(labelsPanel, BorderLayout.CENTER);
	  String lTitle  = LeonardoMessages.getString("doubleEinkommen.title");
	  String[] lOptions = new String[1];
	  lOptions[0] = AlertMessages.getString("common.ok");
	  // When rootFrame is not a DocumentWindow, nothing is shown and the warning is silently
	  // dropped.
	  if (rootFrame instanceof DocumentWindow) {
			// Non-modal LeoAlert, shown only within a DocumentWindow
			LeoAlert.showNonModalOptionDialog
				(parent, parentPanel, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
				 null, lOptions, null, rootFrame);
		}		
	}
		
	/**
	 * Hands each renderer of the three tables the matching model of the other panel. Every
	 * renderer field must already be set, or this throws a NullPointerException.
	 */
	public void setOtherBasicPanelD(BasicDataPanelD otherBasicDataPanelD) {
		AbstractTableModel otherChildrenTableModelD = otherBasicDataPanelD.getchildrenTableModelD();
		childrenTableDateRenderer.setOtherTableModel(otherChildrenTableModelD);
		childrenGeschlechtRenderer.setOtherTableModel(otherChildrenTableModelD);
		childrenTableNameRenderer.setOtherTableModel(otherChildrenTableModelD);
		AbstractTableModel otherPartnerTableModelD = otherBasicDataPanelD.getPartnerTableModelD();
		partnerDateRenderer.setOtherTableModel(otherPartnerTableModelD);
		partnerGeschlechtRenderer.setOtherTableModel(otherPartnerTableModelD);
		partnerNameRenderer.setOtherTableModel(otherPartnerTableModelD);
		AbstractTableModel otherOtherPersonsTableModelD = otherBasicDataPanelD.getOtherPersonsTableModelD();
		otherPersonsDateRenderer.setOtherTableModel(otherOtherPersonsTableModelD);
		otherPersonsGeschlechtRenderer.setOtherTableModel(otherOtherPersonsTableModelD);
		otherPersonsNameRenderer.setOtherTableModel(otherOtherPersonsTableModelD);
	}
		
  private AbstractTableModel getOtherPersonsTableModelD() {
  	return otherPersonsTableModel;
  }
  
  private AbstractTableModel getPartnerTableModelD() {
  	return partnerTableModel;
  }
  
  private AbstractTableModel getchildrenTableModelD() {
  	return childrenTableModel;
  }

  @Override
  public void handleCtrlTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// When stopCellEditing refuses the edited value, focus stays in the cell and nothing
		// moves. Forward order is partner, children, then the delete-children button if enabled,
		// else other persons, then the delete-other-persons button if enabled, else the lawyer's
		// last name.
		if (editor.stopCellEditing()) {
			if (editedTable == partnerTable) {
				// editCellAt(0, 0) assumes the target table has at least one row.
				childrenTable.editCellAt(0, 0);
				childrenTable.setRowSelectionInterval(0, 0);
				childrenNameEditor.getField().requestFocus();
			}
			else if (editedTable == childrenTable) {
				if (deleteChildrenButton.isEnabled()) {
					deleteChildrenButton.requestFocus();
				}
				else {
					otherPersonsTable.editCellAt(0, 0);
					otherPersonsTable.setRowSelectionInterval(0, 0);
					otherPersonsNameEditor.getField().requestFocus();
				}
			}
			else if (editedTable == otherPersonsTable) {
				if (getDeleteOtherPersonsButton().isEnabled()) {
					getDeleteOtherPersonsButton().requestFocus();
				}
				else {
					getLawyerLastname().requestFocus();
				}					
			}					
		}
	}

  @Override
  public void handleCtrlShiftTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// Reverse order of handleCtrlTab, where the partner table steps back to the harmed
		// person's email.
		if (editor.stopCellEditing()) {
			if (editedTable == partnerTable) {
				getHarmedEmail().requestFocus();
			}
			else if (editedTable == childrenTable) {
				partnerTable.editCellAt(0, 0);
				partnerNameEditor.getField().requestFocus();
			}
			else if (editedTable == otherPersonsTable) {
				if (getDeleteChildrenButton().isEnabled()) {
					getDeleteChildrenButton().requestFocus();
				}
				else { 
					childrenTable.editCellAt(0, 0);
					childrenTable.setRowSelectionInterval(0, 0);
					childrenNameEditor.getField().requestFocus();
				}
			}
		}			
	}
	  
  /**
   * The button is created lazily, so its listener is attached once, at creation.
   */
  private JButton getDeleteAllButton() {
  	if (deleteAllButton == null) {
  		deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
      addActionListenerToDeleteAllButton(); 
  	}
  	return deleteAllButton;
  }
    
  private void addActionListenerToDeleteAllButton() {
		deleteAllButton.addActionListener(e -> {
			int result =  LeoAlert.showWarning(this, "deleteAllRows", "", null);
			// Anything other than OK, including closing the warning, leaves all data untouched.
			if (result == JOptionPane.OK_OPTION) {
		    // Open cell editors are stopped first, so a pending edit cannot write its value into a
		    // row after that row was cleared.
		    stopTableEditors();
				/* Reference-Number */
				getReferenceNumber().setValue(null);
				fManager.findObject("referencenumber").setValue(null);
				/* AHV-Number */
				getAhvNumberField().setValue(null);
				fManager.findObject("ahvNummer").setValue(null);
	   	  /* Invoicing Date */   
			 	fManager.findObject("billingdate").setValue(null);  		
		 	  /* Accident Date */
			 	fManager.findObject("accidentdate").setValue(null);  		
	  	  /* Death Date */
	   	  fManager.findObject("deathdate").setValue(null);
		 	  /* Harmed Person */
	  	  NamedPerson harmed =	((NamedPerson)fManager.findObject("harmed"));
				// The combo index and the model value are both set to 2 so they stay the same.
				getHarmedSex().setSelectedIndex(2);
				harmed.getField("sex").setValue(2);
		 	  getHarmedBirthdate().setValue(null);
	  	  harmed.getField("birthdate").setValue(null);
	  	  getHarmedFirstname().setValue(null);
		 	  harmed.getField("firstname").setValue(null);
	  	  getHarmedLastname().setValue(null);
		 	  harmed.getField("lastname").setValue(null);
	   	  getHarmedMarital().setSelectedIndex(0);
	   	  getHarmedEmail().setValue(null);
		 	  fManager.findObject("harmed.email").setValue(null);
		 	  getHarmedAddress().setText(null);
	  	  fManager.findObject("harmed.address").setValue(null);
	  	  getHarmedPhone().setValue(null);
		 	  fManager.findObject("harmed.phone").setValue(null);
		 	  /* Partner */
		 	  for (int j = 0; j < 4; j++) {
		 	  	getPartnerTableModelD().setValueAt(null, 0, j);
		 	  }
		 	  /* Children */
		 	  int count = getchildrenTableModelD().getRowCount();
	  	  // Rows are deleted from last to first so the indices still to be deleted do not shift.
	  	  for (int i = count - 1; i >= 0; i--) {
	  	  	((ChildrenTableModelD)getchildrenTableModelD()).deleteRow(i);
	  	  }
		 	  /* Other persons */   
			 	count = getOtherPersonsTableModelD().getRowCount();
	 	  	for (int i = count - 1; i >= 0; i--) {
	 	  		((OtherPersonsTableModelD)getOtherPersonsTableModelD()).deleteRow(i);
	 	  	}
				// This leaves exactly one empty trailing row for new entries. A second empty row
				// is not added if one is still there after the deletes.
				if ((otherPersonsTableModel.getRowCount() == 0) ||
              ! otherPersonsTableModel.isRowEmpty(otherPersonsTableModel.getRowCount()-1)) {
         	addEmptyRow(otherPersonsTable);
        }
		 	  /* Lawyer */
		 	  getLawyerLastname().setValue(null);
		 	  fManager.findObject("lawyer.lastname").setValue(null);
			 	getLawyerAddress().setText(null);
			 	fManager.findObject("lawyer.address").setValue(null);
			}
 		});
	}
	  
  /**
   * When interest on zins_regressiv is switched on, this switches on the insurance, regress and
   * akonto interest of all seven regress kinds. It never switches any of them off. If an object is
   * not declared, the rest are skipped, and those already set stay on.
   */
  private void handleRegressZins() {
  	try {
  	  	NamedZins regresszins = (NamedZins)fManager.findObject("zins_regressiv");
  	  	boolean regresszinsenBeruecksichtigen = regresszins.getVerzinsen();
  	  	if (regresszinsenBeruecksichtigen) {
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressiv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressuvg"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressuvz"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressmv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressbv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regresskv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressother"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressiv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressuvg"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressuvz"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressmv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressbv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regresskv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressother"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressiv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressuvg"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressuvz"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressmv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressbv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regresskv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressother"))).setVerzinsen(true);
  	  	}
    }
    catch (ObjectNotDeclaredError e) {
    }
  }
  	
}
