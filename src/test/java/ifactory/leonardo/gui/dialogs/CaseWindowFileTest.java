/*
 * Drives the File menu of a fresh invalidity case window through the static helpers of
 * CaseWindows. Each test makes a case and enters basic data. It registers a dialog handler with
 * onDialog before sending the command that opens the dialog, and then asserts handlersDone and
 * looks at the alerts gathered by takeAlerts and at the case on disk. One program serves all tests
 * and is stopped after the last. assertReadBackEqual and values compare a saved case with one read
 * from its file by the plain values of their object spaces.
 */
package ifactory.leonardo.gui.dialogs;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The case window's File menu on cases made for the run: moving between masks, save, save as,
 * close, local history, scenarios and attachments.
 */
class CaseWindowFileTest {

	@AfterAll
	static void stopProgram() throws Exception {
		// Runs once after all tests, since the program is shared by them.
		CaseWindows.stop();
	}

	@Test
	void movingToAnotherMaskChecksTheInputsOfTheMaskLeft() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		// Without a birth date the move is refused: the window stays on BasicDataPanel and one
		// alert is raised.
		edt(() -> lDw.getDirectMaskAccess().setSelection("input.damages.income"));
		assertInstanceOf(BasicDataPanel.class, lDw.getCurrentPanel(), "a case without birth date stays on the persons");
		assertEquals(1, takeAlerts().size(), "the alert that the birth date is missing");

