/*
 * Builds a small Swing form with a capital field, a conversion-rate field in percent and a
 * read-only result field, and computes the result as capital times rate divided by 100. The two
 * input fields turn red when their value differs from the computed capital or the proposed rate
 * held by the linked RentenschadenHypoBVBeitrags, and they refill themselves from those sources
 * when confirmed empty. updateFromPrefs loads all three values from the validincome or
 * invalidincome timeline found through fManager, and save writes them back under keys built from
 * fPrefix. setAttrPrefix, and setInvalidEK where wanted, must be called before either of these,
 * because both read the prefix and the timeline choice.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class HypoBVBeitrags  extends ObjectSpacePanel
{

	private JLabel hypoKapitalLabel = null;
	private JLabel hypoLabel = null;
	private IntegerField hypoLeistungen = null;
	private IntegerField hypoAlterskapital = null;
	private JLabel umwandlungLabel = null;
	private FloatField umwandlung = null;
	/**
	 * Source of the proposed conversion rate used by doUmwandlungAction to refill an emptied rate
	 * field.
	 */
	private VorschlagHypoBVBeitrags vorschlagHypoBVBeitrags;
	/**
	 * Supplies the computed capital and the proposed rate that the input fields compare against
	 * for their colour; while null, no colouring happens and the capital field is not refilled.
	 */
	private RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags = null;
	/**
	 * Prepended to every attribute key in save and updateFromPrefs; if it is never set, Java
	 * string concatenation makes the keys start with "null".
	 */
	private String fPrefix;
	/**
	 * Selects the invalidincome timeline instead of validincome; setInvalidEK sets it and nothing
	 * resets it.
	 */
	private boolean fInvalidEK;

	public HypoBVBeitrags()
	{
		super();
		initialize();
	}

	public void setVorschlagHypoBVBeitrags(VorschlagHypoBVBeitrags vorschlagHypoBVBeitrags) {
		this.vorschlagHypoBVBeitrags = vorschlagHypoBVBeitrags;
	}

	/**
	 * Recomputes the result when either input field fires, but the panel only receives these
	 * events after updateFromPrefs has registered it as a listener.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if ((ev.getSource() == getHypoAlterskapital())
				|| (ev.getSource() == getUmwandlung())) {
			calculateHypoLeistungen();
		}

	}

	/**
	 * Either input being null clears the result; otherwise, for example, capital 200000 and rate
	 * 6.8 give 200000 × 0.068 = 13600, handed to the result field as a Float.
	 */
	public void calculateHypoLeistungen() {
		Integer lKapital = getKapital();
		if (lKapital == null) {
			getHypoLeistungen().setValue((Integer) null);
		}
		else {
			Float lUmwandlung = getRentenUmwandlung();
			if (lUmwandlung == null) {
				getHypoLeistungen().setValue((Integer) null);
			}
			else {
				getHypoLeistungen().setValue(Float.valueOf(lKapital.floatValue() * (lUmwandlung.floatValue()/100.0f)));
			}
		}
	}


	private IntegerField getHypoAlterskapital() {
		if (hypoAlterskapital == null) {

			// Each time the text is set, the colour is recomputed: red for a non-null value that
			// differs from the calculated capital, black otherwise, including when the field is
			// empty.
			hypoAlterskapital = new IntegerField(false) {
				public void setFieldText(Object value) {
					super.setFieldText(value);
					if (rentenschadenHypoBVBeitrags != null) {
						Integer calculatedAlterskapital = rentenschadenHypoBVBeitrags.getCalculatedHypoAlterskapital();
						setForeground( ((value != null) && !sameObjects(value, calculatedAlterskapital) ) ? Color.RED : Color.BLACK );
					}
				}
			};
			hypoAlterskapital.setName("HypoAlterskapital");
			hypoAlterskapital.setBackground(SystemColor.window);
			hypoAlterskapital.setEditable(true);
			hypoAlterskapital.setHorizontalAlignment(JTextField.RIGHT);
			hypoAlterskapital.setColumns(8);
			hypoAlterskapital.addActionListener(e -> doHypoAlterskapitalAction());
		}
		return hypoAlterskapital;
	}

	/**
	 * When the user confirms an empty capital field, the calculated capital is filled in, and the
	 * external action is fired only if a value was actually obtained, so a null calculation stays
	 * silent.
	 */
	private void doHypoAlterskapitalAction() {
		if (hypoAlterskapital.getValue() == null) {
			if (rentenschadenHypoBVBeitrags != null) {
				Integer calculatedHypoAltersguthaben = rentenschadenHypoBVBeitrags.getCalculatedHypoAlterskapital();
				hypoAlterskapital.setValue(calculatedHypoAltersguthaben);
				if (hypoAlterskapital.getValue() != null) {
					hypoAlterskapital.fireExternalActionPerformed();
				}
			}
		}
	}

	/**
	 * Read-only output, filled by calculateHypoLeistungen, setLeistungen or updateFromPrefs.
	 */
	private IntegerField getHypoLeistungen() {
		if (hypoLeistungen == null) {
			hypoLeistungen = new IntegerField(false);
			hypoLeistungen.setName("HypoLeistungen");
			hypoLeistungen.setEditable(false);
			hypoLeistungen.setHorizontalAlignment(JTextField.RIGHT);
			hypoLeistungen.setColumns(8);
			hypoLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hypoLeistungen;
	}

	private JLabel getHypoKapitalLabel() {
		if (hypoKapitalLabel == null) {
			hypoKapitalLabel = new JLabel();
			hypoKapitalLabel.setName("hypoKapitalLabel");
			hypoKapitalLabel.setText(InputMessages.getString("rentenschaden.exakt.bv.hypokapital"));
		}
		return hypoKapitalLabel;
	}
	
	private JLabel getUmwandlungLabel() {
		if (umwandlungLabel == null) {
			umwandlungLabel = new JLabel();
			umwandlungLabel.setName("JLabel111");
			umwandlungLabel.setText(InputMessages.getString("rentenschaden.exakt.bv.umwandlung"));
		}
		return umwandlungLabel;
	}
	
	private JLabel getHypoLabel() {
		if (hypoLabel == null) {
			hypoLabel = new JLabel();
			hypoLabel.setName("JLabel15");
			hypoLabel.setText(InputMessages.getString("rentenschaden.exakt.bv.hypo"));
		}
		return hypoLabel;
	}	
	
	/**
	 * Returns whatever the field currently holds; null when empty.
	 */
	public Integer getKapital()
	{
		return getHypoAlterskapital().getValue();
	}

	/**
	 * Setting the capital recomputes the result at once, unlike setLeistungen, which stores a
	 * result directly.
	 */
	public void setKapital(Integer kapital) {
		getHypoAlterskapital().setValue(kapital);
		calculateHypoLeistungen();
	}
	
	public Integer getLeistungen() {
		return getHypoLeistungen().getValue();
	}

	public void setLeistungen(Integer leistungen) {
		getHypoLeistungen().setValue(leistungen);
	}
	
	
	
	public Float getRentenUmwandlung() {
		return getUmwandlung().getValue();
	}
	
	/**
	 * Same pattern as setKapital: store the rate, then recompute the result.
	 */
	public void setRentenUmwandlung(Float umwandlung) {
		getUmwandlung().setValue(umwandlung);
		calculateHypoLeistungen();
	}
	

	private FloatField getUmwandlung() {
		if (umwandlung == null) {
			// Colours against the proposed rate instead of the calculated capital; the rule is
			// otherwise the same as for the capital field.
			umwandlung = new FloatField(false) {
				public void setFieldText(Object value) {
					super.setFieldText(value);
					if (rentenschadenHypoBVBeitrags != null) {
						Float vorschlagUmwandlung = rentenschadenHypoBVBeitrags.getVorschlagUmwandlung();
						setForeground( ((value != null) && !sameObjects(value, vorschlagUmwandlung) ) ? Color.RED : Color.BLACK );
					}
				}
			};
			umwandlung.setName("Umwandlung");
			umwandlung.setBackground(SystemColor.window);
			umwandlung.setEditable(true);
			umwandlung.setHorizontalAlignment(JTextField.RIGHT);
			umwandlung.setColumns(8);
			umwandlung.addActionListener(e -> doUmwandlungAction());
		}
		return umwandlung;
	}

	/**
	 * Refills an empty rate from vorschlagHypoBVBeitrags, not from rentenschadenHypoBVBeitrags,
	 * which the colouring uses.
	 */
	private void doUmwandlungAction() {
		if (umwandlung.getValue() == null) {
			if (vorschlagHypoBVBeitrags != null) {
				umwandlung.setValue(vorschlagHypoBVBeitrags.getRentenUmwandlung());
				if (umwandlung.getValue() != null) {
					umwandlung.fireExternalActionPerformed();
				}
			}
		}
	}

	/**
	 *  Diese Methode ist dazu da, um den Default Fensterdialog zu initialisieren <br>
	 */
	private void initialize()
	{
		GridBagConstraints consHypoAltersGuthaben;
		GridBagConstraints consHypoLeistungen;
		GridBagConstraints consTitelHypoKapital;
		GridBagConstraints consTitelHypo;
		GridBagConstraints consTitelUmwandlung;
		GridBagConstraints consUmwandlung;
		
		// Grid layout: column 1 holds the labels, column 2 the fields; row 1 is capital, row 2 is
		// rate, row 3 is result.
		setName("BisherigeBeitragsjahre");
		setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		setLayout(new GridBagLayout());

		consHypoAltersGuthaben = new java.awt.GridBagConstraints();
		consHypoAltersGuthaben.gridx = 2;
		consHypoAltersGuthaben.gridy = 1;
		consHypoAltersGuthaben.insets = new Insets(8, 0, 4, 8);
		this.add(getHypoAlterskapital(), consHypoAltersGuthaben);

		consHypoLeistungen = new java.awt.GridBagConstraints();
		consHypoLeistungen.gridx = 2;
		consHypoLeistungen.gridy = 3;
		consHypoLeistungen.insets = new Insets(0, 0, 8, 8);
		this.add(getHypoLeistungen(), consHypoLeistungen);
		
		consTitelHypoKapital = new java.awt.GridBagConstraints();
		consTitelHypoKapital.gridx = 1;
		consTitelHypoKapital.gridy = 1;
		consTitelHypoKapital.anchor = GridBagConstraints.WEST;
		consTitelHypoKapital.weightx = 1.0;
		consTitelHypoKapital.insets = new Insets(8,8,4,4);
		this.add(getHypoKapitalLabel(), consTitelHypoKapital);
		
		consTitelHypo = new java.awt.GridBagConstraints();
		consTitelHypo.gridx = 1;
		consTitelHypo.gridy = 3;
		consTitelHypo.anchor = GridBagConstraints.WEST;
		consTitelHypo.weightx = 1.0;
		consTitelHypo.insets = new Insets(0,8,8,4);
		this.add(getHypoLabel(), consTitelHypo);
		
		consTitelUmwandlung = new java.awt.GridBagConstraints();
		consTitelUmwandlung.gridx = 1;
		consTitelUmwandlung.gridy = 2;
		consTitelUmwandlung.anchor = GridBagConstraints.WEST;
		consTitelUmwandlung.weightx = 1.0;
		consTitelUmwandlung.insets = new Insets(0,8,4,4);
		this.add(getUmwandlungLabel(), consTitelUmwandlung);
		
		consUmwandlung = new java.awt.GridBagConstraints();
		consUmwandlung.gridx = 2;
		consUmwandlung.gridy = 2;
		consUmwandlung.insets = new Insets(0, 0, 4, 8);
		this.add(getUmwandlung(), consUmwandlung);
		
	}



	public void save()
	{
		PeriodalTimeline lTimeline;
		// The invalid timeline is looked up in every case because a valid-side save also copies
		// the rate there.
		PeriodalTimeline invalidTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
		
		if (fInvalidEK) {
			lTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
		} else {
			lTimeline = (PeriodalTimeline) fManager.findObject("validincome");
		}
		
		// Keys are the prefix plus a fixed suffix; updateFromPrefs reads the same three keys, so
		// both methods must use the same prefix.
		lTimeline.setAttribute(fPrefix+"ta-bv",getHypoAlterskapital().getValue());
		lTimeline.setAttribute(fPrefix+"rus-bv",getUmwandlung().getValue());
		// Only when saving the valid side is the rate mirrored into the invalid timeline, under an
		// unprefixed key.
		if (!fInvalidEK) {
			invalidTimeline.setAttribute("teilrbvbetrrus-bv", getUmwandlung().getValue());
		}
		lTimeline.setAttribute(fPrefix+"ha-bv",getHypoLeistungen().getValue());
	}

	public void setAttrPrefix(String prefix)
	{
		fPrefix = prefix;
	}


	/**
	 * Switches the panel to the invalid timeline and relabels the capital row; call it before
	 * updateFromPrefs or save.
	 */
	public void setInvalidEK()
	{
		fInvalidEK = true;
		getHypoKapitalLabel().setText(InputMessages.getString("rentenschaden.exakt.ahv.hypoinval.label"));
	}

	public void updateFromPrefs()
	{
		// Adds this panel as a listener on every call, so each further call registers it once
		// more.
		getHypoAlterskapital().addActionListener(this);
		getUmwandlung().addActionListener(this);
		PeriodalTimeline lTimeline;
		if (fInvalidEK) {
			lTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
		} else {
			lTimeline = (PeriodalTimeline) fManager.findObject("validincome");
		}

		// The casts throw ClassCastException if a stored attribute has another type; missing
		// attributes are passed on as null.
		getHypoAlterskapital().setValue((Integer) lTimeline.getAttribute(fPrefix+"ta-bv"));
		getUmwandlung().setValue((Float)lTimeline.getAttribute(fPrefix+"rus-bv"));
		getHypoLeistungen().setValue((Integer) lTimeline.getAttribute(fPrefix+"ha-bv"));
	}

	/**
	 * Null-safe equality: two nulls count as equal, and a null compared with a non-null does not.
	 */
	private boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			return (obj2 == null);
		}
		return (obj1.equals(obj2));
	}

	public void setRentenschadenHypoBVBeitrags(RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags) {
		this.rentenschadenHypoBVBeitrags = rentenschadenHypoBVBeitrags;
	}

	/**
	 * Fills only an empty rate, leaving user or loaded values alone; vorschlagHypoBV is
	 * dereferenced only in that case.
	 */
	public void ensureDefaults(VorschlagHypoBVBeitrags vorschlagHypoBV) {
		if (getUmwandlung().getValue() == null) {
			getUmwandlung().setValue(vorschlagHypoBV.getRentenUmwandlung());
		}
	}
}
