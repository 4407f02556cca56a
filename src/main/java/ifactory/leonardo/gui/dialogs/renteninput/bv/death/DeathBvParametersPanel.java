/*
 * Builds a titled panel of three percentage inputs (witweRente, waisenrente, zusatzrente) for the
 * dialog `rechner`, and copies their values to and from the named vector
 * "deathBvReglementParameters". Each field is created lazily by its getter, so initialize, the
 * public getters, saveData and updateFromPrefs all share one instance per field. When the field
 * reports a real change, it may ask the user to confirm overriding existing data; if the user
 * declines, the edit is reverted. Accepted edits make the dialog rebuild its benefit tables and
 * mark itself modified. saveData and updateFromPrefs rely on the same fixed list order:
 * witweRente, waisenrente, zusatzrente.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeathBvParametersPanel extends JPanel {
    /**
     * Width in columns given to each percentage field through setColumns.
     */
    public static final int COLUMNS_NUM=5;
    private FloatField witweRenteField;
    private FloatField waisenrenteField;
    private FloatField zusatzrenteField;
    private DeathBvInputRechnerDialog rechner;
    /**
     * Message key passed to LeoAlert.showWarning when an edited parameter would override data in
     * the dialog.
     */
    private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";

    public DeathBvParametersPanel(DeathBvInputRechnerDialog rechner){
     this.rechner=rechner;
     initialize();
    }

    /**
     * Lays out a single GridBag row of label, field and "%" sign per group, with gridx advanced
     * after every add. The last cell is a strut with weightx 1 that takes all extra width, which
     * keeps the groups packed to the left.
     */
    private void initialize(){
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("BvParametersPanel.reglementsleistungenLabel")), BorderFactory.createEmptyBorder(5, 0, 0, 0)));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(0, 10, 5, 5);
    // The witweRente group appears only when the dialog has a partner. Without it, waisenrente
    // starts at gridx 0 with the initial 10-pixel left inset. With it, the 72-pixel inset set last
    // separates the groups.
    if (rechner.getPartner()!=null){
          add(getWitweRenteLabel(), constraints);
          constraints.gridx++;
          constraints.insets = new Insets(0, 0, 5, 0);
          add(getWitweRenteFiled(), constraints);
          constraints.gridx++;
          constraints.insets = new Insets(0, 2, 5, 0);
          add(new JLabel("%"), constraints);
          constraints.gridx++;
          constraints.insets = new Insets(0, 72, 5, 0);
    }

    add(getWaisenrenteLabel(), constraints);
    constraints.gridx++;
    constraints.insets = new Insets(0, 5, 5, 0);
    add(getWaisenrenteFiled(), constraints);
    constraints.gridx++;
    constraints.insets = new Insets(0, 2, 5, 0);
    add(new JLabel("%"), constraints);
    constraints.gridx++;
    constraints.insets = new Insets(0, 72, 5, 0);
    add(getZusatzrenteLabel(), constraints);
    constraints.gridx++;
    constraints.insets = new Insets(0, 5, 5, 0);
    add(getZusatzrenteField(), constraints);
    constraints.gridx++;
    constraints.insets = new Insets(0, 2, 5, 0);
    add(new JLabel("%"), constraints);
    constraints.gridx++;
    // With a partner, the strut lands at gridx 9 (three groups of three cells). Without one, it
    // lands at gridx 6.
    constraints.weightx = 1.0;
    add(Box.createHorizontalStrut(10), constraints);
   }

    /**
     * Range is 0 to 100. No initial value is set, unlike the other two fields, so zusatzrente can
     * stay empty and read as null.
     */
    private FloatField getZusatzrenteField() {
        if (zusatzrenteField==null){
            zusatzrenteField = new FloatField(false){
                @Override
                public boolean valueReallyChanged() {
                    // Only a change the base class reports as real is checked. If the dialog has
                    // nach-Reglement rows and isRed, the user must confirm. Any answer other than
                    // OK restores the text and fLastValidValue to fLastModelValue and returns
                    // false. OK clears the red state and keeps the change.
                    boolean flag = super.valueReallyChanged();
                    if (flag) {
                        if (rechner.hasNachReglementRows() && rechner.isRed()) {
                           int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                            if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            } else {
                                rechner.clearRed();
                            }
                    }
                    }
                    return flag;
                }
            };
            zusatzrenteField.setColumns(COLUMNS_NUM);
            zusatzrenteField.setMinValue(0.0F);
            zusatzrenteField.setMaxValue(100.0F);
            zusatzrenteField.setDisableValueCorrection(true);
            // The dialog first adjusts zusatzrente-dependent enabling from the new value, which
            // may be null, and only then rebuilds its benefit tables and sets the modified flag.
            zusatzrenteField.addActionListener(e->{
                rechner.conditionallyDisableZusatzrente(zusatzrenteField.getValue());
                rechner.updateLeistungenTables(true);
                rechner.setModified(true);
            });
        }
        return zusatzrenteField;
    }

    private JLabel getZusatzrenteLabel() {
        return new JLabel(LeonardoMessages.getString("DeathBvParametersPanel.zusatzrenteLabel"));
    }

    /**
     * Uses the same confirm-or-revert check as zusatzrente; the default is 20, the same value
     * resetData restores.
     */
    private FloatField getWaisenrenteFiled() {
        if (waisenrenteField==null){
            waisenrenteField =  new FloatField(false){
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                     if (flag) {
                         if (rechner.hasNachReglementRows() && rechner.isRed()) {
                               int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                                if (result != JOptionPane.OK_OPTION) {
                                   setFieldText(fLastModelValue);
                                   fLastValidValue = fLastModelValue;
                                   flag = false;
                               }else{
                                   rechner.clearRed();
                               }

                         }
                     }
                    return flag;
                }
            };
            waisenrenteField.setColumns(COLUMNS_NUM);
            waisenrenteField.setMinValue(0.0F);
            waisenrenteField.setMaxValue(100.0F);
            waisenrenteField.setValue(new Float(20));
            waisenrenteField.setDisableValueCorrection(true);
            waisenrenteField.addActionListener(e->{
                rechner.updateLeistungenTables(true);
                rechner.setModified(true);
            });
        }
        return waisenrenteField;
    }

    /**
     * initialize adds this field only when a partner exists. getWitweRenteProzent and saveData
     * still call this getter, so the field is created on demand either way and reports its default
     * of 60.
     */
    private FloatField getWitweRenteFiled() {
        if (witweRenteField==null){
            witweRenteField =  new FloatField(false){
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag) {
                        if (rechner.hasNachReglementRows() && rechner.isRed()) {
                            int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                            if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            } else {
                                rechner.clearRed();
                            }
                        }
                    }
                    return flag;
                }
            };
            witweRenteField.setColumns(COLUMNS_NUM);
            witweRenteField.setMinValue(0.0F);
            witweRenteField.setMaxValue(100.0F);
            witweRenteField.setValue(new Float(60));
            witweRenteField.setDisableValueCorrection(true);
            witweRenteField.addActionListener(e->{
                rechner.updateLeistungenTables(true);
                rechner.setModified(true);
            });
        }
        return witweRenteField;
    }

    private JLabel getWaisenrenteLabel() {
      return new JLabel(LeonardoMessages.getString("DeathBvParametersPanel.weisenrenteLabel"));
    }

    /**
     * Label text comes from the dialog. It is chosen by partner sex (code 0 is treated as male
     * here) and by whether "harmed.marital" equals SINGLE; a missing attribute counts as not
     * single.
     */
    private JLabel getWitweRenteLabel() {
        boolean isMale = rechner.getPartnerSex() == 0;
        Integer civilStatus = rechner.getManager().findInteger("harmed.marital");
        boolean isSingle = (civilStatus!=null && civilStatus.intValue() == LeoAttrConstants.SINGLE);
        return new JLabel(rechner.getPartnerText(isSingle, isMale));
    }

     public Float getZusatzrenteProzent(){
        return getZusatzrenteField().getValue();
    }

    public Float getWaisenrenteProzent(){
      return getWaisenrenteFiled().getValue();
    }

    public Float getWitweRenteProzent(){
        return getWitweRenteFiled().getValue();
    }

    /**
     * Writes one list in the fixed order witweRente, waisenrente, zusatzrente, and entries may be
     * null. For example, defaults with an empty zusatzrente store [60.0, 20.0, null].
     */
    public void saveData(){
        NamedVector reglementParametersVec = rechner.getNamedVector("deathBvReglementParameters");
        List<Object> value = new ArrayList<>();
        value.add(getWitweRenteProzent());
        value.add(getWaisenrenteProzent());
        value.add( getZusatzrenteProzent());
        reglementParametersVec.setValue(value);

    }

    /**
     * Reads back in the same order saveData writes. An ObjectNotDeclaredError, or a null vector,
     * leaves all three fields unchanged. The stored list must hold at least three entries, or get
     * throws.
     */
    public void updateFromPrefs() {
        NamedVector reglementParametersVec=null;
          try {
            reglementParametersVec = (NamedVector) rechner.getManager().findObject("deathBvReglementParameters");
        }catch(ObjectNotDeclaredError e){
        }
        if (reglementParametersVec!=null){
            int index=0;
            List<?> value=(List)reglementParametersVec.getValue();
            getWitweRenteFiled().setValue(value.get(index++));
            getWaisenrenteFiled().setValue(value.get(index++));
            getZusatzrenteField().setValue(value.get(index));
        }
    }

    /**
     * An empty zusatzrente field yields null, so this returns false.
     */
    public boolean isOtherPersonsEnabled(){
        return getZusatzrenteField().getValue()!=null;
    }

    /**
     * Restores waisenrente's default and empties zusatzrente, while witweRente keeps its value. It
     * reads the fields directly rather than through the getters, so both must already exist;
     * initialize creates them.
     */
    public void resetData(){
        waisenrenteField.setValue(new Float(20));
        zusatzrenteField.setValue((Float)null);
    }
}
