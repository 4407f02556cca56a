/*
 * Builds and fills a non-modal, read-only dialog that shows damage amounts as a table. Each damage
 * kind gets a row, followed by a total row, and each row has a column for the overall amount, one
 * for the direct claim and one for the regress claim. Both constructors call initialize, which
 * creates every label and integer field through lazy getters, places them in a GridBagLayout,
 * packs the window and centers it. load then chooses one of three fill routines by the mode field;
 * each reads the model from getLeoModel, writes the fields row by row and builds the direct and
 * regress totals as running sums. The public row-index accessors read label texts and field values
 * back out, so they reflect only the most recent fill, and mode and alwaysShowRentenschaden must
 * be set before load to have any effect.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.model.IFValueContainer;
import com.calbetra.swing.IFIntegerField;

import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelineSum;
import ifactory.util.GenugtuungUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import lombok.Setter;

/**
 * Leonardo summary of total damages.
 */

public class IVTotalSchaden extends LeoDialog {
	/**
	 * Values for the mode field that load dispatches on. TOTAL_MODE is the default; any other int
	 * matches none of the three branches in load, so the fields keep their current contents.
	 */
	public static final int TOTAL_MODE = 0;
	public static final int PAST_MODE = 1;
	public static final int FUTURE_MODE = 2;

	/**
	 * Overall-amount column, grid column 1. These fields are filled from the model's own values
	 * per row, and the total field takes the model's damage value rather than a sum built in this
	 * class.
	 */
	private IFIntegerField erwerbsAusfall;
	private IFIntegerField rentenschaden;
	private IFIntegerField haushaltsSchaden;
	private IFIntegerField betreuungsSchaden;
	private IFIntegerField kosten;
	private IFIntegerField weitererSchaden;
	private IFIntegerField genugtuung;
	private IFIntegerField anwaltsKosten;
	private IFIntegerField total;
	/**
	 * Row labels for grid column 0. getLabelStr reads their texts in the same 0 to 8 row order
	 * that the value accessors use.
	 */
	private JLabel erwerbsAusfallLabel;
	private JLabel rentenschadenLabel;
	private JLabel haushaltSchadenLabel;
	private JLabel betreuungsSchadenLabel;
	private JLabel kostenLabel;
	private JLabel weitererSchadenLabel;
	private JLabel genugtuungLabel;
	private JLabel anwaltsKostenLabel;
	private JLabel totalLabel;
	/**
	 * Root panel, built once by getLeoDialogContentPane and installed as the content pane in
	 * initialize.
	 */
	private JPanel ivjLeoDialogContentPane;
	private JPanel buttonPanel;
	/**
	 * The update button is created hidden. Both buttons deliver their action commands to this
	 * dialog, which acts as listener and handles them in processCommand.
	 */
	private JButton updateButton, closeButton;
	/**
	 * Column headers, placed in grid row 0 above the overall column, the direct column and the
	 * regress column.
	 */
	private JLabel totalDamageLabel;
	private JLabel directDamageLabel;
	/**
	 * Direct-claim column, grid column 2. Each value comes from the quoteddirectdamage object or a
	 * utility, and the fill routine also adds it into the running direct total.
	 */
	private IFIntegerField erwerbsAusfallDirect;
	private IFIntegerField rentenschadenDirect;
	private IFIntegerField haushaltsSchadenDirect;
	private IFIntegerField betreuungsSchadenDirect;
	private IFIntegerField kostenDirect;
	private IFIntegerField weitererSchadenDirect;
	private IFIntegerField genugtuungDirect;
	private IFIntegerField anwaltsKostenDirect;
	private JLabel regressDamageLabel;
	/**
	 * Regress column, grid column 3. It is fed from the quotedregress object or a utility and
	 * summed into the running regress total.
	 */
	private IFIntegerField erwerbsAusfallRegress;
	private IFIntegerField rentenschadenRegress;
	private IFIntegerField haushaltsSchadenRegress;
	private IFIntegerField betreuungsSchadenRegress;
	private IFIntegerField kostenRegress;
	private IFIntegerField weitererSchadenRegress;
	private IFIntegerField genugtuungRegress;
	private IFIntegerField anwaltsKostenRegress;
	/**
	 * Total-row fields for the direct and regress columns. Unlike total, they hold the sums built
	 * up during a fill, not a value read from the model.
	 */
	private IFIntegerField totalDirect;
	private IFIntegerField totalRegress;
	/**
	 * When true, the Rentenschaden row stays visible even when rentenmethode is not 1. It is read
	 * only during a fill, so changing it takes effect on the next load.
	 */
	@Setter private boolean alwaysShowRentenschaden;
	/**
	 * Chooses the fill routine in load. The Lombok setter only stores the value; the fields change
	 * at the next load call, not when the setter runs.
	 */
	@Setter private int mode = TOTAL_MODE;

	/**
	 * Default constructor
	 */
	public IVTotalSchaden() {
		// initialize runs after the LeoDialog constructor, so the window exists before its content
		// pane is set, packed and centered.
		super();
		initialize();
	}

	/**
	 * Constructor with owner frame
	 * 
	 * @param owner
	 *            The owner frame
	 */
	public IVTotalSchaden(Frame owner) {
		// Same setup as the default constructor, except that the owner frame is passed to
		// LeoDialog first and is then available when initialize centers the dialog.
		super(owner);
		initialize();
	}

