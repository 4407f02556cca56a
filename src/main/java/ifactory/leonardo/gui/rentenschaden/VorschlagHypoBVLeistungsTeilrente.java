/*
 * Computes a partial pension from a benefit and a reduction rate and shows both in read-only
 * fields. setJahre derives the rate as invalidity grade × years / maximum years and then calls
 * calculateTeilrente, which reduces the benefit by that rate; setLeistung stores a new benefit and
 * also recalculates. setIVGrad and setMaxJahre only store their values without recalculating, so
 * they must be called before setJahre to affect the rate. updateFromPrefs connects the formula
 * button to the controller, and processCommand answers the "FORMULA" command with an image dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.IFImageDialog;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

public class VorschlagHypoBVLeistungsTeilrente extends ObjectSpacePanel
{
    private String fImagePath;
    /**
     * Divisor in setJahre; it must be nonzero for the rate to be a finite number.
     */
    private int fMaxJahre = 40;
    /**
     * Invalidity grade in percent; at the default of 100 the rate equals years / max years × 100.
     */
    private float fIVGrad = 100;

    private IFButton ivjFormulaButton = null;
    private FloatField ivjSatz = null;
    private IntegerField ivjHypoLeistung = null;
    private IntegerField ivjTeilrente = null;

    public VorschlagHypoBVLeistungsTeilrente()
    {
        initialize();
    }

    /**
     * Applies the rate as a reduction: benefit 10000 with rate 25 gives 10000 × (100 − 25) / 100 =
     * 7500.
     */
    public void calculateTeilrente()
    {
        Integer lLeistung = getHypoLeistung().getValue();
        if (lLeistung == null)
        {
            getTeilrente().setValue((Integer) null);
        }
        else
        {
            Float lUmwandlung = getKuerzungssatz();
            if (lUmwandlung == null)
            {
                getTeilrente().setValue((Integer) null);
            }
            else
            {
                // A rate above 100 makes the factor negative, and a rate of 0 leaves the benefit
                // unchanged.
                getTeilrente().setValue(Float.valueOf(lLeistung.floatValue() * ((100.0f - lUmwandlung.floatValue()) / 100)));
            }
        }
    }

    /**
     * Return the FormulaButton property value.
     *
     * @return IFButton
     */
    private IFButton getFormulaButton()
    {
        if (ivjFormulaButton == null)
        {
            ivjFormulaButton = new IFButton();
            ivjFormulaButton.setName("FormulaButton");
            ivjFormulaButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.formel"));
            ivjFormulaButton.setActionCommand("FORMULA");
        }
        return ivjFormulaButton;
    }

    /**
     * Return the HypoLeistung property value.
     *
     * @return IntegerField
     */
    private IntegerField getHypoLeistung()
    {
        if (ivjHypoLeistung == null)
        {
            ivjHypoLeistung = new IntegerField(false);
            ivjHypoLeistung.setName("HypoLeistung");
            ivjHypoLeistung.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHypoLeistung.setColumns(8);
            ivjHypoLeistung.setDisabledTextColor(Color.black);
            ivjHypoLeistung.setEditable(false);
            ivjHypoLeistung.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHypoLeistung.setEnabled(false);
        }
        return ivjHypoLeistung;
    }
    public Float getKuerzungssatz()
    {
        return getSatz().getValue();
    }
    public Integer getLeistung()
    {
        return getHypoLeistung().getValue();
    }
    public void setLeistung(Integer verdienst)
    {
        getHypoLeistung().setValue(verdienst);
        calculateTeilrente();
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
     * Return the Teilrente property value.
     *
     * @return IntegerField
     */
    private IntegerField getTeilrente()
    {
        if (ivjTeilrente == null)
        {
            ivjTeilrente = new IntegerField(false);
            ivjTeilrente.setName("Teilrente");
            ivjTeilrente.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjTeilrente.setColumns(8);
            ivjTeilrente.setDisabledTextColor(Color.black);
            ivjTeilrente.setEditable(false);
            ivjTeilrente.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjTeilrente.setEnabled(false);
        }
        return ivjTeilrente;
    }
    public Integer getTeilrenteBV()
    {
        return getTeilrente().getValue();
    }

    /**
     * Initialize the class.
     */
    private void initialize()
    {
        setName("BisherigeBeitragsjahre");
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new GridBagLayout());

        // The formula button is the only component laid out here; the value fields are created
        // lazily and read through the getters.
        GridBagConstraints constraintsFormulaButton = new GridBagConstraints();
        constraintsFormulaButton.gridx = 1;
        constraintsFormulaButton.gridy = 1;
        constraintsFormulaButton.anchor = GridBagConstraints.WEST;
        constraintsFormulaButton.weightx = 1.0;
        // The 46-pixel top inset and the anchor keep the button to the left of its cell, away from
        // the top edge.
        constraintsFormulaButton.insets = new Insets(46, 0, 0, 8);
        add(getFormulaButton(), constraintsFormulaButton);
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

            // Passes the path last given to setImagePath, which is null if that setter was never
            // called.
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
    /**
     * Stores the grade only; the rate shown changes on the next setJahre call.
     */
    public void setIVGrad(float grad)
    {
    	fIVGrad = grad;
    }
    public void setJahre(Integer jahre)
    {
    	if (jahre == null)
    	{
    		getSatz().setValue((Float) null);
    	}
    	else
    	{
    		// The product is a float, so the division is not truncated: grade 50, 20 years and 40
    		// maximum years give 50 × 20 / 40 = 25.
    		getSatz().setValue(Float.valueOf(fIVGrad * jahre.intValue() / fMaxJahre));
    	}
    	// Runs in both branches, so null years also clear the partial pension, because
    	// calculateTeilrente sees a null rate.
    	calculateTeilrente();
    }
    /**
     * Stores the maximum only; the rate shown changes on the next setJahre call.
     */
    public void setMaxJahre(int jahre)
    {
    	fMaxJahre = jahre;
    }
    
    @Override
    public void updateFromPrefs()
    {
        // Clicks, which carry the action command "FORMULA", are sent to fController.
        getFormulaButton().addActionListener(fController);
    }
}
