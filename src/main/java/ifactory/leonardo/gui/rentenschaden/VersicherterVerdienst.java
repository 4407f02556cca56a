/*
 * Edits three linked income figures: the anrechenbarer Jahresverdienst, the Koordinationsabzug,
 * and the versicherter Verdienst computed as the first minus the second. updateFromPrefs registers
 * this panel on the three fields and loads their values from the rawdamageincome timeline, and
 * save writes them back under the same attribute keys. An edit to either input recomputes the
 * result before the change is passed on to the dialog set by setListener, tagged ANRECH, ABZUG or
 * VERSVERD. A value that differs from the suggestion of the linked RentenschadenHypoBVLeistungs,
 * or from the computed result, is painted red. An input that fires while empty is filled with its
 * suggestion.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class VersicherterVerdienst
        extends ObjectSpacePanel
        implements ActionListener {
    /**
     * Receives the tagged events sent by actionPerformed. While it is null, this panel ignores
     * field events entirely, including the recomputation of the result.
     */
    private ObjectSpaceDialog fListener;
    private JTextArea einkommenBeiPensionierung;
    private JLabel ivjJLabel3 = null;
    private JTextArea ivjJLabel31 = null;
    private IntegerField ivjAbzug = null;
    private IntegerField ivjVerdienstAnrechenbar = null;
    private IntegerField ivjVersichVerdienst = null;

    /**
     * Supplies the suggested values used to colour the inputs and to fill them when empty. While
     * it is null, the inputs keep their current colour and empty inputs stay empty.
     */
    private RentenschadenHypoBVLeistungs rentenschadenHypoBVLeistungs;

    public VersicherterVerdienst() {
        super();
        initialize();
    }

    /**
     * This only runs once updateFromPrefs has registered the panel on the fields. Both inputs
     * recompute the result first, so the listener already sees the new versicherter Verdienst. An
     * edit to the result itself is only passed on, so a typed override stays until an input
     * changes or an input setter recomputes.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (fListener != null) {
            if (e.getSource() == getAbzug()) {
                updateVersVerd();
                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ABZUG"));
            } else if (e.getSource() == getVersichVerdienst()) {
                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "VERSVERD"));
            } else if (e.getSource() == getVerdienstAnrechenbar()) {
                updateVersVerd();
                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ANRECH"));
            }
        }
    }

    /**
     * Return the Abzug property value.
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getAbzug() {
        if (ivjAbzug == null) {
            // Overriding setFieldText recolours the field on every displayed value: red when the
            // value is non-null and not equal to the suggested Koordinationsabzug, otherwise
            // black. For example, a suggestion of 24885 with a value of 20000 gives red, and a
            // null value gives black.
            ivjAbzug = new IntegerField(false) {
				public void setFieldText(Object value) {
					super.setFieldText(value);
					if (rentenschadenHypoBVLeistungs != null) {
						// values differing from the suggestion are shown in red
						Integer vorschlagAbzug = rentenschadenHypoBVLeistungs.getVorschlagKoordAbzug();
						setForeground(value != null && !sameObjects(value, vorschlagAbzug) ? Color.RED : Color.BLACK);
					}
				}
            };
            ivjAbzug.setName("Abzug");
            ivjAbzug.setText("");
            ivjAbzug.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAbzug.setColumns(8);
            ivjAbzug.addActionListener(e -> abzugActionPerformed());
        }
        return ivjAbzug;
    }

	/**
	 * Runs on each action of the Abzug field, alongside the panel listener. An empty field takes
	 * the suggestion, and the action is fired again only if that produced a value, so listeners
	 * see the filled number. A null suggestion leaves the field empty and sends no second event.
	 */
	private void abzugActionPerformed() {
		if (ivjAbzug.getValue() == null && rentenschadenHypoBVLeistungs != null) {
			Integer vorschlagValue = rentenschadenHypoBVLeistungs.getVorschlagKoordAbzug();
			ivjAbzug.setValue(vorschlagValue);
			if (ivjAbzug.getValue() != null) {
				ivjAbzug.fireExternalActionPerformed();
			}
		}
	}

    public Integer getAnrechenbarerJahresverdienst() {
        return getVerdienstAnrechenbar().getValue();
    }

    /**
     * Setting this input in code also recomputes the result, which overwrites any value typed into
     * the result field.
     */
    public void setAnrechenbarerJahresverdienst(Integer value) {
        getVerdienstAnrechenbar().setValue(value);
        updateVersVerd();
    }


    /**
     * Return the einkommenBeiPensionierung property value.
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getEinkommenBeiPensionierungLabel() {
        if (einkommenBeiPensionierung == null) {
            einkommenBeiPensionierung = new JTextArea();
            einkommenBeiPensionierung.setName("einkommenBeiPensionierung");
            einkommenBeiPensionierung.setOpaque(false);
            einkommenBeiPensionierung.setText(InputMessages.getString("leo18.rentenschaden.bv.anrjahresverd"));
            einkommenBeiPensionierung.setDisabledTextColor(Color.black);
            einkommenBeiPensionierung.setEditable(false);
            einkommenBeiPensionierung.setEnabled(false);
        }
        return einkommenBeiPensionierung;
    }

    /**
     * Return the JLabel3 property value.
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel3() {
        if (ivjJLabel3 == null) {
            ivjJLabel3 = new JLabel();
            ivjJLabel3.setName("JLabel3");
            ivjJLabel3.setText(InputMessages.getString("rentenschaden.bv.koordabzug"));
        }
        return ivjJLabel3;
    }

    /**
     * Return the JLabel31 property value.
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJLabel31() {
        if (ivjJLabel31 == null) {
            ivjJLabel31 = new JTextArea();
            ivjJLabel31.setName("JLabel31");
            ivjJLabel31.setOpaque(false);
            ivjJLabel31.setText(InputMessages.getString("leo18.rentenschaden.bv.versverd"));
            ivjJLabel31.setDisabledTextColor(Color.black);
            ivjJLabel31.setEditable(false);
            ivjJLabel31.setEnabled(false);
        }
        return ivjJLabel31;
    }

    public Integer getKoordinationsAbzug() {
        return getAbzug().getValue();
    }

    public void setKoordinationsAbzug(Integer value) {
        getAbzug().setValue(value);
        updateVersVerd();
    }

    /**
     * Return the VerdienstAnrechenbar property value.
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getVerdienstAnrechenbar() {
        if (ivjVerdienstAnrechenbar == null) {
            // Uses the same red/black rule as the Abzug field, but compares against the suggested
            // anrechenbarer Jahresverdienst.
            ivjVerdienstAnrechenbar = new IntegerField(false) {
				public void setFieldText(Object value) {
					super.setFieldText(value);
					if (rentenschadenHypoBVLeistungs != null) {
						Integer vorschlagValue = rentenschadenHypoBVLeistungs.getVorschlagVersicherterVerdienstAnrechenbar();
						setForeground(value != null && !sameObjects(value, vorschlagValue) ? Color.RED : Color.BLACK);
					}
				}
			};
            ivjVerdienstAnrechenbar.setName("VerdienstAnrechenbar");
            ivjVerdienstAnrechenbar.setText("");
            ivjVerdienstAnrechenbar.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjVerdienstAnrechenbar.setColumns(8);
            ivjVerdienstAnrechenbar.addActionListener(e -> verdienstAnrechenbarActionPerformed());
        }
        return ivjVerdienstAnrechenbar;
    }

	/**
	 * Does the same as abzugActionPerformed, applied to the anrechenbarer Jahresverdienst field
	 * and its suggestion.
	 */
	private void verdienstAnrechenbarActionPerformed() {
		if (ivjVerdienstAnrechenbar.getValue() == null && rentenschadenHypoBVLeistungs != null) {
			Integer vorschlagValue = rentenschadenHypoBVLeistungs.getVorschlagVersicherterVerdienstAnrechenbar();
			ivjVerdienstAnrechenbar.setValue(vorschlagValue);
			if (ivjVerdienstAnrechenbar.getValue() != null) {
				ivjVerdienstAnrechenbar.fireExternalActionPerformed();
			}
		}
	}

    public Integer getVersicherterVerdienst() {
        return getVersichVerdienst().getValue();
    }

    /**
     * Unlike the input setters, this stores the value as given with no recomputation. The result
     * can therefore hold a figure that is not the difference of the inputs, and it is then shown
     * in red.
     */
    public void setVersicherterVerdienst(Integer value) {
        getVersichVerdienst().setValue(value);
    }

    /**
     * Return the VersichVerdienst property value.
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getVersichVerdienst() {
        if (ivjVersichVerdienst == null) {
            // Compares against the difference computed from the inputs instead of a suggestion.
            // This check needs no RentenschadenHypoBVLeistungs, so the result field is coloured
            // even before one is set.
            ivjVersichVerdienst = new IntegerField(false) {
				public void setFieldText(Object value) {
					super.setFieldText(value);
					Integer calculatedValue = getCalculatedVersicherterVerdienst();
					setForeground(value != null && !sameObjects(value, calculatedValue) ? Color.RED : Color.BLACK);
				}
			};
            ivjVersichVerdienst.setName("VersichVerdienst");
            ivjVersichVerdienst.setText("");
            ivjVersichVerdienst.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjVersichVerdienst.setColumns(8);
            // An empty result that fires an action is filled with the computed difference. It
            // fires again only when both inputs gave a value.
            ivjVersichVerdienst.addActionListener(e -> {
                if (ivjVersichVerdienst.getValue() == null) {
                	Integer calculatedValue = getCalculatedVersicherterVerdienst();
                    ivjVersichVerdienst.setValue(calculatedValue);
                    if (ivjVersichVerdienst.getValue() != null) {
                        ivjVersichVerdienst.fireExternalActionPerformed();
                    }
                }
            });
        }
        return ivjVersichVerdienst;
    }

    /**
     * Lays out a two-column grid: explanatory text in column 1, where weightx 1 takes the spare
     * width, and the number field in column 2. There is one row each for the income, the deduction
     * and the result.
     */
    private void initialize() {
        setName("BisherigeBeitragsjahre");
        setBorder(new com.calbetra.swing.IFUntitledBorder());
        setLayout(new java.awt.GridBagLayout());
        setSize(269, 121);

        {
            java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
            constraintsJLabel1.gridx = 1;
            constraintsJLabel1.gridy = 1;
            constraintsJLabel1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            constraintsJLabel1.weightx = 1.0;
            constraintsJLabel1.insets = new java.awt.Insets(8, 8, 4, 4);
            add(getEinkommenBeiPensionierungLabel(), constraintsJLabel1);

        }
        {
            java.awt.GridBagConstraints constraintsVerdienstAnrechenbar = new java.awt.GridBagConstraints();
            constraintsVerdienstAnrechenbar.gridx = 2;
            constraintsVerdienstAnrechenbar.gridy = 1;
            constraintsVerdienstAnrechenbar.anchor = java.awt.GridBagConstraints.NORTH;
            constraintsVerdienstAnrechenbar.insets = new java.awt.Insets(8, 0, 4, 8);
            add(getVerdienstAnrechenbar(), constraintsVerdienstAnrechenbar);
        }
        {
            java.awt.GridBagConstraints constraintsJLabel3 = new java.awt.GridBagConstraints();
            constraintsJLabel3.gridx = 1;
            constraintsJLabel3.gridy = 2;
            constraintsJLabel3.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJLabel3.insets = new java.awt.Insets(0, 8, 4, 4);
            add(getJLabel3(), constraintsJLabel3);
        }
        {
            java.awt.GridBagConstraints constraintsAbzug = new java.awt.GridBagConstraints();
            constraintsAbzug.gridx = 2;
            constraintsAbzug.gridy = 2;
            constraintsAbzug.insets = new java.awt.Insets(0, 0, 4, 8);
            add(getAbzug(), constraintsAbzug);
        }
        {
            java.awt.GridBagConstraints constraintsJLabel31 = new java.awt.GridBagConstraints();
            constraintsJLabel31.gridx = 1;
            constraintsJLabel31.gridy = 3;
            constraintsJLabel31.anchor = java.awt.GridBagConstraints.NORTHWEST;
            constraintsJLabel31.weightx = 1.0;
            constraintsJLabel31.insets = new java.awt.Insets(0, 8, 8, 4);
            add(getJLabel31(), constraintsJLabel31);
        }
        {
            java.awt.GridBagConstraints constraintsVersichVerdienst = new java.awt.GridBagConstraints();
            constraintsVersichVerdienst.gridx = 2;
            constraintsVersichVerdienst.gridy = 3;
            constraintsVersichVerdienst.anchor = java.awt.GridBagConstraints.NORTH;
            constraintsVersichVerdienst.insets = new java.awt.Insets(0, 0, 8, 8);
            add(getVersichVerdienst(), constraintsVersichVerdienst);
        }
    }

    /**
     * fManager is inherited. The timeline must be found, because the result of findObject is cast
     * and used without a null check. The result is stored as displayed, including a manually
     * overridden value.
     */
    public void save() {

        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        lTimeline.setAttribute("hypobvleist-anrech-jahresverdienst", getVerdienstAnrechenbar().getValue());
        lTimeline.setAttribute("hypobvleist-koordabzug", getAbzug().getValue());
        lTimeline.setAttribute("hypobvleist-versich-verdienst", getVersichVerdienst().getValue());
    }

    public void setListener(ObjectSpaceDialog listener) {
        fListener = listener;
    }

    /**
     * Loading uses setValue directly rather than the public input setters. The stored result
     * therefore appears as saved instead of being recomputed from the inputs. Each attribute is
     * cast to Integer, so it must be an Integer or null.
     */
    public void updateFromPrefs() {
        getAbzug().addActionListener(this);
        getVersichVerdienst().addActionListener(this);
        getVerdienstAnrechenbar().addActionListener(this);

        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        getVerdienstAnrechenbar().setValue((Integer) lTimeline.getAttribute("hypobvleist-anrech-jahresverdienst"));
        getAbzug().setValue((Integer) lTimeline.getAttribute("hypobvleist-koordabzug"));
        getVersichVerdienst().setValue((Integer) lTimeline.getAttribute("hypobvleist-versich-verdienst"));
    }

    /**
     * Versicherter Verdienst = anrechenbarer Jahresverdienst - Koordinationsabzug.
     */
    public void updateVersVerd() {
        // For example, 80000 and 24885 give 55115. If either input is empty, the result is cleared
        // to null rather than kept.
        Integer lAnrech = getAnrechenbarerJahresverdienst();
        Integer lKoord = getKoordinationsAbzug();
        if (lAnrech != null && lKoord != null) {
            getVersichVerdienst().setValue(Integer.valueOf(lAnrech.intValue() - lKoord.intValue()));
        } else {
            getVersichVerdienst().setValue((Integer) null);
        }
    }

	/**
	 * @param rentenschadenHypoBVLeistungs The rentenschadenHypoBVLeistungs to set.
	 */
	public void setRentenschadenHypoBVLeistungs(RentenschadenHypoBVLeistungs rentenschadenHypoBVLeistungs) {
		this.rentenschadenHypoBVLeistungs = rentenschadenHypoBVLeistungs;
		
	}
	
	/**
	 * Null-safe equality: two nulls count as equal, and a null compared with a value does not.
	 */
	private boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			return obj2 == null;
		}
		return obj1.equals(obj2);
	}

	/**
	 * Unlike updateVersVerd, this reads the income through getLastValidValue, while the deduction
	 * comes from getValue. It returns null when either is missing.
	 */
	private Integer getCalculatedVersicherterVerdienst() {
		Integer lAnrech = getVerdienstAnrechenbar().getLastValidValue();
		Integer lKoord = getKoordinationsAbzug();
		if (lAnrech != null && lKoord != null) {
			return Integer.valueOf(lAnrech.intValue() - lKoord.intValue());
		}
		return null;
	}
}
