/*
 * Provides a panel-list column whose cells pair a small icon button with a right-aligned numeric
 * FloatField, each cell tied to a TimelinePeriod through its PeriodRowPanel and
 * TimelinePeriodModel. getCellRenderer builds the cell. setCellValue and the field's document
 * listener push values in and then refresh the button: a calculator icon, debounced per cell
 * through Swing timers into doTheUpdateCalculatorIcon, or a chart icon derived from the period's
 * orientation and curve form. Shared flags such as handleCalculatorIcon, externalUpdate,
 * enableValueChange and disableFocusEvents are switched around programmatic writes so they do not
 * trigger the user-edit logic. Created renderers are recorded in a list, pruned of detached rows,
 * and used to expand or collapse the sibling list panels.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.dialogs.KalkulatorAGB;
import com.calbetra.leonardo.gui.dialogs.KalkulatorANB20;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFButton;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.masks.input.FloatModellierung;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAErwerb;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAHaushalt;
import ifactory.leonardo.gui.masks.input.death.BestimmungVARenten;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TimelinePeriodUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FloatButtonColumn extends PanelListColumn {
    // types:
    public static final int CHART = 0;
    /**
     * Only CHART and CALCULATOR are tested directly. Any other icon type takes the non-CHART
     * paths: without an action command it gets the chart icon and MODEL_F, and
     * updateCalculatorIcon still runs for it.
     */
    public static final int CALCULATOR = 1;
    public static final int NOMINALLOHN = 2;
    public static final int MIRROR = 3;

    /**
     * The OK calculator icon is compared by identity in doTheUpdateCalculatorIcon, so buttons must
     * be given exactly this instance for that check to match.
     */
    public static final Icon fCalcIcon = Images.CALCULATOR16_OK_ICON;
    public static final Icon fCalcRedIcon = Images.CALCULATOR16_ICON;
    private static final String KALKULATOR_ANB20 = "kalkulatorANB20";
    private static final String ERWERB = "erwerb";
	private static final String ANNUAL = "annual";

    /**
     * Chart icons picked by updateChartIcon and handleCurveForm from a period's orientation and
     * curve form.
     */
    private static Icon fChartNotModuliertIcon = Images.MODULATOR_CONSTANT_ICON;
    private static Icon fChartLinearPositiveModuliertIcon = Images.MODULATOR_LINEAR_POSITIVE_ICON;
    private static Icon fChartLinearNegativeModuliertIcon = Images.MODULATOR_LINEAR_NEGATIVE_ICON;
    private static Icon fChartLogPositiveModuliertIcon = Images.MODULATOR_LOG_POSITIVE_ICON;
    private static Icon fChartLogNegativeModuliertIcon = Images.MODULATOR_LOG_NEGATIVE_ICON;
    private static Icon fChartExpoPositiveModuliertIcon = Images.MODULATOR_EXPO_POSITIVE_ICON;
    private static Icon fChartExpoNegativeModuliertIcon = Images.MODULATOR_EXPO_NEGATIVE_ICON;

    /**
     * Copied into each FloatField when the cell is built, so changing it later only affects cells
     * created afterwards.
     */
    private boolean fEmptyIsZero;
    /**
     * Defaults to 0, which is CHART.
     */
    private int fIconType = 0;
    /**
     * When set, it replaces the CALC/MODEL_F commands and always gives the button the red
     * calculator icon, whatever the icon type.
     */
    private String fActionCommand;
    /**
     * A null bound means no limit. The document listener reads these fields live, while each
     * FloatField gets a copy only when it is built.
     */
    private Integer fMax;
    private Integer fMin;
    /**
     * Set while a range alert is open so that the field ignores focus events caused by the dialog.
     */
    private boolean disableFocusEvents;
    /**
     * Cleared during programmatic reads and writes so that the resulting document events do not
     * schedule a calculator-icon refresh.
     */
    private boolean handleCalculatorIcon = true;
    /**
     * While false, setCellValue and the field's setValue and setFieldText return without doing
     * anything.
     */
    private boolean enableValueChange = true;
    /**
     * True only while setCellValue schedules its calculator refresh. updateCalculatorIcon captures
     * the value at scheduling time because it is reset before the timer fires.
     */
    private boolean externalUpdate;
    /**
     * Shared by all cells. It is reset and recomputed on every refresh, so it holds the result for
     * the cell handled last.
     */
    private Number calcTotalValue;
    /**
     * Starts false and becomes true the first time any field of this column paints, so document
     * edits made before then are ignored for all cells.
     */
    private boolean enableDocumentListener;
	/**
	 * Set by clearCalculatorIcon and consumed by the next CALCULATOR setCellValue, which then
	 * treats its refresh as a non-external one.
	 */
	private boolean clearIcon;
	/**
	 * Created lazily on the first rentenmethode 2 refresh, then reused for every cell.
	 */
	private KalkulatorAGB agbDialog;
	/**
	 * When true, the field is neither editable nor focusable, and the button is enabled only while
	 * isPartnerRelevant holds.
	 */
	private boolean vaButton;
	private boolean disableLastRowEditing;

	/**
	 * Holds at most one pending refresh timer per cell, keyed by the renderer's hashCode.
	 * Scheduling a new one stops the old one.
	 */
	private HashMap<Integer, Timer> timersMap = new HashMap<Integer, Timer>();

	/**
	 * Set only by the mode constructor. It blocks button commands, editing, the document listener
	 * and the chart action.
	 */
	private boolean readOnly;

	/**
	 * Every renderer built by this column, pruned by removeDeletedRenderers. Only the first entry
	 * is used by expandCollapseAll.
	 */
	private ArrayList<JComponent> renderers = new ArrayList<JComponent>();
    
    public FloatButtonColumn(Object headerValue, int width) {
    	super(headerValue, width);
    }
    public FloatButtonColumn(Object headerValue, int width, int iconType) {
    	super(headerValue, width);
        fIconType = iconType;
    }
    
    /**
     * minMaxArray is read as {min, max}. An array with fewer than two entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public FloatButtonColumn(Object headerValue, int width, int[] minMaxArray, int iconType, String actionCommand, Color c) {
        super(headerValue, width, c);
        int min = minMaxArray[0];
        int max = minMaxArray[1];
        this.fMin = new Integer(min);
        this.fMax = new Integer(max);
        fIconType = iconType;
    	fActionCommand = actionCommand;
    }
    
    public FloatButtonColumn(Object headerValue, int width, int[] minMaxArray, int iconType, String actionCommand, Color c, int mode) {
        super(headerValue, width, c);
        int min = minMaxArray[0];
        int max = minMaxArray[1];
        this.fMin = new Integer(min);
        this.fMax = new Integer(max);
        fIconType = iconType;
    	fActionCommand = actionCommand;
    	// Only mode 0 makes the column read-only; any other value leaves it editable.
    	readOnly  = mode==0;
    }
    
    /**
     * Passing true for vaButton gives partner-dependent button enabling and a display-only field.
     */
    public FloatButtonColumn(Object headerValue, int width, int[] minMaxArray, int iconType, String actionCommand, boolean vaButton) {
        super(headerValue, width);
        int min = minMaxArray[0];
        int max = minMaxArray[1];
        this.fMin = new Integer(min);
        this.fMax = new Integer(max);
        fIconType = iconType;
    	fActionCommand = actionCommand;
    	this.vaButton = vaButton;
    }
    public FloatButtonColumn(Object headerValue, int width, int iconType, Color c) {
    	super(headerValue, width, c);
        fIconType = iconType;
    }
    public FloatButtonColumn(Object headerValue, int width, int iconType, String actionCommand) {
    	super(headerValue, width);
        fIconType = iconType;
    	fActionCommand = actionCommand;
    }
    public FloatButtonColumn(Object headerValue, int width, int iconType, String actionCommand, Color c) {
    	super(headerValue, width, c);
        fIconType = iconType;
    	fActionCommand = actionCommand;
    }
    public FloatButtonColumn(Object headerValue, int width, int iconType, boolean emptyIsZero) {
    	super(headerValue, width);
        fEmptyIsZero = emptyIsZero;
        fIconType = iconType;
    }
    public FloatButtonColumn(Object headerValue, int width, int iconType, boolean emptyIsZero, Color c) {
    	super(headerValue, width, c);
        fEmptyIsZero = emptyIsZero;
        fIconType = iconType;
    }
    public FloatButtonColumn(Object headerValue, int width, Color c) {
    	super(headerValue, width, c);
    }
    public FloatButtonColumn(Object headerValue, int width, boolean emptyIsZero) {
    	super(headerValue, width);
        fEmptyIsZero = emptyIsZero;
    }
    public FloatButtonColumn(Object headerValue, int width, boolean emptyIsZero, Color c) {
    	super(headerValue, width, c);
        fEmptyIsZero = emptyIsZero;
    }

    /**
     * Suppresses calculator-icon handling while the superclass reads the cell, then re-enables it.
     */
    @Override
	public Object getCellValue(JComponent renderer) {
    	handleCalculatorIcon = false;
    	Object obj = super.getCellValue(renderer);
    	handleCalculatorIcon = true;
    	return obj;
    }

    /**
     * Returns the integer bound widened to Float, for example 5 becomes 5.0f, or null when no
     * minimum is set.
     */
    public Float getMinValue() {
    	if( fMin != null) {
    		return (float)fMin.intValue();
    	}
    	return null;
    }
    /**
     * Takes effect at once for the listener's range checks. Fields that already exist keep the
     * minimum they were built with.
     */
    public void setMinValue(int min) {
    	fMin = min;
    }

    public Float getMaxValue() {
    	if( fMax != null) {
    		return (float)fMax.intValue();
    	}
    	return null;
    }
    /**
     * Same split as setMinValue: the listener uses the new maximum at once, while existing fields
     * keep their copy.
     */
    public void setMaxValue(int max) {
    	fMax = max;
    }

    @Override
	public int getAlignment() {
        return SwingConstants.RIGHT;
    }
    
    /**
     * Rounds to two decimals, for example 1.237 becomes round(123.7) = 124, which gives 1.24.
     */
    private double roundValue(double value) {
    	return (Math.round(value * 100.0) / 100.0);
    }
    
    /**
     * Finds the period by the cell's column index in the row. isAnsatz picks the stundenlohn or
     * stundenaufwand key family. Curve forms 0, 1 and 2 get a linear, log or exp text with the
     * average yearly percentage. Neutral orientation and unknown curve forms get the neutral text,
     * but only while the button is enabled; otherwise the tooltip is cleared. Nothing changes when
     * the row has no model.
     */
    private void updateTooltip(IFButton button, PeriodRowPanel periodRowPanel, ActionPanel actionPanel, boolean isAnsatz) {
    	int lColIndex = periodRowPanel.getComponentIndex(actionPanel);
    	TimelinePeriodModel model =
    		(TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
    	if (model != null) {
    		TimelinePeriod period = model.getAssignedPeriod(lColIndex);
    		TimelinePeriodUtil.Orientation orientation = TimelinePeriodUtil.getOrientation(period);
    		int curveForm = period.getCurveForm();
    		if (orientation.equals(TimelinePeriodUtil.Orientation.NEUTRAL)) {
    			String tooltipTxt = isAnsatz ?
				TooltipsMessages.getString("household.neutralModulator.stundenlohn") :
    				TooltipsMessages.getString("household.neutralModulator.stundenaufwand");
    				button.setToolTipText(button.isEnabled() ? tooltipTxt : null);
    		} else {
    			// The average percent is rounded to two decimals and then formatted with two
    			// fraction digits before being built into the tooltip.
    			String steigerung = LeoStringUtilities.formatDouble(Double.valueOf(roundValue(period.getAveragePercent().
    					floatValue())), 2);
    			switch (curveForm) {
    			case 0:
    				button.setToolTipText((isAnsatz ? TooltipsMessages.getString("household.linearSteigerung.stundenlohn") :
    					TooltipsMessages.getString("household.linearSteigerung.stundenaufwand")) + " "  +
    					steigerung + " % " + MenuMessages.getString(ANNUAL).toLowerCase());
    				break;

    			case 1:
    				button.setToolTipText((isAnsatz ? TooltipsMessages.getString("household.logSteigerung.stundenlohn") :
    					TooltipsMessages.getString("household.logSteigerung.stundenaufwand")) + " " + steigerung + " % " +
    					MenuMessages.getString(ANNUAL).toLowerCase());
    				break;

    			case 2:
    				button.setToolTipText((isAnsatz ? TooltipsMessages.getString("household.expSteigerung.stundenlohn") :
    					TooltipsMessages.getString("household.expSteigerung.stundenaufwand")) + " " + steigerung + " % " +
    					MenuMessages.getString(ANNUAL).toLowerCase());
    				break;

    			default:
    				String tooltipTxt = isAnsatz ?
    				TooltipsMessages.getString("household.neutralModulator.stundenlohn") :
    					TooltipsMessages.getString("household.neutralModulator.stundenaufwand");
    					button.setToolTipText(button.isEnabled() ? tooltipTxt : null);
    			break;
    			}
    		}
    	}
    }
    
    /**
     * Builds one cell: a fixed-width button in the West slot and a FloatField in the Center slot
     * of an ActionPanel. It then records the panel and prunes detached renderers.
     */
    @Override
	public JComponent getCellRenderer(int height) {
        final ActionPanel lCellRenderer = new ActionPanel(new BorderLayout());
        lCellRenderer.setBackground(SystemColor.window);
        lCellRenderer.setSize(getWidth(), height);

        // The button's parent is the cell panel, whose parent is the row. Every paint draws the
        // row separation, refreshes the MODEL_F tooltip and, for vaButton columns, recomputes the
        // enabled state.
        final IFButton lButton = new IFButton("") {
            @Override
            public void paint(Graphics g ) {
                super.paint(g);
                Container parent = getParent().getParent();
                if (parent instanceof PeriodRowPanel) {
                	PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
                	periodRowPanel.handleSeparation(g, this);
                	// Read-only cells never get MODEL_F as their command, so their tooltip is not
                	// refreshed here.
                	if (getActionCommand().equals("MODEL_F")) {
                		boolean isAnsatz = false;
                		// Only the PropagativeFloatButtonColumn subclass can make isAnsatz true.
                		if (FloatButtonColumn.this instanceof PropagativeFloatButtonColumn) {
                			PropagativeFloatButtonColumn propagativeFloatButtonColumn = (PropagativeFloatButtonColumn) FloatButtonColumn.this;
                			isAnsatz = propagativeFloatButtonColumn.isAnsatzFrStd();
                		}
                		updateTooltip(this, periodRowPanel, lCellRenderer, isAnsatz);
                	}
                }
                if (vaButton) {
                	setEnabled(isPartnerRelevant(lCellRenderer));
                }
            }
        };
        lButton.setFocusTraversable(true);
        if (vaButton) {
        	lButton.setToolTipText(TooltipsMessages.getString("fixkostenmethode.rechner"));
        }
        // The button is 20 pixels wide and two pixels shorter than the row.
        lButton.setPreferredSize(new Dimension(20, height-2));
        lButton.setMargin(new Insets(0, 0, 0, 0));

        // Examples: CALCULATOR without a command gives the red icon and CALC. NOMINALLOHN without
        // a command gives the neutral chart icon and MODEL_F. Any explicit command gives the red
        // icon with that command. Read-only cells keep their icon but get no command.
        if (fActionCommand == null) {
        	if ( fIconType == CALCULATOR) {
        		lButton.setIcon( fCalcRedIcon);
        		if (!readOnly) {
        			lButton.setActionCommand( "CALC");
        		}
        	}
        	else {
        		lButton.setIcon( fChartNotModuliertIcon);
        		if (!readOnly) {
        			lButton.setActionCommand( "MODEL_F");
        		}
        	}
        }
        else {
    		lButton.setIcon( fCalcRedIcon);
    		if (!readOnly) {
    			lButton.setActionCommand( fActionCommand);
    		}
        }
        lCellRenderer.add( lButton, "West");
        lButton.setBackground(Color.lightGray);
        lButton.setOpaque(true);

        // The overrides drop writes while enableValueChange is false and drop focus events while a
        // range alert is showing.
        final FloatField lField = new FloatField() {
            @Override
			public void setValue(Float val) {
            	if(!enableValueChange) return;
            	super.setValue(val);
            }

            @Override
			public void setFieldText(Object value) {
            	if(!enableValueChange) return;
            	super.setFieldText(value);
            }

            @Override
			public void processFocusEvent(FocusEvent ev) {
            	if(disableFocusEvents) return;
            	super.processFocusEvent(ev);
            }
            
            @Override
            public void paint(Graphics g ) {
                super.paint(g);
               	// The first paint switches the shared document listener on for the whole column.
               	if (!enableDocumentListener) {
            		enableDocumentListener = true;
            	}
               	Container parent = getParent().getParent();
               	if (parent instanceof PeriodRowPanel) {
               		PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
               		periodRowPanel.handleSeparation(g, this);
               	}
            }
        };
        if (readOnly) {
        	lField.setEditable(false);
        }
        
        if( fMax != null) {
            lField.setMaxValue((float)fMax.intValue());
        }
        
        if( fMin != null) {
            lField.setMinValue((float)fMin.intValue());
        }

        // Action events from an editable chart field recompute the period's modelling and its
        // chart icon.
        if (fIconType == CHART && !readOnly) {
            lField.addActionListener (e -> {tellThePeriods(lCellRenderer); });
        }
        
        if (!readOnly) {
	        // Document edits in editable cells schedule a calculator refresh. Insertions are also
	        // checked against the bounds. Edits are ignored until the first paint and during
	        // programmatic writes.
	        lField.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void removeUpdate(DocumentEvent e) {
		        	if(enableDocumentListener) {
			        	if (handleCalculatorIcon) {
				        	try {
				        		// Any exception from parsing the text or from the refresh is
				        		// swallowed, leaving the icon as it was.
				        		double val = LocaleAttributes.parseFloat(lField.getText()).doubleValue();
								updateCalculatorIcon(lCellRenderer, val);
							} catch (Exception e1) {}
				        }
		        	}
				}
				
				@Override
				public void insertUpdate(DocumentEvent e) {
		        	if(enableDocumentListener) {
			        	if (handleCalculatorIcon) {
				        	try {
				        		double val = LocaleAttributes.parseFloat(lField.getText()).doubleValue();
				        		// The alert and the reset are deferred because a Swing document
				        		// must not be changed during its own notification. For example,
				        		// with fMax 100, typing the text to 150 shows the alert with "100"
				        		// and restores the last valid value, and no refresh is scheduled.
				        		if (fMax != null && val > fMax.intValue()) {
				        			SwingUtilities.invokeLater(
				        					() -> { disableFocusEvents = true;
				        						LeoAlert.showValueTooBigAlert(lCellRenderer, Integer.toString(fMax.intValue()));
				        						disableFocusEvents = false;
				        						lField.setValue(lField.getLastValidValue());});
				        			return;
				        		}
				        		if (fMin != null && val < fMin.intValue()) {
				        			SwingUtilities.invokeLater(
				        					() -> { disableFocusEvents = true;
				        						LeoAlert.showValueTooSmallAlert(lCellRenderer, Integer.toString(fMin.intValue()));
				        						disableFocusEvents = false;
				        						lField.setValue(lField.getLastValidValue()); });
				        			return;
				        		}
								updateCalculatorIcon(lCellRenderer, val);
							} catch (Exception e1) {}
				        }
		        	}
				}
				
				// Plain text documents fire this only for attribute changes, which do not affect
				// the value.
				@Override
				public void changedUpdate(DocumentEvent e) {
					//nothing to do
				}
			});
        }
        
        lField.setHorizontalAlignment(SwingConstants.RIGHT);
        lField.setEmptyIsZero(fEmptyIsZero);
        // vaButton fields are display-only, so their value comes only through setCellValue.
        if (vaButton) {
        	lField.setEditable(false);
        	lField.setFocusable(false);
        }
        if( fMin != null) {
            lField.setMinValue((float)fMin.intValue());
        }
        if( fMax != null) {
            lField.setMaxValue((float)fMax.intValue());
        }
        lField.setBackground(fBackgroundColor);
        lCellRenderer.add( lField, "Center");
        
        renderers.add(lCellRenderer);
        removeDeletedRenderers();
        return lCellRenderer;
    }
    
    /**
     * Returns true when the cell is not in a row or has no period. It returns false when the
     * partner has no birthdate, when the birthday is not before the period end, or when the
     * partner is not versorgt for the period's supply kind. Otherwise it compares the partner's
     * birthday, moved into the year from getYearForAge, with the period start. The age used is the
     * supply end age, or the mortal age when that is 0. A DateNotSetError is logged and in both
     * branches ends in true.
     */
    private boolean isPartnerRelevant(ActionPanel panel) {
    	Container parent = panel.getParent();
    	if (parent instanceof PeriodRowPanel) {
    		PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
    		int lColIndex = periodRowPanel.getComponentIndex(panel);
    		TimelinePeriod lPeriod = ((TimelinePeriodModel) periodRowPanel.getPanelList().getModel()).getAssignedPeriod(lColIndex);
    		if (lPeriod != null) {
    			ObjectSpaceManager manager = lPeriod.getManager();
    			NamedPerson partner = (NamedPerson) manager.findObject("partner");
    			if (partner.getField("birthdate").getValue() == null) {
    				return false;
    			}
    			Calendar fromDate = lPeriod.getFromDate();
    	        Calendar toDate = lPeriod.getToDate();
    	        Calendar birthday = partner.getBirthdate();
    	        if (!birthday.before(toDate)) {
    	        	return false;
    	        }
    	        if (!partner.isPersonVersorgt(lPeriod.getSupplyKind())) {
	        		return false;
	        	}
    	        // Cloned so that setting the year does not change the partner's own birthdate.
    	        Calendar cal = (Calendar) partner.getBirthdate().clone();
    			int age = partner.getSupplyEndage(lPeriod.getSupplyKind());
    			if (age == 0) {
    				Integer mortalAge = partner.getMortalAge();
    				try {
						int year = partner.getYearForAge(mortalAge);
						cal.set(Calendar.YEAR, year);
						Date date = cal.getTime();
						// A period with no start date counts as relevant. Otherwise the derived
						// date must be strictly after the start.
						if (fromDate == null || date.after(fromDate.getTime())) {
							return true;
						} else {
							return false;
						}
					} catch (DateNotSetError e) {
						IFAlert.logError(e);
						return true;
					}
    			} else {
    				try {
						int year = partner.getYearForAge(age);
						cal.set(Calendar.YEAR, year);
						Date date = cal.getTime();
						if (fromDate == null || date.after(fromDate.getTime())) {
							return true;
						} else {
							return false;
						}
					} catch (DateNotSetError e) {
						IFAlert.logError(e);
					}
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * Writes the value with calculator handling off so that the field's document events do not
     * also schedule a refresh. It then schedules one explicitly for CALCULATOR columns, or a
     * chart-icon update for CHART columns.
     */
    @Override
	public void setCellValue(JComponent cellRenderer, Object value) {
    	if(!enableValueChange) { 
    		return;
    	}
        final ActionPanel lPanel = (ActionPanel)cellRenderer;
        handleCalculatorIcon = false;
        lPanel.setValue(value);
        handleCalculatorIcon = true;
	    if (fIconType == CALCULATOR) {
	    	// Marks the scheduled refresh as external unless clearCalculatorIcon was called, in
	    	// which case the pending flag is consumed and the refresh behaves like a user edit.
	    	externalUpdate = true;
	    	if (clearIcon) {
	    		externalUpdate = clearIcon = false;
	    	}
		    updateCalculatorIcon(lPanel, value);
		    externalUpdate = false;
        }
	    if (fIconType == CHART) {
	    	Container parent = lPanel.getParent();
	    	if (parent instanceof PeriodRowPanel) {
	    		PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
	    		int lColIndex = periodRowPanel.getComponentIndex(lPanel);
	    		TimelinePeriodModel model =
	    			(TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
	    		if (model == null) {
	    			return;
	    		}
	    		TimelinePeriod lPeriod = model.getAssignedPeriod(lColIndex);
	    		final JButton button = lPanel.getButton();
	    		// The chart icon is updated after the current event finishes, using the period
	    		// looked up now.
	    		SwingUtilities.invokeLater(() -> updateChartIcon(lPeriod, button));
	    	}
	    }
    }

    /**
     * For CHART columns, a period with modelling enabled and more than one unit is recomputed
     * through a FloatModellierung built for it. Otherwise its average percent is cleared. The
     * chart icon is refreshed in both cases.
     */
    private void tellThePeriods(ActionPanel cellRenderer) {
        if (fIconType == CHART) {
        	Container parent = cellRenderer.getParent();
        	if (parent instanceof PeriodRowPanel) {
        		PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
		        int lColIndex = periodRowPanel.getComponentIndex( cellRenderer);
		        TimelinePeriodModel model =
		            (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
		        if (model == null) {
		        	return;
		        }
		        TimelinePeriod lPeriod = model.getAssignedPeriod(lColIndex);
		        if( lPeriod.getModellierungPolicy() && (lPeriod.getNumberOfUnits() > 1)) {
		            FloatModellierung lModDialog = new FloatModellierung(null, lPeriod);
		            lModDialog.updateFromPrefs();
		            lModDialog.updatePeriod();
		        }
		        else {
		            lPeriod.setAveragePercent(null);
		        }
		        updateChartIcon(lPeriod, cellRenderer.getButton());
        	}
        }
    }

    /**
     * Only sets a flag; the next CALCULATOR setCellValue consumes it.
     */
    public void clearCalculatorIcon() {
    	clearIcon = true;
	}
    
    
    /**
     * Debounces refreshes per cell with a one-shot 1 ms Swing timer. Because timers fire on the
     * event thread, several edits handled in one burst replace each other's timers, and only the
     * last value is evaluated. Chart columns never use this path.
     */
    public void updateCalculatorIcon(JComponent cellRenderer, Object value) {
    	if (fIconType == CHART) {
    		return;
    	}
    	final boolean currentExternalUpdate = externalUpdate;
    	Timer timer = new Timer(1, e -> {
    		doTheUpdateCalculatorIcon(cellRenderer, value, currentExternalUpdate);
    		timersMap.remove(cellRenderer.hashCode());
    	});
    	timer.setRepeats(false);
    	Timer oldTimer = timersMap.put(cellRenderer.hashCode(), timer);
    	if (oldTimer != null) {
    		oldTimer.stop();
    	}
    	timer.start();
    }

    /**
     * Recomputes the expected total for the cell's period and sets the button's icon, enabled
     * state and tooltip by comparing that total with the value. In some cases it instead writes
     * the total back to the period or to the cell. It always clears the period's propagating flag
     * at the end when a period was found.
     */
    private void doTheUpdateCalculatorIcon(JComponent cellRenderer, Object value, boolean currentExternalUpdate) {
    	boolean calcOKButtonPressed = false;
    	calcTotalValue = null;
    	ActionPanel lPanel = (ActionPanel)cellRenderer;
	    Container parent = lPanel.getParent();
	    if (parent instanceof PeriodRowPanel) {
	    	PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
		    int lColIndex = periodRowPanel.getComponentIndex
		    	( lPanel);
		    TimelinePeriodModel model =
		    	(TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
		    if (model == null) {
		    	return;
		    }
		    TimelinePeriod lPeriod = model.getAssignedPeriod(lColIndex);
		    if( lPeriod != null) {
		    	ObjectSpaceManager manager = lPeriod.getManager();
		    	boolean anbEnabled = true;
		    	// anbEnabled becomes false only when the period name does not start with ERWERB,
		    	// rentenmethode is 1 and the manager declares erwerbsausfallWizardExported. An
		    	// undeclared object throws ObjectNotDeclaredError, which leaves it true.
		    	try {
					if (manager != null && !lPeriod.getName().startsWith(ERWERB) && manager.findInteger("rentenmethode") == 1){
						manager.findObject("erwerbsausfallWizardExported");
						anbEnabled = false; 
					}
				} catch (ObjectNotDeclaredError e1) {}
			    boolean isAgb = false;
		    	// For a non-zero case kind and a non-ERWERB period, the button's command picks the
		    	// Bestimmung dialog. Each dialog gets the value in column 2 of the same row, is
		    	// disposed, and supplies the result quota as the total.
		    	if (manager.getCaseKind() != 0 && !lPeriod.getName().startsWith(ERWERB)) {
		    		if (lPanel.getButton().getActionCommand().equals("DEATH_GELD_ERWERB_CALC")) {
            		BestimmungVAErwerb lVAEDialog = new BestimmungVAErwerb(null, lPeriod.getManager(), lPeriod, (Number) periodRowPanel.getPanelList().getModel().getValue(periodRowPanel.getRowIndex(), 2));
            		calcOKButtonPressed = true;
            		lVAEDialog.dispose();
            		calcTotalValue = lVAEDialog.fetchResultQuota();
            	}
            	else if (lPanel.getButton().getActionCommand().equals("DEATH_GELD_RENTEN_CALC")) {
            		BestimmungVARenten lRenteVAEDialog = new BestimmungVARenten(null, lPeriod.getManager(), lPeriod, (Number) periodRowPanel.getPanelList().getModel().getValue(periodRowPanel.getRowIndex(), 2));
            		calcOKButtonPressed = true;
            		lRenteVAEDialog.dispose();
            		calcTotalValue = lRenteVAEDialog.fetchResultQuota();
            	}
            	else if (lPanel.getButton().getActionCommand().equals("DEATH_HOUSEHOLD_CALC")) {
            		BestimmungVAHaushalt householdVADialog = new BestimmungVAHaushalt(null, lPeriod.getManager(), lPeriod, (Number) periodRowPanel.getPanelList().getModel().getValue(periodRowPanel.getRowIndex(), 2));
            		calcOKButtonPressed = true;
            		householdVADialog.dispose();
            		calcTotalValue = householdVADialog.fetchResultQuota();
            	}
            } else {
            	// Reached for case kind 0 or for ERWERB periods. Method 0 computes only when the
            	// case kind is 1, method 1 always computes, and method 2 uses the shared AGB
            	// calculator. Any other method leaves the total null.
            	int lMethod = lPeriod.getManager().findInteger( "rentenmethode");
            	boolean isDeath = manager.getCaseKind() == 1;
            	switch (lMethod) {
            	case 0:
            		if (isDeath) {
            			lPanel.getButton().setToolTipText(anbEnabled ? TooltipsMessages.getString(KALKULATOR_ANB20) : null);
            			KalkulatorANB20 anb20Dialog = new KalkulatorANB20();
            			anb20Dialog.setPeriod(lPeriod);
            			anb20Dialog.setModel(manager);
            			calcTotalValue = (Number) anb20Dialog.getTotalproz();
            			calcOKButtonPressed = true;
            		}
            		break;
            	case 1:
            		lPanel.getButton().setToolTipText(anbEnabled ? TooltipsMessages.getString(KALKULATOR_ANB20) : null);
        			KalkulatorANB20 anb20Dialog = new KalkulatorANB20();
        			anb20Dialog.setPeriod(lPeriod);
        			anb20Dialog.setModel(manager);
        			calcTotalValue = (Number) anb20Dialog.getTotalproz();
        			calcOKButtonPressed = true;
        			break;
            	case 2:
            		lPanel.getButton().setToolTipText(null);
            		isAgb = true;
            		if (agbDialog == null) {
            			agbDialog = new KalkulatorAGB();
            		}
        			agbDialog.setPeriod(lPeriod);
        			agbDialog.setModel(manager);
        			calcTotalValue = (Number) agbDialog.getTotalproz();
        			calcOKButtonPressed = true;
            		break;
            	}
            }
			// Both numbers are rounded to cents before comparing, so 12.344 and 12.3449 both
			// become 12.34 and count as equal.
			if (calcTotalValue != null && value != null) {
				float floatVal = (float) (Math.round(((Number) value).floatValue() * 100.0) / 100.0);
				float calcFloatVal = (float) (Math.round(calcTotalValue.floatValue() * 100.0) / 100.0);
				if (calcFloatVal != floatVal) {
					// An external value that differs while the icon is OK and the period is not
					// propagating is taken as stale: the computed total is stored as pstartvalue
					// instead of turning the icon red.
					if (!lPeriod.isPropagating() && currentExternalUpdate && lPanel.getButton().getIcon() == fCalcIcon) {
						try {
							lPeriod.setAttribute("pstartvalue", calcTotalValue);
						}catch (IllegalStateException e) {}
					} else {
						lPanel.getButton().setEnabled(anbEnabled);
						lPanel.getButton().setIcon(fCalcRedIcon);
						if (isAgb) {
							lPanel.getButton().setToolTipText(null);
						} else {
							lPanel.getButton().setToolTipText(anbEnabled ? TooltipsMessages.getString(KALKULATOR_ANB20) : null);
						}
					}
				} else if (!currentExternalUpdate || calcOKButtonPressed) {
					lPanel.getButton().setIcon(lPeriod.datesValid() ? fCalcIcon : fCalcRedIcon);
					lPanel.getButton().setEnabled(anbEnabled);
					lPanel.getButton().setToolTipText(anbEnabled ? TooltipsMessages.getString(KALKULATOR_ANB20) : null);
					removeViOnErwerbswizard(lPeriod, lPanel);
				}
			} else if (calcTotalValue == null && (value == null || value.toString().equals(""))) {
            	lPanel.getButton().setEnabled(anbEnabled);
            	lPanel.getButton().setIcon(fCalcRedIcon);
            	if (isAgb) {
					lPanel.getButton().setToolTipText(null);
				} else {
					lPanel.getButton().setToolTipText(anbEnabled ? TooltipsMessages.getString(KALKULATOR_ANB20) : null);
				}
			} else if (currentExternalUpdate  && lPanel.getButton().getIcon() == fCalcIcon) {
			    		final Number currentTotalValue = calcTotalValue;
			    		SwingUtilities.invokeLater(() -> lPanel.setValue( currentTotalValue));
			} else if (!currentExternalUpdate || calcOKButtonPressed) {
				lPanel.getButton().setEnabled(anbEnabled);
				lPanel.getButton().setIcon(fCalcRedIcon);
				if (isAgb) {
					lPanel.getButton().setToolTipText(null);
				} else {
					lPanel.getButton().setToolTipText(anbEnabled ? TooltipsMessages.getString(KALKULATOR_ANB20) : null);
				}
			}
			lPeriod.setIsPropagating(false);
		}
	}
}
    
    /**
     * For non-wizard periods, after the current event, turns the icon red again when
     * erwerbsausfallWizardExported is declared and the name does not start with ERWERB. This
     * overrides an OK icon just set.
     */
    private void removeViOnErwerbswizard(TimelinePeriod period, ActionPanel panel) {
    	if (!period.isWizardPeriod()) {
			SwingUtilities.invokeLater(() -> {
				try {
					period.getManager().findObject("erwerbsausfallWizardExported");
					if (!period.getName().startsWith(ERWERB)) {
						panel.getButton().setIcon(fCalcRedIcon);
					}
				} catch (ObjectNotDeclaredError e) {}
			});
		}
	}
    /**
     * Affects only cells built after the call.
     */
    public void setEmptyIsZero(boolean value) {
        fEmptyIsZero = value;
    }

    /**
     * Periods whose start and end are both set and that span fewer than two years get modelling
     * switched off, a zero average percent, a disabled button and the neutral icon. Any other
     * period gets an enabled button, when both dates exist, and an icon derived from its
     * orientation.
     */
    private void updateChartIcon( TimelinePeriod period, JButton button) {
        Calendar fromCal = period.getFromDate();
        Calendar toCal = period.getToDate();

        if( toCal != null) {
            toCal = (Calendar)toCal.clone();
            toCal.add(Calendar.DATE, -1);
        }

        if(fromCal != null && toCal != null) {
	        if(period.getYearCount() < 2) {
	            period.setModellierungPolicy(false);
	            period.setAveragePercent(0f);
	            button.setEnabled(false);
	            button.setIcon( fChartNotModuliertIcon);
	            return;
	        }
	        else {
	        	button.setEnabled( true);
	        }
        }
        TimelinePeriodUtil.Orientation orientation = TimelinePeriodUtil.getOrientation(period);
        int curveForm = period.getCurveForm();
        if (orientation.equals(TimelinePeriodUtil.Orientation.NEUTRAL)) {
            button.setIcon(fChartNotModuliertIcon);
        }else {
        	handleCurveForm(button, orientation, curveForm);
        }
    }

	/**
	 * Curve forms 0, 1 and 2 map to the linear, log and expo icons, in their positive or negative
	 * form for UP or DOWN. Any other orientation leaves the icon unchanged, and an unknown curve
	 * form gets the neutral icon.
	 */
	private void handleCurveForm(JButton button,
			TimelinePeriodUtil.Orientation orientation, int curveForm) {
		switch (curveForm) {
		case 0:
			if (TimelinePeriodUtil.Orientation.UP.equals(orientation)) {
				button.setIcon(fChartLinearPositiveModuliertIcon);
			}
			if (TimelinePeriodUtil.Orientation.DOWN.equals(orientation)) {
				button.setIcon(fChartLinearNegativeModuliertIcon);
			}
			break;
		case 1:
			if (TimelinePeriodUtil.Orientation.UP.equals(orientation)) {
				button.setIcon(fChartLogPositiveModuliertIcon);
			}
			if (TimelinePeriodUtil.Orientation.DOWN.equals(orientation)) {
				button.setIcon(fChartLogNegativeModuliertIcon);
			}
			break;
		case 2:
			if (TimelinePeriodUtil.Orientation.UP.equals(orientation)) {
				button.setIcon(fChartExpoPositiveModuliertIcon);
			}
			if (TimelinePeriodUtil.Orientation.DOWN.equals(orientation)) {
				button.setIcon(fChartExpoNegativeModuliertIcon);
			}
			break;
		default:
			button.setIcon(fChartNotModuliertIcon);
			break;
		}
			
	}
	
	/**
	 * Only stored and returned here.
	 */
	public boolean isDisableLastRowEditing() {
    	return disableLastRowEditing;
    }
    
    public void setDisableLastRowEditing(boolean flag) {
    	disableLastRowEditing = flag;
    }
	public boolean isReadOnly() {
		return readOnly;
	}
	/**
	 * Uses the first recorded renderer, and only while it is an enabled ActionPanel, to walk up
	 * from cell to row to TimelinePeriodListPanel to its container. The container's list panels
	 * are then expanded or collapsed. A null parent at any level stops the walk.
	 */
	public void expandCollapseAll(boolean expand) {
		if (!renderers.isEmpty()) {
			JComponent renderer = renderers.get(0);
			if (renderer instanceof ActionPanel && renderer.isEnabled()) {
				Component p1 = renderer.getParent();
				if (p1 != null) {
					p1 = p1.getParent();
					if (p1 instanceof TimelinePeriodListPanel) {
						if (p1.getParent() instanceof Container) {
							Container expPanel = p1.getParent();
							expandCollapseAll(expand, expPanel);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each list panel is first set to the opposite of the requested state and then toggled, so the
	 * toggle runs on every panel whatever state it was in before.
	 */
	private void expandCollapseAll(boolean expand, Container expPanel) {
		for (Component tplp : expPanel.getComponents()) {
			if (tplp instanceof TimelinePeriodListPanel) {
				TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) tplp;
				timelinePeriodListPanel.setExpanded(!expand);
				timelinePeriodListPanel.toggleExpandedState();
			}
		}
	}
	
	/**
	 * A renderer counts as deleted when it still has a row but that row no longer has a parent.
	 * Renderers with no parent yet, such as the one just built, are kept. Removals are collected
	 * first so the list is not changed while it is iterated.
	 */
	private void removeDeletedRenderers() {
		ArrayList<ActionPanel> deleted = null;
		for (JComponent renderer : renderers) {
			if (renderer instanceof ActionPanel) {
				ActionPanel ap = (ActionPanel) renderer;
				Container parent = ap.getParent();
				if (parent != null && parent.getParent() == null) {
					if (deleted == null) {
						deleted = new ArrayList<ActionPanel>();
					}
					deleted.add(ap);
				}
			}
		}
		if (deleted != null) {
			for (ActionPanel comp : deleted) {
				renderers.remove(comp);
			}
		}
	}
	/**
	 * True as soon as any renderer has been recorded and not pruned.
	 */
	public boolean canExpandCollapseAll() {
		return !renderers.isEmpty();
	}
}
