/*
 * Extends the generic document-kind dialog with two more case-kind radio buttons and acts on the
 * choice when saved. getlastcasekind builds the radio panel once, and the order in which it adds
 * the buttons fixes the indexes that save() switches on. Indexes 0 and 1 send the NEWI or NEWD
 * command to the application. Indexes 2 and 3 close this dialog and open a SuvaSchadenNrDialog
 * instead. Whatever the choice, the index is stored in the preferences under "lastcasekind".
 */
package ag.leonardo.leonardo.suva;

import com.calbetra.leonardo.gui.dialogs.DocumentKindDialog;
import com.calbetra.leonardo.gui.messages.SuvaMessages;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFRadioButton;

import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.tree.TreePath;

/**
 * Suva version of DocumentKindDialog. There are two additional radio buttons
 * here for new SUVA cases. Upon selecting one of these buttons, a dialog
 * prompts for a SUVA case number.
 */
public class SuvaDocumentKindDialog extends DocumentKindDialog
{

	private IFRadioButton ivjNewSuvaInvalRadio;
	private IFRadioButton ivjNewSuvaDeathRadio;

	public SuvaDocumentKindDialog(Frame owner, LeonardoApplication leonardoApplication, TreePath selectedPath)
	{
		super(owner, leonardoApplication, selectedPath);
	}

	@Override
	protected RadioPanel getlastcasekind()
	{
		// The panel is cached in the inherited field. Its add order gives the indexes 0 to 3 used
		// by save(), so reordering the buttons means changing the switch too.
		if (ivjlastcasekind == null)
		{
			ivjlastcasekind = new RadioPanel();
			ivjlastcasekind.setName("lastcasekind");
			// With a nonzero row count, GridLayout works out the columns itself: four buttons in 2
			// rows give 2 columns.
			ivjlastcasekind.setLayout(new GridLayout(2, 1));
			ivjlastcasekind.add(getNewInvalRadio(), getNewInvalRadio().getName());
			ivjlastcasekind.add(getNewDeathRadio(), getNewDeathRadio().getName());
			ivjlastcasekind.add(getNewSuvaInvalRadio(), getNewSuvaInvalRadio().getName());
			ivjlastcasekind.add(getNewSuvaDeathRadio(), getNewSuvaDeathRadio().getName());
		}
		return ivjlastcasekind;
	}

	private IFRadioButton getNewSuvaInvalRadio()
	{
		if (ivjNewSuvaInvalRadio == null)
		{
			ivjNewSuvaInvalRadio = new IFRadioButton();
			ivjNewSuvaInvalRadio.setName("NewSuvaInvalRadio");
			ivjNewSuvaInvalRadio.setText(SuvaMessages.getString("newcase.suvainval"));
			ivjNewSuvaInvalRadio.setActionCommand("NEWSUVAINVAL");
		}
		return ivjNewSuvaInvalRadio;
	}

	private IFRadioButton getNewSuvaDeathRadio()
	{
		if (ivjNewSuvaDeathRadio == null)
		{
			ivjNewSuvaDeathRadio = new IFRadioButton();
			ivjNewSuvaDeathRadio.setName("NewSuvaDeathRadio");
			ivjNewSuvaDeathRadio.setText(SuvaMessages.getString("newcase.suvadeath"));
			ivjNewSuvaDeathRadio.setActionCommand("NEWSUVADEATH");
		}
		return ivjNewSuvaDeathRadio;
	}

	@Override
	public void save()
	{
		IFPreferencesModel lPrefs = (IFPreferencesModel) getModel();
		// An index outside 0 to 3 reaches the default branch, so only the preference is written.
		int lKind = getlastcasekind().getSelectedIndex();
		lPrefs.setInt("lastcasekind", lKind);
		switch (lKind)
		{
		case 0:
			getModel().getApplication().processCommand(this, "NEWI", getfilename().getText());
			break;
		case 1:
			getModel().getApplication().processCommand(this, "NEWD", getfilename().getText());
			break;
		case 2:
			// This dialog is disposed before the case-number dialog opens. The index (2 here, 3
			// below) is passed on as that dialog's last argument.
			dispose();
			SuvaSchadenNrDialog suvaSchadenNrDialogInval =
				new SuvaSchadenNrDialog(getOwnerFrame(), getfilename().getText(), getModel(), 2);
			suvaSchadenNrDialogInval.setVisible(true);
			suvaSchadenNrDialogInval.toFront();
			break;
		case 3:
			dispose();
			SuvaSchadenNrDialog suvaSchadenNrDialogDeath =
				new SuvaSchadenNrDialog(getOwnerFrame(), getfilename().getText(), getModel(), 3);
			suvaSchadenNrDialogDeath.setVisible(true);
			suvaSchadenNrDialogDeath.toFront();
			break;
		default:
			break;
		}
	}

}
