/*
 * Lays out a formula area with GridBagLayout: an optional arrow line, a button that opens an
 * IFImageDialog, and a label whose message key depends on hasAdditional2026Fields. The flags
 * hideArrow, isTeilrente and hasAdditional2026Fields, together with the optional
 * RentenschadenHypoAHV, select the insets, so each constructor sets its fields before calling
 * initialize. A button press reaches processCommand only after updateFromPrefs has registered the
 * inherited controller, and the dialog shows the path setImagePath stored last. Two non-editable
 * result fields are built lazily and read through getDEinkommen and getLeistungen.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.IFImageDialog;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFLine;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.JLabel;

public class BerechnungsformelPanel extends ObjectSpacePanel
{
    private String fImagePath;
    private IFButton ivjFormulaButton = null;
    private IFLine ivjJLabel1 = null;
    private IntegerField ivjHypoDEinkommen = null;
    private IntegerField ivjHypoLeistungen = null;
    private boolean hideArrow;
    private boolean isTeilrente;
    private JLabel ahv13Label;
    /**
     * Computed once from the manager at the start of initialize; getAhv13Label reads it when it
     * first creates the label, so the label text is fixed from then on.
     */
    private boolean hasAdditional2026Fields;

    private ObjectSpaceManager manager;
    /**
     * Set only by the constructor that takes it; when it is null, the button's top inset skips the
     * isFrauenZuschlag check.
     */
    private RentenschadenHypoAHV rentenschadenHypoAhv;

    public BerechnungsformelPanel()
    {
        // This constructor leaves manager null, and that null is still passed to the 2026 check in
        // initialize.
        super();
        initialize();
    }

    public BerechnungsformelPanel(boolean hideArrow, ObjectSpaceManager manager, RentenschadenHypoAHV rentenschadenHypoAhv)
    {
        super();
        this.hideArrow = hideArrow;
        this.manager = manager;
        this.rentenschadenHypoAhv = rentenschadenHypoAhv;
        initialize();
    }

    public BerechnungsformelPanel(boolean hideArrow, ObjectSpaceManager manager)
    {
        super();
        this.hideArrow = hideArrow;
        this.manager = manager;
        initialize();
    }

    public BerechnungsformelPanel(boolean hideArrow, boolean isTeilrente, ObjectSpaceManager manager)
    {
        super();
        this.hideArrow = hideArrow;
        this.isTeilrente = isTeilrente;
        this.manager = manager;
        initialize();
    }

    public Integer getDEinkommen()
    {
        // Creates the field on first call if needed, then returns its current value.
        return getHypoDEinkommen().getValue();
    }
    private IFButton getFormulaButton()
    {
        if (ivjFormulaButton == null) {
            ivjFormulaButton = new IFButton();
            ivjFormulaButton.setName("FormulaButton");
            ivjFormulaButton.setText( InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.formel") );
            ivjFormulaButton.setActionCommand("FORMULA");
        }
        return ivjFormulaButton;
    }
    private IntegerField getHypoDEinkommen()
    {
        if (ivjHypoDEinkommen == null) {
            ivjHypoDEinkommen = new IntegerField();
            ivjHypoDEinkommen.setName("HypoDEinkommen");
            ivjHypoDEinkommen.setBackground (LeoColors.RESULTFIELD_COLOR);
            ivjHypoDEinkommen.setColumns(8);
            ivjHypoDEinkommen.setDisabledTextColor( java.awt.Color.black );
            // Both non-editable and disabled, so the user cannot change it; the black disabled
            // text colour keeps the value readable.
            ivjHypoDEinkommen.setEditable(false);
            ivjHypoDEinkommen.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
            ivjHypoDEinkommen.setEnabled( false );
        }
        return ivjHypoDEinkommen;
    }
    private IntegerField getHypoLeistungen()
    {
        if (ivjHypoLeistungen == null) {

            ivjHypoLeistungen = new IntegerField();
            ivjHypoLeistungen.setName("HypoLeistungen");
            ivjHypoLeistungen.setBackground (LeoColors.RESULTFIELD_COLOR);
            ivjHypoLeistungen.setColumns(8);
            ivjHypoLeistungen.setDisabledTextColor( java.awt.Color.black );
            ivjHypoLeistungen.setEditable(false);
            ivjHypoLeistungen.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
            ivjHypoLeistungen.setEnabled( false );
        }
        return ivjHypoLeistungen;
    }
    private IFLine getArrowLabel()
    {
        if (ivjJLabel1 == null) {
        	// Width example: normal font with a German default locale gives 140, any other
        	// language 275; with the bigfont system property set to "true" these become 180 and
        	// 315. The height stays 7.
        	boolean bigFont = System.getProperty("bigfont", "").equals("true");
        	int langOffset = java.util.Locale.getDefault().getLanguage().equals("de") ? 0 : 135;      	
            ivjJLabel1 = new IFLine();
            ivjJLabel1.setName("JLabel1");            
            ivjJLabel1.setPreferredSize(new Dimension(  (bigFont ? 180 : 140) + langOffset, 7));
            ivjJLabel1.setArrows( 1 );            
            ivjJLabel1.setMinimumSize( new Dimension( (bigFont ? 180 : 140) + langOffset, 7) );
        }
        return ivjJLabel1;
    }

    public Integer getLeistungen()
    {
        return getHypoLeistungen().getValue();
    }

    private void initialize()
    {
    	// Must run before getAhv13Label is first called, because that getter reads the flag only
    	// once, when it creates the label.
    	hasAdditional2026Fields = LeoRentenschadenTimelinesUtils.isRentenschadenExaktWithAdditional2026Fields(manager);

        setName("BisherigeBeitragsjahre");
        setLayout(new java.awt.GridBagLayout());

        if (!hideArrow) {
	        GridBagConstraints constraintsHypoLeistungen = new GridBagConstraints();
	        // With the arrow shown, it spans columns 0 and 1 of row 1, to the left of the button
	        // in column 2.
	        constraintsHypoLeistungen.gridx = 0;
	        constraintsHypoLeistungen.gridy = 1;
	        constraintsHypoLeistungen.gridwidth = 2; 
	        constraintsHypoLeistungen.fill = java.awt.GridBagConstraints.HORIZONTAL;
	        constraintsHypoLeistungen.insets = new Insets (10, 8, 10, 0);
	        add(getArrowLabel(), constraintsHypoLeistungen); 
        }

        GridBagConstraints constraintsFormulaButton = new GridBagConstraints();
        constraintsFormulaButton.gridx = 2;
        constraintsFormulaButton.gridy = 1;
        constraintsFormulaButton.anchor = hideArrow ? GridBagConstraints.WEST : GridBagConstraints.SOUTHEAST;
        constraintsFormulaButton.insets = new Insets(1, 1, 8, 0);
        
        if (hideArrow) {
        	// Without the arrow, column 2 takes all the extra width and the button keeps to its
        	// west edge.
        	constraintsFormulaButton.weightx = 1.0;
        	
        	if (hasAdditional2026Fields) {
        		int langOffset = java.util.Locale.getDefault().getLanguage().equals("de") ? 0 : 4;
        		int vollLangOffset = java.util.Locale.getDefault().getLanguage().equals("de") ? 0 : 6;
        		// Example: with isTeilrente false, a French default locale gives -20 + 6 = -14, a
        		// negative top inset that pulls the button upward, and German gives -20; with
        		// isTeilrente true the result is 8 or 4.
        		int top = isTeilrente ? 4 + langOffset : -20 + vollLangOffset;

        		// The null check comes first, so isFrauenZuschlag, which looks up the manager's
        		// harmed person, only runs when a RentenschadenHypoAHV was supplied.
        		if (null != rentenschadenHypoAhv && !isFrauenZuschlag()) {
        			top = 4;
        		}

                constraintsFormulaButton.insets = new Insets(top, isTeilrente ? 2 : 0, 0, 12);
        	} else {
        		int top = 4;
        		constraintsFormulaButton.insets = new Insets(top, isTeilrente ? 3 : 0, 0, 12);
        	}

        }
        add( getFormulaButton()
           , constraintsFormulaButton);
        
        // The label row and the bottom margin row are skipped only when isTeilrente is true and
        // there are no additional 2026 fields.
        if (!isTeilrente || hasAdditional2026Fields) {
            GridBagConstraints constraintsAhv13Label = new GridBagConstraints();
            constraintsAhv13Label.gridx = 2;
            constraintsAhv13Label.gridy = 2;
            constraintsAhv13Label.anchor = hideArrow ? GridBagConstraints.WEST : GridBagConstraints.SOUTHEAST;
            constraintsAhv13Label.insets = new Insets(1, 1, 8, 0);
            
            if (hideArrow) {
            	if (hasAdditional2026Fields) {
            		boolean isFrench = "fr".equals(java.util.Locale.getDefault().getLanguage());
            		// Example with hideArrow and the 2026 fields: isTeilrente in French gives 6 -
            		// 3 + 5 = 8, isTeilrente in German gives 6 + 3 + 3 = 12, and without
            		// isTeilrente an English locale gives 6 + 24 + 3 = 33.
            		int additionalFieldsOffset = isTeilrente ? (isFrench ? -3 : 3) : 24;
            		int langOffset = isFrench ? 5 : 3;

            		constraintsAhv13Label.insets = new Insets(6 + additionalFieldsOffset + langOffset, isTeilrente ? 3 : 1, 0, 12);
            	} else {
            		constraintsAhv13Label.insets = new Insets(6, 1, 0, 12);
            	}

            }
            add( getAhv13Label()
               , constraintsAhv13Label);

            // add margin at bottom of panel
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 2;
            constraints.gridy = 3;
            constraints.insets = new Insets(1, 0, 5, 0);
            constraints.anchor = GridBagConstraints.WEST;
            // A label holding a single space still has a text height, so this row keeps a real
            // size instead of collapsing to zero.
            add(new JLabel(" "), constraints);
        }

    }
    
    private JLabel getAhv13Label()
    {
        if (ahv13Label == null) {
            ahv13Label = new JLabel( InputMessages.getString( hasAdditional2026Fields ?
                    "ahv13Ab2026Label" : "ahv13Label"));
        }
        return ahv13Label;
    }
    
    
    public void processCommand(String aCommand, Object anObject)
    {
        // The panel intercepts only the button's FORMULA action; every other command goes to the
        // superclass.
        if ( "FORMULA".equals(aCommand) ) {
            // A new dialog is built on each press, using the path that setImagePath stored at that
            // moment.
            IFImageDialog dialog = new IFImageDialog( getRootFrame(), fImagePath );
            dialog.setVisible( true );
        }
        else {
            super.processCommand(aCommand, anObject);
        }
    }
    
    public void setImagePath( String path )
    {
        fImagePath = path;
    }

    public void updateFromPrefs()
    {
        // fController is inherited from the superclass; until this runs, the button has no
        // listener attached here.
        getFormulaButton().addActionListener( fController );
    }
    
    private boolean isFrauenZuschlag()
    {
    	// True only for sex code 1 with a birth year from 1961 to 1969 inclusive: 1965 gives true,
    	// 1970 false. The cast requires the object stored under "harmed" to be a NamedPerson.
    	NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
    	return harmed.getSex() == 1 && harmed.getBirthdate().get(Calendar.YEAR) >= 1961 && harmed.getBirthdate().get(Calendar.YEAR) <= 1969;
    }
}
