/*
 * Builds and refreshes the congruence choices that the row panels of Swing list panels offer, and
 * the tooltip and label texts that describe a row whose amount is split between two congruences.
 * The fill methods append each internal congruence name to a caller-owned list at the same moment
 * the matching display text goes into the combo column. That keeps list index and combo item index
 * in step, and every tooltip method relies on it when it turns a name found with indexOf into a
 * combo item. The refresh methods copy congruence values from a table model into the visible rows.
 * The working-row methods repair or reset the last model row. The translate methods map internal
 * names to display texts, branching on the case kind of the object space.
 */
package ag.leonardo.leonardo.utils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.masks.input.invalidity.FutureTimelineQueryModel;
import ifactory.leonardo.gui.masks.input.invalidity.PastTimelineQueryModel;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CostsListPanel;
import ifactory.leonardo.gui.panellist.InsurancesCostsListPanel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListPanel;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.DatedInsurance;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Holds static helpers only; every method takes its panel, model, combo and name list as arguments
 * and keeps no state between calls.
 */
public final class LeoCongruenceUtils {

	/**
	 * Internal name of the split entry; the three tooltip getters compare the selected name with
	 * it, and both fill methods add an entry under the same literal as their last item.
	 */
	public static final String SPLITTING = "splitting";

	/**
	 * Message key for the no-congruence entry, used both when filling combos and when translating
	 * "damagenone".
	 */
	private static final String CONGRUENCE_NONE = "congruence.none";

	/**
	 * Message key for the compensation entry, added under the internal name "genugtuung".
	 */
	private static final String CONGRUENCE_COMPENSATION = "congruence.compensation";

	/**
	 * Private so the class cannot be instantiated.
	 */
	private LeoCongruenceUtils() {
	}

	/**
	 * Sets the congruence tooltips for all rows of the periods panel.
	 *
	 * @param periodsListPanel
	 *            Panel.
	 * @param model
	 *            PeriodListModel.
	 * @param congruenceNames
	 *            namesList.
	 */
	public static void setCongruencesTooltips(final PeriodsListPanel periodsListPanel,
			final PeriodsListModel model, final List<String> congruenceNames) {
		// Walks the panel's children, not the model's rows, so each child must be a
		// PanelListRowPanel and the model must hold a period at every such index.
		int numOfRows = periodsListPanel.getComponentCount();
		for (int i = 0; i < numOfRows; i++) {
			PanelListRowPanel panelListRowPanel = (PanelListRowPanel) periodsListPanel.getComponent(i);
			// Column 0 is asked for here; the period returned is the object whose congruences
			// describe the row.
			TimelinePeriod period = model.getPeriod(i, 0);
			setTooltipsInCombo(period, congruenceNames, panelListRowPanel);
		}
	}

	/**
	 * Sets a tooltip only when the object is split between exactly two congruences; rows with one
	 * or none keep whatever tooltip the combo already had. The internal names are mapped to combo
	 * items by position, so congruenceNames must be the list filled together with this combo.
	 * Example: names [damageincome, damagehouse, ...], a period with damageincome 60 and
	 * damagehouse 40, and items "Income", "Household" give "Income 60 % Household 40%".
	 */
	public static void setTooltipsInCombo(final NamedObject period,
			final List<String> congruenceNames,
			final PanelListRowPanel panelListRowPanel) {
		if (period == null) {
			return;
		}
		int congruenceCount = period.getCongruenceCount();
		if (congruenceCount == 2) {
			int firstCongruenceIndex = congruenceNames.indexOf(period.getFirstCongruence());
			int secondCongruenceIndex = congruenceNames.indexOf(period.getCongruenceName(1));
			// The search starts from the row's last child; getComboBox falls back to the two
			// before it.
			Component obj = panelListRowPanel.getComponent(panelListRowPanel.getComponentCount() - 1);
			JComboBox<String> combo = null;
			combo = getComboBox(panelListRowPanel, obj, combo);
			// Both indices must fall below the item count before getItemAt is used; with 5 items
			// and indices 1 and 3, max is 3 and the tooltip is set.
			if (combo != null && combo.getItemCount() > Math.max(firstCongruenceIndex,
					secondCongruenceIndex)) {
				String tooltip = combo.getItemAt(firstCongruenceIndex) + " "
						+ period.getCongruence(0) + " % "
						+ combo.getItemAt(secondCongruenceIndex) + " "
						+ period.getCongruence(1) + "%";
				combo.setToolTipText(tooltip);
			}
		}
	}