	/**
	 * Return the AnwaltsKosten property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getAnwaltsKosten() {
		// Creates the field on the first call only; later calls return the same instance, so the
		// grid placement and the fill routines work on one object. Non-editable means the value
		// changes only through setValue in a fill routine, and ten columns set the preferred width
		// that pack uses.
		if (anwaltsKosten == null) {
			anwaltsKosten = new IFIntegerField();
			anwaltsKosten.setName("AK");
			anwaltsKosten.setEditable(false);
			anwaltsKosten.setColumns(10);
		}
		return anwaltsKosten;
	}

	/**
	 * Return the AnwaltsKostenDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getAnwaltsKostenDirect() {
		// Same lazy creation as the overall field; this instance sits in the direct column of the
		// Anwaltskosten row, and updateValues and both period fills write its value.
		if (anwaltsKostenDirect == null) {
			anwaltsKostenDirect = new IFIntegerField();
			anwaltsKostenDirect.setName("AkDirect");
			anwaltsKostenDirect.setEditable(false);
			anwaltsKostenDirect.setColumns(10);
		}
		return anwaltsKostenDirect;
	}

	/**
	 * Return the AnwaltsKostenRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getAnwaltsKostenRegress() {
		// Regress cell of the Anwaltskosten row, created lazily like the other fields and placed
		// in grid column 3, row 8.
		if (anwaltsKostenRegress == null) {
			anwaltsKostenRegress = new IFIntegerField();
			anwaltsKostenRegress.setName("AkRegress");
			anwaltsKostenRegress.setEditable(false);
			anwaltsKostenRegress.setColumns(10);
		}
		return anwaltsKostenRegress;
	}

	/**
	 * Return the BetreuungsSchaden property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getBetreuungsSchaden() {
		// Overall cell of the Betreuungsschaden row, grid row 4. updateValues fills it from
		// damagebetr; the past and future fills use the timeline helpers.
		if (betreuungsSchaden == null) {
			betreuungsSchaden = new IFIntegerField();
			betreuungsSchaden.setName("BS");
			betreuungsSchaden.setEditable(false);
			betreuungsSchaden.setColumns(10);
		}
		return betreuungsSchaden;
	}

	/**
	 * Return the BetreuungsSchadenDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getBetreuungsSchadenDirect() {
		// Direct cell of the Betreuungsschaden row; the fills read it from quoteddirectdamage
		// under the damagebetr key.
		if (betreuungsSchadenDirect == null) {
			betreuungsSchadenDirect = new IFIntegerField();
			betreuungsSchadenDirect.setName("BsDirect");
			betreuungsSchadenDirect.setEditable(false);
			betreuungsSchadenDirect.setColumns(10);
		}
		return betreuungsSchadenDirect;
	}

	/**
	 * Return the BetreuungsSchadenRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getBetreuungsSchadenRegress() {
		// Regress cell of the Betreuungsschaden row; the fills read it from quotedregress under
		// the damagebetr key.
		if (betreuungsSchadenRegress == null) {
			betreuungsSchadenRegress = new IFIntegerField();
			betreuungsSchadenRegress.setName("BsRegress");
			betreuungsSchadenRegress.setEditable(false);
			betreuungsSchadenRegress.setColumns(10);
		}
		return betreuungsSchadenRegress;
	}

	/**
	 * Return the CloseButton property value
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCloseButton() {
		// The close button sends CANCEL. processCommand handles only UPDATE itself and passes
		// every other command, including this one, to LeoDialog.processCommand.
		if (closeButton == null) {
			closeButton = new JButton();
			closeButton.setName("CloseButton");
			closeButton.setText(LeonardoMessages.getString("common.close"));
			closeButton.setActionCommand("CANCEL");
		}
		return closeButton;
	}

	/**
	 * Return the ErwerbsAusfall property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getErwerbsAusfall() {
		// Overall cell of the first data row (grid row 1, accessor index 0), filled from
		// damageincome.
		if (erwerbsAusfall == null) {
			erwerbsAusfall = new IFIntegerField();
			erwerbsAusfall.setName("EA");
			erwerbsAusfall.setEditable(false);
			erwerbsAusfall.setColumns(10);
		}
		return erwerbsAusfall;
	}

	/**
	 * Return the ErwerbsAusfallDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getErwerbsAusfallDirect() {
		// Direct cell of the first data row. Its value is the first term added to the running
		// direct total in every fill.
		if (erwerbsAusfallDirect == null) {
			erwerbsAusfallDirect = new IFIntegerField();
			erwerbsAusfallDirect.setName("EaDirect");
			erwerbsAusfallDirect.setEditable(false);
			erwerbsAusfallDirect.setColumns(10);
		}
		return erwerbsAusfallDirect;
	}

	/**
	 * Return the ErwerbsAusfallRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getErwerbsAusfallRegress() {
		// Regress cell of the first data row. Its value is the first term added to the running
		// regress total in every fill.
		if (erwerbsAusfallRegress == null) {
			erwerbsAusfallRegress = new IFIntegerField();
			erwerbsAusfallRegress.setName("EaRegress");
			erwerbsAusfallRegress.setEditable(false);
			erwerbsAusfallRegress.setColumns(10);
		}
		return erwerbsAusfallRegress;
	}

	/**
	 * Return the Rentenschaden property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getRentenschaden() {
		// Overall Rentenschaden cell. Its visibility is reset in every fill according to
		// rentenmethode and alwaysShowRentenschaden.
		if (rentenschaden == null) {
			rentenschaden = new IFIntegerField();
			rentenschaden.setName("Rentenschaden");
			rentenschaden.setEditable(false);
			rentenschaden.setColumns(10);
		}
		return rentenschaden;
	}

	/**
	 * Return the RentenschadenDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getRentenschadenDirect() {
		// Direct Rentenschaden cell. The fills set its value only when rentenmethode is 1;
		// otherwise they only toggle its visibility.
		if (rentenschadenDirect == null) {
			rentenschadenDirect = new IFIntegerField();
			rentenschadenDirect.setName("RentenschadenDirect");
			rentenschadenDirect.setEditable(false);
			rentenschadenDirect.setColumns(10);
		}
		return rentenschadenDirect;
	}

	/**
	 * Return the RentenschadenRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getRentenschadenRegress() {
		// Regress Rentenschaden cell. It follows the same visibility and value rules as the direct
		// one.
		if (rentenschadenRegress == null) {
			rentenschadenRegress = new IFIntegerField();
			rentenschadenRegress.setName("RentenschadenRegress");
			rentenschadenRegress.setEditable(false);
			rentenschadenRegress.setColumns(10);
		}
		return rentenschadenRegress;
	}

	/**
	 * Return the Genugtuung property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getGenugtuung() {
		// Overall Genugtuung cell, filled from the model's genugtuung value in total and past mode
		// and cleared in future mode.
		if (genugtuung == null) {
			genugtuung = new IFIntegerField();
			genugtuung.setName("GT");
			genugtuung.setEditable(false);
			genugtuung.setColumns(10);
		}
		return genugtuung;
	}

	/**
	 * Return the GenugtuungDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getGenugtuungDirect() {
		// Direct Genugtuung cell. It takes index 0 of the list returned by GenugtuungUtils.
		if (genugtuungDirect == null) {
			genugtuungDirect = new IFIntegerField();
			genugtuungDirect.setName("GtDirect");
			genugtuungDirect.setEditable(false);
			genugtuungDirect.setColumns(10);
		}
		return genugtuungDirect;
	}

	/**
	 * Return the GenugtuungRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getGenugtuungRegress() {
		// Regress Genugtuung cell. It takes index 1 of the list returned by GenugtuungUtils.
		if (genugtuungRegress == null) {
			genugtuungRegress = new IFIntegerField();
			genugtuungRegress.setName("GtRegress");
			genugtuungRegress.setEditable(false);
			genugtuungRegress.setColumns(10);
		}
		return genugtuungRegress;
	}

	/**
	 * Return the HaushaltsSchaden property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getHaushaltsSchaden() {
		// Overall household-damage cell, grid row 3, keyed damagehouse in the model.
		if (haushaltsSchaden == null) {
			haushaltsSchaden = new IFIntegerField();
			haushaltsSchaden.setName("HH");
			haushaltsSchaden.setEditable(false);
			haushaltsSchaden.setColumns(10);
		}
		return haushaltsSchaden;
	}

	/**
	 * Return the HaushaltsSchadenDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getHaushaltsSchadenDirect() {
		// Direct household-damage cell, read from quoteddirectdamage under damagehouse.
		if (haushaltsSchadenDirect == null) {
			haushaltsSchadenDirect = new IFIntegerField();
			haushaltsSchadenDirect.setName("HhDirect");
			haushaltsSchadenDirect.setEditable(false);
			haushaltsSchadenDirect.setColumns(10);
		}
		return haushaltsSchadenDirect;
	}

	/**
	 * Return the HaushaltsSchadenRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getHaushaltsSchadenRegress() {
		// Regress household-damage cell, read from quotedregress under damagehouse.
		if (haushaltsSchadenRegress == null) {
			haushaltsSchadenRegress = new IFIntegerField();
			haushaltsSchadenRegress.setName("HhRegress");
			haushaltsSchadenRegress.setEditable(false);
			haushaltsSchadenRegress.setColumns(10);
		}
		return haushaltsSchadenRegress;
	}

	/**
	 * Return the HaushaltSchadenLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getHaushaltSchadenLabel() {
		// Label texts come from LeonardoMessages by key, so the visible wording depends on that
		// lookup and not on this class.
		if (haushaltSchadenLabel == null) {
			haushaltSchadenLabel = new JLabel();
			haushaltSchadenLabel.setName("JLabel");
			haushaltSchadenLabel
					.setText(LeonardoMessages.getString("totalschaden.haushalt")); //$NON-NLS-1$
		}
		return haushaltSchadenLabel;
	}

	/**
	 * Return the ErwerbsAusfallLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getErwerbsAusfallLabel() {
		// Label of the first data row; getLabelStr(0) returns its text.
		if (erwerbsAusfallLabel == null) {
			erwerbsAusfallLabel = new JLabel();
			erwerbsAusfallLabel.setName("JLabel1");
			erwerbsAusfallLabel.setText(LeonardoMessages.getString("totalschaden.erwerb")); //$NON-NLS-1$
		}
		return erwerbsAusfallLabel;
	}

	/**
	 * Return the RentenschadenLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getRentenschadenLabel() {
		// The only row label whose visibility the fill routines change, following the
		// Rentenschaden fields.
		if (rentenschadenLabel == null) {
			rentenschadenLabel = new JLabel();
			rentenschadenLabel.setName("RentenschadenLabel");
			rentenschadenLabel.setText(LeonardoMessages.getString("rentenschaden"));
		}
		return rentenschadenLabel;
	}

	/**
	 * Return the BetreuungsSchadenLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getBetreuungsSchadenLabel() {
		// Label of grid row 4; getLabelStr(3) returns its text.
		if (betreuungsSchadenLabel == null) {
			betreuungsSchadenLabel = new JLabel();
			betreuungsSchadenLabel.setName("JLabel2");
			betreuungsSchadenLabel.setText(LeonardoMessages.getString("betreuungsschaden"));
		}
		return betreuungsSchadenLabel;
	}

	/**
	 * Return the KostenLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getKostenLabel() {
		// Label of grid row 5, which shows damagekosten.
		if (kostenLabel == null) {
			kostenLabel = new JLabel();
			kostenLabel.setName("JLabel3");
			kostenLabel.setText(LeonardoMessages.getString("totalschaden.kosten")); //$NON-NLS-1$
		}
		return kostenLabel;
	}

	/**
	 * Return the WeitererSchadenLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getWeitererSchadenLabel() {
		// Label of the further-damages row, grid row 6, which shows the sum over
		// queryFurtherDamagesAll.
		if (weitererSchadenLabel == null) {
			weitererSchadenLabel = new JLabel();
			weitererSchadenLabel.setName("JLabel4");
			weitererSchadenLabel.setText(LeonardoMessages.getString("totalschaden.weiterer")); //$NON-NLS-1$
		}
		return weitererSchadenLabel;
	}

	/**
	 * Return the TotalDamageLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTotalDamageLabel() {
		// Header above the overall column in grid row 0.
		if (totalDamageLabel == null) {
			totalDamageLabel = new JLabel();
			totalDamageLabel.setName("JLabel4");
			totalDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden")); //$NON-NLS-1$
		}
		return totalDamageLabel;
	}

	/**
	 * Return the DirectDamageLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getDirectDamageLabel() {
		// Header above the direct column in grid row 0.
		if (directDamageLabel == null) {
			directDamageLabel = new JLabel();
			directDamageLabel.setName("JLabelDirect");
			directDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_total")); //$NON-NLS-1$
		}
		return directDamageLabel;
	}

	/**
	 * Return the RegressDamageLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getRegressDamageLabel() {
		// Header above the regress column in grid row 0.
		if (regressDamageLabel == null) {
			regressDamageLabel = new JLabel();
			regressDamageLabel.setName("JLabelRegress");
			regressDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.regress_total")); //$NON-NLS-1$
		}
		return regressDamageLabel;
	}

	/**
	 * Return the GenugtuungLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getGenugtuungLabel() {
		// Label of grid row 7; getLabelStr(6) returns its text.
		if (genugtuungLabel == null) {
			genugtuungLabel = new JLabel();
			genugtuungLabel.setName("JLabel5");
			genugtuungLabel.setText(LeonardoMessages.getString("totalschaden.genugtuung")); //$NON-NLS-1$
		}
		return genugtuungLabel;
	}

	/**
	 * Return the AnwaltsKostenLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAnwaltsKostenLabel() {
		// Label of grid row 8; getLabelStr(7) returns its text.
		if (anwaltsKostenLabel == null) {
			anwaltsKostenLabel = new JLabel();
			anwaltsKostenLabel.setName("JLabel6");
			anwaltsKostenLabel.setText(LeonardoMessages.getString("totalschaden.anwaltskosten")); //$NON-NLS-1$
		}
		return anwaltsKostenLabel;
	}

	/**
	 * Return the TotalLabel property value
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTotalLabel() {
		// Label of the total row, grid row 9; getLabelStr(8) returns its text.
		if (totalLabel == null) {
			totalLabel = new JLabel();
			totalLabel.setName("JLabel7");
			totalLabel.setText(LeonardoMessages.getString("totalschaden.total")); //$NON-NLS-1$
		}
		return totalLabel;
	}

	/**
	 * Return the JPanel1 property value
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		// The update button is added before the close button. GridLayout ignores the name
		// constraint and places components in the order they are added, so update takes the left
		// cell and close the right.
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setName("JPanel1");
			buttonPanel.setLayout(getJPanel1GridLayout());
			buttonPanel.add(getUpdateButton(), getUpdateButton().getName());
			buttonPanel.add(getCloseButton(), getCloseButton().getName());
		}
		return buttonPanel;
	}

	/**
	 * Return the JPanel1GridLayout property value
	 * 
	 * @return java.awt.GridLayout
	 */
	private GridLayout getJPanel1GridLayout() {
		// Returns a new layout on every call; getButtonPanel calls it only once. The no-argument
		// GridLayout has one row, so the two buttons share that row as equal-width cells with a
		// 4-pixel horizontal gap.
		GridLayout ivjJPanel1GridLayout;

		ivjJPanel1GridLayout = new java.awt.GridLayout();
		ivjJPanel1GridLayout.setHgap(4);
		ivjJPanel1GridLayout.setColumns(2);
		return ivjJPanel1GridLayout;
	}

