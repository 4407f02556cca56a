package ifactory.leonardo.gui.dialogs.renteninput.ivahv;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog with three lazily built pages. Page three reads page two's overviewPanel, so page two
 * must be built before page three.
 */
public final class IvInputRechnerDialog extends JDialog implements NavigationListener {
	private ObjectSpaceManager	manager;

	private JScrollPane								periodsScrollPane;
	private RentenPeriodsTableModel					rentenPeriodsTableModel;
	/**
	 * 0 means starting-value mode and 1 means massgebendes-Einkommen mode. The starting-value
	 * button is preselected, which matches the initial value 0.
	 */
	private int										wizardMode					= 0;

	private LeistungsdauerPanel						leistungsDauerPanel;
	private OverviewPanel							overviewPanel;
	private EditableOverviewPanel					editableOverviewPanel;

	private List<NamedPerson> persons;

	private JPanel							pageOnePanel;
	private JPanel							pageTwoPanel;
	private JPanel							pageThreePanel;

	// Optionen im Rechner oben. Diese wahlen den Data Mode
	private JRadioButton					startingValueModeButton;
	private JRadioButton					massgebendesEinkommenModeButton;

	// Hier wohnt das äussere Panel mit der ersten Tabelle und Frauenzuschlagtable
	private JPanel							periodsPanel;

	//Dynamisierungs Daten
	private boolean dynamisierungMode;
	/**
	 * The default 2027 also appears in the spinner model, in the "before default" check and in its
	 * warning text. Change all of them together.
	 */
	private Integer firstDynamisierungYear = 2027;
	private int dynamisierungPeriodicity = 1;
	private Float dynamisierungPercent = 0f;

	private JPanel							dynamisierungPanel;
	private JCheckBox						dynamisierungModeCheckBox;
	private JPanel							dynamisierungPeriodicityAndPercentPanel;
	private JLabel							renteLabel;
	private JLabel							umLabel;
	private JLabel							dynamisierungPercentLabel;
	private JComboBox<String>				dynamisierungPeriodicityComboBox;
	private FloatField						dynamisierungPercentField;

	private JPanel							dynamisierungStartYearPanel;
	private JSpinner						dynamisierungFirstYearField;
	private JLabel							dynamisierungImJahrLabel;

	// Panel um die Graphik oder Legende anzuzeigen
	private JPanel				graphicAndMarkersPanel;
	private Component			strut;

	private void saveBirthDates(final NamedVector namedVector) {
		// Stores one entry per person, in list order.
		final List<Object> value = persons.stream().map(person -> person.getBirthdate().getTime()).collect(Collectors.toList());
		namedVector.setValue(value);
	}

	private void saveRentenPeriodsTableModel(final NamedVector namedVector) {
		final List<Object> value = new ArrayList<>();
		// Each saved row has columns 0, 1 (as float), 9, 3, 2, then 4–6 only in wizardMode 1, then
		// 7. That gives 6 entries in mode 0 and 9 in mode 1. Whatever reads this back depends on
		// this order.
		final int rowCount = rentenPeriodsTableModel.getRealRowCount();

		for (int i = 0; i < rowCount; i++) {
			final List<Object> vec = new ArrayList<>();
			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 0));

			Number ivGrad = (Number) rentenPeriodsTableModel.getRealValueAt(i, 1);

			if (ivGrad != null) {
				// The IV grade is stored as Float whatever Number type the cell holds. A null cell
				// stays null.
				ivGrad = ivGrad.floatValue();
			}