	/**
	 * Looks among the last three components of the row for a combo box with
	 * more than two items.
	 */
	private static JComboBox<String> getComboBox(final PanelListRowPanel panelListRowPanel,
			Component obj,
			JComboBox<String> combo) {
		// Only combos with more than two items qualify, which skips small combos that may also sit
		// near the end of the row. Checks run from the last child backwards to the third-last, and
		// the first match wins. When none matches, the combo argument comes back unchanged, which
		// is null at the one call site.
		if (obj instanceof JComboBox && ((JComboBox<?>) obj).getItemCount() > 2) {
			combo = (JComboBox<String>) obj;
		} else {
			obj = panelListRowPanel.getComponent(panelListRowPanel.getComponentCount() - 2);
			if (obj instanceof JComboBox && ((JComboBox<?>) obj).getItemCount() > 2) {
				combo = (JComboBox<String>) obj;
			} else {
				obj = panelListRowPanel.getComponent(panelListRowPanel.getComponentCount() - 3);
				if (obj instanceof JComboBox && ((JComboBox<?>) obj).getItemCount() > 2) {
					combo = (JComboBox<String>) obj;
				}
			}
		}
		return combo;
	}

	/**
	 * Refreshes the congruence column of all rows and their tooltips.
	 *
	 * @param periodsListPanel
	 *            panel.
	 * @param model
	 *            PeriodListModel.
	 * @param congruenceIndex
	 *            congruence column index.
	 * @param congruenceNames
	 *            names.
	 */
	public static void refreshCongruences(final PeriodsListPanel periodsListPanel,
			final PeriodsListModel model, final int congruenceIndex,
			final List<String> congruenceNames) {
		// A panel with no rows has nothing to update, so the method stops before touching the
		// model.
		if (periodsListPanel.getComponentCount() == 0) {
			return;
		}

		// Taking the smaller of the model's row count and the panel's child count keeps both
		// getValue and getComponent within range when the two are out of step, for instance while
		// a row is being added or removed.
		int rowCount = Math.min(model.getRowCount(), periodsListPanel.getComponentCount());
		PanelListRowPanel row;
		for (int i = 0; i < rowCount; ++i) {
			row = (PanelListRowPanel) periodsListPanel.getComponent(i);
			row.setValue(congruenceIndex, model.getValue(i, congruenceIndex));
		}
		// Tooltips are rebuilt only after every row holds its new value, so each tooltip shows the
		// refreshed percentages.
		setCongruencesTooltips(periodsListPanel, model, congruenceNames);
	}

	/**
	 * Same copy loop as the periods variant, but for insurance cost rows, and without rebuilding
	 * tooltips.
	 */
	public static void refreshCongruences(final InsurancesCostsListPanel periodsListPanel,
			final TimelineQueryModel model, final int congruenceIndex) {
		if (periodsListPanel.getComponentCount() == 0) {
			return;
		}

		int rowCount = Math.min(model.getRowCount(), periodsListPanel.getComponentCount());
		PanelListRowPanel row;
		for (int i = 0; i < rowCount; ++i) {
			row = (PanelListRowPanel) periodsListPanel.getComponent(i);
			row.setValue(congruenceIndex, model.getValue(i, congruenceIndex));
		}
	}

