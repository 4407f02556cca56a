/*
 * Runs a modal calculator dialog in which a few typed amounts and percentages feed a chain of
 * derived values that ends in a non-negative Unterhaltsbedarf total. Altersleistungen plus
 * EinkVersorgte give GesamtEinkommen, and a Fixkosten share is split off it. The rest,
 * VarEinkommensteil, is divided into a Versorger part and a Versorgte part. The total is the
 * Versorgte part plus Fixkosten2 minus EinkVersorgte2. actionPerformed picks which update methods
 * to rerun from the field that fired, in an order where each step reads what the step before
 * wrote. updateFromPrefs registers the listeners and loads the fields from the NamedObject's hub-*
 * attributes, processCommand writes them back on OK and returns the total as the dialog result,
 * and disconnectFromModel removes the listeners again.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.RSValue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The OK and Cancel buttons are wired to fController and the input fields to this dialog, so
 * actionPerformed only ever sees field events, while button commands arrive through
 * processCommand.
 */
public class BestimmungUnterhaltsbedarf extends ObjectSpaceDialog implements ActionListener {

  /**
   * May be null: then updateFromPrefs loads nothing and OK stores nothing, but the total is still
   * handed out as the result.
   */
  private NamedObject          fNamedObject; // Das Objekt, in dem die Eingabewerte zwischengespeichert
  // sein sollen

  private javax.swing.JPanel   ivjJPanelFooter             = null;
  /**
   * Every ivj field starts null and is created and cached by the first call of its getter, so code
   * must go through the getter and never read the field directly.
   */
  private javax.swing.JPanel   ivjJPanelTable              = null;
  private javax.swing.JPanel   ivjObjectSpaceDialogContentPane = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar111    = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar112    = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar113    = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar1131   = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar11311  = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar113111 = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar11312  = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar11313  = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar11314  = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar113141 = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar113142 = null;
  private javax.swing.JLabel   ivjJTextPaneKommentar11321  = null;
  private javax.swing.JButton  ivjJButtonCancel            = null;
  private javax.swing.JButton  ivjJButtonOK                = null;
  /**
   * The single GridBagLayout panel that holds every label, value field and IFLine of the
   * calculator.
   */
  private javax.swing.JPanel   ivjJPanelUnterhaltsbedarf   = null;
  /**
   * Editable inputs are Altersleistungen, EinkVersorgte, Fixkosten, FixkostenProz and the VarTeil
   * amount/percentage pairs; EinkVersorgte2, Fixkosten2, GesamtEinkommen, VarEinkommensteil and
   * the total are read-only results.
   */
  private IntegerField         ivjHubAltersleistungen      = null;
  private IntegerField         ivjHubEinkVersorgte         = null;
  private IntegerField         ivjHubEinkVersorgte2        = null;
  private IntegerField         ivjHubFixkosten             = null;
  private IntegerField         ivjHubFixkosten2            = null;
  private FloatField           ivjHubFixkostenProz         = null;
  private IntegerField         ivjHubGesamtEinkommen       = null;
  private IntegerField         ivjHubUnterhaltsbedarfTotal = null;
  private IntegerField         ivjHubVarEinkommensteil     = null;
  private IntegerField         ivjHubVersorgerVarTeil      = null;
  private FloatField           ivjHubVersorgerVarTeilProz  = null;
  private IntegerField         ivjHubVersorgteVarTeil      = null;
  private FloatField           ivjHubVersorgteVarTeilProz  = null;
  /**
   * The three IFLine components are placed in column 7 and along row 7 of the grid built in
   * getJPanelUnterhaltsbedarf.
   */
  private IFLine               ivjJLabel2                  = null;
  private IFLine               ivjJLabel311                = null;
  private IFLine               ivjJLabel5                  = null;
  private javax.swing.JPanel   ivjJPanel1                  = null;
  /**
   * Looked up in the manager under the key "partner" and used only to decide partnerSex, which in
   * turn picks the texts of three labels.
   */
  private NamedPerson          partner;
  // 2 = Geschlecht unbekannt, 0 = maennlich
  private int                  partnerSex                  = 2;

  /**
   * partnerSex has to be settled before initialize(), because initialize builds the content pane
   * and with it the three labels whose text depends on partnerSex; the getters cache those labels,
   * so a later change would not show.
   */
  public BestimmungUnterhaltsbedarf(final Frame owner, final ObjectSpaceManager m, final NamedObject obj) {
    super(owner);
    this.fNamedObject = obj;
    this.setManager(m);
    // The cast and the getField call expect the manager to hold a NamedPerson under "partner" with
    // a "birthdate" field; when that field has no value, partnerSex keeps 2 and the neutral
    // unknownSex texts are used.
    this.partner = (NamedPerson)m.findObject("partner");
    if (this.partner.getField("birthdate").getValue() != null) {
      this.partnerSex = this.partner.getSex();
    }
    this.initialize();
    this.setModal(true);
    this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
  }

  /**
   * Each branch reruns only what depends on the field that fired, in dependency order:
   * GesamtEinkommen before Fixkosten, Fixkosten before VarEinkommensteil, VarEinkommensteil before
   * the two VarTeil parts, and updateTotal last. Moving a call earlier would make it read a stale
   * value.
   */
  @Override
  public void actionPerformed(final ActionEvent ev) {
    // Altersleistungen has its own handler because, besides the recompute chain, it refills the
    // field from RS.Altersleistungen when cleared and sets the text colour.
    if (ev.getSource() == this.getHubAltersleistungen()) {
      this.handleAltersleistungenChanged();
    } else if (ev.getSource() == this.getHubEinkVersorgte()) {
      // FixkostenProz is kept fixed here, so Fixkosten follows the new GesamtEinkommen. Example:
      // Altersleistungen 30000 and EinkVersorgte 10000 give GesamtEinkommen 40000, at 25 %
      // Fixkosten becomes 10000, and VarEinkommensteil becomes 30000.
      this.updateEinkversorgte2();
      this.updateGesamteinkommen();
      this.updateFixkosten();
      this.updateVareinkommensteil();
      this.updateVarteile();
      this.updateTotal();
    } else if (ev.getSource() == this.getHubFixkosten()) {
      // The typed Fixkosten is kept as entered and only its percentage is derived back from it.
      // updateFixkosten must not run in this branch, or it would overwrite the user's input from
      // the old percentage.
      this.updateFixkostenproz();
      this.updateFixkosten2();
      this.updateVareinkommensteil();
      this.updateVarteile();
      this.updateTotal();
    } else if (ev.getSource() == this.getHubFixkostenProz()) {
      // The reverse of the branch above: the percentage is the input, so Fixkosten is recomputed
      // from it and then copied on into Fixkosten2.
      this.updateFixkosten();
      this.updateFixkosten2();
      this.updateVareinkommensteil();
      this.updateVarteile();
      this.updateTotal();
    } else if (ev.getSource() == this.getHubVersorgerVarTeil()) {
      // The typed Versorger part yields its percentage, the Versorgte part becomes the remainder
      // of VarEinkommensteil, and its percentage follows. Example: with VarEinkommensteil 30000, a
      // Versorger part of 18000 gives 60 %, a Versorgte part of 12000 and 40 %.
      this.updateVersorgervarteilproz();
      this.updateVersorgtevarteilFromVersorger();
      this.updateVersorgtevarteilproz();
      this.updateEinkversorgte2();
      this.updateTotal();
    } else if (ev.getSource() == this.getHubVersorgerVarTeilProz()) {
      // With the percentage as input, the Versorger amount is recomputed from VarEinkommensteil,
      // and the Versorgte side again takes whatever is left over.
      this.updateVersorgervarteil();
      this.updateVersorgtevarteilFromVersorger();
      this.updateVersorgtevarteilproz();
      this.updateTotal();
    } else if (ev.getSource() == this.getHubVersorgteVarTeil()) {
      // Mirror of the two Versorger branches: the Versorgte amount or percentage is the input, and
      // the Versorger side becomes VarEinkommensteil minus the Versorgte part.
      this.updateVersorgtevarteilproz();
      this.updateVersorgervarteilFromVersorgte();
      this.updateVersorgervarteilproz();
      this.updateTotal();
    } else if (ev.getSource() == this.getHubVersorgteVarTeilProz()) {
      this.updateVersorgtevarteil();
      this.updateVersorgervarteilFromVersorgte();
      this.updateVersorgervarteilproz();
      this.updateTotal();
    }
  }

