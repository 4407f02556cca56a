package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFLabel;
import com.calbetra.util.IFFontUtils;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.LeonardoComboBoxRenderer;
import com.calbetra.util.MandatoryColorManager;
import com.calbetra.util.QuaquaComboBoxCellRenderer;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FieldDocumentListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public final class BasicDataPanelD extends ObjectSpacePanel implements BasicDataPanelInterface {
    /**
     * Default combo size outside macOS, 95 wide by 22 high.
     */
    private static final Dimension JCOMBO_DIMENSION = new Dimension(95, 22);

    /**
     * Builds a non-modal warning with one OK button. It holds a bullet link that opens the
     * household supply mask and starts the SAKE 2016 launch there. Unlike the corrected-periods
     * message, it has no null check on parent and rootFrame.
     */
    private static void showSake2016ViRemoved(Component parent, JFrame rootFrame) {
        final JPanel labelsPanel =  new JPanel(new GridLayout(0, 1, 0, 10));
        final JLabel firstLine = new JLabel(AlertMessages.getString("sake2016viRemoved.line1"));
        firstLine.setFont(IFFontUtils.NORMAL_FONT);
        labelsPanel.add(firstLine);
        final JLabel secondLine = new JLabel(AlertMessages.getString("sake2016viRemoved.line2"));
        secondLine.setFont(IFFontUtils.NORMAL_FONT);
        labelsPanel.add(secondLine);
        final JPanel panel = new JPanel(new BorderLayout(5, 0));
        final JLabel bulletLabel = new JLabel("<html>&#8226;</html>");
        bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
        panel.add(bulletLabel, BorderLayout.WEST);
        final JLinkLabel linkLabel = new JLinkLabel();
        final String prefix = CitationPanel.format
            (DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
        linkLabel.setText(prefix + "/" + DialogMessages.getString("bfs.sake.button.text") + " 2016");
        linkLabel.setFont(IFFontUtils.NORMAL_FONT);
        panel.add(linkLabel, BorderLayout.CENTER);
        // The casts happen at click time. By then rootFrame must be a DocumentWindow, and the
        // panel shown for the household supply mask must be a HouseholdDeathPanel.
        linkLabel.addActionListener((e) -> {
                ((DocumentWindow)rootFrame).setCurrentMask("input.damages.householdsupply");
                final ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
                final HouseholdDeathPanel householdDeathPanel = (HouseholdDeathPanel)currentPanel;
                householdDeathPanel.launchSake2016();
            });
        labelsPanel.add(panel);
        final String instructionStr = AlertMessages.getString("sake2016viRemoved.instructionLine");
        final JLabel lastLabel = new JLabel(instructionStr);
        lastLabel.setFont(IFFontUtils.NORMAL_FONT);
        labelsPanel.add(lastLabel);
        final String lTitle = AlertMessages.getString("sake2016viRemoved.title");
        final String lOptions[] = new String[1];
        lOptions[0] =  AlertMessages.getString("common.ok");
        LeoAlert.showNonModalOptionDialog(parent, labelsPanel, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null, rootFrame);
    }

    /**
     * masks must not be null. An empty list shows nothing. A single entry uses the singular
     * wording for the first and last lines, and two or more use the plural wording.
     */
    private static void showVersorgungsausfallPeriodsCorrectedMessage(Component parent, List<String> masks, JFrame rootFrame) {
        if (! masks.isEmpty()) {
            final JPanel labelsPanel =  new JPanel(new GridLayout(0, 1, 0, 10));
            final JLabel firstLine = new JLabel(masks.size() == 1 ? AlertMessages.getString("versorgungsausfall.message-line1-single") : AlertMessages.getString("versorgungsausfall.message-line1-plural"));
            firstLine.setFont(IFFontUtils.NORMAL_FONT);
            labelsPanel.add(firstLine);
            for (String mask : masks) {
                final JPanel panel = new JPanel(new BorderLayout(5, 0));
                final JLabel bulletLabel = new JLabel("<html>&#8226;</html>");
                bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
                panel.add(bulletLabel, BorderLayout.WEST);
                final JLinkLabel linkLabel = new JLinkLabel();
                final String text = maskToStr(mask);
                linkLabel.setText(text);
                linkLabel.setFont(IFFontUtils.NORMAL_FONT);
                panel.add(linkLabel, BorderLayout.CENTER);
                // Each link gets its own listener bound to that entry's mask key.
                addActionListenerToLinkLabel(rootFrame, labelsPanel, mask, linkLabel);
                labelsPanel.add(panel);
            }
            final String instructionStr = masks.size() == 1 ? AlertMessages.getString("keineAnrechnung.instruction-single") : AlertMessages.getString("keineAnrechnung.instruction-plural");
            final JLabel lastLabel = new JLabel(instructionStr);
            lastLabel.setFont(IFFontUtils.NORMAL_FONT);
            labelsPanel.add(lastLabel);
            final String lTitle = AlertMessages.getString("versorgungsausfall.title");
            final String lOptions[] = new String[1];
            lOptions[0] =  AlertMessages.getString("common.ok");
            // With both parent and rootFrame null, the dialog content is built but never shown.
            if (parent != null || rootFrame != null) {
                LeoAlert.showNonModalOptionDialog(parent, labelsPanel, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null, rootFrame);
            }
        }
    }
    
    /**
     * Each link switches the document window to the household supply mask for "damagehouse" and to
     * the money supply mask for every other key, then opens the matching section. The wait cursor
     * is reset in the finally block, so it is cleared even when a cast below throws. rootFrame
     * must be a DocumentWindow.
     */
    private static void addActionListenerToLinkLabel(JFrame rootFrame, final JPanel labelsPanel, String mask, final JLinkLabel linkLabel) {
        linkLabel.addActionListener(e -> {
            try {
                labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                linkLabel.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                final String currentMask = "damagehouse".equals(mask) ? "input.damages.householdsupply" : "input.damages.moneysupply";
                ((DocumentWindow)rootFrame).setCurrentMask(currentMask);
                final ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
                // A household panel always gets its Versorgungsausfall tab. Otherwise the mask key
                // picks the money supply section, and the panel must then be a
                // GeldleistungDeathPanel. An unknown key switches the mask but selects nothing.
                if (currentPanel instanceof HouseholdDeathPanel) {
                    final HouseholdDeathPanel householdDeathPanel = (HouseholdDeathPanel)currentPanel;
                    householdDeathPanel.selectVersorgungsausfallTab();
                } else if ("damageincome".equals(mask)) {
                    final GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel)currentPanel;
                    geldleistungDeathPanel.selectVersorgungsausfallAusErwerb();
                } else if ("damagerente".equals(mask)) {
                    final GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel)currentPanel;
                    geldleistungDeathPanel.selectVersorgungsausfallAusRenten();
                }
            } finally {
                linkLabel.setCursor(Cursor.getDefaultCursor());
                labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
            }
        });
    }
        
    /**
     * Maps the three known mask keys to display names. Any other key returns null, which leaves
     * its link label without text.
     */
    private static String maskToStr(String mask) {
        String text = null;
        if ("damagehouse".equals(mask)) {
            text = MaskNames.getString("input.damages.householdsupply");
        } else if ("damageincome".equals(mask)) {
            text = MaskNames.getString("input.damages.moneysupply.auserwerb");
        } else if ("damagerente".equals(mask)) {
            text = MaskNames.getString("input.damages.moneysupply.ausrenten");
        }
        return text;
    }

    private JPanel lawyerPanel;

    private LeonardoComboBoxRenderer leonardoComboBoxRenderer = new LeonardoComboBoxRenderer();
    /**
     * Only the exact property value "true" enables the larger-font layout. A missing property
     * counts as false.
     */
    private boolean bigFont = System.getProperty("bigfont", "").equals("true");

    private JTable partnerTable;
    private TextEntryField harmedEmail;
    private BasicDataStringEditor partnerNameEditor;
    private boolean mac;

    /**
     * Adds 2 px of height only when mac is set, otherwise 0.
     */
    private int getMacHeightOffset() {
        if (mac) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean canPrint() {return true;}


    /**
     * Detaches this panel from the Rechnungstag combo's action events and unbinds every field the
     * controller knows. The superclass is called last. Because getters are lazy, a field that was
     * never built is created here just to be disconnected.
     */
    @Override
    public void disconnectFromModel() {

        getRechnungstagCombo().removeActionListener(this);
        
        fController.disconnectItem(getRechnungstagCombo());
        fController.disconnectItem(getZinsenBisCombo());
        
        fController.disconnectItem(getReferenceNumber());
        fController.disconnectItem(getAhvNumberField());
        
        fController.disconnectItem(getAccidentDate());
        fController.disconnectItem(getDeathDate());
        
        fController.disconnectItem(getHarmedAddress());
        fController.disconnectItem(getHarmedBirthdate());
        fController.disconnectItem(getHarmedFirstname());
        fController.disconnectItem(getHarmedMarital());
        fController.disconnectItem(getHarmedLastname());
        fController.disconnectItem(getHarmedPhone());
        fController.disconnectItem(getHarmedEmail());
        fController.disconnectItem(getHarmedSex());

        fController.disconnectItem(getLawyerLastname());
        fController.disconnectItem(getLawyerAddress());

        super.disconnectFromModel();
    }

    private DateField accidentDate;
    private IFLabel accidentDateLabel;



    /**
     * Lazy getter. Later calls return the same instance, so binding and disconnectFromModel refer
     * to one component.
     */
    private DateField getAccidentDate() {
        if (accidentDate == null) {
            accidentDate = new DateField();
            // An empty date is accepted rather than rejected.
            accidentDate.setMayBeCleared(true);
            accidentDate.setName("accidentdate");
            accidentDate.setColumns(9);
        }
        return accidentDate;
    }

    private IFLabel getAccidentDateLabel() {
        if (accidentDateLabel == null) {
            accidentDateLabel = new IFLabel();
            accidentDateLabel.setName("accidentdate_label");
            // The trailing space keeps the right-aligned label text off its field.
            accidentDateLabel.setText(DialogMessages.getString("basic.accidentdatenoaccel") + " "); 
            accidentDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return accidentDateLabel;
    }



    private JPanel getLawyerPanel() {
        if (lawyerPanel == null) {
            final TitledBorder titledBorder =
                BorderFactory.createTitledBorder(DialogMessages.getString("basic.lawyer.title"));
            // Non-German locales get 27 px extra left padding, and with bigFont another 5, so 32
            // px. German gets 0 either way.
            final int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 27;
            final int localeOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 5;
            final int bigFontOffset = bigFont ? localeOffset : 0;
            lawyerPanel = new JPanel();
            lawyerPanel.setName("DatePanel");
            lawyerPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(0, langOffset + bigFontOffset, 0, 0)));
            lawyerPanel.setLayout(new GridBagLayout());

            final GridBagConstraints constraintsLawyerNameLabel = new GridBagConstraints();
            constraintsLawyerNameLabel.gridx = 0;
            constraintsLawyerNameLabel.gridy = 0;
            constraintsLawyerNameLabel.anchor = GridBagConstraints.WEST;
            constraintsLawyerNameLabel.insets = new Insets(4, 10, 2, 8);
            lawyerPanel.add(getLawyerNameLabel(), constraintsLawyerNameLabel);

            final GridBagConstraints constraintsLawyerLastname = new GridBagConstraints();
            constraintsLawyerLastname.gridx = 1;
            constraintsLawyerLastname.gridy = 0;
            constraintsLawyerLastname.fill = GridBagConstraints.HORIZONTAL;
            constraintsLawyerLastname.weightx = 1.0;
            // Insets are 3 px narrower on each side when mac is set.
            constraintsLawyerLastname.insets = new Insets(4, mac ? 11 : 14, 2, mac ? 5 : 8);
            lawyerPanel.add(getLawyerLastname(), constraintsLawyerLastname);

            final GridBagConstraints constraintsLawyerDataLabel = new GridBagConstraints();
            constraintsLawyerDataLabel.gridx = 0;
            constraintsLawyerDataLabel.gridy = 1;
            constraintsLawyerDataLabel.anchor = GridBagConstraints.NORTHWEST;
            constraintsLawyerDataLabel.insets = new Insets(0, 10, 2, 8);
            lawyerPanel.add(getLawyerDataLabel(), constraintsLawyerDataLabel);

            final GridBagConstraints constraintsJScrollPane1 = new GridBagConstraints();
            constraintsJScrollPane1.gridx = 1;
            constraintsJScrollPane1.gridy = 1;
            constraintsJScrollPane1.fill = GridBagConstraints.BOTH;
            constraintsJScrollPane1.weightx = 1.0;
            constraintsJScrollPane1.weighty = 1.0;
            constraintsJScrollPane1.insets = new Insets(0, 14, 4, 8);
            lawyerPanel.add(getJScrollPane1(), constraintsJScrollPane1);
        }
        return lawyerPanel;
    }

    private DateField deathDate;
    private IFLabel deathDateLabel;



    private DateField getDeathDate() {
        if (deathDate == null) {
            deathDate = new DateField();
            deathDate.setMayBeCleared(true);
            deathDate.setName("deathdate");
            deathDate.setColumns(9);
        }
        return deathDate;
    }

    /**
     * Fields are parsed in a fixed order: birth date, accident date, death date, then the
     * Rechnungstag editor. The first failure stops the chain, so later fields are not parsed. The
     * Rechnungstag combo's editor must be a DateField, or the cast throws.
     */
    public boolean validateDateFields() {
        boolean dateOK = getHarmedBirthdate().parseFieldText();
        if (dateOK) {
            dateOK = getAccidentDate().parseFieldText();
        }
        if (dateOK) {
            dateOK = getDeathDate().parseFieldText();
        }
        if (dateOK) {
            dateOK = ((DateField)getRechnungstagCombo().getEditor()).parseFieldText();
        }
        return dateOK;
    }

    private IFLabel getDeathDateLabel() {
        if (deathDateLabel == null) {
            deathDateLabel = new IFLabel();
            deathDateLabel.setName("deathdate_label");
            deathDateLabel.setText(DialogMessages.getString("basic.deathdate") + " "); 
            deathDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return deathDateLabel;
    }

    private JTextArea harmedAddress;

    private JTextArea getHarmedAddress() {
        if (harmedAddress == null) {
            harmedAddress = new JTextArea();
            harmedAddress.setName("harmed_address");
            harmedAddress.setBounds(0, 0, 122, 43);
            harmedAddress.setMargin(GuiKonstanten.TEXT_INSETS);
            // The listener instance is not kept. Only what its constructor does to the text area
            // takes effect.
            new FieldDocumentListener(harmedAddress);
        }
        return harmedAddress;
    }

    private IFLabel harmedAddressLabel;

    private IFLabel getHarmedAddressLabel() {
        if (harmedAddressLabel == null) {
            harmedAddressLabel = new IFLabel();
            harmedAddressLabel.setName("harmed_address_label");
            harmedAddressLabel.setText(DialogMessages.getString("basic.harmed.address") + " "); 
            harmedAddressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedAddressLabel;
    }

    private DateField harmedBirthdate;

    private DateField getHarmedBirthdate() {
        if (harmedBirthdate == null) {
            harmedBirthdate = new DateField();
            harmedBirthdate.setMayBeCleared(true);
            harmedBirthdate.setName("harmed_birthdate");

            harmedBirthdate.setColumns(9);
        }
        return harmedBirthdate;
    }

    private IFLabel harmedBirthdateLabel;
    private TextEntryField harmedFirstname;


    private IFLabel getHarmedBirthdateLabel() {
        if (harmedBirthdateLabel == null) {
            harmedBirthdateLabel = new IFLabel();
            harmedBirthdateLabel.setName("harmed_birthdate_label");
            harmedBirthdateLabel.setText(DialogMessages.getString("basic.harmed.birthdate") + " "); 
            harmedBirthdateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedBirthdateLabel;
    }

    private TextEntryField getHarmedFirstname() {
            if (harmedFirstname == null) {
                harmedFirstname = new TextEntryField();
                harmedFirstname.setName("harmed_firstname");
                harmedFirstname.setColumns(18);
            }
            return harmedFirstname;
    }

    private IFLabel harmedFirstnameLabel;

    private IFLabel getHarmedFirstnameLabel() {
        if (harmedFirstnameLabel == null) {
            harmedFirstnameLabel = new IFLabel();
            harmedFirstnameLabel.setName("harmed_firstname_label");
            harmedFirstnameLabel.setText(DialogMessages.getString("basic.harmed.firstname") + " "); 
            harmedFirstnameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedFirstnameLabel;
    }

    private TextEntryField harmedLastname;


    private TextEntryField getHarmedLastname() {
        if (harmedLastname == null) {
            harmedLastname = new TextEntryField();
            harmedLastname.setName("harmed_lastname");
            harmedLastname.setColumns(18);
        }
        return harmedLastname;
    }

    private JComboBox<String> harmedMarital;
    private IFLabel harmedMaritalLabel;
    private IFLabel harmedNameLabel;

    private JComboBox<String> getHarmedMarital() {
        if (harmedMarital == null) {
            harmedMarital = new JComboBox<>();
            harmedMarital.setName("harmed_marital");
            // Outside macOS the combo uses the fixed 95x22 size. The default renderer is cast to
            // BasicComboBoxRenderer to give it the text border. On macOS the combo is 10 px wider,
            // 105x22.
            if (!IFPlatformUtils.isMacOS()) {
                harmedMarital.setPreferredSize(JCOMBO_DIMENSION);
                ((BasicComboBoxRenderer)harmedMarital.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
            }
            else {
                harmedMarital.setPreferredSize(new Dimension(JCOMBO_DIMENSION.width+10, JCOMBO_DIMENSION.height));
            }
                
            // This runs later on the event thread and replaces the sizes set above with the phone
            // field's preferred size. The 95x22 or 105x22 values only last until then. Calling
            // getHarmedPhone here creates the phone field if it does not exist yet.
            SwingUtilities.invokeLater( () -> harmedMarital.setPreferredSize(getHarmedPhone().getPreferredSize()) );
        }

        return harmedMarital;
    }

    private IFLabel getHarmedMaritalLabel() {
        if (harmedMaritalLabel == null) {
            harmedMaritalLabel = new IFLabel();
            harmedMaritalLabel.setName("harmed_marital_label");
            harmedMaritalLabel.setText(DialogMessages.getString("basic.harmed.marital") + " "); 
            harmedMaritalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedMaritalLabel;
    }

    private IFLabel getHarmedNameLabel() {
        if (harmedNameLabel == null) {
            harmedNameLabel = new IFLabel();
            harmedNameLabel.setName("harmed_name_label");
            harmedNameLabel.setText(DialogMessages.getString("basic.harmed.name") + " "); 
            harmedNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedNameLabel;
    }

    private TextEntryField harmedPhone;

    private TextEntryField getHarmedPhone() {
        if (harmedPhone == null) {
            harmedPhone = new TextEntryField();
            harmedPhone.setName("harmed_phone");
            harmedPhone.setColumns(18);
        }
        return harmedPhone;
    }

    private TextEntryField getHarmedEmail() {
        if (harmedEmail == null) {
            // Tab out of the email field skips normal focus traversal. It starts editing cell
            // (0,0) of partnerTable and focuses the name editor. Both partnerTable and
            // partnerNameEditor must be set, and the table must have a row 0, when the user tabs.
            harmedEmail = new TextEntryField() {
                    // when user types tab there should be a focus on the first field of the partnerTable
                    @Override
                    public void transferFocus(){
                        partnerTable.editCellAt(0,0);
                        partnerNameEditor.getField().requestFocus();
                    }
                };
            harmedEmail.setName("harmed_email");
            harmedEmail.setColumns(18);
        }
        return harmedEmail;
    }

    private IFLabel getHarmedPhoneLabel() {
        if (harmedPhoneLabel == null) {
            harmedPhoneLabel = new IFLabel();
            harmedPhoneLabel.setName("harmed_phone_label");
            harmedPhoneLabel.setText(DialogMessages.getString("basic.harmed.phone") + " "); 
            harmedPhoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedPhoneLabel;
    }

    private IFLabel getHarmedEmailLabel() {
        if (harmedEmailLabel == null) {
            harmedEmailLabel = new IFLabel();
            harmedEmailLabel.setName("harmed_email_label");
            // Trailing alignment matches the other labels' RIGHT alignment in left-to-right
            // locales.
            harmedEmailLabel.setText(DialogMessages.getString("Email") + " "); 
            harmedEmailLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return harmedEmailLabel;
    }


    private IFLabel harmedPhoneLabel;

    private IFLabel harmedEmailLabel;

    private JComboBox<Object> harmedSex;
    private IFLabel harmedSexLabel;

     /**
      * The sex combo is marked mandatory in a platform-specific way. Outside macOS it gets the
      * mandatory background and the shared renderer. On macOS the existing renderer is wrapped and
      * flagged mandatory.
      */
     public JComboBox<Object> getHarmedSex() {
               if (harmedSex == null) {
                   harmedSex = new JComboBox<>();
                   harmedSex.setName("harmed_sex");
                   if (!IFPlatformUtils.isMacOS()) {
                       harmedSex.setPreferredSize(JCOMBO_DIMENSION);
                       harmedSex.setBackground(MandatoryColorManager.MANDATORY);
                       harmedSex.setRenderer(leonardoComboBoxRenderer);
                   }
                   else {
                       harmedSex.setRenderer(new QuaquaComboBoxCellRenderer(harmedSex.getRenderer(), false, false));
                       ((QuaquaComboBoxCellRenderer)harmedSex.getRenderer()).setMandatory(true);                       
                   }
               }
               return harmedSex;
           }

    private IFLabel getHarmedSexLabel() {
               if (harmedSexLabel == null) {
                   harmedSexLabel = new IFLabel();
                   harmedSexLabel.setName("harmed_sex_label");
                   harmedSexLabel.setText(DialogMessages.getString("basic.harmed.sex") + " "); 
                   harmedSexLabel.setHorizontalAlignment(SwingConstants.RIGHT);
               }
               return harmedSexLabel;
           }
}