	/**
	 * Copy loop for dated float rows; no tooltips are touched.
	 */
	public static void refreshCongruences(final PanelListPanel periodsListPanel,
			final DatedFloatQueryModel model, final int congruenceIndex) {
		if (periodsListPanel.getComponentCount() == 0) {
			return;
		}

		int rowCount = Math.min(model.getRowCount(), periodsListPanel.getComponentCount());
		PanelListRowPanel row;
		for (int i = 0; i < rowCount; ++i) {
			row = (PanelListRowPanel) periodsListPanel.getComponent(i);
			row.setValue(congruenceIndex, model.getValue(i, congruenceIndex));
		}
	}

	/**
	 * Copy loop for future cost rows; no tooltips are touched.
	 */
	public static void refreshCongruences(final CostsListPanel periodsListPanel,
			final FutureTimelineQueryModel model, final int congruenceIndex) {
		if (periodsListPanel.getComponentCount() == 0) {
			return;
		}

		int rowCount = Math.min(model.getRowCount(), periodsListPanel.getComponentCount());
		PanelListRowPanel row;
		for (int i = 0; i < rowCount; ++i) {
			row = (PanelListRowPanel) periodsListPanel.getComponent(i);
			row.setValue(congruenceIndex, model.getValue(i, congruenceIndex));
		}
	}

	/**
	 * Copy loop for past timeline rows; no tooltips are touched.
	 */
	public static void refreshCongruences(final PanelListPanel periodsListPanel,
			final PastTimelineQueryModel model, final int congruenceIndex) {
		if (periodsListPanel.getComponentCount() == 0) {
			return;
		}

		int rowCount = Math.min(model.getRowCount(), periodsListPanel.getComponentCount());
		PanelListRowPanel row;
		for (int i = 0; i < rowCount; ++i) {
			row = (PanelListRowPanel) periodsListPanel.getComponent(i);
			row.setValue(congruenceIndex, model.getValue(i, congruenceIndex));
		}
	}

	/**
	 * Adds a congruence to the combo boxes model.
	 *
	 * @param comboColumn
	 *            combo.
	 * @param name
	 *            congruence.
	 * @param item
	 *            add.
	 * @param congruenceNames
	 *            for translation.
	 */
	public static void addCongruenceItem(final ComboColumn comboColumn,
			final String name, final String item,
			final List<String> congruenceNames) {
		// Item and name must be added together and in this order; calling comboColumn.addItem
		// alone would shift every later name against its combo item and break all index lookups.
		comboColumn.addItem(item);
		congruenceNames.add(name);
	}

	/**
	 * Fill a combo box special for death case.
	 *
	 * @param comboColumn
	 *            combo.
	 * @param congruenceNames
	 *            names.
	 * @param manager
	 *            objectspace.
	 * @param addOtherCosts
	 *            other cost congruences.
	 */
	public static void fillDeathCongruences(final ComboColumn comboColumn,
			final List<String> congruenceNames,
			final ObjectSpaceManager manager,
			final boolean addOtherCosts) {

		// Fixed order for a death case: four money-benefit and household entries, then the
		// optional other-cost objects, then compensation, none and splitting. Splitting therefore
		// always comes last.
		addCongruenceItem(comboColumn,
				"damageincome",
				DialogMessages.getString("congruence.geldleistung.erwerb"),
				congruenceNames);

		addCongruenceItem(comboColumn,
				"damagerente",
				DialogMessages.getString("congruence.geldleistung.renten"),
				congruenceNames);

		addCongruenceItem(comboColumn,
				"damagekonkret",
				DialogMessages.getString("congruence.geldleistung.konkret"),
				congruenceNames);

		addCongruenceItem(comboColumn,
				"damagehouse",
				DialogMessages.getString("congruence.householddeath"),
				congruenceNames);

		if (addOtherCosts) {
			// Each other-cost object contributes its object name as the internal name and its
			// "bezeichnung" attribute as the display text, in the order the query returns them.
			List<NamedObject> lWSP = manager
					.queryObjects(Queries.getUebrigeKostenQuery());
			NamedObject lObject;
			for (Enumeration<NamedObject> i = Collections
					.enumeration(lWSP); i.hasMoreElements();) {
				lObject = i.nextElement();
				addCongruenceItem(comboColumn,
						lObject.getName(),
						(String) lObject.getAttribute("bezeichnung"),
						congruenceNames);
			}
		}

		// Compensation is always offered in a death case; fillInvalidityCongruences adds it only
		// when its flag allows.
		addCongruenceItem(comboColumn, "genugtuung", DialogMessages.getString(CONGRUENCE_COMPENSATION),
				congruenceNames);
		addCongruenceItem(comboColumn, "damagenone", DialogMessages.getString(CONGRUENCE_NONE), congruenceNames);
		addCongruenceItem(comboColumn,
				"splitting",
				DialogMessages.getString("congruence.splitting"),
				congruenceNames);
	}

