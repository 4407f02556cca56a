/*
 * Supplies footer totals for a single person. A column index, shifted by fStartColumn, picks a
 * Timeline from fAssignments, and the value type stored for that column decides what is read. Type
 * 0 reads a value chosen by fAera, type 1 reads an attribute, and any other type reads the total
 * capacity factor. When fCongruence is set, every lookup uses the congruence overload. setPerson
 * has to run before any lookup, because every Timeline call is keyed by fPersonID.
 */
package ifactory.leonardo.rtf;

import ifactory.leonardo.model.Timeline;

public class RTFPersonalTableFooter extends RTFTableFooter {

	/**
	 * Person key passed to every Timeline lookup; it stays null until setPerson is called.
	 */
	protected String fPersonID;

	public RTFPersonalTableFooter(int aera) {
		super(aera);
	}

	@Override
	public Number getValue(int colIndex) {
		// Converts the table column to a position in the footer lists, e.g. fStartColumn 2 and
		// column 5 give index 3; columns before the start or past the assignments give null.
		colIndex -= fStartColumn;
		if (colIndex < 0 || colIndex >= fAssignments.size()) {
			return null;
		}
		Timeline lTimeline = fAssignments.get(colIndex);
		Object lValue;
		// Value type 0 is chosen by era, 1 by the attribute stored for this column, and anything
		// else takes the capacity-factor total.
		if (fValueTypes.get(colIndex) == 0) {
			if (fCongruence == null) {
				lValue = getValueForTypeValueAndNullCongruence(lTimeline);
			} else {
				lValue = getValueForTypeValueAndNonNullCongruence(lTimeline);
			}
		} else if (fValueTypes.get(colIndex) == 1) {
			if (fCongruence == null) {
				lValue = lTimeline.getPersonalAttribute(fPersonID, fAttributes.get(colIndex));
			} else {
				lValue = lTimeline.getPersonalAttribute(fPersonID, fAttributes.get(colIndex), fCongruence);

			}
		} else {
			if (fCongruence == null) {
				lValue = lTimeline.getPersonalTotalCapFactor(lTimeline, fPersonID);
			} else {
				lValue = lTimeline.getPersonalTotalCapFactor(fPersonID, fCongruence);
			}
		}

		// The result must be a Number or null, otherwise the cast throws ClassCastException; the
		// era branch always yields a boxed Float.
		return (Number) lValue;
	}

	private Object getValueForTypeValueAndNonNullCongruence(Timeline lTimeline) {
		// Era 0 reads the past value, 1 the future value, 2 the abstract future value and 3 the
		// abstract past value; any other era gives NaN.
		float lValue;
		switch (fAera) {
		case 0:
			lValue = lTimeline.getPersonalPastValue(fPersonID, fCongruence);
			break;
		case 1:
			lValue = lTimeline.getPersonalFutureValue(fPersonID, fCongruence);
			break;
		case 2:
			lValue = lTimeline.getPersonalAbstractFutureValue(fPersonID, fCongruence);
			break;
		case 3:
			lValue = lTimeline.getPersonalAbstractPastValue(fPersonID, fCongruence);
			break;
		default:
			lValue = Float.NaN;
			break;
		}
		return lValue;
	}

	private Object getValueForTypeValueAndNullCongruence(Timeline lTimeline) {
		// Same era mapping as the congruence variant, using the overloads without congruence.
		float lValue;
		switch (fAera) {
		case 0:
			lValue = lTimeline.getPersonalPastValue(fPersonID);
			break;
		case 1:
			lValue = lTimeline.getPersonalFutureValue(fPersonID);
			break;
		case 2:
			lValue = lTimeline.getPersonalAbstractFutureValue(fPersonID);
			break;
		case 3:
			lValue = lTimeline.getPersonalAbstractPastValue(fPersonID);
			break;
		default:
			lValue = Float.NaN;
			break;
		}
		return lValue;
	}

	@Override
	public Object getValuePrint(int colIndex) {
		// Selects exactly as getValue does, but returns the value uncast for printing.
		colIndex -= fStartColumn;
		if (colIndex < 0 || colIndex >= fAssignments.size()) {
			return null;
		}
		Timeline lTimeline = fAssignments.get(colIndex);
		Object lValue;
		if (fValueTypes.get(colIndex) == 0) {

			if (fCongruence == null) {
				lValue = getValueForTypeValueAndNullCongruence(lTimeline);
			} else {
				lValue = getValueForTypeValueAndNonNullCongruence(lTimeline);
			}
		}
		// check if current column show sums for attributes
		else if (fValueTypes.get(colIndex) == 1) {
			if (fCongruence == null) {
				lValue = lTimeline.getPersonalAttribute(fPersonID, fAttributes.get(colIndex));
			} else {
				lValue = lTimeline.getPersonalAttribute(fPersonID, fAttributes.get(colIndex), fCongruence);

			}
		}
		// otherwise current column show sums for capacity factors
		else {
			if (fCongruence == null) {
				lValue = lTimeline.getPersonalTotalCapFactor(lTimeline, fPersonID);
			} else {
				lValue = lTimeline.getPersonalTotalCapFactor(fPersonID, fCongruence);
			}
		}

		return lValue;
	}

	public void setPerson(String person) {
		fPersonID = person;
	}

}
