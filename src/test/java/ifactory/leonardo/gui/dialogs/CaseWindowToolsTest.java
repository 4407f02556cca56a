/*
 * End-to-end tests of the case window's tools against one running program that every test here
 * shares. Each test opens a fresh case through CaseWindows, usually fills the persons mask with
 * enterBasicData, and drives a menu command, button or mask. Any dialog the action opens modally
 * is answered by a handler registered with onDialog before the action, because a modal dialog
 * blocks the click until it closes. The test then checks the case model or the shown fields and
 * discards the case unsaved.
 */
package ifactory.leonardo.gui.dialogs;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.calculator.SimpleCalculatorDialog;
import com.calbetra.leonardo.gui.dialogs.DETotalSchaden;
import com.calbetra.leonardo.gui.dialogs.IVTotalSchaden;
import com.calbetra.leonardo.gui.dialogs.NoteInput;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.rentenloesung.GenugtuungRechnerDialog;
import ifactory.leonardo.gui.dialogs.rentenloesung.RentenLoesungDialog;
import ifactory.leonardo.gui.masks.input.invalidity.AnnahmenDialog;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.model.NamedAufgabe;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The case window's tasks, notes, citation and its Extras: basic assumptions, total damage,
 * calculator and pension solution.
 */
class CaseWindowToolsTest {

