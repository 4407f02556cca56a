/*
 * Paints the chart panel into an image at its preferred size and reads pixel colours to find where
 * the bars lie. The child's bar is located by its colour, and its width gives the pixels per year.
 * Points half a year into a period then show which rows are covered in which years.
 */
package ifactory.personschart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/**
 * The persons' time chart of the pension wizards: each person's bar covers its entitlement on
 * the chart's time scale, open ends first.
 */
class JPersonsChartTest {

	private static Date date(int year) {
		// Month 0 is January, so each value is 1 January of the given year.
		return new GregorianCalendar(year, 0, 1).getTime();
	}

	@Test
	void barsCoverTheEntitlementOnTheTimeScale() {
		JPersonsChart lChart = new JPersonsChart();
		lChart.setHasInfinity(true);
		lChart.setInfinityString("+");
		lChart.setRange(date(2020), date(2040));
		Person lChild = new Person("Kind", date(2020), date(2030), false);
		Person lPartner = new Person("Partner", date(2025), date(2040), true);
		Person lOpen = new Person("Offen", date(2020), null, false);
		List<Person> lPersons = new ArrayList<>(List.of(lChild, lPartner, lOpen));
		lChart.setPersons(lPersons, List.of(date(2020), date(2030)), List.of(date(2030)), "Perioden");

		JComponent lPanel = lChart.getChartPanel();
		// The image is made from the panel's size, so that size must be set before the image is
		// created.
		lPanel.setSize(lPanel.getPreferredSize());
		BufferedImage lImage = new BufferedImage(lPanel.getWidth(), lPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D lGraphics = lImage.createGraphics();
		lPanel.paint(lGraphics);
		lGraphics.dispose();

		// Rows are sorted by end date with the open end first: Offen, Kind, Partner.
		int lChildRowY = 6 + 20 + 10;
		// Scans rightwards along the child's row for its first pixel in the child's colour,
		// stopping at the last column if there is none.
		int lLeft = 0;
		while (lImage.getRGB(lLeft, lChildRowY) != lChild.mColor.getRGB() && lLeft < lImage.getWidth() - 1) {
			lLeft++;
		}
		int lRight = lLeft;
		// Extends to the last pixel of that colour; there is no bound, so the bar has to end
		// before the image's right edge.
		while (lImage.getRGB(lRight + 1, lChildRowY) == lChild.mColor.getRGB()) {
			lRight++;
		}
		// The partner's row lies one 20-pixel row below the child's.
		int lPartnerRowY = lChildRowY + 20;
		// The child's bar covers the first half of the range, 2020 to 2030.
		double lYear = (lRight - lLeft + 1) / 10.0;
		// Half-year offsets keep the samples off the bar edges: 5.5 years falls inside the child's
		// bar and 15.5 past its end in 2030.
		assertEquals(lChild.mColor.getRGB(), lImage.getRGB(lLeft + (int) (5.5 * lYear), lChildRowY));
		assertEquals(Color.white.getRGB(), lImage.getRGB(lLeft + (int) (15.5 * lYear), lChildRowY));
		// The partner's bar starts in 2025 and lasts to the end of the range.
		assertNotEquals(lChild.mColor, lPartner.mColor);
		// At 2.5 years the partner has not started, since that is before 2025; 7.5 and 19.5 lie
		// within the partner's bar, up to the end of the range.
		assertEquals(Color.white.getRGB(), lImage.getRGB(lLeft + (int) (2.5 * lYear), lPartnerRowY));
		assertEquals(lPartner.mColor.getRGB(), lImage.getRGB(lLeft + (int) (7.5 * lYear), lPartnerRowY));
		assertEquals(lPartner.mColor.getRGB(), lImage.getRGB(lLeft + (int) (19.5 * lYear), lPartnerRowY));
	}
}