  /**
   * A cleared field is refilled with the last-year RS.Altersleistungen value and shown in black. A
   * typed value is shown red unless it matches that RS value. Float.equals is true only for a
   * Float argument with the same value, so a black colour for a typed value needs getLastYearValue
   * to return a Float. Then the whole chain from GesamtEinkommen down to the total is recomputed.
   */
  private void handleAltersleistungenChanged() {
    final Integer value = this.getHubAltersleistungen().getValue();
    // get actual value of "Altersleistungen"
    final Number currentRsAltersleistungen = ((RSValue)this.fManager.findObject("RS.Altersleistungen")).getLastYearValue();
    // check if user has modified it
    if (value == null) {
      // if not, set value and font color to black
      this.getHubAltersleistungen().setValue(currentRsAltersleistungen);
      this.getHubAltersleistungen().setForeground(Color.black);
    } else {
      // if user has modified, change font color to red if value has changed,
      // black if not
      this.getHubAltersleistungen().setForeground(Float.valueOf(value.floatValue()).equals(currentRsAltersleistungen) ? Color.black : Color.red);
    }
    // Same order as the EinkVersorgte branch, since GesamtEinkommen is the root that every later
    // value reads.
    this.updateGesamteinkommen();
    this.updateFixkosten();
    this.updateVareinkommensteil();
    this.updateVarteile();
    this.updateTotal();
  }

  /**
   * Removes exactly the listeners that updateFromPrefs adds: both buttons from fController and the
   * eight input fields from this dialog. When a field is added to or dropped from one list, the
   * other must change with it.
   */
  @Override
  public void disconnectFromModel() {
    this.getJButtonCancel().removeActionListener(this.fController);
    this.getJButtonOK().removeActionListener(this.fController);
    this.getHubAltersleistungen().removeActionListener(this);
    this.getHubEinkVersorgte().removeActionListener(this);
    this.getHubFixkosten().removeActionListener(this);
    this.getHubFixkostenProz().removeActionListener(this);
    this.getHubVersorgerVarTeilProz().removeActionListener(this);
    this.getHubVersorgerVarTeil().removeActionListener(this);
    this.getHubVersorgteVarTeilProz().removeActionListener(this);
    this.getHubVersorgteVarTeil().removeActionListener(this);
    super.disconnectFromModel();
  }

  /**
   * Return the HubAltersleistungen property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubAltersleistungen() {
    // Built once and cached; like every value field here it is named through setName,
    // right-aligned and eight columns wide. It stays editable, so typing in it raises the
    // actionPerformed branch for Altersleistungen.
    if (this.ivjHubAltersleistungen == null) {
      this.ivjHubAltersleistungen = new IntegerField();
      this.ivjHubAltersleistungen.setName("hub_altersleistungen");
      this.ivjHubAltersleistungen.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubAltersleistungen.setColumns(8);
    }
    return this.ivjHubAltersleistungen;
  }

  /**
   * Return the HubEinkVersorgte property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubEinkVersorgte() {
    if (this.ivjHubEinkVersorgte == null) {
      this.ivjHubEinkVersorgte = new IntegerField();
      this.ivjHubEinkVersorgte.setName("hub_einkversorgte");
      this.ivjHubEinkVersorgte.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubEinkVersorgte.setColumns(8);
    }
    return this.ivjHubEinkVersorgte;
  }

  /**
   * Return the HubEinkVersorgte2 property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubEinkVersorgte2() {
    // Read-only copy of EinkVersorgte that updateTotal subtracts. It holds a value only while the
    // Versorgte percentage is set, so the total stays empty until that percentage exists.
    if (this.ivjHubEinkVersorgte2 == null) {
      this.ivjHubEinkVersorgte2 = new IntegerField();
      this.ivjHubEinkVersorgte2.setName("hub_einkversorgte2");
      this.ivjHubEinkVersorgte2.setBackground(LeoColors.RESULTFIELD_COLOR);
      this.ivjHubEinkVersorgte2.setEditable(false);
      this.ivjHubEinkVersorgte2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubEinkVersorgte2.setColumns(8);
    }
    return this.ivjHubEinkVersorgte2;
  }

  /**
   * Return the HubFixkosten property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubFixkosten() {
    // Editable amount whose counterpart is FixkostenProz: whichever of the two the user types
    // decides the other through updateFixkostenproz or updateFixkosten.
    if (this.ivjHubFixkosten == null) {
      this.ivjHubFixkosten = new IntegerField();
      this.ivjHubFixkosten.setName("hub_fixkosten");
      this.ivjHubFixkosten.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubFixkosten.setColumns(8);
    }
    return this.ivjHubFixkosten;
  }

  /**
   * Return the HubFixkosten2 property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubFixkosten2() {
    // Read-only copy of Fixkosten that updateTotal adds. Like EinkVersorgte2, it is filled only
    // while the Versorgte percentage is set.
    if (this.ivjHubFixkosten2 == null) {
      this.ivjHubFixkosten2 = new IntegerField();
      this.ivjHubFixkosten2.setName("hub_fixkosten2");
      this.ivjHubFixkosten2.setBackground(LeoColors.RESULTFIELD_COLOR);
      this.ivjHubFixkosten2.setEditable(false);
      this.ivjHubFixkosten2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubFixkosten2.setColumns(8);
    }
    return this.ivjHubFixkosten2;
  }

  /**
   * Return the HubFixkostenProz property value.
   *
   * @return ifactory.leonardo.gui.FloatField
   */
  private FloatField getHubFixkostenProz() {
    // Percentage of GesamtEinkommen taken as Fixkosten; initialize gives it the bounds 0 and 100.
    if (this.ivjHubFixkostenProz == null) {
      this.ivjHubFixkostenProz = new FloatField();
      this.ivjHubFixkostenProz.setName("hub_fixkostenproz");
      this.ivjHubFixkostenProz.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubFixkostenProz.setColumns(8);
    }
    return this.ivjHubFixkostenProz;
  }

  /**
   * Return the HubGesamtEinkommen property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubGesamtEinkommen() {
    // Read-only sum of Altersleistungen and EinkVersorgte, rewritten by updateGesamteinkommen and
    // never typed by the user.
    if (this.ivjHubGesamtEinkommen == null) {
      this.ivjHubGesamtEinkommen = new IntegerField();
      this.ivjHubGesamtEinkommen.setName("hub_gesamteinkommen");
      this.ivjHubGesamtEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
      this.ivjHubGesamtEinkommen.setEditable(false);
      this.ivjHubGesamtEinkommen.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubGesamtEinkommen.setColumns(8);
    }
    return this.ivjHubGesamtEinkommen;
  }

  /**
   * Return the HubUnterhaltsbedarfTotal property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubUnterhaltsbedarfTotal() {
    // Read-only result; processCommand copies its value into fResult on OK, so this field decides
    // what the caller gets back.
    if (this.ivjHubUnterhaltsbedarfTotal == null) {
      this.ivjHubUnterhaltsbedarfTotal = new IntegerField();
      this.ivjHubUnterhaltsbedarfTotal.setName("hub_unterhaltsbedarftotal");
      this.ivjHubUnterhaltsbedarfTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
      this.ivjHubUnterhaltsbedarfTotal.setEditable(false);
      this.ivjHubUnterhaltsbedarfTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubUnterhaltsbedarfTotal.setColumns(8);
    }
    return this.ivjHubUnterhaltsbedarfTotal;
  }

  /**
   * Return the HubVarEinkommensteil property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubVarEinkommensteil() {
    // Read-only GesamtEinkommen minus Fixkosten; the base that both VarTeil amounts and their
    // percentages refer to.
    if (this.ivjHubVarEinkommensteil == null) {
      this.ivjHubVarEinkommensteil = new IntegerField();
      this.ivjHubVarEinkommensteil.setName("hub_vareinkommensteil");
      this.ivjHubVarEinkommensteil.setBackground(LeoColors.RESULTFIELD_COLOR);
      this.ivjHubVarEinkommensteil.setEditable(false);
      this.ivjHubVarEinkommensteil.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubVarEinkommensteil.setColumns(8);
    }
    return this.ivjHubVarEinkommensteil;
  }

  /**
   * Return the HubVersorgerVarTeil property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubVersorgerVarTeil() {
    // Editable; typing here makes the Versorgte part the remainder of VarEinkommensteil.
    if (this.ivjHubVersorgerVarTeil == null) {
      this.ivjHubVersorgerVarTeil = new IntegerField();
      this.ivjHubVersorgerVarTeil.setName("hub_versorgervarteil");
      this.ivjHubVersorgerVarTeil.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubVersorgerVarTeil.setColumns(8);
    }
    return this.ivjHubVersorgerVarTeil;
  }

  /**
   * Return the HubVersorgerVarTeilProz property value.
   *
   * @return ifactory.leonardo.gui.FloatField
   */
  private FloatField getHubVersorgerVarTeilProz() {
    // Percentage of VarEinkommensteil for the Versorger part, bounded to 0 and 100 in initialize.
    if (this.ivjHubVersorgerVarTeilProz == null) {
      this.ivjHubVersorgerVarTeilProz = new FloatField();
      this.ivjHubVersorgerVarTeilProz.setName("hub_versorgervarteilproz");
      this.ivjHubVersorgerVarTeilProz.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubVersorgerVarTeilProz.setColumns(8);
    }
    return this.ivjHubVersorgerVarTeilProz;
  }

