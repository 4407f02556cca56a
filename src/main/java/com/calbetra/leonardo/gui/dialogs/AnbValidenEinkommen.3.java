package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel for the "valid" income lines of the ANB calculator. Empty Lohn and rate fields refill
 * themselves from Brutto or the defaults, and each Lohn field paints red whenever it departs from
 * its derived value.
 */
public class AnbValidenEinkommen extends JPanel implements InputValueListener {

    // Kalkulator
    private KalkulatorANB20 kalkulatorAnb20;

    private JLabel validAlvLabel;

    private IFIntegerField hanbValidNbuBetr;

    private IFIntegerField hanbValidAhvIvEoBetr;

    /**
     * The realValid... fields hold the last value passed to the matching amount field's setValue,
     * not the displayed text.
     */
    private Number realValidAhvIvEoBetr;

    private Number realValidAlvBetr;

    private Number realValidNbuBetr;

    private IFIntegerField hanbValidUvgfBetr;

    private Number realValidUvgfBetr;

    private Boolean isValidIndependent;

    /**
     * ALV and NBU rows show only when show is true and the period is not a Rentner period. UVGF
     * rows show exactly when show is false, whatever the period. Example: show=true in a Rentner
     * period hides all three groups.
     */
    private void showHideValidIndependent( boolean show ) {
        boolean showVar = show;
        boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        
        // Arbeitslosenversicherung
        getValidAlvLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidAlv().setVisible( showVar && !rentnerPeriod );
        getValidAlvPercentLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidMassgebenderLohnAlv().setVisible( showVar && !rentnerPeriod );
        getHanbValidAlvBetr().setVisible( showVar && !rentnerPeriod );

        // NBU
        getValidNbuLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidNbu().setVisible( showVar && !rentnerPeriod );
        getValidNbuPercentLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidMassgebenderLohnNbu().setVisible( showVar && !rentnerPeriod );
        getHanbValidNbuBetr().setVisible( showVar && !rentnerPeriod );

        // UVGF
        getValidUvgfLabel().setVisible( !showVar );
        getHanbValidUvgf().setVisible( !showVar );
        getValidUvgfPercentLabel().setVisible( !showVar );
        getHanbValidMassgebenderLohnUvgf().setVisible( !showVar );
        getHanbValidUvgfBetr().setVisible( !showVar );

        // An independent case keeps line 2 and the Vorsorge block reachable even when show is
        // false. The Rentner period still hides them below.
        if( !showVar && isValidIndependent() ) {
            showVar = true;
        }
        getValidLine2().setVisible( showVar && !rentnerPeriod );
        
        // Vorsorge follows line 2's visibility and is additionally hidden while the "keine" radio
        // button is selected.
        showHideValidBeruflicheVorsorge( showVar && !rentnerPeriod && !getValidKeineRadioButton().isSelected() );
    }

    private JLabel getValidAlvLabel() {
        if( validAlvLabel == null ) {
            validAlvLabel = new JLabel();
            validAlvLabel.setName( "validAlvLabel" );
            validAlvLabel.setText( InputMessages.getString( "kalkulator.anb.alv" ) );
        }
        return validAlvLabel;
    }

    private IFIntegerField getHanbValidNbuBetr() {
        if( hanbValidNbuBetr == null ) {
            // The override records the raw Number in realValidNbuBetr before the field formats it,
            // so the unformatted amount stays available. A null value is stored as null. Any value
            // that is not a Number throws ClassCastException before the field is updated.
            hanbValidNbuBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidNbuBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidNbuBetr.setName( "hanb_validNbuBetr" );
            hanbValidNbuBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidNbuBetr.setColumns( 8 );
        }
        return hanbValidNbuBetr;
    }

    private IFIntegerField getHanbValidUvgfBetr() {
        if( hanbValidUvgfBetr == null ) {
            // Same capture as the NBU amount, into realValidUvgfBetr.
            hanbValidUvgfBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidUvgfBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidUvgfBetr.setName( "hanb_validUvgfBetr" );
            hanbValidUvgfBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidUvgfBetr.setColumns( 8 );
        }
        return hanbValidUvgfBetr;
    }

