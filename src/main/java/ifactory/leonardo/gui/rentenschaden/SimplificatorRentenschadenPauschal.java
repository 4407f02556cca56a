/*
 * Shows a modal dialog that estimates a yearly pension loss as a flat calculation. It uses three
 * user inputs (the valid income, the invalidity degree, and the hypothetical old-age benefits as a
 * percentage of that income) plus the injured person's AHV age and age at the accident, both read
 * from the object manager. updateFromPrefs loads the inputs from the Schaetzung object and the
 * person, computes every result field and only then registers listeners. After that, each edit
 * goes through actionPerformed, which recomputes the read-only fields in a fixed order: loss
 * percentage, absolute benefits, loss amount, financed pension and financing degree. Save writes
 * the three inputs back and marks the flat result as not exported; OK saves the same inputs,
 * copies the yearly loss amount into the Schaetzung object, marks it exported and closes the
 * dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.dialogs.Schaetzung;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFButton;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedPerson;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Most components are created lazily by their getter and cached in a field, so repeated calls
 * return the same instance; actionPerformed compares event sources against these getters, which
 * only works because of that caching.
 */
public class SimplificatorRentenschadenPauschal extends ObjectSpaceDialog implements java.awt.event.ActionListener {

  public static final String RENTENSCHADEN_PAUSCHAL_LAST_VALID_EINKOMMEN = "RentenschadenPauschalLastValidEinkommen";
  private javax.swing.JPanel ivjJDialogContentPane = null;
  private javax.swing.JPanel ivjRentenschadenPanelPauschal = null;
  private IntegerField ivjRenpBrutto = null;
  private javax.swing.JLabel ahvAlterLabel;
  private javax.swing.JPanel hypoPercentPanel;
  private javax.swing.JPanel finanzierungsgradPanel;
  private javax.swing.JPanel nichtFinanziertPanel;
  private javax.swing.JLabel hypoPercentLabel;
  private javax.swing.JLabel finanzierungsgradLabel;
  private javax.swing.JLabel nichtFinanziertLabel;
  private javax.swing.JLabel validenEinkommenLabel;
  private javax.swing.JLabel alterAmUnfalltagLabel;
  private javax.swing.JLabel finanzierteRenteLabel;
  private IntegerField rentenschadenBetrag;
  private FloatField rentenschadenProzent;
  private IntegerField ivjRenpAhv = null;
  private IntegerField alterAmRt = null;
  private FloatField ivjRenpHypo = null;
  private FloatField finanzierungsgrad;
  private javax.swing.JLabel eufLabel = null;
  private javax.swing.JLabel rentenschadenLabel = null;
  private FloatField ivjRenpEuf = null;
  private com.calbetra.swing.IFButton ivjCancelButton = null;
  private com.calbetra.swing.IFButton ivjOKButton;
  private com.calbetra.swing.IFButton formulaButton;
  private IntegerField ivjRenpHypoAbsolut = null;
  private IntegerField finanzierteRente = null;
  private javax.swing.JTextArea ivjRenpHypoAbsolutLabel = null;
  private javax.swing.JPanel okAndCancelButtonsPanel;
  private javax.swing.JPanel cancelButtonPanel;
  private javax.swing.JPanel okButtonPanel;
  private com.calbetra.swing.IFButton saveButton;
  private javax.swing.JPanel saveButtonPanel;
  /**
   * Estimate object that supplies the initial inputs in updateFromPrefs and receives the saved
   * inputs and, on OK, the yearly loss amount and the exported flag.
   */
  private Schaetzung simplificator;

 /**
  * initialize only builds and lays out the components; field values and the dialog's own input
  * listeners are set up in updateFromPrefs.
  */
 public SimplificatorRentenschadenPauschal(Frame iOwner, Schaetzung simplificator) {
    super(iOwner);
    this.simplificator = simplificator;
    initialize();
  }

 /**
  * A new income only affects the absolute benefits and what follows from them, so the loss
  * percentage is left alone. An invalidity or benefits-percentage change first recomputes the loss
  * percentage, because updateFullSchaden reads that field. In both cases Save becomes available,
  * and OK is enabled only when a loss amount could be computed.
  */
 public void actionPerformed(java.awt.event.ActionEvent ev) {
    if (ev.getSource() == getRenpBrutto()) {
      updateCalculatedFields();
      getOKButton().setEnabled(hasData());
      getSaveButton().setEnabled(true);

     }
    else if (ev.getSource() == getRenpEuf() || ev.getSource() == getRenpHypo()) {
      updateRentenschadenProzent();
      updateCalculatedFields();
      getOKButton().setEnabled(hasData());
      getSaveButton().setEnabled(true);

     }
  }


