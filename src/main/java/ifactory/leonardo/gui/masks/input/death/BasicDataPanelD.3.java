package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.swing.IFLabel;
import ifactory.leonardo.gui.FieldDocumentListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Basic data panel of the death input masks. Each part is created lazily by its getter on first
 * use and reused on every later call.
 */
public final class BasicDataPanelD extends ObjectSpacePanel implements BasicDataPanelInterface {

	private JPanel harmedPanel = null;
	private JPanel mainPanel = null;

	private IFLabel lawyerDataLabel = null;
	private IFLabel lawyerNameLabel = null;
	private JTextArea lawyerAddress = null;
	private TextEntryField lawyerLastname = null;

	private JScrollPane scrollPane1 = null;
	private JScrollPane scrollPaneAddress = null;
	private JPanel referenceAndAhvNumberPanel = null;
	/**
	 * Read once per instance; only the exact value "true" enables the big font offsets, and an
	 * unset property counts as false.
	 */
	private boolean bigFont = System.getProperty("bigfont", "").equals("true");

	private BasicDataStringEditor otherPersonsNameEditor = null;
	private JTable otherPersonsTable = null;

	/**
	 * This method initializes harmedPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getHarmedPanel() {
		// Built on the first call only; later calls return the same panel with the same children.
		if (harmedPanel == null) {
			TitledBorder harmedBorder = BorderFactory.createTitledBorder(DialogMessages.getString("basic.harmeddeath.title")); //$NON-NLS-1$
			harmedPanel = new JPanel();
			harmedPanel.setName("HarmedPanel"); //$NON-NLS-1$
			harmedPanel.setBorder(BorderFactory.createCompoundBorder(harmedBorder, BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			harmedPanel.setLayout(new java.awt.GridBagLayout());

			// geschädigter Name
			GridBagConstraints constraintsHarmedNameLabel = new java.awt.GridBagConstraints();
			constraintsHarmedNameLabel.gridx = 0;
			constraintsHarmedNameLabel.gridy = 0;
			constraintsHarmedNameLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedNameLabel.insets = new Insets(4, 40, 2, 4);
			harmedPanel.add(getHarmedNameLabel(), constraintsHarmedNameLabel);

			GridBagConstraints constraintsHarmedLastname = new java.awt.GridBagConstraints();
			constraintsHarmedLastname.gridx = 1;
			constraintsHarmedLastname.gridy = 0;
			constraintsHarmedLastname.anchor = GridBagConstraints.WEST;
			constraintsHarmedLastname.insets = new Insets(4, 4, 2, 4);
			harmedPanel.add(getHarmedLastname(), constraintsHarmedLastname);

			GridBagConstraints constraintsHarmedFirstnameLabel = new java.awt.GridBagConstraints();
			constraintsHarmedFirstnameLabel.gridx = 2;
			constraintsHarmedFirstnameLabel.gridy = 0;
			constraintsHarmedFirstnameLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedFirstnameLabel.insets = new Insets(2, 32, 2, 4);
			constraintsHarmedFirstnameLabel.fill = GridBagConstraints.HORIZONTAL;
			harmedPanel.add(getHarmedFirstnameLabel(), constraintsHarmedFirstnameLabel);

			GridBagConstraints constraintsHarmedFirstname = new java.awt.GridBagConstraints();
			constraintsHarmedFirstname.gridx = 3;
			constraintsHarmedFirstname.gridy = 0;
			constraintsHarmedFirstname.anchor = GridBagConstraints.WEST;
			constraintsHarmedFirstname.insets = new Insets(4, 4, 2, 85);
			harmedPanel.add(getHarmedFirstname(), constraintsHarmedFirstname);

			// geburtsdatum
			GridBagConstraints constraintsHarmedBirthdateLabel = new java.awt.GridBagConstraints();
			constraintsHarmedBirthdateLabel.gridx = 0;
			constraintsHarmedBirthdateLabel.gridy = 1;
			constraintsHarmedBirthdateLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedBirthdateLabel.insets = new Insets(0, 40, 2, 4);
			harmedPanel.add(getHarmedBirthdateLabel(), constraintsHarmedBirthdateLabel);

			GridBagConstraints constraintsHarmedBirthdate = new java.awt.GridBagConstraints();
			constraintsHarmedBirthdate.gridx = 1;
			constraintsHarmedBirthdate.gridy = 1;
			constraintsHarmedBirthdate.anchor = GridBagConstraints.WEST;
			constraintsHarmedBirthdate.insets = new Insets(0, 4, 2, 4);
			harmedPanel.add(getHarmedBirthdate(), constraintsHarmedBirthdate);

			// Todesdatum
			GridBagConstraints constraintsDeathDateLabel = new java.awt.GridBagConstraints();
			constraintsDeathDateLabel.gridx = 2;
			constraintsDeathDateLabel.gridy = 1;
			constraintsDeathDateLabel.anchor = GridBagConstraints.WEST;
			constraintsDeathDateLabel.fill = GridBagConstraints.HORIZONTAL;
			constraintsDeathDateLabel.insets = new Insets(2, 0, 2, 4);
			harmedPanel.add(getDeathDateLabel(), constraintsDeathDateLabel);

			GridBagConstraints constraintsDeathDate = new java.awt.GridBagConstraints();
			constraintsDeathDate.gridx = 3;
			constraintsDeathDate.gridy = 1;
			constraintsDeathDate.anchor = GridBagConstraints.WEST;
			constraintsDeathDate.insets = new Insets(0, 4, 2, 8);
			harmedPanel.add(getDeathDate(), constraintsDeathDate);
			// Rechnungstag + Zinsen bis
			GridBagConstraints constraintsRt = new java.awt.GridBagConstraints();
			constraintsRt.gridx = 4;
			constraintsRt.gridy = 1;
			// Column 4 carries the only horizontal weight in this panel, so spare width goes there
			// and columns 0 to 3 keep their preferred widths.
			constraintsRt.weightx = 1.0;
			constraintsRt.insets = new Insets(0, 4, 2, 4);
			constraintsRt.fill = GridBagConstraints.NONE;
			constraintsRt.anchor = GridBagConstraints.WEST;

			harmedPanel.add(getRechnungstagCombo(), constraintsRt);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.insets = new Insets(4, 4, 4, 4);
			harmedPanel.add(getRechnungstagLabel(), gbc);

			// GESCHLECHT
			GridBagConstraints constraintsHarmedSexLabel = new java.awt.GridBagConstraints();
			constraintsHarmedSexLabel.gridx = 0;
			constraintsHarmedSexLabel.gridy = 2;
			constraintsHarmedSexLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedSexLabel.insets = new Insets(0, 40, 2, 4);
			harmedPanel.add(getHarmedSexLabel(), constraintsHarmedSexLabel);

			GridBagConstraints constraintsHarmedSex = new java.awt.GridBagConstraints();
			constraintsHarmedSex.gridx = 1;
			constraintsHarmedSex.gridy = 2;
			constraintsHarmedSex.anchor = GridBagConstraints.WEST;
			constraintsHarmedSex.insets = new Insets(0, 4, 2, 4);
			harmedPanel.add(getHarmedSex(), constraintsHarmedSex);

			// Unfalldatum
			GridBagConstraints constraintsAccidentDateLabel = new java.awt.GridBagConstraints();
			constraintsAccidentDateLabel.gridx = 2;
			constraintsAccidentDateLabel.gridy = 2;
			constraintsAccidentDateLabel.anchor = GridBagConstraints.WEST;
			constraintsAccidentDateLabel.fill = GridBagConstraints.HORIZONTAL;
			constraintsAccidentDateLabel.insets = new Insets(2, 0, 2, 4);
			harmedPanel.add(getAccidentDateLabel(), constraintsAccidentDateLabel);

			GridBagConstraints constraintsAccidentDate = new java.awt.GridBagConstraints();
			constraintsAccidentDate.gridx = 3;
			constraintsAccidentDate.gridy = 2;
			constraintsAccidentDate.anchor = GridBagConstraints.WEST;
			constraintsAccidentDate.insets = new Insets(0, 4, 2, 8);
			harmedPanel.add(getAccidentDate(), constraintsAccidentDate);

			// Zinstermin
			GridBagConstraints constraintsZins = new java.awt.GridBagConstraints();
			constraintsZins.gridx = 4;
			constraintsZins.gridy = 2;
			constraintsZins.insets = new Insets(1, 4, 2, 4);
			constraintsZins.fill = GridBagConstraints.NONE;
			constraintsZins.anchor = GridBagConstraints.WEST;
			harmedPanel.add(getZinsenBisCombo(), constraintsZins);

			GridBagConstraints gbcZins = new GridBagConstraints();
			gbcZins.gridx = 3;
			gbcZins.gridy = 2;
			gbcZins.anchor = GridBagConstraints.EAST;
			gbcZins.insets = new Insets(4, 4, 4, 4);
			harmedPanel.add(getZinsTerminLabel(), gbcZins);

			// Adresse
			GridBagConstraints constraintsHarmedAddressLabel = new java.awt.GridBagConstraints();
			constraintsHarmedAddressLabel.gridx = 0;
			constraintsHarmedAddressLabel.gridy = 3;
			constraintsHarmedAddressLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedAddressLabel.insets = new Insets(0, 40, 4, 4);
			harmedPanel.add(getHarmedAddressLabel(), constraintsHarmedAddressLabel);

			GridBagConstraints constraintsJScrollPane2 = new java.awt.GridBagConstraints();
			constraintsJScrollPane2.gridx = 1;
			constraintsJScrollPane2.gridy = 3;
			// The address spans rows 3 to 5 beside marital status, phone and e-mail; weighty 1
			// gives it the spare height of those rows and fill BOTH lets it grow into it.
			constraintsJScrollPane2.gridheight = 3;
			constraintsJScrollPane2.fill = GridBagConstraints.BOTH;
			constraintsJScrollPane2.anchor = GridBagConstraints.WEST;
			constraintsJScrollPane2.weighty = 1;
			constraintsJScrollPane2.insets = new Insets(2, 4, 2, 4);
			harmedPanel.add(getAddressPanel(), constraintsJScrollPane2);

			// zivilstand
			GridBagConstraints constraintsHarmedMaritalLabel = new java.awt.GridBagConstraints();
			constraintsHarmedMaritalLabel.gridx = 2;
			constraintsHarmedMaritalLabel.gridy = 3;
			constraintsHarmedMaritalLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedMaritalLabel.insets = new Insets(2, 0, 2, 4);
			constraintsHarmedMaritalLabel.fill = GridBagConstraints.HORIZONTAL;
			harmedPanel.add(getHarmedMaritalLabel(), constraintsHarmedMaritalLabel);

			GridBagConstraints constraintsHarmedMarital = new java.awt.GridBagConstraints();
			constraintsHarmedMarital.gridx = 3;
			constraintsHarmedMarital.gridy = 3;
			constraintsHarmedMarital.anchor = GridBagConstraints.WEST;
			constraintsHarmedMarital.insets = new Insets(0, 4, 2, 8);
			harmedPanel.add(getHarmedMarital(), constraintsHarmedMarital);

			// Telefon
			GridBagConstraints constraintsHarmedPhoneLabel = new java.awt.GridBagConstraints();
			constraintsHarmedPhoneLabel.gridx = 2;
			constraintsHarmedPhoneLabel.gridy = 4;
			constraintsHarmedPhoneLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedPhoneLabel.insets = new Insets(2, 0, 0, 4);
			constraintsHarmedPhoneLabel.fill = GridBagConstraints.HORIZONTAL;
			harmedPanel.add(getHarmedPhoneLabel(), constraintsHarmedPhoneLabel);

			GridBagConstraints constraintsHarmedPhone = new java.awt.GridBagConstraints();
			constraintsHarmedPhone.gridx = 3;
			constraintsHarmedPhone.gridy = 4;
			constraintsHarmedPhone.anchor = GridBagConstraints.WEST;
			constraintsHarmedPhone.insets = new Insets(2, 4, 0, 8);
			harmedPanel.add(getHarmedPhone(), constraintsHarmedPhone);

			// Email Field
			GridBagConstraints constraintsHarmedEmailLabel = new java.awt.GridBagConstraints();
			constraintsHarmedEmailLabel.gridx = 2;
			constraintsHarmedEmailLabel.gridy = 5;
			constraintsHarmedEmailLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedEmailLabel.fill = GridBagConstraints.HORIZONTAL;
			// The e-mail label's left inset depends on language and font size: German with big
			// font gives 0+72 = 72, German otherwise 0, any other language with big font 58+13 =
			// 71, otherwise 58.
			int localeOffset = Locale.getDefault().getLanguage().equals("de") ? 72 : 13;
			// Without the big font the locale part drops to 0, so only the language offset
			// remains.
			localeOffset = bigFont ? localeOffset : 0;
			int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 58;
			constraintsHarmedEmailLabel.insets = new Insets(0, 0 + langOffset + localeOffset, 0, 4);
			harmedPanel.add(getHarmedEmailLabel(), constraintsHarmedEmailLabel);

			GridBagConstraints constraintsHarmedEmail = new java.awt.GridBagConstraints();
			constraintsHarmedEmail.gridx = 3;
			constraintsHarmedEmail.gridy = 5;
			constraintsHarmedEmail.anchor = GridBagConstraints.WEST;
			constraintsHarmedEmail.insets = new Insets(3, 4, 2, 4);
			harmedPanel.add(getHarmedEmail(), constraintsHarmedEmail);
		}
		return harmedPanel;
	}

	/**
	 * This method initializes JPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getReferenceAndAhvNumberPanel() {
		if (referenceAndAhvNumberPanel == null) {
			referenceAndAhvNumberPanel = new JPanel();
			referenceAndAhvNumberPanel.setName("JPanel1"); //$NON-NLS-1$
			referenceAndAhvNumberPanel.setLayout(new java.awt.GridBagLayout());
			GridBagConstraints constraintsReferenceNumberLabel = new java.awt.GridBagConstraints();
			constraintsReferenceNumberLabel.gridx = 0;
			constraintsReferenceNumberLabel.gridy = 0;
			// The reference number label's left inset is 69 plus these offsets: German 69, German
			// with big font 69+7 = 76, other languages 69+15 = 84, other languages with big font
			// 69+15+9 = 93.
			int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 15;
			int localeOffset = Locale.getDefault().getLanguage().equals("de") ? 7 : 9;
			localeOffset = bigFont ? localeOffset : 0;
			// Negative on purpose; it is subtracted below, so the big font widens the gap before
			// the AHV label by 5.
			int refOffset = bigFont ? -5 : 0;
			constraintsReferenceNumberLabel.insets = new Insets(4, 69 + langOffset + localeOffset, 4, 4);
			referenceAndAhvNumberPanel.add(getReferenceNumberLabel(), constraintsReferenceNumberLabel);

			GridBagConstraints constraintsreferencenumber = new java.awt.GridBagConstraints();
			constraintsreferencenumber.gridx = 1;
			constraintsreferencenumber.gridy = 0;
			constraintsreferencenumber.anchor = GridBagConstraints.WEST;
			constraintsreferencenumber.insets = new Insets(4, 4, 4, 4);
			referenceAndAhvNumberPanel.add(getReferenceNumber(), constraintsreferencenumber);

			// AHV Nummer
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			// Worked left insets: German 4, German with big font 4+0+7+5 = 16, other languages
			// 4+15 = 19, other languages with big font 4+15+9+5 = 33.
			gbc.insets = new Insets(4, 4 + langOffset + localeOffset - refOffset, 4, 4);
			gbc.gridx = 2;
			referenceAndAhvNumberPanel.add(getAhvNumberLabel(), gbc);

			// The same constraints object is reused; GridBagLayout copies constraints on add, so
			// the new gridx, weightx and insets apply only to the AHV field, not to the label
			// added before.
			gbc.gridx = 3;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(4, 4, 4, 4);
			referenceAndAhvNumberPanel.add(getAhvNumberField(), gbc);

			GridBagConstraints constraintsNoticeGrunddatenDialogD = new java.awt.GridBagConstraints();
			constraintsNoticeGrunddatenDialogD.gridx = 4;
			constraintsNoticeGrunddatenDialogD.gridy = 0;
			constraintsNoticeGrunddatenDialogD.anchor = GridBagConstraints.EAST;
			// Shares the spare width with the AHV field's column and is pushed to the right edge
			// by the east anchor.
			constraintsNoticeGrunddatenDialogD.weightx = 1.0D;
			constraintsNoticeGrunddatenDialogD.weighty = 1.0D;
			constraintsNoticeGrunddatenDialogD.insets = new Insets(4, 4, 4, 4);
			referenceAndAhvNumberPanel.add(getNoticeGrunddatenDialogD(), constraintsNoticeGrunddatenDialogD);
		}
		return referenceAndAhvNumberPanel;
	}

	private JScrollPane getJScrollPane1() {
		if (scrollPane1 == null) {
			scrollPane1 = new JScrollPane();
			scrollPane1.setName("JScrollPane1"); //$NON-NLS-1$
			scrollPane1.setViewportView(getLawyerAddress());
		}
		return scrollPane1;
	}

	private JScrollPane getAddressPanel() {
		if (scrollPaneAddress == null) {
			scrollPaneAddress = new JScrollPane();
			scrollPaneAddress.setName("JScrollPane2"); //$NON-NLS-1$
			scrollPaneAddress.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Only a vertical scroll bar ever appears for the harmed person's address, and only
			// when the text is taller than the view.
			scrollPaneAddress.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPaneAddress.setViewportView(getHarmedAddress());
		}
		return scrollPaneAddress;
	}

	private JTextArea getLawyerAddress() {
		if (lawyerAddress == null) {
			// Keeps the lawyer address at least 50 pixels tall even when empty; longer text raises
			// the preferred height above that.
			lawyerAddress = new JTextArea() {
				@Override
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					if (dim.height < 50)
						return new Dimension(dim.width, 50);
					return dim;
				}
			};

			// Inserting or removing text changes the preferred height, so the whole panel is laid
			// out again each time. Attribute changes do not alter the size and are ignored.
			lawyerAddress.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					BasicDataPanelD.this.revalidate();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					BasicDataPanelD.this.revalidate();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});
			lawyerAddress.setName("lawyer_address");
			lawyerAddress.setBounds(new java.awt.Rectangle(137, 42, 372, 32));
			lawyerAddress.setLocation(new java.awt.Point(137, 42));
			lawyerAddress.setBounds(0, 0, 372, 32);

			lawyerAddress.setMargin(GuiKonstanten.TEXT_INSETS);
			new FieldDocumentListener(lawyerAddress);
		}
		return lawyerAddress;
	}

	private IFLabel getLawyerDataLabel() {
		if (lawyerDataLabel == null) {
			lawyerDataLabel = new IFLabel();
			lawyerDataLabel.setName("lawyer_data_label");
			lawyerDataLabel.setText(DialogMessages.getString("basic.lawyer.data"));
			lawyerDataLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

		}
		return lawyerDataLabel;
	}

	private TextEntryField getLawyerLastname() {
		if (lawyerLastname == null) {
			lawyerLastname = new TextEntryField() {
				@Override
				public void transferFocusBackward() {
					// Shift-Tab from the lawyer's last name goes back to the delete button when it
					// is enabled, otherwise into the first cell of the other persons table.
					if (getDeleteOtherPersonsButton().isEnabled())
						getDeleteOtherPersonsButton().requestFocus();
					else {
						// Requires otherPersonsTable and otherPersonsNameEditor to be set and the
						// table to hold at least one row; setRowSelectionInterval throws
						// IllegalArgumentException on an empty table.
						otherPersonsTable.editCellAt(0, 0);
						otherPersonsTable.setRowSelectionInterval(0, 0);
						otherPersonsNameEditor.getField().requestFocus();
					}
				}
			};

			lawyerLastname.setName("lawyer_lastname");
		}
		return lawyerLastname;
	}

	private IFLabel getLawyerNameLabel() {
		if (lawyerNameLabel == null) {
			lawyerNameLabel = new IFLabel();
			lawyerNameLabel.setName("lawyer_name_label");
			lawyerNameLabel.setText(DialogMessages.getString("basic.lawyer.name"));
			lawyerNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return lawyerNameLabel;
	}

	/**
	 * Builds the persons panel once and returns the same instance afterwards. Rows follow gridy,
	 * not the order of the add calls, so the reference and AHV panel added last still sits at the
	 * top, above harmed (1), related persons (2) and lawyer (3).
	 */
	public JPanel getMainPlanel() {
		if (mainPanel == null) {
			TitledBorder personsBorder = createTitledBorder(TitlesMessages.getString("input.basic.persons"));
			mainPanel = new javax.swing.JPanel();
			mainPanel.setName("MainPlanel"); //$NON-NLS-1$
			mainPanel.setBorder(personsBorder);
			mainPanel.setLayout(new java.awt.GridBagLayout());

			GridBagConstraints constraintsHarmedPanel = new java.awt.GridBagConstraints();
			constraintsHarmedPanel.gridx = 1;
			constraintsHarmedPanel.gridy = 1;
			constraintsHarmedPanel.fill = GridBagConstraints.BOTH;
			constraintsHarmedPanel.weightx = 1.0D;
			constraintsHarmedPanel.insets = new Insets(0, 4, 0, 4);
			mainPanel.add(getHarmedPanel(), constraintsHarmedPanel);

			GridBagConstraints constraintsRelatedPersonsPanel = new java.awt.GridBagConstraints();
			constraintsRelatedPersonsPanel.gridx = 1;
			constraintsRelatedPersonsPanel.gridy = 2;
			constraintsRelatedPersonsPanel.fill = GridBagConstraints.BOTH;
			constraintsRelatedPersonsPanel.weightx = 1.0D;
			constraintsRelatedPersonsPanel.insets = new Insets(0, 4, 0, 4);
			mainPanel.add(getRelatedPersonsPanel(), constraintsRelatedPersonsPanel);
			
			GridBagConstraints constraintsDatePanel = new java.awt.GridBagConstraints();
			constraintsDatePanel.gridx = 1;
			constraintsDatePanel.gridy = 3;
			constraintsDatePanel.gridwidth = 3;
			constraintsDatePanel.anchor = GridBagConstraints.NORTHWEST;
			constraintsDatePanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsDatePanel.insets = new Insets(0, 4, 4, 4);			
			mainPanel.add(getLawyerPanel(), constraintsDatePanel);
			
			// The lawyer panel's constraints are reused for a strut in row 4, keeping gridwidth 3,
			// anchor and fill; the lawyer panel is not affected because its constraints were
			// copied on add.
			constraintsDatePanel.gridx = 0;
			constraintsDatePanel.gridy = 4;
			// The strut is the only component with vertical weight in this panel, so it takes all
			// spare height and the rows above stay at the top.
			constraintsDatePanel.weighty=1;
			mainPanel.add(Box.createVerticalStrut(1),constraintsDatePanel);
					
			GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 1;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0D;
			constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
			mainPanel.add(getReferenceAndAhvNumberPanel(), constraintsJPanel1);
		}
		return mainPanel;
	}

}
