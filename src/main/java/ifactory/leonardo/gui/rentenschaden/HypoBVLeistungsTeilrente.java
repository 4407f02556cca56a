/*
 * Shows three figures of a partial pension calculation: a read-only benefit amount, an editable
 * reduction rate in percent, and a read-only partial pension derived from both as benefit × (100 −
 * rate) / 100. updateFromPrefs loads the values from attributes of the PeriodalTimeline found
 * under "rawdamageincome" and makes the panel listen to the first two fields; save writes them
 * back. Each change of benefit or rate recomputes the partial pension and is then forwarded to the
 * ObjectSpaceDialog given to setListener, tagged "LEISTUNGEN" or "SATZ". An empty rate field is
 * filled with the suggestion from the RentenschadenTeilrenteBVLeistungs passed to the constructor,
 * and a rate differing from that suggestion is drawn in red.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HypoBVLeistungsTeilrente extends ObjectSpacePanel
{
  /**
   * Receiver of forwarded field events; while it is null, actionPerformed ignores every event, so
   * field edits then neither recompute the partial pension nor notify anyone.
   */
  private ObjectSpaceDialog fListener;

  private JLabel ivjJLabel11 = null;
  private JLabel ivjJLabel15 = null;
  private IntegerField ivjHypoLeistungen = null;
  private JLabel ivjJLabel111 = null;
  private FloatField ivjSatz = null;
  private IntegerField ivjTeilrente = null;
  private JPanel ivjJPanel1 = null;
  /**
   * Source of the suggested reduction rate; when null, the rate field is neither auto-filled nor
   * recoloured.
   */
  private RentenschadenTeilrenteBVLeistungs rentenschadenTeilrenteBVLeistungs;

  /**
   * The suggestion source is stored before initialize builds the rate field, whose listener and
   * colouring read it.
   */
  public HypoBVLeistungsTeilrente(RentenschadenTeilrenteBVLeistungs rentenschadenTeilrenteBVLeistungs) {
    super();
    this.rentenschadenTeilrenteBVLeistungs = rentenschadenTeilrenteBVLeistungs;
    initialize();
  }

  @Override
  public void actionPerformed( ActionEvent ev)
  {
    // Benefit and rate events first recompute the partial pension so the listener already sees the
    // new result; a partial pension event is only forwarded, since that field is itself the
    // result. Events from other sources are dropped.
    if ( fListener != null)
    {
      if ( ev.getSource() == getHypoLeistungen())
      {
        updateTeilrente();
        fListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "LEISTUNGEN"));
      }
      else if ( ev.getSource() == getSatz())
      {
        updateTeilrente();
        fListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "SATZ"));
      }
      else if ( ev.getSource() == getTeilrente())
      {
        fListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "TEILRENTE"));
      }
    }
  }

  /**
   * Read-only result field in the result colour; the later setEditable(false) overrides the
   * earlier true.
   */
  private IntegerField getHypoLeistungen()   {
    if (ivjHypoLeistungen == null) {
      ivjHypoLeistungen = new IntegerField( false);
      ivjHypoLeistungen.setName("HypoLeistungen");
      ivjHypoLeistungen.setEditable(true);
      ivjHypoLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHypoLeistungen.setColumns(8);
      ivjHypoLeistungen.setEditable(false);
      ivjHypoLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return ivjHypoLeistungen;
  }

  private JLabel getJLabel11()   {
    if (ivjJLabel11 == null) {
      ivjJLabel11 = new JLabel();
      ivjJLabel11.setName("JLabel11");
      ivjJLabel11.setText(InputMessages.getString( "rentenschaden.exakt.bv.hypo"));
    }
    return ivjJLabel11;
  }

  private JLabel getJLabel111()   {
    if (ivjJLabel111 == null) {
      ivjJLabel111 = new JLabel();
      ivjJLabel111.setName("JLabel111");
      ivjJLabel111.setText(InputMessages.getString( "rentenschaden.bv.kuerzsatz"));
    }
    return ivjJLabel111;
  }

  private JLabel getJLabel15()   {
    if (ivjJLabel15 == null) {
      ivjJLabel15 = new JLabel();
      ivjJLabel15.setName("JLabel15");
      ivjJLabel15.setText(InputMessages.getString( "rentenschaden.bv.teilrente"));
    }
    return ivjJLabel15;
  }

  private JPanel getJPanel1()   {
    if (ivjJPanel1 == null) {
      ivjJPanel1 = new JPanel();
      ivjJPanel1.setName("JPanel1");
      ivjJPanel1.setLayout(null);
    }
    return ivjJPanel1;
  }

  public Float getKuerzungssatz()
  {
    return getSatz().getValue();
  }

  /**
   * Recomputes the partial pension directly but sends no event to the listener, unlike a change
   * arriving through the field.
   */
  public void setKuerzungssatz( Float satz)
  {
    getSatz().setValue( satz);
    updateTeilrente();
  }

  public Integer getLeistungen()
  {
    return getHypoLeistungen().getValue();
  }

  /**
   * Like setKuerzungssatz, recomputes without notifying the listener.
   */
  public void setLeistungen( Integer leistungen)
  {
    getHypoLeistungen().setValue( leistungen);
    updateTeilrente();
  }

  private FloatField getSatz()   {
    if (ivjSatz == null) {
      ivjSatz =getSatzFloatField();
      ivjSatz.setName("Satz");
      ivjSatz.setBackground(SystemColor.window);
      ivjSatz.setEditable(true);
      ivjSatz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjSatz.setColumns(8);
      // Fills an empty rate field with the current suggestion; it re-fires only if the suggestion
      // itself was non-null, so a missing suggestion leaves the field empty without another event.
      ivjSatz.addActionListener((e) -> {
          if (rentenschadenTeilrenteBVLeistungs != null
              && ivjSatz.getValue() == null) {
            Float vorschlagReductionSatz = rentenschadenTeilrenteBVLeistungs.getVorschlagReductionSatz();
            ivjSatz.setValue(vorschlagReductionSatz);

            if (ivjSatz.getValue() != null) {
              ivjSatz.fireExternalActionPerformed();
            }
          }
      });
    }
    return ivjSatz;
  }

  /**
   * Field whose setFieldText recolours the text after each display update: red when a non-null
   * value differs from the suggestion, black when empty or equal. Example: with suggestion 20.0,
   * value 20.0 is black and 25.0 is red. Equality uses equals, so a value of a type other than
   * Float never matches.
   */
  private FloatField getSatzFloatField() {
    return new FloatField( false) {

      @Override
      public void setFieldText( Object value) {
        super.setFieldText(value);
        
        if (rentenschadenTeilrenteBVLeistungs != null) {
          Float vorschlagReductionSatz = rentenschadenTeilrenteBVLeistungs.getVorschlagReductionSatz();
          setForeground(
                        value != null &&
                          !HypoBVLeistungsTeilrente.this.sameObjects(value, vorschlagReductionSatz) ? Color.RED
                                  : Color.BLACK);
        }
        
      }
    };
  }

  private IntegerField getTeilrente()   {
    if (ivjTeilrente == null) {
      ivjTeilrente = new IntegerField( false);
      ivjTeilrente.setName("Teilrente");
      ivjTeilrente.setEditable(true);
      ivjTeilrente.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjTeilrente.setColumns(8);
      ivjTeilrente.setEditable(false);
      ivjTeilrente.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return ivjTeilrente;
  }

  public Integer getTeilrenteBV()
  {
    return getTeilrente().getValue();
  }

  /**
   * Sets the result without recomputing it; the next benefit or rate change overwrites it.
   */
  public void setTeilrenteBV( Integer rente)
  {
    getTeilrente().setValue( rente);
  }

  /**
   * initialize the class.
   */

  private void initialize()   {
    // Column 1 holds labels, column 2 the fields; rows 1 to 3 are benefit, rate and partial
    // pension.
    setName("BisherigeBeitragsjahre");
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    setLayout(new GridBagLayout());
    GridBagConstraints constraintsHypoLeistungen = new GridBagConstraints();
    constraintsHypoLeistungen.gridx = 2; constraintsHypoLeistungen.gridy = 1;
    constraintsHypoLeistungen.insets = new Insets(8, 0, 4, 8);
    add(getHypoLeistungen(), constraintsHypoLeistungen);
    GridBagConstraints constraintsTeilrente = new GridBagConstraints();
    constraintsTeilrente.gridx = 2; constraintsTeilrente.gridy = 3;
    constraintsTeilrente.insets = new Insets(0, 0, 8, 8);
    add(getTeilrente(), constraintsTeilrente);
    GridBagConstraints constraintsJLabel11 = new GridBagConstraints();
    constraintsJLabel11.gridx = 1; constraintsJLabel11.gridy = 1;
    constraintsJLabel11.anchor = GridBagConstraints.WEST;
    constraintsJLabel11.weightx = 1.0;
    constraintsJLabel11.insets = new Insets(8, 8, 4, 4);
    add(getJLabel11(), constraintsJLabel11);
    GridBagConstraints constraintsJLabel15 = new GridBagConstraints();
                    constraintsJLabel15.gridx = 1; constraintsJLabel15.gridy = 3;
                    constraintsJLabel15.anchor = GridBagConstraints.WEST;
                    constraintsJLabel15.weightx = 1.0;
    constraintsJLabel15.insets = new Insets(0, 8, 8, 4);
    add(getJLabel15(), constraintsJLabel15);
    GridBagConstraints constraintsJLabel111 = new GridBagConstraints();
    constraintsJLabel111.gridx = 1; constraintsJLabel111.gridy = 2;
    constraintsJLabel111.anchor = GridBagConstraints.WEST;
    constraintsJLabel111.weightx = 1.0;
    constraintsJLabel111.insets = new Insets(0, 8, 4, 4);
    add(getJLabel111(), constraintsJLabel111);
    GridBagConstraints constraintsSatz = new GridBagConstraints();
    constraintsSatz.gridx = 2; constraintsSatz.gridy = 2;
    constraintsSatz.insets = new Insets(0, 0, 4, 8);
    add(getSatz(), constraintsSatz);
    // Empty filler in row 4 with both weights 1, so it takes all spare space and keeps the rows
    // above at the top.
    GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
    constraintsJPanel1.gridx = 1; constraintsJPanel1.gridy = 4;
    constraintsJPanel1.fill = GridBagConstraints.BOTH;
    constraintsJPanel1.weightx = 1.0;
    constraintsJPanel1.weighty = 1.0;
    add(getJPanel1(), constraintsJPanel1);
  }

  public void save() {

    // The cast throws a ClassCastException if the object under this key is not a PeriodalTimeline.
    PeriodalTimeline lTimeline = (PeriodalTimeline)fManager.findObject( "rawdamageincome");

    lTimeline.setAttribute( "bvl-hypoleistungen", getHypoLeistungen().getValue());
    lTimeline.setAttribute( "bvl-ksatz", getSatz().getValue());
    lTimeline.setAttribute( "bvl-teilrente", getTeilrente().getValue());
  }

  public void setListener( ObjectSpaceDialog listener)
  {
    fListener = listener;
  }

  @Override
  public void updateFromPrefs( )
  {
    // Routes edits of benefit and rate to actionPerformed; the rate field keeps its own suggestion
    // listener from getSatz as well.
    getHypoLeistungen().addActionListener( this);
    getSatz().addActionListener( this);

    PeriodalTimeline lTimeline = (PeriodalTimeline)fManager.findObject( "rawdamageincome");
    getHypoLeistungen().setValue( lTimeline.getAttribute( "bvl-hypo-leistung"));
    getSatz().setValue( lTimeline.getAttribute( "bvl-ksatz"));
    // The partial pension is loaded as stored, not recomputed from the two values loaded above.
    getTeilrente().setValue( lTimeline.getAttribute( "bvl-teilrente"));
  }

  /**
   * Clears the result when either input is missing; otherwise computes in float. Example: benefit
   * 40000 and rate 12.5 give 40000 × (87.5 / 100) = 35000.0; a rate above 100 yields a negative
   * amount.
   */
  public void updateTeilrente()
  {
    Integer lLeistung = getLeistungen();

    if ( lLeistung == null)
    {
      getTeilrente().setValue( (Integer)null);
    }
    else
    {
      Float lKuerzung = getKuerzungssatz();
      if ( lKuerzung == null)
      {
        getTeilrente().setValue( (Integer)null);
      }
      else
      {
        getTeilrente().setValue( Float.valueOf( (float)lLeistung*((100.0F-lKuerzung)/100.0F)));
      }
    }
  }

  /**
   * Null-safe equality: two nulls are equal, null and non-null are not.
   */
  private boolean sameObjects(Object obj1, Object obj2) {
    return obj1 == null ? obj2 == null : obj1.equals(obj2);
  }
}