  /**
   * Its CANCEL command is not matched in processCommand here, so it falls through to the
   * superclass handler.
   */
  private com.calbetra.swing.IFButton getCancelButton() {
    if (ivjCancelButton == null) {
      ivjCancelButton = new com.calbetra.swing.IFButton();
      ivjCancelButton.setName("CancelButton");
      ivjCancelButton.setText(InputMessages.getString("rentenschaden.pauschal.button.abbrechen"));
      ivjCancelButton.setActionCommand("CANCEL");
    }
    return ivjCancelButton;
  }


  /**
   * An entry of 60 returns 0.6; an empty field returns 0 rather than null.
   */
  public float getHypoPercent() {
// hypothetical pension benefits as a fraction of the income
    Number lValue = getRenpHypo().getValue();
    if (lValue != null)
      return lValue.floatValue() / 100;
    else
      return 0F;
  }


  /**
   * Two grid rows: the calculation panel spans both columns on top, and below it the formula
   * button sits left in column 0 while the Save/OK/Cancel group sits right in column 1.
   */
  private javax.swing.JPanel getJDialogContentPane() {
    if (ivjJDialogContentPane == null) {
      ivjJDialogContentPane = new javax.swing.JPanel();
      ivjJDialogContentPane.setName("JDialogContentPane");
      ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

      GridBagConstraints constraintsRentenschadenPanelPauschal = new java.awt.GridBagConstraints();
      constraintsRentenschadenPanelPauschal.gridx = 0;
      constraintsRentenschadenPanelPauschal.gridy = 0;
      constraintsRentenschadenPanelPauschal.gridwidth = 2;

      constraintsRentenschadenPanelPauschal.insets = new java.awt.Insets(8, 12, 8, 12);
      ivjJDialogContentPane.add(getRentenschadenPanelPauschal(), constraintsRentenschadenPanelPauschal);

      GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
      constraintsJPanel2.gridx = 1;
      constraintsJPanel2.gridy = 1;
      constraintsJPanel2.anchor = GridBagConstraints.EAST;
      constraintsJPanel2.insets = new java.awt.Insets(0, 12, 12, 21);
      ivjJDialogContentPane.add(getOkAndCancelButtonsPanel(), constraintsJPanel2);

      GridBagConstraints constraints = new java.awt.GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new java.awt.Insets(0, 24, 12, 12);
      ivjJDialogContentPane.add(getFormulaButton(), constraints);

    }
    return ivjJDialogContentPane;
  }


  private javax.swing.JLabel getEufLabel() {
    if (eufLabel == null) {
      eufLabel = new javax.swing.JLabel();
      eufLabel.setName("JLabel14");
      eufLabel.setText(InputMessages.getString("rentenschaden.pauschal.euf"));
    }
    return eufLabel;
  }

  private javax.swing.JLabel getRentenschadenLabel() {
    if (rentenschadenLabel == null) {
      rentenschadenLabel = new javax.swing.JLabel();
      rentenschadenLabel.setName("rentenschadenLabel");
      rentenschadenLabel.setText(InputMessages.getString("rentenschaden.pauschal.rentschaden"));
    }
    return rentenschadenLabel;
  }


  private javax.swing.JLabel getAhvAlterLabel() {
    if (ahvAlterLabel == null) {
      ahvAlterLabel = new javax.swing.JLabel();
      ahvAlterLabel.setName("ahvAlter");
      ahvAlterLabel.setText(InputMessages.getString("rentenschaden.pauschal.ahv"));
     }
    return ahvAlterLabel;
  }

