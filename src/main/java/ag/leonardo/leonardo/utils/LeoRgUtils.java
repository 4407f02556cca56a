/*
 * Converts the calculation basis between three encodings: the combo box position, the stored
 * NamedInteger value and RechnungsgrundlagenType. Combo indexes 0 to 3 stand for 2020, 2015, 2010
 * and 1998, and the matching stored values are 3, 2, 0 and 1. Any out-of-range input falls to
 * 1998. isRg1998 decides whether a case uses the 1998 basis.
 */
package ag.leonardo.leonardo.utils;

import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Scenario;

import java.util.List;

public final class LeoRgUtils {
	private LeoRgUtils() {
	}

	/**
	 * Example: index 2 maps to 0, which maps to RG_2010. mapNamedIntegerToComboIndex(0) returns 2
	 * again, so the round trip holds.
	 */
	public static int mapRgComboIndexToNamedInteger(int selectedIndex) {
		if (selectedIndex == 0) {
			return 3;// 2020;
		} else if (selectedIndex == 1) {
			return 2;// 2015;
		} else if (selectedIndex == 2) {
			return 0; // 2010
		} else {
			return 1;// 1998;
		}
	}

	public static RechnungsgrundlagenType mapNamedIntegerToRechnungsgrundlagenType(int value) {
		RechnungsgrundlagenType rg;
		switch (value) {
		case 3:
			rg = RechnungsgrundlagenType.RG_2020;
			break;
		case 2:
			rg = RechnungsgrundlagenType.RG_2015;
			break;
		case 0:
			rg = RechnungsgrundlagenType.RG_2010;
			break;
		case 1:
		default:
			rg = RechnungsgrundlagenType.RG_1998;
			break;
		}
		return rg;
	}

	public static RechnungsgrundlagenType mapRgComboIndexToRechnungsgrundlagenType(int selectedIndex) {
		return mapNamedIntegerToRechnungsgrundlagenType(mapRgComboIndexToNamedInteger(selectedIndex));
	}

	public static int mapNamedIntegerToComboIndex(int value) {
		if (value == 3) {
			return 0;// 2020;
		} else if (value == 2) {
			return 1;// 2015;
		} else if (value == 0) {
			return 2; // 2010
		} else {
			return 3;// 1998;
		}
	}

	/**
	 * Cases whose casekind is not 0 always give false. Otherwise it returns true as soon as the
	 * main scenario or any scenario copy has est_rechnungsgrundlage equal to 1, or does not
	 * declare it at all.
	 */
	private static boolean isSimplificatorRg1998(ObjectSpaceManager manager) {
		boolean invalidity = manager.findInteger("casekind") == 0;
		// only invalidity cases are checked for the simplificator setting
		if (!invalidity) {
			return false;
		} else {
			LeonardoCase lc = (LeonardoCase) manager.getParent();
			Scenario mainScenario = lc.getMainScenario();
			try {
				NamedInteger rg = (NamedInteger) mainScenario.findObject("est_rechnungsgrundlage");
				if (rg.getValue().equals(1)) {
					return true;
				}
			} catch (ObjectNotDeclaredError e) {
				return true;
			}
			List<Scenario> scenarios = lc.createScenariosCopy();
			for (Scenario scenario : scenarios) {
				try {
					NamedInteger rg = (NamedInteger) scenario.findObject("est_rechnungsgrundlage");
					if (rg.getValue().equals(1)) {
						return true;
					}
				} catch (ObjectNotDeclaredError e) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A missing "rechnungsgrundlage" object counts as 1998.
	 */
	private static boolean isLeoRg1998(ObjectSpaceManager manager) {
		try {
			NamedInteger rg = (NamedInteger) manager.findObject("rechnungsgrundlage");
			if (rg.getValue().equals(1)) {
				return true;
			}
			return false;
		} catch (ObjectNotDeclaredError e) {
			return true;
		}
	}

	public static boolean isRg1998(ObjectSpaceManager manager) {
		// The scenario scan only runs when the case's own value is not 1998.
		return isLeoRg1998(manager) || isSimplificatorRg1998(manager);
	}

}