			vec.add(ivGrad);
			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 9));
			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 3));

			// Hier wird das Model gespeichert
			final List<Object> bestimmenModelsRows = (List<Object>) rentenPeriodsTableModel.getRealValueAt(i, 2);
			vec.add(bestimmenModelsRows);

			if (wizardMode == 1) {
				vec.add(rentenPeriodsTableModel.getRealValueAt(i, 4));
				vec.add(rentenPeriodsTableModel.getRealValueAt(i, 5));
				vec.add(rentenPeriodsTableModel.getRealValueAt(i, 6));
			}

			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 7));

			value.add(vec);
		}

		namedVector.setValue(value);
	}

	private void saveEditableOverviewTableModel(final NamedVector namedVector) {
		final List<Object> value = new ArrayList<>();
		final OverviewRentenPeriodsTableModel model = editableOverviewPanel.getModel();
		// Rows are read with the model in mode 0. The model is left in mode 0 afterwards.
		model.setMode(0);

		final int rowCount = model.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			final List<Object> vec = new ArrayList<>();

			for (int j = 0; j <= model.getModelColumnCount(); j++) {
				// Die vorletzte Spalte, [-2], wird nicht gespeichert

				if (j != model.getModelColumnCount() - 2) {
					Object obj = model.getRealValueAt(i, j);

					// RentenPair is stored as the list [systemValue, userValue].
					if (obj instanceof RentenPair) {
						final List<Float> rentenPairVec = new ArrayList<>();
						rentenPairVec.add(((RentenPair) obj).getSystemValue());
						rentenPairVec.add(((RentenPair) obj).getUserValue());

						obj = rentenPairVec;
					}

					vec.add(obj);
				}
			}

			// The overinsurance flag is always the last entry of a saved row.
			vec.add(model.isOverinsurance(i));
			value.add(vec);
		}

		namedVector.setValue(value);
	}

	/**
	 * Erzeugt das Panel für die 1. Seite
	 * 
	 * @return pageOnePanel erzeugtes Panel
	 */
	private JPanel getPageOnePanel() {
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			// Ganze Hauptpanel
			final JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			// Panel der ersten Tabelle und der ersten Zeile
			final JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));

			final JPanel wizardModePanel = new JPanel();
			wizardModePanel.setLayout(new BoxLayout(wizardModePanel, BoxLayout.Y_AXIS));
			wizardModePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
			wizardModePanel.add(getMassgebendesEinkommenModeButton());
			wizardModePanel.add(getStartingValueModeButton());

			final JPanel westPanel = new JPanel(new BorderLayout());
			westPanel.add(wizardModePanel, BorderLayout.WEST);
			northPanel.add(westPanel);

			// Die erste Tabelle
			periodsPanel = new JPanel(new BorderLayout(5, 5));

			// Der Button zum Löschen der ganzen Tabelle
			final JPanel buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

			periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);

			// Die Frauenzuschlagstabelle, welche unter der ersten Tabelle eingebettet wird
			final JPanel southPanel = new JPanel(new BorderLayout());
			southPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
			southPanel.add(getFrauenZuschlagTable(), BorderLayout.CENTER);

			// Strut Panel fuer den Abstand
			southPanel.add(strut, BorderLayout.EAST);
			periodsPanel.add(southPanel, BorderLayout.SOUTH);
			northPanel.add(periodsPanel);

			final JPanel westButtonsPanel = new JPanel(new BorderLayout());
			westButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			westButtonsPanel.add(buttonsPanel, BorderLayout.WEST);

			// Füge alles wichtiges zusammen
			northPanel.add(westButtonsPanel);
			panel.add(northPanel);
			leistungsDauerPanel = new LeistungsdauerPanel(this, manager);
			panel.add(leistungsDauerPanel);

			panel.add(getDynamisierungPanel());

			// The group makes the two mode buttons mutually exclusive.
			final ButtonGroup group = new ButtonGroup();
			group.add(getMassgebendesEinkommenModeButton());
			group.add(getStartingValueModeButton());
			pageOnePanel.add(panel, BorderLayout.NORTH);
		}

		return pageOnePanel;
	}

	/**
	 * Data mode Auswahl
	 * @return massgebendesEinkommenModeButton Button, welcher den Data mode auf
	 * "Massgebendes Einkommen" setzt
	 */

	private JRadioButton getMassgebendesEinkommenModeButton() {
		if (massgebendesEinkommenModeButton == null) {
			massgebendesEinkommenModeButton = new JRadioButton(LeonardoMessages.getString("inputRechnerIv.massgebendesEinkommenMode"));

			massgebendesEinkommenModeButton.addActionListener(e -> {
				// Clicking the button of the active mode fires again. Returning here keeps the
				// tables from being cleared.
				if (wizardMode == 1) {
					return;
				}

				if (!stopEditors()) {
					((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
					return;
				}

				// fragen, ob die Tabelle gelöscht werden soll
				if (rentenPeriodsTableModel.hasBetrag() || rentenPeriodsTableModel.hasEinkommen()) {
					final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "dataDeleteWarningWithParameter",
							LeonardoMessages.getString("inputRechnerIv.title") + " : ", null);

					// Any answer other than 0 cancels. The other button is reselected and
					// wizardMode is left unchanged.
					if (result != 0) {
						startingValueModeButton.setSelected(true);
						startingValueModeButton.requestFocus();
						return;
					}
				}

				// Wechsel den Wizard Modus (das bedingt, dass die IV Tabelle neue Zeilen/Spalten erhält)
				handleWizardModeChange();
			});
		}

		return massgebendesEinkommenModeButton;
	}

	/**
	 * 
	 * @return startingValueModeButton Button, welcher den Data mode auf Startwert setzt
	 */
	private JRadioButton getStartingValueModeButton() {
		if (startingValueModeButton == null) {
			startingValueModeButton = new JRadioButton(LeonardoMessages.getString("inputRechner.fullRentenBetragMode"));
			startingValueModeButton.setSelected(true);

			startingValueModeButton.addActionListener(e -> {
				// Same pattern as the massgebendes-Einkommen button, with the modes swapped.
				if (wizardMode == 0) {
					return;
				}

				if (!stopEditors()) {
					((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
					return;
				}

				// fragen, ob die Tabelle gelöscht werden soll
				if (rentenPeriodsTableModel.hasBetrag() || rentenPeriodsTableModel.hasEinkommen()) {
					final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "dataDeleteWarningWithParameter",
							LeonardoMessages.getString("inputRechnerIv.title") + " : ", null);

					if (result != 0) {
						massgebendesEinkommenModeButton.setSelected(true);
						massgebendesEinkommenModeButton.requestFocus();
						return;
					}
				}

				handleWizardModeChange();
			});
		}

		return startingValueModeButton;
	}

	private JPanel getDynamisierungPanel() {
		if (dynamisierungPanel == null) {
			dynamisierungPanel = new JPanel(new BorderLayout());
			dynamisierungPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("inputRechner.dynamisierung")),
					BorderFactory.createEmptyBorder(5, 10, 5, 5)));
			dynamisierungPanel.add(getDynamisierungModeCheckBox(), BorderLayout.NORTH);
			dynamisierungPanel.add(getDynamisierungPeriodicityAndPercentPanel(), BorderLayout.CENTER);
			dynamisierungPanel.add(getDynamisierungStartYearPanel(), BorderLayout.SOUTH);
		}

		return dynamisierungPanel;
	}

	private JPanel getDynamisierungStartYearPanel() {
		if (dynamisierungStartYearPanel == null) {
			dynamisierungStartYearPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			dynamisierungStartYearPanel.add(getDynamisierungImJahrLabel());
			dynamisierungStartYearPanel.add(getDynamisierungFirstYearField());
			dynamisierungStartYearPanel.add(Box.createHorizontalStrut(1));
			dynamisierungStartYearPanel.add(new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungBeginnen")));
		}

		return dynamisierungStartYearPanel;
	}

	private JLabel getDynamisierungImJahrLabel() {
		if (dynamisierungImJahrLabel == null) {
			dynamisierungImJahrLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungImJahrLabel") + " ");
		}
		return dynamisierungImJahrLabel;
	}

	private JSpinner getDynamisierungFirstYearField() {
		if (dynamisierungFirstYearField == null) {
			// The year range is -1 to 2127 in steps of 1, starting at 2027. The "#" editor shows
			// the year without grouping separators.
			final SpinnerModel yearModel = new SpinnerNumberModel(2027, -1, 2127, 1);
			dynamisierungFirstYearField = new JSpinner(yearModel);
			dynamisierungFirstYearField.setFont(getDynamisierungImJahrLabel().getFont());
			dynamisierungFirstYearField.setEditor(new JSpinner.NumberEditor(dynamisierungFirstYearField, "#"));

			dynamisierungFirstYearField.addChangeListener(new ChangeListener() {
				// verhindert, dass das Zuruecksetzen des Werts den Listener erneut ausloest
				private boolean		shouldIgnoreSpinnerChangeState;

				@Override
				public void stateChanged(final ChangeEvent e) {
					if (shouldIgnoreSpinnerChangeState) {
						shouldIgnoreSpinnerChangeState = false;

						return;
					}

					if (!stopEditors()) {
						// setValue fires stateChanged again. The flag makes the listener skip that
						// one call instead of rerunning the checks.
						shouldIgnoreSpinnerChangeState = true;
						dynamisierungFirstYearField.setValue(firstDynamisierungYear);

						return;
					}

					if (dynamisierungModeCheckBox.isSelected()) {
						if (isRed()) {
							final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

							if (result != 0) {
								shouldIgnoreSpinnerChangeState = true;

								dynamisierungFirstYearField.setValue(firstDynamisierungYear);

								return;
							}
						}

						// Years before 2027 need confirmation. Declining restores the last
						// accepted year.
						if ((Integer) dynamisierungFirstYearField.getValue() < 2027) {
							final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "dynamisierungYearBeforeDefault", "2027.", null);

							if (result != 0) {
								shouldIgnoreSpinnerChangeState = true;

								dynamisierungFirstYearField.setValue(firstDynamisierungYear);

								return;
							}
						}

						// The year is stored only after all confirmations. With dynamisierung off
						// it is stored without recomputing anything.
						firstDynamisierungYear = (Integer) dynamisierungFirstYearField.getValue();

						// In income mode the AHV amounts are recomputed before the overview table,
						// because the overview depends on them.
						if (wizardMode == 0) {
							updateOverviewTable();
						} else {
							rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
							updateOverviewTableInMassgebendeEinkommenMode();
						}
					} else {
						firstDynamisierungYear = (Integer) dynamisierungFirstYearField.getValue();

					}
				}
			});
		}

		return dynamisierungFirstYearField;
	}

	private JPanel getDynamisierungPeriodicityAndPercentPanel() {
		if (dynamisierungPeriodicityAndPercentPanel == null) {
			dynamisierungPeriodicityAndPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			dynamisierungPeriodicityAndPercentPanel.add(getRenteLabel());
			dynamisierungPeriodicityAndPercentPanel.add(getDynamisierungPeriodicityComboBox());
			dynamisierungPeriodicityAndPercentPanel.add(getUmLabel());
			dynamisierungPeriodicityAndPercentPanel.add(getDynamisierungPercentField());
			dynamisierungPeriodicityAndPercentPanel.add(getDynamisierungPercentLabel());
		}

		return dynamisierungPeriodicityAndPercentPanel;
	}

	private FloatField getDynamisierungPercentField() {
		if (dynamisierungPercentField == null) {
			dynamisierungPercentField = new FloatField(false);
			dynamisierungPercentField.setColumns(4);
			dynamisierungPercentField.setMinValue(0.0F);

			// Same flow as the year spinner. When editors cannot stop or the user declines, the
			// last accepted percent is restored.
			dynamisierungPercentField.addActionListener(e -> {
				if (!stopEditors()) {
					dynamisierungPercentField.setValue(dynamisierungPercent);

					return;
				}

				if (dynamisierungModeCheckBox.isSelected()) {
					if (isRed()) {
						final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

						if (result != 0) {
							dynamisierungPercentField.setValue(dynamisierungPercent);

							return;
						}
					}

					dynamisierungPercent = dynamisierungPercentField.getValue();

					if (wizardMode == 0) {
						updateOverviewTable();
					} else {
						rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
						updateOverviewTableInMassgebendeEinkommenMode();
					}
				} else {
					dynamisierungPercent = dynamisierungPercentField.getValue();
				}
			});
		}

		return dynamisierungPercentField;
	}

	private JComboBox<String> getDynamisierungPeriodicityComboBox() {
		if (dynamisierungPeriodicityComboBox == null) {
			dynamisierungPeriodicityComboBox = new JComboBox<>();
			dynamisierungPeriodicityComboBox.addItem(LeonardoMessages.getString("inputRechner.dynamisierungYearly"));
			dynamisierungPeriodicityComboBox.addItem(LeonardoMessages.getString("inputRechner.dynamisierungTwoYearly"));

			dynamisierungPeriodicityComboBox.addActionListener(e -> {
				if (!stopEditors()) {
					// Index 0 means periodicity 1 (yearly) and index 1 means periodicity 2. This
					// restores the last accepted choice.
					dynamisierungPeriodicityComboBox.setSelectedIndex(dynamisierungPeriodicity == 1 ? 0 : 1);

					return;
				}

				if (dynamisierungModeCheckBox.isSelected()) {
					if (isRed()) {
						final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

						if (result != 0) {
							dynamisierungPeriodicityComboBox.setSelectedIndex(dynamisierungPeriodicity == 1 ? 0 : 1);

							return;
						}
					}

					// Maps the index back: 0 gives 1 and 1 gives 2.
					dynamisierungPeriodicity = dynamisierungPeriodicityComboBox.getSelectedIndex() == 0 ? 1 : 2;

					if (wizardMode == 0) {
						updateOverviewTable();
					} else {
						rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
						updateOverviewTableInMassgebendeEinkommenMode();
					}
				} else {
					dynamisierungPeriodicity = dynamisierungPeriodicityComboBox.getSelectedIndex() == 0 ? 1 : 2;
				}
			});

			// Standard: zweijährlich
			dynamisierungPeriodicityComboBox.setSelectedIndex(1);
			// Set directly, so the default is 2 even if the listener returned early.
			dynamisierungPeriodicity = 2;
		}

		return dynamisierungPeriodicityComboBox;
	}

	private JLabel getRenteLabel() {
		if (renteLabel == null) {
			renteLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungRente"));
		}

		return renteLabel;
	}

	private JLabel getUmLabel() {
		if (umLabel == null) {
			umLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungUm"));
		}

		return umLabel;
	}

	private JLabel getDynamisierungPercentLabel() {
		if (dynamisierungPercentLabel == null) {
			dynamisierungPercentLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungPercent"));
		}

		return dynamisierungPercentLabel;
	}

	private JCheckBox getDynamisierungModeCheckBox() {
		if (dynamisierungModeCheckBox == null) {
			dynamisierungModeCheckBox = new JCheckBox(LeonardoMessages.getString("inputRechnerIv.dynamisierungMode") + " ");

			// Unlike the other dynamisierung controls, toggling the check box always recomputes
			// after confirmation, also when switching it off.
			dynamisierungModeCheckBox.addActionListener(e -> {
				if (!stopEditors()) {
					((JCheckBox) e.getSource()).setSelected(!((JCheckBox) e.getSource()).isSelected());

					return;
				}

				if (isRed()) {
					final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

					if (result != 0) {
						((JCheckBox) e.getSource()).setSelected(!((JCheckBox) e.getSource()).isSelected());

						return;
					}
				}

				// dynamisierungMode changes only after stopEditors and the override confirmation
				// have passed.
				dynamisierungMode = dynamisierungModeCheckBox.isSelected();

				if (wizardMode == 0) {
					updateOverviewTable();
				} else {
					rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
					updateOverviewTableInMassgebendeEinkommenMode();
				}
			});
		}

		return dynamisierungModeCheckBox;
	}

	/**
	 * 
	 * Wechselt den Wizard Modus (2 Modes; Startwert und Massgebendes Einkommen)
	 * Das bedingt, dass die IV Tabelle neue Zeilen/Spalten erhält.
	 */
	private void handleWizardModeChange() {
		// Both tables are cleared before wizardMode changes. Old rows do not fit the new column
		// layout. editableOverviewPanel must already exist, so page three must have been built.
		editableOverviewPanel.getModel().clear();
		rentenPeriodsTableModel.clear();
		wizardMode = massgebendesEinkommenModeButton.isSelected() ? 1 : 0;

		// wichtig: im Einkommensmodus gibt es zusaetzliche Tabellenspalten, daher wird die Tabelle neu gezeichnet
		if (periodsScrollPane != null) {
			periodsPanel.remove(periodsScrollPane);
		}

		// The old scroll pane is removed and the field reset before getPeriodsTable() runs again,
		// so the panel holds only the new table.
		periodsScrollPane = null;
		periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
		// Needed so the layout picks up the removed and added components while the dialog is
		// showing.
		periodsPanel.revalidate();

		// Called only for its side effect. The return value is not used.
		getFrauenZuschlagTable();

		// After clearing, income mode starts with freshly computed AHV amounts.
		if (wizardMode == 1) {
			rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
		}
	}

	/**
	 * Erstellt ein Panel für die zweite Seite, welches das Overview Panel einbettet
	 * 
	 * @return pageTwoPanel Panel für die zweite Seite
	 */
	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			overviewPanel = new OverviewPanel(this, persons, manager);
			pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
		}

		return pageTwoPanel;
	}

	/**
	 * Erstellt ein Panel für die dritte Seite, welches das editierbare Overview Panel einbettet
	 * 
	 * @return pageThreePanel Panel für die dritte Seite
	 */
	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout());

			// An existing editable overview panel is reused, not created again.
			if (editableOverviewPanel == null) {
				editableOverviewPanel = new EditableOverviewPanel(this, persons, manager);
			}

			pageThreePanel.add(editableOverviewPanel, BorderLayout.CENTER);
			pageThreePanel.add(getGraphicAndMarkersPanel(), BorderLayout.SOUTH);
		}

		return pageThreePanel;
	}

	/**
	 * Erstellt ein Panel in welches das Graphic Panel oder Legendenpanel eingebettet werden kann
	 * 
	 * @return graphicAndMarkersPanel Panel für die Darstellung 
	 */
	public JPanel getGraphicAndMarkersPanel() {
		if (graphicAndMarkersPanel == null) {
			// CardLayout shows either the graphic or the markers card, one at a time.
			graphicAndMarkersPanel = new JPanel(new CardLayout());

			graphicAndMarkersPanel.add(getGraphicPanel(), "GRAPHIC_PANEL");
			// Needs overviewPanel from page two. This fails if page two has not been built yet.
			graphicAndMarkersPanel.add(overviewPanel.getSouthPanel(), "MARKERS_PANEL");
		}

		return graphicAndMarkersPanel;
	}

}
