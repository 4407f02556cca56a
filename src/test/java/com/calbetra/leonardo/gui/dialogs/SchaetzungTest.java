/*
 * Drives the quick estimate through the CaseWindows helpers: each test creates an invalidity case,
 * enters the basic data, opens the estimate with SCHAETZUNG, works on it and discards the case,
 * and stopProgram stops the program once after all tests. The first test checks that the past loss
 * scales with the yearly loss and matches the years up to the billing day shown, that the future
 * loss is capitalised, and that saved values come back. The second checks the header field widths,
 * the third the RTF report.
 */
package com.calbetra.leonardo.gui.dialogs;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The quick estimate of an invalidity case: the past loss follows the yearly loss over
 * the time from the accident to the billing day, the future loss is capitalised, and the estimate
 * is kept in the case.
 */
class SchaetzungTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	@Test
	void estimateOfTheLossOfEarningsIsKeptInTheCase() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "SCHAETZUNG");
		Schaetzung lEstimate = shown(Schaetzung.class);
		assertNotNull(lEstimate, () -> "estimate shown; " + takeAlerts());

		edt(() -> enter(lEstimate.getEABisherAusfall(), "60000"));
		double lPast = number(lEstimate.getEABisherBetrag());
		edt(() -> enter(lEstimate.getEABisherAusfall(), "120000"));
		// Doubling the yearly loss must double the past amount, within 2.0 for rounding.
		assertEquals(2 * lPast, number(lEstimate.getEABisherBetrag()), 2.0, "past loss grows with the yearly loss");
		java.time.LocalDate lBilling = java.time.LocalDate.parse(edt(() -> find(lEstimate, com.calbetra.swing.IFDateField.class).getText()),
				java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		// The years run from the accident day of the basic data to the billing day shown in the
		// dialog, counted as days divided by 365.25.
		double lYears = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2015, 6, 1), lBilling) / 365.25;
		// A tolerance of one percent allows for the dialog counting the years slightly
		// differently.
		assertEquals(60000 * lYears, lPast, 60000 * lYears / 100, "the yearly loss over the years from the accident to the billing day");

		edt(() -> enter(lEstimate.getEAZukunftAusfall(), "60000"));
		double lFuture = number(lEstimate.getEAZukunftBetrag());
		// The future amount must lie between one and ten yearly losses.
		assertTrue(lFuture > 60000 && lFuture < 60000 * 10, "capitalised until the end of the working life: " + lFuture);

		edt(() -> click(lEstimate, com.calbetra.leonardo.gui.messages.LeonardoMessages.getString("saveButtonText")));
		settle();
		command(lDw, "SCHAETZUNG");
		Schaetzung lAgain = shown(Schaetzung.class);
		// After saving and opening the dialog again, the past yearly field shows the 120000
		// entered last.
		assertEquals(120000, number(lAgain.getEABisherAusfall()), 0.5);
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	@Test
	void headerFieldsKeepTheirWidth() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "SCHAETZUNG");
		Schaetzung lEstimate = shown(Schaetzung.class);
		settle();
		for (javax.swing.JTextField lField : edt(() -> java.util.List.of(find(lEstimate, com.calbetra.swing.IFDateField.class),
				lEstimate.getZinsfuss(), lEstimate.getHaftung()))) {
			// Once layout has settled, each field's real width must equal its preferred width.
			assertEquals(edt(() -> lField.getPreferredSize().width), edt(() -> lField.getWidth()), lField.getClass().getSimpleName());
		}
		edt(() -> lEstimate.dispose());
		discard(lDw);
	}

	@Test
	void rtfListsEveryAmountTheTotalSums() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "SCHAETZUNG");
		Schaetzung lEstimate = shown(Schaetzung.class);
		edt(() -> {
			enter(lEstimate.getEABisherAusfall(), "60000");
			enter(lEstimate.getWspBisherAusfall(), "3000");
		});
		String lFurther = edt(() -> lEstimate.getWspTotal().getText());
		java.io.File lOutput = java.nio.file.Files.createTempDirectory("estimate").resolve("Schaetzung.rtf").toFile();
		// The handlers are registered before the click: the first accepts the notices dialog with
		// OK, the second picks the output file in the file chooser.
		onDialog(ifactory.leonardo.gui.dialogs.SchaetzungRTFNoticesDialog.class, w -> click(w, com.calbetra.leonardo.gui.messages.DialogMessages.getString("common.ok")));
		onDialog(w -> find(w, javax.swing.JFileChooser.class) != null, w -> {
			javax.swing.JFileChooser lFiles = find(w, javax.swing.JFileChooser.class);
			lFiles.setSelectedFile(lOutput);
			lFiles.approveSelection();
		});
		// the report opens in the word processor afterwards, which this machine has not
		javax.swing.SwingUtilities.invokeLater(() -> click(lEstimate, com.calbetra.leonardo.gui.messages.LeonardoMessages.getString("schaetzung.rtf.tooltip")));
		// Waits at most 50 settle rounds, until the file has content and both handlers have run.
		for (int i = 0; i < 50 && (lOutput.length() == 0 || !handlersDone()); i++) {
			settle();
		}
		String lReport = java.nio.file.Files.readString(lOutput.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// In RTF, \tab separates the label from the amount, which must be the same text as the
		// further-loss total field.
		assertTrue(lReport.contains("Weiterer Schaden\\tab " + lFurther), lReport);
		edt(() -> lEstimate.dispose());
		discard(lDw);
	}
}
