/*
 * Shows a modal dialog for a partial pension's hypothetical BV contributions, laid out as a grid
 * with entry panels in the left column and suggestion panels in the right. All panels and buttons
 * are created lazily by their getters, and initialize assembles them into the content pane. After
 * construction, updateFromPrefs must run to give each panel its manager, attribute prefix, years
 * and listeners. From then on, actionPerformed reacts to panel events and recomputes two totals:
 * updateHypoBV sums the entered capital parts into the HypoBVBeitrags panel, and
 * updateVorschlagHypoBV sums the suggestion capital parts into the VorschlagHypoBVBeitrags panel.
 * Save stores the entry panels, and OK also records the panel's benefits as the dialog result and
 * closes it.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

/**
 * Dialog fuer die Hypo-BV-Beitraege einer Teilrente.
 */

public class RentenschadenTeilrenteBVBeitragsTeilweise extends ObjectSpaceDialog
{
    /**
     * Attribute prefix that updateFromPrefs hands to four panels: Beitragsjahre,
     * AlterskapitalBisher, ZinsAltersgutschriftenUndGuthaben and HypoBVBeitrags.
     */
    private final static String TEILR_BV_BETR = "teilrbvbetr";

    private JPanel ivjJDialogContentPane = null;
    /**
     * Panel for interest, credits and accrued balances; its values feed both updateHypoBV and
     * getCalculatedAlterskapital.
     */
    private ZinsAltersgutschriftenUndGuthaben zinsAltersgutschriftenUndGuthaben = null;
    /**
     * Each remaining component is null until its getter first runs, so always reach them through
     * the getters, never the fields.
     */
    private AltersgutschriftenUndGuthaben ivjAlterskapitalBisher = null;
    private Beitragsjahre ivjBeitragsjahre = null;
    private HypoBVBeitragsTeilrente ivjHypoBVBeitrags = null;
    private VorschlagAltersGutschriften ivjVorschlagAltersGutschriften = null;
    private VorschlagAlterskapitalBisher ivjVorschlagAlterskapitalBisher = null;
    private VorschlagBeitragsjahre ivjVorschlagBeitragsjahre = null;
    private VorschlagHypoBVBeitrags ivjVorschlagHypoBVBeitrags = null;
    private com.calbetra.swing.IFButton ivjCancelButton = null;
    private com.calbetra.swing.IFButton ivjOKButton = null;
    private com.calbetra.swing.IFButton saveButton;
    /**
     * Wrapper panels, one per button, plus the panel that lines the three wrappers up.
     */
    private JPanel saveButtonPanel, buttonsPanel, cancelButtonPanel, okButtonPanel;

    /**
     * RentenschadenTeilrenteBVBeitragsTeilweise constructor.
     */
    public RentenschadenTeilrenteBVBeitragsTeilweise()
    {
        // initialize builds, packs and centers the dialog, but panel data is only wired in later
        // by updateFromPrefs.
        super();
        initialize();
    }

