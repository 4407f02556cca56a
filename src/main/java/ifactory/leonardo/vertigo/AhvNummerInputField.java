/*
 * A Swing text field that takes only input in the form ###.####.####.## through a mask formatter
 * and reports whether every digit slot has been filled.
 */
package ifactory.leonardo.vertigo;

import java.awt.Font;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class AhvNummerInputField extends JFormattedTextField {

    private static final char MASK_FORMATTER_PLACE_HOLDER = '-';

    private static MaskFormatter mf;

    static {
        try {
            mf = new MaskFormatter("###.####.####.##");
            mf.setPlaceholderCharacter(MASK_FORMATTER_PLACE_HOLDER);
        } catch (final ParseException e) {
        }
    }

    public AhvNummerInputField() {
        super(mf);
        setColumns(37);
        setFont(new Font("monospaced", Font.PLAIN, 13));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // COMMIT on focus loss keeps the typed text as the field's value when the user tabs away.
        setFocusLostBehavior(COMMIT);
        setOpaque(true);
    }

    public boolean isInputValid() {
        final String input = getText();
        // Unfilled mask slots show '-', and the mask's own separators are dots, so any dash left
        // means the number is incomplete.
        return input.indexOf(MASK_FORMATTER_PLACE_HOLDER) == -1;
    }
}
