/*
 * Wraps a Calculator in a non-modal Swing dialog: buttons and window-wide key bindings both end in
 * press, which passes one character to the calculator and then redraws the display. The
 * calculator's display string is the only state shown; the text field gets a copy with thousands
 * separators, while copy reads the unformatted string from the calculator.
 */
package com.calbetra.calculator;

import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * The calculator of the Extras menu: a small window with a display and the keys of a pocket
 * calculator, worked with the mouse or the keyboard (digits, + - * / % , . Enter for =,
 * Backspace, Delete for C). Edit > Copy puts the number on the display on the clipboard.
 */
public class SimpleCalculatorDialog extends IFDialog {

	/** Key of each button, its label and the character it sends to the calculator. */
	private static final String[][] KEYS = {
		{ "7", "7" }, { "8", "8" }, { "9", "9" }, { "/", "\u00f7" }, { "C", "C" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		{ "4", "4" }, { "5", "5" }, { "6", "6" }, { "*", "\u00d7" }, { "E", "CE" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		{ "1", "1" }, { "2", "2" }, { "3", "3" }, { "-", "\u2212" }, { "\b", "\u2190" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-9$
		{ "N", "\u00b1" }, { "0", "0" }, { ".", "." }, { "+", "+" }, { "%", "%" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	};

	private final Calculator mCalculator = new Calculator();
	private JTextField mDisplay;

	public SimpleCalculatorDialog(Frame owner) {
		super(owner);
		initialize();
	}

	private void initialize() {
		setName("SimpleCalculatorDialog"); //$NON-NLS-1$
		setTitle(text("bundles.leonardo", "tooltip.calculator")); //$NON-NLS-1$ //$NON-NLS-2$
		setModal(false);
		setResizable(false);

		JPanel lContent = new JPanel(new BorderLayout(0, 8));
		lContent.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		lContent.add(getDisplay(), BorderLayout.NORTH);

		// Five columns, filled row by row in the order of KEYS, which gives four rows of five
		// keys, with '=' below them across the full width.
		JPanel lKeys = new JPanel(new GridLayout(0, 5, 4, 4));
		for (String[] lKey : KEYS) {
			// Only the first character of each key string is used, so each entry must be one
			// character long.
			lKeys.add(createKey(lKey[0].charAt(0), lKey[1]));
		}
		lContent.add(lKeys, BorderLayout.CENTER);
		lContent.add(createKey('=', "="), BorderLayout.SOUTH); //$NON-NLS-1$
		setContentPane(lContent);
		setJMenuBar(createMenuBar());
		installKeys();
		pack();
		center();
	}

	private JTextField getDisplay() {
		if (mDisplay == null) {
			mDisplay = new JTextField(16);
			mDisplay.setName("Display"); //$NON-NLS-1$
			mDisplay.setEditable(false);
			mDisplay.setFocusable(false);
			mDisplay.setHorizontalAlignment(SwingConstants.RIGHT);
			mDisplay.setFont(mDisplay.getFont().deriveFont(Font.BOLD, 18f));
			// mDisplay is assigned by this point, so the getDisplay call inside updateDisplay
			// returns it and does not recurse.
			updateDisplay();
		}
		return mDisplay;
	}

	private IFButton createKey(char key, String label) {
		IFButton lButton = new IFButton(label);
		// The backspace key is named KeyBack instead of after its control character; the other
		// keys get names such as Key7 or Key+.
		lButton.setName("Key" + (key == '\b' ? "Back" : String.valueOf(key))); //$NON-NLS-1$ //$NON-NLS-2$
		// the keyboard stays with the window, so typed keys always reach the calculator
		lButton.setFocusable(false);
		lButton.addActionListener(e -> press(key));
		return lButton;
	}

	private JMenuBar createMenuBar() {
		JMenuBar lBar = new JMenuBar();
		JMenu lEdit = new JMenu(text("bundles.calculator", "mbar.edit")); //$NON-NLS-1$ //$NON-NLS-2$
		JMenuItem lCopy = new JMenuItem(text("bundles.calculator", "menu.copy")); //$NON-NLS-1$ //$NON-NLS-2$
		lCopy.setName("CopyItem"); //$NON-NLS-1$
		// Uses the platform's menu shortcut modifier, so the shortcut is Ctrl+C or Command+C,
		// depending on the system.
		lCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		lCopy.addActionListener(e -> copy());
		lEdit.add(lCopy);
		lBar.add(lEdit);
		return lBar;
	}

	/**
	 * Binds the typed characters and Enter, Backspace and Delete to the calculator's keys.
	 */
	private void installKeys() {
		// WHEN_IN_FOCUSED_WINDOW makes the bindings work whichever component in the dialog has the
		// focus.
		InputMap lInputs = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// These are typed-character keystrokes, so ',' enters a decimal point just as '.' does.
		for (char c : "0123456789.,+-*/%=".toCharArray()) { //$NON-NLS-1$
			bind(lInputs, KeyStroke.getKeyStroke(c), c);
		}
		bind(lInputs, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), '=');
		bind(lInputs, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), '\b');
		// Delete is the keyboard's only way to 'C'; 'E' and 'N' have buttons but no key bindings.
		bind(lInputs, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 'C');
	}

	private void bind(InputMap inputs, KeyStroke stroke, char key) {
		// One action name per character, e.g. "calculator-61" for '='; Enter maps to that same
		// name, so its put replaces the action with an equal one.
		String lName = "calculator-" + (int) key; //$NON-NLS-1$
		inputs.put(stroke, lName);
		getRootPane().getActionMap().put(lName, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				press(key);
			}
		});
	}

