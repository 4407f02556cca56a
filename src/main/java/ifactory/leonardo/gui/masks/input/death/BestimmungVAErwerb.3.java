package ifactory.leonardo.gui.masks.input.death;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for the inputs shown in the fixed-costs panel. The panel is laid out on a GridBagLayout
 * grid of columns 0–17 and rows 0–8.
 */
public final class BestimmungVAErwerb extends ObjectSpaceDialog implements ActionListener
{
	private JPanel ivjJPanelFixkostenmethode;
	/**
	 * Computed once when the dialog is created: 0 if the default locale's language is "fr",
	 * otherwise 5. It only widens the left inset of the "+" label in row 8 (10 px normally, 5 px
	 * in French). Changing the default locale later has no effect on an existing dialog.
	 */
	private int langOffset = Locale.getDefault().getLanguage().equals("fr") ? 0 : 5;

	/**
	 * This method initializes JPanelFixkostenmethode
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelFixkostenmethode()
	{
		// The panel is built on the first call only. Every later call returns the same instance,
		// so layout changes here take effect only for newly created dialogs.
		if (ivjJPanelFixkostenmethode == null)
		{
			// The border title comes from the message bundle key "border.fixkostenmethod".
			final javax.swing.border.TitledBorder ivjLocalBorder = javax.swing.BorderFactory
					.createTitledBorder(LeonardoMessages
							.getString("border.fixkostenmethod")); //$NON-NLS-1$
			ivjJPanelFixkostenmethode = new javax.swing.JPanel();
			ivjJPanelFixkostenmethode.setName("JPanelFixkostenmethode"); //$NON-NLS-1$
			ivjJPanelFixkostenmethode.setBorder(ivjLocalBorder);
			ivjJPanelFixkostenmethode.setLayout(new GridBagLayout());
			final GridBagConstraints constraintsJTextPaneKommentar111 = new GridBagConstraints();
			constraintsJTextPaneKommentar111.gridx = 0;
			constraintsJTextPaneKommentar111.gridy = 0;
			constraintsJTextPaneKommentar111.gridwidth = 2;
			constraintsJTextPaneKommentar111.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar111.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getErwerbseinkommenVersorgerLabel(),
					constraintsJTextPaneKommentar111);
			final GridBagConstraints constraintsHvaErwversorger = new GridBagConstraints();
			constraintsHvaErwversorger.gridx = 3;
			constraintsHvaErwversorger.gridy = 0;
			constraintsHvaErwversorger.anchor = GridBagConstraints.NORTH;
			// 5 - 5 evaluates to 0, so the amount fields in column 3 have no right inset.
			constraintsHvaErwversorger.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaErwversorger(),
					constraintsHvaErwversorger);
			final GridBagConstraints constraintsJTextPaneKommentar112 = new GridBagConstraints();
			constraintsJTextPaneKommentar112.gridx = 0;
			constraintsJTextPaneKommentar112.gridy = 1;
			constraintsJTextPaneKommentar112.gridwidth = 2;
			constraintsJTextPaneKommentar112.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar112.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getErwerbseinkommenPartnerLabel(),
					constraintsJTextPaneKommentar112);
			final GridBagConstraints constraintsHvaErwversorgte = new GridBagConstraints();
			constraintsHvaErwversorgte.gridx = 3;
			constraintsHvaErwversorgte.gridy = 1;
			constraintsHvaErwversorgte.anchor = GridBagConstraints.NORTH;
			constraintsHvaErwversorgte.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaErwversorgte(),
					constraintsHvaErwversorgte);
			final GridBagConstraints constraintsJTextPaneKommentar113 = new GridBagConstraints();
			constraintsJTextPaneKommentar113.gridx = 0;
			constraintsJTextPaneKommentar113.gridy = 2;
			constraintsJTextPaneKommentar113.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar113.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getGesamteinkommenLabel(),
					constraintsJTextPaneKommentar113);
			final GridBagConstraints constraintsHvaGesamteinkommen = new GridBagConstraints();
			constraintsHvaGesamteinkommen.gridx = 3;
			constraintsHvaGesamteinkommen.gridy = 2;
			constraintsHvaGesamteinkommen.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaGesamteinkommen(),
					constraintsHvaGesamteinkommen);
			final GridBagConstraints constraintsJTextPaneKommentar1131 = new GridBagConstraints();
			constraintsJTextPaneKommentar1131.gridx = 0;
			constraintsJTextPaneKommentar1131.gridy = 3;
			constraintsJTextPaneKommentar1131.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar1131.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getMinusFixkostenLabel(),
					constraintsJTextPaneKommentar1131);
			final GridBagConstraints constraintsHvaFixkosten = new GridBagConstraints();
			constraintsHvaFixkosten.gridx = 3;
			constraintsHvaFixkosten.gridy = 3;
			constraintsHvaFixkosten.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaFixkosten(),
					constraintsHvaFixkosten);
			final GridBagConstraints constraintsHvaFixkostenproz = new GridBagConstraints();
			// The percent field and its "%" label take columns 1 and 2 of row 3, left of the
			// amount in column 3. The same pattern repeats in rows 4 and 8.
			constraintsHvaFixkostenproz.gridx = 1;
			constraintsHvaFixkostenproz.gridy = 3;
			constraintsHvaFixkostenproz.anchor = GridBagConstraints.WEST;
			constraintsHvaFixkostenproz.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(getHvaFixkostenproz(),
					constraintsHvaFixkostenproz);
			// Reusing the constraints object after add() works because GridBagLayout stores its
			// own copy of the constraints when a component is added. Only gridx and insets change
			// here, so the "%" label keeps gridy 3 and the WEST anchor.
			constraintsHvaFixkostenproz.gridx = 2;
			constraintsHvaFixkostenproz.insets = new java.awt.Insets(0, 0, 2, 14);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsHvaFixkostenproz);//$NON-NLS-1$
			final GridBagConstraints constraintsMinusSparquoteLabel = new GridBagConstraints();
			constraintsMinusSparquoteLabel.gridx = 0;
			constraintsMinusSparquoteLabel.gridy = 4;
			constraintsMinusSparquoteLabel.anchor = GridBagConstraints.WEST;
			constraintsMinusSparquoteLabel.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getMinusSparquoteLabel(),
					constraintsMinusSparquoteLabel);
			final GridBagConstraints constraintsHvaSparquote = new GridBagConstraints();
			constraintsHvaSparquote.gridx = 3;
			constraintsHvaSparquote.gridy = 4;
			constraintsHvaSparquote.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaSparquote(),
					constraintsHvaSparquote);
			final GridBagConstraints constraintsHvaAnrechnungSparquote = new GridBagConstraints();
			// Spans columns 11–13, the same width as the two struts plus the amount field in row
			// 8.
			constraintsHvaAnrechnungSparquote.gridx = 11;
			constraintsHvaAnrechnungSparquote.gridwidth = 3;
			constraintsHvaAnrechnungSparquote.gridy = 4;
			constraintsHvaAnrechnungSparquote.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjJPanelFixkostenmethode.add(getHvaAnrechnungSparquote(),
					constraintsHvaAnrechnungSparquote);
			final GridBagConstraints constraintsHvaSparquoteproz = new GridBagConstraints();
			constraintsHvaSparquoteproz.gridx = 1;
			constraintsHvaSparquoteproz.gridy = 4;
			constraintsHvaSparquoteproz.anchor = GridBagConstraints.WEST;
			constraintsHvaSparquoteproz.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(getHvaSparquoteproz(),
					constraintsHvaSparquoteproz);
			constraintsHvaSparquoteproz.gridx = 2;
			constraintsHvaSparquoteproz.insets = new java.awt.Insets(0, 0, 2, 14);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsHvaSparquoteproz);//$NON-NLS-1$
			final GridBagConstraints constraintsJTextPaneKommentar11312 = new GridBagConstraints();
			constraintsJTextPaneKommentar11312.gridx = 0;
			constraintsJTextPaneKommentar11312.gridy = 5;
			constraintsJTextPaneKommentar11312.gridwidth = 2;
			constraintsJTextPaneKommentar11312.anchor = GridBagConstraints.WEST;
			// Unlike the other row labels, this one spans columns 0–1 with no right inset.
			constraintsJTextPaneKommentar11312.insets = new java.awt.Insets(0, 8, 2,
					0);
			ivjJPanelFixkostenmethode.add(getVariablerEinkommensteilLabel(),
					constraintsJTextPaneKommentar11312);
			final GridBagConstraints constraintsVorschalgVariableKosten = new GridBagConstraints();
			constraintsVorschalgVariableKosten.gridx = 1;
			// Buttons go in row 7, between the headings in row 6 and the values in row 8. The
			// vertical position follows gridy, not the order of the add() calls.
			constraintsVorschalgVariableKosten.gridy = 7;
			constraintsVorschalgVariableKosten.gridwidth = 3;
			constraintsVorschalgVariableKosten.anchor = GridBagConstraints.WEST;
			constraintsVorschalgVariableKosten.insets = new java.awt.Insets(0, 3, 5, 0);
			ivjJPanelFixkostenmethode.add(getVariableKostenVorschlagButton(),
					constraintsVorschalgVariableKosten);
			final GridBagConstraints constraintsVorschalgFixkosten = new GridBagConstraints();
			constraintsVorschalgFixkosten.gridx = 5;
			constraintsVorschalgFixkosten.gridy = 7;
			constraintsVorschalgFixkosten.gridwidth = 3;
			constraintsVorschalgFixkosten.anchor = GridBagConstraints.WEST;
			constraintsVorschalgFixkosten.insets = new java.awt.Insets(0, 3, 5, 0);
			ivjJPanelFixkostenmethode.add(getFixkostenVorschlagButton(),
					constraintsVorschalgFixkosten);
			// One constraints object serves the whole heading row 6. Each heading inherits gridy,
			// the WEST anchor and the 15 px top gap, and sets only its own gridx, gridwidth and
			// insets. The heading columns 1, 5, 9, 11 and 15 match the starts of the value groups
			// in row 8.
			final GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 6;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(15, 4, 2, 0);
			ivjJPanelFixkostenmethode.add(getVersorgungsanteileLabel(), constraints);
			constraints.gridx = 1;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(15, 4, 2, 0);
			ivjJPanelFixkostenmethode.add(getAufteilungVariableKostenLabel(),
					constraints);
			constraints.gridx = 5;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(15, 4, 2, 0);
			ivjJPanelFixkostenmethode.add(getAufteilungFixkostenLabel(), constraints);
			constraints.gridx = 9;
			constraints.gridwidth = 1;
			constraints.insets = new java.awt.Insets(15, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getUnterhaltsbedarfLabel(), constraints);
			constraints.gridx = 11;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(15, -2, 2, 0);
			ivjJPanelFixkostenmethode.add(getAnrechnungErwerbLabel(), constraints);
			constraints.gridx = 15;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(15, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getVersorgungsquoteLabel(), constraints);
			final GridBagConstraints constraintsHvaVareinkommensteil = new GridBagConstraints();
			constraintsHvaVareinkommensteil.gridx = 3;
			constraintsHvaVareinkommensteil.gridy = 5;
			constraintsHvaVareinkommensteil.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaVareinkommensteil(),
					constraintsHvaVareinkommensteil);
			// Row 8 reads as an equation across the columns: 1 % field, 2 "%", 3 amount, 4 "+", 5
			// % field, 6 "%", 7 amount, 8 "=", 9 need, 10 "-", 11–12 placeholder struts, 13
			// amount, 14 "=", 15 total, 16 % field, 17 "%". Moving one element means shifting the
			// gridx of everything to its right, including the headings in row 6 and the buttons in
			// row 7.
			final GridBagConstraints constraintsProzteil = new GridBagConstraints();
			constraintsProzteil.gridx = 1;
			constraintsProzteil.gridy = 8;
			constraintsProzteil.anchor = GridBagConstraints.WEST;
			constraintsProzteil.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(getHvaVersorgtevarteilproz(),
					constraintsProzteil);
			constraintsProzteil.insets = new java.awt.Insets(0, 0, 2, 14);
			constraintsProzteil.gridx = 2;
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProzteil);//$NON-NLS-1$
			final GridBagConstraints constraintsPartnerVarteil = new GridBagConstraints();
			constraintsPartnerVarteil.gridx = 3;
			constraintsPartnerVarteil.gridy = 8;
			constraintsPartnerVarteil.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode
					.add(getHvaVersorgtevarteil(), constraintsPartnerVarteil);
			constraintsPartnerVarteil.gridx = 4;
			constraintsPartnerVarteil.insets = new java.awt.Insets(0,
					5 + langOffset, 2, 7);
			constraintsPartnerVarteil.anchor = GridBagConstraints.WEST;
			ivjJPanelFixkostenmethode.add(new JLabel("+"), constraintsPartnerVarteil);//$NON-NLS-1$
			final GridBagConstraints constraintsPartnerAufteilungFixkosten = new GridBagConstraints();
			constraintsPartnerAufteilungFixkosten.gridx = 5;
			constraintsPartnerAufteilungFixkosten.gridy = 8;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode
					.add(getPartnerFixkostenProz(), constraintsPartnerAufteilungFixkosten);
			constraintsPartnerAufteilungFixkosten.gridx = 6;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, 0, 2, 28);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsPartnerAufteilungFixkosten);//$NON-NLS-1$
			constraintsPartnerAufteilungFixkosten.gridx = 7;
			// The negative left inset pulls the amount back over the wide right inset of the "%"
			// label in column 6. The same -14 is used for the need field in column 9, and the two
			// should stay in step.
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, -14, 2, 0);
			ivjJPanelFixkostenmethode
					.add(getPartnerFixkosten(), constraintsPartnerAufteilungFixkosten);

			final GridBagConstraints constraintsAufteilungButton = new GridBagConstraints();
			constraintsAufteilungButton.gridx = 7;
			constraintsAufteilungButton.gridy = 3;
			constraintsAufteilungButton.anchor = GridBagConstraints.WEST;
			constraintsAufteilungButton.gridwidth = 3;
			// The checkbox sits in row 3 across columns 7–9. Its -18 left inset moves it over the
			// right edge of column 6, where the vertical arrow is.
			constraintsAufteilungButton.insets = new java.awt.Insets(0, -18, 2, 0);
			ivjJPanelFixkostenmethode
				.add(getAufteilungCheckBox(), constraintsAufteilungButton);
			
			constraintsPartnerAufteilungFixkosten.gridx = 8;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, 11, 2, 6);
			ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsPartnerAufteilungFixkosten); //$NON-NLS-1$
			constraintsPartnerAufteilungFixkosten.gridx = 9;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, -14, 2, 0);
			ivjJPanelFixkostenmethode
					.add(getPartnerUnterhaltsbedarf(), constraintsPartnerAufteilungFixkosten);
			constraintsPartnerAufteilungFixkosten.gridx = 10;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, -5, 2, 17);
			ivjJPanelFixkostenmethode.add(new JLabel("-"), constraintsPartnerAufteilungFixkosten); //$NON-NLS-1$

			// Spacer in der Breite eines Prozentfelds und eines %-Labels
			final FloatField dummyProzField = new FloatField(false);
			dummyProzField.setColumns(5);
			// The strut width tracks a FloatField with 5 columns. It stays aligned only while that
			// width matches the percent field it stands in for.
			Component strut = Box.createHorizontalStrut(dummyProzField.getPreferredSize().width); 
			final GridBagConstraints constraintsStrut = new GridBagConstraints();
			constraintsStrut.gridx = 11;
			constraintsStrut.gridy = 8;
			constraintsStrut.insets = new java.awt.Insets(0, -2, 2, 4);
			ivjJPanelFixkostenmethode.add(strut, constraintsStrut);
			// These insets repeat those of the "%" labels beside the percent fields, so column 12
			// gets the same width as in the other rows.
			constraintsStrut.insets = new java.awt.Insets(0, 0, 2, 14);
			constraintsStrut.gridx = 12;
			// This label is only measured for the strut width and is never added to the panel.
			final JLabel dummyProzLabel = new JLabel("%"); 
			strut = Box.createHorizontalStrut(dummyProzLabel.getPreferredSize().width); 
			ivjJPanelFixkostenmethode.add(strut, constraintsStrut);

			final GridBagConstraints constraintsPartnerAnrechnungErwerb = new GridBagConstraints();
			constraintsPartnerAnrechnungErwerb.gridx = 13;
			constraintsPartnerAnrechnungErwerb.gridy = 8;
			constraintsPartnerAnrechnungErwerb.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getPartnerAnrechnungErwerb(),
					constraintsPartnerAnrechnungErwerb);

			final GridBagConstraints constraintsAnteilCheckBox = new GridBagConstraints();
			constraintsAnteilCheckBox.gridx = 13;
			constraintsAnteilCheckBox.gridy = 1;
			constraintsAnteilCheckBox.gridwidth = 3;
			constraintsAnteilCheckBox.anchor = GridBagConstraints.WEST;
			// The negative top and left insets lift the checkbox above the horizontal line in row
			// 1 and move it into column 12.
			constraintsAnteilCheckBox.insets = new java.awt.Insets(-5, -14, 0, 0);
			ivjJPanelFixkostenmethode
				.add(getAnteilmaessigCheckBox(), constraintsAnteilCheckBox);
			
			constraintsPartnerAnrechnungErwerb.gridx = 14;
			constraintsPartnerAnrechnungErwerb.insets = new java.awt.Insets(0, 10, 2, 11);
			ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsPartnerAnrechnungErwerb); //$NON-NLS-1$
			final GridBagConstraints constraintsPartnerAusfallTotal = new GridBagConstraints();
			constraintsPartnerAusfallTotal.gridx = 15;
			constraintsPartnerAusfallTotal.gridy = 8;
			constraintsPartnerAusfallTotal.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getPartnerAusfallTotal(),
					constraintsPartnerAusfallTotal);

			final GridBagConstraints constraintsPartnerAusfallTotalproz = new GridBagConstraints();
			constraintsPartnerAusfallTotalproz.gridx = 16;
			constraintsPartnerAusfallTotalproz.gridy = 8;
			// The 24 px left inset separates the percent field from the total in column 15.
			constraintsPartnerAusfallTotalproz.insets = new java.awt.Insets(0, 24, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getPartnerAusfallTotalProz(),
					constraintsPartnerAusfallTotalproz);
			constraintsPartnerAusfallTotalproz.gridx = 17;
			constraintsPartnerAusfallTotalproz.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsPartnerAusfallTotalproz);//$NON-NLS-1$
			final GridBagConstraints constraintsJTextPaneKommentar11321 = new GridBagConstraints();
			constraintsJTextPaneKommentar11321.gridx = 0;
			constraintsJTextPaneKommentar11321.gridy = 8;
			constraintsJTextPaneKommentar11321.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar11321.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getQuotePartnerLabel(),
					constraintsJTextPaneKommentar11321);
			
			// The percent labels for rows 0–2 span columns 4–5 and are anchored EAST. Their 20 px
			// right inset keeps them clear of column 6.
			final GridBagConstraints versorgerEinkommenPercentLabelConstraints = new GridBagConstraints();
			versorgerEinkommenPercentLabelConstraints.gridx = 4;
			versorgerEinkommenPercentLabelConstraints.gridy = 0;
			versorgerEinkommenPercentLabelConstraints.gridwidth = 2;
			versorgerEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
			versorgerEinkommenPercentLabelConstraints.insets = new java.awt.Insets(2, 0, 0, 20);
			ivjJPanelFixkostenmethode.add(getVersorgerEinkommenPercentLabel(),versorgerEinkommenPercentLabelConstraints);
			
			final GridBagConstraints partnerEinkommenPercentLabelConstraints = new GridBagConstraints();
			partnerEinkommenPercentLabelConstraints.gridx = 4;
			partnerEinkommenPercentLabelConstraints.gridy = 1;
			partnerEinkommenPercentLabelConstraints.gridwidth = 2;
			partnerEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
			partnerEinkommenPercentLabelConstraints.insets = new java.awt.Insets(2, 0, 0, 20);
			ivjJPanelFixkostenmethode.add(getPartnerEinkommenPercentLabel(),partnerEinkommenPercentLabelConstraints);
			
			final GridBagConstraints totalEinkommenPercentLabelConstraints = new GridBagConstraints();
			totalEinkommenPercentLabelConstraints.gridx = 4;
			totalEinkommenPercentLabelConstraints.gridy = 2;
			totalEinkommenPercentLabelConstraints.gridwidth = 2;
			totalEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
			totalEinkommenPercentLabelConstraints.insets = new java.awt.Insets(2, 0, 0, 20);
			ivjJPanelFixkostenmethode.add(getTotalEinkommenPercentLabel(),totalEinkommenPercentLabelConstraints);

			final GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
			constraintsJLabel1.gridx = 6;
			constraintsJLabel1.gridy = 1;
			constraintsJLabel1.gridwidth = 7;
			constraintsJLabel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabel1.anchor = GridBagConstraints.NORTH;
			// Fills columns 6–12 of row 1. It starts 15 px left of column 6 and ends 18 px short
			// of column 12, where the vertical arrow in column 12 begins.
			constraintsJLabel1.insets = new java.awt.Insets(9, -15, 0, 18);
			ivjJPanelFixkostenmethode.add(getEinkommenPartnerHorizontalLine(),constraintsJLabel1);
			
			final GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
			constraintsJLabel4.gridx = 4;
			constraintsJLabel4.gridy = 3;
			constraintsJLabel4.gridwidth = 2;
			constraintsJLabel4.fill = GridBagConstraints.HORIZONTAL;
			// The negative right insets here and for the line below let the lines run past column
			// 5 into column 6, up to the fixed-costs arrow.
			constraintsJLabel4.insets = new java.awt.Insets(0, 10, 0, -16);
			ivjJPanelFixkostenmethode.add(getFixkostenHorizontalLine(),constraintsJLabel4);
			
			final GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
			constraintsJLabel5.gridx = 4;
			constraintsJLabel5.gridy = 4;
			constraintsJLabel5.gridwidth = 2;
			constraintsJLabel5.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabel5.insets = new java.awt.Insets(0, 10, 0, -13);
			ivjJPanelFixkostenmethode.add(getSparquoteHorizontalLine1(),constraintsJLabel5);
			
			final GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
			constraintsJLabel6.gridx = 6;
			constraintsJLabel6.gridy = 4;
			constraintsJLabel6.gridwidth = 6;
			constraintsJLabel6.fill = GridBagConstraints.HORIZONTAL;
			// Continues the row-4 line across columns 6–11, to the left of the field that starts
			// in column 11.
			constraintsJLabel6.insets = new java.awt.Insets(0, 17, 0, -13);
			ivjJPanelFixkostenmethode.add(getSparquoteHorizontalLine2(),constraintsJLabel6);
			
			final GridBagConstraints constraintsJLine = new GridBagConstraints();
			constraintsJLine.gridx = 6;
			constraintsJLine.gridy = 3;
			// The arrow fills column 6 vertically from row 3 through row 6, anchored to the cell's
			// right edge. Changing the row span or bottom inset changes where it ends above the
			// row-7 buttons.
			constraintsJLine.gridheight = 4;
			constraintsJLine.fill = GridBagConstraints.VERTICAL;
			constraintsJLine.anchor = GridBagConstraints.EAST;
			constraintsJLine.insets = new java.awt.Insets(13, 0, 18, 19);
			ivjJPanelFixkostenmethode.add(getFixkostenVerticalArrow(),constraintsJLine);

			final GridBagConstraints constraintsJLine1 = new GridBagConstraints();
			constraintsJLine1.gridx = 12;
			constraintsJLine1.gridy = 1;
			// The arrow fills column 12 from row 1 through row 6, so it runs from the
			// partner-income line down to just above row 7.
			constraintsJLine1.gridheight = 6;
			constraintsJLine1.fill = GridBagConstraints.VERTICAL;
			constraintsJLine1.anchor = GridBagConstraints.EAST;
			constraintsJLine1.insets = new java.awt.Insets(9, 0, 18, 15);
			ivjJPanelFixkostenmethode.add(getEinkommenPartnerVerticalArrow(),constraintsJLine1);

		}
		return ivjJPanelFixkostenmethode;
	}
}
