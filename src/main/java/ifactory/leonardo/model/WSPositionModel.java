package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;

/**
 * A SPPosition table model.
 */

public class WSPositionModel extends PersonsListModel {
	/**
	 * Rows of this table have the shape: damage 100%, one row per nonzero insurance, ungedeckter
	 * Schaden, Schadenersatz, Direktschaden, regress.
	 */
	private static final int ATTR_NAME_COL_INDEX = 0;

//	position to be showed in the table
	private DatedFloat position;

//	position's damage kind
	private String damageKind;

//	person ID the position belongs to
	private String personID;

//	insurance values
	private Float ivValue, uvgValue, uvgzValue, mvValue, bvValue, kvValue, otherValue;
	/**
	 * insurancesValues and insurancesNames are parallel lists: the same index is the same
	 * insurance. They hold only nonzero values, in the order IV, UVG, BV, UVZ, KV, MV, other.
	 */
	private ArrayList<Float> insurancesValues;
	
//	insurances names
	private ArrayList<String> insurancesNames;

//	quota
	private NamedObject lQuota;

	/**
	 * Constructs the SPPositionModel data model for a SP position.
	 * 
	 * @param columnModel the column model
	 * @param manager the model manager
	 * @param personID the person's ID
	 * @param position a SP position
	 */
	public WSPositionModel(PanelListColumnModel columnModel,
						   ObjectSpaceManager manager,
						   String personID,
						   DatedFloat position) {
		super(columnModel, manager, null, null, null, null, false);
		this.personID = personID;
		this.position = position;
		// The position's name is the damage kind. It keys every personal lookup in this model.
		damageKind = position.getName();
		insurancesValues = new ArrayList<Float> ();
		insurancesNames = new ArrayList<String> ();
		
//		load the quota
		lQuota = fManager.findObject(Queries.getQuotaName("damageuebrige"));

//		load all insurances values
		NamedObject namedObj = fManager.findObject("regressiv");
		float value = namedObj.getPersonalValue(personID, damageKind);
		
		ivValue = MathUtils.newFloat(value);
		// A zero or null value gets no row, so the row count shrinks with it.
		if (ivValue != null && ivValue.floatValue() != 0) {
			insurancesValues.add(ivValue);
			insurancesNames.add(PrintMessages.getString("damage.ivahv"));
		}

		namedObj = fManager.findObject("regressuvg");
		value = namedObj.getPersonalValue(personID, damageKind);
		uvgValue = MathUtils.newFloat(value);
		if (uvgValue != null && uvgValue.floatValue() != 0) {
			insurancesValues.add(uvgValue);
			insurancesNames.add(PrintMessages.getString("damage.uvg"));
		}

		namedObj = fManager.findObject("regressbv");
		value = namedObj.getPersonalValue(personID, damageKind);
		bvValue = MathUtils.newFloat(value);
		if (bvValue != null && bvValue.floatValue() != 0) {
			insurancesValues.add(bvValue);
			insurancesNames.add(PrintMessages.getString("damage.bv"));
		}


		namedObj = fManager.findObject("regressuvz");
		value = namedObj.getPersonalValue(personID, damageKind);
		uvgzValue = MathUtils.newFloat(value);
		if (uvgzValue != null && uvgzValue.floatValue() != 0) {
			insurancesValues.add(uvgzValue);
			insurancesNames.add(PrintMessages.getString("damage.uvgz"));
		}

		namedObj = fManager.findObject("regresskv");
		value = namedObj.getPersonalValue(personID, damageKind);
		kvValue = MathUtils.newFloat(value);
		if (kvValue != null && kvValue.floatValue() != 0) {
			insurancesValues.add(kvValue);
			insurancesNames.add(PrintMessages.getString("damage.kv"));
		}

		namedObj = fManager.findObject("regressmv");
		value = namedObj.getPersonalValue(personID, damageKind);
		mvValue = MathUtils.newFloat(value);
		if (mvValue != null && mvValue.floatValue() != 0) {
			insurancesValues.add(mvValue);
			insurancesNames.add(PrintMessages.getString("damage.mv"));
		}

		namedObj = fManager.findObject("regressother");
		value = namedObj.getPersonalValue(personID, damageKind);
		otherValue = MathUtils.newFloat(value);
		if (otherValue != null && otherValue.floatValue() != 0) {
			insurancesValues.add(otherValue);
			insurancesNames.add(PrintMessages.getString("damage.regressother"));
		}

	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * Example: two nonzero insurances give 1 + 2 + 4 = 7 rows.
	 */
	@Override
	public int getRTFRowCount() {
//		damage's 100%
		return 1 +

//		insurances
		insurancesNames.size() +

//		ungedeckter Schaden
		1 +

//		Schadenersatz
		1 +

//		Direktschaden
		1 +

//		regress
		1;
	}

	@Override
	public void doQuery() {
	}

	@Override
	public Object getValue(final int rowIndex, 
						   final int columnIndex) {
		if (rowIndex  < 0) {
			return null;
		}
		
		// Checked before the row dispatch, so the comment column never falls through to the row
		// values.
		if (columnIndex == 2) {
			return getValueFromColumn2(rowIndex);
		}

		if (rowIndex == 0) {
			return getDamage100Value(columnIndex);
		}

//		regress value
		if (rowIndex == getRTFRowCount() - 1) {
			return getRegressValue(columnIndex);
		}
		
//		direktschaden
		if (rowIndex == getRTFRowCount() - 2) {
			return getDirectDamageValue(columnIndex);
		}
		
//		Schadenersatz
		if (rowIndex == getRTFRowCount() - 3) {
			return getSchadenersatzValue(columnIndex);
		}
		
//		ungedeckter Schaden
		if (rowIndex == getRTFRowCount() - 4) {
			return getUngedeckterSchadenValue(columnIndex);
		}
		
//		insurances
		return getInsuranceValue(rowIndex, columnIndex);
	}
	
	/**
	 * @param rowIndex index of a row
	 * @param columnIndex index of a column
	 * @return the value of an insurance
	 */
	private Object getInsuranceValue(final int rowIndex, 
										final int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			// Minus one because row 0 is the damage 100% row.
			return insurancesNames.get(rowIndex - 1);
		}
		return IFStringUtils.formatLong(insurancesValues.get(rowIndex - 1));
	}
	