    private javax.swing.JLabel getValidenEinkommenLabel() {
    if (validenEinkommenLabel == null) {
      validenEinkommenLabel = new javax.swing.JLabel();
      validenEinkommenLabel.setName("validenEinkommen");
      validenEinkommenLabel.setText(LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen"));
     }
    return validenEinkommenLabel;
  }

private javax.swing.JLabel getAlterAmUnfalltagLabel() {
    if (alterAmUnfalltagLabel == null) {
      alterAmUnfalltagLabel = new javax.swing.JLabel();
      alterAmUnfalltagLabel.setName("JLabel8");
      alterAmUnfalltagLabel.setText(InputMessages.getString("rentenschaden.pauschal.alter"));
    }
    return alterAmUnfalltagLabel;
  }


  /**
   * The three button panels are added in Save, OK, Cancel order, which is their left-to-right
   * order in the grid.
   */
  private JPanel getOkAndCancelButtonsPanel() {
    if (okAndCancelButtonsPanel == null) {
      okAndCancelButtonsPanel = new JPanel();
      okAndCancelButtonsPanel.setName("buttonsPanel");
      okAndCancelButtonsPanel.setLayout(getJPanel2GridLayout());
      okAndCancelButtonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
      okAndCancelButtonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
      okAndCancelButtonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
    }
    return okAndCancelButtonsPanel;
  }

  /**
   * A fresh layout per call; GridLayout's default of one row takes precedence over the column
   * count, so the buttons share a single row with a 2-pixel gap.
   */
  private java.awt.GridLayout getJPanel2GridLayout() {
    java.awt.GridLayout ivjJPanel2GridLayout = null;
    ivjJPanel2GridLayout = new java.awt.GridLayout();
    ivjJPanel2GridLayout.setHgap(2);
    ivjJPanel2GridLayout.setColumns(3);
    return ivjJPanel2GridLayout;
  }

  /**
   * Each button sits in its own GridBag panel with horizontal fill and full weight, so it
   * stretches to the width of its grid cell.
   */
  private JPanel getCancelButtonPanel() {
    if (cancelButtonPanel == null) {
      cancelButtonPanel = new JPanel();
      cancelButtonPanel.setName("cancelButtonPanel");
      cancelButtonPanel.setLayout(new GridBagLayout());

      GridBagConstraints constraintsCancelButton = new GridBagConstraints();
      constraintsCancelButton.gridx = 0;
      constraintsCancelButton.gridy = 0;
      constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL;
      constraintsCancelButton.weightx = 1.0D;

      cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);

    }
    return cancelButtonPanel;
  }

  private JPanel getOkButtonPanel() {
    if (okButtonPanel == null) {
      okButtonPanel = new JPanel();
      okButtonPanel.setName("okButtonPanel");
      okButtonPanel.setLayout(new GridBagLayout());

      GridBagConstraints constraintsOKButton = new GridBagConstraints();
      constraintsOKButton.gridx = 0;
      constraintsOKButton.gridy = 0;
      constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
      constraintsOKButton.weightx = 1.0D;

      okButtonPanel.add(getOKButton(), constraintsOKButton);

    }
    return okButtonPanel;
  }

  private com.calbetra.swing.IFButton getOKButton() {
    if (ivjOKButton == null) {
      ivjOKButton = new com.calbetra.swing.IFButton();
      ivjOKButton.setName("OKButton");
      ivjOKButton.setText(LeonardoMessages.getString("inputRechner.okButtonText"));
      // Starts disabled; updateFromPrefs and actionPerformed enable it only once a loss amount
      // exists.
      ivjOKButton.setEnabled(false);
      ivjOKButton.setActionCommand("OK");
    }
    return ivjOKButton;
  }

  /**
   * Read-only result styling, not editable and painted in the result colour; updateFromPrefs fills
   * it from the person's AHV age.
   */
  private IntegerField getRenpAhv() {
    if (ivjRenpAhv == null) {
      ivjRenpAhv = new IntegerField(false);
      ivjRenpAhv.setName("renp_ahv");
      ivjRenpAhv.setBackground(com.calbetra.leonardo.swing.LeoColors.RESULTFIELD_COLOR);
      ivjRenpAhv.setEditable(false);
      ivjRenpAhv.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjRenpAhv.setColumns(8);
    }
    return ivjRenpAhv;
  }

  /**
   * Read-only like the AHV field; filled from the person's age at the accident and not used in any
   * calculation shown here.
   */
  private IntegerField getAlterAmRtField() {
    if (alterAmRt == null) {
      alterAmRt = new IntegerField(false);
      alterAmRt.setName("renp_alter_am_rt");
      alterAmRt.setBackground(com.calbetra.leonardo.swing.LeoColors.RESULTFIELD_COLOR);
      alterAmRt.setEditable(false);
      alterAmRt.setHorizontalAlignment(SwingConstants.RIGHT);
      alterAmRt.setColumns(8);
    }
    return alterAmRt;
  }

  /**
   * The only editable integer input; its action events reach actionPerformed once updateFromPrefs
   * registers the dialog as listener.
   */
  private IntegerField getRenpBrutto() {
    if (ivjRenpBrutto == null) {
      ivjRenpBrutto = new IntegerField(false);
      ivjRenpBrutto.setName("renp_brutto");
      ivjRenpBrutto.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjRenpBrutto.setColumns(8);
    }
    return ivjRenpBrutto;
  }