		enterBasicData(lDw);
		edt(() -> lDw.getDirectMaskAccess().setSelection("input.damages.income"));
		assertInstanceOf(DamagePositionsIncomePanel.class, lDw.getCurrentPanel());
		// The birth year entered by enterBasicData, read on the event thread from the case's
		// manager.
		assertEquals(1970, edt(() -> ((Calendar) lDw.getManager().getValue("harmed.birthdate")).get(Calendar.YEAR)));
		// The earlier alert was already taken, so none remains after the valid move.
		assertEquals(java.util.List.of(), takeAlerts());
		discard(lDw);
	}

	@Test
	void saveWritesTheCaseThatReadsBackEqual() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "SAVE");
		LeonardoCase lCase = lDw.getDocument();
		// The file path is known only once the case has been saved.
		Path lFile = Path.of(lCase.getPathLEON());
		assertTrue(Files.exists(lFile));
		assertFalse(lCase.isChanged());

		// A second LeonardoCase is built on the same file and opened on the event thread, so the
		// comparison sees what was written, not the object in memory.
		LeonardoCase lRead = new LeonardoCase(application(), lFile.toString());
		edt(() -> lRead.open(null, false));
		assertReadBackEqual(lCase, lRead);
		assertReadBackEqual(lCase.getMainScenario(), lRead.getMainScenario());
		assertEquals("Muster", edt(() -> lRead.getMainScenario().getValue("harmed.lastname")));
		discard(lDw);
	}

	@Test
	void saveAsWritesANewFileAndTheWindowShowsIt() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "SAVE");
		// nanoTime in the name gives each run a new file in the shared documents folder.
		Path lCopy = documents().resolve("Kopie" + System.nanoTime() + ".leon");
		// The handler is set up before SAVE_AS so it is ready when the chooser appears; it types
		// the new name and presses the save button.
		onDialog(SaveAsFileChooserDialog.class, w -> {
			JTextField lName = find(w, JTextField.class);
			lName.setText(lCopy.getFileName().toString());
			click(w, DialogMessages.getString("file.chooser.saveButtonText"));
		});
		command(lDw, "SAVE_AS");
		assertTrue(handlersDone(), () -> "file chooser shown; " + takeAlerts());
		assertTrue(Files.exists(lCopy), "new file " + lCopy);
		// Canonical paths are compared so different spellings of the same file still match.
		assertEquals(lCopy.toFile().getCanonicalPath(), new File(lDw.getDocument().getPathLEON()).getCanonicalPath());
		discard(lDw);
	}

	@Test
	void closeOffersToSaveTheChangedCase() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		LeonardoCase lCase = lDw.getDocument();
		assertTrue(lCase.isChanged());
		// The yes answer is queued before CLOSE asks whether to save.
		answerAlert("common.yes");
		command(lDw, "CLOSE");
		assertTrue(handlersDone(), () -> "save question asked; " + takeAlerts());
		// The save question was consumed by the queued answer, so no alert is left.
		assertTrue(takeAlerts().isEmpty());
		assertFalse(lDw.isDisplayable());
		assertTrue(Files.exists(Path.of(lCase.getPathLEON())));
		assertFalse(lCase.isOpen());
	}

	@Test
	void localHistoryReplacesTheCaseWithAnEarlierVersion() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "SAVE");
		// versions are named by the second they were saved in
		Thread.sleep(1100);
		// The last name is changed after the first save, so the second save writes a different
		// version.
		edt(() -> type(lDw.getCurrentPanel(), "harmed_lastname", "Meier"));
		command(lDw, "SAVE");
		String lName = lDw.getDocument().getName();
		onDialog(com.calbetra.leonardo.gui.dialogs.LeoLocalHistoryDialog.class, w -> {
			javax.swing.JList<?> lVersions = find(w, javax.swing.JList.class);
			// The list shows the current case and the two saved versions; index 2 is the one that
			// still holds the name "Muster".
			assertEquals(3, lVersions.getModel().getSize(), "the case now and its two saved versions");
			lVersions.setSelectedIndex(2);
			click(w, com.calbetra.leonardo.gui.messages.LeonardoMessages.getString("localHistory.replaceWith"));
		});
		command(lDw, "LOCAL_HISTORY");
		assertTrue(handlersDone(), () -> "versions shown; " + takeAlerts());
		// Replacing closes the old window, so the reopened case is found by its name.
		DocumentWindow lReopened = window(lName);
		assertFalse(lDw.isDisplayable());
		assertEquals("Muster", edt(() -> lReopened.getManager().getValue("harmed.lastname")));
		discard(lReopened);
	}

	@Test
	void scenarioIsSavedOpenedInItsOwnWindowAndRemoved() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		LeonardoCase lCase = lDw.getDocument();
		onDialog(com.calbetra.leonardo.gui.dialogs.SaveScenarioDialog.class, w -> {
			enter((JTextField) find(w, "filename"), "Variante");
		});
		command(lDw, "SAVESCEN");
		assertTrue(handlersDone(), () -> "scenario name asked; " + takeAlerts());
		assertEquals(java.util.List.of("Variante"), lCase.createScenarioNamesCopy());

		onDialog(com.calbetra.leonardo.gui.dialogs.OpenScenarioDialog.class, w -> {
			((javax.swing.JList<?>) find(w, "ScenariosList")).setSelectedIndex(0);
			click(w, DialogMessages.getString("common.ok"));
		});
		command(lDw, "OPENSCEN");
		assertTrue(handlersDone(), () -> "scenarios listed; " + takeAlerts());
		// The scenario window is another displayable DocumentWindow showing the same LeonardoCase
		// object.
		DocumentWindow lVariant = edt(() -> {
			for (java.awt.Window lWindow : java.awt.Window.getWindows()) {
				if (lWindow instanceof DocumentWindow lOther && lOther != lDw && lOther.isDisplayable()
						&& lOther.getDocument() == lCase) {
					return lOther;
				}
			}
			return null;
		});
		org.junit.jupiter.api.Assertions.assertNotNull(lVariant, "window of the scenario");
		// Its manager is the scenario object saved under "Variante".
		assertEquals(lCase.getScenario("Variante"), lVariant.getManager());
		edt(() -> lVariant.dispose());

		onDialog(com.calbetra.leonardo.gui.dialogs.RemoveScenarioDialog.class, w -> {
			((javax.swing.JList<?>) find(w, "ScenariosList")).setSelectedIndex(0);
			click(w, DialogMessages.getString("common.ok"));
		});
		command(lDw, "REMOVESCEN");
		assertTrue(handlersDone(), () -> "scenarios listed; " + takeAlerts());
		// Alerts raised by the removal are cleared without being checked.
		takeAlerts();
		assertEquals(java.util.List.of(), lCase.createScenarioNamesCopy());
		discard(lDw);
	}

	@Test
	void attachmentIsStoredInTheCase(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		Path lFile = Files.writeString(dir.resolve("Arztbericht.txt"), "Bericht");
		onDialog(AttachmentsDialog.class, w -> {
			// A nested handler for the file chooser that the NeuerAnhang click opens inside the
			// attachments dialog.
			onDialog(d -> find(d, javax.swing.JFileChooser.class) != null, d -> {
				javax.swing.JFileChooser lChooser = find(d, javax.swing.JFileChooser.class);
				lChooser.setSelectedFiles(new File[] { lFile.toFile() });
				lChooser.approveSelection();
			});
			click(w, DialogMessages.getString("NeuerAnhang"));
			click(w, DialogMessages.getString("common.close"));
		});
		command(lDw, "ATTACHMENTS");
		assertTrue(handlersDone(), () -> "attachments shown; " + takeAlerts());
		assertEquals(1, lDw.getDocument().queryAllAttachments().size());
		command(lDw, "SAVE");
		// The case is read back from its saved file to show that the attachment is stored in it.
		LeonardoCase lRead = new LeonardoCase(application(), lDw.getDocument().getPathLEON());
		edt(() -> lRead.open(null, false));
		java.util.List<ifactory.leonardo.model.NamedAttachment> lAttachments = lRead.queryAllAttachments();
		assertEquals(1, lAttachments.size());
		assertEquals("Arztbericht.txt", lAttachments.get(0).getFilename());
		discard(lDw);
	}

	/** Each plain value saved reads back the same; reading may add objects of its own. */
	static void assertReadBackEqual(ifactory.leonardo.model.ObjectSpaceManager saved, ifactory.leonardo.model.ObjectSpaceManager read) {
		Map<String, String> lSaved = values(saved);
		Map<String, String> lRead = values(read);
		// Keys present only in the read case are dropped, so objects added by reading do not
		// count; a saved key missing after reading still fails.
		lRead.keySet().retainAll(lSaved.keySet());
		assertEquals(lSaved, lRead);
	}

	/** The values of the plain objects (text, numbers, dates) of a case or scenario by name. */
	static Map<String, String> values(ifactory.leonardo.model.ObjectSpaceManager manager) {
		// A TreeMap keeps the names sorted, so a failure message lists the values in name order.
		Map<String, String> lValues = new TreeMap<>();
		for (Map.Entry<String, NamedObject> lEntry : manager.getObjectSpace().entrySet()) {
			Object lValue;
			try {
				// Values computed from sources the case does not hold throw here and are skipped.
				lValue = lEntry.getValue().getValue();
			} catch (RuntimeException | Error e) {
				// computed values whose sources the case does not hold
				continue;
			}
			if (lValue instanceof Calendar lDate) {
				// Dates are compared by their instant in milliseconds; lists and other objects are
				// left out of the map.
				lValues.put(lEntry.getKey(), String.valueOf(lDate.getTimeInMillis()));
			} else if (lValue instanceof String || lValue instanceof Number || lValue instanceof Boolean) {
				lValues.put(lEntry.getKey(), lValue.toString());
			}
		}
		return lValues;
	}
}
