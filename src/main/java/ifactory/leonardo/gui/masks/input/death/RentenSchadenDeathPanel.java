/*
 * Swing panel for the pension-damage part of the death input mask. It has three integer fields
 * (old-age benefits, partial pension, resulting damage) and a radio panel where index 0 means
 * manual entry and index 1 means lump-sum determination. All values live in model objects looked
 * up by name through fManager. objectChanged copies model changes into the fields and, in manual
 * mode, recomputes damage as benefits minus partial pension. In lump-sum mode
 * RentenschadenPauschalDeath, either shown as a dialog or run without display, produces all three
 * values and writes them back. updateFromPrefs wires the fields and listeners and
 * disconnectFromModel unwires them, so the two calls are meant to be paired.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.rentenschaden.RentenschadenPauschalDeath;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedStructure;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RSValue;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

public class RentenSchadenDeathPanel extends ObjectSpacePanel
{

  private JLabel         label1;
  private JLabel         label11;
  private JLabel         label13;
  private JButton        bestimmungPauschal;
  private JRadioButton   manuellRadio;
  private JRadioButton   pauschalRadio;

  private IntegerField rsAltersleistungen;
  private RadioPanel   rsBestimmung;
  private IntegerField rsTeilrente;
  private IntegerField damageincrente;
  private JLabel bestimmungPauschalDummyLabel;
  /**
   * Last "last-value" attribute seen by the rawdamageincome listener; it is compared on each
   * change so that updateRsFields runs only when that value really differs.
   */
  private transient Object validLastValue;
  /**
   * Timeline the rawdamageincome listener is registered on, so it is registered only once.
   */
  private transient PeriodalTimeline validListenerTimeline;
  /**
   * Kept so that disconnectFromModel can remove exactly the listener instance that updateFromPrefs
   * registered.
   */
  private transient ChangeListener validListener;

  public RentenSchadenDeathPanel()
  {
    super();
    initialize();
  }

  /**
   * Runs only in manual mode (index 0) and when a manager is set. It reads the last-year values of
   * "Altersleistungen" and "Teilrente" from the "RS" structure and returns without writing if
   * either is null. For example, 1200 minus 450.6 gives 749.4, which is stored as 749.
   */
  public void calculateRentenschaden()
  {
    if(fManager == null) return;
    if ( getRsBestimmung().getSelectedIndex() != 0 ) 
    {
      return;
    }
    NamedStructure lRS = (NamedStructure) fManager.findObject( "RS" );
    Number lHypo = lRS.getField( "Altersleistungen" ).getLastYearValue();
    Number lTeil = lRS.getField( "Teilrente" ).getLastYearValue();
     
    if ( lHypo == null || lTeil == null ) return;
     
    // The subtraction is done in float and Math.round(float) returns an int, so 749.5 becomes 750
    // and -0.5 becomes 0.
    float lSchaden = lHypo.floatValue() - lTeil.floatValue();
    fManager.findObject( "damageincrente" ).setValue( Math.round( lSchaden ) );
  }

  /**
   * Undoes what updateFromPrefs set up: the four controller items, the button listener and the
   * timeline listener. Setting validListenerTimeline to null lets the next updateFromPrefs
   * register again instead of returning at its identity check.
   */
  public void disconnectFromModel()
  {
    fController.disconnectItem( getRsAltersleistungen() );
    fController.disconnectItem( getRsBestimmung() );
    
    fController.disconnectItem( getdamageincrente() );
    fController.disconnectItem( getRsTeilrente() );
    
    getBestimmungPauschal().removeActionListener( fController );
    if ( validListenerTimeline != null ) {
      validListenerTimeline.removeChangeListener( validListener );
      validListenerTimeline = null;
    }
     
    super.disconnectFromModel();

  }

  /**
   * The action command "PAUSCHAL" is the string processCommand matches to open the lump-sum
   * dialog, so the two must change together. The controller is added as listener only in
   * updateFromPrefs.
   */
  private JButton getBestimmungPauschal()
  {
    if ( bestimmungPauschal == null )
    {
      bestimmungPauschal = new JButton();
      bestimmungPauschal.setName( "BestimmungPauschal" );
      bestimmungPauschal.setText( DialogMessages.getString("rentenschaden.bestimmen") );
      bestimmungPauschal.setActionCommand( "PAUSCHAL" );
    }
    return bestimmungPauschal;
  }

  private IntegerField getdamageincrente()
  {
    if ( damageincrente == null )
    {
      damageincrente = new IntegerField();
      damageincrente.setName( "damageincrente" );
      damageincrente.setHorizontalAlignment( SwingConstants.RIGHT );
      damageincrente.setColumns( 8 );
    }
    return damageincrente;
  }

  /**
   * The label is widened by 10 pixels beyond its preferred width; the other labels and the radio
   * buttons are padded the same way.
   */
  private JLabel getLabel1()
  {
    if ( label1 == null )
    {
      label1 = new JLabel();
      label1.setName( "JLabel1" );
      label1.setText( DialogMessages.getString("rentenschaden.hypoleistungen") );
      label1.setHorizontalAlignment( SwingConstants.RIGHT );
      
      Dimension dim = label1.getPreferredSize();
      label1.setPreferredSize( new Dimension( dim.width+10, dim.height ) );
    }
    return label1;
  }

  private JLabel getLabel11()
  {
    if ( label11 == null )
    {
      label11 = new JLabel();
      label11.setName( "JLabel11" );
      label11.setText( DialogMessages.getString("rentenschaden.teilrente") );
      label11.setHorizontalAlignment( SwingConstants.RIGHT );
      
      Dimension dim = label11.getPreferredSize();
      label11.setPreferredSize( new Dimension( dim.width+10, dim.height ) );
    }
    return label11;
  }

  private JLabel getLabel13()
  {
    if ( label13 == null )
    {
      label13 = new JLabel();
      label13.setName( "JLabel13" );
      label13.setText( DialogMessages.getString("rentenschaden.rentenschaden") );
      label13.setHorizontalAlignment( SwingConstants.RIGHT );
      
      Dimension dim = label13.getPreferredSize();
      label13.setPreferredSize( new Dimension( dim.width+10, dim.height ) );
    }
    return label13;
  }

  private JRadioButton getManuellRadio()
  {
    if ( manuellRadio == null )
    {
      manuellRadio = new JRadioButton();
      manuellRadio.setName( "ManuellRadio" );
      manuellRadio.setText( DialogMessages.getString("rentenschaden.manuell") );
      manuellRadio.setMargin( new Insets( 0, 0, 0, 0 ) );
      
      Dimension dim = manuellRadio.getPreferredSize();
      manuellRadio.setPreferredSize( new Dimension( dim.width+10, dim.height ) );
    }
    return manuellRadio;
  }

  private JRadioButton getPauschalRadio()
  {
    if ( pauschalRadio == null )
    {
      pauschalRadio = new JRadioButton();
      pauschalRadio.setName( "PauschalRadio" );
      pauschalRadio.setText( DialogMessages.getString("rentenschaden.pauschal") );
      pauschalRadio.setMargin( new Insets( 0, 0, 0, 0 ) );
      
      Dimension dim = pauschalRadio.getPreferredSize();
      pauschalRadio.setPreferredSize( new Dimension( dim.width+10, dim.height ) );
    }
    return pauschalRadio;
  }

  private IntegerField getRsAltersleistungen()
  {
    if ( rsAltersleistungen == null )
    {
      rsAltersleistungen = new IntegerField();
      rsAltersleistungen.setName( "RS_Altersleistungen" );
      rsAltersleistungen.setHorizontalAlignment( SwingConstants.RIGHT );
      rsAltersleistungen.setColumns( 8 );
    }
    return rsAltersleistungen;
  }

  /**
   * Builds the mode selector lazily: the manual radio is in row 1, the lump-sum radio in row 2,
   * and the "determine" button sits beside the lump-sum radio at cell (2,2). The same cell is
   * later reused for the placeholder label.
   */
  private RadioPanel getRsBestimmung()
  {
    if ( rsBestimmung == null )
    {
      TitledBorder localBorder1 = 
        BorderFactory.createTitledBorder( 
          DialogMessages.getString("rentenschaden.bestimmung") );
      rsBestimmung = new RadioPanel()  {
        // Selecting index 1 in any way, including when the controller pushes a model value,
        // immediately recomputes the lump-sum results through updateRsFields. Index 0 triggers no
        // extra work here.
        public void setSelectedIndex( int id )
        {
          super.setSelectedIndex( id );
          if ( id == 1 )
          {
            updateRsFields();
          }
        }
      };
      rsBestimmung.setName( "RS_Bestimmung" );
      rsBestimmung.setBorder( localBorder1 );
      rsBestimmung.setLayout( new GridBagLayout() );
      GridBagConstraints constraintsManuellRadio = new GridBagConstraints();
      constraintsManuellRadio.gridx = 1;
      constraintsManuellRadio.gridy = 1;
      constraintsManuellRadio.anchor = GridBagConstraints.WEST;
      constraintsManuellRadio.insets = new Insets( 0, 8, 0, 10 );
      rsBestimmung.add( getManuellRadio(), constraintsManuellRadio );

      GridBagConstraints constraintsPauschalRadio = new GridBagConstraints();
      constraintsPauschalRadio.gridx = 1;
      constraintsPauschalRadio.gridy = 2;
      constraintsPauschalRadio.anchor = GridBagConstraints.WEST;
      constraintsPauschalRadio.insets = new Insets( 0, 8, 4, 10 );
      rsBestimmung.add( getPauschalRadio(), constraintsPauschalRadio );

      GridBagConstraints constraintsBestimmungPauschal 
        = new GridBagConstraints();
      constraintsBestimmungPauschal.gridx = 2;
      constraintsBestimmungPauschal.gridy = 2;
      constraintsBestimmungPauschal.insets = new Insets( 0, 0, 4, 4 );
      rsBestimmung.add( getBestimmungPauschal(), constraintsBestimmungPauschal );
    
      // placeholder that keeps the layout stable while the button is hidden
      bestimmungPauschalDummyLabel = new JLabel( "  " );
      // The placeholder copies the button's preferred size, so swapping one for the other in cell
      // (2,2) keeps the grid from shifting.
      bestimmungPauschalDummyLabel.setPreferredSize( getBestimmungPauschal().getPreferredSize() );
      
    }
    return rsBestimmung;
  }

  private IntegerField getRsTeilrente()
  {
    if ( rsTeilrente == null )
    {
      rsTeilrente = new IntegerField();
      rsTeilrente.setName( "RS_Teilrente" );
      rsTeilrente.setHorizontalAlignment( SwingConstants.RIGHT );
      rsTeilrente.setColumns( 8 );
    }
    return rsTeilrente;
  }

  /**
   * Reads the rsBestimmung field directly, which relies on the constructor having already built
   * the panel through initialize. It replaces the button with the placeholder using the same cell
   * and insets it had; no revalidate is done here.
   */
  public void hideBestimmungButton()
  {
    rsBestimmung.remove( bestimmungPauschal );
    GridBagConstraints constraintsBestimmungPauschal 
      = new GridBagConstraints();
    constraintsBestimmungPauschal.gridx = 2;
    constraintsBestimmungPauschal.gridy = 2;
    constraintsBestimmungPauschal.insets = new Insets( 0, 0, 4, 4 );
    getRsBestimmung().add( bestimmungPauschalDummyLabel, constraintsBestimmungPauschal );
    
  }

  /**
   * Reverse of hideBestimmungButton: it takes the placeholder out and puts the button back at cell
   * (2,2) with identical constraints.
   */
  public void showBestimmungButton()
  {
    rsBestimmung.remove( bestimmungPauschalDummyLabel );
    GridBagConstraints constraintsBestimmungPauschal 
      = new GridBagConstraints();
    constraintsBestimmungPauschal.gridx = 2;
    constraintsBestimmungPauschal.gridy = 2;
    constraintsBestimmungPauschal.insets = new Insets( 0, 0, 4, 4 );
    getRsBestimmung().add( getBestimmungPauschal(), constraintsBestimmungPauschal );
    
  }


