/*
 * Read-only table model comparing the basic data of two cases in three columns: labels, left case
 * and right case. It has six fixed rows, backed by the object keys "harmed" (name and birthdate),
 * "accidentdate" or "deathdate", "billingdate", "zins-bis" and "rechnungsgrundlage". getValueAt
 * dispatches by column and then by row to per-manager getters that look values up by key and
 * format dates with IFStringUtils. Either manager may be null, and both can be replaced through
 * the setters; a null manager yields null cells and a null header.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

public class CompareCasesBasicDataTableModel extends AbstractTableModel {

	public static final int LABEL_INDEX = 0;
	public static final int RESULTS_LEFT_INDEX = 1;
	public static final int RESULTS_RIGHT_INDEX = 2;

	private ObjectSpaceManager leftManager;
	private ObjectSpaceManager rightManager;

	public CompareCasesBasicDataTableModel(ObjectSpaceManager leftManager, ObjectSpaceManager rightManager) {
		this.leftManager = leftManager;
		this.rightManager = rightManager;
	}

	/**
	 * Fixed at six; this matches rows 0 to 5 handled by the three value methods.
	 */
	public int getRowCount() {
		return 6;
	}

	public int getColumnCount() {
		return 3;
	}

	/**
	 *
	 * @return java.lang.String
	 * @param col int
	 */
	public String getColumnName(int col) {
		switch (col) {
			case LABEL_INDEX:
				return "";
			case RESULTS_LEFT_INDEX:
				return getLeftCaseName();
			case RESULTS_RIGHT_INDEX:
				return getRightCaseName();
		}
		return null;
	}

    @Override
    public Class< ? > getColumnClass( int c ) {
        return String.class;
    }

	/**
	 *
	 * @return java.lang.String
	 */
	public String getLeftCaseName() {
		// The header name is the name of the manager's parent, or null while no manager is set.
		return leftManager==null?null:leftManager.getParent().getName();
	}

	/**
	 *
	 * @return java.lang.String
	 */
	public String getRightCaseName() {
		return rightManager==null?null:rightManager.getParent().getName();
	}

	/**
	 * Any column outside 0 to 2, or any row outside 0 to 5, returns null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(columnIndex==LABEL_INDEX) {
			return getValueForColumnLabelIndex(rowIndex);
		} else if(columnIndex==RESULTS_LEFT_INDEX) {
			return getValueForColumnResultsLeftIndex(rowIndex);
		} else if (columnIndex == RESULTS_RIGHT_INDEX) {
			return getValueForColumnResultsRightIndex(rowIndex);
		}
		return null;
	}

	private Object getValueForColumnResultsRightIndex(int rowIndex) {
		if (rowIndex == 0) {
			return getName(rightManager);
		} else if (rowIndex == 1) {
			return getGt(rightManager);
		} else if (rowIndex == 2) {
			return getUt(rightManager);
		} else if(rowIndex == 3) {
			return getRt(rightManager);
		} else if(rowIndex == 4) {
			return getZinsTermin(rightManager);
		} else if(rowIndex == 5) {
			return getRechnungsgrundlagen(rightManager);
		}
		return null;
	}

	private Object getValueForColumnResultsLeftIndex(int rowIndex) {
		if (rowIndex == 0) {
			return getName( leftManager );
		} else if (rowIndex == 1) {
			return getGt(leftManager);
		} else if (rowIndex == 2) {
			return getUt(leftManager);
		} else if (rowIndex == 3) {
			return getRt(leftManager);
		} else if (rowIndex == 4) {
			return getZinsTermin(leftManager);
		} else if (rowIndex == 5) {
			return getRechnungsgrundlagen(leftManager);
		}
		return null;
	}

	private Object getValueForColumnLabelIndex(int rowIndex) {
		if(rowIndex==0) {
			return LeonardoMessages.getString("name");
		} else if(rowIndex==1) {
			return LeonardoMessages.getString("birthdate") + " (" + LeonardoMessages.getString("birthdate.short") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS$
		} else if(rowIndex==2) {
			return getValueForColumnLabelIndexRow2();
		} else if(rowIndex==3) {
			return DialogMessages.getString("cap.billinday") + " (" + LeonardoMessages.getString("date.billing.short") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if(rowIndex==4) {
		    return  InputMessages.getString("zinsen.termin.border") + " (" + LeonardoMessages.getString("date.zins.short") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if(rowIndex==5) {
			return LeonardoMessages.getString("rechnungsgrundlagen");
		}
		return null;
	}

	/**
	 * The row-2 label depends on case kind: 0 gives the accident-date label, any other kind the
	 * death-date label. The left manager is preferred, the right one is the fallback, and null is
	 * returned when both are missing.
	 */
	private Object getValueForColumnLabelIndexRow2() {
		if(leftManager!=null) {
			return leftManager.getCaseKind()==0?
					LeonardoMessages.getString("accidentdate") + " (" + LeonardoMessages.getString("date.accident.short") + ")": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS$ //$NON-NLS-4$
					LeonardoMessages.getString("deathdate") + " (" + LeonardoMessages.getString("date.death.short") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS$ //$NON-NLS-4$
		} else if(rightManager!=null) {
			return rightManager.getCaseKind()==0?
					LeonardoMessages.getString("accidentdate") + " (" + LeonardoMessages.getString("date.accident.short") + ")": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS$ //$NON-NLS-4$
					LeonardoMessages.getString("deathdate") + " (" + LeonardoMessages.getString("date.death.short") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS$ //$NON-NLS-4$
		}
		return null;
	}

	private String getName(ObjectSpaceManager manager) {
		if(manager!=null) {
			// The cast assumes the "harmed" object is a NamedPerson.
			NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
			return harmed.getLastNameFirstName();
		}
		return null;
	}

	private String getGt(ObjectSpaceManager manager) {
		if(manager!=null) {
			NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
			Calendar cal = harmed.getBirthdate();
			// A missing birthdate leaves the cell empty (null).
			if(cal!=null) {
				return IFStringUtils.formatDate(cal.getTime());
			}
		}
		return null;
	}

	private String getUt(ObjectSpaceManager manager) {
		if(manager!=null) {
			// Here the kind is read through findInteger("casekind"); 0 selects "accidentdate",
			// anything else "deathdate".
			boolean isInvalidity = manager.findInteger("casekind")==0;
			Calendar cal = isInvalidity?
					(Calendar) manager.getValue("accidentdate"):
					(Calendar) manager.getValue("deathdate");
			if(cal!=null) {
				return IFStringUtils.formatDate(cal.getTime());
			}
		}
		return null;
	}

	private String getRt(ObjectSpaceManager manager) {
		if(manager!=null) {
			// Unlike the other dates, "billingdate" is fetched with findDate rather than getValue
			// plus a cast.
			Calendar cal = manager.findDate( "billingdate" );
			if(cal!=null) {
				return IFStringUtils.formatDate(cal.getTime());
			}
		}
		return null;
	}

    private String getZinsTermin( ObjectSpaceManager manager ) {
        if ( manager != null ) {
            Calendar cal = (Calendar) manager.getValue( "zins-bis" );
            if ( cal != null ) {
                return IFStringUtils.formatDate( cal.getTime() );
            }
        }
        return null;
    }

    /**
     * Maps the "rechnungsgrundlage" value 0, 1, 2 or 3 to a message. Any other value leaves the
     * string empty, so "" is returned. If the object is not declared, the ObjectNotDeclaredError
     * is caught and the "rg1998" message is used.
     */
    private String getRechnungsgrundlagen( ObjectSpaceManager manager ) {
        if ( manager != null ) {
            String rgStr = "";

            try {
                NamedInteger rg = (NamedInteger) manager
                        .findObject( "rechnungsgrundlage" );

                switch ( rg.getIntValue() ) {
                case 0:
                    rgStr = LeonardoMessages.getString( "rg2010" );
                    break;
                case 1:
                    rgStr = LeonardoMessages.getString( "rg1998" );
                    break;
                case 2:
                    rgStr = LeonardoMessages.getString( "rg2015" );
                    break;
                case 3:
                    rgStr = LeonardoMessages.getString( "rg2020" );
                    break;
                }
            } catch ( ObjectNotDeclaredError e ) {
                rgStr = LeonardoMessages.getString( "rg1998" );
            }

            // This assumes each rg message starts with the "rechnungsgrundlagen" text followed by
            // exactly one separator character.
            if ( !rgStr.isEmpty() ) {
                // strip the leading label text and its separator
                String prefixStr = LeonardoMessages.getString( "rechnungsgrundlagen" );
                // Example: with a prefix "ABC" and a message "ABC:xyz", substring(4) returns
                // "xyz".
                return rgStr.substring( prefixStr.length() + 1 );
            } else {
                return rgStr;
            }
        }
        return null;
    }

	/**
	 * @param leftManager the leftManager to set
	 */
	public void setLeftManager(ObjectSpaceManager leftManager) {
		// No table model event is fired, so views show the new case only after they are refreshed
		// separately.
		this.leftManager = leftManager;
	}

	/**
	 * @param rightManager the rightManager to set
	 */
	public void setRightManager(ObjectSpaceManager rightManager) {
		this.rightManager = rightManager;
	}
}
