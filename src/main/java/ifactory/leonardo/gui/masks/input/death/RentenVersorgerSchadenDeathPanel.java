/*
 * Swing panel for the death-case compensation of a rent provider: it shows two read-only values
 * from the object manager, takes an amount needed, and derives the compensation as damage divided
 * by hypothetical retirement benefits times amount needed, capped at the damage. The amount needed
 * and the compensation are written into a PeriodalTimeline, so setTimeline must be called before
 * updateFromPrefs, aboutToBeShown or any field event. updateFromPrefs attaches listeners and model
 * connections, and disconnectFromModel removes them again. The two buttons send their action
 * commands to fController, and processCommand opens the matching dialog for each command.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.dialogs.RentenVersorgerSchadenDeathFormel;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RSValue;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Panel for the (dependency-) compensation for providors of monetary rent.
 */
public class RentenVersorgerSchadenDeathPanel extends ObjectSpacePanel  implements ActionListener
{
	/**
	 * Used as message key, field name and timeline attribute key, so the need value is stored and
	 * read under the same name it is labelled with.
	 */
	private static final String UNTERHALTSBEDARF_STR = "unterhaltsbedarf";
	private static final String RENTENSCHADEN = "rentenschaden";

	// Labels
	private JLabel ivjJLabel1 = null;
	private JLabel ivjJLabel2 = null;
	private JLabel ivjJLabel4 = null;
	private JLabel ivjJLabel5 = null;
	
	// Buttons
	private JButton ivjJButton1 = null;
	/**
	 * Stays null until setTimeline is called; every method that reads or stores need or
	 * compensation dereferences it.
	 */
	private PeriodalTimeline fTimeline;
	private IntegerField ivjUnterhaltsbedarf = null;
	private IntegerField ivjVersorgungsausfall = null;
	private JButton ivjJButton2 = null;
	private IntegerField ivjRsAltersleistungen = null;
	private IntegerField ivjDamageIncRente = null;

	/**
	 * Creates the panel and lays out its components.
	 */
	public RentenVersorgerSchadenDeathPanel()
	{
		super();
		initialize();
	}
	
	/**
	 * To calculate the result of the damage for the retirer series for providers of monetary
	 * rent benefits.
	 * 
	 * @param aRentenschaden	The calculated damage
	 * @param anHypAltersleistungen the hypothetical retirement benefits
	 * @param aUnterhaltsbedarf the amount needed for the family
	 */
	public static Float calculateVersorgungsausfall( 	Float aRentenschaden, 
														Float anHypAltersleistungen, 
														Float aUnterhaltsbedarf)
	{
		// Example: damage 6000, benefits 12000, need 3000 gives 6000 / 12000 * 3000 = 1500, which
		// is at most 6000, so 1500 is returned. With need 20000 the result is 10000, so 6000 is
		// returned. With benefits 0 the float division yields Infinity or NaN, and both fail the
		// comparison, so the damage is returned. A null argument throws when it is unboxed.
		Float res = (aRentenschaden.floatValue() 
			/ anHypAltersleistungen.floatValue()) 
						* aUnterhaltsbedarf.floatValue();
		
		// The provider's compensation may never exceed the
		// pecuniary damage calculated
		return (res.floatValue() <= aRentenschaden.floatValue()) 
			? res 
			: aRentenschaden;
	}
	
	
	/**
	 * Refreshes all four fields from the model and the timeline each time the panel is shown, like
	 * updateFromPrefs but without attaching listeners again.
	 */
	public void aboutToBeShown()
	{
		super.aboutToBeShown();
		
		getRsAltersleistungen().setValue(((RSValue) fManager.findObject("RS.Altersleistungen")).getLastYearValue());
		getdamageincrente().setValue(((RSValue) fManager.findObject("damageincrente")).getLastYearValue());
		
		getUnterhaltsbedarf().setValue(fTimeline.getAttribute(UNTERHALTSBEDARF_STR));
		getVersorgungsausfall().setValue(fTimeline.getAttribute("versorgungsausfall"));
	}
	