  private FloatField getRenpEuf() {
    if (ivjRenpEuf == null) {
      // Overrides setValue so that each set also calls fireExternalActionPerformed after storing
      // the value.
      ivjRenpEuf = new FloatField(false) {
        public void setValue(Float value) {
          super.setValue(value);
          fireExternalActionPerformed();
        };
      };
      ivjRenpEuf.setName("renp_euf");
      ivjRenpEuf.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjRenpEuf.setColumns(8);
      // Bounded to 0..100 because the value is a percentage that updateRentenschadenProzent scales
      // by the remaining working-years ratio.
      ivjRenpEuf.setMinValue(0F);
      ivjRenpEuf.setMaxValue(100F);
      ivjRenpEuf.setDisableValueCorrection(true);
    }
    return ivjRenpEuf;
  }

   /**
    * Percentage of the valid income that updateHypoAbsolut turns into an amount; same 0..100
    * bounds as the invalidity field.
    */
   private FloatField getRenpHypo() {
    if (ivjRenpHypo == null) {
      ivjRenpHypo = new FloatField(false);
      ivjRenpHypo.setName("renp_hypo");
      ivjRenpHypo.setMinValue(0F);
      ivjRenpHypo.setMaxValue(100F);
      ivjRenpHypo.setDisableValueCorrection(true);
      ivjRenpHypo.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjRenpHypo.setColumns(5);
    }
    return ivjRenpHypo;
  }

  /**
   * Read-only percentage filled by updateFullSchaden with the financed share of the absolute
   * benefits.
   */
  private FloatField getFinanzierungsgrad() {
    if (finanzierungsgrad == null) {
      finanzierungsgrad = new FloatField(false);
      finanzierungsgrad.setName("finanzierugnsgrad");
      finanzierungsgrad.setHorizontalAlignment(SwingConstants.RIGHT);
      finanzierungsgrad.setEditable(false);
      finanzierungsgrad.setMinValue(0F);
      finanzierungsgrad.setMaxValue(100F);
      finanzierungsgrad.setBackground(com.calbetra.leonardo.swing.LeoColors.RESULTFIELD_COLOR);
      finanzierungsgrad.setColumns(5);
    }
    return finanzierungsgrad;
  }

  /**
   * Read-only; holds income times benefits percentage and is the base for both the loss amount and
   * the financed pension.
   */
  private IntegerField getRenpHypoAbsolut() {
    if (ivjRenpHypoAbsolut == null) {
      ivjRenpHypoAbsolut = new IntegerField(false);
      ivjRenpHypoAbsolut.setName("renp_hypoabsolut");
      ivjRenpHypoAbsolut.setBackground(com.calbetra.leonardo.swing.LeoColors.RESULTFIELD_COLOR);
      ivjRenpHypoAbsolut.setEditable(false);
      ivjRenpHypoAbsolut.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjRenpHypoAbsolut.setColumns(8);
    }
    return ivjRenpHypoAbsolut;
  }

/**
 * Read-only; absolute benefits minus loss amount, set or cleared together with the financing
 * degree.
 */
private IntegerField getFinanzierteRente() {
    if (finanzierteRente == null) {
      finanzierteRente = new IntegerField(false);
      finanzierteRente.setName("finanzierteRente");
      finanzierteRente.setBackground(com.calbetra.leonardo.swing.LeoColors.RESULTFIELD_COLOR);
      finanzierteRente.setEditable(false);
      finanzierteRente.setHorizontalAlignment(SwingConstants.RIGHT);
      finanzierteRente.setColumns(8);
    }
    return finanzierteRente;
  }

  /**
   * A JTextArea used as a caption: disabled and non-editable so it takes no input, with the
   * disabled text colour forced to black so it reads like the other labels, and non-opaque so the
   * panel background shows through.
   */
  private javax.swing.JTextArea getRenpHypoAbsolutLabel() {
    if (ivjRenpHypoAbsolutLabel == null) {
      ivjRenpHypoAbsolutLabel = new javax.swing.JTextArea();
      ivjRenpHypoAbsolutLabel.setName("renp_hypoabsolut_label");
      ivjRenpHypoAbsolutLabel.setOpaque(false);
      ivjRenpHypoAbsolutLabel.setText(InputMessages.getString("rentenschaden.pauschal.hypoalters"));
      ivjRenpHypoAbsolutLabel.setDisabledTextColor(Color.black);
      ivjRenpHypoAbsolutLabel.setEditable(false);
      ivjRenpHypoAbsolutLabel.setEnabled(false);
    }
    return ivjRenpHypoAbsolutLabel;
  }