    /**
     * RentenschadenTeilrenteBVBeitragsTeilweise constructor.
     * 
     * @wbp.parser.constructor
     */
    public RentenschadenTeilrenteBVBeitragsTeilweise(Frame owner)
    {
        // The owner is passed to the superclass, and initialize then centers the dialog with
        // getOwnerFrame.
        super(owner);
        initialize();
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent ev)
    {
        // Dispatches first on the event source, then on its action command; every branch ends by
        // recomputing the entered total with updateHypoBV.
        if (ev.getSource() == getVorschlagAltersGutschriften()) {
            // Copies the interest method chosen in the suggestion panel into the entry panel, so
            // both calculate interest the same way.
            getZinsAltersgutschriftenUndGuthaben()
                    .setSatzMethod(getVorschlagAltersGutschriften().getZinsMethod());
            updateHypoBV();
        } else if (ev.getSource() == getZinsAltersgutschriftenUndGuthaben()) {
            // "SATZ" changes only the suggestion total, while "ZINSSATZ" recomputes the interest
            // on the existing capital; other commands fall through to the recompute alone.
            if (ev.getActionCommand().equals("SATZ")) {
                updateVorschlagHypoBV();
            } else if (ev.getActionCommand().equals("ZINSSATZ")) {
                getZinsAltersgutschriftenUndGuthaben()
                        .updateGuthabenZins(getAlterskapitalBisher().getAltersguthaben());
            }
            updateHypoBV();
        } else if (ev.getSource() == getAlterskapitalBisher()) {
            // "KAPITAL" mirrors the entered capital into the suggestion capital panel, then
            // rebuilds the suggestion total from it.
            if (ev.getActionCommand().equals("KAPITAL")) {
                getVorschlagAlterskapitalBisher()
                        .setKapital(getAlterskapitalBisher().getAltersguthaben());
                updateVorschlagHypoBV();
            } else if (ev.getActionCommand().equals("ZINSSATZ")) {
                // The rate is copied before updateGuthabenZins runs, so the interest is computed
                // with the new rate.
                getZinsAltersgutschriftenUndGuthaben().setZinssatz(
                        getAlterskapitalBisher().getZinssatz());
                getZinsAltersgutschriftenUndGuthaben()
                        .updateGuthabenZins(getAlterskapitalBisher().getAltersguthaben());
            }
            updateHypoBV();
        } else if (ev.getSource() == getBeitragsjahre()) {
            // "BYEARS" and unknown commands only recompute the total; "ZYEARS" first pushes the
            // future years into both capital panels.
            if (!ev.getActionCommand().equals("BYEARS")) {
                if (ev.getActionCommand().equals("ZYEARS")) {
                    getZinsAltersgutschriftenUndGuthaben().setJahre(
                            getBeitragsjahre().getJahreZukunft());
                    getAlterskapitalBisher().setJahre(getBeitragsjahre().getJahreZukunft());
                }
            }
            updateHypoBV();
        }
    }

    private ZinsAltersgutschriftenUndGuthaben getZinsAltersgutschriftenUndGuthaben()
    {
        // Creating this panel also forces the VorschlagAltersGutschriften panel into existence and
        // registers this one with it, so the two panels hold references to each other.
        if (zinsAltersgutschriftenUndGuthaben == null) {
            zinsAltersgutschriftenUndGuthaben = new ZinsAltersgutschriftenUndGuthaben(
                    getVorschlagAltersGutschriften(), true);
            zinsAltersgutschriftenUndGuthaben.setName("Altersgutschriften");
            getVorschlagAltersGutschriften().setAltersgutschriften(
                    zinsAltersgutschriftenUndGuthaben);
        }
        return zinsAltersgutschriftenUndGuthaben;
    }

    private AltersgutschriftenUndGuthaben getAlterskapitalBisher()
    {
        // Same cross-registration as above, but through setAltersgutschriftenUndGuthaben, so the
        // suggestion panel knows both entry panels.
        if (ivjAlterskapitalBisher == null) {
            ivjAlterskapitalBisher = new AltersgutschriftenUndGuthaben(
                    getVorschlagAltersGutschriften(), true);
            ivjAlterskapitalBisher.setName("AlterskapitalBisher");
            getVorschlagAltersGutschriften().setAltersgutschriftenUndGuthaben(ivjAlterskapitalBisher);
        }
        return ivjAlterskapitalBisher;
    }

    private Beitragsjahre getBeitragsjahre()
    {
        if (ivjBeitragsjahre == null) {
            ivjBeitragsjahre = new Beitragsjahre(true, true);
            ivjBeitragsjahre.setName("Beitragsjahre");
        }
        return ivjBeitragsjahre;
    }

    private com.calbetra.swing.IFButton getCancelButton()
    {
        if (ivjCancelButton == null) {
            ivjCancelButton = new com.calbetra.swing.IFButton();
            ivjCancelButton.setName("CancelButton");
            ivjCancelButton.setText(InputMessages
                    .getString("rentenschaden.exakt.hilfe.hypo.ahv.button.abbrechen"));
            ivjCancelButton.setActionCommand("CANCEL");
        }
        return ivjCancelButton;
    }

    private HypoBVBeitragsTeilrente getHypoBVBeitrags()
    {
        if (ivjHypoBVBeitrags == null) {
            // Gives the panel a back reference to this dialog, so it can call this dialog's public
            // methods, such as getVorschlagUmwandlung.
            ivjHypoBVBeitrags = new HypoBVBeitragsTeilrente(false, false);
            ivjHypoBVBeitrags.setName("HypoBVBeitrags");
            ivjHypoBVBeitrags.setRentenschadenTeilrenteBVBeitragsTeilweise(this);
            ivjHypoBVBeitrags.setInvalidEK();
        }
        return ivjHypoBVBeitrags;
    }