  /**
   * Return the HubVersorgteVarTeil property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHubVersorgteVarTeil() {
    // Editable; typing here makes the Versorger part the remainder of VarEinkommensteil.
    if (this.ivjHubVersorgteVarTeil == null) {
      this.ivjHubVersorgteVarTeil = new IntegerField();
      this.ivjHubVersorgteVarTeil.setName("hub_versorgtevarteil");
      this.ivjHubVersorgteVarTeil.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubVersorgteVarTeil.setColumns(8);
    }
    return this.ivjHubVersorgteVarTeil;
  }

  /**
   * Return the HubVersorgteVarTeilProz property value.
   *
   * @return ifactory.leonardo.gui.FloatField
   */
  private FloatField getHubVersorgteVarTeilProz() {
    // Its mere presence (non-null) switches the EinkVersorgte2 and Fixkosten2 copies and the total
    // on, in addition to giving the Versorgte share of VarEinkommensteil.
    if (this.ivjHubVersorgteVarTeilProz == null) {
      this.ivjHubVersorgteVarTeilProz = new FloatField();
      this.ivjHubVersorgteVarTeilProz.setName("hub_versorgtevarteilproz");
      this.ivjHubVersorgteVarTeilProz.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      this.ivjHubVersorgteVarTeilProz.setColumns(8);
    }
    return this.ivjHubVersorgteVarTeilProz;
  }

  /**
   * Return the JButtonCancel property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonCancel() {
    // processCommand compares the action command, not the label text; "CANCEL" is not handled in
    // this class and goes on to the superclass.
    if (this.ivjJButtonCancel == null) {
      this.ivjJButtonCancel = new javax.swing.JButton();
      this.ivjJButtonCancel.setName("JButtonCancel");
      this.ivjJButtonCancel.setText(DialogMessages.getString("common.cancel"));
      this.ivjJButtonCancel.setActionCommand("CANCEL");
    }
    return this.ivjJButtonCancel;
  }

  /**
   * Return the JButtonOK property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonOK() {
    // The action command "OK" is what processCommand checks for; the visible label comes from the
    // "uebernehmen" message key and can change without affecting the logic.
    if (this.ivjJButtonOK == null) {
      this.ivjJButtonOK = new javax.swing.JButton();
      this.ivjJButtonOK.setName("JButtonOK");
      this.ivjJButtonOK.setText(DialogMessages.getString("uebernehmen"));
      this.ivjJButtonOK.setActionCommand("OK");
    }
    return this.ivjJButtonOK;
  }

  /**
   * Return the JLabel2 property value.
   *
   * @return IFLine
   */
  private IFLine getJLabel2() {
    // Vertical line placed in column 7, spanning rows 2 to 7 of the calculator grid.
    if (this.ivjJLabel2 == null) {
      this.ivjJLabel2 = new IFLine();
      this.ivjJLabel2.setName("JLabel2");
      this.ivjJLabel2.setOrientation(javax.swing.SwingConstants.VERTICAL);
    }
    return this.ivjJLabel2;
  }

  /**
   * Return the JLabel311 property value.
   *
   * @return IFLine
   */
  private IFLine getJLabel311() {
    // Horizontal line placed in row 7, spanning columns 5 to 7 of the grid.
    if (this.ivjJLabel311 == null) {
      this.ivjJLabel311 = new IFLine();
      this.ivjJLabel311.setName("JLabel311");
      this.ivjJLabel311.setArrows(1);
    }
    return this.ivjJLabel311;
  }

  /**
   * Return the JLabel5 property value.
   *
   * @return IFLine
   */
  private IFLine getJLabel5() {
    // Short line placed in row 3, column 7, next to the Fixkosten percentage field.
    if (this.ivjJLabel5 == null) {
      this.ivjJLabel5 = new IFLine();
      this.ivjJLabel5.setName("JLabel5");
    }
    return this.ivjJLabel5;
  }

  /**
   * Return the JPanel1 property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanel1() {
    // OK is added before Cancel; the GridLayout places components in add order, so this order is
    // the on-screen order.
    if (this.ivjJPanel1 == null) {
      this.ivjJPanel1 = new javax.swing.JPanel();
      this.ivjJPanel1.setName("JPanel1");
      this.ivjJPanel1.setLayout(this.getJPanel1GridLayout());
      this.ivjJPanel1.add(this.getJButtonOK(), this.getJButtonOK().getName());
      this.ivjJPanel1.add(this.getJButtonCancel(), this.getJButtonCancel().getName());
    }
    return this.ivjJPanel1;
  }

  /**
   * Return the JPanel1GridLayout property value.
   *
   * @return java.awt.GridLayout
   */
  private java.awt.GridLayout getJPanel1GridLayout() {
    // A fresh layout on every call. The no-argument GridLayout is one row with one equal-sized
    // column per component, and hgap 2 leaves two pixels between the buttons.
    java.awt.GridLayout ivjJPanel1GridLayout = null;
    ivjJPanel1GridLayout = new java.awt.GridLayout();
    ivjJPanel1GridLayout.setHgap(2);
    return ivjJPanel1GridLayout;
  }

