/*
 * Turns an integer button column's header into a clickable control. Clicking a header panel opens
 * a PropagativeIntegerDialog built from the header text, the column minimum and the periods model.
 * Each cell renderer returned by getCellRenderer is remembered. The first renderer still attached
 * decides whether the header reacts, supplies the owning frame, and locates the timeline period
 * panels that expandCollapseAll toggles. Call setPeriodsListModel before the header is clicked, or
 * the dialog receives null.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.WizardTimelinePeriodListPanel;
import ifactory.util.FrameUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PropagativeIntegerButtonColumn
		extends IntegerButtonColumn {
	/**
	 * Every renderer handed out by getCellRenderer, in creation order; index 0 stands in for the
	 * whole column.
	 */
	private ArrayList<JComponent>	renderers	= new ArrayList<JComponent>();

	private PeriodsListModel		fPeriodsModel;

	public PropagativeIntegerButtonColumn(Object headerValue, int width) {
		super(headerValue, width);

		createMouseListener();
	}

	public PropagativeIntegerButtonColumn(Object headerValue, int width, int mode) {
		super(headerValue, width, mode);
		createMouseListener();
	}

	public PropagativeIntegerButtonColumn(Object headerValue, int width, boolean emptyIsZero, int min) {
		super(headerValue, width, emptyIsZero, min);
		createMouseListener();
	}

	public PropagativeIntegerButtonColumn(
			Object headerValue,
			int width,
			boolean emptyIsZero,
			int min,
			int mode) {
		super(headerValue, width, emptyIsZero, min, mode);
		// With mode 0 no header listeners are attached and the header keeps its default
		// foreground.
		if (mode != 0) {
			createMouseListener();
		}
	}

	public PropagativeIntegerButtonColumn(
			Object headerValue,
			int width,
			boolean emptyIsZero,
			Color c,
			int min) {
		super(headerValue, width, emptyIsZero, c, min);
		createMouseListener();
	}

	public PropagativeIntegerButtonColumn(
			Object headerValue,
			int width,
			boolean emptyIsZero,
			Color c,
			int min,
			int mode) {
		super(headerValue, width, emptyIsZero, c, min, mode);
		if (mode != 0) {
			createMouseListener();
		}
	}

	public PropagativeIntegerButtonColumn(Object headerValue, int width, int mode, Color c) {
		super(headerValue, width, mode, c);
		createMouseListener();
	}

	public PropagativeIntegerButtonColumn(Object headerValue, int width, Color c) {
		super(headerValue, width, c);
		createMouseListener();
	}

	public PropagativeIntegerButtonColumn(
			Object headerValue,
			int width,
			boolean emptyIsZero,
			Color c) {
		super(headerValue, width, emptyIsZero, c);
		createMouseListener();
	}

	private void createMouseListener() {
		MouseAdapter ma = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Pruning first makes index 0 refer to a renderer whose row is still in the
				// hierarchy.
				removeTheDeletedRenderers();

				if (!renderers.isEmpty()) {
					JComponent renderer = renderers.get(0);
					// A disabled renderer makes the header inert, so no dialog opens.
					if ((renderer instanceof ActionPanel) && renderer.isEnabled()) {
						ActionPanel actionPanel = (ActionPanel)renderer;

						JFrame owner = actionPanel.getRootFrame();
						// The header value must be a String here, or the cast throws
						// ClassCastException.
						PropagativeIntegerDialog dialog = new PropagativeIntegerDialog(
								owner,
								(String)fHeaderValue, getMinValue(), fPeriodsModel,
								PropagativeIntegerButtonColumn.this);
						FrameUtils.center(owner, dialog);

						dialog.setVisible(true);
					}
				}
			}
		};

		MouseMotionAdapter mma = new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				Component comp = e.getComponent();

				if (!renderers.isEmpty()) {
					comp
						.setCursor(renderers.get(0).isEnabled() ? Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		};

		// Applied only together with the listeners, so a clickable header is drawn blue.
		getHeaderRenderer().setForeground(Color.BLUE);

		Component[] comp = getHeaderRenderer().getComponents();
		// Only direct JPanel children of the header renderer receive the listeners and, through
		// setToolTipText, the tooltip.
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JPanel) {
				comp[i].addMouseListener(ma);
				comp[i].addMouseMotionListener(mma);
			}
		}
	}

	@Override
	public JComponent getCellRenderer(int height) {
		JComponent renderer = super.getCellRenderer(height);
		renderers.add(renderer);

		// A fresh renderer has no parent yet, so the pruning test below keeps it.
		removeTheDeletedRenderers();

		return renderer;
	}

	private void removeTheDeletedRenderers() {
		ArrayList<ActionPanel> deleted = null;
		for (JComponent renderer : renderers) {
			if (renderer instanceof ActionPanel) {
				ActionPanel ap = (ActionPanel)renderer;
				Container parent = ap.getParent();
				// A renderer counts as deleted when its parent has been detached (parent present,
				// grandparent null); renderers with no parent at all are kept.
				if ((parent != null) && (parent.getParent() == null)) {
					if (deleted == null) {
						deleted = new ArrayList<ActionPanel>();
					}
					deleted.add(ap);
				}
			}
		}

		// Removal happens after the loop, because removing inside the for-each would throw
		// ConcurrentModificationException.
		if (deleted != null) {
			for (ActionPanel comp : deleted) {
				renderers.remove(comp);
			}
		}
	}

	@Override
	public void setToolTipText(String string) {
		// Does not call super; the text goes only to the header's JPanel children.
		Component[] comp = getHeaderRenderer().getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JPanel) {
				((JComponent)comp[i]).setToolTipText(string);
			}
		}
	}

	public void setPeriodsListModel(PeriodsListModel periodsListModel) {
		fPeriodsModel = periodsListModel;
	}

	@Override
	public void expandCollapseAll(boolean expand) {
		if (!renderers.isEmpty()) {
			JComponent renderer = renderers.get(0);
			if ((renderer instanceof ActionPanel) && renderer.isEnabled()) {
				// find the TimelinePeriodListPanel
				Component p1 = renderer.getParent();
				if (p1 != null) {
					p1 = p1.getParent();

					TimelinePeriodListPanel tplp1 = (p1 instanceof TimelinePeriodListPanel) ? (TimelinePeriodListPanel)p1
							: null;
					WizardTimelinePeriodListPanel WizardTplp = (p1 instanceof WizardTimelinePeriodListPanel) ? (WizardTimelinePeriodListPanel)p1
							: null;

					// The instanceof test also rejects a null parent.
					if ((tplp1 != null || WizardTplp != null) && (p1.getParent() instanceof Container)) {
						Container expPanel = p1.getParent();

						toggleExpandInTheTimelinePeriodListPanels(expand, expPanel);
					}
				}
			}
		}
	}

	private void toggleExpandInTheTimelinePeriodListPanels(boolean expand, Container expPanel) {
		// Every period panel of either kind in the container is handled, so one call affects all
		// lists; other children are skipped.
		for (Component tplp : expPanel.getComponents()) {
			if (tplp instanceof TimelinePeriodListPanel) {
				TimelinePeriodListPanel timelinePeriodListPanel = ((TimelinePeriodListPanel)tplp);
				timelinePeriodListPanel.setExpanded(!expand);
				timelinePeriodListPanel.toggleExpandedState();
			}
			else if (tplp instanceof WizardTimelinePeriodListPanel) {
				WizardTimelinePeriodListPanel WizardTplp1 = ((WizardTimelinePeriodListPanel)tplp);
				WizardTplp1.setExpanded(!expand);
				WizardTplp1.toggleExpandedState();
			}
		}
	}
}
