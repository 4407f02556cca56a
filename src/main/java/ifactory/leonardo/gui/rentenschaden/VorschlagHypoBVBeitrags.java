package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.mindestumwandlungssatz.MindestumwandlungssatzDataRowType;
import ag.leonardo.core.api.mindestumwandlungssatz.MindestumwandlungssatzTable;
import ag.leonardo.core.api.utils.JaxbService;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.SwingConstants;

/**
 * Panel that proposes a hypothetical BV benefit as retirement capital times a conversion rate in
 * percent. The rate is looked up by birth year in a table read once per instance.
 */
public class VorschlagHypoBVBeitrags extends ObjectSpacePanel
{
    private String fImagePath;
    private IFButton ivjFormulaButton = null;
    private IntegerField ivjHypoLeistungen = null;
    private IntegerField ivjHypoAlterskapital = null;
    private FloatField ivjUmwandlung = null;

    private boolean hideFields;
    private boolean hideUmwandlung;

    /**
     * Die HashMap mit den Mindestumwandlungssätzen, die aus der XML-Datei gelesen werden.
     */
    private transient HashMap<String, MindestumwandlungssatzDataRow> mindestumwandlungssatzHashMap;
    
    /**
     * Der Wert für updateFromPrefs(), um den richtigen Wert in der Umwandlung-Feld zu setzen
     */
    private Integer lastYear;
    
    public VorschlagHypoBVBeitrags(boolean hideFields)
    {
        this(hideFields,false);
    }
    
    public VorschlagHypoBVBeitrags(boolean hideFields, boolean hideUmwandlung)
    {
        this.hideFields = hideFields;
        this.hideUmwandlung = hideUmwandlung;
        // Lese die Mindestumwandlungssätze aus dem XML.
        if (mindestumwandlungssatzHashMap == null) {
            mindestumwandlungssatzHashMap = new HashMap<>();
            loadMindestumwandlungssatzXml();
        }
        initialize();
    }
    
    /**
     * Lade den XML mit den Mindestumwandlungssatzdaten, der aus der entsprechenden XML-Datei
     * gelesen wird. Die Daten werden als MindestumwandlungssatzTable geliefert.
     */
    private void loadMindestumwandlungssatzXml() {
        MindestumwandlungssatzTable table = JaxbService.getMindestumwandlungssatzTable();

        parseTable(table);
    }
    
    /**
     * Wird eine MindestumwandlungssatzTable übergeben, diese Methode erzeugt die HashMap
     * der MindestumwandlungssatzDataRow.
     */
    private void parseTable(MindestumwandlungssatzTable table) {
        List<MindestumwandlungssatzDataRowType> dataRows = table.getDatarow();
        
        handleDataRows(dataRows);
    }

    private void handleDataRows(List<MindestumwandlungssatzDataRowType> dataRows) {
        for (MindestumwandlungssatzDataRowType dataRow : dataRows) {
            addMindestumwandlungssatzDataRow(dataRow.getJahr(), dataRow.getMann(), dataRow.getFrau());
        }
    }
    
    /**
     * Diese Methode nimmt ein Jahr, ein Mann- oder Frauumwandlungssatz als String.
     * Methode erzeugt ein MindestumwandlungssatzDataRow und wird sie unter der Jahr in der HashMap hinterlegt.
     */
    private void addMindestumwandlungssatzDataRow(String jahr, String mann, String frau) {
        String jahrVar = jahr;
        
        // A year that does not parse, or a null man's rate (Float.valueOf(null) throws
        // NullPointerException, which determineLastYear does not catch), ends up here. All such
        // rows share the key "wrongyear", and the last one read wins.
        try {
            // Wird getestet, um das genauste Umwandlungssatz-Jahr, wo der Satz für Mann enthalten ist, zu ermitteln.
            int year = Integer.parseInt(jahrVar);
            // Ermittle das letzte Jahr, wo der Satzwert auch enthalten ist.
            determineLastYear(mann, year);
        } catch (Exception e) {
            // Wenn das Jahr undefiniert ist, arbeiten wir mit einem anderem Key in HashMap.
            jahrVar = "wrongyear";
        }
        
        MindestumwandlungssatzDataRow mindestumwandlungssatzDataRow = new MindestumwandlungssatzDataRow(jahrVar, mann, frau);
        
        // A year that appears twice keeps only the row read last.
        mindestumwandlungssatzHashMap.put(jahrVar, mindestumwandlungssatzDataRow);
    }
    