  /**
   * Return the JPanelFooter property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanelFooter() {

    // weightx 1 with anchor EAST gives the footer cell all spare width and pushes the button panel
    // to its right edge.
    if (this.ivjJPanelFooter == null) {
      this.ivjJPanelFooter = new javax.swing.JPanel();
      this.ivjJPanelFooter.setName("JPanelFooter");
      this.ivjJPanelFooter.setLayout(new GridBagLayout());
      final GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
      constraintsJPanel1.gridx = 1;
      constraintsJPanel1.gridy = 1;
      constraintsJPanel1.anchor = java.awt.GridBagConstraints.EAST;
      constraintsJPanel1.weightx = 1.0;
      constraintsJPanel1.weighty = 1.0;
      constraintsJPanel1.insets = new Insets(8, 12, 12, 12);
      this.ivjJPanelFooter.add(this.getJPanel1(), constraintsJPanel1);
    }
    return this.ivjJPanelFooter;
  }

  /**
   * Return the JPanelTable property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanelTable() {
    // A single cell holding the titled calculator panel, with fill BOTH so the panel takes the
    // whole cell.
    if (this.ivjJPanelTable == null) {
      this.ivjJPanelTable = new javax.swing.JPanel();
      this.ivjJPanelTable.setName("JPanelTable");
      this.ivjJPanelTable.setLayout(new GridBagLayout());
      final GridBagConstraints constraintsJPanelUnterhaltsbedarf = new GridBagConstraints();
      constraintsJPanelUnterhaltsbedarf.gridx = 1;
      constraintsJPanelUnterhaltsbedarf.gridy = 1;
      constraintsJPanelUnterhaltsbedarf.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJPanelUnterhaltsbedarf.insets = new Insets(8, 12, 0, 12);
      this.ivjJPanelTable.add(this.getJPanelUnterhaltsbedarf(), constraintsJPanelUnterhaltsbedarf);
    }
    return this.ivjJPanelTable;
  }

  /**
   * Return the JPanelUnterhaltsbedarf property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanelUnterhaltsbedarf() {

    // Grid columns: 0 (and 1 in row 6) for labels, 3 for amounts, 5 for the "In%" labels, 6 for
    // percentage fields and 7 for lines. Rows: 0 Altersleistungen, 1 EinkVersorgte, 2
    // GesamtEinkommen, 3 Fixkosten and its percentage, 4 VarEinkommensteil, 5 a blank spacer, 6
    // the Versorgte part and its percentage, 7 Fixkosten2, 8 EinkVersorgte2 and 9 the total.
    if (this.ivjJPanelUnterhaltsbedarf == null) {
      final javax.swing.border.TitledBorder ivjLocalBorder = javax.swing.BorderFactory.createTitledBorder(LeonardoMessages.getString("border.unterhaltsbedarf"));
      this.ivjJPanelUnterhaltsbedarf = new javax.swing.JPanel();
      this.ivjJPanelUnterhaltsbedarf.setName("JPanelUnterhaltsbedarf");
      this.ivjJPanelUnterhaltsbedarf.setBorder(ivjLocalBorder);
      this.ivjJPanelUnterhaltsbedarf.setLayout(new GridBagLayout());
      final GridBagConstraints constraintsJTextPaneKommentar111 = new GridBagConstraints();
      constraintsJTextPaneKommentar111.gridx = 0;
      constraintsJTextPaneKommentar111.gridy = 0;
      constraintsJTextPaneKommentar111.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar111.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar111(), constraintsJTextPaneKommentar111);
      final GridBagConstraints constraintsHubAltersleistungen = new GridBagConstraints();
      constraintsHubAltersleistungen.gridx = 3;
      constraintsHubAltersleistungen.gridy = 0;
      constraintsHubAltersleistungen.insets = new Insets(0, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubAltersleistungen(), constraintsHubAltersleistungen);
      final GridBagConstraints constraintsJTextPaneKommentar112 = new GridBagConstraints();
      constraintsJTextPaneKommentar112.gridx = 0;
      constraintsJTextPaneKommentar112.gridy = 1;
      constraintsJTextPaneKommentar112.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar112.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar112(), constraintsJTextPaneKommentar112);
      final GridBagConstraints constraintsHubEinkVersorgte = new GridBagConstraints();
      constraintsHubEinkVersorgte.gridx = 3;
      constraintsHubEinkVersorgte.gridy = 1;
      constraintsHubEinkVersorgte.insets = new Insets(0, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubEinkVersorgte(), constraintsHubEinkVersorgte);
      final GridBagConstraints constraintsJTextPaneKommentar113 = new GridBagConstraints();
      constraintsJTextPaneKommentar113.gridx = 0;
      constraintsJTextPaneKommentar113.gridy = 2;
      constraintsJTextPaneKommentar113.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar113.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar113(), constraintsJTextPaneKommentar113);
      final GridBagConstraints constraintsHubGesamtEinkommen = new GridBagConstraints();
      constraintsHubGesamtEinkommen.gridx = 3;
      constraintsHubGesamtEinkommen.gridy = 2;
      constraintsHubGesamtEinkommen.insets = new Insets(0, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubGesamtEinkommen(), constraintsHubGesamtEinkommen);
      final GridBagConstraints constraintsJTextPaneKommentar1131 = new GridBagConstraints();
      constraintsJTextPaneKommentar1131.gridx = 0;
      constraintsJTextPaneKommentar1131.gridy = 3;
      constraintsJTextPaneKommentar1131.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar1131.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar1131(), constraintsJTextPaneKommentar1131);
      final GridBagConstraints constraintsHubFixkosten = new GridBagConstraints();
      constraintsHubFixkosten.gridx = 3;
      constraintsHubFixkosten.gridy = 3;
      constraintsHubFixkosten.insets = new Insets(0, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubFixkosten(), constraintsHubFixkosten);
      final GridBagConstraints constraintsJTextPaneKommentar11311 = new GridBagConstraints();
      constraintsJTextPaneKommentar11311.gridx = 5;
      constraintsJTextPaneKommentar11311.gridy = 3;
      constraintsJTextPaneKommentar11311.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar11311.insets = new Insets(0, 14, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar11311(), constraintsJTextPaneKommentar11311);
      final GridBagConstraints constraintsHubFixkostenProz = new GridBagConstraints();
      constraintsHubFixkostenProz.gridx = 6;
      constraintsHubFixkostenProz.gridy = 3;
      constraintsHubFixkostenProz.insets = new Insets(0, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubFixkostenProz(), constraintsHubFixkostenProz);
      final GridBagConstraints constraintsJTextPaneKommentar11312 = new GridBagConstraints();
      constraintsJTextPaneKommentar11312.gridx = 0;
      constraintsJTextPaneKommentar11312.gridy = 4;
      constraintsJTextPaneKommentar11312.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar11312.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar11312(), constraintsJTextPaneKommentar11312);
      final GridBagConstraints constraintsHubVarEinkommensteil = new GridBagConstraints();
      constraintsHubVarEinkommensteil.gridx = 3;
      constraintsHubVarEinkommensteil.gridy = 4;
      constraintsHubVarEinkommensteil.insets = new Insets(0, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubVarEinkommensteil(), constraintsHubVarEinkommensteil);
      // GridBagLayout copies the constraints when a component is added, so reusing this object
      // with gridy 5 for the blank spacer label leaves VarEinkommensteil in row 4.
      constraintsHubVarEinkommensteil.gridy = 5;
      this.ivjJPanelUnterhaltsbedarf.add(new JLabel(" "), constraintsHubVarEinkommensteil);
      final GridBagConstraints constraintsJTextPaneKommentar11313 = new GridBagConstraints();
      // Sits in column 1 of row 6, beside Kommentar11321 in column 0 of the same row.
      constraintsJTextPaneKommentar11313.gridx = 1;
      constraintsJTextPaneKommentar11313.gridy = 6;
      constraintsJTextPaneKommentar11313.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar11313.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar11313(), constraintsJTextPaneKommentar11313);
      final GridBagConstraints constraintsJTextPaneKommentar113111 = new GridBagConstraints();
      constraintsJTextPaneKommentar113111.gridx = 5;
      constraintsJTextPaneKommentar113111.gridy = 6;
      constraintsJTextPaneKommentar113111.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar113111.insets = new Insets(0, 14, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar113111(), constraintsJTextPaneKommentar113111);
      // Unlike the other value fields, this percentage field is added with default zero insets.
      final GridBagConstraints constraintsHubVersorgteVarTeilProz = new GridBagConstraints();
      constraintsHubVersorgteVarTeilProz.gridx = 6;
      constraintsHubVersorgteVarTeilProz.gridy = 6;
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubVersorgteVarTeilProz(), constraintsHubVersorgteVarTeilProz);
      final GridBagConstraints constraintsHubVersorgteVarTeil = new GridBagConstraints();
      constraintsHubVersorgteVarTeil.gridx = 3;
      constraintsHubVersorgteVarTeil.gridy = 6;
      constraintsHubVersorgteVarTeil.insets = new Insets(2, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubVersorgteVarTeil(), constraintsHubVersorgteVarTeil);
      final GridBagConstraints constraintsHubFixkosten2 = new GridBagConstraints();
      constraintsHubFixkosten2.gridx = 3;
      constraintsHubFixkosten2.gridy = 7;
      constraintsHubFixkosten2.insets = new Insets(4, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubFixkosten2(), constraintsHubFixkosten2);
      final GridBagConstraints constraintsHubEinkVersorgte2 = new GridBagConstraints();
      constraintsHubEinkVersorgte2.gridx = 3;
      constraintsHubEinkVersorgte2.gridy = 8;
      constraintsHubEinkVersorgte2.insets = new Insets(0, 0, 2, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubEinkVersorgte2(), constraintsHubEinkVersorgte2);
      final GridBagConstraints constraintshubunterhaltsbedarfTotal = new GridBagConstraints();
      constraintshubunterhaltsbedarfTotal.gridx = 3;
      constraintshubunterhaltsbedarfTotal.gridy = 9;
      constraintshubunterhaltsbedarfTotal.insets = new Insets(0, 0, 4, 0);
      this.ivjJPanelUnterhaltsbedarf.add(this.getHubUnterhaltsbedarfTotal(), constraintshubunterhaltsbedarfTotal);
      final GridBagConstraints constraintsJTextPaneKommentar11321 = new GridBagConstraints();
      constraintsJTextPaneKommentar11321.gridx = 0;
      constraintsJTextPaneKommentar11321.gridy = 6;
      constraintsJTextPaneKommentar11321.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar11321.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar11321(), constraintsJTextPaneKommentar11321);
      final GridBagConstraints constraintsJTextPaneKommentar11314 = new GridBagConstraints();
      constraintsJTextPaneKommentar11314.gridx = 0;
      constraintsJTextPaneKommentar11314.gridy = 7;
      constraintsJTextPaneKommentar11314.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar11314.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar11314(), constraintsJTextPaneKommentar11314);
      final GridBagConstraints constraintsJTextPaneKommentar113141 = new GridBagConstraints();
      constraintsJTextPaneKommentar113141.gridx = 0;
      constraintsJTextPaneKommentar113141.gridy = 8;
      constraintsJTextPaneKommentar113141.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar113141.insets = new Insets(0, 4, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar113141(), constraintsJTextPaneKommentar113141);
      final GridBagConstraints constraintsJTextPaneKommentar113142 = new GridBagConstraints();
      constraintsJTextPaneKommentar113142.gridx = 0;
      constraintsJTextPaneKommentar113142.gridy = 9;
      constraintsJTextPaneKommentar113142.gridwidth = 4;
      constraintsJTextPaneKommentar113142.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextPaneKommentar113142.insets = new Insets(0, 4, 4, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJTextPaneKommentar113142(), constraintsJTextPaneKommentar113142);
      final GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
      constraintsJLabel2.gridx = 7;
      constraintsJLabel2.gridy = 2;
      // gridheight 6 with fill VERTICAL stretches the line over rows 2 to 7; the 32-pixel top
      // inset starts it below the top of row 2.
      constraintsJLabel2.gridheight = 6;
      constraintsJLabel2.fill = java.awt.GridBagConstraints.VERTICAL;
      constraintsJLabel2.anchor = java.awt.GridBagConstraints.EAST;
      constraintsJLabel2.insets = new Insets(32, 12, 12, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJLabel2(), constraintsJLabel2);
      final GridBagConstraints constraintsJLabel311 = new GridBagConstraints();
      constraintsJLabel311.gridx = 5;
      constraintsJLabel311.gridy = 7;
      // gridwidth 3 with fill HORIZONTAL lets the line run from column 5 to column 7 in the
      // Fixkosten2 row.
      constraintsJLabel311.gridwidth = 3;
      constraintsJLabel311.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsJLabel311.insets = new Insets(3, 1, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJLabel311(), constraintsJLabel311);
      final GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
      constraintsJLabel5.gridx = 7;
      constraintsJLabel5.gridy = 3;
      constraintsJLabel5.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsJLabel5.anchor = java.awt.GridBagConstraints.EAST;
      constraintsJLabel5.insets = new Insets(0, 1, 2, 4);
      this.ivjJPanelUnterhaltsbedarf.add(this.getJLabel5(), constraintsJLabel5);
    }
    return this.ivjJPanelUnterhaltsbedarf;
  }

  /**
   * Return the JTextPaneKommentar111 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar111() {

    if (this.ivjJTextPaneKommentar111 == null) {
      this.ivjJTextPaneKommentar111 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar111.setName("JTextPaneKommentar111");
      this.ivjJTextPaneKommentar111.setText(DialogMessages.getString("Hyp_Altersleistungen_Versorger"));
    }
    return this.ivjJTextPaneKommentar111;
  }

  /**
   * Return the JTextPaneKommentar112 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar112() {

    if (this.ivjJTextPaneKommentar112 == null) {
      this.ivjJTextPaneKommentar112 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar112.setName("JTextPaneKommentar112");
      // The text is chosen by partnerSex: 2 picks the unknownSex key, 0 the male key, and any
      // other value the female key. Kommentar113141 and Kommentar11321 use the same three-way
      // choice.
      if (this.partnerSex == 2) {
        this.ivjJTextPaneKommentar112.setText(DialogMessages.getString("Einkommen/Renten_versorgte_unknownSex"));
      } else {
        this.ivjJTextPaneKommentar112.setText(DialogMessages.getString(this.partnerSex == 0 ? "Einkommen/Renten_versorgte_male" : "Einkommen/Renten_versorgte_female"));
      }
    }
    return this.ivjJTextPaneKommentar112;
  }

  /**
   * Return the JTextPaneKommentar113 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar113() {

    if (this.ivjJTextPaneKommentar113 == null) {
      this.ivjJTextPaneKommentar113 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar113.setName("JTextPaneKommentar113");
      this.ivjJTextPaneKommentar113.setText(LeonardoMessages.getString("labelGesamteinkommen"));
    }
    return this.ivjJTextPaneKommentar113;
  }

  /**
   * Return the JTextPaneKommentar1131 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar1131() {

    if (this.ivjJTextPaneKommentar1131 == null) {
      this.ivjJTextPaneKommentar1131 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar1131.setName("JTextPaneKommentar1131");
      this.ivjJTextPaneKommentar1131.setText(DialogMessages.getString("_/_Fixkosten"));
    }
    return this.ivjJTextPaneKommentar1131;
  }

  /**
   * Return the JTextPaneKommentar11311 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar11311() {

    if (this.ivjJTextPaneKommentar11311 == null) {
      this.ivjJTextPaneKommentar11311 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar11311.setName("JTextPaneKommentar11311");
      this.ivjJTextPaneKommentar11311.setText(LeonardoMessages.getString("In%"));
    }
    return this.ivjJTextPaneKommentar11311;
  }

  /**
   * Return the JTextPaneKommentar113111 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar113111() {

    if (this.ivjJTextPaneKommentar113111 == null) {
      this.ivjJTextPaneKommentar113111 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar113111.setName("JTextPaneKommentar113111");
      this.ivjJTextPaneKommentar113111.setText(LeonardoMessages.getString("In%"));
    }
    return this.ivjJTextPaneKommentar113111;
  }

  /**
   * Return the JTextPaneKommentar11312 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar11312() {
    if (this.ivjJTextPaneKommentar11312 == null) {
      this.ivjJTextPaneKommentar11312 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar11312.setName("JTextPaneKommentar11312");
      this.ivjJTextPaneKommentar11312.setText(LeonardoMessages.getString("labelVarEinkommen"));
    }
    return this.ivjJTextPaneKommentar11312;
  }

  /**
   * Return the JTextPaneKommentar11313 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar11313() {

    if (this.ivjJTextPaneKommentar11313 == null) {
      this.ivjJTextPaneKommentar11313 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar11313.setName("JTextPaneKommentar11313");
      this.ivjJTextPaneKommentar11313.setText(DialogMessages.getString("In_Fr"));
    }
    return this.ivjJTextPaneKommentar11313;
  }

  /**
   * Return the JTextPaneKommentar11314 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar11314() {

    if (this.ivjJTextPaneKommentar11314 == null) {
      this.ivjJTextPaneKommentar11314 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar11314.setName("JTextPaneKommentar11314");
      this.ivjJTextPaneKommentar11314.setText(LeonardoMessages.getString("labelFixkosten+"));
    }
    return this.ivjJTextPaneKommentar11314;
  }

  /**
   * Return the JTextPaneKommentar113141 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar113141() {

    if (this.ivjJTextPaneKommentar113141 == null) {
      this.ivjJTextPaneKommentar113141 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar113141.setName("JTextPaneKommentar113141");
      // Same partnerSex choice as Kommentar112, with the "_/_" keys for the row that subtracts
      // EinkVersorgte2.
      if (this.partnerSex == 2) {
        this.ivjJTextPaneKommentar113141.setText(DialogMessages.getString("_/_Einkommen/Renten_versorgte_unknownSex"));
      } else {
        this.ivjJTextPaneKommentar113141.setText(DialogMessages.getString(this.partnerSex == 0 ? "_/_Einkommen/Renten_versorgte_male" : "_/_Einkommen/Renten_versorgte_female"));
      }
    }
    return this.ivjJTextPaneKommentar113141;
  }

  /**
   * Return the JTextPaneKommentar113142 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar113142() {

    if (this.ivjJTextPaneKommentar113142 == null) {
      this.ivjJTextPaneKommentar113142 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar113142.setName("JTextPaneKommentar113142");
      this.ivjJTextPaneKommentar113142.setText(DialogMessages.getString("Unterhaltsbedarf"));
    }
    return this.ivjJTextPaneKommentar113142;
  }

  /**
   * Return the JTextPaneKommentar11321 property value.
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJTextPaneKommentar11321() {

    if (this.ivjJTextPaneKommentar11321 == null) {
      this.ivjJTextPaneKommentar11321 = new javax.swing.JLabel();
      this.ivjJTextPaneKommentar11321.setName("JTextPaneKommentar11321");
      // Same partnerSex choice, for the label of row 6 that holds the Versorgte share.
      if (this.partnerSex == 2) {
        this.ivjJTextPaneKommentar11321.setText(DialogMessages.getString("Unterhaltsanteil_unknownSex"));
      } else {
        this.ivjJTextPaneKommentar11321.setText(DialogMessages.getString(this.partnerSex == 0 ? "Unterhaltsanteil_male" : "Unterhaltsanteil_female"));
      }
    }
    return this.ivjJTextPaneKommentar11321;
  }

  /**
   * Return the ObjectSpaceDialogContentPane property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getObjectSpaceDialogContentPane() {

    // Footer with the buttons at SOUTH and the calculator table at CENTER; building this pane
    // triggers creation of every field and label through the getters.
    if (this.ivjObjectSpaceDialogContentPane == null) {
      this.ivjObjectSpaceDialogContentPane = new javax.swing.JPanel();
      this.ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
      this.ivjObjectSpaceDialogContentPane.setLayout(new java.awt.BorderLayout());
      this.ivjObjectSpaceDialogContentPane.add(this.getJPanelFooter(), java.awt.BorderLayout.SOUTH);
      this.ivjObjectSpaceDialogContentPane.add(this.getJPanelTable(), java.awt.BorderLayout.CENTER);
    }
    return this.ivjObjectSpaceDialogContentPane;
  }

  /**
   * Initialize the dialog.
   */
  private void initialize() {
    // Sets up the window, then the content pane. pack must come after the content pane is set and
    // before center, so that centring on the owner frame uses the final size.
    this.setName("HilfskalkulatorUnterhaltsbedarf");
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    // Not resizable, so the size fixed by pack stays as computed.
    this.setResizable(false);
    this.setModal(true);
    this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    this.setTitle(DialogMessages.getString("Hilfskalkulator_Unterhaltsbedarf"));
    this.setContentPane(this.getObjectSpaceDialogContentPane());
    // The three percentage fields get 0 as minimum and 100 as maximum; the amount fields get no
    // bounds in this class.
    this.getHubFixkostenProz().setMinValue(0.0f);
    this.getHubFixkostenProz().setMaxValue(100.0f);
    this.getHubVersorgerVarTeilProz().setMinValue(0.0f);
    this.getHubVersorgerVarTeilProz().setMaxValue(100.0f);
    this.getHubVersorgteVarTeilProz().setMinValue(0.0f);
    this.getHubVersorgteVarTeilProz().setMaxValue(100.0f);
    this.pack();
    this.center(this.getOwnerFrame());
  }

