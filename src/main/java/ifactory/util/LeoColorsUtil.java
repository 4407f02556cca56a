/*
 * Maps an insurance id to its LeoColors display color, falling back to Color.BLUE for unknown ids.
 */
package ifactory.util;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;

public final class LeoColorsUtil {
	private LeoColorsUtil() {
	}
	
	public static Color getInsuranceColor(String aInsuranceID) {
		Color rtnColor = null;
		// equals is called on the argument, so a null id throws NullPointerException.
		if (aInsuranceID.equals("regressiv")) {
			rtnColor = LeoColors.IV_COLOR;
		} else if (aInsuranceID.equals("regressuvg")) {
			rtnColor = LeoColors.UVG_COLOR;
		} else if (aInsuranceID.equals("regressuvz")) {
			rtnColor = LeoColors.UVGZ_COLOR;
		} else if (aInsuranceID.equals("regressbv")) {
			rtnColor = LeoColors.BV_COLOR;
		} else if (aInsuranceID.equals("regresskv")) {
			rtnColor = LeoColors.KV_COLOR;
		} else if (aInsuranceID.equals("regressmv")) {
			rtnColor = LeoColors.MV_COLOR;
		} else if (aInsuranceID.equals("regressother")) {
			rtnColor = LeoColors.OTHER_COLOR;
		} else {
			rtnColor = Color.BLUE;
		}
		return rtnColor;
	}
}