	/**
	 * Return the Kosten property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getKosten() {
		// Overall cell of the costs row. updateValues reads damagekosten as a plain value, while
		// the period fills read it as a QuerySum.
		if (kosten == null) {
			kosten = new IFIntegerField();
			kosten.setName("KO");
			kosten.setEditable(false);
			kosten.setColumns(10);
		}
		return kosten;
	}

	/**
	 * Return the KostenDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getKostenDirect() {
		// Direct cell of the costs row, read from quoteddirectdamage under damagekosten.
		if (kostenDirect == null) {
			kostenDirect = new IFIntegerField();
			kostenDirect.setName("KoDirect");
			kostenDirect.setEditable(false);
			kostenDirect.setColumns(10);
		}
		return kostenDirect;
	}

	/**
	 * Return the KostenRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getKostenRegress() {
		// Regress cell of the costs row, read from quotedregress under damagekosten.
		if (kostenRegress == null) {
			kostenRegress = new IFIntegerField();
			kostenRegress.setName("KoRegress");
			kostenRegress.setEditable(false);
			kostenRegress.setColumns(10);
		}
		return kostenRegress;
	}

	/**
	 * Return the LeoDialogContentPane property value
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLeoDialogContentPane() {
		// Grid row 0 holds the three column headers, rows 1 to 9 the nine table rows, and row 10
		// the buttons. Rows 1 to 9 map to indices 0 to 8 in getLabelStr, getDs, getGesamtschaden
		// and getRegress, so reordering rows here also needs those switches changed.
		if (ivjLeoDialogContentPane == null) {
			GridBagConstraints constraintsJLabel1;
			ivjLeoDialogContentPane = new JPanel();
			ivjLeoDialogContentPane.setName("LeoDialogContentPane");
			ivjLeoDialogContentPane.setLayout(new java.awt.GridBagLayout());

			constraintsJLabel1 = new java.awt.GridBagConstraints();
			constraintsJLabel1.gridx = 0;
			constraintsJLabel1.gridy = 1;
			constraintsJLabel1.anchor = java.awt.GridBagConstraints.WEST;
			// Only the label constraints carry weightx 1.0, so extra horizontal space goes to
			// column 0 and the three field columns keep their preferred widths.
			constraintsJLabel1.weightx = 1.0;
			// Column 0 has nothing in grid row 0, so the 12-pixel top inset on this first label
			// keeps it level with the padded fields beside it.
			constraintsJLabel1.insets = new java.awt.Insets(12, 12, 1, 20);
			ivjLeoDialogContentPane.add(getErwerbsAusfallLabel(), constraintsJLabel1);

			java.awt.GridBagConstraints constraintsRSLabel = new java.awt.GridBagConstraints();
			constraintsRSLabel.gridx = 0; constraintsRSLabel.gridy = 2;
			constraintsRSLabel.anchor = GridBagConstraints.WEST; 
			constraintsRSLabel.weightx = 1.0D;
			constraintsRSLabel.insets = new java.awt.Insets(0, 12, 1, 20);
			ivjLeoDialogContentPane.add(getRentenschadenLabel(), constraintsRSLabel);

			java.awt.GridBagConstraints constraintsJLabel = new java.awt.GridBagConstraints();
			constraintsJLabel.gridx = 0;
			constraintsJLabel.gridy = 3;
			constraintsJLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel.weightx = 1.0;
			constraintsJLabel.insets = new java.awt.Insets(0, 12, 1, 20);
			ivjLeoDialogContentPane.add(getHaushaltSchadenLabel(), constraintsJLabel);

			java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
			constraintsJLabel2.gridx = 0;
			constraintsJLabel2.gridy = 4;
			constraintsJLabel2.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel2.weightx = 1.0;
			constraintsJLabel2.insets = new java.awt.Insets(0, 12, 1, 20);
			ivjLeoDialogContentPane.add(getBetreuungsSchadenLabel(), constraintsJLabel2);

			java.awt.GridBagConstraints constraintsJLabel3 = new java.awt.GridBagConstraints();
			constraintsJLabel3.gridx = 0;
			constraintsJLabel3.gridy = 5;
			constraintsJLabel3.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel3.weightx = 1.0;
			constraintsJLabel3.insets = new java.awt.Insets(0, 12, 1, 20);
			ivjLeoDialogContentPane.add(getKostenLabel(), constraintsJLabel3);

			java.awt.GridBagConstraints constraintsJLabel4 = new java.awt.GridBagConstraints();
			constraintsJLabel4.gridx = 0;
			constraintsJLabel4.gridy = 6;
			constraintsJLabel4.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel4.weightx = 1.0;
			constraintsJLabel4.insets = new java.awt.Insets(0, 12, 1, 20);
			ivjLeoDialogContentPane.add(getWeitererSchadenLabel(), constraintsJLabel4);

			java.awt.GridBagConstraints constraintsJLabel5 = new java.awt.GridBagConstraints();
			constraintsJLabel5.gridx = 0;
			constraintsJLabel5.gridy = 7;
			constraintsJLabel5.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel5.weightx = 1.0;
			constraintsJLabel5.insets = new java.awt.Insets(0, 12, 1, 20);
			ivjLeoDialogContentPane.add(getGenugtuungLabel(), constraintsJLabel5);

			java.awt.GridBagConstraints constraintsJLabel6 = new java.awt.GridBagConstraints();
			constraintsJLabel6.gridx = 0;
			constraintsJLabel6.gridy = 8;
			constraintsJLabel6.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel6.weightx = 1.0;
			// A bottom inset of 2 here, and 4 on the fields in the same row, sets the total row
			// slightly apart from the rows above it.
			constraintsJLabel6.insets = new java.awt.Insets(0, 12, 2, 20);
			ivjLeoDialogContentPane.add(getAnwaltsKostenLabel(), constraintsJLabel6);

			java.awt.GridBagConstraints constraintsJLabel7 = new java.awt.GridBagConstraints();
			constraintsJLabel7.gridx = 0;
			constraintsJLabel7.gridy = 9;
			constraintsJLabel7.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel7.weightx = 1.0;
			constraintsJLabel7.insets = new java.awt.Insets(0, 12, 0, 20);
			// The total label has no bottom inset; the button panel's own top inset of 12 provides
			// the gap below.
			ivjLeoDialogContentPane.add(getTotalLabel(), constraintsJLabel7);
			
			GridBagConstraints constraintsTotalColumn;
			constraintsTotalColumn = new java.awt.GridBagConstraints();
			constraintsTotalColumn.gridx = 1;
			constraintsTotalColumn.gridy = 0;
			constraintsTotalColumn.insets = new java.awt.Insets(12, 0, 1, 12);
			// Header cell for the overall column. The first field below it also carries a 12-pixel
			// top inset, so headers and data are spaced apart.
			ivjLeoDialogContentPane.add(getTotalDamageLabel(), constraintsTotalColumn);

			java.awt.GridBagConstraints constraintsEA = new java.awt.GridBagConstraints();
			constraintsEA.gridx = 1;
			constraintsEA.gridy = 1;
			constraintsEA.insets = new java.awt.Insets(12, 0, 1, 12);
			ivjLeoDialogContentPane.add(getErwerbsAusfall(), constraintsEA);

			java.awt.GridBagConstraints constraintsRS = new java.awt.GridBagConstraints();
			constraintsRS.gridx = 1;
			constraintsRS.gridy = 2;
			constraintsRS.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getRentenschaden(), constraintsRS);

			java.awt.GridBagConstraints constraintsHH = new java.awt.GridBagConstraints();
			constraintsHH.gridx = 1;
			constraintsHH.gridy = 3;
			constraintsHH.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getHaushaltsSchaden(), constraintsHH);

			java.awt.GridBagConstraints constraintsBS = new java.awt.GridBagConstraints();
			constraintsBS.gridx = 1;
			constraintsBS.gridy = 4;
			constraintsBS.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getBetreuungsSchaden(), constraintsBS);

			java.awt.GridBagConstraints constraintsKO = new java.awt.GridBagConstraints();
			constraintsKO.gridx = 1;
			constraintsKO.gridy = 5;
			constraintsKO.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getKosten(), constraintsKO);

			java.awt.GridBagConstraints constraintsWS = new java.awt.GridBagConstraints();
			constraintsWS.gridx = 1;
			constraintsWS.gridy = 6;
			constraintsWS.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getWeitererSchaden(), constraintsWS);

			java.awt.GridBagConstraints constraintsGT = new java.awt.GridBagConstraints();
			constraintsGT.gridx = 1;
			constraintsGT.gridy = 7;
			constraintsGT.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getGenugtuung(), constraintsGT);

			java.awt.GridBagConstraints constraintsAK = new java.awt.GridBagConstraints();
			constraintsAK.gridx = 1;
			constraintsAK.gridy = 8;
			constraintsAK.insets = new java.awt.Insets(0, 0, 4, 12);
			// The larger bottom inset of 4 on the Anwaltskosten fields separates the last damage
			// row from the totals.
			ivjLeoDialogContentPane.add(getAnwaltsKosten(), constraintsAK);

			java.awt.GridBagConstraints constraintsTOT = new java.awt.GridBagConstraints();
			constraintsTOT.gridx = 1;
			constraintsTOT.gridy = 9;
			constraintsTOT.insets = new java.awt.Insets(0, 0, 2, 12);
			// The overall total field in row 9, written from the model's damage value.
			ivjLeoDialogContentPane.add(getTotal(), constraintsTOT);
			
			GridBagConstraints constraintsDirectColumn;
			constraintsDirectColumn = new java.awt.GridBagConstraints();
			constraintsDirectColumn.gridx = 2;
			constraintsDirectColumn.gridy = 0;
			constraintsDirectColumn.insets = new java.awt.Insets(12, 0, 1, 12);
			// Direct column header. This column and the regress column repeat the constraints of
			// column 1 with only gridx changed, so each row lines up across all columns.
			ivjLeoDialogContentPane.add(getDirectDamageLabel(), constraintsDirectColumn);
			
			java.awt.GridBagConstraints constraintsEADirect = new java.awt.GridBagConstraints();
			constraintsEADirect.gridx = 2;
			constraintsEADirect.gridy = 1;
			constraintsEADirect.insets = new java.awt.Insets(12, 0, 1, 12);
			ivjLeoDialogContentPane.add(getErwerbsAusfallDirect(), constraintsEADirect);

			java.awt.GridBagConstraints constraintsRSDirect = new java.awt.GridBagConstraints();
			constraintsRSDirect.gridx = 2;
			constraintsRSDirect.gridy = 2;
			constraintsRSDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getRentenschadenDirect(), constraintsRSDirect);

			java.awt.GridBagConstraints constraintsHHDirect = new java.awt.GridBagConstraints();
			constraintsHHDirect.gridx = 2;
			constraintsHHDirect.gridy = 3;
			constraintsHHDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getHaushaltsSchadenDirect(), constraintsHHDirect);

			java.awt.GridBagConstraints constraintsBSDirect = new java.awt.GridBagConstraints();
			constraintsBSDirect.gridx = 2;
			constraintsBSDirect.gridy = 4;
			constraintsBSDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getBetreuungsSchadenDirect(), constraintsBSDirect);

			java.awt.GridBagConstraints constraintsKODirect = new java.awt.GridBagConstraints();
			constraintsKODirect.gridx = 2;
			constraintsKODirect.gridy = 5;
			constraintsKODirect.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getKostenDirect(), constraintsKODirect);

			java.awt.GridBagConstraints constraintsWSDirect = new java.awt.GridBagConstraints();
			constraintsWSDirect.gridx = 2;
			constraintsWSDirect.gridy = 6;
			constraintsWSDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getWeitererSchadenDirect(), constraintsWSDirect);

			java.awt.GridBagConstraints constraintsGTDirect = new java.awt.GridBagConstraints();
			constraintsGTDirect.gridx = 2;
			constraintsGTDirect.gridy = 7;
			constraintsGTDirect.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getGenugtuungDirect(), constraintsGTDirect);

			java.awt.GridBagConstraints constraintsAKDirect = new java.awt.GridBagConstraints();
			constraintsAKDirect.gridx = 2;
			constraintsAKDirect.gridy = 8;
			constraintsAKDirect.insets = new java.awt.Insets(0, 0, 4, 12);
			ivjLeoDialogContentPane.add(getAnwaltsKostenDirect(), constraintsAKDirect);

			java.awt.GridBagConstraints constraintsTOTDirect = new java.awt.GridBagConstraints();
			constraintsTOTDirect.gridx = 2;
			constraintsTOTDirect.gridy = 9;
			constraintsTOTDirect.insets = new java.awt.Insets(0, 0, 2, 12);
			// The direct total field, which receives lTotalDirect at the end of every fill.
			ivjLeoDialogContentPane.add(getTotalDirect(), constraintsTOTDirect);
			
			GridBagConstraints constraintsRegressColumn;
			constraintsRegressColumn = new java.awt.GridBagConstraints();
			constraintsRegressColumn.gridx = 3;
			constraintsRegressColumn.gridy = 0;
			constraintsRegressColumn.insets = new java.awt.Insets(12, 0, 1, 12);
			ivjLeoDialogContentPane.add(getRegressDamageLabel(), constraintsRegressColumn);

			java.awt.GridBagConstraints constraintsEARegress = new java.awt.GridBagConstraints();
			constraintsEARegress.gridx = 3;
			constraintsEARegress.gridy = 1;
			constraintsEARegress.insets = new java.awt.Insets(12, 0, 1, 12);
			ivjLeoDialogContentPane.add(getErwerbsAusfallRegress(), constraintsEARegress);

			java.awt.GridBagConstraints constraintsRSRegress = new java.awt.GridBagConstraints();
			constraintsRSRegress.gridx = 3;
			constraintsRSRegress.gridy = 2;
			constraintsRSRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getRentenschadenRegress(), constraintsRSRegress);

			java.awt.GridBagConstraints constraintsHHRegress = new java.awt.GridBagConstraints();
			constraintsHHRegress.gridx = 3;
			constraintsHHRegress.gridy = 3;
			constraintsHHRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getHaushaltsSchadenRegress(), constraintsHHRegress);

			java.awt.GridBagConstraints constraintsBSRegress = new java.awt.GridBagConstraints();
			constraintsBSRegress.gridx = 3;
			constraintsBSRegress.gridy = 4;
			constraintsBSRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getBetreuungsSchadenRegress(), constraintsBSRegress);

			java.awt.GridBagConstraints constraintsKORegress = new java.awt.GridBagConstraints();
			constraintsKORegress.gridx = 3;
			constraintsKORegress.gridy = 5;
			constraintsKORegress.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getKostenRegress(), constraintsKORegress);

			java.awt.GridBagConstraints constraintsWSRegress = new java.awt.GridBagConstraints();
			constraintsWSRegress.gridx = 3;
			constraintsWSRegress.gridy = 6;
			constraintsWSRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getWeitererSchadenRegress(), constraintsWSRegress);

			java.awt.GridBagConstraints constraintsGTRegress = new java.awt.GridBagConstraints();
			constraintsGTRegress.gridx = 3;
			constraintsGTRegress.gridy = 7;
			constraintsGTRegress.insets = new java.awt.Insets(0, 0, 1, 12);
			ivjLeoDialogContentPane.add(getGenugtuungRegress(), constraintsGTRegress);

			java.awt.GridBagConstraints constraintsAKRegress = new java.awt.GridBagConstraints();
			constraintsAKRegress.gridx = 3;
			constraintsAKRegress.gridy = 8;
			constraintsAKRegress.insets = new java.awt.Insets(0, 0, 4, 12);
			ivjLeoDialogContentPane.add(getAnwaltsKostenRegress(), constraintsAKRegress);

			java.awt.GridBagConstraints constraintsTOTRegress = new java.awt.GridBagConstraints();
			constraintsTOTRegress.gridx = 3;
			constraintsTOTRegress.gridy = 9;
			constraintsTOTRegress.insets = new java.awt.Insets(0, 0, 2, 12);
			// The regress total field, which receives lTotalRegress at the end of every fill.
			ivjLeoDialogContentPane.add(getTotalRegress(), constraintsTOTRegress);

			// The button panel spans columns 2 and 3 in row 10 and is anchored west, so it starts
			// under the direct column.
			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 2;
			constraintsJPanel1.gridy = 10;
			constraintsJPanel1.gridwidth = 2;
			constraintsJPanel1.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJPanel1.insets = new java.awt.Insets(12, 0, 12, 0);
			ivjLeoDialogContentPane.add(getButtonPanel(), constraintsJPanel1);
		}
		return ivjLeoDialogContentPane;
	}

	/**
	 * Return the Total property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getTotal() {
		if (total == null) {
			total = new IFIntegerField();
			total.setName("TOT");
			total.setEditable(false);
			total.setColumns(10);
		}
		return total;
	}

	/**
	 * Return the TotalDirect property value
	 * 
	 * @return IFIntegerField
	 */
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
	 * Return the TotalRegress property value
	 * 
	 * @return IFIntegerField
	 */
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
	 * Return the UpdateButton property value
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUpdateButton() {
		if (updateButton == null) {
			updateButton = new JButton();
			updateButton.setName("UpdateButton");
			updateButton.setText(LeonardoMessages.getString("update")); //$NON-NLS-1$
			updateButton.setActionCommand("UPDATE");
			// The button is hidden, yet initialize makes it the root pane's default button, and
			// processCommand still handles its UPDATE command.
			updateButton.setVisible(false);
		}
		return updateButton;
	}