  /**
   * Do what the command is supposed to do.
   *
   * @param command java.lang.String
   * @param value java.lang.Object
   */

  @Override
  public void processCommand(final String command, final Object value) {
    // Only "OK" is handled here. It stores the fields when there is a target object, sets the
    // result and closes the dialog.
    if (command.equals("OK")) {
      if (this.fNamedObject != null) {
        // We must not write the hub-altersleistungen field if its value
        // equals the value of the current RS.Altersleistungen field
        final Number currentRsAltersleistungen = ((RSValue)this.fManager.findObject("RS.Altersleistungen")).getLastYearValue();
        // A typed value equal to the last-year RS value is stored as null. A later updateFromPrefs
        // then shows whatever the RS value is at that time, instead of a frozen copy. A different
        // value is stored and shown red on reload.
        Number currentAltersleistungenValue = this.getHubAltersleistungen().getValue();
        if ((currentAltersleistungenValue != null) && Float.valueOf(currentAltersleistungenValue.floatValue()).equals(currentRsAltersleistungen)) {
          currentAltersleistungenValue = null;
        }
        // Derived values are stored along with the inputs, although updateFromPrefs recomputes all
        // of them from the inputs through handleAltersleistungenChanged on the next load.
        this.fNamedObject.setAttribute("hub-altersleistungen", currentAltersleistungenValue);
        this.fNamedObject.setAttribute("hub-einkversorgte", this.getHubEinkVersorgte().getValue());
        this.fNamedObject.setAttribute("hub-gesamteinkommen", this.getHubGesamtEinkommen().getValue());
        this.fNamedObject.setAttribute("hub-fixkosten", this.getHubFixkosten().getValue());
        this.fNamedObject.setAttribute("hub-fixkostenproz", this.getHubFixkostenProz().getValue());
        this.fNamedObject.setAttribute("hub-vareinkommensteil", this.getHubVarEinkommensteil().getValue());
        this.fNamedObject.setAttribute("hub-versorgervarteilproz", this.getHubVersorgerVarTeilProz().getValue());
        this.fNamedObject.setAttribute("hub-versorgervarteil", this.getHubVersorgerVarTeil().getValue());
        this.fNamedObject.setAttribute("hub-versorgtevarteilproz", this.getHubVersorgteVarTeilProz().getValue());
        this.fNamedObject.setAttribute("hub-versorgtevarteil", this.getHubVersorgteVarTeil().getValue());
        this.fNamedObject.setAttribute("hub-unterhaltsbedarftotal", this.getHubUnterhaltsbedarfTotal().getValue());
      }
      // fOK and fResult are set before dispose, so a caller reading them after the modal dialog
      // returns sees the total, which may be null when no Versorgte percentage was given.
      this.fOK = true;
      this.fResult = this.getHubUnterhaltsbedarfTotal().getValue();
      this.dispose();
    } else {
      // Every other command, including the Cancel button's "CANCEL", is left to the superclass.
      super.processCommand(command, value);
    }
  }

