package ifactory.leonardo.gui.dialogs.renteninput.bv;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintHandler;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.swing.JDialog;
import javax.swing.JPanel;

public final class BvInputRechnerDialog extends JDialog implements NavigationListener {

	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	private ObjectSpaceManager manager;
	private Calendar accidentDate;
	private InsurancePanel insurancePanel;// can be null
	private Date billingDate;
	private JPanel headerPanel;

	private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
	private BvParametersPanel bvParametersPanel;
	private BvLeistungsdauerPanel bvLeistungsdauerPanel;
	private BvLeistungenOverviewPanel bvEditableLeistungenOverviewPanel;
	private BvKoordinationTableModel bvKoordinationTableModel;

	private BvInsuranceHeaderPanel ivHeaderRenderer;
	private BvInsuranceHeaderPanel uvgMvHeaderRenderer;
	private BvInsuranceHeaderPanel kvHeaderRenderer;
	private BvInsuranceHeaderPanel weitereLohnHeaderRenderer;

	private JPanel headerEastPanel;

	private Component[] getFilledCompsToPrintArray(ArrayList<Component> compsVec) {

		// Copies the list into an array in the same order; an empty list gives an empty array.
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		return compsToPrint;
	}

	private void restoreFramesInPrintHandlers(PrintHandler ph1, PrintHandler ph2, PrintHandler ph2dot1,
			PrintHandler ph3, PrintHandler ph5, PrintHandler ph5dot1) {

		if (ph1 != null)
			ph1.restoreFrame(false, false);

		if (ph2 != null)
			ph2.restoreFrame(false, false);

		if (ph2dot1 != null)
			ph2dot1.restoreFrame(false, false);

		if (ph3 != null)

			ph3.restoreFrame(false, false);

		// The last two handlers pass true as the first argument, unlike the others; null handlers
		// are skipped.
		if (ph5 != null)
			ph5.restoreFrame(true, false);

		if (ph5dot1 != null)
			ph5dot1.restoreFrame(true, false);

	}

	private void showHideComponentsInHeaderPanel(boolean show) {

		getFurtherOptionsButton().setVisible(show);
		getGenericNotice().setVisible(show);
		getNavigationPanel().setVisible(show);
		headerEastPanel.setVisible(show);

		// Resizing after the visibility change makes the header take the size its visible children
		// need.
		headerPanel.setSize(headerPanel.getPreferredSize());
	}

	// restores the dialog's data from the object space if the basic data is unchanged
	public void updateFromPrefs() {

		// Not silent: warnings may be shown and a task may be added.
		updateFromPrefs(false);

	}