	/**
	 * Fill a combo box special for invalidity case.
	 *
	 * @param comboColumn
	 *            combo.
	 * @param congruenceNames
	 *            names.
	 * @param manager
	 *            objectspace.
	 * @param genugtuungAllowed allowed.
	 */
	public static void fillInvalidityCongruences(final ComboColumn comboColumn,
			final List<String> congruenceNames,
			final ObjectSpaceManager manager,
			final boolean genugtuungAllowed) {

		// Fixed order for an invalidity case: income, pension damage, household, care and costs,
		// then every further-damage object, then optional compensation, none and splitting last.
		addCongruenceItem(comboColumn,
				"damageincome",
				DialogMessages.getString("congruence.income"),
				congruenceNames);

		// The pension-damage label comes from LeonardoMessages, while the other labels come from
		// DialogMessages.
		addCongruenceItem(comboColumn,
				"rs_damageincome",
				LeonardoMessages.getString("rentenschaden"),
				congruenceNames);

		addCongruenceItem(comboColumn,
				"damagehouse",
				DialogMessages.getString("congruence.household"),
				congruenceNames);

		addCongruenceItem(comboColumn,
				"damagebetr",
				DialogMessages.getString("congruence.betreuung"),
				congruenceNames);

		addCongruenceItem(comboColumn,
				"damagekosten",
				DialogMessages.getString("congruence.costs"),
				congruenceNames);

		// Unlike the other-cost objects in the death case, further damages are always added here,
		// each named by object name and shown by its "bezeichnung" attribute.
		List<NamedObject> lWSP = manager.queryFurtherDamagesAll();
		NamedObject lObject;
		for (Enumeration<NamedObject> i = Collections.enumeration(lWSP); i.hasMoreElements();) {
			lObject = i.nextElement();
			addCongruenceItem(comboColumn,
					lObject.getName(),
					(String) lObject.getAttribute("bezeichnung"),
					congruenceNames);
		}
		// With the flag false, no "genugtuung" entry exists, so indexOf on that name returns -1
		// for this combo.
		if (genugtuungAllowed) {
			addCongruenceItem(comboColumn, "genugtuung",
					DialogMessages.getString(CONGRUENCE_COMPENSATION),
					congruenceNames);
		}

		addCongruenceItem(comboColumn, "damagenone", DialogMessages.getString(CONGRUENCE_NONE), congruenceNames);
		addCongruenceItem(comboColumn,
				"splitting",
				DialogMessages.getString("congruence.splitting"),
				congruenceNames);
	}

	public static void setCapitalCongruencesTooltips(final PanelListPanel panelListPanel,
			final DatedFloatQueryModel fModel,
			final List<String> congruenceNames) {
		// Same row walk as setCongruencesTooltips, but the row object comes from the model's row
		// model and is cast to DatedFloat, so every row model must be one.
		int numOfRows = panelListPanel.getComponentCount();
		for (int i = 0; i < numOfRows; i++) {
			PanelListRowPanel panelListRowPanel = (PanelListRowPanel) panelListPanel.getComponent(i);
			DatedFloat datedFloat = (DatedFloat) fModel.getRowModel(i);
			setTooltipsInCombo(datedFloat, congruenceNames, panelListRowPanel);
		}
	}

