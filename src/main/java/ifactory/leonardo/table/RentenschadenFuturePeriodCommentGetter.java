package ifactory.leonardo.table;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.PersonalData;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

/**
 * Liefert Verweise auf die Kommentare zukünftiger Perioden und sammelt
 * die Kommentare im Kommentar-Vektor
 *
 */
public class RentenschadenFuturePeriodCommentGetter implements TimelineValueGetter {

    @Setter
    private List<List<Object>> commentsVector;

    /**
     * Footnote numbers start at 1 and grow across all calls. They are never reset here, so they
     * stay unique for this instance.
     */
    private int commentsCounter = 1;

    @Override
    public int getRowCount(Timeline timeline) {
        if (timeline == null || !timeline.datesValid())
            return 0;
        // The row count is the span in years, e.g. 2020 to 2025 gives 5 rows. A reversed span
        // gives 0.
        int lCount = timeline.getToYear()
                - timeline.getFromYear();
        return Math.max(0, lCount);
    }

    /**
     * Gets the value for one cell of a Timeline object that contain years
     * 
     * @param pTimeline Timeline that stores the values
     * @param rowIndex Year index
     * @return Textual value
     */
    @Override
    public Object getValue(Timeline pTimeline, int rowIndex) {
        // The timeline must be a PeriodalTimeline, otherwise the cast throws ClassCastException.
        PeriodalTimeline lTimeline = (PeriodalTimeline) pTimeline;
        List<TimelinePeriod> lPeriods = lTimeline.getPeriods();
        // Without a comments vector, every cell is an empty string.
        if (commentsVector != null) {
            Integer age = PersonalData.of("harmed", pTimeline.getManager()).getAge(pTimeline.getYear(rowIndex));
            List<String> ageComments = getComments(age, lPeriods);
            if (ageComments != null) {
                // In RTF, \fs12 sets the font size in half-points, i.e. 6 pt, for this group only.
                StringBuilder retVal = new StringBuilder("{\\fs12");
                                
                for (String comment : ageComments) {
                    ArrayList<Object> al = new ArrayList<>();
                    // Each comment is added to the vector as [number, text], and the cell gets a "
                    // n)" marker. For example, two comments with the counter at 3 give "{\fs12 3)
                    // 4)}".
                    al.add(Integer.valueOf(commentsCounter));
                    al.add(comment);
                    commentsVector.add(al);
                    retVal.append(" ").append(commentsCounter).append(")");                
                    commentsCounter++;
                }
                retVal.append("}");
                return retVal.toString();

            }
        }
        return "";
    }

    /**
     * Find all comments for a certain age
     * 
     * @param age Age for which you want to find comments
     * @param periods Periods where to find the comments
     * @return List<String>
     */
    private List<String> getComments(Integer age, List<TimelinePeriod> periods) {
        // Stays null when nothing is found, and getValue then returns "".
        List<String> ageComments = null;
        if (age != null) {
            for (TimelinePeriod period : periods) {
                if (!period.isFuturePeriod()) {
                    continue;
                }

                // age of harmed on period's start day
                Integer periodStartAge = PersonalData
                        .of("harmed", period.getManager())
                        .getAge(period.getYear(0));
                // This check also rejects a null age.
                if (periodStartAge instanceof Integer) {
                    // The search stops at the first future period that starts after the given age.
                    // Periods after it are never checked, so this relies on the periods being in
                    // start order.
                    if (periodStartAge > age) {
                        return ageComments;
                    }
                    // The distance selects a per-year attribute, e.g. age 47 with a start age of
                    // 45 reads "comment2", but only if the period has more than 2 units.
                    int distance = age - periodStartAge;
                    if (distance < period.getNumberOfUnits()) {
                        String comment = (String) period.getAttribute("comment" + distance);
                        if (!(comment == null || comment.isBlank())) {
                            if (ageComments == null) {
                                ageComments = new ArrayList<>();
                            }
                            ageComments.add(comment);
                        }
                    }
                }
            }
            return ageComments;
        } else {
            return ageComments;
        }
    }

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }
}
