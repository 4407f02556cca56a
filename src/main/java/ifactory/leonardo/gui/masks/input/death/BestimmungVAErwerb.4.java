package ifactory.leonardo.gui.masks.input.death;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFHelp;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class BestimmungVAErwerb extends ObjectSpaceDialog
   implements ActionListener
{
   private TimelinePeriod fPeriod;
   private transient VersorgungsausfallModel fQuotenmethodenModel;
   private JPanel ivjJPanelTable;

   private JLabel partnerEinkommenPercentLabel;
   private JLabel versorgerEinkommenPercentLabel;
   private JLabel totalEinkommenPercentLabel;

   private JCheckBox aufteilungCheckBox;
   private JButton variableKostenVorschlagButton;
   private JButton fixkostenVorschlagButton;
   private JCheckBox anteilmaessigCheckBox;
   private NamedPerson partner;
   private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
   private boolean gleichmaessigeVerteilung = true;
   private transient WizardContextMenuCreator wizardContextMenuCreator;

   private JCheckBox getAufteilungCheckBox()
   {
      if (aufteilungCheckBox == null)
      {
         aufteilungCheckBox = new JCheckBox(InputMessages.getString("BestimmungVAErwerb.aufteilung"));
         // The field values change first so the icon update sees the new state.
         aufteilungCheckBox.addActionListener(e -> {
         	handleAufteilungCheckBoxAction();
         	updateFixkostenVorschlagButtonIcon();
         });
      }
      return aufteilungCheckBox;
   }

   private boolean isVorschlagAufteilungVariableKosten()
   {
      // The model holds one row per person including the partner, so the row count minus one is
      // the number of children; with 3 rows there are 2 children.
      int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;

      // A suggestion exists only for 0 to 6 children; any other count never matches, so the icon
      // shows no suggestion.
      if (numOfChildren >= 7 || numOfChildren < 0)
         return false;

      Float partnerDefaultVal = getPartnerDefaultVarProz();
      Float partnerValue = getHvaVersorgtevarteilproz().getValue();
      // Float.equals compares exact bits, so a value that differs only by rounding counts as
      // changed, and a null field value never matches.
      if (!partnerDefaultVal.equals(partnerValue))
         return false;

      int count = fQuotenmethodenModel.getRowCount();
      // count - 1 is the same child count as numOfChildren above.
      Float childDefaultVal = AufteilungVariableKostenDialog.getChildDefaultVariableKostenProz(count - 1);
      for (PersonFieldsInfo info: personFieldsInfoVec)
      {
         Float childValue = info.varProzField.getValue();
         if (!childDefaultVal.equals(childValue))
            return false;
      }
      return true;
   }

   private boolean isVorschlagAufteilungFixkosten()
   {
      int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;

      if (numOfChildren >= 7 || numOfChildren < 0)
         return false;

      Float partnerDefaultVal = AufteilungFixkostenDialog.getPartnerDefaultFixkostenProz(numOfChildren, gleichmaessigeVerteilung);
      Float partnerValue = getPartnerFixkostenProz().getValue();
      if (!partnerDefaultVal.equals(partnerValue))
         return false;

      Float childDefaultVal = AufteilungFixkostenDialog.getChildDefaultFixkostenProz(numOfChildren, gleichmaessigeVerteilung);
      for (PersonFieldsInfo info: personFieldsInfoVec)
      {
         Float childValue = info.fixkostenProzField.getValue();
         if (!childDefaultVal.equals(childValue))
            return false;
      }
      return true;
   }

   private JButton getVariableKostenVorschlagButton()
   {
      if (variableKostenVorschlagButton == null)
      {
         variableKostenVorschlagButton = new JButton(LeonardoMessages.getString("BestimmungVAErwerb.vorschlag"));
         variableKostenVorschlagButton.addActionListener(e -> {
            AufteilungVariableKostenDialog aufteilungVariableKostenDialog = new AufteilungVariableKostenDialog(
               BestimmungVAErwerb.this);
            aufteilungVariableKostenDialog.setVisible(true);
            if (aufteilungVariableKostenDialog.isOkClicked())
            {
               // The help ID is set only when a wizard context menu exists.
               if(wizardContextMenuCreator != null)
                  IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
               setDefaultVarPercents();
               updateVariableKostenVorschlagButtonIcon();
            }
         });
         Dimension dim = variableKostenVorschlagButton.getPreferredSize();
         // Widen the button by the icon width plus a 7 pixel gap so the text still fits once the
         // icon is set.
         variableKostenVorschlagButton.setPreferredSize(new Dimension(dim.width + Images.VI_ICON.getIconWidth() + 7, dim.height));
      }
      return variableKostenVorschlagButton;
   }

   private JButton getFixkostenVorschlagButton()
   {
      if (fixkostenVorschlagButton == null)
      {
         fixkostenVorschlagButton = new JButton(LeonardoMessages.getString("BestimmungVAErwerb.vorschlag"));
         fixkostenVorschlagButton.addActionListener(e -> {
	         AufteilungFixkostenDialog
	            aufteilungFixkostenDialog = new AufteilungFixkostenDialog(BestimmungVAErwerb.this,
	               gleichmaessigeVerteilung);
	         aufteilungFixkostenDialog.setVisible(true);
	         if (aufteilungFixkostenDialog.isOkClicked())
	         {
	            // Keep the user's choice in the field first so the defaults and the later
	            // suggestion check both use the same distribution mode.
	            gleichmaessigeVerteilung = aufteilungFixkostenDialog.isGleichmaessigeVerteilung();
		         if (wizardContextMenuCreator != null)
		         	IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
	            setDefaultAufteilungFixkostenPercents();
               updateFixkostenVorschlagButtonIcon();
	         }
         });
         Dimension dim = fixkostenVorschlagButton.getPreferredSize();
         fixkostenVorschlagButton.setPreferredSize(new Dimension(dim.width + Images.VI_ICON.getIconWidth() + 7, dim.height));
      }
      return fixkostenVorschlagButton;
   }
   
   private JCheckBox getAnteilmaessigCheckBox()
   {
      if (anteilmaessigCheckBox == null)
      {
         anteilmaessigCheckBox = new JCheckBox(InputMessages.getString("BestimmungVAErwerb.anteilmaessing"));
         anteilmaessigCheckBox.addActionListener(e -> handleAnteilmaessigCheckBoxAction());
      }
      return anteilmaessigCheckBox;
   }
   
   private void handleAnteilmaessigCheckBoxAction()
   {
      if (getAnteilmaessigCheckBox().isSelected())
         updateAnteilmaessigPersonsAnrechnungProzField();
      else
         updatePersonsAnrechnungProzField();
   }
   
   /**
    * Same as handleAnteilmaessigCheckBoxAction except that the unselected case takes the values
    * from the preferences.
    */
   private void handleAnteilmaessigCheckBoxActionFromPrefs()
   {
      if (getAnteilmaessigCheckBox().isSelected())
         updateAnteilmaessigPersonsAnrechnungProzField();
      else
         updatePersonsAnrechnungProzFieldFromPrefs();
   }

   private void handleAufteilungCheckBoxAction()
   {
      if (getAufteilungCheckBox().isSelected())
      {
			int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
			// The suggestion button is enabled only for the child counts that
			// isVorschlagAufteilungFixkosten accepts, 0 to 6.
			getFixkostenVorschlagButton().setEnabled(numOfChildren < 7 && numOfChildren >= 0);
         enableDisableFixkostenPercentFields(true);
         forceGleichmaessigAufteilung();
      }
      else
      {
         getFixkostenVorschlagButton().setEnabled(false);
         enableDisableFixkostenPercentFields(false);
         setDefaultFixkostenPercents();
      }
   }

   private void forceGleichmaessigAufteilung()
   {
      // The dialog is built but never shown, only to read its isGleichmaessigeVerteilung() for the
      // current flag, and it is disposed at the end so the unshown window is released.
      AufteilungFixkostenDialog
         aufteilungFixkostenDialog = new AufteilungFixkostenDialog(BestimmungVAErwerb.this,
            gleichmaessigeVerteilung);
      // The flag must be stored before the defaults are applied and the icon is updated, because
      // isVorschlagAufteilungFixkosten compares the fields against defaults computed with this
      // flag.
      gleichmaessigeVerteilung = aufteilungFixkostenDialog.isGleichmaessigeVerteilung();
      if (wizardContextMenuCreator != null)
         IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
      setDefaultAufteilungFixkostenPercents();
      updateFixkostenVorschlagButtonIcon();
      aufteilungFixkostenDialog.dispose();
   }

   private void enableDisableFixkostenPercentFields(boolean enable)
   {
      getPartnerFixkostenProz().setEnabled(enable);
      // The partner field is handled separately because personFieldsInfoVec holds only the other
      // persons.
      for (PersonFieldsInfo info: personFieldsInfoVec)
         info.fixkostenProzField.setEnabled(enable);
   }

   private JLabel getPartnerEinkommenPercentLabel()
   {
      if (partnerEinkommenPercentLabel == null)
         partnerEinkommenPercentLabel = new JLabel("99.99 %", SwingConstants.RIGHT);
      return partnerEinkommenPercentLabel;
   }

   private JLabel getVersorgerEinkommenPercentLabel()
   {
      if (versorgerEinkommenPercentLabel == null)
         versorgerEinkommenPercentLabel = new JLabel("99.99 %", SwingConstants.RIGHT);
      return versorgerEinkommenPercentLabel;
   }

   private JLabel getTotalEinkommenPercentLabel()
   {
      if (totalEinkommenPercentLabel == null)
         totalEinkommenPercentLabel = new JLabel("100.00 %", SwingConstants.RIGHT);
      return totalEinkommenPercentLabel;
   }
   
   private JPanel getJPanelTable()
   {
      if (ivjJPanelTable == null)
      {
         ivjJPanelTable = new JPanel();
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         ivjJPanelTable.setName("JPanelTable");
         ivjJPanelTable.setLayout(new CardLayout());
         JScrollPane sp = new JScrollPane(getJPanelFixkostenmethode());
         sp.setBorder(null);
         // The card is registered under the panel's name, which is also the key used to show it.
         ivjJPanelTable.add(sp, getJPanelFixkostenmethode().getName());
         addPersonalQuotas();

         // keep the scroll pane a bit smaller than the screen
         Dimension dim = sp.getPreferredSize();
         // Cap the scroll pane at 50 pixels below the screen height; only the height is limited,
         // not the width.
         if (dim.height > (screenSize.height - 50))
            sp.setPreferredSize(new Dimension(dim.width, screenSize.height - 50));
      }

      return ivjJPanelTable;
   }

   /**
    * One PersonFieldsInfo is appended per non-partner row, in model row order; the list is not
    * cleared, so a second call adds a second set.
    */
   private void addPersonalQuatsNoGui()
   {
      int i;
      int count;
      NamedPerson namedPerson;
      FloatField varProzField, fixkostenProzField, anrechnungProzField, quoteProzField;
      IntegerField varQuoteField, fixkostenQuoteField, anrechnungQuoteField, quoteField, unterhaltsbedarfField;
      PersonFieldsInfo info;

      count = fQuotenmethodenModel.getRowCount();

      for (i=0; i < count; i++)
      {
         namedPerson = (NamedPerson) fQuotenmethodenModel.getPerson(i);
         // Rows whose person equals the partner are skipped; if partner is null, every row gets
         // fields.
         if (!namedPerson.equals(partner))
         {
				varProzField = new FloatField(false);
				varQuoteField = new IntegerField(false);
				fixkostenProzField = new FloatField(false);
				fixkostenQuoteField = new IntegerField(false);
				unterhaltsbedarfField = new IntegerField(false);
				anrechnungProzField = new FloatField(false);
				anrechnungQuoteField = new IntegerField(false);
				quoteField = new IntegerField(false);
				quoteProzField = new FloatField(false);
				info = new PersonFieldsInfo(namedPerson, varProzField, varQuoteField, fixkostenProzField,
					fixkostenQuoteField, unterhaltsbedarfField, anrechnungProzField, anrechnungQuoteField,
					quoteField, quoteProzField);
				personFieldsInfoVec.add(info);
				// Attribute keys are a fixed prefix followed by the person's name, so two persons
				// with the same name read the same values.
				varProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozVar" + namedPerson.getName()));
				varQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalVar" + namedPerson.getName()));
				fixkostenProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozFixkosten" +
						namedPerson.getName()));
				fixkostenQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalFixkosten" +
					namedPerson.getName()));
				anrechnungProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozAnrechnung" +
						namedPerson.getName()));
				anrechnungQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalAnrechnung" +
					namedPerson.getName()));
				quoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotal" + namedPerson.getName()));
				quoteProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalproz" + namedPerson.getName()));
         }
      }
   }
}
