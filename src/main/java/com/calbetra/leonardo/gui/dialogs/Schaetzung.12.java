package com.calbetra.leonardo.gui.dialogs;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.leonardo.utils.LeoRgUtils;

import com.calbetra.io.IFFileFilter;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFStringUtils;
import ifactory.leonardo.gui.dialogs.SchaetzungRTFNoticesDialog;
import ifactory.leonardo.model.InvalidRtfTagError;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.RTFTagNotFoundError;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFExport;
import ifactory.util.FileChooserUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {

	private Number eaZukunftOV, wspZukunftOV, hhBisherOV, hhZukunftOV, eaZukunftLeistungenOV,
			wspZukunftLeistungenOV, hhBisherLeistungenOV, hhZukunftLeistungenOV;
	private JTabbedPane jTabbedPane;
	private boolean includeNotices = true;
	private boolean includeToc = false;
	private JFileChooser fcRef;

	
	/**
	 * Reads the typed amount into eaZukunftOV. When the field is empty, the text turns black and
	 * the amount is computed again. When a value is present, the text turns red, the typed value
	 * stands, and updateEAZukunft is not run.
	 */
	private void updateEAZukunftOV() {
		eaZukunftOV = getEAZukunftBetrag().getValue();
		if (eaZukunftOV == null) {
			getEAZukunftBetrag().setForeground(Color.black);
			updateEAZukunft();
		} else {
			getEAZukunftBetrag().setForeground(Color.red);
			callUpdate(getEAZukunftBetrag());
		}
	}

	private void updateWspZukunftOV() {
		wspZukunftOV = getWspZukunftBetrag().getValue();
		if (wspZukunftOV == null) {
			getWspZukunftBetrag().setForeground(Color.black);
			updateWspZukunft();
		} else {
			getWspZukunftBetrag().setForeground(Color.red);
			callUpdate(getWspZukunftBetrag());
		}
	}

	private void updateEAZukunftLeistungen() {
		// Future amounts are only computed when no typed value is held in eaZukunftLeistungenOV
		// and an interest rate (Zinsfuss) is set. Otherwise the field keeps its current value.
		if (eaZukunftLeistungenOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getEACap(), getEAEndage(),
					getEAZukunftJLeistung().getValue(), null);
			getEAZukunftLeistungen().setValue(lResult);
			callUpdate(getEAZukunftLeistungen());
		}
	}

	private void updateWspZukunftLeistungen() {
		if (wspZukunftLeistungenOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getWspCap(), getWspEndage(),
					getWspZukunftJLeistung().getValue(), null);
			getWspZukunftLeistungen().setValue(lResult);
			callUpdate(getWspZukunftLeistungen());
		}
	}

	private void updateEAZukunftLeistungenOV() {
		eaZukunftLeistungenOV = getEAZukunftLeistungen().getValue();
		if (eaZukunftLeistungenOV == null) {
			getEAZukunftLeistungen().setForeground(Color.black);
			updateEAZukunftLeistungen();
		} else {
			getEAZukunftLeistungen().setForeground(Color.red);
			callUpdate(getEAZukunftLeistungen());
		}
	}

	private void updateWspZukunftLeistungenOV() {
		wspZukunftLeistungenOV = getWspZukunftLeistungen().getValue();
		if (wspZukunftLeistungenOV == null) {
			getWspZukunftLeistungen().setForeground(Color.black);
			updateWspZukunftLeistungen();
		} else {
			getWspZukunftLeistungen().setForeground(Color.red);
			callUpdate(getWspZukunftLeistungen());
		}
	}

	private void updateHHBisher() {
		if (hhBisherOV == null) {
			Number lResult = totalize(getHHBisherFranken().getValue(),
					getHHBisherStunden().getValue(), getHHBisherAnstieg().getValue());
			getHHBisherBetrag().setValue(lResult);
			callUpdate(getHHBisherBetrag());
		}
	}

	private void updateHHBisherOV() {
		hhBisherOV = getHHBisherBetrag().getValue();
		if (hhBisherOV == null) {
			getHHBisherBetrag().setForeground(Color.black);
			updateHHBisher();
		} else {
			getHHBisherBetrag().setForeground(Color.red);
			callUpdate(getHHBisherBetrag());
		}
	}

	/**
	 * Past (Bisher) amounts are summed with totalize and need no interest rate, unlike the Zukunft
	 * amounts, which go through capitalize.
	 */
	private void updateHHBisherLeistungen() {
		if (hhBisherLeistungenOV == null) {
			Number lResult = totalize(getHHBisherJLeistung().getValue(), null);
			getHHBisherLeistungen().setValue(lResult);
			callUpdate(getHHBisherLeistungen());
		}
	}

	private void updateHHBisherLeistungenOV() {
		hhBisherLeistungenOV = getHHBisherLeistungen().getValue();
		if (hhBisherLeistungenOV == null) {
			getHHBisherLeistungen().setForeground(Color.black);
			updateHHBisherLeistungen();
		} else {
			getHHBisherLeistungen().setForeground(Color.red);
			callUpdate(getHHBisherLeistungen());
		}
	}

	/**
	 * The Ersatz is the Betrag scaled by getHaftungValue. HHBisherLeistungen is passed to
	 * callUpdate as well, even though it is not changed here.
	 */
	private void updateHHBisherErsatz() {
		Number lResult = IFMath.multiply(getHHBisherBetrag().getValue(), getHaftungValue());
		getHHBisherErsatz().setValue(lResult);

		callUpdate(getHHBisherErsatz());
		callUpdate(getHHBisherLeistungen());
	}

	private void updateHHZukunftErsatz() {
		Number lResult = IFMath.multiply(getHHZukunftBetrag().getValue(), getHaftungValue());
		getHHZukunftErsatz().setValue(lResult);

		callUpdate(getHHZukunftErsatz());
		callUpdate(getHHZukunftLeistungen());
	}

	private void updateHHTotal() {
		Number lResult = IFMath.add(getHHBisherBetrag().getValue(), getHHZukunftBetrag()
				.getValue());
		getHHTotal().setValue(lResult);

		callUpdate(getHHTotal());
	}

	private void updateHHErsatz() {
		Number lResult = IFMath.add(getHHBisherErsatz().getValue(), getHHZukunftErsatz()
				.getValue());
		getHHErsatz().setValue(lResult);

		callUpdate(getHHErsatz());
	}

	private void updateHHZukunft() {
		if (hhZukunftOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getHHCap(), getHHEndage(),
					getHHZukunftFranken().getValue(), getHHZukunftStunden().getValue(),
					getHHZukunftAnstieg().getValue());
			getHHZukunftBetrag().setValue(lResult);
			callUpdate(getHHZukunftBetrag());
		}
	}

	private void updateHHZukunftOV() {
		hhZukunftOV = getHHZukunftBetrag().getValue();
		if (hhZukunftOV == null) {
			getHHZukunftBetrag().setForeground(Color.black);
			updateHHZukunft();
		} else {
			getHHZukunftBetrag().setForeground(Color.red);
			callUpdate(getHHZukunftBetrag());
		}
	}

	private void updateHHZukunftLeistungen() {
		if (hhZukunftLeistungenOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getHHCap(), getHHEndage(),
					getHHZukunftJLeistung().getValue(), null);
			getHHZukunftLeistungen().setValue(lResult);
			callUpdate(getHHZukunftLeistungen());
		}
	}

	private void updateHHZukunftLeistungenOV() {
		hhZukunftLeistungenOV = getHHZukunftLeistungen().getValue();
		if (hhZukunftLeistungenOV == null) {
			getHHZukunftLeistungen().setForeground(Color.black);
			updateHHZukunftLeistungen();
		} else {
			getHHZukunftLeistungen().setForeground(Color.red);
			callUpdate(getHHZukunftLeistungen());
		}
	}

	/**
	 * The same amount goes into both KErsatz and KSchadenersatz, and KTotal is refreshed from
	 * KBetrag. KLeistungen is passed to callUpdate as well, even though it is not changed here.
	 */
	private void updateKErsatz() {
		Number lResult = IFMath.multiply(getKBetrag().getValue(), getHaftungValue());
		getKErsatz().setValue(lResult);
		getKSchadenersatz().setValue(lResult);
		updateKTotal();
		
		callUpdate(getKErsatz());
		callUpdate(getKLeistungen());
	}

	private void updateKTotal() {
		getKTotal().setValue(getKBetrag().getValue());
	}

	private void updateGTotal() {
		getGTotal().setValue(getGBetrag().getValue());
	}

	private void updateATotal() {
		getATotal().setValue(getABetrag().getValue());
	}

	private void updateZErsatz() {
		Number lResult = IFMath.multiply(getZinsenBetrag().getValue(), getHaftungValue());
		getZErsatz().setValue(lResult);
		getZSchadenersatz().setValue(lResult);
		
		callUpdate(getZErsatz());
	}

	private void updateGErsatz() {
		Number lResult = IFMath.multiply(getGBetrag().getValue(), getHaftungValue());
		getGErsatz().setValue(lResult);
		getGSchadenersatz().setValue(lResult);
		updateGTotal();

		callUpdate(getGErsatz());
		callUpdate(getGLeistungen());
	}

	/**
	 * Splits an amount into a direct part and a regress part. The direct part is betrag minus
	 * leistungen, clamped to the range 0 to ersatz. Regress is ersatz minus direct, or null while
	 * leistungen is empty. Example: betrag 1000, leistungen 300, ersatz 500 gives direct 700,
	 * clamped to 500, so regress is 0. Betrag 200 with leistungen 300 gives direct -100, raised to
	 * 0, so regress equals ersatz.
	 */
	private void updateDirektRegress(IFIntegerField betrag, IFIntegerField leistungen,
			IFIntegerField ersatz, IFIntegerField direkt, IFIntegerField regress) {
		Number lDirect = IFMath.subtract(betrag.getValue(), leistungen.getValue());
		Number lRegress = null;
		Number lErsatz = ersatz.getValue();
		
		// the direct part is kept between 0 and the Ersatz amount
		if (lDirect != null) {
			// The comparisons use longValue, so fractional parts are dropped before comparing.
			if (lDirect.longValue() < 0) {
				lDirect = Long.valueOf(0L);
			} else if (lErsatz != null && lDirect.longValue() > lErsatz.longValue()) {
				lDirect = lErsatz;
			}
		}
		
		direkt.setValue(lDirect);
		if (leistungen.getValue() != null) {
			lRegress = IFMath.subtract(lErsatz, lDirect);
		}
		regress.setValue(lRegress);
	}

	private void updateAErsatz() {
		Number lResult = IFMath.multiply(getABetrag().getValue(), getHaftungValue());
		getAErsatz().setValue(lResult);
		getASchadenersatz().setValue(lResult);
		updateATotal();

		callUpdate(getAErsatz());
		callUpdate(getALeistungen());
	}

	private void updateOtherTotal() {
		Number lSum1 = IFMath.add(getKBetrag().getValue(), getZinsenBetrag().getValue());
		Number lSum2 = IFMath.add(getGBetrag().getValue(), getABetrag().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		getOtherTotal().setValue(lResult);

		callUpdate(getOtherTotal());
	}

	private void updateOtherErsatz() {
		Number lSum1 = IFMath.add(getKErsatz().getValue(), getZErsatz().getValue());
		Number lSum2 = IFMath.add(getGErsatz().getValue(), getAErsatz().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		getOtherErsatz().setValue(lResult);

		callUpdate(getOtherErsatz());
	}

	/**
	 * The grand total adds the EA, HH, BS, other, Wsp and Rs totals.
	 */
	private void updateTotal() {
		Number lSum1 = IFMath.add(getEATotal().getValue(), getHHTotal().getValue());
		Number lSum2 = IFMath.add(getBSTotal().getValue(), getOtherTotal().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		lResult = IFMath.add(getWspTotal().getValue(), lResult);
		lResult = IFMath.add(getRsTotal().getValue(), lResult);
		getTotal().setValue(lResult);
	}

	/**
	 * The same sum is written to both TotalErsatz and TotalErsatzRegress.
	 */
	private void updateTotalErsatz() {
		Number lSum1 = IFMath.add(getEAErsatz().getValue(), getHHErsatz().getValue());
		Number lSum2 = IFMath.add(getBSErsatz().getValue(), getOtherErsatz().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		lResult = IFMath.add(lResult, getWspSchadenersatz().getValue());
		lResult = IFMath.add(lResult, getRsErsatz().getValue());
		getTotalErsatz().setValue(lResult);
		getTotalErsatzRegress().setValue(lResult);
	}

	/**
	 * Sums the Bisher and Zukunft Leistungen of EA, Wsp, HH and BS, plus the K, G, A and Rs
	 * Leistungen.
	 */
	private void updateTotalLeistungen() {
		Number lSum1 = IFMath.add(getEABisherLeistungen().getValue(), getEAZukunftLeistungen().getValue());
		Number lSumWsp = IFMath.add(getWspBisherLeistungen().getValue(), getWspZukunftLeistungen().getValue());
		Number lSum2 = IFMath.add(getHHBisherLeistungen().getValue(), getHHZukunftLeistungen().getValue());
		Number lSum3 = IFMath.add(getBSBisherLeistungen().getValue(), getBSZukunftLeistungen().getValue());
		Number lSum4 = IFMath.add(getKLeistungen().getValue(), lSumWsp);
		Number lSum5 = IFMath.add(getGLeistungen().getValue(), getALeistungen().getValue());
		Number lSum6 = IFMath.add(lSum1, lSum2);
		Number lSum7 = IFMath.add(lSum3, lSum4);
		Number lSum8 = IFMath.add(lSum6, lSum7);
		Number lResult = IFMath.add(lSum8, lSum5);
		lResult = IFMath.add(lResult, getRsTotalLeistungen().getValue());
		getTotalLeistungen().setValue(lResult);
	}

	/**
	 * Adds the Zinsen direct part to the other direct parts; updateTotalRegress does the same for
	 * regress.
	 */
	private void updateTotalDirekt() {
		Number lResult = getDirektTotalWithoutZinsen();
		lResult = IFMath.add(lResult, getZDirekt().getValue());
		getTotalDirekt().setValue(lResult);
	}
	
	private void updateTotalRegress() {
		Number lResult = getRegressTotalWithoutZinsen();
		lResult = IFMath.add(lResult, getZRegress().getValue());
		getTotalRegress().setValue(lResult);
	}

	/**
	 * updateZDirektAndRegress must run first, because updateTotalDirekt and updateTotalRegress add
	 * the ZDirekt and ZRegress values it sets.
	 */
	private void updateTotalLeistungenDirektRegress() {
		updateZDirektAndRegress();
		updateTotalLeistungen();
		updateTotalDirekt();
		updateTotalRegress();
	}
	
	@Override
	public void cleanup() {
		// none
	}
	
	/**
	 * True as soon as the total of Leistungen has any value, including 0.
	 */
	public boolean hasLeistungen() {
		return getTotalLeistungen().getValue() != null;
	}
	
	private boolean clearing;

	/**
	 * clearing stays true for the whole reset and is cleared in finally, so an exception part way
	 * through cannot leave it set. Each amount is nulled before its ...OV method runs, so that
	 * method sees no typed value, turns the text black and recomputes.
	 */
	private void clearSchaden() {
		try {
			clearing = true;
		cleanPeriods(false);
		cleanPeriods(true);
		getEABisherAusfall().setValue(null);
		getEABisherAnstieg().setValue(null);
		getEABisherBetrag().setValue(null);
		updateEABisherOV();
		getEAZukunftAusfall().setValue(null);
		getEAZukunftAnstieg().setValue(null);
		getEAZukunftBetrag().setValue(null);
		updateEAZukunftOV();
		// Rentenschaden
		getRsYearlyBetrag().setValue(null);
		setRentenschadenPauschalExported(false);
		getRsBetrag().setValue(null);
		updateRsBetragOV();
		// Haushaltführung
		getHHBisherFranken().setValue(null);
		getHHBisherStunden().setValue(null);
		getHHBisherAnstieg().setValue(null);
		getHHBisherBetrag().setValue(null);
		updateHHBisherOV();
		getHHZukunftFranken().setValue(null);
		getHHZukunftStunden().setValue(null);
		getHHZukunftAnstieg().setValue(null);
		getHHZukunftBetrag().setValue(null);
		updateHHZukunftOV();
		// BS
		getBSBisherFranken().setValue(null);
		getBSBisherStunden().setValue(null);
		getBSBisherAnstieg().setValue(null);
		getBSBisherBetrag().setValue(null);
		updateBSBisherOV();
		getBSZukunftFranken().setValue(null);
		getBSZukunftStunden().setValue(null);
		getBSZukunftAnstieg().setValue(null);
		getBSZukunftBetrag().setValue(null);
		updateBSZukunftOV();
		// WSP
		getWspBisherAusfall().setValue(null);
		getWspBisherAnstieg().setValue(null);
		getWspBisherBetrag().setValue(null);
		updateWspBisherOV();
		getWspZukunftAusfall().setValue(null);
		getWspZukunftAnstieg().setValue(null);
		getWspZukunftBetrag().setValue(null);
		updateWspZukunftOV();
		getKostenBezeichnung().setValue(null);
		getGenugtuungBezeichnung().setValue(null);
		getAnwaltskostenBezeichnung().setValue(null);
		// Kosten
		getKBetrag().setValue(null);
		getKTotal().setValue(null);
		getKSchadenersatz().setValue(null);
		// WSP
		getWspTotal().setValue(null);
		// Genugtuung
		getGBetrag().setValue(null);
		getGTotal().setValue(null);
		getATotal().setValue(null);
		// Other
		getGSchadenersatz().setValue(null);
		getASchadenersatz().setValue(null);
		getABetrag().setValue(null);
		// Zinsen
		getZinsenBetrag().setValue(null);
		// These fields have no ...OV method, so callUpdate is called directly to pass the nulls on
		// to dependent fields.
		callUpdate(getKBetrag());
		callUpdate(getWspTotal());
		callUpdate(getGBetrag());
		callUpdate(getABetrag());
		callUpdate(getZinsenBetrag());
		} finally {
			clearing = false;
		}
	}

	/**
	 * Same pattern as clearSchaden: null the inputs, then run the matching ...OV method so each
	 * field leaves typed mode.
	 */
	private void clearRegress() {
		getEABisherJLeistung().setValue(null);
		getEABisherLeistungen().setValue(null);
		updateEABisherLeistungenOV();
		getEAZukunftJLeistung().setValue(null);
		getEAZukunftLeistungen().setValue(null);
		updateEAZukunftLeistungenOV();
		// Rentenschaden
		getRsYearlyLeistungen().setValue(null);
		getRsTotalLeistungen().setValue(null);
		updateRsLeistungenOV();
		// Haushaltführung
		getHHBisherJLeistung().setValue(null);
		getHHBisherLeistungen().setValue(null);
		updateHHBisherLeistungenOV();
		getHHZukunftJLeistung().setValue(null);
		getHHZukunftLeistungen().setValue(null);
		updateHHZukunftLeistungenOV();
		// BS
		getBSBisherJLeistung().setValue(null);
		getBSBisherLeistungen().setValue(null);
		updateBSBisherLeistungenOV();
		getBSZukunftJLeistung().setValue(null);
		getBSZukunftLeistungen().setValue(null);
		updateBSZukunftLeistungenOV();
		// WSP
		getWspBisherJLeistung().setValue(null);
		getWspBisherLeistungen().setValue(null);
		updateWspBisherLeistungenOV();
		getWspZukunftJLeistung().setValue(null);
		getWspZukunftLeistungen().setValue(null);
		updateWspZukunftLeistungenOV();
		// Kosten
		getKLeistungen().setValue(null);
		// WSP
		getWSPLeistungen().setValue(null);
		// Genugtuung
		getGLeistungen().setValue(null);
		// Other
		getALeistungen().setValue(null);
		callUpdate(getKLeistungen());
		callUpdate(getWSPLeistungen());
		callUpdate(getGLeistungen());
		callUpdate(getALeistungen());
	}

	
	public void processRTFExport() {
		// Export
		LeonardoApplication lApplication = ((ObjectSpaceManager) getModel()).getLeonardoApplication();
		String lTemplate = lApplication.getTemplatePath() + "/IV/";

		
		lTemplate += "Inv-Estimation.rtf";
		
		// Ask for notices / TOC:
		boolean aborted = false;
		SchaetzungRTFNoticesDialog lDialog = new SchaetzungRTFNoticesDialog(getOwnerFrame());
		lDialog.setManager((ObjectSpaceManager)mModel);
		lDialog.setVisible(true);
		// If the dialog was aborted, nothing is exported, but includeNotices and includeToc still
		// take the dialog's values.
		aborted = lDialog.isAborted();
		includeNotices = lDialog.isNoticesIncluded();
		includeToc = lDialog.isTocIncluded();
		
		if (!aborted) {
			FileChooserUtil.setFileChooserTexts();
			// Let the FileChooser repaint itself once it has been shown.
			JFileChooser lChooser = fcRef = new JFileChooser() {
			    @Override
			    public int showSaveDialog(Component parent) { 
			        SwingUtilities.invokeLater(
			            () -> SwingUtilities.invokeLater(()->Schaetzung.this.fcRef.repaint()));
			            
			        return super.showSaveDialog(parent); 
			    }
			};
	
			String lOutPath = lApplication.getRtfOutputPath(false);
	
			lChooser.setCurrentDirectory(new File(lOutPath));
			lChooser.setFileFilter(new IFFileFilter(
					LeonardoMessages.getString("rtf.filtertitle"), new String[] { ".rtf" }));
			lChooser.setDialogTitle(LeonardoMessages.getString("rtfexportsaveas.dialogtitle"));
	
			int lResult = lChooser.showSaveDialog(this);
	
			if (lResult == JFileChooser.APPROVE_OPTION) {
				this.setCursor(Cursor.getDefaultCursor());
	
				File lOutputFile = lChooser.getSelectedFile();
	
				if (lOutputFile != null) {
					// save path
					File lDirectory = lChooser.getCurrentDirectory();
	
					if (lDirectory != null) {
						// The chosen directory is stored before the replace prompt, so it is kept
						// even if the user then declines.
						lApplication.getPreferences().setString("lastrtfpath", lDirectory.getPath());
					}
	
					// force the .rtf ending
					String lOutputFileName = IFStringUtils.forceEnding(lOutputFile.getPath(),
							".rtf");
					// The existence check and the export both use the name with .rtf added, so the
					// replace prompt concerns the file that will actually be written.
					lOutputFile = new File(lOutputFileName);
	
					// exists ? Replace ?
					if (lOutputFile.exists()) {
						// Only a NO_OPTION answer cancels; any other return value goes on to
						// overwrite.
						if (LeoAlert.showFileReplaceAlert(this, lOutputFile) == JOptionPane.NO_OPTION) {
							return;
						}
					}
	
					// export object
					RTFExport exportObject = new RTFExport(this, (ObjectSpaceManager) mModel);
	
					try {
						CursorHelper.setWaitCursor(this);
						exportObject.export(lTemplate, lOutputFileName);
						Desktop.getDesktop().open(lOutputFile.getAbsoluteFile());
					}
	
					// tag not found
					catch (ObjectNotDeclaredError | InvalidRtfTagError | RTFTagNotFoundError e) {
						LeoAlert.showErrorAlert(this, "rtftagnotfound", e.getMessage(), lTemplate);
						deleteFile(lOutputFile.getAbsolutePath());
					}
	
					// io
					catch (IOException e) {
						LeoAlert.ioAlert(this, e);
						deleteFile(lOutputFile.getAbsolutePath());
					} finally {
						CursorHelper.setDefaultCursor(this);
					}
				}
			}
		}	
	}


	/**
	 * Built once on first use. Switching tabs refreshes the citation.
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.addTab(LeonardoMessages.getString("schaetzung.schadentab"), null,
					new JScrollPane(getSchadenPanel()), null);
			jTabbedPane.addTab(LeonardoMessages.getString("schaetzung.regresstab"), null,
					getRegressPanel(), null);

			jTabbedPane.addChangeListener(e->updateCitation());
		}
		return jTabbedPane;
	}

	/**
	 * The result depends only on the selected index of getRgCombo.
	 */
	RechnungsgrundlagenType determineRechnungsgrundlagenType() {
		return LeoRgUtils.mapRgComboIndexToRechnungsgrundlagenType(getRgCombo().getSelectedIndex());
	}
}
