package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFDateField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFTextField;
import com.calbetra.swing.event.InputValueListener;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.RTFTagNotFoundError;
import ifactory.rtf.DefaultRTFTableData;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Estimate dialog that builds its widgets lazily and supplies RTF table data by reflection,
 * through getTable.
 */
public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants
{
	  
    private javax.swing.JLabel jLabel2 = null;
	/**
	 * This method initializes jLabel2	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getPercentLabel()
		{
		if (jLabel2 == null)
			{
			jLabel2 = new JLabel();
			jLabel2.setText("%");
			}
		return jLabel2;
		}

    private JLabel bsFututeDamageLabel = null;
	private JLabel getBsFutureDamageLabel()
		{
		if (bsFututeDamageLabel == null)
			{
			bsFututeDamageLabel = new JLabel();
			bsFututeDamageLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
			}
		return bsFututeDamageLabel;
		}
	
	private JLabel bsHoursPerWocheLabel = null;
	private JLabel getBsHoursPerWocheLabel()
		{
		if (bsHoursPerWocheLabel == null)
			{
			bsHoursPerWocheLabel = new JLabel();
			bsHoursPerWocheLabel.setText(LeonardoMessages.getString("schaetzung.h_woche"));
			}
		return bsHoursPerWocheLabel;
		}
	
	private JLabel bsFranksPerHourLabel = null;
	private JLabel getBsFranksPerHourLabel()
		{
		if (bsFranksPerHourLabel == null)
			{
			bsFranksPerHourLabel = new JLabel();
			bsFranksPerHourLabel.setText(LeonardoMessages.getString("schaetzung.fr_h"));
			}
		return bsFranksPerHourLabel;
		}
	
	private JLabel bezeichnungLabel = null;
	private JLabel getBezeichnungLabel()
		{
		if (bezeichnungLabel == null)
			{
			bezeichnungLabel = new JLabel();
			bezeichnungLabel.setText(LeonardoMessages.getString("schaetzung.bezeichnung"));
			}
		return bezeichnungLabel;
		}
	
	private JLabel eaPastDamageLabel = null;
	private JLabel getEaPastDamageLabel()
		{
		if (eaPastDamageLabel == null)
			{
			eaPastDamageLabel = new JLabel();
			eaPastDamageLabel.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
			}
		return eaPastDamageLabel;
		}
	
	private JLabel eaFutureDamageLabel = null;
	private JLabel getEaFutureDamageLabel()
		{
		if (eaFutureDamageLabel == null)
			{
			eaFutureDamageLabel = new JLabel();
			// Each tab needs its own label instance, even with the same text, because a Swing
			// component can have only one parent.
			eaFutureDamageLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
			}
		return eaFutureDamageLabel;
		}
	
	private JLabel wspFutureDamageLabel = null;
	private JLabel getWspFutureDamageLabel()
		{
		if (wspFutureDamageLabel == null)
			{
			wspFutureDamageLabel = new JLabel();
			wspFutureDamageLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
			}
		return wspFutureDamageLabel;
		}
	
	private JLabel ausfallProJahrLabel = null;
	private JLabel getAusfallProJahrLabel()
		{
		if (ausfallProJahrLabel == null)
			{
			ausfallProJahrLabel = new JLabel();
			ausfallProJahrLabel.setText(LeonardoMessages.getString("schaetzung.ausfall_jahr"));
			}
		return ausfallProJahrLabel;
		}
	
	private JLabel betragLabel = null;
	private JLabel getBetragLabel()
		{
		if (betragLabel == null)
			{
			betragLabel = new JLabel();
			betragLabel.setText(LeonardoMessages.getString("schaetzung.betrag"));
			}
		return betragLabel;
		}

	private JPanel contentPanel = null;
	private JPanel getContentPanel()
		{
		if (contentPanel == null)
			{
			contentPanel = new JPanel();
			// Layout grid: row 0 holds the top panel across both columns; row 1 holds the tabs,
			// which alone take the extra space; row 2 holds the citation on the left and the
			// buttons on the right.
			GridBagConstraints constraintsTopPanel = new GridBagConstraints();
			GridBagConstraints constraintsOkCancelButtonsPanel = new GridBagConstraints();
			GridBagConstraints constraintsTabbedPane = new GridBagConstraints();
			constraintsTabbedPane.weightx = 1.0;
			constraintsTabbedPane.weighty = 1.0;
			constraintsTabbedPane.fill = GridBagConstraints.BOTH;
			constraintsTabbedPane.gridx = 0;
			constraintsTabbedPane.gridy = 1;
			constraintsTabbedPane.gridwidth = 2;
			constraintsTabbedPane.insets = new Insets(0, 12, 0, 12);
			constraintsOkCancelButtonsPanel.gridx = 1;
			constraintsOkCancelButtonsPanel.gridy = 2;
			constraintsTopPanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsTopPanel.weightx = 0;
			constraintsTopPanel.gridx = 0;
			constraintsTopPanel.gridy = 0;
			constraintsTopPanel.gridwidth = 2;
			constraintsTopPanel.insets = new Insets(12, 12, 12, 12);
			constraintsOkCancelButtonsPanel.anchor = GridBagConstraints.EAST;
			constraintsOkCancelButtonsPanel.insets = new Insets(12, 12, 12, 12);
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getTopPanel(), constraintsTopPanel);
			contentPanel.add(getOkCancelButtonsPanel(), constraintsOkCancelButtonsPanel);
			contentPanel.add(getJTabbedPane(), constraintsTabbedPane);
			GridBagConstraints constraintsCitationPanel = new GridBagConstraints();
			constraintsCitationPanel.gridx = 0;
			constraintsCitationPanel.gridy = 2;
			constraintsCitationPanel.anchor = GridBagConstraints.WEST;
			constraintsCitationPanel.insets = new Insets(12,7,12,12);
			contentPanel.add(getCitationPanel(), constraintsCitationPanel);
			}
		return contentPanel;
		}
	
	private CitationPanel citationPanel;
	private CitationPanel getCitationPanel(){
		if(citationPanel==null){
			citationPanel = new CitationPanel(0);
		}
		return citationPanel;
	}
	private void updateCitation()
		{
		// The citation path is the dialog title, a dot, then the selected tab title. This needs a
		// selected tab, because getSelectedIndex() returns -1 when there is none and
		// getTitleAt(-1) throws.
		StringBuilder sb = new StringBuilder().append(getTitle()).append(".").append(getJTabbedPane().getTitleAt(getJTabbedPane().getSelectedIndex()));
		// This uses the field directly, so getCitationPanel() must already have run, which
		// getContentPanel() does.
		citationPanel.setPath(sb.toString());
		}
	
	private javax.swing.JPanel jPanel1 = null;
	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOkCancelButtonsPanel()
		{
		if (jPanel1 == null)
			{
			jPanel1 = new JPanel();
			GridLayout layGridLayout3 = new GridLayout();
			// One row with the column count taken from the number of components gives OK and
			// Cancel equal widths, with a 2 px gap.
			layGridLayout3.setRows(1);
			layGridLayout3.setHgap(2);
			jPanel1.setLayout(layGridLayout3);
			jPanel1.add(getOKButton(), null);
			jPanel1.add(getCancelButton(), null);
			}
		return jPanel1;
		}

	private IFIntegerField kBetrag = null;
	protected IFIntegerField getKBetrag()
		{
		if (kBetrag == null)
			{
			kBetrag = new IFIntegerField();
			// The column count sets only the preferred width, not a limit on the value.
			kBetrag.setColumns(8);
			}
		return kBetrag;
		}
	
	private IFIntegerField kTotal = null;
	protected IFIntegerField getKTotal()
		{
		if (kTotal == null)
			{
			kTotal = new IFIntegerField();
			kTotal.setColumns(8);
			// The total and compensation fields are read-only; kBetrag and the description fields
			// stay editable.
			kTotal.setEditable(false);
			}
		return kTotal;
		}
	
	private IFIntegerField kSchadenersatz = null;
	protected IFIntegerField getKSchadenersatz()
		{
		if (kSchadenersatz == null)
			{
			kSchadenersatz = new IFIntegerField();
			kSchadenersatz.setColumns(8);
			kSchadenersatz.setEditable(false);
			}
		return kSchadenersatz;
		}
	
	private IFIntegerField gTotal = null;
	protected IFIntegerField getGTotal()
		{
		if (gTotal == null)
			{
			gTotal = new IFIntegerField();
			gTotal.setColumns(8);
			gTotal.setEditable(false);
			}
		return gTotal;
		}
	
	private IFIntegerField gSchadenersatz = null;
	protected IFIntegerField getGSchadenersatz()
		{
		if (gSchadenersatz == null)
			{
			gSchadenersatz = new IFIntegerField();
			gSchadenersatz.setColumns(8);
			gSchadenersatz.setEditable(false);
			}
		return gSchadenersatz;
		}

	private IFIntegerField aTotal;
	protected IFIntegerField getATotal()
		{
		if (aTotal == null)
			{
			aTotal = new IFIntegerField();
			aTotal.setColumns(8);
			aTotal.setEditable(false);
			}
		return aTotal;
		}
	
	private IFIntegerField aSchadenersatz;
	protected IFIntegerField getASchadenersatz()
		{
		if (aSchadenersatz == null)
			{
			aSchadenersatz = new IFIntegerField();
			aSchadenersatz.setColumns(8);
			aSchadenersatz.setEditable(false);
			}
		return aSchadenersatz;
		}

	private IFTextField kostenBezeichnung = null;
	protected IFTextField getKostenBezeichnung()
		{
		if (kostenBezeichnung == null)
			{
			kostenBezeichnung = new IFTextField();
			}
		return kostenBezeichnung;
		}
	
	private IFTextField genugtuungBezeichnung = null;
	protected IFTextField getGenugtuungBezeichnung()
		{
		if (genugtuungBezeichnung == null)
			{
			genugtuungBezeichnung = new IFTextField();
			}
		return genugtuungBezeichnung;
		}
	
	private IFTextField anwaltskostenBezeichnung = null;
	protected IFTextField getAnwaltskostenBezeichnung()
		{
		if (anwaltskostenBezeichnung == null)
			{
			anwaltskostenBezeichnung = new IFTextField();
			}
		return anwaltskostenBezeichnung;
		}

	private JLabel kTitle = null;
	private JLabel getKTitle()
		{
		if (kTitle == null)
			{
			kTitle = new JLabel();
			kTitle.setText(LeonardoMessages.getString("schaetzung.kosten"));
			}
		return kTitle;
		}

	private JButton oKButton = null;
	private JButton getOKButton()
		{
		if (oKButton == null)
			{
			oKButton = new JButton();
			oKButton.setText(LeonardoMessages.getString("saveButtonText"));
			oKButton.setActionCommand("OK");
			// Not default-capable, so Enter in a field never triggers a save through the root
			// pane's default button.
			oKButton.setDefaultCapable(false);
			}
		return oKButton;
		}

	private IFIntegerField otherTotal = null;
	protected IFIntegerField getOtherTotal()
		{
		if (otherTotal == null)
			{
			otherTotal = new IFIntegerField();
			otherTotal.setColumns(8);
			otherTotal.setEditable(false);
			}
		return otherTotal;
		}
	
    private JButton printButton = null;
	/**
	 * This method initializes printButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPrintButton()
		{
		if (printButton == null)
			{
			printButton = new JButton();
			printButton.setIcon(Images.PRINT_ICON);
			// A zero margin keeps the icon-only button compact in the top row.
			printButton.setMargin(new Insets(0, 0, 0, 0));
			printButton.setDefaultCapable(false);
			// Clicking does not take focus away from the field being edited.
			printButton.setRequestFocusEnabled(false);
			printButton.setActionCommand("PRINT");
			printButton.setToolTipText(LeonardoMessages
				.getString("schaetzung.print.tooltip"));
			// getModel() must already hold an ObjectSpaceManager when the top panel is first
			// built, or this cast fails. The enabled state comes from the licence once, at
			// creation, and is not refreshed later.
			LeonardoApplication lApplication = ((ObjectSpaceManager)getModel()).getLeonardoApplication();
			printButton.setEnabled(lApplication.hasLicense());
			}
		return printButton;
		}

	private IFDateField rechnungstag = null;
	private IFDateField getRechnungstag()
		{
		if (rechnungstag == null)
			{
			rechnungstag = new IFDateField();
			// Seven columns are enough for the date field's preferred width.
			rechnungstag.setColumns(7);
			}
		return rechnungstag;
		}
	
    private JButton rTFButton = null;
	/**
	 * This method initializes rTFButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRTFButton()
		{
		if (rTFButton == null)
			{
			rTFButton = new JButton();
			rTFButton.setIcon(Images.RTF_ICON);
			rTFButton.setMargin(new Insets(0, 0, 0, 0));
			rTFButton.setDefaultCapable(false);
			rTFButton.setRequestFocusEnabled(false);
			rTFButton.setActionCommand("RTF");
			rTFButton.setToolTipText(LeonardoMessages
				.getString("schaetzung.rtf.tooltip"));
			// Same rule as the print button: the model must be set before first use, and the
			// licence is checked only once.
			LeonardoApplication lApplication = ((ObjectSpaceManager)getModel()).getLeonardoApplication();
			rTFButton.setEnabled(lApplication.hasLicense());
			}
		return rTFButton;
		}
	
	/*
	 * Resolves the table data for an RTF tag by calling this class's
	 * "<id>Table" method; a missing method yields a visible placeholder.
	 */
	@Override
	public RTFTableData getTable(String id)
		{
		RTFTableData data;
		// With no model, no table can be built, so callers must handle a null result.
		if (mModel == null)
			{
			return null;
			}
		try
			{
			// The lookup takes the tag id plus "Table" and finds a no-argument method declared in
			// this class itself; a null parameter-type array counts as no parameters. Renaming
			// such a method silently detaches it from its RTF tag.
			Method method = getClass().getDeclaredMethod(id + "Table",
				(Class[])null);
			// The found method must return an RTFTableData. Any other return type throws
			// ClassCastException here, which none of the catch blocks below handles.
			data = (RTFTableData)method.invoke(this, (Object[])null);
			}
		catch (NoSuchMethodException e)
			{
			// A missing table method is not fatal: the user is alerted and the export carries on
			// with a visible placeholder in place of the table.
			LeoAlert.showTableMissing(((ObjectSpaceManager)mModel).getView(), id);
			data = new DefaultRTFTableData()
				{
				@Override
				public String getRTFAlternativeString()
					{
					int pat = 6;
					// In RTF, \fs18 is a font size in half-points, so 9 pt, and \b turns on bold.
					StringBuilder sb = new StringBuilder("\\fs18\\b");
					// The @table id@ marker is shown in colour-table entry 6.
					sb.append("\\cf").append(pat).append(" @table ").append(id)
						.append("@ ");
					// This switches back to colour 1 and turns bold off, so the text after the
					// placeholder is not formatted like it.
					sb.append("\\cf1\\b0 ");
					return sb.toString();
					}

				@Override
				public int getRTFRowCount()
					{
					// The placeholder counts as a single row so the surrounding table is still
					// emitted.
					return 1;
					}
				};
			}
		catch (InvocationTargetException e)
			{
			// Exceptions thrown inside the table method arrive wrapped here and are reported only
			// as a missing tag for this id.
			throw new RTFTagNotFoundError(id);
			}
		catch (IllegalAccessException e)
			{
			throw new RTFTagNotFoundError(id);
			}
		return data;
		}
	
	private JPanel topPanel = null;
	private JPanel getTopPanel()
		{
		if (topPanel == null)
			{
			topPanel = new JPanel();
			GridBagConstraints constraintsRtLabel = new GridBagConstraints();
			GridBagConstraints constraintsRechnungstag = new GridBagConstraints();
			GridBagConstraints constraintsZinsfussLabel = new GridBagConstraints();
			GridBagConstraints constraintsPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsZinsfuss = new GridBagConstraints();
			GridBagConstraints constraintsPrintButton = new GridBagConstraints();
			GridBagConstraints constraintsRTFButton = new GridBagConstraints();
			GridBagConstraints constraintsNoticeDialog = new GridBagConstraints();
			GridBagConstraints constraintsHaftungsquoteLabel = new GridBagConstraints();
			GridBagConstraints constraintsHaftungsquotaPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsCapButton = new GridBagConstraints();
			GridBagConstraints constraintsHaftung = new GridBagConstraints();
			GridBagConstraints constraintsRgPanel = new GridBagConstraints();
			GridBagConstraints gdConstraints = new GridBagConstraints();
			gdConstraints.gridx = 8;
			gdConstraints.gridy = 0;
			constraintsCapButton.gridx = 10;
			constraintsCapButton.gridy = 0;
			constraintsHaftungsquotaPercentLabel.gridx = 7;
			constraintsHaftungsquotaPercentLabel.gridy = 0;
			// The only top-row cell with horizontal weight. It absorbs extra width, so the columns
			// from 9 on stay packed to the right.
			constraintsHaftungsquotaPercentLabel.weightx = 1.0;
			constraintsHaftungsquotaPercentLabel.insets = new Insets(0, 0, 0, 8);
			constraintsHaftungsquotaPercentLabel.anchor = GridBagConstraints.WEST;
			constraintsHaftungsquoteLabel.gridx = 5;
			constraintsHaftungsquoteLabel.gridy = 0;
			constraintsHaftungsquoteLabel.insets = new Insets(0, 0, 0, 8);
			constraintsHaftung.weightx = 0.0;
			constraintsHaftung.fill = GridBagConstraints.NONE;
			constraintsHaftung.gridx = 6;
			constraintsHaftung.gridy = 0;
			constraintsNoticeDialog.gridx = 13;
			constraintsNoticeDialog.gridy = 0;
			constraintsRTFButton.gridx = 12;
			constraintsRTFButton.gridy = 0;
			constraintsZinsfussLabel.gridx = 2;
			constraintsZinsfussLabel.gridy = 0;
			constraintsPercentLabel.anchor = GridBagConstraints.WEST;
			constraintsPercentLabel.gridx = 4;
			constraintsPercentLabel.gridy = 0;
			constraintsPercentLabel.weightx = 0.0;
			constraintsZinsfussLabel.insets = new Insets(0, 0, 0, 8);
			constraintsZinsfuss.weightx = 0.0;
			constraintsZinsfuss.fill = GridBagConstraints.NONE;
			constraintsZinsfuss.gridx = 3;
			constraintsZinsfuss.gridy = 0;
			constraintsZinsfuss.insets = new Insets(0, 0, 0, 2);
			constraintsPrintButton.gridx = 11;
			constraintsPrintButton.gridy = 0;
			constraintsRtLabel.gridx = 0;
			constraintsRtLabel.gridy = 0;
			constraintsRtLabel.insets = new Insets(0, 0, 0, 8);
			constraintsRechnungstag.weightx = 0.0;
			constraintsRechnungstag.fill = GridBagConstraints.NONE;
			constraintsRechnungstag.gridx = 1;
			constraintsRechnungstag.gridy = 0;
			constraintsRechnungstag.insets = new Insets(0, 0, 0, 15);
			constraintsHaftung.anchor = GridBagConstraints.CENTER;
			constraintsHaftung.insets = new Insets(0, 0, 0, 2);
			constraintsPercentLabel.insets = new Insets(0, 0, 0, 10);
			topPanel.setLayout(new GridBagLayout());
			topPanel.add(getRtLabel(), constraintsRtLabel);
			topPanel.add(getRechnungstag(), constraintsRechnungstag);
			topPanel.add(getZinsfussLabel(), constraintsZinsfussLabel);
			topPanel.add(getZinsfuss(), constraintsZinsfuss);
			topPanel.add(getPercentLabel(), constraintsPercentLabel);
			topPanel.add(getPrintButton(), constraintsPrintButton);
			topPanel.add(getRTFButton(), constraintsRTFButton);
			topPanel.add(getNoticeDialog(), constraintsNoticeDialog);
			topPanel.add(getHaftungsquoteLabel(), constraintsHaftungsquoteLabel);
			topPanel.add(getHaftung(), constraintsHaftung);
			topPanel.add(getHaftungsquotaPercentLabel(), constraintsHaftungsquotaPercentLabel);
			topPanel.add(getCapButton(), constraintsCapButton);
			// Top-row columns: 0–1 invoice date, 2–4 interest rate, 5–7 liability share, 9 rg
			// panel, 10 cap, 11 print, 12 RTF, 13 notes. Column 8 is left empty.
			constraintsRgPanel.gridx = 9;
			constraintsRgPanel.gridy = 0;
			topPanel.add(getRgPanel(), constraintsRgPanel);
			}
		return topPanel;
		}
	
	private GenericNotice noticeDialog;
	private GenericNotice getNoticeDialog()
		{
		if (noticeDialog == null)
			{
			noticeDialog = new GenericNotice(false);
			noticeDialog.setName("est_notes");
			// The notice gets whatever mModel holds when it is first built, so the model has to be
			// set before getTopPanel() runs.
			noticeDialog.setModel(mModel);
			}
		return noticeDialog;
		}

	private IFIntegerField total = null;
	protected IFIntegerField getTotal()
		{
		if (total == null)
			{
			total = new IFIntegerField();
			total.setColumns(8);
			total.setEditable(false);
			}
		return total;
		}
	
	private JLabel totalTitle;
	
	private JLabel getTotalTitle() {
		if (totalTitle == null)
			{
			totalTitle = new JLabel();
			totalTitle.setText(LeonardoMessages.getString("schaetzung.gesamttotal"));
			}
		return totalTitle;
	}
	
	}
