/*
 * Shows a non-modal dialog of damage figures read from the model returned by getLeoModel, on two
 * pages stacked in a CardLayout. The first page is a fixed grid of category rows with total,
 * direct and regress columns. The second is a scrollable grid with one row per person from
 * queryVersorgtePersonen. initialize builds both pages once, from the constructor, through lazily
 * created read-only fields. load is the refresh entry point: it builds the person rows on its
 * first run and rebuilds them when the person list changes while that page is shown, then
 * updateValues fills the page that mode selects. processCommand flips mode and the visible card on
 * CARDS and reloads.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DETotalSchaden extends LeoDialog {
	/**
	 * Card keys under which the two pages are registered in cardsPanel; processCommand passes the
	 * same strings to CardLayout.show, so both uses must stay identical.
	 */
	private static final String TOTAL_DAMAGE_PAGE = "TotalDamagePage";
	private static final String PERSONS_PAGE = "PersonsPage";
	/**
	 * Values of mode; updateValues fills the category grid only for TOTAL_DAMAGE_MODE and treats
	 * any other value as the persons page.
	 */
	private static final int TOTAL_DAMAGE_MODE = 1;
	private static final int PERSONS_MODE = 2;

	/**
	 * Suffixes appended to NamedPerson.getName() to form keys in personsComponentsHash, one per
	 * component of a person row; a person named P1 owns the keys P1Name, P1Total, P1Direct and
	 * P1Regress.
	 */
	private static final String NAME_STR = "Name";
	private static final String TOTAL = "Total";
	private static final String DIRECT = "Direct";
	private static final String REGRESS = "Regress";

	/**
	 * Total-column fields of the category grid; each is created on the first call of its get
	 * method and reused after that, so the grid layout and updateValues always address the same
	 * instance.
	 */
	private IFIntegerField ak;
	private IFIntegerField gt;

	private JLabel hhLabel;
	private JLabel vgLabel;
	private JLabel furtherDamageLabel;
	private JLabel genugtuungLabel;
	private JLabel totalSchadenLabel;
	/**
	 * GridBag panel holding the category grid; it is built once by
	 * getTotalSchadenDialogContentPane and shown as the TOTAL_DAMAGE_PAGE card.
	 */
	private JPanel totalSchadenDialogContentPane;
	private IFIntegerField tot;
	private IFIntegerField ws;

	/**
	 * Never placed in a panel; it is only the root pane's default button, and its UPDATE command
	 * reloads the values.
	 */
	private JButton updateButton;
	private JButton closeButton;

	/**
	 * Switches between the two pages; processCommand changes its text to name the page the next
	 * click will show.
	 */
	private JButton cardsButton;

	private IFIntegerField vg;
	private IFIntegerField vh;
	/**
	 * GridBag panel of the persons page; row 0 holds the captions from addHeader and rows 1 to n
	 * hold the persons.
	 */
	private JPanel personsPanel;
	private JLabel totalLabel;
	private JLabel directDamageLabel;
	private JLabel regressDamageLabel;
	/**
	 * Container of the two pages; processCommand casts its layout to CardLayout, so it must keep
	 * that layout.
	 */
	private JPanel cardsPanel;
	/**
	 * Starts on the category page, matching the card that CardLayout shows first.
	 */
	private int mode = TOTAL_DAMAGE_MODE;

	private JPanel buttonsPanel;

	/**
	 * Caption above the total column of the category grid.
	 */
	private JLabel totalSchadenColumnLabel;
	private JLabel page1DirectDamageLabel;
	/**
	 * Direct and regress column fields of the category grid, written only by updateValues in
	 * TOTAL_DAMAGE_MODE.
	 */
	private IFIntegerField vgDirect;
	private IFIntegerField hhDirect;
	private JLabel lawyerLabel;
	private IFIntegerField furtherDamageDirect;
	private IFIntegerField genugtuungDirect;
	private IFIntegerField totalDirect;
	private IFIntegerField vgRegress;
	private IFIntegerField hhRegress;
	private IFIntegerField furtherDamageRegress;
	private IFIntegerField genugtuungRegress;
	private IFIntegerField anwaltsKostenRegress;
	private IFIntegerField totalRegress;
	private IFIntegerField anwaltsKostenDirect;
	private JLabel personsRegressDamageLabel;
	
	/**
	 * Cache of every person-row component created so far, keyed by person name plus a suffix.
	 * Entries are never removed, so a person who drops out of the list and later returns gets the
	 * same components back, and updatePersonsValues finds each row's components here.
	 */
	private HashMap<String, Component> personsComponentsHash;
	/**
	 * Person list the rows were last built from; updatePersonsGui compares against it to skip
	 * rebuilding an unchanged list.
	 */
	private List<NamedPerson> lastPersons;
	/**
	 * Set by the first load so the persons header is added to personsPanel only once.
	 */
	private boolean headerAdded;

	/**
	 * Builds the whole component tree through initialize; no model values are read until load
	 * runs.
	 */
	public DETotalSchaden(Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * This method initializes AK
	 */
	private IFIntegerField getAK() {
		if (ak == null) {
			ak = new IFIntegerField();
			ak.setName("AK");
			ak.setEditable(false);
			ak.setColumns(10);
		}
		return ak;
	}

	/**
	 * This method initializes CloseButton
	 */
	private JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton();
			closeButton.setName("CloseButton");
			closeButton.setText(LeonardoMessages.getString("common.close"));
			// CANCEL has no branch in processCommand here and is passed on to
			// super.processCommand.
			closeButton.setActionCommand("CANCEL");
		}
		return closeButton;
	}

	/**
	 * This method initializes GT
	 */
	private IFIntegerField getGT() {
		if (gt == null) {
			gt = new IFIntegerField();
			gt.setName("GT");
			gt.setEditable(false);
			gt.setColumns(10);
		}
		return gt;
	}

	private IFIntegerField getGenugtuungDirect() {
		if (genugtuungDirect == null) {
			genugtuungDirect = new IFIntegerField();
			genugtuungDirect.setName("GenugtuungDirect");
			genugtuungDirect.setEditable(false);
			genugtuungDirect.setColumns(10);
		}
		return genugtuungDirect;
	}

	private IFIntegerField getTotalDirect() {
		if (totalDirect == null) {
			totalDirect = new IFIntegerField();
			totalDirect.setName("TotDirect");
			totalDirect.setEditable(false);
			totalDirect.setColumns(10);
		}
		return totalDirect;
	}

	/**
	 * This method initializes hhLabel
	 */
	private JLabel getHhLabel() {
		if (hhLabel == null) {
			hhLabel = new JLabel();
			hhLabel.setName("HhLabel");
			hhLabel.setText(LeonardoMessages.getString("totalschaden.versorgunghaushalt"));
		}
		return hhLabel;
	}

	/**
	 * This method initializes vgLabel
	 */
	private JLabel getVgLabel() {
		if (vgLabel == null) {
			vgLabel = new JLabel();
			vgLabel.setName("JLabel1");
			vgLabel.setText(LeonardoMessages.getString("totalschaden.geldleistung"));
		}
		return vgLabel;
	}

	/**
	 * Compares two person lists by position and getName(): equal sizes with matching names in the
	 * same order count as the same list, while a reordering counts as a change. Two null lists
	 * match; exactly one null list does not. For example, [A,B] against [A,B] gives true, and
	 * [A,B] against [B,A] returns false at i = 0.
	 */
	private boolean samePersons(List<NamedPerson> persons1, List<NamedPerson> persons2) {
		if (persons2 == null) {
			return persons1 == null;
		}
		if (persons1 == null) {
			return false;
		}
		int size1 = persons1.size();
		int size2 = persons2.size();
		if (size1 != size2) {
			return false;
		}
		for (int i = 0; i < size1; i++) {
			String name1 = persons1.get(i).getName();		
			String name2 = persons2.get(i).getName();
			// Only a non-null name in persons1 can cause a mismatch; a null name there matches any
			// name at that position.
			if (name1 != null && !name1.equals(name2)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Если изменились ВП, то добавим новые в gui. 
	 * Следует учесть, что некоторых больше может не быть. 
	 * Такие мы  удалим из gui
	 */
	private void updatePersonsGui(List<NamedPerson> persons) {
		// Rebuilds only when the list differs from lastPersons. All cached components are first
		// removed from personsPanel, including those of persons no longer in the list. The current
		// persons are then re-added in list order, while their components stay in
		// personsComponentsHash for reuse.
		if (!samePersons(persons, lastPersons)) {
			// Stored before the rebuild, so a later call with an equal list skips this block.
			lastPersons = persons;
			Collection<Component> comps = personsComponentsHash.values();
			for (Component comp : comps) {
				personsPanel.remove(comp);
			}
			// Row 0 is taken by the captions from addHeader.
			int row = 1;
			for (NamedPerson person : persons) {
				updatePersonGui(row, person);
				row++;
			}
		}
	}

	/**
	 * Places one person's four components in the given GridBag row: the name label in column 0,
	 * then the total, direct and regress fields in columns 1 to 3, under the captions from
	 * addHeader. Each component is taken from personsComponentsHash and created only if missing,
	 * so calling it again for a known person re-adds the same instances in the new row.
	 */
	private void updatePersonGui(int row, NamedPerson person) {
		// Display text comes from the bezeichnung attribute while cache keys use getName(). The
		// text only seeds a newly created label; updatePersonsValues rewrites it on every value
		// load.
		String personName = (String) person.getAttribute("bezeichnung");		
		GridBagConstraints constraintsPersonName = new GridBagConstraints();
		constraintsPersonName.gridx = 0;
		constraintsPersonName.gridy = row;
		constraintsPersonName.anchor = java.awt.GridBagConstraints.WEST;
		// weightx 1.0 gives the name column all spare width so the value columns keep their
		// preferred size; the insets match the caption column of the category grid.
		constraintsPersonName.weightx = 1.0D;
		constraintsPersonName.insets = new java.awt.Insets(12, 12, 1, 20);
		
		Component personNameLabel = personsComponentsHash.get(person.getName() + NAME_STR);
		if (personNameLabel == null) {
			personNameLabel = new JLabel(personName);
			personsComponentsHash.put(person.getName() + NAME_STR, personNameLabel);
		}
		personsPanel.add(personNameLabel, constraintsPersonName);

		GridBagConstraints constraintsTotalDamage = new GridBagConstraints();
		constraintsTotalDamage.gridx = 1;
		constraintsTotalDamage.gridy = row;
		constraintsTotalDamage.insets = new java.awt.Insets(12, 0, 1, 12);

		// The cast relies on only IFIntegerFields being stored under the TOTAL, DIRECT and REGRESS
		// keys.
		IFIntegerField field = (IFIntegerField) personsComponentsHash.get(person.getName() + TOTAL);
		if (field == null) {
			field = new IFIntegerField();
			field.setEditable(false);
			field.setColumns(10);
			personsComponentsHash.put(person.getName() + TOTAL, field);
		}
		personsPanel.add(field, constraintsTotalDamage);

		GridBagConstraints constraintsDirectDamage = new GridBagConstraints();
		constraintsDirectDamage.gridx = 2;
		constraintsDirectDamage.gridy = row;
		constraintsDirectDamage.insets = new java.awt.Insets(12, 0, 1, 12);

		field = (IFIntegerField) personsComponentsHash.get(person.getName() + DIRECT);
		if (field == null) {
			field = new IFIntegerField();
			field.setEditable(false);
			field.setColumns(10);
			personsComponentsHash.put(person.getName() + DIRECT, field);
		}
		personsPanel.add(field, constraintsDirectDamage);

		GridBagConstraints constraintsRegress = new GridBagConstraints();
		constraintsRegress.gridx = 3;
		constraintsRegress.gridy = row;
		constraintsRegress.insets = new java.awt.Insets(12, 0, 1, 12);

		field = (IFIntegerField) personsComponentsHash.get(person.getName() + REGRESS);
		if (field == null) {
			field = new IFIntegerField();
			field.setEditable(false);
			field.setColumns(10);
			personsComponentsHash.put(person.getName() + REGRESS, field);
		}
		personsPanel.add(field, constraintsRegress);
	}
	
	/**
	 * Caption for the persons page. It is a separate instance from totalSchadenColumnLabel with
	 * the same text, because a Swing component has only one parent and adding it to the second
	 * grid would remove it from the first.
	 */
	private JLabel getTotalLabel() {
		if (totalLabel == null) {
			totalLabel = new JLabel();
			totalLabel.setName("totalLabel");
			totalLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden"));
		}
		return totalLabel;
	}

	private JLabel getRegressDamageLabel() {
		if (regressDamageLabel == null) {
			regressDamageLabel = new JLabel();
			regressDamageLabel.setName("JLabelRegress");
			regressDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.regress_total"));
		}
		return regressDamageLabel;
	}

	/**
	 * Same text as regressDamageLabel but a distinct instance for the persons page, for the same
	 * one-parent reason as getTotalLabel.
	 */
	private JLabel getPersonsRegressDamageLabel() {
		if (personsRegressDamageLabel == null) {
			personsRegressDamageLabel = new JLabel();
			personsRegressDamageLabel.setName("JLabelRegress");
			personsRegressDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.regress_total"));
		}
		return personsRegressDamageLabel;
	}

	private JLabel getDirectDamageLabel() {
		if (directDamageLabel == null) {
			directDamageLabel = new JLabel();
			directDamageLabel.setName("JLabelDirect");
			directDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_total"));
		}
		return directDamageLabel;
	}

	/**
	 * Counterpart of directDamageLabel placed in the category grid, so each page owns its own
	 * caption instance.
	 */
	private JLabel getPage1DirectDamageLabel() {
		if (page1DirectDamageLabel == null) {
			page1DirectDamageLabel = new JLabel();
			page1DirectDamageLabel.setName("JLabelDirect");
			page1DirectDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_total"));
		}
		return page1DirectDamageLabel;
	}
	
	/**
	 * Adds the column captions to row 0 of personsPanel at columns 1 to 3, leaving column 0 empty
	 * above the names. load calls it only once, guarded by headerAdded; updatePersonsGui removes
	 * only cached person components, so the captions stay in place across rebuilds.
	 */
	private void addHeader() {
		GridBagConstraints constraintsTotalColumn = new GridBagConstraints();
		constraintsTotalColumn.gridx = 1;
		constraintsTotalColumn.gridy = 0;
		constraintsTotalColumn.insets = new java.awt.Insets(12, 0, 1, 12);
		personsPanel.add(getTotalLabel(), constraintsTotalColumn);

		GridBagConstraints constraintsDirectColumn = new GridBagConstraints();
		constraintsDirectColumn.gridx = 2;
		constraintsDirectColumn.gridy = 0;
		constraintsDirectColumn.insets = new java.awt.Insets(12, 0, 1, 12);
		personsPanel.add(getDirectDamageLabel(), constraintsDirectColumn);

		GridBagConstraints constraintsRegressColumn = new GridBagConstraints();
		constraintsRegressColumn.gridx = 3;
		constraintsRegressColumn.gridy = 0;
		constraintsRegressColumn.insets = new java.awt.Insets(12, 0, 1, 12);
		personsPanel.add(getPersonsRegressDamageLabel(), constraintsRegressColumn);
	}
	

	/**
	 * This method initializes furtherDamageLabel
	 */
	private JLabel getFurtherDamageLabel() {
		if (furtherDamageLabel == null) {
			furtherDamageLabel = new JLabel();
			furtherDamageLabel.setName("furtherDamageLabel");
			furtherDamageLabel.setText(LeonardoMessages.getString("totalschaden.weiterer"));
		}
		return furtherDamageLabel;
	}

	/**
	 * This method initializes genugtuungLabel
	 */
	private JLabel getGenugtuungLabel() {
		if (genugtuungLabel == null) {
			genugtuungLabel = new JLabel();
			genugtuungLabel.setName("genugtuungLabel");
			genugtuungLabel.setText(LeonardoMessages.getString("totalschaden.genugtuung"));
		}
		return genugtuungLabel;
	}

	private JLabel getLawyerLabel() {
		if (lawyerLabel == null) {
			lawyerLabel = new JLabel();
			lawyerLabel.setName("lawyerLabel");
			lawyerLabel.setText(LeonardoMessages.getString("totalschaden.anwaltskosten"));
		}
		return lawyerLabel;
	}

	private JLabel getTotalSchadenLabel() {
		if (totalSchadenLabel == null) {
			totalSchadenLabel = new JLabel();
			totalSchadenLabel.setName("totalSchadenLabel");
			totalSchadenLabel.setText(LeonardoMessages.getString("totalschaden.total"));
		}
		return totalSchadenLabel;
	}

	/**
	 * Holds the cards and close buttons side by side with a 4-pixel gap; the update button is not
	 * placed here.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setName("buttonsPanel");
			buttonsPanel.setLayout(getJPanel1GridLayout());
			buttonsPanel.add(getCardsButton(), getCardsButton().getName());

			buttonsPanel.add(getCloseButton(), getCloseButton().getName());
		}
		return buttonsPanel;
	}

	/**
	 * Returns a new GridLayout on each call; only getButtonsPanel uses it.
	 */
	private GridLayout getJPanel1GridLayout() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.setHgap(4);
		gridLayout.setColumns(2);
		return gridLayout;
	}

	/**
	 * This method initializes totalSchadenColumnLabel
	 */
    private JLabel getTotalSchadenColumnLabel() {
		if (totalSchadenColumnLabel == null) {
			totalSchadenColumnLabel = new JLabel();
			totalSchadenColumnLabel.setName("JLabel4");
			totalSchadenColumnLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden"));
		}
		return totalSchadenColumnLabel;
	}

	private IFIntegerField getVgDirect() {
		if (vgDirect == null) {
			vgDirect = new IFIntegerField();
			vgDirect.setName("VG_DIRECT");
			vgDirect.setEditable(false);
			vgDirect.setColumns(10);
		}
		return vgDirect;
	}

	private IFIntegerField getHhDirect() {
		if (hhDirect == null) {
			hhDirect = new IFIntegerField();
			hhDirect.setName("HhDirect");
			hhDirect.setEditable(false);
			hhDirect.setColumns(10);
		}
		return hhDirect;
	}

	private IFIntegerField getVgRegress() {
		if (vgRegress == null) {
			vgRegress = new IFIntegerField();
			vgRegress.setName("VgRegress");
			vgRegress.setEditable(false);
			vgRegress.setColumns(10);
		}
		return vgRegress;
	}

	private IFIntegerField getHhRegress() {
		if (hhRegress == null) {
			hhRegress = new IFIntegerField();
			hhRegress.setName("HhRegress");
			hhRegress.setEditable(false);
			hhRegress.setColumns(10);
		}
		return hhRegress;
	}

	private IFIntegerField getFurtherDamageDirect() {
		if (furtherDamageDirect == null) {
			furtherDamageDirect = new IFIntegerField();
			furtherDamageDirect.setName("furtherDamageDirect");
			furtherDamageDirect.setEditable(false);
			furtherDamageDirect.setColumns(10);
		}
		return furtherDamageDirect;
	}

	private IFIntegerField getFurtherDamageRegress() {
		if (furtherDamageRegress == null) {
			furtherDamageRegress = new IFIntegerField();
			furtherDamageRegress.setName("furtherDamageRegress");
			furtherDamageRegress.setEditable(false);
			furtherDamageRegress.setColumns(10);
		}
		return furtherDamageRegress;
	}

	private IFIntegerField getGenugtuungRegress() {
		if (genugtuungRegress == null) {
			genugtuungRegress = new IFIntegerField();
			genugtuungRegress.setName("GtRegress");
			genugtuungRegress.setEditable(false);
			genugtuungRegress.setColumns(10);
		}
		return genugtuungRegress;
	}

	private IFIntegerField getAnwaltsKostenRegress() {
		if (anwaltsKostenRegress == null) {
			anwaltsKostenRegress = new IFIntegerField();
			anwaltsKostenRegress.setName("AkRegress");
			anwaltsKostenRegress.setEditable(false);
			anwaltsKostenRegress.setColumns(10);
		}
		return anwaltsKostenRegress;
	}

	private IFIntegerField getAnwaltsKostenDirect() {
		if (anwaltsKostenDirect == null) {
			anwaltsKostenDirect = new IFIntegerField();
			anwaltsKostenDirect.setName("AkDirect");
			anwaltsKostenDirect.setEditable(false);
			anwaltsKostenDirect.setColumns(10);
		}
		return anwaltsKostenDirect;
	}

	private IFIntegerField getTotalRegress() {
		if (totalRegress == null) {
			totalRegress = new IFIntegerField();
			totalRegress.setName("TotRegress");
			totalRegress.setEditable(false);
			totalRegress.setColumns(10);
		}
		return totalRegress;
	}

	/**
	 * This method initializes TotalSchadenDialogContentPane
	 */
	private JPanel getTotalSchadenDialogContentPane() {
		// Builds the category grid once. Column 0 holds the row captions and columns 1, 2 and 3
		// hold the total, direct and regress fields. Row 0 holds the column captions, and rows 1
		// to 6 pair each caption with vg, vh, ws, gt, ak and tot and their direct and regress
		// counterparts.
		if (totalSchadenDialogContentPane == null) {
			totalSchadenDialogContentPane = new JPanel();
			totalSchadenDialogContentPane.setName("TotalSchadenDialogContentPane");
			totalSchadenDialogContentPane.setLayout(new java.awt.GridBagLayout());

			GridBagConstraints constraintsVgLabel = new GridBagConstraints();
			constraintsVgLabel.gridx = 0;
			constraintsVgLabel.gridy = 1;
			constraintsVgLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsVgLabel.weightx = 1.0D;
			// Row 1 gets a 12-pixel top inset to separate it from the caption row; rows 2 to 6 use
			// 0.
			constraintsVgLabel.insets = new java.awt.Insets(12, 12, 1, 20);
			totalSchadenDialogContentPane.add(getVgLabel(), constraintsVgLabel);

			GridBagConstraints constraintsHhLabel = new GridBagConstraints();
			constraintsHhLabel.gridx = 0;
			constraintsHhLabel.gridy = 2;
			constraintsHhLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHhLabel.weightx = 1.0D;
			constraintsHhLabel.insets = new java.awt.Insets(0, 12, 1, 20);
			totalSchadenDialogContentPane.add(getHhLabel(), constraintsHhLabel);

			GridBagConstraints constraintsFurtherDamageLabel = new GridBagConstraints();
			constraintsFurtherDamageLabel.gridx = 0;
			constraintsFurtherDamageLabel.gridy = 3;
			constraintsFurtherDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsFurtherDamageLabel.weightx = 1.0D;
			constraintsFurtherDamageLabel.insets = new java.awt.Insets(0, 12, 1, 20);
			totalSchadenDialogContentPane.add(getFurtherDamageLabel(), constraintsFurtherDamageLabel);

			GridBagConstraints constraintsGenugtuungLabel = new GridBagConstraints();
			constraintsGenugtuungLabel.gridx = 0;
			constraintsGenugtuungLabel.gridy = 4;
			constraintsGenugtuungLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsGenugtuungLabel.weightx = 1.0D;
			constraintsGenugtuungLabel.insets = new java.awt.Insets(0, 12, 1, 20);
			totalSchadenDialogContentPane.add(getGenugtuungLabel(), constraintsGenugtuungLabel);

			GridBagConstraints constraintsLawyerLabel = new GridBagConstraints();
			constraintsLawyerLabel.gridx = 0;
			constraintsLawyerLabel.gridy = 5;
			constraintsLawyerLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsLawyerLabel.weightx = 1.0D;
			// The lawyer row leaves a larger bottom gap (2 for the caption, 4 for the fields)
			// before the total row 6.
			constraintsLawyerLabel.insets = new java.awt.Insets(0, 12, 2, 20); 
			totalSchadenDialogContentPane.add(getLawyerLabel(), constraintsLawyerLabel);

			GridBagConstraints constraintsTotalSchadenLabel = new GridBagConstraints();
			constraintsTotalSchadenLabel.gridx = 0;
			constraintsTotalSchadenLabel.gridy = 6;
			constraintsTotalSchadenLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTotalSchadenLabel.weightx = 1.0D;
			constraintsTotalSchadenLabel.insets = new java.awt.Insets(0, 12, 0, 20); 
			totalSchadenDialogContentPane.add(getTotalSchadenLabel(), constraintsTotalSchadenLabel);

			// Caption in row 0 above the total fields.
			GridBagConstraints constraintsTotalColumn = new GridBagConstraints();
			constraintsTotalColumn.gridx = 1;
			constraintsTotalColumn.gridy = 0;
			constraintsTotalColumn.insets = new java.awt.Insets(12, 0, 1, 12);
			totalSchadenDialogContentPane.add(getTotalSchadenColumnLabel(), constraintsTotalColumn);

			GridBagConstraints constraintsVG = new GridBagConstraints();
			constraintsVG.gridx = 1;
			constraintsVG.gridy = 1;
			constraintsVG.insets = new java.awt.Insets(12, 0, 1, 12);
			totalSchadenDialogContentPane.add(getVG(), constraintsVG);

			GridBagConstraints constraintsVH = new GridBagConstraints();
			constraintsVH.gridx = 1;
			constraintsVH.gridy = 2;
			constraintsVH.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getVH(), constraintsVH);

			GridBagConstraints constraintsWS = new GridBagConstraints();
			constraintsWS.gridx = 1;
			constraintsWS.gridy = 3;
			constraintsWS.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getWS(), constraintsWS);

			GridBagConstraints constraintsGT = new GridBagConstraints();
			constraintsGT.gridx = 1;
			constraintsGT.gridy = 4;
			constraintsGT.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getGT(), constraintsGT);

			GridBagConstraints constraintsAK = new GridBagConstraints();
			constraintsAK.gridx = 1;
			constraintsAK.gridy = 5;
			constraintsAK.insets = new java.awt.Insets(0, 0, 4, 12);
			totalSchadenDialogContentPane.add(getAK(), constraintsAK);

			GridBagConstraints constraintsTOT = new GridBagConstraints();
			constraintsTOT.gridx = 1;
			constraintsTOT.gridy = 6;
			constraintsTOT.insets = new java.awt.Insets(0, 0, 2, 12); 
			totalSchadenDialogContentPane.add(getTOT(), constraintsTOT);

			// direkts
			GridBagConstraints constraintsDirectColumn = new GridBagConstraints();
			constraintsDirectColumn.gridx = 2;
			constraintsDirectColumn.gridy = 0;
			constraintsDirectColumn.insets = new java.awt.Insets(12, 0, 1, 12);
			totalSchadenDialogContentPane.add(getPage1DirectDamageLabel(), constraintsDirectColumn);

			GridBagConstraints constraintsEADirect = new GridBagConstraints();
			constraintsEADirect.gridx = 2;
			constraintsEADirect.gridy = 1;
			constraintsEADirect.insets = new java.awt.Insets(12, 0, 1, 12);
			totalSchadenDialogContentPane.add(getVgDirect(), constraintsEADirect);

			GridBagConstraints constraintsHHDirect = new GridBagConstraints();
			constraintsHHDirect.gridx = 2;
			constraintsHHDirect.gridy = 2;
			constraintsHHDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getHhDirect(), constraintsHHDirect);

			GridBagConstraints constraintsFurtherDamageDirect = new GridBagConstraints();
			constraintsFurtherDamageDirect.gridx = 2;
			constraintsFurtherDamageDirect.gridy = 3;
			constraintsFurtherDamageDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getFurtherDamageDirect(), constraintsFurtherDamageDirect);

			GridBagConstraints constraintsGenugtuungDirect = new GridBagConstraints();
			constraintsGenugtuungDirect.gridx = 2;
			constraintsGenugtuungDirect.gridy = 4;
			constraintsGenugtuungDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getGenugtuungDirect(), constraintsGenugtuungDirect);

			GridBagConstraints constraintsAKDirect = new GridBagConstraints();
			constraintsAKDirect.gridx = 2;
			constraintsAKDirect.gridy = 5;
			constraintsAKDirect.insets = new java.awt.Insets(0, 0, 4, 12);
			totalSchadenDialogContentPane.add(getAnwaltsKostenDirect(), constraintsAKDirect);

			GridBagConstraints constraintsTOTDirect = new GridBagConstraints();
			constraintsTOTDirect.gridx = 2;
			constraintsTOTDirect.gridy = 6;
			constraintsTOTDirect.insets = new java.awt.Insets(0, 0, 2, 12);
			totalSchadenDialogContentPane.add(getTotalDirect(), constraintsTOTDirect);

			// regress
			GridBagConstraints constraintsRegressColumn = new GridBagConstraints();
			constraintsRegressColumn.gridx = 3;
			constraintsRegressColumn.gridy = 0;
			constraintsRegressColumn.insets = new java.awt.Insets(12, 0, 1, 12);
			totalSchadenDialogContentPane.add(getRegressDamageLabel(), constraintsRegressColumn);

			GridBagConstraints constraintsVgRegress = new GridBagConstraints();
			constraintsVgRegress.gridx = 3;
			constraintsVgRegress.gridy = 1;
			constraintsVgRegress.insets = new java.awt.Insets(12, 0, 1, 12);
			totalSchadenDialogContentPane.add(getVgRegress(), constraintsVgRegress);

			GridBagConstraints constraintsHhRegress = new GridBagConstraints();
			constraintsHhRegress.gridx = 3;
			constraintsHhRegress.gridy = 2;
			constraintsHhRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getHhRegress(), constraintsHhRegress);

			GridBagConstraints constraintsFurtherDamageRegress = new GridBagConstraints();
			constraintsFurtherDamageRegress.gridx = 3;
			constraintsFurtherDamageRegress.gridy = 3;
			constraintsFurtherDamageRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getFurtherDamageRegress(), constraintsFurtherDamageRegress);

			GridBagConstraints constraintsGTRegress = new GridBagConstraints();
			constraintsGTRegress.gridx = 3;
			constraintsGTRegress.gridy = 4;
			constraintsGTRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			totalSchadenDialogContentPane.add(getGenugtuungRegress(), constraintsGTRegress);

			// The regress lawyer-cost cell stays in the grid so all three columns keep six rows,
			// though updateValues only ever clears it.
			GridBagConstraints constraintsAKRegress = new GridBagConstraints();
			constraintsAKRegress.gridx = 3;
			constraintsAKRegress.gridy = 5;
			constraintsAKRegress.insets = new java.awt.Insets(0, 0, 4, 12);
			totalSchadenDialogContentPane.add(getAnwaltsKostenRegress(), constraintsAKRegress);

			GridBagConstraints constraintsTOTRegress = new GridBagConstraints();
			constraintsTOTRegress.gridx = 3;
			constraintsTOTRegress.gridy = 6;
			constraintsTOTRegress.insets = new java.awt.Insets(0, 0, 2, 12);
			totalSchadenDialogContentPane.add(getTotalRegress(), constraintsTOTRegress);
		}
		return totalSchadenDialogContentPane;
	}

	/**
	 * This method initializes TOT
	 */
    private IFIntegerField getTOT() {
		if (tot == null) {
			tot = new IFIntegerField();
			tot.setName("TOT");
			tot.setEditable(false);
			tot.setColumns(10);
		}
		return tot;
	}

	/**
	 * This method initializes UpdateButton
	 */
	private JButton getUpdateButton() {
		if (updateButton == null) {
			updateButton = new JButton();
			updateButton.setName("UpdateButton");
			updateButton.setText(LeonardoMessages.getString("update"));
			updateButton.setActionCommand("UPDATE");
			// Hidden and never added to a panel; it exists to be the root pane's default button
			// and to send UPDATE to processCommand.
			updateButton.setVisible(false);
		}
		return updateButton;
	}

	/**
	 * This method initializes cardsButton
	 */
	private JButton getCardsButton() {
		if (cardsButton == null) {
			cardsButton = new JButton();
			cardsButton.setName("cardsButton");
			cardsButton.setText(LeonardoMessages.getString("labelVersorgtePersonen"));
			// CARDS is the command on which processCommand swaps the pages.
			cardsButton.setActionCommand("CARDS");
		}
		return cardsButton;
	}

	/**
	 * This method initializes VG
	 */
    private IFIntegerField getVG() {
		if (vg == null) {
			vg = new IFIntegerField();
			vg.setName("VG");
			vg.setEditable(false);
			vg.setColumns(10);
		}
		return vg;
	}

	/**
	 * This method initializes VH
	 */
    private IFIntegerField getVH() {
		if (vh == null) {
			vh = new IFIntegerField();
			vh.setName("VH");
			vh.setEditable(false);
			vh.setColumns(10);
		}
		return vh;
	}

	/**
	 * This method initializes WS
	 */
    private IFIntegerField getWS() {
		if (ws == null) {
			ws = new IFIntegerField();
			ws.setName("WS");
			ws.setEditable(false);
			ws.setColumns(10);
		}
		return ws;
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Sets up the dialog once, from the constructor. The category grid sits at the top of a
		// BorderLayout panel as the first card, the persons grid sits in a scroll pane as the
		// second card, and the buttons go at the bottom right.
		this.setName("IVTotalSchaden");
		// Created before any person row can be built; updatePersonGui and updatePersonsValues both
		// depend on it.
		personsComponentsHash = new HashMap<>();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// Non-modal, so the owner frame stays usable while the dialog is open.
		this.setModal(false);
		this.setTitle(LeonardoMessages.getString("totalschaden.title"));
		cardsPanel = new JPanel(new CardLayout());

		JPanel northPanel = new JPanel(new BorderLayout(5, 5));
		// Placing the grid in NORTH keeps it at its preferred height at the top when the card area
		// is taller, for example after the persons card has grown.
		northPanel.add(getTotalSchadenDialogContentPane(), BorderLayout.NORTH);
		// Added first, so CardLayout shows this card initially, in line with the start value of
		// mode.
		cardsPanel.add(northPanel, TOTAL_DAMAGE_PAGE);
		
		JPanel contentPane = new JPanel(new BorderLayout(5, 5));
		contentPane.add(cardsPanel, BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(getButtonsPanel(), BorderLayout.EAST);

		contentPane.add(southPanel, BorderLayout.SOUTH);
		this.setContentPane(contentPane);
		// The hidden update button is registered as the default button.
		getRootPane().setDefaultButton(getUpdateButton());

    	// All three buttons report to this dialog as their ActionListener.
    	getUpdateButton().addActionListener(this);
		getCloseButton().addActionListener(this);
		getCardsButton().addActionListener(this);

		// Excludes the close button from becoming the root pane's default button.
		getCloseButton().setDefaultCapable(false);

		personsPanel = new JPanel();
		personsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		personsPanel.setLayout(new GridBagLayout());
		// The scroll pane lets a long person list extend past the dialog's height.
		cardsPanel.add(new JScrollPane(personsPanel), PERSONS_PAGE);
		
		// Sizes the dialog to the category grid before centring it on the owner frame; load packs
		// again after rows and values change.
		this.pack();
		center(getOwnerFrame());
	}

	@Override
	public void load() {
		// Refreshes the visible page under a wait cursor. The first call always adds the header
		// and builds the person rows, even on the category page. Later calls query persons only on
		// the persons page, so in category mode persons stays null, and updateValues does not use
		// it there.
		CursorHelper.setWaitCursor(this);
		List<NamedPerson> persons = null;
		if (!headerAdded) {
			addHeader();
			headerAdded = true;
			persons = getLeoModel().queryVersorgtePersonen();
			// If mode is already PERSONS_MODE, the same list is passed again below; samePersons
			// then sees it equal to lastPersons and the second call changes nothing.
			updatePersonsGui(persons);
		}
		if (mode == PERSONS_MODE) {
			// Reuses the list from the first-call branch instead of querying twice.
			if (persons == null) {
				persons = getLeoModel().queryVersorgtePersonen();	
			}
			updatePersonsGui(persons);
		}
		updateValues(persons);
		// Packs again because the persons grid may have gained or lost rows.
		this.pack();
		CursorHelper.setDefaultCursor(this);
	}

    @Override
    public void processCommand(Component source, String command, Object params) {
        // UPDATE reloads the current page. CARDS flips mode, relabels cardsButton, shows the other
        // card and reloads it. Every other command goes to LeoDialog. For example, a CARDS click
        // in TOTAL_DAMAGE_MODE sets PERSONS_MODE and shows PERSONS_PAGE, and load then queries the
        // persons and fills their rows.
        if ("UPDATE".equals(command)) {
            load();
        } else if ("CARDS".equals(command)) {
        	// mode must change before load, because load and updateValues both branch on it.
        	if (mode == TOTAL_DAMAGE_MODE) {
        		mode = PERSONS_MODE;
        		// The button text names the page that the next click will show.
        		cardsButton.setText(MaskNames.getString("reports.totaldamage.positions"));
        		CardLayout cl = (CardLayout) cardsPanel.getLayout();
        		cl.show(cardsPanel, PERSONS_PAGE);
        		load();
        	} else {
        		mode = TOTAL_DAMAGE_MODE;
        		cardsButton.setText(LeonardoMessages.getString("labelVersorgtePersonen"));
        		CardLayout cl = (CardLayout) cardsPanel.getLayout();
        		cl.show(cardsPanel, TOTAL_DAMAGE_PAGE);
        		load();
        	}
		} else {
            super.processCommand(source, command, params);
		}
    }

    private void updateValues(List<NamedPerson> persons) {
		// In TOTAL_DAMAGE_MODE fills the category grid; otherwise hands the list to
		// updatePersonsValues. Each row shows a total from the category's own object, a direct
		// part from wvwabzugdirect and a regress part from wvwabzugregress, each queried with the
		// category's name. totalDirect and totalRegress show running sums of the displayed parts.
		ObjectSpaceManager lModel = getLeoModel();
        if (mode == TOTAL_DAMAGE_MODE) {
            // Unless both harmed.birthdate and deathdate are set, the grid is left untouched and
            // keeps whatever the previous load wrote.
            if (lModel.getValue("harmed.birthdate") != null && lModel.getValue("deathdate") != null) {
    			float lIncome =
    			 	lModel.findObject("damageincome").getPersonalTotalValue();
    	        float lIncomeRenten =
    	        	lModel.findObject("damageincrente").getPersonalTotalValue();
    	        float lRenten =
    	        	lModel.findObject("damagerente").getPersonalTotalValue();
    	        float lKonkret =
    	        	lModel.findObject("damagekonkret").getPersonalTotalValue();

    		    // The VG total combines four categories pairwise, (damageincome + damageincrente)
    		    // + (damagerente + damagekonkret); with IFMath.add adding, 100, 20, 30 and 50 give
    		    // 120 + 80 = 200.
    		    float lMoneyTotal = IFMath.add( IFMath.add( lIncome, lIncomeRenten),
    		    					IFMath.add( lRenten, lKonkret));
    	        getVG().setValue(IFMath.toFloat(lMoneyTotal));

    	        // The direct parts of the same four categories all come from the single
    	        // wvwabzugdirect object, queried per category name, and are combined the same way.
    	        Number directIncome = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugdirect").getPersonalTotalValue(
    	        				"damageincome"));
    	        Number directRentenSchaden = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugdirect").getPersonalTotalValue(
    	        				"damageincrente"));
    	        Number directRenten = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugdirect").getPersonalTotalValue(
    	        				"damagerente"));
    	        Number directKonkret = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugdirect").getPersonalTotalValue(
    	        				"damagekonkret"));
    	        // direct
    	        Number res1 = IFMath.add(directIncome, directRentenSchaden);
    	        Number res2 = IFMath.add(directRenten, directKonkret);
    	        Number vgDirectVal = IFMath.add(res1, res2);
    	        getVgDirect().setValue(vgDirectVal);

    	        // The regress parts mirror the direct ones but read from wvwabzugregress.
    	        Number regressIncome = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugregress").getPersonalTotalValue(
    	        				"damageincome"));
    	        Number regressRentenSchaden = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugregress").getPersonalTotalValue(
    	        				"damageincrente"));
    	        Number regressRenten = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugregress").getPersonalTotalValue(
    	        				"damagerente"));
    	        Number regressKonkret = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugregress").getPersonalTotalValue(
    	        				"damagekonkret"));
    	        // regress
    	        res1 = IFMath.add(regressIncome, regressRentenSchaden);
    	        res2 = IFMath.add(regressRenten, regressKonkret);
    	        Number vgRegressVal = IFMath.add(res1, res2);
    	        getVgRegress().setValue(vgRegressVal);

    	        // Both running sums start at null and take the VG parts first. Each later row adds
    	        // its own part, and the sums are written to totalDirect and totalRegress at the
    	        // end.
    	        Number lTotalRegress = null;
    	        lTotalRegress = IFMath.add(lTotalRegress, vgRegressVal);

    	        Number lTotalDirect = null;
    	        lTotalDirect = IFMath.add(lTotalDirect, vgDirectVal);

    	        // The damagehouse row follows the same pattern: a total from its own object, and
    	        // direct and regress parts under the damagehouse key, each added to its running
    	        // sum.
    	        getVH().setValue(IFMath.toFloat(
    	            	lModel.findObject("damagehouse").getPersonalTotalValue()));

    	        Number hhDirectVal = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugdirect").getPersonalTotalValue(
    	        				"damagehouse"));
    	        getHhDirect().setValue(hhDirectVal);
    	        lTotalDirect = IFMath.add(lTotalDirect, hhDirectVal);

    	        Number hhRegressVal = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugregress").getPersonalTotalValue(
    	        				"damagehouse"));
    	        getHhRegress().setValue(hhRegressVal);
    	        lTotalRegress = IFMath.add(lTotalRegress, hhRegressVal);

    	        getWS().setValue(IFMath.toFloat(
    	            	lModel.findObject("damageuebrige").getPersonalTotalValue()));

    	        Number wsDirect = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugdirect").getPersonalTotalValue(
    	        				"damageuebrige"));
    	        getFurtherDamageDirect().setValue(wsDirect);
    	        lTotalDirect = IFMath.add(lTotalDirect, wsDirect);

    	        Number wsRegress = MathUtils.newFloat(
    	        		lModel.findObject("wvwabzugregress").getPersonalTotalValue(
    	        				"damageuebrige"));
    	        getFurtherDamageRegress().setValue(wsRegress);
    	        lTotalRegress = IFMath.add(lTotalRegress, wsRegress);

    	        // Genugtuung takes its direct and regress parts from objects named by
    	        // Queries.getQuotedDirectName and getQuotedRegressName, not from wvwabzugdirect
    	        // and wvwabzugregress.
    	        getGT().setValue(IFMath.toFloat(lModel.findObject(
    	            	"genugtuung").getPersonalTotalValue()));

    	        Number gtDirect = MathUtils.newFloat(
    	        		lModel.findObject(Queries.getQuotedDirectName(
    	        				"genugtuung")).getPersonalTotalValue(
    	        						"genugtuung"));
    	        getGenugtuungDirect().setValue(gtDirect);
    	        lTotalDirect = IFMath.add(lTotalDirect, gtDirect);

    	        Number gtRegress = MathUtils.newFloat(
        	    		lModel.findObject(Queries.getQuotedRegressName(
        	    				"genugtuung")).getPersonalTotalValue(
        	    						"genugtuung"));
    	        getGenugtuungRegress().setValue(gtRegress);
    	        lTotalRegress = IFMath.add(lTotalRegress, gtRegress);

    	        getAK().setValue(IFMath.toFloat(lModel.findObject(
    	            	"lawyercosts").getPersonalTotalValue()));

    	        // The direct lawyer-cost part is the plain value of the object named by
    	        // Queries.getQuotedTotalName, cast to Number, rather than a personal total; it
    	        // enters only the direct sum.
    	        Number akDirect = (Number) lModel.findObject(
    	            	Queries.getQuotedTotalName("lawyercosts")).getValue();
    	        getAnwaltsKostenDirect().setValue(akDirect);
    	        lTotalDirect = IFMath.add(lTotalDirect, akDirect);

    	        // lawyer costs have no regress value
    	        getAnwaltsKostenRegress().setValue(null);

    	        // TOT is read from the damage object on its own, apart from the running sums, so
    	        // it need not equal the sum of the rows above it.
    	        getTOT().setValue(IFMath.toFloat(lModel.findObject(
    	            	"damage").getPersonalTotalValue()));

    	        // For example, direct parts of 200 for VG, 30 for damagehouse, 10 for further
    	        // damage, 5 for Genugtuung and 40 for lawyer costs make totalDirect show 285.
    	        // totalRegress adds the same rows except lawyer costs.
    	        getTotalDirect().setValue(lTotalDirect);
    	        getTotalRegress().setValue(lTotalRegress);
            }
        } else {
            // persons is non-null here, because load always queries the list in PERSONS_MODE.
            updatePersonsValues(lModel, persons);
        }
    }

    private void updatePersonsValues(ObjectSpaceManager manager, List<NamedPerson> persons) {
		// Fills each person row, looking up its components by name key. They must already exist,
		// which holds because load runs updatePersonsGui on the same list first. Total comes from
		// damage. Direct and regress each add the wvwabzug object to the quoted Genugtuung object
		// of the same kind, all read per person name.
		for (NamedPerson person : persons) {
			String personName = (String) person.getAttribute("bezeichnung");
			JLabel label = (JLabel) personsComponentsHash.get(person.getName() + NAME_STR);	
			// The label text is rewritten on every load, so a changed bezeichnung shows even when
			// the list counts as unchanged.
			label.setText(personName);
			
			float totalValue = manager.findObject("damage").getPersonalValue(person.getName());
			IFIntegerField field = (IFIntegerField) personsComponentsHash.get(person.getName() + TOTAL);
			field.setValue(totalValue);
	
			
			// For example, 120 from wvwabzugdirect and 15 from the direct Genugtuung object give
			// 135; unlike the category page, no lawyer costs are added.
			float directValue = MathUtils.addFloat(
            		manager.findObject("wvwabzugdirect").getPersonalValue(person.getName()),
		    		  manager.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalValue(person.getName()));
            
            field = (IFIntegerField) personsComponentsHash.get(person.getName() + DIRECT);
            field.setValue(directValue);

            // Regress is built the same way from the regress objects.
            float regressValue = MathUtils.addFloat(
		  			manager.findObject("wvwabzugregress").getPersonalValue(person.getName()),
		    		  manager.findObject(Queries.getQuotedRegressName("genugtuung")).getPersonalValue(person.getName()));
            field = (IFIntegerField) personsComponentsHash.get(person.getName() + REGRESS);
            field.setValue(regressValue);
		}
    }
}