	/**
	 * To adjust the labels for the print function of the address
	 * mask for providers of monetary rent benefits.
	 */
	public void hideFormelButtonAndAdjustLabelsForPrint() 
	{
		getJButton2().setVisible(false);
		// The label fields are read directly, without their getters; this relies on initialize
		// having created them in the constructor. The trailing space is removed again by
		// showFormelButtonAndRestoreLabels.
		ivjJLabel1.setText(LeonardoMessages.getString(RENTENSCHADEN) + " ");
		ivjJLabel4.setText(LeonardoMessages.getString(UNTERHALTSBEDARF_STR) + " ");
	}
	
	/**
	 * To adjust the labels to the normal format after print out.
	 */
	public void showFormelButtonAndRestoreLabels() 
	{
		getJButton2().setVisible(true);
		ivjJLabel1.setText(LeonardoMessages.getString(RENTENSCHADEN));
		ivjJLabel4.setText(LeonardoMessages.getString(UNTERHALTSBEDARF_STR));
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Events come from the two editable fields. For the need field, the typed value is stored
		// first and then the compensation is recomputed from the displayed fields. The window is
		// then told the total damage display is out of date.
		if(ev.getSource() == getUnterhaltsbedarf()) 
		{
			updateUnterhaltsbedarf();
			updateVersorgungsausfall();
			JFrame frame = getRootFrame();
			if(frame instanceof DocumentWindow)
			{
				((DocumentWindow)frame).updateDeathTotalDamageVisibility(false);
			}
		}
		else if(ev.getSource() == getVersorgungsausfall())
		{
			// !? umstaendlich ....
			fTimeline.setAttribute("versorgungsausfall", getVersorgungsausfall().getValue());
			// A compensation typed directly is stored as entered. It is overwritten the next time
			// updateVersorgungsausfall runs, for example when the need or a model value changes.
			JFrame frame = getRootFrame();
			if(frame instanceof DocumentWindow)
			{
				((DocumentWindow)frame).updateDeathTotalDamageVisibility(false);
			}
		}
	}

	public void disconnectFromModel()
	{
		// Mirrors updateFromPrefs step for step. Adding a listener to a JButton twice registers it
		// twice, so each connect must be paired with this disconnect.
		getJButton1().removeActionListener(fController);
		getJButton2().removeActionListener(fController);

		getUnterhaltsbedarf().removeActionListener(this);
		getVersorgungsausfall().removeActionListener(this);

		fController.disconnectItem(getRsAltersleistungen());
		fController.disconnectItem(getdamageincrente());

		super.disconnectFromModel();
	}	
	