	/**
	 * Return the WeitererSchaden property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getWeitererSchaden() {
		if (weitererSchaden == null) {
			weitererSchaden = new IFIntegerField();
			weitererSchaden.setName("WS");
			weitererSchaden.setEditable(false);
			weitererSchaden.setColumns(10);
		}
		return weitererSchaden;
	}

	/**
	 * Return the WeitererSchadenDirect property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getWeitererSchadenDirect() {
		if (weitererSchadenDirect == null) {
			weitererSchadenDirect = new IFIntegerField();
			weitererSchadenDirect.setName("WsDirect");
			weitererSchadenDirect.setEditable(false);
			weitererSchadenDirect.setColumns(10);
		}
		return weitererSchadenDirect;
	}

	/**
	 * Return the WeitererSchadenRegress property value
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getWeitererSchadenRegress() {
		if (weitererSchadenRegress == null) {
			weitererSchadenRegress = new IFIntegerField();
			weitererSchadenRegress.setName("WsRegress");
			weitererSchadenRegress.setEditable(false);
			weitererSchadenRegress.setColumns(10);
		}
		return weitererSchadenRegress;
	}

	/**
	 * Initializes the dialog.
	 */
	private void initialize() {
		// Builds the whole component tree before pack, so pack can size the dialog from the
		// preferred sizes of every field and label.
		setName("IVTotalSchaden");
		// Closing disposes the dialog. With modal set to false, the code that opens it does not
		// wait for it to close.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setModal(false);
		setTitle(LeonardoMessages.getString("totalschaden.title")); //$NON-NLS-1$
		// Calling getLeoDialogContentPane here creates every field and label through the lazy
		// getters; the button wiring below depends on those instances already existing.
		setContentPane(getLeoDialogContentPane());
		getRootPane().setDefaultButton(getUpdateButton());
		// Both buttons report to this dialog as ActionListener, and LeoDialog routes their
		// commands to processCommand.
		getUpdateButton().addActionListener(this);
		getCloseButton().addActionListener(this);
		getCloseButton().setDefaultCapable(false);
		// pack must run before center so that centering uses the final window size.
		pack();
		center(getOwnerFrame());
	}

