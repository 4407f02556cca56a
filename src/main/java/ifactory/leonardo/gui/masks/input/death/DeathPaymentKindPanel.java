/*
 * Shows a grid of toggle buttons for choosing a death-claim payment kind (costs, capital, or one
 * button per pension) and passes the choice on to the owning InsuranceDeathPanel. Each
 * aboutToBeShown call rebuilds the grid from the models, so setModels must run first. After the
 * rebuild, the previous choice is selected again, matched by button text; if there was none, a
 * button that has data is picked, or else the first button. The selection handlers save the
 * manager's timestamp-and-changed info before calling into the owning panel and restore it
 * afterwards.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import ifactory.leonardo.gui.DEQueryPensionsModel;
import ifactory.leonardo.gui.DERegressKindsModel;
import ifactory.leonardo.gui.IVRegressKindsModel;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class DeathPaymentKindPanel extends JPanel {
    public static final int BUTTON_HEIGHT = 20;
    private static final int MAX_NUM_OF_COLUMNS = 3;
    private static final int BIG_BUTTON_WIDTH = 220;
    private static final Color HAS_DATA_COLOR = Color.BLUE;
    private static final Color FG_SELECTION_COLOR = Color.RED.darker();
    /**
     * Fonts, colours and borders are static, so every panel and every button shares them;
     * PaymentKindButton fills them in.
     */
    private static Font normalFont;
    private static Font boldFont;
    private static Font selectionFont;
    private static Color normalBgColor;
    private static Border normalBorder;
    private static Border selectionBorder;
    private DERegressKindsModel kindsModel;
    private DEQueryPensionsModel pensionsModel;
    private InsuranceDeathPanel insuranceDeathPanel;
    /**
     * Text of the chosen button. It survives rebuilds so that doSelection can restore the choice.
     */
    private String lastSelected;
    /**
     * Pension names may repeat, so text alone cannot tell two pension buttons apart; this field
     * records which one was chosen.
     */
    private PaymentKindButton lastPensionButton;
    private PaymentKindButton costsButton;
    private PaymentKindButton kapitalButton;
    /**
     * Grid row of the most recently placed button; getNumOfRows adds one to it.
     */
    private int gridy;

    public DeathPaymentKindPanel(InsuranceDeathPanel insuranceDeathPanel) {
        this.insuranceDeathPanel = insuranceDeathPanel;
        setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    }

    public void setModels(DERegressKindsModel kindsModel, DEQueryPensionsModel pensionsModel) {
        this.kindsModel = kindsModel;
        this.pensionsModel = pensionsModel;
    }

    public void aboutToBeShown() {
        buildFromModels();
    }

    private void buildFromModels() {
        // removeAll leaves only the new grid panel, which is added below, as child 0; doSelection
        // and chooseAButton depend on that index.
        setLayout(new BorderLayout());
        JPanel panel = new JPanel(new GridBagLayout());
        removeAll();
        // These are cleared so that hasData does not compare against buttons left over from the
        // previous build.
        costsButton = null;
        kapitalButton = null;
        lastPensionButton = null;

        ButtonGroup buttonsGroup = new ButtonGroup();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 1, 0, 1);
        gbc.anchor = GridBagConstraints.WEST;
        // Costs and capital share row 0, each taking a column only when the kinds model reports an
        // index other than -1.
        if (kindsModel.getKostenIndex() != -1) {
            // The kind number given to getKindName here is the same one the handler later passes
            // to setKind.
            costsButton = new PaymentKindButton(IVRegressKindsModel.getKindName(2));
            costsButton.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, BUTTON_HEIGHT));
            costsButton.addChangeListener(e -> doCostsStateChanged());
            panel.add(costsButton, gbc);
            gridy = gbc.gridy;
            buttonsGroup.add(costsButton);
            gbc.gridx++;
        }
        if (kindsModel.getKapitalIndex() != -1) {
            kapitalButton = new PaymentKindButton(IVRegressKindsModel.getKindName(3));
            kapitalButton.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, BUTTON_HEIGHT));
            kapitalButton.addChangeListener(e -> doKapitalChanged());
            panel.add(kapitalButton, gbc);
            gridy = gbc.gridy;
            buttonsGroup.add(kapitalButton);
            gbc.gridx++;
        }

        // Für die Rente...
        if (kindsModel.getRenteIndex() != -1 && pensionsModel != null) {
            // The three lists are read by the same index, so the ID lists must be at least as long
            // as the name list.
            List<String> pensionNames = pensionsModel.getPensionNames();
            List<String> pensionIDs = pensionsModel.getPensionIDs();
            List<String> personIDs = pensionsModel.getPersonIDs();
            gbc.gridx = 0;
            gbc.gridy = 1;
            for (int i = 0; i < pensionNames.size(); i++) {
                final String pensionName = pensionNames.get(i);
                final String pensionID = pensionIDs.get(i);
                final String personID = personIDs.get(i);
                final PaymentKindButton button = new PaymentKindButton(pensionName);
                button.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, BUTTON_HEIGHT));
                button.setPersonID(personID);
                button.setPensionID(pensionID);
                button.addChangeListener(e -> {
                    // Change events also fire on rollover and press. The guard acts only when this
                    // button is selected and either its text differs from lastSelected or a
                    // different pension button was chosen before.
                    if ((!sameObjects(lastSelected, button.getText())
                            || (lastPensionButton != null && lastPensionButton != button))
                            && button.isSelected()) {
                        ObjectSpaceManager manager = insuranceDeathPanel.getManager();
                        TimestampAndChangedInfo timestampAndChangedInfo =
                                LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
                        insuranceDeathPanel.setRente(pensionID, personID);
                        insuranceDeathPanel.setKind(1);
                        lastSelected = button.getText();
                        lastPensionButton = button;
                        // Restores the manager's saved timestamp-and-changed info, undoing
                        // whatever setRente and setKind did to it.
                        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
                    }
                });
                panel.add(button, gbc);
                gridy = gbc.gridy;
                buttonsGroup.add(button);
                gbc.gridx++;
                if (gbc.gridx == MAX_NUM_OF_COLUMNS) {
                    gbc.gridx = 0;
                    gbc.gridy++;
                }
            }
        }

        add(panel, BorderLayout.NORTH);
        // Runs only after the panel is added, because doSelection reads it as child 0.
        doSelection();
    }

    private void doKapitalChanged() {
        // With lastSelected null, the first selection always passes this check. Selecting the same
        // button again does nothing.
        if (!sameObjects(lastSelected, kapitalButton.getText()) && kapitalButton.isSelected()) {
            ObjectSpaceManager manager = insuranceDeathPanel.getManager();
            TimestampAndChangedInfo timestampAndChangedInfo =
                    LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
            insuranceDeathPanel.setKind(3);
            lastSelected = kapitalButton.getText();
            LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
        }

    }

    private void doCostsStateChanged() {
        if (!sameObjects(lastSelected, costsButton.getText()) && costsButton.isSelected()) {
            ObjectSpaceManager manager = insuranceDeathPanel.getManager();
            TimestampAndChangedInfo timestampAndChangedInfo =
                    LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
            insuranceDeathPanel.setKind(2);
            lastSelected = costsButton.getText();
            LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
        }
    }

    public String getLastSelected() {
        return lastSelected;
    }

    /**
     * Reports one more than the last row used, which is 1 when only costs and capital are shown.
     */
    public int getNumOfRows() {
        return gridy + 1;
    }

    /**
     * Reselecting by text after a rebuild fires the change listener, but lastSelected already
     * equals that text and lastPensionButton is null, so setKind and setRente are not called
     * again.
     */
    private void doSelection() {
        if (lastSelected != null) {
            boolean found = false;
            Component[] comps = ((JPanel) getComponent(0)).getComponents();
            for (Component comp : comps) {
                if (comp instanceof JToggleButton btn) {
                    if (btn.getText().equals(lastSelected)) {
                        found = true;
                        btn.setSelected(true);
                        break;
                    }
                }
            }
            // The button that was chosen before is gone (for example, a pension was removed), so a
            // new default is chosen instead.
            if (!found) {
                lastSelected = null;
            }
        }
        if (lastSelected == null) {
            chooseAButton();
        }
    }

    /**
     * Selecting a button fires its listener, which sets lastSelected. The second loop therefore
     * runs only when no button has data, and it falls back to the first button. If the grid is
     * empty, nothing is selected.
     */
    private void chooseAButton() {
        Component[] comps = ((JPanel) getComponent(0)).getComponents();
        for (Component comp : comps) {
            if (comp instanceof PaymentKindButton btn) {
                if (hasData(btn)) {
                    btn.setSelected(true);
                    break;
                }
            }
        }
        if (lastSelected == null) {
            for (Component comp : comps) {
                if (comp instanceof PaymentKindButton btn) {
                    btn.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Costs and capital are recognised by identity; any other button is treated as a pension and
     * checked by its pension and person IDs.
     */
    private boolean hasData(PaymentKindButton button) {
        if (button == costsButton) {
            return insuranceDeathPanel.hasCostsData();
        }
        if (button == kapitalButton) {
            return insuranceDeathPanel.hasCapitalData();
        }

        // Pension...
        return insuranceDeathPanel.hasRenteData(button.getPensionID(), button.getPersonID());
    }

    /**
     * Null-safe equality: two nulls count as equal, and a null never equals a non-null.
     */
    private boolean sameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        }
        return obj1.equals(obj2);
    }

    class PaymentKindButton extends JToggleButton {
        private String personID;
        private String pensionID;

        public PaymentKindButton(String txt) {
            super(txt);
            setMargin(new Insets(0, 0, 0, 0));
            // The background colour is taken only from the first button ever built. The borders
            // below are replaced by each new button, and every button shares them.
            if (normalBgColor == null) {
                normalBgColor = getBackground();
            }
            normalBorder = getBorder();
            selectionBorder = BorderFactory.createLineBorder(Color.BLUE.darker());
            updateFonts();
            setFocusable(false);
        }

        /**
         * Rebuilds the fonts only when the look-and-feel's toggle-button font has changed. The
         * bold variant keeps the size, and the selection variant is one point larger.
         */
        private static void updateFonts() {
            if (!UIManager.getFont("ToggleButton.font").equals(normalFont)) {
                normalFont = UIManager.getFont("ToggleButton.font");
                boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
                selectionFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize() + 1);
            }
        }

        @Override
        public void paint(Graphics g) {
            // The styling is set after the superclass has painted, so it appears from the next
            // paint onward.
            super.paint(g);
            updateFonts();
            if (isSelected()) {
                setFont(selectionFont);
                setForeground(FG_SELECTION_COLOR);
                setBorder(selectionBorder);
            } else {
                // Unselected buttons use blue bold text when their kind has data and plain black
                // text when it does not.
                boolean hasData = hasData(this);
                Color fgClr = hasData ? HAS_DATA_COLOR : Color.BLACK;
                setForeground(fgClr);
                setFont(hasData ? boldFont : normalFont);
                setBorder(normalBorder);
            }
        }

        public String getPersonID() {
            return personID;
        }

        public void setPersonID(String personID) {
            this.personID = personID;
        }

        public String getPensionID() {
            return pensionID;
        }

        public void setPensionID(String pensionID) {
            this.pensionID = pensionID;
        }
    }
}