	/**
	 * Display field for the damage calculated within the damages
	 * for the monetary rent benefits. To be checked.
	 * 
	 * @return the IntegerField that was created
	 */
	private IntegerField getdamageincrente()
	{
		// Lazily created once and then reused. It is read-only and coloured as a result field,
		// because its value comes from the model object damageincrente.
		if(ivjDamageIncRente == null)
		{
			ivjDamageIncRente = new IntegerField();
			ivjDamageIncRente.setName("damageincrente");
			ivjDamageIncRente.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDamageIncRente.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageIncRente.setEditable(false);
			ivjDamageIncRente.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjDamageIncRente;
	}
	
	/**
	 * Dialog (calculator-) button to calculate the dependet compensation
	 */
	private JButton getJButton1()
	{
		if(ivjJButton1 == null)
		{
			ivjJButton1 = new JButton();
			ivjJButton1.setName("JButton1");
			ivjJButton1.setIcon(Images.CALCULATOR16_ICON);
			ivjJButton1.setText("");
			ivjJButton1.setMargin(new Insets(0, 0, 0, 0));
			// This command string is one of the two that processCommand handles; the other is
			// FORMEL on the formula button.
			ivjJButton1.setActionCommand("UNTERHALT");
		}
		return ivjJButton1;
	}

	private JButton getJButton2()
	{
		if(ivjJButton2 == null)
		{
			ivjJButton2 = new JButton();
			ivjJButton2.setName("JButton2");
			ivjJButton2.setText(LeonardoMessages.getString("formel"));
			ivjJButton2.setActionCommand("FORMEL");
		}
		return ivjJButton2;
	}

	private JLabel getJLabel1()
	{
		if(ivjJLabel1 == null)
		{
			ivjJLabel1 = new JLabel();
			ivjJLabel1.setName("JLabel1");
			ivjJLabel1.setText(LeonardoMessages.getString(RENTENSCHADEN));
		}
		return ivjJLabel1;
	}

	private JLabel getJLabel2()
	{
		if(ivjJLabel2 == null)
		{
			ivjJLabel2 = new JLabel();
			ivjJLabel2.setName("JLabel2");
			ivjJLabel2.setText(LeonardoMessages.getString("hyp.altersleitungen"));
		}
		return ivjJLabel2;
	}

	private JLabel getJLabel4()
	{
		if(ivjJLabel4 == null)
		{
			ivjJLabel4 = new JLabel();
			ivjJLabel4.setName("JLabel4");
			ivjJLabel4.setText(LeonardoMessages.getString(UNTERHALTSBEDARF_STR));
		}
		return ivjJLabel4;
	}

	private JLabel getJLabel5()
	{
		if(ivjJLabel5 == null)
		{
			ivjJLabel5 = new JLabel();
			ivjJLabel5.setName("JLabel5");
			ivjJLabel5.setText(LeonardoMessages.getString("verorgungsausfallCRjahr"));
		}
		return ivjJLabel5;
	}

	/**
	 * Display field for the retirement benefits calculated within the damages
	 * for the retirental benefits. To be checked.
	 * 
	 * @return the IntegerField that was created
	 */
	private IntegerField getRsAltersleistungen()
	{
		if(ivjRsAltersleistungen == null)
		{
			ivjRsAltersleistungen = new IntegerField();
			ivjRsAltersleistungen.setName("RS_Altersleistungen");
			ivjRsAltersleistungen.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRsAltersleistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRsAltersleistungen.setEditable(false);
			ivjRsAltersleistungen.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjRsAltersleistungen;
	}
	
	/**
	 * Display field for the amount needed for subsisting of the family.
	 * 
	 * @return the IntegerField created
	 */
	private IntegerField getUnterhaltsbedarf()
	{
		if(ivjUnterhaltsbedarf == null)
		{
			ivjUnterhaltsbedarf = new IntegerField();
			ivjUnterhaltsbedarf.setName(UNTERHALTSBEDARF_STR);
			ivjUnterhaltsbedarf.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjUnterhaltsbedarf.setHorizontalAlignment(IntegerField.RIGHT);
			// Red is only temporary: initialize ends by replacing it with MANDATORY.
			ivjUnterhaltsbedarf.setBackground(Color.red);
		}
		return ivjUnterhaltsbedarf;
	}

	private IntegerField getVersorgungsausfall()
	{
		if(ivjVersorgungsausfall == null)
		{
			ivjVersorgungsausfall = new IntegerField();
			ivjVersorgungsausfall.setName("versorgungsausfall");
			ivjVersorgungsausfall.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjVersorgungsausfall.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjVersorgungsausfall;
	}

	private void initialize()
	{
		// Grid layout: row 0 holds the labels and row 1 the fields. Column 2 holds only the
		// calculator button, next to the need field in column 3. Label 5 spans columns 4 and 5.
		// The formula button has weightx 1, so it takes the spare width and sits at the right
		// edge.
		TitledBorder ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.rentenversorgerschaden"));
		setName("RentenVersorgerSchadenDeathPanel");
		setBorder(ivjLocalBorder);
		setLayout(new GridBagLayout());
		setSize(610, 67);

		GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
		constraintsJLabel1.gridx = 0; constraintsJLabel1.gridy = 0;
		constraintsJLabel1.anchor = GridBagConstraints.SOUTHWEST;
		constraintsJLabel1.insets = new Insets(0, 11, 2, 2);
		add(getJLabel1(), constraintsJLabel1);

		GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
		constraintsJLabel2.gridx = 1; constraintsJLabel2.gridy = 0;
		constraintsJLabel2.anchor = GridBagConstraints.SOUTHWEST;
		constraintsJLabel2.insets = new Insets(0, 3, 2, 5);
		add(getJLabel2(), constraintsJLabel2);

		GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
		constraintsJLabel4.gridx = 3; constraintsJLabel4.gridy = 0;
		constraintsJLabel4.anchor = GridBagConstraints.SOUTHWEST;
		constraintsJLabel4.insets = new Insets(0, 6, 2, 1);
		add(getJLabel4(), constraintsJLabel4);

		GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
		constraintsJLabel5.gridx = 4; constraintsJLabel5.gridy = 0;
		constraintsJLabel5.gridwidth = 2;
		constraintsJLabel5.anchor = GridBagConstraints.SOUTHWEST;
		constraintsJLabel5.insets = new Insets(0, 3, 2, 2);
		add(getJLabel5(), constraintsJLabel5);

		GridBagConstraints constraintsdamageincrente = new GridBagConstraints();
		constraintsdamageincrente.gridx = 0; constraintsdamageincrente.gridy = 1;
		constraintsdamageincrente.anchor = GridBagConstraints.WEST;
		constraintsdamageincrente.insets = new Insets(0, 8, 4, 4);
		add(getdamageincrente(), constraintsdamageincrente);

		GridBagConstraints constraintsRsAltersleistungen = new GridBagConstraints();
		constraintsRsAltersleistungen.gridx = 1; constraintsRsAltersleistungen.gridy = 1;
		constraintsRsAltersleistungen.anchor = GridBagConstraints.WEST;
		constraintsRsAltersleistungen.insets = new Insets(0, 4, 4, 4);
		add(getRsAltersleistungen(), constraintsRsAltersleistungen);

		GridBagConstraints constraintsUnterhaltsbedarf = new GridBagConstraints();
		constraintsUnterhaltsbedarf.gridx = 3; constraintsUnterhaltsbedarf.gridy = 1;
		constraintsUnterhaltsbedarf.anchor = GridBagConstraints.WEST;
		constraintsUnterhaltsbedarf.insets = new Insets(0, 4, 4, 4);
		add(getUnterhaltsbedarf(), constraintsUnterhaltsbedarf);

		GridBagConstraints constraintsVersorgungsausfall = new GridBagConstraints();
		constraintsVersorgungsausfall.gridx = 4; constraintsVersorgungsausfall.gridy = 1;
		constraintsVersorgungsausfall.anchor = GridBagConstraints.WEST;
		constraintsVersorgungsausfall.insets = new Insets(0, 4, 4, 4);
		add(getVersorgungsausfall(), constraintsVersorgungsausfall);

		GridBagConstraints constraintsJButton1 = new GridBagConstraints();
		constraintsJButton1.gridx = 2; constraintsJButton1.gridy = 1;
		constraintsJButton1.insets = new Insets(0, 8, 4, 4);
		add(getJButton1(), constraintsJButton1);

		GridBagConstraints constraintsJButton2 = new GridBagConstraints();
		constraintsJButton2.gridx = 5; constraintsJButton2.gridy = 1;
		constraintsJButton2.anchor = GridBagConstraints.EAST;
		constraintsJButton2.weightx = 1.0;
		constraintsJButton2.insets = new Insets(0, 4, 2, 2);
		add(getJButton2(), constraintsJButton2);
		// Runs after the need field has been added, so it overrides the red set in its getter.
		getUnterhaltsbedarf().setBackground(MANDATORY);
	}

	/**
	 * When either model value changes, the displayed copy is updated first, because
	 * updateVersorgungsausfall reads the fields and not the model. Other object names are ignored.
	 */
	public void objectChanged(NamedObject object)
	{
		String lName = object.getName();
		if(lName.equals("RS.Altersleistungen"))
		{
			getRsAltersleistungen().setValue(((RSValue) object).getLastYearValue());
			// required when changes occur outside of this panel ...
			updateVersorgungsausfall();
		}
		else if(lName.equals("damageincrente"))
		{
			getdamageincrente().setValue(((RSValue) object).getLastYearValue());
			// required when changes occur outside of this panel ...
			updateVersorgungsausfall();
		}
	}

	public void processCommand(String command, Object param)
	{
		// Commands other than these two go to the superclass.
		if(command.equals("UNTERHALT"))
		{
			startUnterhalt();
		}
		else if(command.equals("FORMEL"))
		{
			startFormel();
		}
		else
		{
			super.processCommand(command, param);
		}
	}
	
	/**
	 * Sets the timeline the entered values are stored in.
	 * 
	 * @param timeline
	 */
	public void setTimeline(PeriodalTimeline timeline)
	{
		fTimeline = timeline;
	}

	/**
	 * To activate the dialog window to instatiate the calculation of the damage.
	 */
	public void startFormel()
	{
		// Hands the whole object manager to the formula dialog. This panel reads nothing back from
		// it afterwards.
		RentenVersorgerSchadenDeathFormel lDialog = new RentenVersorgerSchadenDeathFormel(getRootFrame());
		lDialog.setModel(fManager);
		lDialog.setVisible(true);
	}

	/**
	 * To activate the dialog window that results in the calculation of the
	 * needed money for subsistence of the family.
	 */
	public void startUnterhalt() 
	{
		BestimmungUnterhaltsbedarf unterhaltsDialog = 
			new BestimmungUnterhaltsbedarf(getRootFrame(), fManager, fTimeline);
		
		// Field and timeline are updated only after setVisible returns and getOK is true. On
		// cancel the need, the compensation and the timeline stay unchanged.
		unterhaltsDialog.center(getRootFrame());		
		unterhaltsDialog.setVisible(true);
				
		if(unterhaltsDialog.getOK()) 
		{
			getUnterhaltsbedarf().setValue(unterhaltsDialog.getResult());
			// Stores the dialog result directly in the timeline, not via updateUnterhaltsbedarf,
			// and then recomputes the compensation from the updated field.
			fTimeline.setAttribute(UNTERHALTSBEDARF_STR, unterhaltsDialog.getResult());
			updateVersorgungsausfall();
		}
	}

	/** 
	 * Initialize the panel based on the values retrieved from the 
	 * object manager
	 */
	public void updateFromPrefs()
	{
		super.updateFromPrefs();

		// Listeners are added here, not in the constructor. Until this runs, the buttons and
		// fields do not react.
		getJButton1().addActionListener(fController);
		getJButton2().addActionListener(fController);
		getUnterhaltsbedarf().addActionListener(this);
		getVersorgungsausfall().addActionListener(this);

		// Connects each read-only field to the model before setting its first value, so later
		// changes reach objectChanged.
		fController.connectItemToModel(getRsAltersleistungen());
		getRsAltersleistungen().setValue(((RSValue) fManager.findObject("RS.Altersleistungen")).getLastYearValue());
		fController.connectItemToModel(getdamageincrente());
		getdamageincrente().setValue(((RSValue) fManager.findObject("damageincrente")).getLastYearValue());
		
		// Requires fTimeline to be set already. Values come from the timeline, so stored entries
		// are restored into the fields.
		getUnterhaltsbedarf().setValue(fTimeline.getAttribute(UNTERHALTSBEDARF_STR));
		getVersorgungsausfall().setValue(fTimeline.getAttribute("versorgungsausfall"));
	}

	/**
	 * To store the amount needed for the family from the mask in the timeline.
	 */
	public void updateUnterhaltsbedarf()
	{
		// Takes the field value as it stands, so a null value is written to the timeline when the
		// field is empty.
		fTimeline.setAttribute(UNTERHALTSBEDARF_STR, getUnterhaltsbedarf().getValue());
	}

	/**
	 * To update the providors compensation within the mask after being
	 * calculated and store it in the timeline.
	 */
	public void updateVersorgungsausfall()
	{
		// The damage field feeds the first argument, the retirement benefits the second and the
		// need the third, in the order calculateVersorgungsausfall divides and multiplies them.
		Number lNum1 = getdamageincrente().getValue();
		Number lNum2 = getRsAltersleistungen().getValue();
		Number lNum3 = getUnterhaltsbedarf().getValue();
		
		// !? schön ist anders ....
		
		if(lNum1 != null && lNum2 != null && lNum3 != null)
		{
			// Floats are built from each Number because calculateVersorgungsausfall takes Float
			// arguments. If any of the three fields is null, neither the compensation field nor
			// the timeline is touched.
			getVersorgungsausfall().setValue(calculateVersorgungsausfall(
				Float.valueOf(lNum1.floatValue()),
				Float.valueOf(lNum2.floatValue()),
				Float.valueOf(lNum3.floatValue())));
			// Reads the value back from the field instead of using the Float result, so the
			// timeline holds what the field shows.
			fTimeline.setAttribute("versorgungsausfall", getVersorgungsausfall().getValue());
		}
	}

	/**
	 * Clears the damage, the amount needed and the compensation fields.
	 */
	public void deleteRentenschaden()
	{
		// The casts pick a setValue overload for the null argument. Only the fields are cleared:
		// the timeline attributes and the retirement benefits field keep their values.
		getdamageincrente().setValue((Double) null);
		getUnterhaltsbedarf().setValue((Double) null);
		getVersorgungsausfall().setValue((Double) null);
	}
}