	@Override
	public void load() {
		// Exactly one fill routine runs per load. Each starts its sums from null, so nothing
		// carries over between calls except values in fields a routine leaves untouched.
		if (mode == TOTAL_MODE) {
			updateValues();
		} else if (mode == PAST_MODE) {
			updatePastValues();
		} else if (mode == FUTURE_MODE) {
			updateFutureValues();
		}
	}

	@Override
	public void processCommand(Component source, String command, Object params) {
		// UPDATE refills with the overall values regardless of mode, so in past or future mode it
		// replaces the period figures with the totals.
		if ("UPDATE".equals(command)) {
			updateValues();
		} else {
			super.processCommand(source, command, params);
		}
	}

	/**
	 * Updates all damage fields with the total values.
	 * The annuity damage row is only shown for the annuity method
	 * or if it is set to be always shown.
	 */
	private void updateValues() {
		// The model is fetched on every call, so the dialog shows the model's state at the time of
		// the fill.
		ObjectSpaceManager lModel = getLeoModel();
		// Without both dates nothing is written, and the fields keep whatever the previous fill
		// left in them.
		if (lModel.getValue("harmed.birthdate") == null || lModel.getValue("accidentdate") == null) 
			return;
		// Victim's income
		getErwerbsAusfall().setValue(lModel.getValue("damageincome"));  
		// Each row's direct part is read from the quoteddirectdamage object under the same key as
		// the overall value. The cast to Number fails with ClassCastException if the stored value
		// is not numeric, and these lookups have no catch around them.
		Number eaDirect = (Number) lModel.findObject("quoteddirectdamage").getValue("damageincome");
		getErwerbsAusfallDirect().setValue(eaDirect);  
		Number eaRegress = (Number) lModel.findObject("quotedregress").getValue("damageincome");
		getErwerbsAusfallRegress().setValue(eaRegress);
		// Both running sums start as null and pass each row's number through IFMath.add, ending up
		// in totalDirect and totalRegress at the bottom of the method.
		Number lTotalDirect = null;
		lTotalDirect = IFMath.add(lTotalDirect, eaDirect);
		Number lTotalRegress = null;
		lTotalRegress = IFMath.add(lTotalRegress, eaRegress);

		// Only when rentenmethode is 1 are the Rentenschaden values written and counted into the
		// sums. For any other value the row's fields are not written and add nothing to the
		// totals.
		if (lModel.findInteger("rentenmethode") == 1)  
		{
			getRentenschaden().setValue(LeoRentenschadenTimelinesUtils.getTotalRentenschaden(lModel));
			getRentenschaden().setVisible(true);
			getRentenschadenLabel().setVisible(true); 
			// The direct and regress parts come from separate LeoRentenschadenTimelinesUtils
			// calls, so their sum is not checked against the overall value set above.
			Number rsDirect = LeoRentenschadenTimelinesUtils.getTotalRentenschadenDirectDamage(lModel);
			lTotalDirect = IFMath.add(lTotalDirect, rsDirect);
			getRentenschadenDirect().setValue(rsDirect);
			getRentenschadenDirect().setVisible(true);
			Number rsRegress = LeoRentenschadenTimelinesUtils.getTotalRentenschadenRegress(lModel);
			lTotalRegress = IFMath.add(lTotalRegress, rsRegress);
			getRentenschadenRegress().setValue(rsRegress);
			getRentenschadenRegress().setVisible(true);
		} else {
			// In this branch the fields keep whatever they held before, so with
			// alwaysShowRentenschaden set they can show values from an earlier fill under
			// rentenmethode 1.
			getRentenschaden().setVisible(alwaysShowRentenschaden);
			getRentenschadenDirect().setVisible(alwaysShowRentenschaden);
			getRentenschadenRegress().setVisible(alwaysShowRentenschaden);
			getRentenschadenLabel().setVisible(alwaysShowRentenschaden);
		}
		// The household, Betreuung and costs rows each follow the same three steps: the overall
		// value from the model, then the direct and regress parts from the quoted objects, each
		// added to its running sum.
		getHaushaltsSchaden().setValue(lModel.getValue("damagehouse"));  
		Number hhDirect = (Number) lModel.findObject("quoteddirectdamage").getValue("damagehouse");
		getHaushaltsSchadenDirect().setValue(hhDirect);  
		lTotalDirect = IFMath.add(lTotalDirect, hhDirect);
		Number hhRegress = (Number) lModel.findObject("quotedregress").getValue("damagehouse");
		getHaushaltsSchadenRegress().setValue(hhRegress);
		lTotalRegress = IFMath.add(lTotalRegress, hhRegress);
		getBetreuungsSchaden().setValue(lModel.getValue("damagebetr"));  
		Number bsDirect = (Number) lModel.findObject("quoteddirectdamage").getValue("damagebetr");
		getBetreuungsSchadenDirect().setValue(bsDirect);
		lTotalDirect = IFMath.add(lTotalDirect, bsDirect);
		Number bsRegress = (Number) lModel.findObject("quotedregress").getValue("damagebetr");
		getBetreuungsSchadenRegress().setValue(bsRegress);
		lTotalRegress = IFMath.add(lTotalRegress, bsRegress);
		getKosten().setValue(lModel.getValue("damagekosten"));  
		Number koDirect = (Number) lModel.findObject("quoteddirectdamage").getValue("damagekosten");
		getKostenDirect().setValue(koDirect);
		lTotalDirect = IFMath.add(lTotalDirect, koDirect);
		Number koRegress = (Number) lModel.findObject("quotedregress").getValue("damagekosten");
		getKostenRegress().setValue(koRegress);
		lTotalRegress = IFMath.add(lTotalRegress, koRegress);

		// Each further-damage entry is used both as a value container and as a NamedObject. Its
		// name is the key for its direct and regress parts in the quoted objects.
		List<NamedObject> lDamages = lModel.queryFurtherDamagesAll();
		// Three separate accumulators collect the overall, direct and regress sums. With an empty
		// list all three stay null and the row is set to null.
		Number lFurtherDamage = null;
		Number lFurtherDamageRegress = null;
		Number lFurtherDamageDirect = null;
		Enumeration<NamedObject> i = Collections.enumeration(lDamages);
		while (i.hasMoreElements()) {
			IFValueContainer lDamage = (IFValueContainer) i.nextElement(); 
			// In total mode every entry's value counts. The past and future fills add only
			// QuerySum entries to the overall column.
			lFurtherDamage = IFMath.add(lFurtherDamage, (Number) lDamage.getValue());
			Number damageDirect = (Number) lModel.findObject("quoteddirectdamage").getValue(((NamedObject) lDamage).getName());
			lFurtherDamageDirect = IFMath.add(lFurtherDamageDirect, damageDirect);
			Number damageRegress = (Number) lModel.findObject("quotedregress").getValue(((NamedObject) lDamage).getName());
			lFurtherDamageRegress = IFMath.add(lFurtherDamageRegress, damageRegress);
		}

		getWeitererSchaden().setValue(lFurtherDamage);  
		getWeitererSchadenDirect().setValue(lFurtherDamageDirect);  
		getWeitererSchadenRegress().setValue(lFurtherDamageRegress);
		// The further damages enter the column totals as one already-summed amount per column.
		lTotalDirect = IFMath.add(lTotalDirect, lFurtherDamageDirect);
		lTotalRegress = IFMath.add(lTotalRegress, lFurtherDamageRegress);
		
		getGenugtuung().setValue(lModel.getValue("genugtuung"));  
		// The utility's list has the direct part at index 0 and the regress part at index 1. Both
		// are unboxed to double, so the list needs at least two non-null elements.
		List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(lModel);
		double genugtuungDirectSchaden = vec.get(0);
		double genugtuungRegressValue = vec.get(1);
		getGenugtuungDirect().setValue(genugtuungDirectSchaden);  
		// The double is autoboxed to Double for IFMath.add, so the Genugtuung parts enter the sums
		// as floating-point values while the other rows pass whatever Number type the model holds.
		lTotalDirect = IFMath.add(lTotalDirect, genugtuungDirectSchaden);
		getGenugtuungRegress().setValue(genugtuungRegressValue);
		lTotalRegress = IFMath.add(lTotalRegress, genugtuungRegressValue);
		
		// Lawyer costs take the overall value from the model and the direct part from the quoted
		// total object named by Queries.getQuotedTotalName. They enter only lTotalDirect, so
		// lTotalRegress is final after the Genugtuung step.
		getAnwaltsKosten().setValue(lModel.getValue("lawyercosts"));  
		Number akDirect = (Number) lModel.findObject(Queries.getQuotedTotalName("lawyercosts")).getValue();
		getAnwaltsKostenDirect().setValue(akDirect);
		lTotalDirect = IFMath.add(lTotalDirect, akDirect);
		// The overall total is the model's damage value, not a sum of the column above. For
		// example, direct parts 1000, 300, 200, 0, 50, 150 and 5000 followed by lawyer costs of
		// 400 give 7100 in totalDirect.
		getTotal().setValue(lModel.getValue("damage"));  
		getTotalDirect().setValue(lTotalDirect);
		getTotalRegress().setValue(lTotalRegress);
		
	}	