   /**
    * Read-only loss amount; hasData and doOkStuff both read it, so it decides whether OK is usable
    * and what OK exports.
    */
   private IntegerField getRentenschadenBetragField() {
     if (rentenschadenBetrag == null) {
       rentenschadenBetrag = new IntegerField(false);
       rentenschadenBetrag.setName("renp_renb");
       rentenschadenBetrag.setBackground(com.calbetra.leonardo.swing.LeoColors.RESULTFIELD_COLOR);
       rentenschadenBetrag.setEditable(false);
       rentenschadenBetrag.setHorizontalAlignment(SwingConstants.RIGHT);
       rentenschadenBetrag.setColumns(8);
     }
     return rentenschadenBetrag;
   }

   /**
    * Read-only loss percentage written by updateRentenschadenProzent and read by
    * updateFullSchaden.
    */
   private FloatField getRenpRentenschadenProzent() {
     if (rentenschadenProzent == null) {
       rentenschadenProzent = new FloatField(false);
       rentenschadenProzent.setName("rentenschadenProzent");
       rentenschadenProzent.setHorizontalAlignment(SwingConstants.RIGHT);
       rentenschadenProzent.setColumns(5);
       rentenschadenProzent.setEditable(false);
       rentenschadenProzent.setBackground(com.calbetra.leonardo.swing.LeoColors.RESULTFIELD_COLOR);
     }
     return rentenschadenProzent;
   }


