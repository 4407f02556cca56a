package ifactory.leonardo.gui;

public class YearIntegerField extends IntegerField {
    public YearIntegerField(boolean canHaveDocListener) {
        super(canHaveDocListener);
    }

        /**
     * simply compared the instance with the fields value, and do nothing, if
     * it's equal.
     * @param value java.lang.Object
     */
    public void setFieldText(Object value) {
        // Text is set only when it differs from the current text. Numbers use toString, so there
        // is no formatting such as thousands separators.
        if (value == null) {
            if(this.getText() != null)
                this.setText(null);
        } else if(value instanceof Number) {
            String txt = value.toString();
            if((txt == null && this.getText() != null)
               || (txt != null && !txt.equals(this.getText())))
                this.setText( value.toString() );
        } else {
            if(!value.toString().equals(this.getText()))
                this.setText(value.toString());
        }
    }
}