	/**
	 * Presses a key of the calculator and shows the result.
	 */
	public void press(char key) {
		if (!mCalculator.press(key)) {
			// An unknown key beeps; the display is refreshed either way.
			Toolkit.getDefaultToolkit().beep();
		}
		updateDisplay();
	}

	/**
	 * @return the display as shown, with apostrophes between thousands
	 */
	public String getDisplayText() {
		return getDisplay().getText();
	}

	/**
	 * Puts the number on the display on the clipboard, without apostrophes.
	 */
	public void copy() {
		// Reads the calculator's raw string, so after an error the error text itself is copied.
		StringSelection lSelection = new StringSelection(mCalculator.getDisplay());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(lSelection, lSelection);
	}

	private void updateDisplay() {
		getDisplay().setText(group(mCalculator.getDisplay()));
	}

	/**
	 * Puts apostrophes between the thousands of the whole part: "-1234567.5" gives
	 * "-1'234'567.5"; text that is no number stays as it is.
	 */
	static String group(String number) {
		// Anything other than an optional minus, digits and an optional fraction, such as the
		// error text, passes through unchanged; "0." matches, since the fraction may be empty.
		if (!number.matches("-?\\d+(\\.\\d*)?")) { //$NON-NLS-1$
			return number;
		}
		int lStart = number.startsWith("-") ? 1 : 0; //$NON-NLS-1$
		int lPoint = number.indexOf('.');
		int lEnd = lPoint < 0 ? number.length() : lPoint;
		// The point and the fraction are kept as they are, and the whole part is put in front of
		// them three digits at a time, working from the right.
		StringBuilder lText = new StringBuilder(number.substring(lEnd));
		for (int i = lEnd; i > lStart; i -= 3) {
			lText.insert(0, number.substring(Math.max(lStart, i - 3), i));
			// No apostrophe goes before the leftmost group: "1000" gives "1'000" and "123" stays
			// "123", because the test fails once i - 3 reaches the sign or the start.
			if (i - 3 > lStart) {
				lText.insert(0, '\'');
			}
		}
		return number.substring(0, lStart) + lText;
	}

	/**
	 * @return the text of the key in the message bundle, or the key when it is missing
	 */
	private static String text(String bundle, String key) {
		try {
			// The lookup runs for each text; a missing bundle or key gives the key itself, so the
			// title would read "tooltip.calculator".
			return ResourceBundle.getBundle(bundle).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