	public void hideButtonsPanel() {
		// Hides the update and close buttons. Closing then has to go through the window's close
		// control, which disposes the dialog.
		getButtonPanel().setVisible(false);
	}

	public void hideLabelsColumn() {
		// Hides only the nine row labels; the three column headers stay visible. Each fill sets
		// the Rentenschaden label's visibility again, so call this after load if that label must
		// stay hidden.
		getErwerbsAusfallLabel().setVisible(false);
		getRentenschadenLabel().setVisible(false);
		getHaushaltSchadenLabel().setVisible(false);
		getBetreuungsSchadenLabel().setVisible(false);
		getKostenLabel().setVisible(false);
		getWeitererSchadenLabel().setVisible(false);
		getGenugtuungLabel().setVisible(false);
		getAnwaltsKostenLabel().setVisible(false);
		getTotalLabel().setVisible(false);
	}

	public String getLabelStr(int rowIndex) {
		// Index 0 to 8 follows grid rows 1 to 9, and any other index returns null. getLabelStr(1)
		// returns the Rentenschaden label text even while that label is hidden.
		String text = null;
		switch(rowIndex) {
			case 0: text = getErwerbsAusfallLabel().getText(); break;
			case 1: text = getRentenschadenLabel().getText(); break;
			case 2: text = getHaushaltSchadenLabel().getText(); break;
			case 3: text = getBetreuungsSchadenLabel().getText(); break;
			case 4: text = getKostenLabel().getText(); break;
			case 5: text = getWeitererSchadenLabel().getText(); break;
			case 6: text = getGenugtuungLabel().getText(); break;
			case 7: text = getAnwaltsKostenLabel().getText(); break;
			case 8: text = getTotalLabel().getText(); break;
		}
		return text;
	}

	public Number getDs(int rowIndex) {
		// Reads the direct column as the last fill left it. getDs(8) returns the running direct
		// sum, not a model value.
		Number value = null;
		switch(rowIndex) {
			case 0: value = getErwerbsAusfallDirect().getValue(); break;
			case 1: value = getRentenschadenDirect().getValue(); break;
			case 2: value = getHaushaltsSchadenDirect().getValue(); break;
			case 3: value = getBetreuungsSchadenDirect().getValue(); break;
			case 4: value = getKostenDirect().getValue(); break;
			case 5: value = getWeitererSchadenDirect().getValue(); break;
			case 6: value = getGenugtuungDirect().getValue(); break;
			case 7: value = getAnwaltsKostenDirect().getValue(); break;
			case 8: value = getTotalDirect().getValue(); break;
		}
		return value;
	}

	public Number getGesamtschaden(int rowIndex) {
		// Reads the overall column as the last fill left it. Index 8 returns the model's damage
		// value or its past or future part, depending on the mode used in that fill.
		Number value = null;
		switch(rowIndex) {
			case 0: value = getErwerbsAusfall().getValue(); break;
			case 1: value = getRentenschaden().getValue(); break;
			case 2: value = getHaushaltsSchaden().getValue(); break;
			case 3: value = getBetreuungsSchaden().getValue(); break;
			case 4: value = getKosten().getValue(); break;
			case 5: value = getWeitererSchaden().getValue(); break;
			case 6: value = getGenugtuung().getValue(); break;
			case 7: value = getAnwaltsKosten().getValue(); break;
			case 8: value = getTotal().getValue(); break;
		}
		return value;
	}

	public Number getRegress(int rowIndex) {
		// Reads the regress column as the last fill left it. Index 8 returns the running regress
		// sum, which leaves out lawyer costs.
		Number value = null;
		switch(rowIndex) {
			case 0: value = getErwerbsAusfallRegress().getValue(); break;
			case 1: value = getRentenschadenRegress().getValue(); break;
			case 2: value = getHaushaltsSchadenRegress().getValue(); break;
			case 3: value = getBetreuungsSchadenRegress().getValue(); break;
			case 4: value = getKostenRegress().getValue(); break;
			case 5: value = getWeitererSchadenRegress().getValue(); break;
			case 6: value = getGenugtuungRegress().getValue(); break;
			case 7: value = getAnwaltsKostenRegress().getValue(); break;
			case 8: value = getTotalRegress().getValue(); break;
		}
		return value;
	}
	
