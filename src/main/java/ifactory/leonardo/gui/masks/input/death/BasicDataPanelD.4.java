package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFLabel;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateEditor;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;
import ifactory.util.LeonardoTableRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * Builds and configures the panels, labels, tables, renderers and editors
 * of the related-persons area.
 */
public final class BasicDataPanelD
        extends ObjectSpacePanel
        implements BasicDataPanelInterface {
    private IFLabel partnerFirstnameLabel;

    private IFLabel partnerBirthdateLabel;

    private IFLabel partnerSection;

    private IFLabel childrenTitleLabel;

    private IFLabel furtherPersonsTitle;

    private JPanel relatedPersonsPanel;

    private JButton deleteChildrenButton;

    private JScrollPane partnerScrollPane;
    private JTable partnerTable;
    private BasicDataStringEditor childrenNameEditor;
    private BasicDataStringEditor partnerNameEditor;
    private BasicDataStringEditor childrenCommentEditor;
    private BasicDataStringEditor partnerCommentEditor;
    private GeschlechtEditor geschlechtEditor;
    private GeschlechtEditor partnerGeschlechtEditor;
    private BasicDataDateRenderer partnerDateRenderer;
    private BasicDataStringRenderer partnerNameRenderer;

    private GenericNotice getNoticeGrunddatenDialogD() {
        // Created once on first access. All errors of this panel share this single notice
        // instance.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeGrunddatenDialogD");
        }
        return genericNotice;
    }

    /**
     * returns the <code>GenericNotice</code> object which is used for all
     * errors occurring in here.
     *
     * @return the error object used here
     */
    @Override
    public GenericNotice getGenericNotice() {
        return getNoticeGrunddatenDialogD();
    }

    private IFLabel getPartnerBirthdateLabel() {
        if (partnerBirthdateLabel == null) {
            partnerBirthdateLabel = new IFLabel();
            partnerBirthdateLabel.setName("partner_birthdate_label");
            partnerBirthdateLabel.setText(DialogMessages.getString("basic.partner.birthdate"));
        }
        return partnerBirthdateLabel;
    }

    private IFLabel getPartnerFirstnameLabel() {
        if (partnerFirstnameLabel == null) {
            partnerFirstnameLabel = new IFLabel();
            partnerFirstnameLabel.setName("partner_firstname_label");
            partnerFirstnameLabel.setPreferredSize(new Dimension(50, 19));
            partnerFirstnameLabel.setText(DialogMessages.getString("basic.partner.name"));
            partnerFirstnameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            partnerFirstnameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return partnerFirstnameLabel;
    }
    
    private IFLabel getPartnerSexLabel() {
        if (partnerSexLabel == null) {
            partnerSexLabel = new IFLabel();
            // The preferred width of 5 is only a nominal size. The rendered width depends on the
            // layout and the text.
            partnerSexLabel.setPreferredSize(new Dimension(5, 19));
            partnerSexLabel.setText(LeonardoMessages.getString("sex"));
            partnerSexLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            partnerSexLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return partnerSexLabel;
    }

    private IFLabel getPartnerCommentLabel() {
        if (partnerCommentLabel == null) {
            partnerCommentLabel = new IFLabel();
            partnerCommentLabel.setPreferredSize(new Dimension(5, 19));
            partnerCommentLabel.setText(LeonardoMessages.getString("basic.children.comment"));
            partnerCommentLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            partnerCommentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return partnerCommentLabel;
    }

    private IFLabel getpartnerSection() {
        if (partnerSection == null) {
            partnerSection = new IFLabel();
            partnerSection.setName("partnerSection");
            partnerSection.setText(DialogMessages.
                                   getString("basic.partner.title") + " ");
        }
        return partnerSection;
    }

    private IFLabel getChildrenTitleLabel() {
        if (childrenTitleLabel == null) {
            childrenTitleLabel = new IFLabel();
            childrenTitleLabel.setName("partnerSection1");
            childrenTitleLabel.
                    setText(DialogMessages.getString("basic.children.title") +
                            " ");
        }
        return childrenTitleLabel;
    }

    private IFLabel getFurtherPersonsTitle() {
        if (furtherPersonsTitle == null) {
            furtherPersonsTitle = new IFLabel();
            furtherPersonsTitle.setName("partnerSection11");
            furtherPersonsTitle.
                    setText(DialogMessages.getString("basic.furtherpersons.title") +
                            " ");
        }
        return furtherPersonsTitle;
    }

    private TextEntryField referenceNumber;

    /**
     * creates the field for the reference code (or file number)
     *
     * @return the field to use
     */
    private TextEntryField getReferenceNumber() {
        if (referenceNumber == null) {
            referenceNumber = new TextEntryField();
            referenceNumber.setName("referencenumber");
            // Sets the preferred width in characters, not a limit on the length of the input.
            referenceNumber.setColumns(20);
        }
        return referenceNumber;
    }

    private IFLabel referenceNumberLabel;

    /**
     * creates the label for the reference code (or file number)
     *
     * @return the label to use
     */
    private IFLabel getReferenceNumberLabel() {
        if (referenceNumberLabel == null) {
            referenceNumberLabel = new IFLabel();
            referenceNumberLabel.setName("referencenumber_label");
            referenceNumberLabel.
                    setText(DialogMessages.getString("basic.referencenumber") +
                            " ");
            // Right alignment places the label text flush against the field that follows it.
            referenceNumberLabel.setHorizontalAlignment(JLabel.RIGHT);
        }
        return referenceNumberLabel;
    }
    
    private IFLabel ahvNumberLabel;
	private TextEntryField ahvNumberField;
	private int tableWidth;
	private JScrollPane childrenScrollPane;
	private ChildrenTableModelD childrenTableModel;
	private PartnerTableModelD partnerTableModel;
	private JTable childrenTable;
	private BasicDataDateEditor childrenDateEditor;
	private BasicDataDateEditor partnerDateEditor;
	private JPanel childrenTablePanel;

	/**
	 * @return the ahvNumberLabel
	 */
	private IFLabel getAhvNumberLabel() {
		if (ahvNumberLabel == null) {
			ahvNumberLabel = new IFLabel();
            ahvNumberLabel.setText(
                    DialogMessages.getString("basic.ahvnummer") + " ");
            ahvNumberLabel.setHorizontalAlignment(JLabel.TRAILING);
		}
		return ahvNumberLabel;
	}

	/**
	 * @return the ahvNumberField
	 */
	private TextEntryField getAhvNumberField() {
		if (ahvNumberField == null) {
			ahvNumberField = new TextEntryField();
			ahvNumberField.setName("ahvNummer");
			// Preferred width of 22 characters, two more than the reference number field. This
			// does not limit the input length.
			ahvNumberField.setColumns(22);
		}
		return ahvNumberField;
	}

    private DateCombo rechnungstagCombo;

    /**
     * Abrechnungstag
     */
    private DateCombo getRechnungstagCombo() {
        if (rechnungstagCombo == null) {
            rechnungstagCombo = new DateCombo();
            rechnungstagCombo.setName("billingdate");
            // Minimum and preferred sizes are set to the same value, so GridBagLayout does not
            // shrink the combo when space is tight.
            rechnungstagCombo.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
            rechnungstagCombo.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
            rechnungstagCombo.setEditable(true);
        }
        return rechnungstagCombo;
    }

    private DateCombo zinsenBisCombo;

    private DateCombo getZinsenBisCombo() {
        if (zinsenBisCombo == null) {
            zinsenBisCombo = new DateCombo();
            zinsenBisCombo.setName("zins-bis");
            zinsenBisCombo.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
            zinsenBisCombo.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
            zinsenBisCombo.setEditable(true);
            // Starts hidden together with zinsTerminLabel. Both need to be shown together so the
            // label never appears without its field.
            zinsenBisCombo.setVisible(false);
        }
        return zinsenBisCombo;
    }

    private JLabel rechnungstagLabel;

    /**
     * Abrechnungstag
     */
    private JLabel getRechnungstagLabel() {
        if (rechnungstagLabel == null) {
            rechnungstagLabel = new JLabel();
            rechnungstagLabel.setName("JLabel2");
            rechnungstagLabel.setText(DialogMessages.getString("cap.billinday") +
                                      " ");

        }
        return rechnungstagLabel;
    }

    private JLabel zinsTerminLabel;

    private JLabel getZinsTerminLabel() {
        if (zinsTerminLabel == null) {
            zinsTerminLabel = new JLabel();
            zinsTerminLabel.setText(InputMessages.getString("zinsen.termin.border") +
                                    " ");
            // Hidden by default, matching zinsenBisCombo.
            zinsTerminLabel.setVisible(false);
        }
        return zinsTerminLabel;
    }

	/**
     * Titled panel holding the partner, children and further persons
     *
     * @return the related persons panel to use
     */
    private JPanel getRelatedPersonsPanel() {
        if (relatedPersonsPanel == null) {
            // The border title is read from the messages once, when the panel is first built.
            TitledBorder titledBorder = BorderFactory.createTitledBorder(
                    DialogMessages.getString("basic.related.person.title"));
            relatedPersonsPanel = new JPanel();
            relatedPersonsPanel.setName("RelatedPersonsPanel");
            relatedPersonsPanel.setBorder(titledBorder);
            relatedPersonsPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraintsHeaderPanel = new GridBagConstraints();
            // Column 0 holds the right-aligned section titles. Columns 1 to 4 hold the header and
            // the three tables, one per grid row from 0 to 3.
            constraintsHeaderPanel.gridx = 1;
            constraintsHeaderPanel.gridy = 0;
            constraintsHeaderPanel.gridwidth = 4;
            constraintsHeaderPanel.anchor = GridBagConstraints.WEST;
            constraintsHeaderPanel.fill = GridBagConstraints.HORIZONTAL;
            constraintsHeaderPanel.insets = new Insets(5, 4, 00, 0);
            relatedPersonsPanel.add(getHeaderPanel(), constraintsHeaderPanel);

            GridBagConstraints constraintspartnerSection = new GridBagConstraints();
            constraintspartnerSection.gridx = 0;
            constraintspartnerSection.gridy = 1;
            constraintspartnerSection.anchor = GridBagConstraints.EAST;
            // Only the partner label gets 5 extra pixels of left inset, and only when the default
            // locale language is not German. The children and further-persons labels keep 12.
            int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 5;
            constraintspartnerSection.insets = new Insets(00, 12 + langOffset, 02, 4);
            relatedPersonsPanel.add(getpartnerSection(),
                                    constraintspartnerSection);
            GridBagConstraints constraintsPartnerTable = new GridBagConstraints();

            constraintsPartnerTable.gridx = 1;
            constraintsPartnerTable.gridy = 1;
            constraintsPartnerTable.gridwidth = 4;
            constraintsPartnerTable.anchor = GridBagConstraints.WEST;
            constraintsPartnerTable.fill = GridBagConstraints.HORIZONTAL;
            constraintsPartnerTable.insets = new Insets(2, 4, 2, 4);
            relatedPersonsPanel.add(getPartnerTablePanel(),
                                    constraintsPartnerTable);

            GridBagConstraints constraintspartnerSection1 = new GridBagConstraints();
            constraintspartnerSection1.gridx = 0;
            constraintspartnerSection1.gridy = 2;
            constraintspartnerSection1.anchor = GridBagConstraints.NORTHEAST;
            constraintspartnerSection1.insets = new Insets(5, 12, 2, 4);
            relatedPersonsPanel.add(getChildrenTitleLabel(),
                                    constraintspartnerSection1);

            GridBagConstraints constraintsChildrenTable = new GridBagConstraints();
            constraintsChildrenTable.gridx = 1;
            constraintsChildrenTable.gridy = 2;
            constraintsChildrenTable.gridwidth = 4;
            constraintsChildrenTable.anchor = GridBagConstraints.WEST;
            constraintsChildrenTable.fill = GridBagConstraints.HORIZONTAL;
            constraintsChildrenTable.insets = new Insets(5, 4, 2, 4);
            relatedPersonsPanel.add(getChildrenTablePanel(),
                                    constraintsChildrenTable);

            GridBagConstraints constraintspartnerSection11 = new GridBagConstraints();
            constraintspartnerSection11.gridx = 0;
            constraintspartnerSection11.gridy = 3;
            constraintspartnerSection11.anchor = GridBagConstraints.NORTHEAST;
            constraintspartnerSection11.insets = new Insets(5, 12, 4, 4);
            relatedPersonsPanel.add(getFurtherPersonsTitle(),
                                    constraintspartnerSection11);

            GridBagConstraints constraintsOtherPersonsTable = new GridBagConstraints();
            constraintsOtherPersonsTable.gridx = 1;
            constraintsOtherPersonsTable.gridy = 3;
            constraintsOtherPersonsTable.gridwidth = 4;
            // Only this row sets weightx. GridBagLayout uses the largest weight in a column, so
            // all of column 1 absorbs the extra width. Because every table row uses HORIZONTAL
            // fill, the tables widen together.
            constraintsOtherPersonsTable.weightx = 1.0;
            constraintsOtherPersonsTable.anchor = GridBagConstraints.WEST;
            constraintsOtherPersonsTable.fill = GridBagConstraints.HORIZONTAL;
            constraintsOtherPersonsTable.insets = new Insets(5, 4, 2, 4);
            relatedPersonsPanel.add(getOtherPersonsTablePanel(),
                                    constraintsOtherPersonsTable);
        }
        return relatedPersonsPanel;
    }

    private JPanel getChildrenTablePanel() {
        if (childrenTablePanel == null) {
            childrenTablePanel = new JPanel(new BorderLayout(5, 5));
            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The button must be requested before getChildrenTable() at the bottom of this method.
            // The selection listener there reads the deleteChildrenButton field directly.
            buttonsPanel.add(getDeleteChildrenButton());
            JPanel panel1 = new JPanel(new BorderLayout());
            panel1.add(buttonsPanel, BorderLayout.WEST);
            childrenTablePanel.add(panel1, BorderLayout.SOUTH);

            // macOffset is a single field shared with the partner panel and read by both
            // getPreferredSize overrides. Whatever value is assigned last applies to both tables.
            this.macOffset = getMacHeightOffset();
            JPanel tablePanel = new JPanel(new BorderLayout()) {
                @Override
				public Dimension getPreferredSize() {
                    // Height is derived so every row shows without scrolling, since the vertical
                    // scroll bar is disabled and the table has no header row. With 3 rows at the
                    // row height of 21: 3 * 21 + 1 + macOffset = 64 + macOffset. The width comes
                    // from tableWidth. childrenTable is only read here at layout time, after
                    // getChildrenTable() below has created it.
                    return new Dimension(BasicDataPanelD.this.tableWidth,
                                         BasicDataPanelD.this.childrenTable.getRowCount()
                                         * BasicDataPanelD.this.childrenTable.getRowHeight()
                                         + 1 +
                                         BasicDataPanelD.this.macOffset);
                }
            };
            tablePanel.add(getChildrenTable(), BorderLayout.CENTER);
            childrenTablePanel.add(tablePanel, BorderLayout.CENTER);
        }
        return childrenTablePanel;
    }

    private JPanel getPartnerTablePanel() {
        if (partnerTablePanel == null) {
            partnerTablePanel = new JPanel(new BorderLayout(5, 5));
            this.macOffset = getMacHeightOffset();
            JPanel tablePanel = new JPanel(new BorderLayout()) {
                @Override
				public Dimension getPreferredSize() {
                    // Same sizing rule as the children table: rowCount * 21 + 1 + macOffset. For
                    // example, 1 partner row gives 22 + macOffset. partnerTable exists by the time
                    // layout asks, because getPartnerTable() runs below.
                    return new Dimension(BasicDataPanelD.this.tableWidth,
                                         BasicDataPanelD.this.partnerTable.getRowCount()
                                         * BasicDataPanelD.this.partnerTable.getRowHeight()
                                         + 1 +
                                         BasicDataPanelD.this.macOffset);
                }
            };
            tablePanel.add(getPartnerTable(), BorderLayout.CENTER);
            partnerTablePanel.add(tablePanel, BorderLayout.CENTER);
        }
        return partnerTablePanel;
    }
    private JPanel partnerTablePanel;

    /**
     * returns the scroller pane with the table for the children
     *
     * @return the children scroller pane to use
     */
    private JScrollPane getChildrenTable() {
        if (childrenScrollPane == null) {
            // child table
            childrenTableModel = new ChildrenTableModelD();
            childrenTable = new JTable(childrenTableModel);
            // On Mac the grid color is forced to black so the cell grid matches the black lines
            // drawn elsewhere.
            if (IFPlatformUtils.isMacPlatform()) {
                childrenTable.setGridColor(Color.BLACK);
            }
            
            childrenScrollPane = new JScrollPane(childrenTable);
            childrenScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            // JTable paints grid lines on the right and bottom of each cell. The matte border
            // supplies only the missing top and left edges, which closes the frame.
            childrenScrollPane.setBorder(
                    BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
            // Removing the header keeps the height formula in
            // getPartnerTablePanel/getChildrenTablePanel exact. A header would add height that the
            // formula does not count.
            childrenTable.setTableHeader(null);
            childrenScrollPane.setColumnHeaderView(null);
            // This row height feeds the preferred-size calculation of the surrounding panel.
            childrenTable.setRowHeight(21);

            childrenTableDateRenderer = new BasicDataDateRenderer(this);
            // A class-based default applies only to columns whose model reports Date.class. The
            // per-column renderers below take precedence for columns 0, 2 and 3.
            childrenTable.setDefaultRenderer(Date.class, childrenTableDateRenderer);
            
            childrenTableNameRenderer = new BasicDataStringRenderer(this);
            childrenTableNameRenderer.setMandatory(false);
            // Column indices are fixed: 0 is the name, 2 is the sex and 3 is the comment. They
            // must match the column order of ChildrenTableModelD.
            childrenTable.getColumnModel().getColumn(0).setCellRenderer(childrenTableNameRenderer);
            LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
            commentRenderer.setMandatory(false);
            childrenTable.getColumnModel().getColumn(3).setCellRenderer(commentRenderer);
            
            childrenGeschlechtRenderer = new GeschlechtRenderer(this);
            childrenTable.getColumnModel().getColumn(2).setCellRenderer(childrenGeschlechtRenderer);

            childrenDateEditor = new BasicDataDateEditor(this);
            childrenNameEditor = new BasicDataStringEditor(false, this);// no mandatory
            childrenCommentEditor = new BasicDataStringEditor(false, this);// no mandatory
            geschlechtEditor = new GeschlechtEditor(this);
            
            // The per-column editors set below override this class default for their columns.
            childrenTable.setDefaultEditor(Date.class, childrenDateEditor);
            childrenTable.getColumnModel().getColumn(0).setCellEditor(childrenNameEditor);
            childrenTable.getColumnModel().getColumn(3).setCellEditor(childrenCommentEditor);
            childrenTable.getColumnModel().getColumn(2).setCellEditor(geschlechtEditor);
            
            int gapWidth = 1;
            int gapHeight = 1;
            // Spacing of 1 in both directions leaves room for the one-pixel grid lines between
            // cells.
            childrenTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));
            // Single selection keeps the delete action to one child at a time.
            childrenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // enable the delete button only while a row is selected
            ListSelectionModel rowSM = childrenTable.getSelectionModel();
            rowSM.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()){
                        return;   
                    }
                     
                    int row = childrenTable.getSelectedRow();
                    
                    // getSelectedRow() returns -1 when nothing is selected, so the button is
                    // disabled after a deselection.
                    deleteChildrenButton.setEnabled((row > -1));
                }
            });
            setChildrenTableColumnsWidths();
        }
        return childrenScrollPane;
    }

	private JScrollPane getPartnerTable() {
        if (partnerScrollPane == null) {
            partnerTableModel = new PartnerTableModelD();
            partnerTable = new JTable(partnerTableModel);
            if (IFPlatformUtils.isMacPlatform()) {
                partnerTable.setGridColor(Color.BLACK);
            }
            partnerScrollPane = new JScrollPane(partnerTable);
            partnerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            partnerScrollPane.setBorder(
                    BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
            // Without a header, the preferred height of the surrounding panel is rows * row height
            // only, plus the fixed extras.
            partnerTable.setTableHeader(null);
            partnerScrollPane.setColumnHeaderView(null);
            partnerTable.setRowHeight(21);

            partnerDateRenderer = new BasicDataDateRenderer(this);
            partnerTable.setDefaultRenderer(Date.class, partnerDateRenderer);

            partnerNameRenderer = new BasicDataStringRenderer(this);
            partnerNameRenderer.setMandatory(false);
            // Uses the same fixed column layout as the children table, so PartnerTableModelD must
            // keep columns 0, 2 and 3 in the same order.
            partnerTable.getColumnModel().getColumn(0).setCellRenderer(partnerNameRenderer);
            LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
            commentRenderer.setMandatory(false);
            partnerTable.getColumnModel().getColumn(3).setCellRenderer(commentRenderer);
            
            partnerGeschlechtRenderer = new GeschlechtRenderer(this);
            partnerTable.getColumnModel().getColumn(2).setCellRenderer(partnerGeschlechtRenderer);
                        
            partnerDateEditor = new BasicDataDateEditor(this, true);
            partnerNameEditor = new BasicDataStringEditor(false, this, true);// no mandatory
            partnerCommentEditor = new BasicDataStringEditor(false, this);// no mandatory
            partnerGeschlechtEditor = new GeschlechtEditor(this);
            
            partnerTable.setDefaultEditor(Date.class, partnerDateEditor);
            partnerTable.getColumnModel().getColumn(0).setCellEditor(partnerNameEditor);
            partnerTable.getColumnModel().getColumn(3).setCellEditor(partnerCommentEditor);
            partnerTable.getColumnModel().getColumn(2).setCellEditor(partnerGeschlechtEditor);
            
            int gapWidth = 1;
            int gapHeight = 1;
            partnerTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));

            // Partners have no delete button and no selection listener, so row selection is
            // switched off here.
            partnerTable.setRowSelectionAllowed(false);
            setPartnerTableColumnsWidths();
        }
        return partnerScrollPane;
    }

	private int macOffset;

	private GeschlechtRenderer childrenGeschlechtRenderer;

	private GeschlechtRenderer partnerGeschlechtRenderer;

	private IFLabel partnerSexLabel;

	private IFLabel partnerCommentLabel;

	private BasicDataDateRenderer childrenTableDateRenderer;

	private BasicDataStringRenderer childrenTableNameRenderer;

}