	/**
	 * @param columnIndex index of a column
	 * @return the value of the row Ungedeckter Schaden
	 */
	private Object getUngedeckterSchadenValue(final int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return ReportMessages.getString("ungedecktds");
		}
		NamedObject namedObj = fManager.findObject("directdamage");
		float value = namedObj.getPersonalValue(personID, damageKind);
		return IFStringUtils.formatLong(MathUtils.newFloat(value));
	}
	
	 /**
	 * @param columnIndex index of a column
	 * @return the value of the row Schadenersatz
	 */
	private Object getSchadenersatzValue(final int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			Number number = (Number) lQuota.getAttribute("quota");
			String quotaStr = "";
			// An exact 100 prints as "100"; any other quota goes through formatDouble.
			if (number.floatValue() == 100) {
				quotaStr = "100";
			} else {
				quotaStr = IFStringUtils.formatDouble(number);
			}
			return ReportMessages.getString("gesamtschad100kap") + "(" + PrintMessages.getString("damage.haftungsquote") + " " + quotaStr + "%)";
		}
		
		Number number = (Number) lQuota.getPersonalAttribute(personID, "valuedamage", damageKind);
		return IFStringUtils.formatLong(number);
	}
	
	/**
	 * @param columnIndex index of a column
	 * @return the value of the row Direktschaden
	 */
	private Object getDirectDamageValue(final int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return ReportMessages.getString("direktschad");
		}
		Number number = (Number) lQuota.getPersonalAttribute(personID, "valuedirect", damageKind);
		return IFStringUtils.formatLong(number);
	}
	
	 /**
	 * @param columnIndex index of a column
	 * @return the value of the row Regresswert
	 */
	private Object getRegressValue(final int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return ReportMessages.getString("regresswert");
		}
		
		Number number = (Number) lQuota.getPersonalAttribute(personID, "valueregress", damageKind);
		return IFStringUtils.formatLong(number);
	}
	
	 /**
	 * @param columnIndex index of a column
	 * @return the value of the row damage 100%
	 */
	private Object getDamage100Value(final int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return LeonardoMessages.getString("rtf.schaden100");
		}
		float value = position.getPersonalValue(personID, damageKind);
		return IFStringUtils.formatLong(MathUtils.newFloat(value));
	}
	
	 /**
	 * Returns the value of column 2 (comment) in the row rowIndex.
	 * 
	 * @param rowIndex row index
	 * @return the footnote marker of the comment, or an empty string
	 */
	private Object getValueFromColumn2(final int rowIndex) {
		Object value = position.getAttribute("comment");
		// The footnote marker "1)" goes only on row 0. Each such call appends one entry to the
		// comments vector, which must have been set before this column is read.
		if (rowIndex == 0) {
			if (value instanceof String string && !string.isBlank()) {
				ArrayList<Object> al = new ArrayList<Object>();
				al.add(Integer.valueOf(1));
				al.add(value);
				String retVal = "{\\fs12 " + "1)" + "}";
				getCommentsVector().add(al);
				return retVal;
			}
		}
		return "";
	}

	@Override
	public String getTableTitle() {
		Object obj = position.getAttribute("bezeichnung");
		// A position without bezeichnung gets an empty title.
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * Removes one underscore, if present in text, from text.
	 * @param text a text
	 * @return text with removed underscore
	 */
	public String removeUnderscore(String text) {
		String textVar = text;
		if (textVar != null) {
			int lUnderscoreIndex = textVar.indexOf('_');
			// Only the first underscore is removed, and not when it is the last character. "a_b_c"
			// becomes "ab_c"; "abc_" stays unchanged.
			if (lUnderscoreIndex != -1 && lUnderscoreIndex < textVar.length() - 1) {
				textVar = textVar.substring(0, lUnderscoreIndex) +
						  textVar.substring(lUnderscoreIndex + 1, textVar.length());
			}
		}
		return textVar;
	}
	
	/**
	 * @return true
	 */
	@Override
	public boolean isColorAllRows() {
		return true;
	}
}