    private JPanel getJDialogContentPane()
    {
        if (ivjJDialogContentPane == null) {
            // Widens the packed size by 10 pixels, for example 400 wide becomes 410, while keeping
            // the height.
            ivjJDialogContentPane = new JPanel() {
                @Override
                public Dimension getPreferredSize()
                {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 10, dim.height);
                }
            };
            ivjJDialogContentPane.setName("JDialogContentPane");
            ivjJDialogContentPane.setLayout(new GridBagLayout());

            // Column 0 holds the entry panels and column 2 the suggestions, in rows 3–4, 5–7 and
            // 8–10, with buttons in row 11. GridBagLayout gives empty rows and columns no size, so
            // the gaps in numbering add no space.
            GridBagConstraints constraintsAlterskapitalBisher = new GridBagConstraints();
            constraintsAlterskapitalBisher.gridx = 0;
            constraintsAlterskapitalBisher.gridy = 3;
            constraintsAlterskapitalBisher.gridheight = 2;
            constraintsAlterskapitalBisher.fill = GridBagConstraints.BOTH;
            constraintsAlterskapitalBisher.insets = new Insets(5, 12, 4, 7);
            ivjJDialogContentPane.add(getAlterskapitalBisher(), constraintsAlterskapitalBisher);

            GridBagConstraints constraintsVorschlagAltersGutschriften = new GridBagConstraints();
            constraintsVorschlagAltersGutschriften.gridx = 2;
            constraintsVorschlagAltersGutschriften.gridy = 3;
            constraintsVorschlagAltersGutschriften.gridheight = 2;
            constraintsVorschlagAltersGutschriften.fill = GridBagConstraints.BOTH;
            // The top inset of 37 instead of 5 pushes the suggestion panel down relative to its
            // neighbour in column 0.
            constraintsVorschlagAltersGutschriften.insets = new Insets(37, 12, 4, 7);
            ivjJDialogContentPane.add(getVorschlagAltersGutschriften(),
                    constraintsVorschlagAltersGutschriften);

            GridBagConstraints constraintsAltersgutschriften = new GridBagConstraints();
            constraintsAltersgutschriften.gridx = 0;
            constraintsAltersgutschriften.gridy = 5;
            constraintsAltersgutschriften.gridheight = 3;
            constraintsAltersgutschriften.fill = GridBagConstraints.BOTH;
            constraintsAltersgutschriften.insets = new Insets(0, 12, 4, 7);
            ivjJDialogContentPane.add(getZinsAltersgutschriftenUndGuthaben(),
                    constraintsAltersgutschriften);

            GridBagConstraints constraintsHypoBVBeitrags = new GridBagConstraints();
            constraintsHypoBVBeitrags.gridx = 0;
            constraintsHypoBVBeitrags.gridy = 8;
            constraintsHypoBVBeitrags.gridheight = 3;
            constraintsHypoBVBeitrags.fill = GridBagConstraints.BOTH;
            constraintsHypoBVBeitrags.insets = new Insets(0, 12, 8, 7);
            ivjJDialogContentPane.add(getHypoBVBeitrags(), constraintsHypoBVBeitrags);

            GridBagConstraints constraintsVorschlagHypoBVBeitrags = new GridBagConstraints();
            constraintsVorschlagHypoBVBeitrags.gridx = 2;
            constraintsVorschlagHypoBVBeitrags.gridy = 8;
            constraintsVorschlagHypoBVBeitrags.gridheight = 3;
            constraintsVorschlagHypoBVBeitrags.fill = GridBagConstraints.BOTH;
            // Left and right insets are swapped compared with column 0, so the outer margin of 12
            // stays at the dialog edge.
            constraintsVorschlagHypoBVBeitrags.insets = new Insets(0, 7, 8, 12);
            ivjJDialogContentPane.add(getVorschlagHypoBVBeitrags(),
                    constraintsVorschlagHypoBVBeitrags);

            GridBagConstraints constraintsJPanel = new GridBagConstraints();
            constraintsJPanel.gridx = 0;
            constraintsJPanel.gridy = 11;
            // Spans all columns and anchors east, so the button row sits at the right edge under
            // both columns.
            constraintsJPanel.gridwidth = 4;
            constraintsJPanel.anchor = GridBagConstraints.EAST;
            constraintsJPanel.insets = new Insets(4, 12, 12, 12);
            ivjJDialogContentPane.add(getButtonsPanel(), constraintsJPanel);
        }
        return ivjJDialogContentPane;
    }

    private JPanel getButtonsPanel()
    {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel();
            buttonsPanel.setName("buttonsPanel");
            // GridLayout() starts with one row; because the row count is non-zero, the column
            // count of 2 is ignored. All three button panels therefore share one row in equal
            // cells, 2 pixels apart.
            buttonsPanel.setLayout(getJPanelGridLayout());
            // The name passed as a constraint is ignored by GridLayout, so the order of these add
            // calls alone fixes the order Save, OK, Cancel.
            buttonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
            buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
            buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
        }
        return buttonsPanel;
    }

    private JPanel getCancelButtonPanel()
    {
        if (cancelButtonPanel == null) {
            cancelButtonPanel = new JPanel();
            cancelButtonPanel.setName("cancelButtonPanel");
            cancelButtonPanel.setLayout(new GridBagLayout());

            // Fill HORIZONTAL with weightx 1 stretches the button across its wrapper, so all three
            // buttons get the same width from the grid cells.
            GridBagConstraints constraintsCancelButton = new GridBagConstraints();
            constraintsCancelButton.gridx = 0;
            constraintsCancelButton.gridy = 0;
            constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL;
            constraintsCancelButton.weightx = 1;
            cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);
        }
        return cancelButtonPanel;
    }

    private JPanel getOkButtonPanel()
    {
        if (okButtonPanel == null) {
            okButtonPanel = new JPanel();
            okButtonPanel.setName("okButtonPanel");
            okButtonPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsOKButton = new GridBagConstraints();
            constraintsOKButton.gridx = 0;
            constraintsOKButton.gridy = 0;
            constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
            constraintsOKButton.weightx = 1;
            okButtonPanel.add(getOKButton(), constraintsOKButton);
        }
        return okButtonPanel;
    }

    private JPanel getSaveButtonPanel()
    {
        if (saveButtonPanel == null) {
            saveButtonPanel = new JPanel();
            saveButtonPanel.setName("saveButtonPanel");
            saveButtonPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraintsOKButton = new GridBagConstraints();

            constraintsOKButton.gridx = 0;
            constraintsOKButton.gridy = 0;
            constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
            constraintsOKButton.weightx = 1;

            saveButtonPanel.add(getSaveButton(), constraintsOKButton);
        }
        return saveButtonPanel;
    }

    private com.calbetra.swing.IFButton getSaveButton()
    {
        if (saveButton == null) {
            saveButton = new com.calbetra.swing.IFButton();
            saveButton.setName("saveButton");
            // Unlike OK and Cancel, this label comes from LeonardoMessages and not InputMessages.
            saveButton.setText(LeonardoMessages.getString("saveButtonText"));
            // This command string must match the "Save" branch in processCommand.
            saveButton.setActionCommand("Save");
        }
        return saveButton;
    }

    private GridLayout getJPanelGridLayout()
    {
        // Builds a new layout on each call; getButtonsPanel calls it only once, when the panel is
        // first created.
        GridLayout ivjJPanelGridLayout = new GridLayout();
        ivjJPanelGridLayout.setHgap(2);
        ivjJPanelGridLayout.setColumns(2);
        return ivjJPanelGridLayout;
    }

    private com.calbetra.swing.IFButton getOKButton()
    {
        if (ivjOKButton == null) {
            ivjOKButton = new com.calbetra.swing.IFButton();
            ivjOKButton.setName("OKButton");
            ivjOKButton.setText(InputMessages
                    .getString("rentenschaden.exakt.hilfe.hypo.ahv.button.ok"));
            // Matches the "OK" branch in processCommand; "CANCEL" has no branch there and goes to
            // the superclass.
            ivjOKButton.setActionCommand("OK");
        }
        return ivjOKButton;
    }

    private VorschlagAltersGutschriften getVorschlagAltersGutschriften()
    {
        if (ivjVorschlagAltersGutschriften == null) {
            ivjVorschlagAltersGutschriften = new VorschlagAltersGutschriften(true);
            ivjVorschlagAltersGutschriften.setName("VorschlagAltersGutschriften");
        }
        return ivjVorschlagAltersGutschriften;
    }

    private VorschlagAlterskapitalBisher getVorschlagAlterskapitalBisher()
    {
        if (ivjVorschlagAlterskapitalBisher == null) {
            ivjVorschlagAlterskapitalBisher = new VorschlagAlterskapitalBisher();
            ivjVorschlagAlterskapitalBisher.setName("VorschlagAlterskapitalBisher");
        }
        return ivjVorschlagAlterskapitalBisher;
    }

    private VorschlagBeitragsjahre getVorschlagBeitragsjahre()
    {
        if (ivjVorschlagBeitragsjahre == null) {
            ivjVorschlagBeitragsjahre = new VorschlagBeitragsjahre();
            ivjVorschlagBeitragsjahre.setName("VorschlagBeitragsjahre");
        }
        return ivjVorschlagBeitragsjahre;
    }

    private VorschlagHypoBVBeitrags getVorschlagHypoBVBeitrags()
    {
        if (ivjVorschlagHypoBVBeitrags == null) {
            ivjVorschlagHypoBVBeitrags = new VorschlagHypoBVBeitrags(true, true);
            ivjVorschlagHypoBVBeitrags.setName("VorschlagHypoBVBeitrags");
        }
        return ivjVorschlagHypoBVBeitrags;
    }

    /**
     * Initialize the class.
     */
    private void initialize()
    {
        // The content pane must be set before pack so the size is computed from the panels, and
        // centering needs that packed size.
        setName("Rentenschaden_exakt_hypo_Ahv");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        setModal(true);
        // Replaces the modality type that setModal(true) chose, so the dialog blocks only windows
        // of its own document.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.teil.Bv.50.title"));
        setContentPane(getJDialogContentPane());
        pack();
        center(getOwnerFrame());
    }

    @Override
    public void processCommand(String command, Object param)
    {
        // "Save" stores data and keeps the dialog open. "OK" stores data, returns the benefit
        // value through fResult and fOK, and disposes. Any other command goes to the superclass.
        if (command.equals("Save")) {
            saveAll();
        } else if (command.equals("OK")) {
            saveAll();
            // The result is read after saveAll, so it reflects the state just stored.
            fResult = getHypoBVBeitrags().getLeistungen();
            fOK = true;
            dispose();
        } else
            super.processCommand(command, param);
    }

    private void saveAll()
    {
        // Stores the suggestion years panel and all four entry panels in a fixed order; the
        // suggestion capital and suggestion contribution panels are not stored here.
        getVorschlagAltersGutschriften().save();
        getBeitragsjahre().save();
        getAlterskapitalBisher().save();
        getZinsAltersgutschriftenUndGuthaben().save();
        getHypoBVBeitrags().save();
    }

    @Override
    public void updateFromPrefs()
    {
        // Each manager is set before its panel's years or capital are read, and this dialog
        // registers itself as listener on three panels only near the end, after their values are
        // set.
        super.updateFromPrefs();
        // Button actions go to fController rather than to this dialog's actionPerformed.
        getSaveButton().addActionListener(fController);
        getOKButton().addActionListener(fController);
        getCancelButton().addActionListener(fController);
        getZinsAltersgutschriftenUndGuthaben().setInvalid();
        getVorschlagBeitragsjahre().setManager(fManager);
        getBeitragsjahre().setAttrPrefix(TEILR_BV_BETR);
        getBeitragsjahre().setManager(fManager);
        getAlterskapitalBisher().setAttrPrefix(TEILR_BV_BETR);
        // Reads the past years only after Beitragsjahre has its prefix and manager.
        getAlterskapitalBisher().setJahre(getBeitragsjahre().getJahreBisher());
        getAlterskapitalBisher().setManager(fManager);
        getVorschlagAlterskapitalBisher().setManager(fManager);
        // Seeds the suggestion capital with the entered capital, the same copy that the "KAPITAL"
        // event repeats later.
        getVorschlagAlterskapitalBisher().setKapital(getAlterskapitalBisher().getAltersguthaben());
        getVorschlagAlterskapitalBisher().setJahre(getVorschlagBeitragsjahre().getJahreZukunft());
        getVorschlagAltersGutschriften().setJahre(getVorschlagBeitragsjahre().getJahreZukunft());
        getZinsAltersgutschriftenUndGuthaben().setJahre(getBeitragsjahre().getJahreZukunft());
        getVorschlagAltersGutschriften().setManager(fManager);
        getZinsAltersgutschriftenUndGuthaben().setSatzMethod(
                getVorschlagAltersGutschriften().getZinsMethod());
        getZinsAltersgutschriftenUndGuthaben().setAttrPrefix(TEILR_BV_BETR);
        getZinsAltersgutschriftenUndGuthaben().setManager(fManager);
        // Interest on the existing capital is computed only after the interest method, prefix and
        // manager are set on this panel.
        getZinsAltersgutschriftenUndGuthaben()
                .updateGuthabenZins(getAlterskapitalBisher().getAltersguthaben());
        getAlterskapitalBisher().simulateLaunchAltersgutschriftenDialog();
        getHypoBVBeitrags().setAttrPrefix(TEILR_BV_BETR);
        getHypoBVBeitrags().setManager(fManager);
        getVorschlagHypoBVBeitrags().setManager(fManager);
        getZinsAltersgutschriftenUndGuthaben().setListener(this);
        getAlterskapitalBisher().setListener(this);
        // Lets the entry panel fill missing values with defaults taken from the suggestion capital
        // panel.
        getAlterskapitalBisher().ensureDefaults(getVorschlagAlterskapitalBisher());
        getBeitragsjahre().setListener(this);
        // The suggestion total is computed before the HypoBVBeitrags panel fills its defaults.
        updateVorschlagHypoBV();
        getHypoBVBeitrags().ensureDefaults();
        getVorschlagHypoBVBeitrags().setImagePath("/images/03_HypoBv_BP.png");
    }

    /**
     * Requires the existing capital; if it is null, the panel's capital is cleared and nothing
     * else is summed.
     */
    public void updateHypoBV()
    {
        Integer lTotal;
        Integer lValue = getAlterskapitalBisher().getAltersguthaben();
        if (lValue == null) {
            getHypoBVBeitrags().setKapital(null);
            return;
        }
        // Adds each remaining non-null part, skipping nulls. For example, 100000 plus 2000
        // interest plus 15000 credits, with no interest on credits, gives 117000.
        lTotal = lValue;

        lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersguthaben();
        if (lValue != null) {
            lTotal = lTotal + lValue;
        }

        lValue = getZinsAltersgutschriftenUndGuthaben().getGutschriften();
        if (lValue != null) {
            lTotal = lTotal + lValue;
        }

        lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersgutschriften();
        if (lValue != null) {
            lTotal = lTotal + lValue;
        }
        getHypoBVBeitrags().setKapital(lTotal);
    }

    public void updateVorschlagHypoBV()
    {
        // May pass null when every suggestion part is missing.
        Integer lTotal = getCalculatedAlterskapital();
        getVorschlagHypoBVBeitrags().setKapital(lTotal);
    }

    /**
     * Reads the pension conversion value from the suggestion panel.
     */
    public Float getVorschlagUmwandlung()
    {
        return getVorschlagHypoBVBeitrags().getRentenUmwandlung();
    }

    /**
     * Same value that OK stores in fResult, but read without saving first.
     */
    public Integer getCalculatedResult()
    {
        return getHypoBVBeitrags().getLeistungen();
    }

    /**
     * Unlike updateHypoBV, a missing base capital does not stop the sum: the total starts as null
     * and takes the first non-null part. For example, a null base with 500 interest, 3000 credits
     * and 50 interest on credits gives 3550, and all nulls give null.
     */
    public Integer getCalculatedAlterskapital()
    {
        Integer lTotal = null;
        Integer lValue = getVorschlagAlterskapitalBisher().getKapital();
        if (lValue != null) {
            lTotal = lValue;
        }

        // The interest, credit and credit-interest parts come from the entry panel, the same as in
        // updateHypoBV; only the base capital comes from the suggestion panel.
        lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersguthaben();
        if (lValue != null) {
            if (lTotal == null) {
                lTotal = lValue;
            } else {
                lTotal = lTotal + lValue;
            }
        }

        lValue = getZinsAltersgutschriftenUndGuthaben().getGutschriften();
        if (lValue != null) {
            if (lTotal == null) {
                lTotal = lValue;
            } else {
                lTotal = lTotal + lValue;
            }
        }

        lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersgutschriften();
        if (lValue != null) {
            if (lTotal == null) {
                lTotal = lValue;
            } else {
                lTotal = lTotal + lValue;
            }
        }
        return lTotal;
    }
}