	/**
	 * Builds a label such as "<congruence.label> Income 60 % Household 40%" for a two-way split.
	 * Any other congruence count, or a missing combo item at either index, yields an empty string
	 * instead of null, so callers can append the result directly.
	 */
	public static String getCongruenceString(final NamedObject period,
			final List<String> congruenceNames,
			final JComboBox<String> combo) {
		int congruenceCount = period.getCongruenceCount();
		if (congruenceCount == 2) {
			int firstCongruenceIndex = congruenceNames.indexOf(period.getFirstCongruence());
			int secondCongruenceIndex = congruenceNames.indexOf(period.getCongruenceName(1));
			if (combo.getItemAt(firstCongruenceIndex) != null
					&& combo.getItemAt(secondCongruenceIndex) != null) {
				return DialogMessages.getString("congruence.label") + " "
						+ combo.getItemAt(firstCongruenceIndex) + " " + period.getCongruence(0)
						+ " % " + combo.getItemAt(secondCongruenceIndex) + " "
						+ period.getCongruence(1) + "%";
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Returns the splitting tooltip for the selected row, or null.
	 *
	 * @param congruenceNames
	 *            names.
	 * @param model
	 *            model.
	 * @param index
	 *            index
	 * @param combo
	 *            jcombobox.
	 * @return tooltipstring.
	 */
	public static String getCapitalToolTipText(final List<String> congruenceNames,
			final DatedFloatQueryModel model, final int index,
			final JComboBox<String> combo) {
		// The index is a position in the combo and selects the chosen internal name; text is
		// produced only when that name is the split entry, and every other choice returns null.
		String congruence = congruenceNames.get(index);
		if (SPLITTING.equals(congruence)) {
			// The combo must sit directly inside a PanelListRowPanel; its owning list supplies the
			// selection.
			PanelListRowPanel row = (PanelListRowPanel) combo.getParent();
			PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
			if (currentSelectedRow == null) {
				return null;
			}
			// The row model comes from the list's selected row, not from the row holding this
			// combo, and it must be a DatedInsurance.
			DatedInsurance datedInsurance = (DatedInsurance) model.getRowModel(row
					.getPanelList()
					.getComponentIndex(
							currentSelectedRow));
			int congruenceCount = datedInsurance.getCongruenceCount();
			if (congruenceCount == 2) {
				int firstCongruenceIndex = congruenceNames.indexOf(datedInsurance.getFirstCongruence());
				int secondCongruenceIndex = congruenceNames.indexOf(datedInsurance.getCongruenceName(1));
				if (combo.getItemAt(firstCongruenceIndex) != null
						&& combo.getItemAt(secondCongruenceIndex) != null) {
					// Example: items "Income" and "Costs" with values 70 and 30 give "Income 70 %
					// Costs 30%".
					return combo.getItemAt(firstCongruenceIndex) + " "
							+ datedInsurance.getCongruence(0) + " % "
							+ combo.getItemAt(secondCongruenceIndex) + " "
							+ datedInsurance.getCongruence(1) + "%";
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * @param congruenceNames
	 *            names.
	 * @param model
	 *            model.
	 * @param index
	 *            index
	 * @param combo
	 *            jcombobox.
	 * @return tooltipstring.
	 */
	public static String getPeriodsToolTipText(final List<String> congruenceNames,
			final PeriodsListModel model, final int index,
			final JComboBox<String> combo) {
		// Same flow as getCapitalToolTipText, but the selected row's position is resolved through
		// getPeriod with column 0.
		String congruence = congruenceNames.get(index);
		if (SPLITTING.equals(congruence)) {
			PanelListRowPanel row = (PanelListRowPanel) combo.getParent();
			PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
			if (currentSelectedRow == null) {
				return null;
			}
			TimelinePeriod period = model.getPeriod(row.getPanelList()
					.getComponentIndex(currentSelectedRow), 0);
			int congruenceCount = period.getCongruenceCount();
			if (congruenceCount == 2) {
				int firstCongruenceIndex = congruenceNames.indexOf(period.getFirstCongruence());
				int secondCongruenceIndex = congruenceNames.indexOf(period.getCongruenceName(1));
				if (combo.getItemAt(firstCongruenceIndex) != null
						&& combo.getItemAt(secondCongruenceIndex) != null) {
					// This format puts no space before the first percent sign: "Income 70% Costs
					// 30%".
					return combo.getItemAt(firstCongruenceIndex) + " "
							+ period.getCongruence(0) + "% "
							+ combo.getItemAt(secondCongruenceIndex) + " "
							+ period.getCongruence(1) + "%";
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * @param congruenceNames
	 *            names.
	 * @param model
	 *            model.
	 * @param index
	 *            index
	 * @param combo
	 *            jcombobox.
	 * @return tooltipstring.
	 */
	public static String getKostenerstattungToolTipText(final List<String> congruenceNames,
			final TimelineQueryModel model, final int index,
			final JComboBox<String> combo) {
		// Same flow as getCapitalToolTipText for sporadic timelines; the selected row's model
		// object must be a SporadicTimeline.
		String congruence = congruenceNames.get(index);
		if (SPLITTING.equals(congruence)) {
			PanelListRowPanel row = (PanelListRowPanel) combo.getParent();
			PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
			if (currentSelectedRow == null) {
				return null;
			}
			SporadicTimeline sporadicTimeline = (SporadicTimeline) model.getRowModel(row
					.getPanelList()
					.getComponentIndex(
							currentSelectedRow));
			int congruenceCount = sporadicTimeline.getCongruenceCount();
			if (congruenceCount == 2) {
				int firstCongruenceIndex = congruenceNames.indexOf(sporadicTimeline.getFirstCongruence());
				int secondCongruenceIndex = congruenceNames.indexOf(sporadicTimeline.getCongruenceName(1));
				if (combo.getItemAt(firstCongruenceIndex) != null
						&& combo.getItemAt(secondCongruenceIndex) != null) {
					return combo.getItemAt(firstCongruenceIndex) + " "
							+ sporadicTimeline.getCongruence(0) + " % "
							+ combo.getItemAt(secondCongruenceIndex) + " "
							+ sporadicTimeline.getCongruence(1) + "%";
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Treats the model's last row as the working row and checks each of its congruence names with
	 * findObject. A name that findObject rejects with ObjectNotDeclaredError is replaced by
	 * "damagenone" while its percentage stays. Example: [(X, 60), (Y, 40)] where only X is
	 * rejected becomes [(damagenone, 60), (Y, 40)]. A null or empty model is left alone.
	 */
	public static void replaceDeletedCongruencesInWorkingRow(final TimelineQueryModel model,
			final ObjectSpaceManager manager) {
		if (model != null) {
			int rowCount = model.getRowCount();
			if (rowCount > 0) {
				SporadicTimeline sporadicTimeline = (SporadicTimeline) model.getRowModel(rowCount - 1);
				int congruenceCount = sporadicTimeline.getCongruenceCount();
				for (int i = 0; i < congruenceCount; i++) {
					String congruenceName = sporadicTimeline.getCongruenceName(i);
					Number value = sporadicTimeline.getCongruence(i);
					try {
						manager.findObject(congruenceName);
					} catch (ObjectNotDeclaredError e) {
						sporadicTimeline.setCongruence(i, "damagenone", value);
					}
				}
			}
		}
	}

	/**
	 * Same repair for the last row of a dated float model, whose row model must be a
	 * DatedInsurance.
	 */
	public static void replaceDeletedCongruencesInWorkingRow(final DatedFloatQueryModel model,
			final ObjectSpaceManager manager) {
		if (model != null) {
			int rowCount = model.getRowCount();
			if (rowCount > 0) {
				DatedInsurance datedInsurance = (DatedInsurance) model.getRowModel(rowCount - 1);
				int congruenceCount = datedInsurance.getCongruenceCount();
				for (int i = 0; i < congruenceCount; i++) {
					String congruenceName = datedInsurance.getCongruenceName(i);
					Number value = datedInsurance.getCongruence(i);
					try {
						manager.findObject(congruenceName);
					} catch (ObjectNotDeclaredError e) {
						datedInsurance.setCongruence(i, "damagenone", value);
					}
				}
			}
		}
	}

	/**
	 * Same repair for a periods model; congruenceIndex is the column passed to getPeriod to reach
	 * the working period.
	 */
	public static void replaceDeletedCongruencesInWorkingRow(final PeriodsListModel model,
			final int congruenceIndex,
			final ObjectSpaceManager manager) {
		if (model != null) {
			int rowCount = model.getRowCount();
			if (rowCount > 0) {
				TimelinePeriod workingPeriod = model.getPeriod(rowCount - 1, congruenceIndex);
				int congruenceCount = workingPeriod.getCongruenceCount();
				for (int i = 0; i < congruenceCount; i++) {
					String congruenceName = workingPeriod.getCongruenceName(i);
					Number value = workingPeriod.getCongruence(i);
					try {
						manager.findObject(congruenceName);
					} catch (ObjectNotDeclaredError e) {
						workingPeriod.setCongruence(i, "damagenone", value);
					}
				}
			}
		}
	}

	/**
	 * Resets the last row so it holds no dates, no start value and exactly one congruence. All old
	 * congruences are removed before the new one is set, so the result never carries leftover
	 * split entries. A null or empty model is left alone.
	 */
	public static void clearWorkingRowAndSetCongruence(final PeriodsListModel model,
			final String congruenceName,
			final int congruenceValue,
			final int congruenceIndex) {
		if (model != null) {
			int rowCount = model.getRowCount();
			if (rowCount > 0) {
				TimelinePeriod workingPeriod = model.getPeriod(rowCount - 1, congruenceIndex);
				workingPeriod.setFromDate(null);
				workingPeriod.setToDate(null);
				workingPeriod.setStartValue(null);
				workingPeriod.removeAllCongruences();
				// The int value is boxed before being stored as the single congruence's
				// percentage.
				workingPeriod.setCongruence(congruenceName, Integer.valueOf(congruenceValue));
			}
		}
	}

	/**
	 * @param congruence
	 *            name.
	 * @param manager
	 *            objectspace.
	 * @return translatedString.
	 */
	public static String translateCongruenceName(final String congruence,
			final ObjectSpaceManager manager) {
		// case kind 1 is a death case
		boolean isDeath = (manager.getCaseKind() == 1);
		// The branch picks which fixed names and which object query apply; the two cases offer
		// different names.
		if (isDeath) {
			return translateCongruenceNameInDeathCase(congruence, manager);
		} else {
			return translateCongruenceNameInInvalidityCase(congruence, manager);
		}
	}

	/**
	 * Returns the same label fillInvalidityCongruences shows for each fixed name, so a translated
	 * name matches its combo text. Other names are looked up among the further-damage objects by
	 * object name, and "bezeichnung" is returned. A name matching nothing yields null.
	 */
	private static String translateCongruenceNameInInvalidityCase(final String congruence,
			final ObjectSpaceManager manager) {
		if ("damageincome".equals(congruence)) {
			return DialogMessages.getString("congruence.income");
		} else if ("rs_damageincome".equals(congruence)) {
			return LeonardoMessages.getString("rentenschaden");
		} else if ("damagehouse".equals(congruence)) {
			return DialogMessages.getString("congruence.household");
		} else if ("damagebetr".equals(congruence)) {
			return DialogMessages.getString("congruence.betreuung");
		} else if ("damagekosten".equals(congruence)) {
			return DialogMessages.getString("congruence.costs");
		} else if ("genugtuung".equals(congruence)) {
			return DialogMessages.getString("congruence.compensation");
		} else if ("damagenone".equals(congruence)) {
			return DialogMessages.getString(CONGRUENCE_NONE);
		} else {
			// The query runs on every call that reaches this branch; nothing is cached between
			// calls.
			List<NamedObject> lWSP = manager.queryFurtherDamagesAll();
			NamedObject lObject;
			for (Enumeration<NamedObject> i = Collections.enumeration(lWSP); i.hasMoreElements();) {
				lObject = i.nextElement();
				if (lObject.getName().equals(congruence)) {
					return (String) lObject.getAttribute("bezeichnung");
				}
			}
		}

		return null;
	}

	/**
	 * Death-case counterpart: fixed names map to the same message keys fillDeathCongruences uses,
	 * then the other-cost objects are searched by name. A name matching nothing yields null.
	 */
	private static String translateCongruenceNameInDeathCase(final String congruence,
			final ObjectSpaceManager manager) {
		if ("damageincome".equals(congruence)) {
			return DialogMessages.getString("congruence.geldleistung.erwerb");
		} else if ("damagerente".equals(congruence)) {
			return DialogMessages.getString("congruence.geldleistung.renten");
		} else if ("damagekonkret".equals(congruence)) {
			return DialogMessages.getString("congruence.geldleistung.konkret");
		} else if ("damagehouse".equals(congruence)) {
			return DialogMessages.getString("congruence.householddeath");
		} else if ("genugtuung".equals(congruence)) {
			return DialogMessages.getString("congruence.compensation");
		} else if ("damagenone".equals(congruence)) {
			return DialogMessages.getString(CONGRUENCE_NONE);
		} else {
			List<NamedObject> lWSP = manager.queryObjects(Queries.getUebrigeKostenQuery());
			NamedObject lObject;
			for (Enumeration<NamedObject> i = Collections.enumeration(lWSP); i.hasMoreElements();) {
				lObject = i.nextElement();
				if (lObject.getName().equals(congruence)) {
					return (String) lObject.getAttribute("bezeichnung");
				}
			}
		}
		return null;
	}

	/**
	 * Produces a display string for an object's congruences. One congruence gives just its
	 * translated name. Otherwise the first two are joined with their percentages, for example
	 * "Income 60% Household 40%". Only indices 0 and 1 are read, so a third congruence would not
	 * appear.
	 */
	public static String getCongruenceStr(final NamedObject timelinePeriod,
			final ObjectSpaceManager manager) {
		int congruenceCount = timelinePeriod.getCongruenceCount();
		String firstCongruence = timelinePeriod.getCongruenceName(0);
		// Translation depends on the case kind held by manager, so the same name can give
		// different texts in death and invalidity cases.
		firstCongruence = translateCongruenceName(firstCongruence, manager);

		if (congruenceCount == 1) {
			return firstCongruence;
		}

		String secondCongruence = timelinePeriod.getCongruenceName(1);
		secondCongruence = translateCongruenceName(secondCongruence, manager);
		Number firstCongruenceValue = timelinePeriod.getCongruence(0);
		Number secondCongruenceValue = timelinePeriod.getCongruence(1);

		// A null translation is appended as the text "null" by StringBuilder, so unknown names
		// still produce a string.
		StringBuilder sb = new StringBuilder().append(firstCongruence).append(" ")
				.append(firstCongruenceValue).append("%").append(" ")
				.append(secondCongruence).append(" ").append(
						secondCongruenceValue)
				.append("%");
		return sb.toString();
	}
}