	private void updatePastValues() {
		// Same structure and row order as updateValues, but each model object supplies its past
		// part instead of its full value.
		ObjectSpaceManager lModel = getLeoModel();
		// Same guard as the total fill: without both dates the past fill writes nothing.
		if (lModel.getValue("harmed.birthdate") == null || lModel.getValue("accidentdate") == null) 
			return;
		// Victim's income
		Object value = getPastValueFromIncomeDamageTimeline(lModel);
		// The overall income value is the past part of damageincome read as a
		// RentenschadenTimeline, or null if that object is not declared.
		getErwerbsAusfall().setValue(value);  
		// getPastValue with a key reads the past part of that row from the quoted object, so the
		// direct and regress columns are split by period in the same way as the overall column.
		Number eaDirect = (Number) lModel.findObject("quoteddirectdamage").getPastValue("damageincome");
		getErwerbsAusfallDirect().setValue(eaDirect);  
		Number eaRegress = (Number) lModel.findObject("quotedregress").getPastValue("damageincome");
		getErwerbsAusfallRegress().setValue(eaRegress);
		Number lTotalDirect = null;
		lTotalDirect = IFMath.add(lTotalDirect, eaDirect);
		Number lTotalRegress = null;
		lTotalRegress = IFMath.add(lTotalRegress, eaRegress);

		// Same rentenmethode switch as in updateValues, using the past-period variants of the
		// LeoRentenschadenTimelinesUtils calls.
		if (lModel.findInteger("rentenmethode") == 1)  
		{
			getRentenschaden().setValue(LeoRentenschadenTimelinesUtils.getPastRentenschaden(lModel));
			getRentenschaden().setVisible(true);
			getRentenschadenLabel().setVisible(true); 
			Number rsDirect = LeoRentenschadenTimelinesUtils.getPastRentenschadenDirectDamage(lModel);
			lTotalDirect = IFMath.add(lTotalDirect, rsDirect);
			getRentenschadenDirect().setValue(rsDirect);
			getRentenschadenDirect().setVisible(true);
			Number rsRegress = LeoRentenschadenTimelinesUtils.getPastRentenschadenRegress(lModel);
			lTotalRegress = IFMath.add(lTotalRegress, rsRegress);
			getRentenschadenRegress().setValue(rsRegress);
			getRentenschadenRegress().setVisible(true);
		} else {
			getRentenschaden().setVisible(alwaysShowRentenschaden);
			getRentenschadenDirect().setVisible(alwaysShowRentenschaden);
			getRentenschadenRegress().setVisible(alwaysShowRentenschaden);
			getRentenschadenLabel().setVisible(alwaysShowRentenschaden);
		}
		value = getPastValueFromHouseholdDamageTimeline(lModel); 
		getHaushaltsSchaden().setValue(value);  
		Number hhDirect = (Number) lModel.findObject("quoteddirectdamage").getPastValue("damagehouse");
		getHaushaltsSchadenDirect().setValue(hhDirect);  
		lTotalDirect = IFMath.add(lTotalDirect, hhDirect);
		Number hhRegress = (Number) lModel.findObject("quotedregress").getPastValue("damagehouse");
		getHaushaltsSchadenRegress().setValue(hhRegress);
		lTotalRegress = IFMath.add(lTotalRegress, hhRegress);
		// getValueFromBetreuungDamageTimeline returns the past part of damagebetr, which matches
		// the getPastValue calls on the quoted objects below.
		value = getValueFromBetreuungDamageTimeline(lModel);
		getBetreuungsSchaden().setValue(value);  
		Number bsDirect = (Number) lModel.findObject("quoteddirectdamage").getPastValue("damagebetr");
		getBetreuungsSchadenDirect().setValue(bsDirect);
		lTotalDirect = IFMath.add(lTotalDirect, bsDirect);
		Number bsRegress = (Number) lModel.findObject("quotedregress").getPastValue("damagebetr");
		getBetreuungsSchadenRegress().setValue(bsRegress);
		lTotalRegress = IFMath.add(lTotalRegress, bsRegress);
		// Costs are read through a QuerySum cast here, while updateValues reads them as a plain
		// model value.
		value = getPastValueFromCostsDamageQuerySum(lModel);
		getKosten().setValue(value);  
		Number koDirect = (Number) lModel.findObject("quoteddirectdamage").getPastValue("damagekosten");
		getKostenDirect().setValue(koDirect);
		lTotalDirect = IFMath.add(lTotalDirect, koDirect);
		Number koRegress = (Number) lModel.findObject("quotedregress").getPastValue("damagekosten");
		getKostenRegress().setValue(koRegress);
		lTotalRegress = IFMath.add(lTotalRegress, koRegress);

		List<NamedObject> lDamages = lModel.queryFurtherDamagesAll();
		Number lFurtherDamage = null;
		Number lFurtherDamageRegress = null;
		Number lFurtherDamageDirect = null;
		Enumeration<NamedObject> i = Collections.enumeration(lDamages);
		while (i.hasMoreElements()) {
            IFValueContainer lDamage = (IFValueContainer) i.nextElement(); 
            // Only QuerySum entries give a past value. Other entries add nothing to the overall
            // column but still count in the direct and regress columns below.
            if (lDamage instanceof QuerySum) {
    			lFurtherDamage = IFMath.add(lFurtherDamage, (Number) ((QuerySum)lDamage).getPastValue());
            } 
            Number damageDirect = (Number) lModel.findObject("quoteddirectdamage").getPastValue(((NamedObject) lDamage).getName());
            lFurtherDamageDirect = IFMath.add(lFurtherDamageDirect, damageDirect);
            Number damageRegress = (Number) lModel.findObject("quotedregress").getPastValue(((NamedObject) lDamage).getName());
            lFurtherDamageRegress = IFMath.add(lFurtherDamageRegress, damageRegress);
		}

		getWeitererSchaden().setValue(lFurtherDamage);  
		getWeitererSchadenDirect().setValue(lFurtherDamageDirect);  
		getWeitererSchadenRegress().setValue(lFurtherDamageRegress);
		lTotalDirect = IFMath.add(lTotalDirect, lFurtherDamageDirect);
		lTotalRegress = IFMath.add(lTotalRegress, lFurtherDamageRegress);

		// Genugtuung is shown and summed in full, exactly as in total mode, and the future fill
		// clears it, so it falls wholly into the past period.
		getGenugtuung().setValue(lModel.getValue("genugtuung"));
		List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(lModel);
		double genugtuungDirectSchaden = vec.get(0);
		double genugtuungRegressValue = vec.get(1);
		getGenugtuungDirect().setValue(genugtuungDirectSchaden);  
		lTotalDirect = IFMath.add(lTotalDirect, genugtuungDirectSchaden);
		getGenugtuungRegress().setValue(genugtuungRegressValue);
		lTotalRegress = IFMath.add(lTotalRegress, genugtuungRegressValue);

		// Past lawyer costs come from the lawyercosts TimelineSum. The direct part reads
		// getPastValue on the quoted total object, again without a catch.
		value = getPastValueFromLawyerDamageTimelineSum(lModel);
		getAnwaltsKosten().setValue(value);  
		Number akDirect = (Number) lModel.findObject(Queries.getQuotedTotalName("lawyercosts")).getPastValue();
		getAnwaltsKostenDirect().setValue(akDirect);  
		lTotalDirect = IFMath.add(lTotalDirect, akDirect);

		// Resetting value means an undeclared damage object shows null rather than the lawyer-cost
		// figure still held in this variable.
		value = null;
		try {
			// The total row is the past part of the damage TimelineSum, not the sum of the column
			// above it.
			TimelineSum lObject = (TimelineSum)lModel.findObject("damage");
			value = lObject.getPastValue();
		} catch (ObjectNotDeclaredError e) {}
		getTotal().setValue(value);

		// The direct and regress totals are the running past-period sums; the regress sum has no
		// lawyer-cost term, as in total mode.
		getTotalDirect().setValue(lTotalDirect);
		getTotalRegress().setValue(lTotalRegress);
	}

