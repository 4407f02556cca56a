package ifactory.leonardo.gui;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.dialogs.DocumentWindow;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 *
 * Base class for user editable text fields. It uses an internal stringValue
 * to check, if the value was really changed, so programs can update and trigger
 * without fearing, that there allways a events will be posted.
 * 
 */
public class TextEntryField extends JTextField implements ActionListener {
    /**
     * fLastValidValue is the last trimmed text, or null when empty. fLastModelValue is the value
     * last set by code or reported to external listeners. When the two differ, the value has
     * really changed.
     */
    protected String fLastValidValue;
    protected String fLastModelValue;

    private transient FieldDocumentListener docListener;

    /** Constructs a TextEntryField */
    public TextEntryField(boolean canHaveDocListener) {
        super();
        // The field listens to its own Enter key. fireActionPerformed delivers that event only to
        // this instance, and outside listeners hear only of real changes.
        this.addActionListener(this);
        this.setMargin(GuiKonstanten.TEXT_INSETS);
        
        if(canHaveDocListener && docListener == null) {
            docListener = new FieldDocumentListener(this);
        }

        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                // ignore
            }

            @Override
            public void focusLost(final FocusEvent e) {
                // reset the caret unless the edit menu popup of the document window is open
                if (getCaretPosition() != 0) {
                    // Deferred so the popup state is checked after focus has moved. The caret is
                    // reset only inside a DocumentWindow whose edit menu popup is closed.
                    SwingUtilities.invokeLater(() -> {
                        Window window = SwingUtilities.getWindowAncestor(TextEntryField.this);
                        if(window instanceof DocumentWindow) {
                            DocumentWindow dw = (DocumentWindow)window;
                            boolean editMenuPopupVisible = dw.getEditMenu().isPopupMenuVisible();
                            if(!editMenuPopupVisible) {
                                setCaretPosition(0);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Constructs a TextEntryField */
    public TextEntryField() {
        this(true);
    }

    /**
     * implements ActionListener, this will be called from this instance.
     * @param ev java.awt.event.ActionEvent
     */
    public void actionPerformed(ActionEvent ev) {
        Object lSource = ev.getSource();
        // Events from any other source are ignored.
        if(lSource != this)
            return;

        // External listeners fire only when the trimmed text differs from the model value. The
        // model value is then updated so the same text does not fire twice.
        parseFieldText();
        if(valueReallyChanged()) {
            this.fLastModelValue = fLastValidValue;
            fireExternalActionPerformed();
        }
    }

    /**
     * This method can be overridden to handle the events itself.
     */
    protected void fireActionPerformed() {
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        ActionEvent e = null;
        // Notifies only this instance's own registration, so Enter does not reach outside
        // listeners directly.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class && listeners[i+1] == this) {
                // Lazily create the event:
                if (e == null)
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                        getText());
                ((ActionListener)listeners[i+1]).actionPerformed(e);
            }
        }
    }

    protected void fireExternalActionPerformed() {
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        ActionEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            // Every registered action listener except this field itself.
            if (listeners[i]==ActionListener.class && listeners[i+1] != this) {
                // Lazily create the event:
                if (e == null)
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                        getText());
                ((ActionListener)listeners[i+1]).actionPerformed(e);
            }
        }
    }

    public Dimension	getMinimumSize() {
        //for a TableCellEditor to work, this minimum-Size must be the same as
        //the preferred-size, which knowns as special-case in the JTable-Impl
        //(has a vaste effect on the performance)

        //so, we return here the preferred-size !
        return getPreferredSize();
    }

    /**
     * returns the last valid value. Individual code can perform more parsing to
     * create e.g. Integer object.
     *
     * @return Object
     */
    public Object getValue() {
        // Text that has been typed but not yet confirmed is parsed first, so the current text is
        // returned.
        parseFieldText(); //allways use the actual value
        return fLastValidValue;
    }

    /**
     * sets the string value of the instance as model value, last valid value
     * and field text.
     *
     * @param value java.lang.Object
     */
    public void setValue(Object value) {
        // use toString to create a string value
        if(value == null) {
            this.setText(null);
            fLastModelValue = null;
            fLastValidValue = null;
        } else {
            // Both values are set equal, so valueReallyChanged is false afterwards and no event is
            // fired.
            fLastModelValue = value.toString();
            fLastValidValue = value.toString();
            this.setText(value.toString());
            this.setCaretPosition(0);
        }
    }

    /**
     * returns a stripped String of the field. If the String is an empty String,
     * it's considered as null. It also stores the stripped text to the lastValidValue
     * and returns true, if this two values differ.
     *
     * @return boolean - true if modified
     */
    public boolean parseFieldText() {
        // For example, "  12 " becomes "12" and the field text is rewritten to it. Blank text
        // counts as null.
        String lNewValue = this.getText().trim();

        if(lNewValue.length() != 0) {
            if(lNewValue.equals(fLastValidValue)) {
                this.setFieldText(fLastValidValue);
                return false;
            } else {
                fLastValidValue = lNewValue;
                this.setFieldText(fLastValidValue);
                return true;
            }
        }
        //the new value is empty, but was something set before ?
        else if(fLastValidValue != null) {
            fLastValidValue = null;
            this.setFieldText(fLastValidValue);
            return true;
        } else {
            return false;
        }
    }

    /**
     * this method handles the focus-lost situation !
     * @param ev java.awt.event.FocusEvent
     */
    public void processFocusEvent(FocusEvent ev) {
        if(ev.getID()==FocusEvent.FOCUS_LOST) {
            parseFieldText();
            if(valueReallyChanged()) {
                this.fLastModelValue = fLastValidValue;
                // Listeners are notified after focus handling finishes rather than inside the
                // focus event.
                SwingUtilities.invokeLater(this::fireExternalActionPerformed);
            }
        }
        super.processFocusEvent(ev);
    }

    /**
     * simply compared the instance with the fields value, and do nothing, if
     * it's equal. Can be overridden to format it in a particular style i.e. "0.00"
     * @param value java.lang.Object
     */
    public void setFieldText(Object value) {
        // use toString to create a string value
        if (value == null) {
            if (this.getText()!=null) {
                this.setText(null);
            }
        } else {
            // Text is set only when it differs, which avoids needless document events.
            if(!value.toString().equals(this.getText()))
                this.setText(value.toString());
        }
    }

    /** Compares the objects stringValue with the fieldText. */
    public boolean valueReallyChanged() {
        // If both values are null, nothing has changed.
        if(this.fLastValidValue == null) {
            return this.fLastModelValue != null;
        }
        return !fLastValidValue.equals(fLastModelValue);
    }
}