	/**
	 * The program is started lazily by the first helper call and shared by all tests of the class,
	 * so it is stopped only once, after the last one.
	 */
	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	@Test
	void taskIsAddedToTheCase() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "AUFGABEN");
		AufgabenDialog lTasks = shown(AufgabenDialog.class);
		assertNotNull(lTasks);
		// Registered before the click that opens the editor: the watch thread answers the editor
		// once it shows, while the click on the event thread is still blocked in it.
		onDialog(EditableAufgabeDialog.class, w -> {
			// The subject field is picked by its column count of 41, since it is told apart from
			// the dialog's other text fields by that alone.
			JTextField lSubject = findAll(w, JTextField.class).stream().filter(f -> f.getColumns() == 41).findFirst().orElseThrow();
			lSubject.setText("Arztbericht einholen");
			click(w, LeonardoMessages.getString("inputRechner.okButtonText"));
		});
		edt(() -> click(lTasks, DialogMessages.getString("NeueAufgabe")));
		settle();
		// An empty handler queue proves the editor appeared and was answered; otherwise the
		// recorded alerts explain what showed instead.
		assertTrue(handlersDone(), () -> "task editor shown; " + takeAlerts());
		List<NamedAufgabe> lAll = lDw.getManager().queryAllAufgaben();
		assertTrue(lAll.stream().anyMatch(a -> "Arztbericht einholen".equals(a.getBetreff())), lAll::toString);
		edt(() -> lTasks.dispose());
		discard(lDw);
	}

	@Test
	void noteOfAMaskIsStoredUnderTheMask() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		onDialog(NoteInput.class, w -> {
			JTextPane lText = find(w, JTextPane.class);
			try {
				// The text is inserted into the document directly; BadLocationException is checked
				// and the Consumer cannot throw it, so it is wrapped.
				lText.getDocument().insertString(0, "Zeugen befragen", null);
			} catch (javax.swing.text.BadLocationException e) {
				throw new IllegalStateException(e);
			}
			click(w, LeonardoMessages.getString("common.ok"));
		});
		// The notes button sits inside the component named NoticeGrunddatenDialog on the persons
		// mask, and the note is then looked up under that same name.
		edt(() -> ((JButton) find(find(lDw.getCurrentPanel(), "NoticeGrunddatenDialog"), "NotesButton")).doClick());
		settle();
		assertTrue(handlersDone(), () -> "note editor shown; " + takeAlerts());
		String lNote = edt(() -> lDw.getManager().getNote("NoticeGrunddatenDialog"));
		assertNotNull(lNote);
		assertTrue(lNote.contains("Zeugen befragen"), lNote);
		discard(lDw);
	}

	@Test
	void noteOfTheLawyersMaskIsListedUnderTheMasksTitle() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		mask(lDw, "input.damages.lawyer");
		onDialog(NoteInput.class, w -> {
			try {
				find(w, JTextPane.class).getDocument().insertString(0, "Honorarnote prüfen", null);
			} catch (javax.swing.text.BadLocationException e) {
				throw new IllegalStateException(e);
			}
			click(w, LeonardoMessages.getString("common.ok"));
		});
		edt(() -> ((JButton) find(lDw.getCurrentPanel(), "NotesButton")).doClick());
		settle();
		assertTrue(handlersDone(), () -> "note editor shown; " + takeAlerts());
		// The notes report lists each note in a NoticeRowPanel whose titled border carries the
		// title of the mask the note belongs to; the first row is taken.
		ifactory.leonardo.gui.ObjectSpacePanel lNotes = mask(lDw, "reports.notes");
		javax.swing.border.TitledBorder lTitle = (javax.swing.border.TitledBorder) edt(() -> find(lNotes, ifactory.leonardo.gui.masks.report.NoticeRowPanel.class).getBorder());
		assertEquals("Anwaltskosten", lTitle.getTitle());
		discard(lDw);
	}

	@Test
	void citationOfTheMaskGoesToTheClipboard() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		edt(() -> lDw.getDirectMaskAccess().setSelection("input.damages.income"));
		settle();
		JButton lCite = (JButton) find(lDw.getDocumentWindowToolbar(), "CitationButton");
		edt(() -> lCite.doClick());
		edt(() -> lCite.doClick());
		// The clipboard is read after both clicks have run on the event thread, so the copied text
		// is already there.
		String lCopied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// Only the beginning is compared: the text must start with the formatted, translated name
		// of the selected mask.
		assertTrue(lCopied.startsWith(CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.income"))), lCopied);
		discard(lDw);
	}

	@Test
	void basicAssumptionsShowTheDatesAndStoreTheReferenceDay() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "OPENBASICS");
		AnnahmenDialog lAssumptions = shown(AnnahmenDialog.class);
		assertNotNull(lAssumptions);
		// These are the accident and billing days typed in by enterBasicData, shown by the dialog
		// in its day.month.year format.
		assertEquals("01.06.2015", edt(() -> ((JTextField) find(lAssumptions, "accidentdate")).getText()));
		assertEquals("01.01.2024", edt(() -> ((JTextField) find(lAssumptions, "billingdate")).getText()));
		edt(() -> {
			// The first check box is clicked before the reference day is typed, and the value is
			// confirmed with enter so the field takes it.
			find(lAssumptions, JCheckBox.class).doClick();
			enter((JTextField) find(lAssumptions, "Stichtag"), "01.01.2030");
		});
		// The dialog is closed before the stored reference day is read from the case's named
		// object.
		edt(() -> lAssumptions.dispose());
		settle();
		Calendar lDay = (Calendar) edt(() -> lDw.getManager().findObject("stichtagNamedDate").getValue());
		assertEquals(2030, lDay.get(Calendar.YEAR));
		discard(lDw);
	}

	@Test
	void totalDamageShowsTheMoralDamagesEntered() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		edt(() -> lDw.getDirectMaskAccess().setSelection("input.damages.compensation"));
		settle();
		PanelListPanel lList = (PanelListPanel) find(lDw.getCurrentPanel(), "GenugtuungList");
		// Column 1 of the first row takes the amount; column 3 then shows the revalued amount,
		// which must not fall below the 20000 entered.
		enterCell(lList, 0, 1, "20000");
		double lCurrent = number((JTextField) cell(lList, 0, 3));
		assertTrue(lCurrent >= 20000, "revalued amount " + lCurrent);
		command(lDw, "TOTALS");
		IVTotalSchaden lTotals = shown(IVTotalSchaden.class);
		assertNotNull(lTotals);
		// With no other damage entered, both the moral damages line and the total equal the
		// revalued amount, within 1.0 for rounding in the shown text.
		assertEquals(lCurrent, number((JTextField) find(lTotals, "GT")), 1.0);
		assertEquals(lCurrent, number((JTextField) find(lTotals, "TOT")), 1.0);
		edt(() -> lTotals.dispose());
		discard(lDw);
	}

	@Test
	void deathTotalDamageShowsTheLossOfSupportFromTheEarnings() throws Exception {
		DocumentWindow lDw = newDeathCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			// The first table on the persons mask holds the partner: column 0 the name, column 1
			// the birth date, column 2 the value 1.
			JTable lPartner = findAll(lPersons, JTable.class).get(0);
			lPartner.setValueAt("Anna Muster", 0, 0);
			lPartner.setValueAt(new GregorianCalendar(1972, Calendar.MARCH, 3).getTime(), 0, 1);
			lPartner.setValueAt(1, 0, 2);
			type(lPersons, "harmed_marital", "verheiratet");
		});
		settle();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.moneysupply");
		// The income list wraps its rows in a first child container; column 2 of its first row
		// takes the earnings of 90000.
		enterCell((Container) edt(() -> ((Container) find(lMask, "PanelListPanelEinkommenListe")).getComponent(0)), 0, 2, "90000");
		Container lLoss = (Container) edt(() -> ((Container) find(lMask, "PanelListPanelVersorgungsausfallListe")).getComponent(0));
		// Columns 3 and 5 of the first loss-of-support row take 40 and 100; the earnings entered
		// above are the only source of the loss.
		enterCell(lLoss, 0, 3, "40");
		enterCell(lLoss, 0, 5, "100");
		command(lDw, "TOTALS");
		DETotalSchaden lTotals = shown(DETotalSchaden.class);
		assertNotNull(lTotals);
		// the loss of support is the whole damage, here only from the earnings
		double lTotal = number((JTextField) find(lTotals, "TOT"));
		assertTrue(lTotal > 0, "total " + lTotal);
		assertEquals(lTotal, number((JTextField) find(lTotals, "VG")), 1.0);
		edt(() -> lTotals.dispose());
		discard(lDw);
	}

	@Test
	void calculatorComputes() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		command(lDw, "CALCULATOR");
		SimpleCalculatorDialog lCalculator = shown(SimpleCalculatorDialog.class);
		assertNotNull(lCalculator);
		edt(() -> {
			// The keys 1, 2, *, 3 and = compute 12 * 3, so the display must read 36.
			for (String lKey : new String[] { "Key1", "Key2", "Key*", "Key3", "Key=" }) {
				((JButton) find(lCalculator, lKey)).doClick();
			}
		});
		assertEquals("36", edt(() -> lCalculator.getDisplayText()));
		edt(() -> lCalculator.dispose());
		discard(lDw);
	}

	@Test
	void pensionSolutionTurnsMoralDamagesIntoAPension() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "RENTEN");
		RentenLoesungDialog lSolution = shown(RentenLoesungDialog.class);
		assertNotNull(lSolution, () -> "pension solution shown; " + takeAlerts());
		// An array, because the handler lambda cannot assign locals; it is filled on the event
		// thread while the dialog shows and read after settle.
		double[] lResult = new double[4];
		onDialog(GenugtuungRechnerDialog.class, w -> {
			List<ifactory.leonardo.gui.IntegerField> lFields = findAll(w, ifactory.leonardo.gui.IntegerField.class);
			// The first integer field takes the moral damages of 100000; the other fields are read
			// after the entry has been confirmed with enter.
			enter(lFields.get(0), "100000");
			try {
				lResult[0] = number(lFields.get(1));
				lResult[1] = number(findAll(w, ifactory.leonardo.gui.FloatField.class).get(1));
				lResult[2] = number(lFields.get(2));
				lResult[3] = number(lFields.get(3));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			click(w, InputMessages.getString("nominallohn.okbutton"));
		});
		edt(() -> {
			JTabbedPane lTabs = (JTabbedPane) find(lSolution, "RentenloesungTabbedPane");
			// The last tab holds the button that opens the moral damages calculator answered by
			// the handler above.
			lTabs.setSelectedIndex(lTabs.getTabCount() - 1);
			click(lTabs.getSelectedComponent(), LeonardoMessages.getString("verrenten"));
		});
		settle();
		assertTrue(handlersDone(), () -> "Genugtuung calculator shown; " + takeAlerts());
		// The harmed person's birth year and the billing day from enterBasicData give an age of
		// 54.
		assertEquals(54, lResult[0], "age on the billing day");
		assertTrue(lResult[1] > 10 && lResult[1] < 40, "life annuity factor " + lResult[1]);
		// The yearly pension is the amount divided by the annuity factor, e.g. factor 20 gives
		// 5000 a year and Math.round(5000 / 12) = 417 a month.
		assertEquals(100000 / lResult[1], lResult[2], 1.0, "yearly pension");
		assertEquals(Math.round(lResult[2] / 12), lResult[3], 1.0, "monthly pension");
		edt(() -> lSolution.dispose());
		discard(lDw);
	}

	@Test
	void pensionSolutionOpensTheTablesAtItsTable() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		command(lDw, "RENTEN");
		RentenLoesungDialog lSolution = shown(RentenLoesungDialog.class);
		edt(() -> click(lSolution, DocWindowMessages.getString("tabellen.text")));
		// Clicking the tables button must leave the application's tables help broker at the help
		// ID T21a.
		assertEquals("T21a", String.valueOf(edt(() -> application().getTablesHelpBroker().getCurrentID().id)));
		edt(() -> lSolution.dispose());
		discard(lDw);
	}
}