  /**
   * Lays out a four-column grid with one shared constraints object, so every cell sets gridx,
   * insets and, after a span, gridwidth again; a width of 2 or 4 left in place would carry into
   * the next cell. Rows 0 and 1 hold the ages and the inputs, row 3 a separator across all four
   * columns, and rows 4 to 6 pair each amount with its percentage panel, the 30-pixel left inset
   * separating the pairs.
   */
  private javax.swing.JPanel getRentenschadenPanelPauschal() {
    if (ivjRentenschadenPanelPauschal == null) {
      javax.swing.border.Border emptyBorder =
          BorderFactory.createEmptyBorder(10, 10, 10, 10);

      ivjRentenschadenPanelPauschal = new javax.swing.JPanel();
      ivjRentenschadenPanelPauschal.setName("RentenschadenPanelPauschal");
      ivjRentenschadenPanelPauschal.setBorder(emptyBorder);
      ivjRentenschadenPanelPauschal.setLayout(new java.awt.GridBagLayout());
      GridBagConstraints constraints = new java.awt.GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1;
      constraints.insets = new java.awt.Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getAlterAmUnfalltagLabel(), constraints);
      constraints.gridx = 1;
      constraints.insets = new java.awt.Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getAlterAmRtField(), constraints);
      constraints.gridx = 2;
      constraints.insets = new java.awt.Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getValidenEinkommenLabel(), constraints);
      constraints.gridx = 3;
      constraints.insets = new java.awt.Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpBrutto(), constraints);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.insets = new java.awt.Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getAhvAlterLabel(), constraints);
      constraints.gridx = 1;
      constraints.insets = new java.awt.Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpAhv(), constraints);
      constraints.gridx = 2;
      constraints.insets = new java.awt.Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getEufLabel(), constraints);
      constraints.gridx = 3;
      constraints.insets = new java.awt.Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpEuf(), constraints);
      constraints.gridx = 0;
      // Row 2 stays empty; the separator takes row 3 with 10 pixels above and 15 below.
      constraints.gridy = 3;
      constraints.gridwidth = 4;
      constraints.insets = new java.awt.Insets(10, 0, 15, 0);
      JSeparator separator = new JSeparator();
      // A preferred height of 2 keeps the separator thin, and the one-pixel top matte border draws
      // the visible line.
      separator.setPreferredSize(new Dimension(separator.getPreferredSize().width, 2));
      separator.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
      ivjRentenschadenPanelPauschal.add(separator, constraints);
      constraints.gridx = 0;
      constraints.gridy = 4;
      // Back to single-column width after the four-column separator.
      constraints.gridwidth = 1;
      constraints.insets = new java.awt.Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpHypoAbsolutLabel(), constraints);
      constraints.gridx = 1;
      constraints.insets = new java.awt.Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRenpHypoAbsolut(), constraints);
      constraints.gridx = 2;
      constraints.gridwidth = 2;
      constraints.insets = new java.awt.Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getHypoPercentPanel(), constraints);
      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.gridwidth = 1;
      constraints.insets = new java.awt.Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getFinanzierteRenteLabel(), constraints);
      constraints.gridx = 1;
      constraints.insets = new java.awt.Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getFinanzierteRente(), constraints);
      constraints.gridx = 2;
      constraints.gridwidth = 2;
      constraints.insets = new java.awt.Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getFinanzierungsgradPanel(), constraints);
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.gridwidth = 1;
      constraints.insets = new java.awt.Insets(0, 1, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRentenschadenLabel(), constraints);
      constraints.gridx = 1;
      constraints.insets = new java.awt.Insets(0, 5, 7, 0);
      ivjRentenschadenPanelPauschal.add(getRentenschadenBetragField(), constraints);
      constraints.gridx = 2;
      constraints.gridwidth = 2;
      constraints.insets = new java.awt.Insets(0, 30, 7, 0);
      ivjRentenschadenPanelPauschal.add(getNichtFinanziertPanel(), constraints);
    }
    return ivjRentenschadenPanelPauschal;
  }



  private javax.swing.JLabel getFinanzierteRenteLabel() {
    if (finanzierteRenteLabel == null) {
      finanzierteRenteLabel = new JLabel("./. " + LeonardoMessages.getString("rentenschaden.finanzierteRenten"));
    }
    return finanzierteRenteLabel;
  }

  /**
   * Field and trailing caption share a left-aligned flow with no gaps, so together they fill the
   * two spanned grid columns; the two panels below follow the same pattern.
   */
  private javax.swing.JPanel getHypoPercentPanel() {
    if (hypoPercentPanel == null) {
      hypoPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      hypoPercentPanel.add(getRenpHypo());
      hypoPercentPanel.add(getHypoPercentLabel());
    }
    return hypoPercentPanel;
  }

  private javax.swing.JPanel getFinanzierungsgradPanel() {
    if (finanzierungsgradPanel == null) {
      finanzierungsgradPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      finanzierungsgradPanel.add(getFinanzierungsgrad());
      finanzierungsgradPanel.add(getFinanzierungsgradLabel());
    }
    return finanzierungsgradPanel;
 }

  private javax.swing.JPanel getNichtFinanziertPanel() {
    if (nichtFinanziertPanel == null) {
      nichtFinanziertPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      nichtFinanziertPanel.add(getRenpRentenschadenProzent());
      nichtFinanziertPanel.add(getNichtFinanziertLabel());
    }
    return nichtFinanziertPanel;
  }


  private javax.swing.JLabel getHypoPercentLabel() {
    if (hypoPercentLabel == null) {
      hypoPercentLabel = new JLabel(" % " + LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen"));
    }
    return hypoPercentLabel;
  }

  private javax.swing.JLabel getFinanzierungsgradLabel() {
    if (finanzierungsgradLabel == null) {
      finanzierungsgradLabel = new JLabel(" % ");
    }
    return finanzierungsgradLabel;
  }

  private javax.swing.JLabel getNichtFinanziertLabel() {
    if (nichtFinanziertLabel == null) {
      nichtFinanziertLabel = new JLabel(" % ");
    }
    return nichtFinanziertLabel;
  }

 /**
  * Its FORMULA command is handled in processCommand by opening the formula dialog.
  */
 private IFButton getFormulaButton() {
    if (formulaButton == null) {
      formulaButton = new IFButton();
      formulaButton.setName("formulaButton");
      formulaButton.setText(InputMessages.getString("rentenschaden.pauschal.button.tabelle"));
      formulaButton.setActionCommand("FORMULA");
    }
    return formulaButton;
  }

 /**
  * Initialize the class being configured.
  */
  private void initialize() {
    setName("Rentenschaden_pauschal");
    setDefaultCloseOperation(
        javax.swing.JDialog.DISPOSE_ON_CLOSE);
    setResizable(false);
    setModal(true);
    // This modality type replaces the plain modal flag set on the line before, so the dialog
    // blocks the windows of its own document instead of the whole application.
    setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    setTitle(InputMessages.getString("rentenschaden.pauschal.dialog.title"));
    setContentPane(getJDialogContentPane());

    // pack sizes the dialog from its content first, so center works with the final size.
    pack();

    center(getOwnerFrame());

  }

  /**
   * OK saves and exports before disposing; FORMULA opens a separate formula dialog over the owner
   * frame and leaves this one open; every other command, including CANCEL, goes to the superclass.
   */
  public void processCommand(String command, Object param) {
    if (command.equals("OK")) {
      doOkStuff();
      dispose();
     }
    else if (command.equals("FORMULA")) {
      IVFormelRSPauschal lFormel = new IVFormelRSPauschal(getOwnerFrame(), true);
      lFormel.setVisible(true);
     }
    else
      super.processCommand(command, param);
  }

  /**
   * Saving first also disables Save. The computed yearly loss amount is then copied into the
   * estimate and the flat result flagged as exported, which is the opposite of the flag Save sets.
   */
  public void doOkStuff() {
    saveRsParameters();
    simplificator.getRsYearlyBetrag().setValue(getRentenschadenBetragField().getValue());
    simplificator.setRentenschadenPauschalExported(true);
  }

    /**
   * Invoked when the client wants to tell this object that the value
   * of the preferences have changed, so it should re-read its
   * preferences.
   */
  public void updateFromPrefs() {
    super.updateFromPrefs();
    // The three inputs come from the estimate, the ages from the object stored under "harmed" in
    // the object manager; that lookup is cast and used directly, so the object must exist before
    // this runs.
    getRenpEuf().setValue(simplificator.getInvalidityPercent());
    getRenpBrutto().setValue(simplificator.getValideneinkommenBetrag());
    getRenpHypo().setValue(simplificator.getHypAltersleistungenPercent());
    NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
    getRenpAhv().setValue(lHarmed.getAHVAge());
    getAlterAmRtField().setValue(lHarmed.getAgeOnAccident());

    // Results are computed explicitly because this dialog registers itself on the inputs only
    // further down.
    updateRentenschadenProzent();
    updateCalculatedFields();
    // OK, Cancel and Formula report to the inherited controller, while Save handles its own click
    // through the listener set in getSaveButton.
    getOKButton().addActionListener(fController);
    getCancelButton().addActionListener(fController);
    getFormulaButton().addActionListener(fController);

    // add the action listeners
    getRenpEuf().addActionListener(this);
    getRenpHypo().addActionListener(this);
    getRenpBrutto().addActionListener(this);


    // enable OK only when a result is available
    getOKButton().setEnabled(hasData());
  }

  // updates the result fields which depend on the user's input
  public void updateCalculatedFields() {
    // Order matters: the absolute benefits must be current before updateFullSchaden reads them.
    updateHypoAbsolut();
    updateFullSchaden();
  }

  // updates the schaden vollrente und die finanzierten prozente
  public void updateFullSchaden() {
    Integer hypoLeistungen = getRenpHypoAbsolut().getValue();
    Float lProz = getRenpRentenschadenProzent().getValue();
    // Example: benefits of 48000 and a loss percentage of 25 give 48000 * 0.25 = 12000. The Float
    // result is handed to the integer field, which decides how any fraction is dropped.
    if (hypoLeistungen != null && lProz != null )
     getRentenschadenBetragField().setValue(new Float(hypoLeistungen.floatValue() * (lProz.doubleValue() / 100) ));
    else
      getRentenschadenBetragField().setValue((Integer) null);
    Float euf = getRenpEuf().getValue();
    Integer rentenschaden = getRentenschadenBetragField().getValue();
    // Continuing the example: the financed pension is 48000 - 12000 = 36000 and the financing
    // degree 100 * 36000 / 48000 = 75. Both are cleared when any of the three values is missing.
    if (hypoLeistungen != null && rentenschaden != null && euf != null) {
      getFinanzierteRente().setValue(hypoLeistungen.intValue() - rentenschaden.intValue());
      // The leading 100.0F turns the expression into float arithmetic, so the division by the
      // integer benefits does not truncate.
      getFinanzierungsgrad().setValue(100.0F * getFinanzierteRente().getValue().intValue() /
                                       hypoLeistungen.intValue());
    }
    else {
      getFinanzierteRente().setValue((Integer) null);
      getFinanzierungsgrad().setValue((Integer) null);
    }
  }

  /**
   * Example: an income of 80000 and a benefits percentage of 60 give 80000 * 0.6 = 48000. If
   * either input is empty the result is cleared, which makes updateFullSchaden clear every field
   * derived from it.
   */
  public void updateHypoAbsolut() {
    Number lBrutto = getRenpBrutto().getValue();
    Number lPercent = getRenpHypo().getValue();
    if (lBrutto != null && lPercent != null) {
      Float lAbsolut = new Float(lBrutto.floatValue() * (lPercent.doubleValue() / 100));
      getRenpHypoAbsolut().setValue(lAbsolut);
    }
    else
      getRenpHypoAbsolut().setValue((Float) null);
  }

  // scales the invalidity degree by the share of the working years (from age 25) still left at the accident
  public void updateRentenschadenProzent() {
    NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
    // Ages below 25 are raised to 25, so the ratio becomes 1 and the full invalidity degree is
    // kept.
    float lAccAge = Math.max(25, lPerson.getAgeOnAccident());
    Number eufPercent = getRenpEuf().getValue();
    float lAHVAge = lPerson.getAHVAge().floatValue();

    if (eufPercent != null) {

      // Example: AHV age 65, accident at 45 and invalidity 50 give (65 - 45) / (65 - 25) * 50 = 25
      // percent; an accident at 20 gives (65 - 25) / 40 * 50 = 50.
      double lPercent = ((lAHVAge - lAccAge) / (lAHVAge - 25)) * eufPercent.doubleValue();

      getRenpRentenschadenProzent().setValue((float) lPercent);
    }
    else
      getRenpRentenschadenProzent().setValue((Float) null);
  }


  /**
   * The loss amount is filled only when income, benefits percentage and invalidity all have
   * values, so this one check covers all three inputs.
   */
  private boolean hasData() {
     return getRentenschadenBetragField().getValue() != null;
  }

  /**
   * These getters return current field values for display: the two ages unformatted, amounts
   * through formatLong, and percentages through formatDouble with two decimals.
   */
  public Object getAlterAmRt() {
    return getAlterAmRtField().getValue();
  }

  public Object getAhvAlter() {
    return getRenpAhv().getValue();
  }

  public Object getValideneinkommen() {
    return IFStringUtils.formatLong(getRenpBrutto().getValue());
  }

  public Object getInvalidityPercent() {
    return LeoStringUtilities.formatDouble(getRenpEuf().getValue(), 2);
  }

  public Object getHypAltersleistungen() {
    return IFStringUtils.formatLong(getRenpHypoAbsolut().getValue());
  }

  public Object getRsPercent() {
    return LeoStringUtilities.formatDouble(getRenpRentenschadenProzent().getValue(), 2);
  }

  public Object getYearlyRs() {
    return IFStringUtils.formatLong(getRentenschadenBetragField().getValue());
  }

  public Object getHypAltersleistungenPercent() {
    return LeoStringUtilities.formatDouble(getRenpHypo().getValue(), 2);
  }

  /**
   * Only the three user inputs are written back; the derived fields are not stored and are
   * recomputed from these inputs on the next updateFromPrefs.
   */
  private void saveRsParameters() {
    getSaveButton().setEnabled(false); // after save is done you mustn't do it again

    simplificator.setValideneinkommenBetrag(getRenpBrutto().getValue());

    simplificator.setHypAltersleistungenPercent(getRenpHypo().getValue());
    simplificator.setInvalidityPercent(getRenpEuf().getValue());

  }


  private com.calbetra.swing.IFButton getSaveButton() {
    if (saveButton == null) {
      saveButton = new com.calbetra.swing.IFButton();
      saveButton.setName("saveButton");
      saveButton.setText(LeonardoMessages.getString("saveButtonText"));
      // Starts disabled and is enabled by actionPerformed after an input changes.
      saveButton.setEnabled(false);
      saveButton.setActionCommand("SAVE");
      // Handles its own click rather than going through processCommand: it saves the inputs and
      // marks the flat result as not exported, unlike OK.
      saveButton.addActionListener(e -> {
        saveRsParameters();
        simplificator.setRentenschadenPauschalExported(false);
        });
    }
    return saveButton;
  }

  /**
   * Same stretching GridBag wrapper as the OK and Cancel panels, so the three buttons size alike.
   */
  private JPanel getSaveButtonPanel() {
    if (saveButtonPanel == null) {
      saveButtonPanel = new JPanel();
      saveButtonPanel.setName("saveButtonPanel");
      saveButtonPanel.setLayout(new GridBagLayout());

      GridBagConstraints constraintsOKButton = new GridBagConstraints();
      constraintsOKButton.gridx = 0;
      constraintsOKButton.gridy = 0;
      constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
      constraintsOKButton.weightx = 1.0D;

      saveButtonPanel.add(getSaveButton(), constraintsOKButton);

    }
    return saveButtonPanel;
  }
}