    /**
     * Diese Methode ermittelt das letzte Jahr, wo der Satzwert von Mann angegeben wird.
     * Für spätere Auswertung, wenn das Geburtsjahr grösser als das letzte Jahr im XML ist.
     */
    private void determineLastYear(String mann, int year) {
        // lastYear is overwritten by every row whose man's rate parses as a number. It ends as the
        // year of the last such row in list order, which is the highest year only if the rows are
        // ascending. The women's rate is not checked.
        try {
            Float.valueOf(mann);
            this.lastYear = year;
        } catch (NumberFormatException e) {
            // Ein nicht numerischer Satz wird ignoriert.
        }
    }
    
    /**
     * The rate is a percentage, e.g. capital 500000 at 6.8 gives 500000 × 0.068 = 34000. A null
     * capital or null rate clears the result.
     */
    public void calculateHypoLeistungen()
    {
        Integer lKapital = getKapital();
        if (lKapital == null)
        {
            getHypoLeistungen().setValue((Integer) null);
        }
        else
        {
            Float lUmwandlung = getRentenUmwandlung();
            if (lUmwandlung == null)
            {
                getHypoLeistungen().setValue((Integer) null);
            }
            else
            {
                getHypoLeistungen().setValue(Float.valueOf(lKapital.floatValue() * (lUmwandlung.floatValue() / 100)));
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
     * Return the HypoAlterskapital property value.
     *
     * @return IntegerField
     */
    private IntegerField getHypoAlterskapital()
    {
        if (ivjHypoAlterskapital == null)
        {
            ivjHypoAlterskapital = new IntegerField(false);
            ivjHypoAlterskapital.setName("HypoAlterskapital");
            ivjHypoAlterskapital.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHypoAlterskapital.setColumns(8);
            ivjHypoAlterskapital.setDisabledTextColor(Color.black);
            ivjHypoAlterskapital.setEditable(false);
            ivjHypoAlterskapital.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHypoAlterskapital.setEnabled(false);
        }
        return ivjHypoAlterskapital;
    }

    /**
     * Return the HypoLeistungen property value.
     *
     * @return IntegerField
     */
    private IntegerField getHypoLeistungen()
    {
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
    
    public Integer getKapital()
    {
    	return getHypoAlterskapital().getValue();
    }
    /**
     * The result is recomputed here and in updateFromPrefs, so the benefit reflects the current
     * capital and rate.
     */
    public void setKapital(Integer kapital)
    {
    	getHypoAlterskapital().setValue(kapital);
        calculateHypoLeistungen();
    }

    public Integer getLeistungen()
    {
        return getHypoLeistungen().getValue();
    }

    /**
     * Return the Umwandlung value.
     *
     * @return Float
     */
    public Float getRentenUmwandlung()
    {
        return getUmwandlung().getValue();
    }

    /**
     * Return the Umwandlung property value.
     *
     * @return FloatField
     */
    private FloatField getUmwandlung()
    {
        if (ivjUmwandlung == null)
        {
            ivjUmwandlung = new FloatField(false);
            ivjUmwandlung.setName("Umwandlung");
            ivjUmwandlung.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjUmwandlung.setColumns(8);
            ivjUmwandlung.setDisabledTextColor(Color.black);
            ivjUmwandlung.setEditable(false);
            ivjUmwandlung.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjUmwandlung.setEnabled(false);
        }
        return ivjUmwandlung;
    }

    /**
     * Initialize the class.
     */
    private void initialize()
    {
        setName("BisherigeBeitragsjahre");
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new GridBagLayout());

        if (!hideFields)
        {
	        GridBagConstraints constraintsHypoAlterskapital = new GridBagConstraints();
            constraintsHypoAlterskapital.gridx = 0;
            constraintsHypoAlterskapital.gridy = 0;
            constraintsHypoAlterskapital.insets = new Insets(8, 8, 4, 4);
            add(getHypoAlterskapital(), constraintsHypoAlterskapital);

        	GridBagConstraints constraintsUmwandlung = new GridBagConstraints();
            constraintsUmwandlung.gridx = 0;
            constraintsUmwandlung.gridy = 1;
            constraintsUmwandlung.insets = new Insets(0, 8, 4, 4);
            // With the rate hidden, a strut of the field's height keeps the three rows aligned.
            // The hidden field still holds the rate used in the calculation.
            add(hideUmwandlung ? Box.createVerticalStrut (getUmwandlung().getPreferredSize().height) : getUmwandlung(), constraintsUmwandlung);

            GridBagConstraints constraintsHypoLeistungen = new GridBagConstraints();
            constraintsHypoLeistungen.gridx = 0;
            constraintsHypoLeistungen.gridy = 2;
            constraintsHypoLeistungen.insets = new Insets(0, 8, 8, 4);
            add(getHypoLeistungen(), constraintsHypoLeistungen);
        }

        GridBagConstraints constraintsFormulaButton = new GridBagConstraints();
        constraintsFormulaButton.gridx = 1;
        constraintsFormulaButton.weightx = 1.0;
        // Without the fields, the button spans the three rows on its own.
        if (hideFields)
        {
            constraintsFormulaButton.gridy = 0;
            constraintsFormulaButton.gridheight = 3;
            constraintsFormulaButton.anchor = GridBagConstraints.WEST;
            constraintsFormulaButton.weighty = 1.0;
            constraintsFormulaButton.insets = new Insets(49, 2, 0, 8);
        }
        else
        {
            constraintsFormulaButton.gridy = 1;
            constraintsFormulaButton.gridheight = 2;
            constraintsFormulaButton.anchor = GridBagConstraints.SOUTHEAST;
            constraintsFormulaButton.insets = new Insets(0, 0, 8, 8);
        }
        add(getFormulaButton(), constraintsFormulaButton);
    }

    /**
     * Process commands.
     */
    @Override
    public void processCommand(String command, Object param)
    {
        // command must not be null. "FORMULA" is the action command set on the formula button.
        if (command.equals("FORMULA"))
        {
            IFImageDialog dialog;

            dialog = new IFImageDialog(getRootFrame(), fImagePath);
            dialog.setVisible(true);
        }
        else
        {
            super.processCommand(command, param);
        }
    }

    public void setImagePath()
    {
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

    @Override
    public void updateFromPrefs()
    {
        getFormulaButton().addActionListener(fController);

        // 7.2 stays in place if no year in the table had a numeric man's rate, if no row exists
        // for the year, or if the chosen rate is not numeric.
        Float value = 7.2f;
        if (this.lastYear != null) {
            // 0 selects the man's rate; any other value selects the woman's rate.
            int harmedSex = fManager.findInteger("harmed.sex");
            
            // The birthdate must be set whenever the table produced a lastYear, otherwise get()
            // throws NullPointerException.
            Calendar geburtsdatum = fManager.findDate("harmed.birthdate");
             
            int year = geburtsdatum.get(Calendar.YEAR);
             
            // Wenn das Jahr grösser als das ermittelte letzte Jahr ist, so muss der Umwandlungssatz vom letzten Jahr genommen werden.
            if (year >= this.lastYear) {
                year = this.lastYear;
            }
            
            // The key must equal the table's jahr string exactly. Padded or formatted years are
            // not found, and the "wrongyear" row is never looked up.
            MindestumwandlungssatzDataRow dataRow = mindestumwandlungssatzHashMap.get(Integer.toString(year));
            if (dataRow != null) {
                String valueStr = (harmedSex == 0) ? dataRow.getMann() : dataRow.getFrau();           
                
                try {
                    value = Float.valueOf(valueStr);
                } catch (NumberFormatException numberFormatException) {
                    // Kein gültiger Satz: der Vorschlagswert bleibt 7,2.
                }
            }
        }
        
        getUmwandlung().setValue(value);
        calculateHypoLeistungen();
    }
    
    /**
     * Holds one table row as the raw strings read. The rates are parsed only when they are used.
     */
    public class MindestumwandlungssatzDataRow {
        private String jahr,
            mann,
            frau;
        
        public MindestumwandlungssatzDataRow(String jahr, String mann, String frau) {
            this.jahr = jahr;
            this.mann = mann;
            this.frau = frau;
        }

        /**
         * @return the jahr
         */
        public String getJahr() {
            return jahr;
        }

        /**
         * @return the mann
         */
        public String getMann() {
            return mann;
        }

        /**
         * @return the frau
         */
        public String getFrau() {
            return frau;
        }
        
        @Override
        public String toString() {
            return "MindestumwandlungssatzDataRow : jahr " + jahr + " mann " + mann + " frau " + frau;
        }
    }
}
