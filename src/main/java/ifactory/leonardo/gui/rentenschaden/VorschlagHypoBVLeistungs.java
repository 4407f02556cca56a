/*
 * Shows a hypothetical benefit computed from an insured earnings value and a percentage rate, both
 * held in read-only result fields. setVersicherterVerdienst stores the earnings and at once calls
 * calculateHypoLeistungen, which writes earnings × rate / 100 into the benefit field, or clears it
 * when either input is null. The rate and benefit fields sit in an inner panel that initialize
 * adds to this panel. processCommand opens an image dialog for the "FORMULA" command using the
 * path last given to setImagePath.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.swing.IFImageDialog;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VorschlagHypoBVLeistungs extends ObjectSpacePanel
{
    /**
     * Insured earnings; stays null until setVersicherterVerdienst is called, and while null the
     * benefit field is kept empty.
     */
    private Integer fVerdienst;
    private String fImagePath;
    private IntegerField ivjHypoLeistungen = null;
    private FloatField ivjSatz = null;
    private JPanel ivjJPanel1 = null;

    public VorschlagHypoBVLeistungs()
    {
        initialize();
    }

    /**
     * Reads the rate from the Satz field each time, so the result always reflects the field's
     * current value, not a cached copy.
     */
    public void calculateHypoLeistungen()
    {
        if (fVerdienst == null)
        {
            getHypoLeistungen().setValue((Integer) null);
        }
        else
        {
            Float lUmwandlung = getRentensatz();
            if (lUmwandlung == null)
            {
                getHypoLeistungen().setValue((Integer) null);
            }
            else
            {
                // The rate is a percentage, hence the division by 100: earnings 80000 at rate 6.8
                // gives 80000 × 0.068 = 5440.
                getHypoLeistungen().setValue(Float.valueOf(fVerdienst.floatValue() * (lUmwandlung.floatValue() / 100)));
            }
        }
    }

    /**
     * Return the HypoLeistungen property value.
     *
     * @return IntegerField
     */
    private IntegerField getHypoLeistungen()
    {
        // Created on first use and then reused, so the field placed in the layout is the same one
        // that calculateHypoLeistungen updates.
        if (ivjHypoLeistungen == null)
        {
            ivjHypoLeistungen = new IntegerField(false);
            ivjHypoLeistungen.setName("HypoLeistungen");
            ivjHypoLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHypoLeistungen.setColumns(8);
            ivjHypoLeistungen.setDisabledTextColor(Color.black);
            ivjHypoLeistungen.setEditable(false);
            ivjHypoLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHypoLeistungen.setEnabled(false);
        }
        return ivjHypoLeistungen;
    }

    /**
     * Return the JPanel1 property value.
     *
     * @return JPanel
     */
    private JPanel getJPanel1()
    {
        if (ivjJPanel1 == null)
        {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(new GridBagLayout());

            GridBagConstraints constraintsHypoLeistungen = new GridBagConstraints();
            constraintsHypoLeistungen.gridx = 0;
            constraintsHypoLeistungen.gridy = 1;
            constraintsHypoLeistungen.fill = GridBagConstraints.HORIZONTAL;
            // Calling getJPanel1() here returns the panel just assigned above, because ivjJPanel1
            // is no longer null.
            getJPanel1().add(getHypoLeistungen(), constraintsHypoLeistungen);

            GridBagConstraints constraintsSatz = new GridBagConstraints();
            constraintsSatz.gridx = 0;
            // gridy, not the order of add calls, sets the position: the rate ends up in row 0
            // above the benefit in row 1.
            constraintsSatz.gridy = 0;
            constraintsSatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsSatz.insets = new Insets(0, 0, 4, 0);
            getJPanel1().add(getSatz(), constraintsSatz);
        }
        return ivjJPanel1;
    }
    public Integer getLeistungen()
    {
        return getHypoLeistungen().getValue();
    }
    public Float getRentensatz()
    {
    	return getSatz().getValue();
    }

    /**
     * Return the Satz property value.
     *
     * @return FloatField
     */
    private FloatField getSatz()
    {
        if (ivjSatz == null)
        {
            ivjSatz = new FloatField(false);
            ivjSatz.setName("Satz");
            ivjSatz.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjSatz.setColumns(8);
            ivjSatz.setDisabledTextColor(Color.black);
            ivjSatz.setEditable(false);
            ivjSatz.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjSatz.setEnabled(false);
        }
        return ivjSatz;
    }

    /**
     * Initialize the class.
     */
    private void initialize()
    {
        setName("BisherigeBeitragsjahre");
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new GridBagLayout());
        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 0;
        constraintsJPanel1.gridy = 0;
        constraintsJPanel1.gridheight = 2;
        constraintsJPanel1.anchor = GridBagConstraints.WEST;
        constraintsJPanel1.weighty = 1.0;
        constraintsJPanel1.weightx = 1.0;
        // The inner panel takes two rows and all spare space, anchored left, with a 46-pixel top
        // inset.
        constraintsJPanel1.insets = new Insets(46, 8, 8, 8);
        add(getJPanel1(), constraintsJPanel1);
    }

    /**
     * Process commands.
     */
    @Override
    public void processCommand(String command, Object param)
    {
        if (command.equals("FORMULA"))
        {
            IFImageDialog dialog;

            // The dialog gets whatever path was last passed to setImagePath, which is null if it
            // was never called.
            dialog = new IFImageDialog(getRootFrame(), fImagePath);
            dialog.setVisible(true);
        }
        else
        {
            super.processCommand(command, param);
        }
    }

    /**
     * Set the imagePath property value.
     *
     * @param imagePath java.lang.String
     */
    public void setImagePath(String imagePath)
    {
        fImagePath = imagePath;
    }

    public void setVersicherterVerdienst(Integer verdienst)
    {
        // The earnings must be stored before the recalculation, because calculateHypoLeistungen
        // reads fVerdienst.
        fVerdienst = verdienst;
        calculateHypoLeistungen();
    }

    /**
     * Nothing is loaded from the preferences here; the benefit changes only through
     * setVersicherterVerdienst.
     */
    @Override
    public void updateFromPrefs()
    {
    }
}