	private Object getPastValueFromLawyerDamageTimelineSum(ObjectSpaceManager lModel) {
		// Looks up lawyercosts, casts it to TimelineSum and returns its past part. If the lookup
		// raises ObjectNotDeclaredError, null is returned; a different type raises
		// ClassCastException, which is not caught.
		Object value = null;
		try {
			TimelineSum lObject = (TimelineSum)lModel.findObject("lawyercosts");
			value = lObject.getPastValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	private Object getValueFromBetreuungDamageTimeline(ObjectSpaceManager lModel) {
		// Despite its name, this returns the past part of damagebetr; updatePastValues is its only
		// caller.
		Object value = null;
		try {
			// damagebetr is cast to HouseholdTimeline, the same type used for damagehouse, so both
			// rows split by period in the same way.
			HouseholdTimeline lObject = (HouseholdTimeline)lModel.findObject("damagebetr");
			value = lObject.getPastValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	private Object getPastValueFromCostsDamageQuerySum(ObjectSpaceManager lModel) {
		// Returns the past part of damagekosten read as a QuerySum, or null when the object is not
		// declared.
		Object value = null;
		try {
			QuerySum  lObject = (QuerySum)lModel.findObject("damagekosten");
			value = lObject.getPastValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	private Object getPastValueFromHouseholdDamageTimeline(ObjectSpaceManager lModel) {
		// Returns the past part of damagehouse read as a HouseholdTimeline, or null when the
		// object is not declared.
		Object value = null;
		try {
			HouseholdTimeline lObject = (HouseholdTimeline)lModel.findObject("damagehouse");
			value = lObject.getPastValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	/**
	 * Get the damage from the annuity method timeline for 
	 * loss of income.
	 * @param lModel
	 * @return the past value, or null if the object is not declared
	 */
	private Object getPastValueFromIncomeDamageTimeline(ObjectSpaceManager lModel) {
		// The cast to RentenschadenTimeline is the only type check. Any other type stored under
		// damageincome fails outside the catch.
		Object value = null;
		try {
			RentenschadenTimeline lObject = (RentenschadenTimeline)lModel.findObject("damageincome");
			value = lObject.getPastValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	private void updateFutureValues() {
		// Mirrors updatePastValues row by row with getFutureValue, except for the Genugtuung row,
		// which is cleared.
		ObjectSpaceManager lModel = getLeoModel();
		// Same guard: without a birthdate or accident date the future fill writes nothing.
		if (lModel.getValue("harmed.birthdate") == null || lModel.getValue("accidentdate") == null) 
			return;

		// Victim's income
		Object value = getFutureValueFromIncomeDamageTimeline(lModel);
		// The overall income value is the future part of damageincome, or null when the object is
		// not declared.
		getErwerbsAusfall().setValue(value);  
		// getFutureValue with a key reads the future part of each row's direct and regress amounts
		// from the quoted objects.
		Number eaDirect = (Number) lModel.findObject("quoteddirectdamage").getFutureValue("damageincome");
		getErwerbsAusfallDirect().setValue(eaDirect);  
		Number eaRegress = (Number) lModel.findObject("quotedregress").getFutureValue("damageincome");
		getErwerbsAusfallRegress().setValue(eaRegress);
		Number lTotalDirect = null;
		lTotalDirect = IFMath.add(lTotalDirect, eaDirect);
		Number lTotalRegress = null;
		lTotalRegress = IFMath.add(lTotalRegress, eaRegress);

		// Same rentenmethode switch, using the future-period variants of the
		// LeoRentenschadenTimelinesUtils calls.
		if (lModel.findInteger("rentenmethode") == 1)  
		{
			getRentenschaden().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschaden(lModel));
			getRentenschaden().setVisible(true);
			getRentenschadenLabel().setVisible(true); 
			Number rsDirect = LeoRentenschadenTimelinesUtils.getFutureRentenschadenDirectDamage(lModel);
			lTotalDirect = IFMath.add(lTotalDirect, rsDirect);
			
			getRentenschadenDirect().setValue(rsDirect);
			getRentenschadenDirect().setVisible(true);
			Number rsRegress = LeoRentenschadenTimelinesUtils.getFutureRentenschadenRegress(lModel);
			lTotalRegress = IFMath.add(lTotalRegress, rsRegress);

			getRentenschadenRegress().setValue(rsRegress);
			getRentenschadenRegress().setVisible(true);
		} else {
			getRentenschaden().setVisible(alwaysShowRentenschaden);
			getRentenschadenDirect().setVisible(alwaysShowRentenschaden);
			getRentenschadenRegress().setVisible(alwaysShowRentenschaden);
			getRentenschadenLabel().setVisible(alwaysShowRentenschaden);
		}
		// The household and Betreuung rows both read the future part through a HouseholdTimeline
		// cast.
		value = getFutureValueFromHouseholdDamageTimeline(lModel);
		getHaushaltsSchaden().setValue(value);  
		Number hhDirect = (Number) lModel.findObject("quoteddirectdamage").getFutureValue("damagehouse");
		getHaushaltsSchadenDirect().setValue(hhDirect);  
		lTotalDirect = IFMath.add(lTotalDirect, hhDirect);
		Number hhRegress = (Number) lModel.findObject("quotedregress").getFutureValue("damagehouse");
		getHaushaltsSchadenRegress().setValue(hhRegress);
		lTotalRegress = IFMath.add(lTotalRegress, hhRegress);
		
		value = getFutureValueFromBetreuungDamageTimeline(lModel);
		getBetreuungsSchaden().setValue(value);  
		Number bsDirect = (Number) lModel.findObject("quoteddirectdamage").getFutureValue("damagebetr");
		getBetreuungsSchadenDirect().setValue(bsDirect);
		lTotalDirect = IFMath.add(lTotalDirect, bsDirect);
		Number bsRegress = (Number) lModel.findObject("quotedregress").getFutureValue("damagebetr");
		getBetreuungsSchadenRegress().setValue(bsRegress);
		lTotalRegress = IFMath.add(lTotalRegress, bsRegress);
		
		// Costs are read through a QuerySum cast, matching the past fill.
		value = getFutureValueFromCostsDamageQuerySum(lModel);
		getKosten().setValue(value);  
		Number koDirect = (Number) lModel.findObject("quoteddirectdamage").getFutureValue("damagekosten");
		getKostenDirect().setValue(koDirect);
		lTotalDirect = IFMath.add(lTotalDirect, koDirect);
		Number koRegress = (Number) lModel.findObject("quotedregress").getFutureValue("damagekosten");
		getKostenRegress().setValue(koRegress);
		lTotalRegress = IFMath.add(lTotalRegress, koRegress);

		List<NamedObject> lDamages = lModel.queryFurtherDamagesAll();
		Number lFurtherDamage = null;
		Number lFurtherDamageRegress = null;
		Number lFurtherDamageDirect = null;
		Enumeration<NamedObject> i = Collections.enumeration(lDamages);
		while (i.hasMoreElements()) {
            IFValueContainer lDamage = (IFValueContainer) i.nextElement(); 
            // As in the past fill, only QuerySum entries add a future value to the overall column,
            // while every entry still feeds the direct and regress sums.
            if (lDamage instanceof QuerySum) {
    			lFurtherDamage = IFMath.add(lFurtherDamage, (Number) ((QuerySum)lDamage).getFutureValue());
            } 
            Number damageDirect = (Number) lModel.findObject("quoteddirectdamage").getFutureValue(((NamedObject) lDamage).getName());
            lFurtherDamageDirect = IFMath.add(lFurtherDamageDirect, damageDirect);
            Number damageRegress = (Number) lModel.findObject("quotedregress").getFutureValue(((NamedObject) lDamage).getName());
            lFurtherDamageRegress = IFMath.add(lFurtherDamageRegress, damageRegress);
		}

		getWeitererSchaden().setValue(lFurtherDamage);  
		getWeitererSchadenDirect().setValue(lFurtherDamageDirect);  
		getWeitererSchadenRegress().setValue(lFurtherDamageRegress);
		
		lTotalDirect = IFMath.add(lTotalDirect, lFurtherDamageDirect);
		lTotalRegress = IFMath.add(lTotalRegress, lFurtherDamageRegress);
		
		// The Genugtuung cells are cleared and left out of both sums, because the past fill
		// already counts the whole amount.
		getGenugtuung().setValue(null);
		getGenugtuungDirect().setValue(null);
		getGenugtuungRegress().setValue(null);

		// Resetting value means an undeclared lawyercosts object shows null rather than the costs
		// figure still held in this variable.
		value = null;
		try {
			TimelineSum lObject = (TimelineSum)lModel.findObject("lawyercosts");
			value = lObject.getFutureValue();
		} catch (ObjectNotDeclaredError e) {}
		getAnwaltsKosten().setValue(value);  
		
		// Unlike the lawyercosts lookup above, this lookup of the quoted total has no catch, and
		// its future part enters only the direct sum.
		Number akDirect = (Number) lModel.findObject(Queries.getQuotedTotalName("lawyercosts")).getFutureValue();
		getAnwaltsKostenDirect().setValue(akDirect);  
		lTotalDirect = IFMath.add(lTotalDirect, akDirect);
		
		// Reset again, so an undeclared damage object leaves the total field empty rather than
		// showing the lawyer-cost value.
		value = null;
		try {
			// The total row is the future part of the damage TimelineSum, read independently of
			// the column above.
			TimelineSum lObject = (TimelineSum)lModel.findObject("damage");
			value = lObject.getFutureValue();
		} catch (ObjectNotDeclaredError e) {}
		getTotal().setValue(value);

		// The direct and regress totals are the running future-period sums, with Genugtuung
		// excluded from both.
		getTotalDirect().setValue(lTotalDirect);
		getTotalRegress().setValue(lTotalRegress);
	}	


	private Object getFutureValueFromCostsDamageQuerySum(ObjectSpaceManager lModel) {
		// Returns the future part of damagekosten read as a QuerySum, or null when the object is
		// not declared.
		Object value = null;
		try {
			QuerySum  lObject = (QuerySum)lModel.findObject("damagekosten");
			value = lObject.getFutureValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	private Object getFutureValueFromBetreuungDamageTimeline(ObjectSpaceManager lModel) {
		// Future counterpart of getValueFromBetreuungDamageTimeline, reading damagebetr as a
		// HouseholdTimeline.
		Object value = null;
		try {
			HouseholdTimeline lObject = (HouseholdTimeline)lModel.findObject("damagebetr");
			value = lObject.getFutureValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	private Object getFutureValueFromHouseholdDamageTimeline(ObjectSpaceManager lModel) {
		// Returns the future part of damagehouse read as a HouseholdTimeline, or null when the
		// object is not declared.
		Object value = null;
		try {
			HouseholdTimeline lObject = (HouseholdTimeline)lModel.findObject("damagehouse");
			value = lObject.getFutureValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}

	/**
	 * Get the damage from the annuity method timeline for 
	 * loss of income.
	 * @param lModel
	 * @return the future value, or null if the object is not declared
	 */
	private Object getFutureValueFromIncomeDamageTimeline(ObjectSpaceManager lModel) {
		// Like its past-period twin, this returns null only for an undeclared object; any other
		// failure propagates to updateFutureValues.
		Object value = null;
		try {
			RentenschadenTimeline lObject = (RentenschadenTimeline)lModel.findObject("damageincome");
			value = lObject.getFutureValue();
		} catch (ObjectNotDeclaredError e) {}
		return value;
	}
}