    private IFIntegerField getHanbValidAhvIvEoBetr() {
        if( hanbValidAhvIvEoBetr == null ) {
            // Same capture as the NBU amount, into realValidAhvIvEoBetr.
            hanbValidAhvIvEoBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidAhvIvEoBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidAhvIvEoBetr.setName( "hanb_validAhvIvEoBetr" );
            hanbValidAhvIvEoBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidAhvIvEoBetr.setColumns( 8 );
        }
        return hanbValidAhvIvEoBetr;
    }

    private IFFloatField hanbValidAlv;

    private IFFloatField getHanbValidAlv() {
        if( hanbValidAlv == null ) {
            hanbValidAlv = getHanbValidAlvIFFloatField();
            hanbValidAlv.setName( "hanb_validAlv" );
            // Rate is a percentage from 0 to 100 shown with exactly three decimals; the NBU and
            // UVGF rates use the same limits.
            hanbValidAlv.setMaximumValue( 100.0 );
            hanbValidAlv.setMinimumValue( 0.0 );
            hanbValidAlv.setMinimumFractionDigits( 3 );
            hanbValidAlv.setMaximumFractionDigits( 3 );
            hanbValidAlv.setHorizontalAlignment( SwingConstants.RIGHT );
            // Listeners
            hanbValidAlv.addActionListener( e -> doHanbValidAlvAction() );
            hanbValidAlv.addFocusListener( new FocusListener() {
                @Override
                public void focusLost( FocusEvent e ) {
                    doHanbValidAlvAction();
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }
            } );
            hanbValidAlv.setColumns( 8 );
        }
        return hanbValidAlv;
    }

    /**
     * Color marks whether the rate still equals the default. The text must parse with
     * Float.valueOf; anything unparsable, including empty text, counts as non-default. The default
     * is rounded first so that a default with more digits than the field shows can still match.
     */
    private IFFloatField getHanbValidAlvIFFloatField() {
        return new IFFloatField() {
            @Override
            public void paint( Graphics g ) {
                Float alvDefaultValue = getValidDefaultAlvValue();
                if( alvDefaultValue != null ) {
                    alvDefaultValue = (float) round( alvDefaultValue.doubleValue() );
                }
                Float value = null;
                try {
                    value = Float.valueOf( getText() );
                } catch( Exception ex ) {
                    // Nothing to do
                }
                if( alvDefaultValue != null && alvDefaultValue.equals( value ) ) {
                    // Color is set only when it differs. Changing the foreground inside paint
                    // requests another repaint.
                    if( !getForeground().equals( Color.BLACK ) ) {
                        setForeground( Color.black );
                    }
                } else if( !getForeground().equals( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR ) ) {
                    setForeground( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR );
                }
                super.paint( g );
            };
        };
    }

    /**
     * Acts only on an empty field, restoring the default rate rounded to three decimals to match
     * the field's fraction digits. Example: 1.1004 becomes 1.1004*1000 = 1100.4, rounds to 1100,
     * giving 1.100. A null default clears the value and still fires the event.
     */
    private void doHanbValidAlvAction() {
        if( hanbValidAlv.getText().trim().isEmpty() ) {
            Float alvDefaultValue = getValidDefaultAlvValue();
            if( alvDefaultValue != null ) {
                alvDefaultValue = (float) ( Math.round( alvDefaultValue * 1000d ) / 1000d );
            }
            hanbValidAlv.setValue( alvDefaultValue );
            inputValueChanged( new InputValueEvent( hanbValidAlv ) );
        }
    }

    private IFFloatField hanbValidNbu;

    private IFFloatField hanbValidUvgf;

    private JLabel validAlvPercentLabel;

    private JLabel getValidAlvPercentLabel() {
        if( validAlvPercentLabel == null ) {
            validAlvPercentLabel = new JLabel( "%" );
        }
        return validAlvPercentLabel;
    }