  /**
   * The Versorgte percentage works as the on-switch for the whole total. While it is null,
   * EinkVersorgte2 is cleared, and updateFixkosten2 and updateTotal clear their fields the same
   * way.
   */
  public void updateEinkversorgte2() {
    if (this.getHubVersorgteVarTeilProz().getValue() != null) {
      // Einkommen des Versorgten auf die Einkommen des Versorgten uebertragen
      this.getHubEinkVersorgte2().setValue(this.getHubEinkVersorgte().getValue());
    } else {
      // Ansonsten Null setzen
      this.getHubEinkVersorgte2().setValue((Number)null);
    }
  }

  /**
   * Example: 25 % of a GesamtEinkommen of 40000 gives 10000. intValue drops any fraction of
   * GesamtEinkommen before the multiplication, and the product is passed on as a Float.
   */
  public void updateFixkosten() {
    final Number lFixkostenproz = this.getHubFixkostenProz().getValue();
    final Number lGesamteinkommen = this.getHubGesamtEinkommen().getValue();
    // Fixkosten berechnen
    // Fixkosten = Fixkostenproz/100 * Gesamteinkommen
    if (lFixkostenproz != null && lGesamteinkommen != null) {
      this.getHubFixkosten().setValue(Float.valueOf((float)(lFixkostenproz.floatValue() / 100. * lGesamteinkommen.intValue())));
    } else {
      // A missing percentage or GesamtEinkommen leaves Fixkosten empty for updateVareinkommensteil
      // and the steps after it.
      this.getHubFixkosten().setValue((Integer)null);
    }
  }