/**
 * Puts labels in column 0 and the three fields in column 1, rows 0 to 2. The mode selector goes in
 * column 2, spans four rows and has weightx 1.0, so it takes any extra width and is pushed east.
 * Both input fields start with the mandatory background, matching manual mode.
 */
private void initialize()
  {
    TitledBorder localBorder = BorderFactory.createTitledBorder( 
      DialogMessages.getString("rentenschaden.rentenschaden") );
    this.setName( "RentenSchadenPanel" );
    this.setBorder( localBorder );
    this.setLayout( new GridBagLayout() );
    this.setSize( 515, 98 );

    GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
    constraintsJLabel1.gridx = 0;
    constraintsJLabel1.gridy = 0;
    constraintsJLabel1.anchor = GridBagConstraints.EAST;
    constraintsJLabel1.insets = new Insets( 0, 8, 2, 4 );
    this.add( getLabel1(), constraintsJLabel1 );

    GridBagConstraints constraintsJLabel11 = new GridBagConstraints();
    constraintsJLabel11.gridx = 0;
    constraintsJLabel11.gridy = 1;
    constraintsJLabel11.anchor = GridBagConstraints.EAST;
    constraintsJLabel11.insets = new Insets( 0, 8, 2, 4 );
    this.add( getLabel11(), constraintsJLabel11 );

    GridBagConstraints constraintsJLabel13 = new GridBagConstraints();
    constraintsJLabel13.gridx = 0;
    constraintsJLabel13.gridy = 2;
    constraintsJLabel13.anchor = GridBagConstraints.EAST;
    constraintsJLabel13.insets = new Insets( 0, 8, 4, 4 );
    this.add( getLabel13(), constraintsJLabel13 );

    GridBagConstraints constraintsRsAltersleistungen = new GridBagConstraints();
    constraintsRsAltersleistungen.gridx = 1;
    constraintsRsAltersleistungen.gridy = 0;
    constraintsRsAltersleistungen.insets = new Insets( 0, 4, 2, 0 );
    this.add( getRsAltersleistungen(), constraintsRsAltersleistungen );

    GridBagConstraints constraintsRsTeilrente = new GridBagConstraints();
    constraintsRsTeilrente.gridx = 1;
    constraintsRsTeilrente.gridy = 1;
    constraintsRsTeilrente.insets = new Insets( 0, 4, 2, 0 );
    this.add( getRsTeilrente(), constraintsRsTeilrente );

    GridBagConstraints constraintsdamageincrente = new GridBagConstraints();
    constraintsdamageincrente.gridx = 1;
    constraintsdamageincrente.gridy = 2;
    constraintsdamageincrente.insets = new Insets( 0, 4, 4, 0 );
    this.add( getdamageincrente(), constraintsdamageincrente );

    GridBagConstraints constraintsRsBestimmung = new GridBagConstraints();
    constraintsRsBestimmung.gridx = 2;
    constraintsRsBestimmung.gridy = 0;
    constraintsRsBestimmung.gridheight = 4;
    constraintsRsBestimmung.fill = GridBagConstraints.VERTICAL;
    constraintsRsBestimmung.anchor = GridBagConstraints.EAST;
    constraintsRsBestimmung.weightx = 1.0;
    constraintsRsBestimmung.insets = new Insets( 0, 4, 4, 4 );
    this.add( getRsBestimmung(), constraintsRsBestimmung );
    
    getRsAltersleistungen().setBackground( MANDATORY ); 
    getRsTeilrente().setBackground( MANDATORY ); 
  }

  /**
   * Dispatches on the changed model object's name and casts value objects to RSValue. Benefit and
   * partial-pension changes refresh their field and then recompute. A change to "RS.EUF" only
   * recomputes.
   */
  public void objectChanged( NamedObject the_object )
  {
    String lName = the_object.getName();
    if ( lName.equals( "RS.Altersleistungen" ) )
    {
      getRsAltersleistungen().setValue(
        ( (RSValue) the_object ).getLastYearValue() );
      calculateRentenschaden();
    }
    else if ( lName.equals( "RS.Bestimmung" ) )
    {
      // The controller must update the radio panel first, so that updateBestimmung reads the new
      // index.
      fController.updateItem( getRsBestimmung(), the_object );
      updateBestimmung();
    }
    else if ( lName.equals( "RS.EUF" ) )
    {
      calculateRentenschaden();
    }
    else if (lName.equals( "damageincrente" ) )
    {
      // The damage field is only refreshed here, not recomputed, because calculateRentenschaden
      // itself writes "damageincrente".
      getdamageincrente().setValue(
        ( (RSValue) the_object ).getLastYearValue() );
    
    }
    else if ( lName.equals( "RS.Teilrente" ) )
    {
      getRsTeilrente().setValue(
        ( (RSValue) the_object ).getLastYearValue() );
      calculateRentenschaden();
    }
  }

  /**
   * Shows the lump-sum dialog centred on the root frame and reads getOK once setVisible returns.
   * On OK it writes damage, benefits and partial pension to the model and then sets the mode to 1.
   * If OK is not set, the model is left untouched.
   */
  public void openPauschalBestimmung()
  {
    RentenschadenPauschalDeath lDialog = new RentenschadenPauschalDeath( 
      getRootFrame() );
    lDialog.center ( getRootFrame() );
    lDialog.setManager( fManager );
    lDialog.setVisible( true );
    if( lDialog.getOK() ) 
    {
      fManager.findObject( "damageincrente" ).setValue( lDialog.getResult() );
      fManager.findObject( "RS.Altersleistungen" ).setValue( lDialog.getLeistungen() );
      fManager.findObject( "RS.Teilrente" ).setValue( lDialog.getTeilrenten() );
      setRSBestimmung( 1 );
    }
  }

  /**
   * "PAUSCHAL" comes from the button's action command; every other command is passed to the
   * superclass.
   */
  public void processCommand( String the_command, Object the_parameter )
  {
    if ( the_command.equals( "PAUSCHAL" ) )
    {
    openPauschalBestimmung();
    }
    else super.processCommand( the_command, the_parameter );
  }

  /**
   * Writes only the model value "RS.Bestimmung"; the radio panel here is not touched directly.
   */
  public void setRSBestimmung( int the_value )
  {
    fManager.setInteger( "RS.Bestimmung", the_value );
  }

  /**
   * In manual mode (index 0) all three fields are editable, the inputs get the mandatory
   * background and the damage field gets the window colour. Any other index makes them read-only
   * in the result colour. The button is enabled only at index 1.
   */
  public void updateBestimmung()
  {
    int bestimmung = getRsBestimmung().getSelectedIndex();
    getRsAltersleistungen().setEditable( bestimmung == 0 );
    getRsTeilrente().setEditable( bestimmung == 0 );
    
    getdamageincrente().setEditable( bestimmung == 0 );
    
    if(bestimmung == 0) {
      getRsAltersleistungen().setBackground( MANDATORY ); 
      getRsTeilrente().setBackground( MANDATORY );
      getdamageincrente().setBackground( SystemColor.window );
    } else {
      getRsAltersleistungen().setBackground( LeoColors.RESULTFIELD_COLOR );
      getRsTeilrente().setBackground( LeoColors.RESULTFIELD_COLOR );
      getdamageincrente().setBackground( LeoColors.RESULTFIELD_COLOR );
    }
    getBestimmungPauschal().setEnabled( bestimmung==1 );
  }

  /**
   * Connects each field to the controller and fills it with the model's last-year value. It then
   * adds the button listener and applies the current mode, and finally watches "rawdamageincome"
   * so that lump-sum results follow changes in raw damage income.
   */
  public void updateFromPrefs()
  {
    super.updateFromPrefs();
    
    fController.connectItemToModel( getRsAltersleistungen() );
    getRsAltersleistungen().setValue( fManager.findObject( 
      "RS.Altersleistungen" ).getLastYearValue() );
    
    fController.connectItemToModel( getRsBestimmung() );
    
    fController.connectItemToModel( getdamageincrente() );
    getdamageincrente().setValue( fManager.findObject( 
      "damageincrente" ).getLastYearValue() );
    
    fController.connectItemToModel( getRsTeilrente() );
    getRsTeilrente().setValue( fManager.findObject( 
      "RS.Teilrente" ).getLastYearValue() );

    getBestimmungPauschal().addActionListener( fController );
    updateBestimmung();

    // refresh the lump-sum values when the raw damage income changes
    PeriodalTimeline validTimeline = (PeriodalTimeline) 
    fManager.findObject("rawdamageincome");
    // Returning when the same timeline is already watched keeps repeated calls from stacking
    // duplicate change listeners.
    if ( validTimeline == validListenerTimeline ) return;
    validListenerTimeline = validTimeline;
    // Compares the timeline's "last-value" attribute with the previous one in a null-safe way.
    // null to null or 5000 to 5000 does nothing, while 5000 to 6000, null to 5000 or 5000 to null
    // recomputes. The new value is then stored for the next comparison.
    validListener = e -> {
      Object obj = validTimeline.getAttribute( "last-value" );
      if( obj != null ) {
        if( !obj.equals( validLastValue ) )
          updateRsFields();
      } else {
        if( validLastValue != null )
          updateRsFields();
      }
      validLastValue = obj;
    };
    validTimeline.addChangeListener( validListener );
  }

  /**
   * Runs the lump-sum dialog without an owner and without showing it, by sending it "OK" directly.
   * The three results are written only when the mode is not manual, so values entered by hand are
   * never overwritten.
   */
  private void updateRsFields()
  {
    RentenschadenPauschalDeath lDialog = new RentenschadenPauschalDeath( 
      null );
    lDialog.setManager( fManager );
    lDialog.processCommand( "OK", null );
    if ( getRsBestimmung().getSelectedIndex() != 0 ) 
    {
      fManager.findObject( "damageincrente" ).setValue( lDialog.getResult() );
      fManager.findObject( "RS.Altersleistungen" ).setValue( lDialog.getLeistungen() );
      fManager.findObject( "RS.Teilrente" ).setValue( lDialog.getTeilrenten() );
    }
  }

  /**
   * Clears damage, benefits and partial pension in the model by setting each to null, leaving the
   * mode unchanged.
   */
  public void deleteRentenschaden()
  {
    fManager.findObject( "damageincrente" ).setValue( null );
    fManager.findObject( "RS.Altersleistungen" ).setValue( null );
    fManager.findObject( "RS.Teilrente" ).setValue( null );
  }

}
