/*
 * Column for panel lists whose cells show a date either as a read-only DateLabel or as an editable
 * DateField, depending on the mode read when getCellRenderer runs. The many constructors chain
 * down to the two that set mode, day offset and CHECK_NONE; overloads then add manager, check
 * method or colour. A boolean readonly maps only to READ_ONLY or READ_WRITE, so MAY_BE_CLEARED is
 * reachable only through an int mode or setMode. formatValue and both cell types shift the date by
 * the same day offset.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.DateLabel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JComponent;

public class DateFieldColumn extends PanelListColumn {
	public final static int READ_WRITE = 0;
	public final static int MAY_BE_CLEARED = 1;
	public final static int READ_ONLY = 2;

	public final static int CHECK_NONE = 0; // 0 0 0
	public final static int CHECK_LOWER = 1; // 0 0 1
	public final static int CHECK_UPPER = 4; // 1 0 0
	public final static int CHECK_BOTH = 7; // 1 1 1

	/**
	 * One German medium-length date format shared by every instance of the column.
	 */
	protected static DateFormat fFormat;

	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	}

	protected int fCheckMethod;

	private int fMode;

	private int fDayOffset;

	private ObjectSpaceManager fManager;

	/**
	 * Forwarded only to editable DateField cells; read-only DateLabel cells do not receive it.
	 */
	private boolean disableEditingWhenTTisRT;

	public DateFieldColumn(Object headerValue, int width, int dayoffset) {
		this(headerValue, width, dayoffset, false);
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, int mode) {
		super(headerValue, width);

		this.fCheckMethod = CHECK_NONE;
		this.fMode = mode;
		this.fDayOffset = dayoffset;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, int mode, ObjectSpaceManager manager) {
		this(headerValue, width, dayoffset, mode);

		fManager = manager;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, int mode, ObjectSpaceManager manager, int checkmethod) {
		this(headerValue, width, dayoffset, mode, manager);

		fCheckMethod = checkmethod;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, int mode, Color color) {
		super(headerValue, width, color);

		this.fCheckMethod = CHECK_NONE;
		this.fMode = mode;
		this.fDayOffset = dayoffset;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, ObjectSpaceManager manager) {
		this(headerValue, width, dayoffset);

		fManager = manager;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, ObjectSpaceManager manager, int method) {
		this(headerValue, width, dayoffset, manager);

		fCheckMethod = method;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, ObjectSpaceManager manager, int method, Color c) {
		this(headerValue, width, dayoffset, manager, c);

		fCheckMethod = method;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, ObjectSpaceManager manager, Color c) {
		this(headerValue, width, dayoffset, c);

		fManager = manager;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, Color color) {
		this(headerValue, width, dayoffset, false, color);
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, boolean readonly) {
		this(headerValue, width, dayoffset, readonly ? READ_ONLY : READ_WRITE);
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, boolean readonly, ObjectSpaceManager manager) {
		this(headerValue, width, dayoffset, readonly);

		fManager = manager;
	}


	public DateFieldColumn(Object headerValue, int width, int dayoffset, boolean readonly, ObjectSpaceManager manager,
			int checkmethod) {
		this(headerValue, width, dayoffset, readonly, manager);

		fCheckMethod = checkmethod;
	}

	/**
	 * The colour is assigned directly after the chain because the readonly-manager path takes no
	 * colour argument.
	 */
	public DateFieldColumn(Object headerValue, int width, int dayoffset, boolean readonly, ObjectSpaceManager manager,
			int checkmethod, Color color) {
		this(headerValue, width, dayoffset, readonly, manager);

		fCheckMethod = checkmethod;
		fBackgroundColor = color;
	}

	public DateFieldColumn(Object headerValue, int width, int dayoffset, boolean readonly, Color color) {
		this(headerValue, width, dayoffset, readonly ? READ_ONLY : READ_WRITE, color);
	}

	/**
	 * Works on a clone, so the caller's Calendar is never shifted. add() rolls over month and
	 * year, so with offset -1 a date on the 1st of a month formats as the last day of the previous
	 * month.
	 */
	public String formatValue(Object pValue) {
		if (!(pValue instanceof Calendar))
			return null;

		Calendar lDate = (Calendar) (((Calendar) pValue).clone());
		lDate.add(Calendar.DAY_OF_YEAR, fDayOffset);

		return fFormat.format(lDate.getTime());
	}

	public JComponent getCellRenderer(int height) {
		// Mode is checked for every new cell, so setMode affects only cells created afterwards.
		if (fMode == READ_ONLY) {
			// The label is built with false, null and the manager. The paint override hands
			// separation drawing to an enclosing PeriodRowPanel.
			DateLabel lCellRenderer = new DateLabel(false, null, fManager) {
				public void paint(Graphics g) {
					super.paint(g);

					Container parent = getParent();
					if (parent instanceof PeriodRowPanel) {
						PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
						periodRowPanel.handleSeparation(g, this);
					}
				}
			};
			lCellRenderer.setSize(getWidth(), height);
			lCellRenderer.setDisplayDayOffset(fDayOffset);
			lCellRenderer.setBackground(fBackgroundColor);
			lCellRenderer.setHorizontalAlignment(fAlignment);

			return lCellRenderer;
		}
		else {
			// MAY_BE_CLEARED is the only mode that passes true to DateField; READ_WRITE passes
			// false.
			DateField lCellRenderer = new DateField(fMode == MAY_BE_CLEARED, fManager, fCheckMethod);
			lCellRenderer.setDisableEditingWhenTTisRT(disableEditingWhenTTisRT);
			lCellRenderer.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			lCellRenderer.setSize(getWidth(), height);
			lCellRenderer.setDisplayDayOffset(fDayOffset);
			lCellRenderer.setBackground(fBackgroundColor);
			lCellRenderer.setHorizontalAlignment(fAlignment);

			return lCellRenderer;
		}
	}

	/**
	 * Components that are neither DateField nor DateLabel are left untouched.
	 */
	public void setCellValue(JComponent pCellRenderer, Object pValue) {
		if (pCellRenderer instanceof DateField) {
			((DateField) pCellRenderer).setDate(pValue);
		}
		else if (pCellRenderer instanceof DateLabel) {
			((DateLabel) pCellRenderer).setDate(pValue);
		}
	}

	public void setMode(int mode) {
		this.fMode = mode;
	}

	public void setDisableEditingWhenTTisRT(boolean flag) {
		this.disableEditingWhenTTisRT = flag;
	}
}