  /**
   * Copies Fixkosten into the read-only Fixkosten2 that updateTotal adds, but only while the
   * Versorgte percentage is set.
   */
  public void updateFixkosten2() {
    if (this.getHubVersorgteVarTeilProz().getValue() != null) {
      // Wenn der Anteil des Versorgten gesetzt ist, die Fixkosten
      // uebernehmen, ansonsten Null setzen
      this.getHubFixkosten2().setValue(this.getHubFixkosten().getValue());
    } else {
      this.getHubFixkosten2().setValue((Number)null);
    }
  }

  /**
   * Example: Fixkosten 10000 over GesamtEinkommen 40000 gives 25.0. A GesamtEinkommen of zero
   * clears the percentage instead of dividing. Both operands are truncated with intValue, and the
   * 100. literal makes the division floating-point.
   */
  public void updateFixkostenproz() {
    final Number lFixkosten = this.getHubFixkosten().getValue();
    final Number lGesamteinkommen = this.getHubGesamtEinkommen().getValue();
    // Fixkostenproz berechnen
    // Fixkostenproz = Fixkosten / Gesamteinkommen * 100
    if (lFixkosten != null && lGesamteinkommen != null && lGesamteinkommen.intValue() != 0) {
      this.getHubFixkostenProz().setValue(Float.valueOf((float)(100. * lFixkosten.intValue() / lGesamteinkommen.intValue())));
    } else {
      this.getHubFixkostenProz().setValue((Integer)null);
    }
  }

  /**
   * Registers the listeners, then fills the fields from the stored attributes, and finally lets
   * handleAltersleistungenChanged recompute every derived field from the loaded inputs.
   */
  @Override
  public void updateFromPrefs() {
    super.updateFromPrefs();
    this.getJButtonCancel().addActionListener(this.fController);
    this.getJButtonOK().addActionListener(this.fController);
    this.getHubAltersleistungen().addActionListener(this);
    this.getHubEinkVersorgte().addActionListener(this);
    this.getHubFixkosten().addActionListener(this);
    this.getHubFixkostenProz().addActionListener(this);
    this.getHubVersorgerVarTeilProz().addActionListener(this);
    this.getHubVersorgerVarTeil().addActionListener(this);
    this.getHubVersorgteVarTeilProz().addActionListener(this);
    this.getHubVersorgteVarTeil().addActionListener(this);
    // Without a target object no attributes are loaded, and the fields keep whatever they held
    // before.
    if (this.fNamedObject != null) {
      final Number rsAltersleistungenValue = ((RSValue)this.fManager.findObject("RS.Altersleistungen")).getLastYearValue();
      // A stored value means Altersleistungen was overridden earlier. It is restored and shown red
      // unless it matches the current RS value. Without a stored value, the current RS value is
      // shown in black.
      final Number lastHubAltersleistungen = (Number)this.fNamedObject.getAttribute("hub-altersleistungen");
      if (lastHubAltersleistungen != null) {
        this.getHubAltersleistungen().setValue(lastHubAltersleistungen);
        this.getHubAltersleistungen().setForeground(Float.valueOf(lastHubAltersleistungen.floatValue()).equals(rsAltersleistungenValue) ? Color.black : Color.red);
      } else {
        this.getHubAltersleistungen().setValue(rsAltersleistungenValue);
        this.getHubAltersleistungen().setForeground(Color.black);
      }
      // Amounts are cast to Integer and percentages to Float, so attributes under these keys must
      // have those types or the casts throw ClassCastException. EinkVersorgte2 and Fixkosten2 are
      // loaded from the same keys as their sources because they are only copies.
      this.getHubEinkVersorgte().setValue((Integer)this.fNamedObject.getAttribute("hub-einkversorgte"));
      this.getHubEinkVersorgte2().setValue((Integer)this.fNamedObject.getAttribute("hub-einkversorgte"));
      this.getHubGesamtEinkommen().setValue((Integer)this.fNamedObject.getAttribute("hub-gesamteinkommen"));
      this.getHubFixkosten().setValue((Integer)this.fNamedObject.getAttribute("hub-fixkosten"));
      this.getHubFixkosten2().setValue((Integer)this.fNamedObject.getAttribute("hub-fixkosten"));
      this.getHubFixkostenProz().setValue((Float)this.fNamedObject.getAttribute("hub-fixkostenproz"));
      this.getHubVarEinkommensteil().setValue((Integer)this.fNamedObject.getAttribute("hub-vareinkommensteil"));
      this.getHubVersorgerVarTeilProz().setValue((Float)this.fNamedObject.getAttribute("hub-versorgervarteilproz"));
      this.getHubVersorgerVarTeil().setValue((Integer)this.fNamedObject.getAttribute("hub-versorgervarteil"));
      this.getHubVersorgteVarTeilProz().setValue((Float)this.fNamedObject.getAttribute("hub-versorgtevarteilproz"));
      this.getHubVersorgteVarTeil().setValue((Integer)this.fNamedObject.getAttribute("hub-versorgtevarteil"));
      this.getHubUnterhaltsbedarfTotal().setValue((Integer)this.fNamedObject.getAttribute("hub-unterhaltsbedarftotal"));
      // When every field reads empty, Altersleistungen, GesamtEinkommen and VarEinkommensteil are
      // all set to the last-year RS value.
      if (this.allIsNull()) {
        final Number value = ((RSValue)this.fManager.findObject("RS.Altersleistungen")).getLastYearValue();
        this.getHubAltersleistungen().setValue(value);
        this.getHubGesamtEinkommen().setValue(value);
        this.getHubVarEinkommensteil().setValue(value);
      }
      // Recomputes GesamtEinkommen, Fixkosten, VarEinkommensteil, both VarTeil amounts and the
      // total from the loaded inputs, and sets the Altersleistungen colour once more.
      this.handleAltersleistungenChanged();
    }
  }

  /**
   * True only when all thirteen value fields return null; any single filled field makes it false.
   */
  private boolean allIsNull() {
    return (this.getHubAltersleistungen().getValue() == null) && (this.getHubEinkVersorgte().getValue() == null)
    && (this.getHubEinkVersorgte2().getValue() == null) && (this.getHubGesamtEinkommen().getValue() == null)
    && (this.getHubFixkosten().getValue() == null) && (this.getHubFixkosten2().getValue() == null)
    && (this.getHubFixkostenProz().getValue() == null) && (this.getHubVarEinkommensteil().getValue() == null)
    && (this.getHubVersorgerVarTeilProz().getValue() == null) && (this.getHubVersorgerVarTeil().getValue() == null)
    && (this.getHubVersorgteVarTeilProz().getValue() == null) && (this.getHubVersorgteVarTeil().getValue() == null)
    && (this.getHubUnterhaltsbedarfTotal().getValue() == null);
  }

  /**
   * The sum is left to MathUtils.addNumber, which also decides how an empty operand is handled.
   * Example: 30000 and 10000 give 40000.
   */
  public void updateGesamteinkommen() {
    final Number lAltersleistungen = this.getHubAltersleistungen().getValue();
    final Number lEinkversorgte = this.getHubEinkVersorgte().getValue();
    // Gesamteinkommen = Altersleistungen + Einkommen/Renten Versorgter
    this.getHubGesamtEinkommen().setValue((Object)MathUtils.addNumber(lAltersleistungen, lEinkversorgte));
  }