    private IFIntegerField hanbValidMassgebenderLohnAlv;

    private IFIntegerField getHanbValidMassgebenderLohnAlv() {
        if( hanbValidMassgebenderLohnAlv == null ) {
            hanbValidMassgebenderLohnAlv = getHanbValidMassgebenderLohnAlvIFIntegerField();
            hanbValidMassgebenderLohnAlv.setName( "hanb_validMassgebenderLohnAlv" );
            hanbValidMassgebenderLohnAlv.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidMassgebenderLohnAlv.setColumns( 8 );
            // Listeners
            hanbValidMassgebenderLohnAlv.addActionListener( e -> doHanbValidMassgebenderLohnAlv() );
            hanbValidMassgebenderLohnAlv.addFocusListener( new FocusListener() {
                @Override
                public void focusLost( FocusEvent e ) {
                    doHanbValidMassgebenderLohnAlv();
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }
            } );
        }
        return hanbValidMassgebenderLohnAlv;
    }

    /**
     * Black only when the Lohn equals the Brutto digits. In a Rentner period it must equal 0
     * instead. Text that Integer.valueOf rejects (empty, or digits beyond int range) yields null
     * and therefore red.
     */
    private IFIntegerField getHanbValidMassgebenderLohnAlvIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint( Graphics g ) {
                Number val = null;
                try {
                    val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );
                } catch( Exception ex ) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnAlv().getText() ) );
                } catch( Exception ex ) {
                }

                if( kalkulatorAnb20.isRentnerPeriod() ) {
                    val = 0;
                }

                if( lohnValue == null || !lohnValue.equals( val ) ) {
                    ensureRedForeground();
                } else {
                    ensureBlackForeground();
                }

                super.paint( g );
            }

            // Guards avoid calling setForeground with an unchanged color on every paint.
            private void ensureRedForeground() {
                if( !getForeground().equals( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR ) ) {
                    setForeground( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR );
                }
            }

            private void ensureBlackForeground() {
                if( !getForeground().equals( Color.BLACK ) ) {
                    setForeground( Color.black );
                }
            }

        };
    }

    /**
     * Refills only an empty field, copying Brutto without any cap. A non-empty entry is left as
     * typed.
     */
    private void doHanbValidMassgebenderLohnAlv() {
        if( hanbValidMassgebenderLohnAlv.getText().trim().isEmpty() ) {
            Number alvDefaultValue = getHanbValidBrutto().getValue();
            hanbValidMassgebenderLohnAlv.setValue( alvDefaultValue );
            inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnAlv ) );
        }
    }

    /**
     * Mirrors the ALV paint rule, including the Rentner override to 0; change both together.
     */
    private boolean isAlvLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );
        } catch( Exception ex ) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnAlv().getText() ) );
        } catch( Exception ex ) {
        }

        if( kalkulatorAnb20.isRentnerPeriod() ) {
            val = 0;
        }

        return lohnValue == null || !lohnValue.equals( val );
    }

    private IFIntegerField hanbValidAlvBetr;

    private IFIntegerField getHanbValidAlvBetr() {
        if( hanbValidAlvBetr == null ) {
            // Same capture as the NBU amount, into realValidAlvBetr.
            hanbValidAlvBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidAlvBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidAlvBetr.setName( "hanb_validAlvbetr" );
            hanbValidAlvBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidAlvBetr.setColumns( 8 );
        }
        return hanbValidAlvBetr;
    }

    private JLabel validNbuLabel;

    private JLabel getValidNbuLabel() {
        if( validNbuLabel == null ) {
            validNbuLabel = new JLabel();
            validNbuLabel.setName( "validNbuLabel" );
            validNbuLabel.setText( InputMessages.getString( "kalkulator.anb.nbu" ) );
        }
        return validNbuLabel;
    }

    private JLabel validUvgfLabel;

    private JLabel getValidUvgfLabel() {
        if( validUvgfLabel == null ) {
            validUvgfLabel = new JLabel();
            validUvgfLabel.setName( "validUvgfLabel" );
            validUvgfLabel.setText( InputMessages.getString( "kalkulator.anb.uvgf" ) );
        }
        return validUvgfLabel;
    }

    private IFFloatField getHanbValidNbu() {
        if( hanbValidNbu == null ) {
            hanbValidNbu = new IFFloatField();
            hanbValidNbu.setName( "hanb_validNbu" );
            hanbValidNbu.setMaximumValue( 100.0 );
            hanbValidNbu.setMinimumValue( 0.0 );
            hanbValidNbu.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidNbu.setMinimumFractionDigits( 3 );
            hanbValidNbu.setMaximumFractionDigits( 3 );
            hanbValidNbu.setColumns( 8 );
        }
        return hanbValidNbu;
    }

    private IFFloatField getHanbValidUvgf() {
        if( hanbValidUvgf == null ) {
            hanbValidUvgf = new IFFloatField();
            hanbValidUvgf.setName( "hanb_validUvgf" );
            hanbValidUvgf.setMaximumValue( 100.0 );
            hanbValidUvgf.setMinimumValue( 0.0 );
            hanbValidUvgf.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidUvgf.setMinimumFractionDigits( 3 );
            hanbValidUvgf.setMaximumFractionDigits( 3 );
            hanbValidUvgf.setColumns( 8 );
        }
        return hanbValidUvgf;
    }

    private JLabel validNbuPercentLabel;

    private IFIntegerField hanbValidMassgebenderLohnNbu;

    private JLabel getValidNbuPercentLabel() {
        if( validNbuPercentLabel == null ) {
            validNbuPercentLabel = new JLabel( "%" );
        }
        return validNbuPercentLabel;
    }

    private JLabel validUvgfPercentLabel;
    
    private JLabel getValidUvgfPercentLabel() {
        if( validUvgfPercentLabel == null ) {
            validUvgfPercentLabel = new JLabel( "%" );
        }
        return validUvgfPercentLabel;
    }

    private IFIntegerField getHanbValidMassgebenderLohnNbu() {
        if( hanbValidMassgebenderLohnNbu == null ) {
            hanbValidMassgebenderLohnNbu = getValidMassgebenderLohnNbuIFIntegerField();
            hanbValidMassgebenderLohnNbu.setName( "hanb_validMassgebenderLohnNbu" );
            hanbValidMassgebenderLohnNbu.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidMassgebenderLohnNbu.setColumns( 8 );
            // The Enter action repeats the focus-lost refill below; both must stay identical or
            // the result would depend on how the user leaves the field.
            addActionListenerToValidMassgebenderLohnNbu();
            hanbValidMassgebenderLohnNbu.addFocusListener( new FocusListener() {

                @Override
                public void focusLost( FocusEvent e ) {
                    // Only an empty field is refilled, so a value typed by the user survives focus
                    // loss. The refill is Brutto capped at getMaximalNbuLohn. A null Brutto is
                    // written as null and still fires the change event.
                    if( hanbValidMassgebenderLohnNbu.getText().trim().isEmpty() ) {
                        Number val = getHanbValidBrutto().getValue();

                        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                        Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                        if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                            val = uvgMaximum;
                        }

                        hanbValidMassgebenderLohnNbu.setValue( val );
                        inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnNbu ) );
                    }
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }
            } );
        }
        return hanbValidMassgebenderLohnNbu;
    }

    private void addActionListenerToValidMassgebenderLohnNbu() {
        hanbValidMassgebenderLohnNbu.addActionListener( e -> {
            if( hanbValidMassgebenderLohnNbu.getText().trim().isEmpty() ) {
                Number val = getHanbValidBrutto().getValue();
                
                AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                    val = uvgMaximum;
                }
                
                hanbValidMassgebenderLohnNbu.setValue( val );
                inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnNbu ) );
            }
        } );
    }

    /**
     * Expected value is the Brutto digits capped at getMaximalNbuLohn. The capped value may be a
     * Long while the parsed text is an Integer, so equals() would never match across the two
     * types. That is why both are compared as floats. Example: Brutto 200000 with a cap of 148200
     * expects 148200.
     */
    private IFIntegerField getValidMassgebenderLohnNbuIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint( Graphics g ) {
                Number val = null;
                try {
                    val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

                    // If reading the cap throws, val keeps the uncapped Brutto. If Brutto itself
                    // does not parse, val stays null and the field paints red.
                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                    if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                        val = uvgMaximum;
                    }
                } catch( Exception ex ) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getText() ) );
                } catch( Exception ex ) {
                }

                // Red when the text is empty or unparsable, when no expected value exists, or when
                // the numbers differ. Black only on an exact match.
                if( lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue() ) {
                    ensureRedForeground( this );
                } else {
                    ensureBlackForeground( this );
                }

                super.paint( g );
            }
        };
    }

    /**
     * Must apply the same rule as the NBU paint override, so the red state reported here matches
     * what the user sees.
     */
    private boolean isNbuLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
            if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                val = uvgMaximum;
            }
        } catch( Exception ex ) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnNbu().getText() ) );
        } catch( Exception ex ) {
        }

        return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
    }

    private IFIntegerField hanbValidMassgebenderLohnUvgf;

    /**
     * Same coloring rule as the NBU Lohn field, using getMaximalNbuLohn as the cap.
     */
    private IFIntegerField getValidMassgebenderLohnUvgfIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint( Graphics g ) {
                Number val = null;
                try {
                    val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                    if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                        val = uvgMaximum;
                    }
                } catch( Exception ex ) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnUvgf().getText() ) );
                } catch( Exception ex ) {
                }

                if( lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue() ) {
                    ensureRedForeground();
                } else {
                    ensureBlackForeground();
                }

                super.paint( g );
            }

            private void ensureRedForeground() {
                if( !getForeground().equals( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR ) ) {
                    setForeground( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR );
                }
            }

            private void ensureBlackForeground() {
                if( !getForeground().equals( Color.BLACK ) ) {
                    setForeground( Color.black );
                }
            }
        };
    }

    /**
     * Empty field only: refill with Brutto capped at getMaximalNbuLohn, then notify listeners as
     * if the user had typed it.
     */
    private void doHanbValidMassgebenderLohnUvgfAction() {
        if( hanbValidMassgebenderLohnUvgf.getText().trim().isEmpty() ) {
            Number val = getHanbValidBrutto().getValue();
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
            if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                val = uvgMaximum;
            }
            hanbValidMassgebenderLohnUvgf.setValue( val );
            inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnUvgf ) );
        }
    }

    private IFIntegerField getHanbValidMassgebenderLohnUvgf() {
        if( hanbValidMassgebenderLohnUvgf == null ) {
            hanbValidMassgebenderLohnUvgf = getValidMassgebenderLohnUvgfIFIntegerField();
            hanbValidMassgebenderLohnUvgf.setName( "hanb_validMassgebenderLohnUvgf" );
            hanbValidMassgebenderLohnUvgf.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidMassgebenderLohnUvgf.setColumns( 8 );
            // Listeners
            hanbValidMassgebenderLohnUvgf.addActionListener( e -> doHanbValidMassgebenderLohnUvgfAction() );
            hanbValidMassgebenderLohnUvgf.addFocusListener( new FocusListener() {
                @Override
                public void focusLost( FocusEvent e ) {
                    doHanbValidMassgebenderLohnUvgfAction();
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }

            } );
        }
        return hanbValidMassgebenderLohnUvgf;
    }

    /**
     * Mirrors the UVGF paint rule; keep both in sync.
     */
    private boolean isUvgfLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
            if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                val = uvgMaximum;
            }
        } catch( Exception ex ) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnUvgf().getText() ) );
        } catch( Exception ex ) {
        }

        return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
    }

}