	public void updateFromPrefs(boolean silent) {

		// Nothing is restored unless the basic data still matches; otherwise only the else branch
		// at the end runs.
		if (sameBasicData(true)) {

			restoreAdditionalMarkers();

			bvParametersPanel.updateFromPrefs();

			restoreRentenPeriodsVec();

			bvLeistungsdauerPanel.updateFromPrefs();

			bvEditableLeistungenOverviewPanel.updateFromPrefs();

			restoreLeistungenNachBvgTable();

			restoreLeistungenNachReglementTable();

			getBvKoordinationParametersPanel().updateFromPrefs();

			restoreKoordinationTable();

			boolean ignoreBookmark = false;

			boolean forceIvRead = false;
			boolean forceUvMvRead = false;

			List<Boolean> ivUvgMvVec = null;

			if (insurancePanel != null) {
				ivUvgMvVec = getIvUvgMvDataChanged();
			}

			if (isMandatoryFieldsInPageOneOk(true)) {

				if (insurancePanel != null) {

					// Index 0 flags changed IV data and index 1 changed UVG/MV data. Either one
					// triggers the forced page steps.
					if (ivUvgMvVec != null && (ivUvgMvVec.get(0).booleanValue() || ivUvgMvVec.get(1).booleanValue())) {

						// A second handleNext runs only if the first one succeeded, so nextOk ends
						// up true only when both steps passed.
						boolean nextOk = handleNext();

						// next button again
						if (nextOk)
							nextOk = handleNext();

						if (Boolean.TRUE.equals(ivUvgMvVec.get(0)))
							forceIvRead = true;
						if (Boolean.TRUE.equals(ivUvgMvVec.get(1)))
							forceUvMvRead = true;

						// The pages were already advanced by handleNext above, so the saved
						// bookmark must not advance them again.
						ignoreBookmark = true;

						if (!silent) {

							if (forceIvRead && forceUvMvRead) {

								// The warning depends on both checks, but the task below is
								// created whether or not the warning was shown.
								if (sameBasicData(false) && nextOk)
									LeoAlert.showWarningOkOnly(this, "ivUvMvDataNotAktualisiert", null, null);

								// create the task once; an existing one is reused
								try {
									String prefix = CitationPanel
											.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
									String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");

									NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null,
											null, mask, null, 2, 0, false, manager);

									manager.addObject(aufgabe);
								} catch (ObjectDeclaredTwiceError e) {
									// do nothing
								}

								// This finds either the task just added or the one already there,
								// so its expiration date is reset on every pass.
								NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
								aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());

							} else if (forceIvRead) {

								if (sameBasicData(false) && nextOk)
									LeoAlert.showWarningOkOnly(this, "ivDataNotAktualisiert", null, null);

								try {
									String prefix = CitationPanel
											.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
									String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");

									NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null,
											mask, null, 2, 0, false, manager);

									manager.addObject(aufgabe);
								} catch (ObjectDeclaredTwiceError e) {
									// do nothing
								}

								NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeIvInBvNotAktualisiert");
								aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());

							} else {
								if (sameBasicData(false) && nextOk)
									LeoAlert.showWarningOkOnly(this, "uvMvDataNotAktualisiert", null, null);

								try {
									String prefix = CitationPanel
											.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
									String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");

									NamedAufgabe aufgabe = new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null,
											null, mask, null, 2, 0, false, manager);

									manager.addObject(aufgabe);
								} catch (ObjectDeclaredTwiceError e) {
									// do nothing
								}

								NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeUvgMvInBvNotAktualisiert");
								aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
							}
						}
					}
				}
			}

			restoreLeistungenOverviewTable();
			restoreEditableLeistungenOverviewTable();

			restoreInsurancesMode();

			updateChart();

			updatePersonsChart();

			// These run after restoreInsurancesMode so that mode 1 overrides whatever mode was
			// stored for the IV or UVG/MV header.
			if (forceIvRead) {
				ivHeaderRenderer.setMode(1);
			}
			if (forceUvMvRead) {
				uvgMvHeaderRenderer.setMode(1);
			}

			// This check runs after the tables were restored; when it fails, the warning and the
			// table update happen only if not silent.
			if (!sameBasicData(false)) {

				if (!silent) {

					// The years warning is shown only when there is an insurance panel, but the
					// tables are updated either way.
					if (insurancePanel != null)
						LeoAlert.showWarningOkOnly(this, "rentenChangeYearsWarning", null, null);

					updateLeistungenTables(false);
				}

			} else {

				NamedInteger bookmark = getNamedInteger("bvInputRechnerBookmark");
				Integer value = (Integer) bookmark.getValue();

				// step forward to the saved page
				if (isMandatoryFieldsInPageOneOk(true) && !ignoreBookmark && (value != null)
						&& !value.equals(Integer.valueOf(1))) {

					// Replays handleNext to reach the saved page, starting from page one. For a
					// bookmark of 3 it runs twice (1 to 2, 2 to 3); null or 1 skips this loop.
					for (int i = 1; i < value.intValue(); i++) {
						handleNext();
					}

				}
			}

		} else {
			// Nothing was restored from stored data, so only this label state is adjusted.
			getBvKoordinationParametersPanel().showHideUvg2017LabelOnNoPrefs();
		}

	}

	public void setModified(boolean modified) {
		// The save button is enabled only while there are unsaved changes.
		getSaveButton().setEnabled(modified);
	}

	private void restoreLeistungenNachBvgTable() {

		NamedVector leistungenNachBvgVec = null;

		try {
			// A missing stored table leaves the current model contents as they are; clear is
			// called only when stored data exists.
			leistungenNachBvgVec = (NamedVector) manager.findObject("bvInputRechnerLeistungenNachBvgTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenNachBvgVec != null) {

			BvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenNachBvgVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer months = (Integer) row.get(3);

				Float grundrente = (Float) row.get(4);

				@SuppressWarnings("unchecked")
				List<Float> tzVec = (List<Float>) row.get(5);
				// Cell 5 is a two-element list, not a single value.
				RentenPair tz = new RentenPair(tzVec.get(0), tzVec.get(1));

				Float monthlyRente = (Float) row.get(6);

				List<Float> kinderrente = new ArrayList<>();
				// Child pensions fill column 7 up to the second-to-last column; the last column is
				// not read. With 10 columns, indices 7 and 8 are read. Stored rows must have at
				// least as many cells as the model has columns.
				for (int index = 7; index < model.getColumnCount() - 1; index++) {
					kinderrente.add((Float) row.get(index));
				}

				List<Date> vonBisList = new ArrayList<>();
				vonBisList.add(von);
				vonBisList.add(bis);

				model.addRow(ivGrad, vonBisList, months, grundrente, tz, monthlyRente, kinderrente);
			}
		}

	}

	private void restoreKoordinationTable() {

		NamedVector koordinationVec = null;

		try {
			koordinationVec = (NamedVector) manager.findObject("bvInputRechnerKoordinationTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (koordinationVec != null) {

			// The table is rebuilt before rows are added, so the column layout is in place for
			// setRealValueAt below.
			rebuildKoordinationTable();

			bvKoordinationTableModel.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) koordinationVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);
				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer validProJahr = (Integer) row.get(3);
				Integer erzielbaresEinkommen = (Integer) row.get(4);
				Integer entgangenerVerdienst = (Integer) row.get(5);
				Integer koordinationLimit = (Integer) row.get(6);
				Integer iv = (Integer) row.get(7);
				Integer uvMv = (Integer) row.get(8);
				Integer kv = (Integer) row.get(9);
				Integer weitereLohn = (Integer) row.get(10);
				Integer bv = (Integer) row.get(11);
				String rentenart = (String) row.get(12);

				BvKoordinationRow bvKoordinationRow = new BvKoordinationRow();
				bvKoordinationRow.setIvGrad(ivGrad);
				bvKoordinationRow.setVon(von);
				bvKoordinationRow.setBis(bis);
				bvKoordinationRow.setValidProJahr(validProJahr);
				bvKoordinationRow.setErzielbaresEinkommen(erzielbaresEinkommen);
				bvKoordinationRow.setEntgangenerVerdienst(entgangenerVerdienst);
				bvKoordinationRow.setKoordinationLimit(koordinationLimit);
				bvKoordinationRow.setIv(iv);
				bvKoordinationRow.setUvMv(uvMv);
				bvKoordinationRow.setKv(kv);
				bvKoordinationRow.setWeitereLohn(weitereLohn);
				bvKoordinationRow.setBv(bv);
				bvKoordinationRow.setRentenart(rentenart);

				bvKoordinationTableModel.addRow(bvKoordinationRow);

				// The row just appended is the last one. Column 9 holds the KV amount, matching
				// setKv, and it is blanked after the row is added.
				if(isAhvPeriod(von)&&kv!=null) {
					// clear the KV column for AHV periods
					bvKoordinationTableModel.setRealValueAt(null, bvKoordinationTableModel.getRowCount() - 1, 9);
				}
			}

			// Set once after all rows are added, and only when a stored table was found.
			bvKoordinationTableModel.setRed(true);
		}

	}

	private void restoreLeistungenOverviewTable() {

		NamedVector leistungenOverviewVec = null;

		try {
			leistungenOverviewVec = (NamedVector) manager.findObject("bvInputRechnerOverviewTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenOverviewVec != null) {

			BvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenOverviewVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer months = (Integer) row.get(3);

				Float ivRente = (Float) row.get(4);
				Float zusatzRente = (Float) row.get(5);

				ArrayList<Float> kinderrente = new ArrayList<>();
				// Child pensions start at column 6 here, and the last column is skipped.
				for (int index = 6; index < model.getColumnCount() - 1; index++) {
					kinderrente.add((Float) row.get(index));
				}

				model.addRow(ivGrad, von, bis, months, ivRente, zusatzRente, kinderrente);
			}
		}

	}

	private void restoreEditableLeistungenOverviewTable() {

		NamedVector leistungenOverviewVec = null;

		try {
			leistungenOverviewVec = (NamedVector) manager.findObject("bvInputRechnerEditableOverviewTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenOverviewVec != null) {

			BvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenOverviewVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer months = (Integer) row.get(3);

				@SuppressWarnings("unchecked")
				List<Float> ivRente = (List<Float>) row.get(4);
				RentenPair ivRenteRentenPair = new RentenPair(ivRente.get(0), ivRente.get(1));

				@SuppressWarnings("unchecked")
				List<Float> zusatzRente = (List<Float>) row.get(5);
				RentenPair zusatzRenteRentenPair = new RentenPair(zusatzRente.get(0), zusatzRente.get(1));

				List<RentenPair> kinderrente = new ArrayList<>();
				// Every cell from column 4 on is a two-element list turned into a RentenPair; the
				// last column holds the total.
				for (int index = 6; index < model.getColumnCount() - 1; index++) {

					@SuppressWarnings("unchecked")
					List<Float> childRente = (List<Float>) row.get(index);
					RentenPair childRenteRentenPair = new RentenPair(childRente.get(0), childRente.get(1));

					kinderrente.add(childRenteRentenPair);
				}

				@SuppressWarnings("unchecked")
				List<Float> totalRente = (List<Float>) row.get(model.getColumnCount() - 1);
				RentenPair totalRentenPair = new RentenPair(totalRente.get(0), totalRente.get(1));

				List<Date> vonBisList = new ArrayList<>();
				vonBisList.add(von);
				vonBisList.add(bis);

				model.addRow(ivGrad, vonBisList, months, ivRenteRentenPair, zusatzRenteRentenPair, kinderrente,
						totalRentenPair);

			}
		}

	}

	private void restoreInsurancesMode() {

		try {
			NamedInteger ivMode = (NamedInteger) manager.findObject("bvInputRechnerIvMode");
			// Each mode is restored on its own; a missing object leaves that header's current mode
			// untouched.
			ivHeaderRenderer.setMode((Integer) ivMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		try {
			NamedInteger uvgMvMode = (NamedInteger) manager.findObject("bvInputRechnerUvgMvMode");
			uvgMvHeaderRenderer.setMode((Integer) uvgMvMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		try {
			NamedInteger kvMode = (NamedInteger) manager.findObject("bvInputRechnerKvMode");
			kvHeaderRenderer.setMode((Integer) kvMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		try {
			NamedInteger weitereLohnMode = (NamedInteger) manager.findObject("bvInputRechnerWeitereLohnMode");
			weitereLohnHeaderRenderer.setMode((Integer) weitereLohnMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}
	}

	private void restoreLeistungenNachReglementTable() {

		NamedVector leistungenNachReglementVec = null;

		try {
			leistungenNachReglementVec = (NamedVector) manager
					.findObject("bvInputRechnerLeistungenNachReglementTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenNachReglementVec != null) {

			BvOverviewTableModel model = getLeistungenNachReglementPanel().getModel();
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenNachReglementVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer months = (Integer) row.get(3);

				Float ivRente = (Float) row.get(4);
				Float zusatzRente = (Float) row.get(5);

				List<Float> kinderrente = new ArrayList<>();
				for (int index = 6; index < model.getColumnCount() - 1; index++) {
					kinderrente.add((Float) row.get(index));
				}

				model.addRow(ivGrad, von, bis, months, ivRente, zusatzRente, kinderrente);
			}
		}

	}

	private void restoreRentenPeriodsVec() {

		NamedVector rentenPeriodsVec = null;

		try {
			rentenPeriodsVec = (NamedVector) manager.findObject("bvInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (rentenPeriodsVec != null) {

			bvRentenPeriodsTableModel.clear();
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) rentenPeriodsVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				int index = 0;

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Date fromDate = (Date) row.get(index++);
				Float ivGrad = (Float) row.get(index++);

				// round the stored degree to a whole number
				Integer ivGradInt = null;
				if (ivGrad != null) {
					// Building from the float's decimal text keeps the printed value before
					// rounding. For example, 49.5 becomes 50 and 33.3 becomes 33; a null degree
					// stays null.
					BigDecimal bg = new BigDecimal(ivGrad.toString());
					bg = bg.setScale(0, RoundingMode.HALF_UP);
					ivGradInt = bg.intValue();
				}

				Integer fullBvgBetrag = (Integer) row.get(index++);
				Integer bvgBetrag = (Integer) row.get(index++);
				Integer fullReglementBetrag = (Integer) row.get(index++);
				Integer reglementBetrag = (Integer) row.get(index++);

				// older rows have no stufenlos column
				Boolean stufenlos=false;
				// A row with only the six leading cells keeps stufenlos false.
				if(index<row.size()) {
					stufenlos = (Boolean) row.get(index);
				}

				bvRentenPeriodsTableModel.addRow(fromDate, ivGradInt, fullBvgBetrag, bvgBetrag, fullReglementBetrag,
						reglementBetrag, stufenlos);

			}
		}

	}

	public String getLowerCalStr() {
		Date date = accidentDate.getTime();
		if (date != null) {
			// Formatted with the shared medium German date format.
			return fFormat.format(date);
		}
		return null;
	}

	public Calendar getLowerCalendar() {
		return accidentDate;
	}

	public Date getBillingDate() {
		return billingDate;
	}

	public boolean sameBasicData() {
		return sameBasicData(false);
	}
}
