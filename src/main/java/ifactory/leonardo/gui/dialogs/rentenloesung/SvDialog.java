/*
 * Modal dialog that edits the insurance benefit amounts of one row, stored in the hidden positions
 * 7 to 13 of RentenLoesungTableModel. Each field is pre-filled from the model row, and a read-only
 * total is recomputed whenever a field fires an action event. On OK, the amounts are written back
 * to the hidden positions, the sum is handed to the IntegerButtonEditor, and cell editing is
 * stopped. In Genugtuung mode, only the UVG and MV fields are created, and the other positions are
 * saved as null.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SvDialog extends JDialog implements ActionListener {

    private JPanel dataPanel;
    private JLabel ahvLabel;
    private IntegerField ahvField;

    private IntegerField uvgField;
    private JLabel uvgLabel;

    private JLabel bvLabel;
    private IntegerField bvField;

    private JLabel uvgzLabel;
    private IntegerField uvgzField;

    private JLabel kvLabel;
    private IntegerField kvField;

    private JLabel mvLabel;
    private IntegerField mvField;

    private JLabel otherLabel;
    private IntegerField otherField;

    private JLabel totalLabel;
    private IntegerField totalField;

    /**
     * Row index in tableModel that the fields are read from and written to.
     */
    private int editedRow;
    /**
     * Created once from the total label's font and then reused.
     */
    private Font boldFont;

    private IntegerButtonEditor integerButtonEditor;

    private RentenLoesungTableModel tableModel;

    /**
     * When true, only UVG and MV are shown; the other fields are never created and remain null.
     */
    private boolean isGenugtuung;

    /**
     * The fields must be assigned before initialize, because the field getters read tableModel,
     * editedRow and isGenugtuung while building the panel.
     */
    public SvDialog(final Frame owner, final RentenLoesungTableModel tableModel, 
            final IntegerButtonEditor integerButtonEditor, 
            final int editedRow, final boolean isGenugtuung) {
        super(owner);
        this.tableModel = tableModel;
        this.integerButtonEditor = integerButtonEditor;
        this.editedRow = editedRow;
        this.isGenugtuung = isGenugtuung;
        setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);
        initialize();
        // getParent returns the owner frame, so the dialog is centered over it.
        setLocationRelativeTo(getParent());
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages
                .getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());
        JButton okButton = new JButton(InputMessages.getString("nominallohn.okbutton"));
        okButton.addActionListener(e -> handleOk());
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * Nothing is written back and editing is not stopped; focus simply returns to the editor.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
        integerButtonEditor.requestFocus();
    }

    private void handleOk() {
        saveData();
        this.setVisible(false);
        dispose();
    }

    /**
     * A field that was never created (hidden in Genugtuung mode) or that holds no value adds
     * nothing to the sum.
     */
    private Integer addFieldValue(final Integer sum, final IntegerField integerField) {
        Integer sumVar = sum;
        if (integerField != null) {
            Integer val = integerField.getValue();
            if (val != null) {
                sumVar += val.intValue();
            }
        }
        return sumVar;
    }

    /**
     * Example: AHV 500, BV 300 and all others empty give 800. A total of zero becomes null, so the
     * total field and the SV cell show empty instead of 0.
     */
    private Integer getSum() {
        Integer sum = Integer.valueOf(0);
        sum = addFieldValue(sum, ahvField);
        sum = addFieldValue(sum, uvgField);
        sum = addFieldValue(sum, bvField);
        sum = addFieldValue(sum, uvgzField);
        sum = addFieldValue(sum, kvField);
        sum = addFieldValue(sum, mvField);
        sum = addFieldValue(sum, otherField);
        if (sum.intValue() == 0) {
            sum = null;
        }
        return sum;
    }

    /**
     * The ternaries keep the fields that do not exist in Genugtuung mode from being dereferenced
     * and clear their stored values. Because these positions are past NUM_OF_COLUMNS, the model
     * stores them without recalculation; the sum comes from the fields, not from the model.
     */
    private void saveData() {
        tableModel.setValueAt(isGenugtuung ? null : ahvField.getValue(), editedRow, 
                RentenLoesungTableModel.AHV_INDEX);
        tableModel.setValueAt(uvgField.getValue(), editedRow, 
                RentenLoesungTableModel.UVG_INDEX);
        tableModel.setValueAt(isGenugtuung ? null : bvField.getValue(), editedRow, 
                RentenLoesungTableModel.BV_INDEX);
        tableModel.setValueAt(isGenugtuung ? null : uvgzField.getValue(), editedRow, 
                RentenLoesungTableModel.UVGZ_INDEX);
        tableModel.setValueAt(isGenugtuung ? null : kvField.getValue(), editedRow, 
                RentenLoesungTableModel.KV_INDEX);
        tableModel.setValueAt(mvField.getValue(), editedRow, 
                RentenLoesungTableModel.MV_INDEX);
        tableModel.setValueAt(isGenugtuung ? null : otherField.getValue(), editedRow, 
                RentenLoesungTableModel.OTHER_INDEX);
        Integer sum = getSum();
        integerButtonEditor.setValue(sum);
        integerButtonEditor.stopCellEditing();
        integerButtonEditor.requestFocus();
    }

    private void initialize() {
        setTitle(LeonardoMessages.getString("Versicherungsleistungen"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(getCenterPanel(), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
        // let's make sure the dialog is not overflowing
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = getSize();
        if (dim.height > (screenDim.height - 40)) {
            setSize(new Dimension(dim.width, screenDim.height - 40));
        }
    }

    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getDataPanel(), BorderLayout.CENTER);
        return panel;
    }

    private JPanel getDataPanel() {
        if (dataPanel == null) {
            // The preferred width is 35 pixels wider than the layout asks for.
            dataPanel = new JPanel() {
                @Override
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 35, dim.height);
                }
            };
            dataPanel.setBorder(BorderFactory.createTitledBorder(""));
            dataPanel.setName("DataPanel");
            dataPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraints;

            constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(2, 10, 2, 5);
            // Labels use fixed grid rows 0 to 7. Rows skipped in Genugtuung mode hold no
            // component, so GridBagLayout gives them no height.
            if (!isGenugtuung) {
                dataPanel.add(getAhvLabel(), constraints);
            }
            constraints.gridy = 1;
            dataPanel.add(getUvgLabel(), constraints);
            if (!isGenugtuung) {
                constraints.gridy = 2;
                dataPanel.add(getBvLabel(), constraints);
                constraints.gridy = 3;
                dataPanel.add(getUvgzLabel(), constraints);
                constraints.gridy = 4;
                dataPanel.add(getKvLabel(), constraints);
            }
            constraints.gridy = 5;
            dataPanel.add(getMvLabel(), constraints);
            if (!isGenugtuung) {
                constraints.gridy = 6;
                dataPanel.add(getOtherLabel(), constraints);
            }
            constraints.gridy = 7;
            dataPanel.add(getTotalLabel(), constraints);
            
            // Second column for the fields; weightx 1.0 lets the fields take up the extra width.
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(2, 10, 2, 10);
            if (!isGenugtuung) {
                dataPanel.add(getAhvField(), constraints);
            }
            constraints.gridy = 1;
            dataPanel.add(getUvgField(), constraints);
            if (!isGenugtuung) {
                constraints.gridy = 2;
                dataPanel.add(getBvField(), constraints);
                constraints.gridy = 3;
                dataPanel.add(getUvgzField(), constraints);
                constraints.gridy = 4;
                dataPanel.add(getKvField(), constraints);
            }
            constraints.gridy = 5;
            dataPanel.add(getMvField(), constraints);
            if (!isGenugtuung) {
                constraints.gridy = 6;
                dataPanel.add(getOtherField(), constraints);
            }
            // The total field is created last, so the getSum call in getTotalField already sees
            // every other field's initial value.
            constraints.gridy = 7;
            dataPanel.add(getTotalField(), constraints);
        }
        return dataPanel;
    }

    private IntegerField getTotalField() {
        if (totalField == null) {
            // Read-only result field, filled by getSum and refreshed only through actionPerformed.
            totalField = new IntegerField(false);
            totalField.setMinValue(0);
            totalField.setHorizontalAlignment(IntegerField.RIGHT);
            totalField.setValue(getSum());
            totalField.setEditable(false);
            totalField.setBackground(LeoColors.RESULTFIELD_COLOR);
            totalField.setColumns(10);
        }
        return totalField;
    }

    private IntegerField getAhvField() {
        if (ahvField == null) {
            ahvField = new IntegerField(false);
            ahvField.setMinValue(0);
            ahvField.setHorizontalAlignment(IntegerField.RIGHT);
            // Pre-filled from the row's hidden AHV position; the other amount fields follow the
            // same pattern with their own index.
            ahvField.setValue(tableModel.getValueAt(editedRow, 
                    RentenLoesungTableModel.AHV_INDEX));
            ahvField.setColumns(10);
            // Registers the dialog as a listener, so an action event on this field (such as Enter)
            // recomputes the total.
            ahvField.addActionListener(this);
        }
        return ahvField;
    }

    private IntegerField getUvgField() {
        if (uvgField == null) {
            uvgField = new IntegerField(false);
            uvgField.setMinValue(0);
            uvgField.setHorizontalAlignment(IntegerField.RIGHT);
            uvgField.setValue(tableModel.getValueAt(editedRow, 
                    RentenLoesungTableModel.UVG_INDEX));
            uvgField.setColumns(10);
            uvgField.addActionListener(this);
        }
        return uvgField;
    }

    private IntegerField getUvgzField() {
        if (uvgzField == null) {
            uvgzField = new IntegerField(false);
            uvgzField.setMinValue(0);
            uvgzField.setHorizontalAlignment(IntegerField.RIGHT);
            uvgzField.setValue(tableModel.getValueAt(editedRow, 
                    RentenLoesungTableModel.UVGZ_INDEX));
            uvgzField.setColumns(10);
            uvgzField.addActionListener(this);
        }
        return uvgzField;
    }

    private IntegerField getBvField() {
        if (bvField == null) {
            bvField = new IntegerField(false);
            bvField.setMinValue(0);
            bvField.setHorizontalAlignment(IntegerField.RIGHT);
            bvField.setValue(tableModel.getValueAt(editedRow, 
                    RentenLoesungTableModel.BV_INDEX));
            bvField.setColumns(10);
            bvField.addActionListener(this);
        }
        return bvField;
    }

    private IntegerField getMvField() {
        if (mvField == null) {
            mvField = new IntegerField(false);
            mvField.setMinValue(0);
            mvField.setHorizontalAlignment(IntegerField.RIGHT);
            mvField.setValue(tableModel.getValueAt(editedRow, 
                    RentenLoesungTableModel.MV_INDEX));
            mvField.setColumns(10);
            mvField.addActionListener(this);
        }
        return mvField;
    }

    private IntegerField getKvField() {
        if (kvField == null) {
            kvField = new IntegerField(false);
            kvField.setMinValue(0);
            kvField.setHorizontalAlignment(IntegerField.RIGHT);
            kvField.setValue(tableModel.getValueAt(editedRow, 
                    RentenLoesungTableModel.KV_INDEX));
            kvField.setColumns(10);
            kvField.addActionListener(this);
        }
        return kvField;
    }

    private IntegerField getOtherField() {
        if (otherField == null) {
            otherField = new IntegerField(false);
            otherField.setMinValue(0);
            otherField.setHorizontalAlignment(IntegerField.RIGHT);
            otherField.setValue(tableModel.getValueAt(editedRow, 
                    RentenLoesungTableModel.OTHER_INDEX));
            otherField.setColumns(10);
            otherField.addActionListener(this);
        }
        return otherField;
    }

    private JLabel getAhvLabel() {
        if (ahvLabel == null) {
            ahvLabel = new JLabel(LeonardoMessages
                    .getString("regressiv"));
        }
        return ahvLabel;
    }

    private JLabel getTotalLabel() {
        if (totalLabel == null) {
            totalLabel = new JLabel(LeonardoMessages
                    .getString("total"));
            // The bold font is derived once, keeping the label's own family and size.
            if (boldFont == null) {
                Font font = totalLabel.getFont();
                boldFont = new Font(font.getName(), Font.BOLD, font.getSize());
            }
            totalLabel.setFont(boldFont);
        }
        return totalLabel;
    }

    private JLabel getBvLabel() {
        if (bvLabel == null) {
            bvLabel = new JLabel(LeonardoMessages
                    .getString("regressbv"));
        }
        return bvLabel;
    }

    private JLabel getUvgLabel() {
        if (uvgLabel == null) {
            uvgLabel = new JLabel(LeonardoMessages
                    .getString("regressuvg"));
        }
        return uvgLabel;
    }

    private JLabel getUvgzLabel() {
        if (uvgzLabel == null) {
            uvgzLabel = new JLabel(LeonardoMessages
                    .getString("regressuvz"));
        }
        return uvgzLabel;
    }

    private JLabel getMvLabel() {
        if (mvLabel == null) {
            mvLabel = new JLabel(LeonardoMessages
                    .getString("regressmv"));
        }
        return mvLabel;
    }

    private JLabel getKvLabel() {
        if (kvLabel == null) {
            kvLabel = new JLabel(LeonardoMessages
                    .getString("regresskv"));
        }
        return kvLabel;
    }

    private JLabel getOtherLabel() {
        if (otherLabel == null) {
            otherLabel = new JLabel(LeonardoMessages
                    .getString("regressother"));
        }
        return otherLabel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Recomputes the total from every created field, whichever field fired the event.
        totalField.setValue(getSum());
    }
}