  /**
   * Example: Versorgte part 12000, Fixkosten2 10000, EinkVersorgte2 10000 give a total of 12000.
   * Without a Versorgte percentage the total is cleared instead.
   */
  public void updateTotal() {
    if (this.getHubVersorgteVarTeilProz().getValue() != null) {
      // Einkommen des Versorgten und Fixkosten uebernehmen
      // (nur wenn der Anteil des Versorgten am
      // VarEinkommensteil gesetzt ist)
      this.updateEinkversorgte2();
      // The two copies are refreshed first, so the total always uses the current Fixkosten and
      // EinkVersorgte even when the caller did not update them.
      this.updateFixkosten2();
      final Number lVersorgtevarteil = this.getHubVersorgteVarTeil().getValue();
      final Number lFixkosten2 = this.getHubFixkosten2().getValue();
      final Number lEinkversorgte2 = this.getHubEinkVersorgte2().getValue();
      // Total = Versorgteanteil + Fixkosten - Einkommen/Rente Versorgte, mindestens 0
      final Number result = MathUtils.addNumber(lVersorgtevarteil, MathUtils.subtractNumbers(lFixkosten2, lEinkversorgte2));
      if (result != null) {
        // A negative sum is replaced by Integer 0. Example: 5000 + 2000 − 10000 = −3000, which is
        // shown as 0.
        this.getHubUnterhaltsbedarfTotal().setValue(result.doubleValue() < 0. ? Integer.valueOf(0) : result);
      } else {
        this.getHubUnterhaltsbedarfTotal().setValue((Number)null);
      }
    } else {
      // Ohne Anteil des Versorgten kann kein
      // Unterhaltsbedarf berechnet werden.
      this.getHubUnterhaltsbedarfTotal().setValue((Number)null);
    }
  }

  /**
   * Example: GesamtEinkommen 40000 minus Fixkosten 10000 gives 30000; empty operands are handled
   * by MathUtils.subtractNumbers.
   */
  public void updateVareinkommensteil() {
    final Number lGesamteinkommen = this.getHubGesamtEinkommen().getValue();
    final Number lFixkosten = this.getHubFixkosten().getValue();
    // Vareinkommensteil = Gesamteinkommen - Fixkosten
    this.getHubVarEinkommensteil().setValue((Object)MathUtils.subtractNumbers(lGesamteinkommen, lFixkosten));
  }

  /**
   * Both parts need VarEinkommensteil and both percentages, or both are cleared. Each percentage
   * is applied on its own, and nothing here makes them add up to 100. Example: 60 % and 40 % of
   * 30000 give 18000 and 12000.
   */
  public void updateVarteile() {
    final Number lVareinkommensteil = this.getHubVarEinkommensteil().getValue();
    final Number lVersorgervarteilproz = this.getHubVersorgerVarTeilProz().getValue();
    final Number lVersorgtevarteilproz = this.getHubVersorgteVarTeilProz().getValue();
    // Versorgervarteil und Versorgtevarteil berechnen
    // Varteil = Varteilproz/100 * Vareinkommensteil
    if (lVareinkommensteil != null && lVersorgervarteilproz != null && lVersorgtevarteilproz != null) {
      this.getHubVersorgerVarTeil().setValue(Float.valueOf((float)(lVersorgervarteilproz.floatValue() / 100. * lVareinkommensteil.intValue())));
      this.getHubVersorgteVarTeil().setValue(Float.valueOf((float)(lVersorgtevarteilproz.floatValue() / 100. * lVareinkommensteil.intValue())));
    } else {
      this.getHubVersorgerVarTeil().setValue((Float)null);
      this.getHubVersorgteVarTeil().setValue((Float)null);
    }
  }

  /**
   * Recomputes only the Versorger amount from its percentage, leaving the Versorgte side for the
   * callers to derive as the remainder.
   */
  public void updateVersorgervarteil() {
    final Number lVersorgervarteilproz = this.getHubVersorgerVarTeilProz().getValue();
    final Number lVareinkommensteil = this.getHubVarEinkommensteil().getValue();
    // Versorgervarteil berechnen
    // Versorgervarteil = Versorgervarteilproz/100 * Vareinkommensteil
    if (lVersorgervarteilproz != null && lVareinkommensteil != null) {
      this.getHubVersorgerVarTeil().setValue(Float.valueOf((float)(lVersorgervarteilproz.floatValue() / 100. * lVareinkommensteil.intValue())));
    } else {
      this.getHubVersorgerVarTeil().setValue((Float)null);
    }
  }

  /**
   * Writes without a null check, so the Versorger amount always becomes whatever subtractNumbers
   * returns and replaces any value typed there before.
   */
  public void updateVersorgervarteilFromVersorgte() {
    final Number lVersorgtevarteil = this.getHubVersorgteVarTeil().getValue();
    final Number lVareinkommensteil = this.getHubVarEinkommensteil().getValue();
    // Versorgervarteil = Vareinkommensteil - Versorgtevarteil
    // Dieser Versorgervarteil wird unabhaengig vom Input-Wert im
    // Delta-Feld gesetzt, wenn der Versorgte-Varteil geaendert wurde
    this.getHubVersorgerVarTeil().setValue((Object)MathUtils.subtractNumbers(lVareinkommensteil, lVersorgtevarteil));
  }

  /**
   * Example: 18000 over 30000 gives 60.0. A VarEinkommensteil of zero or an empty operand clears
   * the percentage; both operands are truncated with intValue first.
   */
  public void updateVersorgervarteilproz() {
    final Number lVersorgervarteil = this.getHubVersorgerVarTeil().getValue();
    final Number lVareinkommensteil = this.getHubVarEinkommensteil().getValue();
    // Versorgervarteilproz berechnen
    // Versorgervarteilproz = Versorgervarteil/Vareinkommensteil * 100
    if (lVersorgervarteil != null && lVareinkommensteil != null && lVareinkommensteil.intValue() != 0) {
      this.getHubVersorgerVarTeilProz().setValue(Float.valueOf((float)(100. * lVersorgervarteil.intValue() / lVareinkommensteil.intValue())));
    } else {
      this.getHubVersorgerVarTeilProz().setValue((Float)null);
    }
  }

  /**
   * Example: 40 % of 30000 gives 12000.0, passed as a Float. An empty percentage or
   * VarEinkommensteil clears the Versorgte amount.
   */
  public void updateVersorgtevarteil() {
    final Number lVersorgtevarteilproz = this.getHubVersorgteVarTeilProz().getValue();
    final Number lVareinkommensteil = this.getHubVarEinkommensteil().getValue();
    // Versorgteanteil = Versorgtevarteilproz/100 * Vareinkommensteil
    if (lVersorgtevarteilproz != null && lVareinkommensteil != null) {
      this.getHubVersorgteVarTeil().setValue(Float.valueOf((float)(lVersorgtevarteilproz.floatValue() / 100. * lVareinkommensteil.intValue())));
    } else {
      this.getHubVersorgteVarTeil().setValue((Float)null);
    }
  }

  /**
   * Writes only when both values are present; otherwise the Versorgte amount keeps its previous
   * value. This differs from updateVersorgervarteilFromVersorgte, which always writes.
   */
  public void updateVersorgtevarteilFromVersorger() {
    final Number lVersorgervarteil = this.getHubVersorgerVarTeil().getValue();
    final Number lVareinkommensteil = this.getHubVarEinkommensteil().getValue();
    // Versorgtevarteil = Vareinkommensteil - Versorgervarteil
    // Dieser Versorgtevarteil wird unabhaengig vom Input-Wert im
    // Delta-Feld gesetzt, wenn der Versorger-Varteil geaendert wurde
    if (lVersorgervarteil != null && lVareinkommensteil != null) {
      this.getHubVersorgteVarTeil().setValue((Object)MathUtils.subtractNumbers(lVareinkommensteil, lVersorgervarteil));
    }
  }

  /**
   * Example: 12000 over 30000 gives 40.0. A VarEinkommensteil of zero clears the percentage, and a
   * cleared percentage in turn makes updateTotal clear the total.
   */
  public void updateVersorgtevarteilproz() {
    final Number lVersorgtevarteil = this.getHubVersorgteVarTeil().getValue();
    final Number lVareinkommensteil = this.getHubVarEinkommensteil().getValue();
    // Versorgtevarteilproz berechnen
    // Versorgtevarteilproz = Versorgtevarteil/Vareinkommensteil * 100
    if (lVersorgtevarteil != null && lVareinkommensteil != null && lVareinkommensteil.intValue() != 0) {
      this.getHubVersorgteVarTeilProz().setValue(Float.valueOf((float)(100. * lVersorgtevarteil.intValue() / lVareinkommensteil.intValue())));
    } else {
      this.getHubVersorgteVarTeilProz().setValue((Float)null);
    }
  }

}
