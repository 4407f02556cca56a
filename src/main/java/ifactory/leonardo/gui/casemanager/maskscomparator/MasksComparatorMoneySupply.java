/*
 * Decides whether two case object spaces differ in the data of the money-supply death mask and
 * supplies that mask for side-by-side display. isDataDifferent works through the supported
 * persons, four income and rente timelines, the concrete money-supply entries and finally the
 * pension method, returning true at the first mismatch it finds. It returns false when everything
 * matches or when either manager is null. getMaskData builds the panel once from
 * MONEY_SUPPLY_CLASS_NAME via the inherited getContentPane and then keeps returning that same
 * instance.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorMoneySupply extends MasksComparator {

    /**
     * Fully qualified class name handed to getContentPane, which builds the panel that getMaskData
     * returns.
     */
    public static final String MONEY_SUPPLY_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel";

    /**
     * Built on the first getMaskData call and reused afterwards, so later calls with other
     * managers still get the first panel.
     */
    private JPanel contentPane;

    @Override
    public boolean isDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        // A missing manager on either side is reported as no difference rather than as a change.
        if ((ospaceManagerLeft != null) && (ospaceManagerRight != null)) {
            List<NamedPerson> leftPersons = ospaceManagerLeft.queryVersorgtePersonen();
            List<NamedPerson> rightPersons = ospaceManagerRight.queryVersorgtePersonen();
            // Persons are compared by position, so the sizes must match first; otherwise
            // rightPersons.get(i) below could run past the end of the shorter list.
            if (leftPersons.size() != rightPersons.size()) {
                return true;
            }

            String[] attrs = new String[] { "checkboxea", "checkboxrs", "bezeichnung",
                    "birthdate", "startDateea", "startDaters", "endageea", "endagers" };
            for (int i=0; i < leftPersons.size(); ++i) {
                NamedObject leftObj = leftPersons.get(i);
                NamedObject rightObj = rightPersons.get(i);
                for (String attr : attrs) {
                    Object leftAttr = leftObj.getAttribute(attr);
                    Object rightAttr = rightObj.getAttribute(attr);
                    // Example: left value null and right value Boolean.FALSE both become false and
                    // compare equal; left null and right true still differ.
                    if (attr.equals("checkboxea") || attr.equals("checkboxrs")) {
                        // checkbox can be null, means false
                        if (leftAttr == null)
                            leftAttr = false;
                        if (rightAttr == null)
                            rightAttr = false;
                    }
                    if (!sameObjects(leftAttr, rightAttr)) {
                        return true;
                    }
                }
            }

            // Each of the four period attributes is compared in turn; the last argument is true
            // only for "fullunitvalue".
            PeriodalTimeline leftRawIncomeTimeline = (PeriodalTimeline) ospaceManagerLeft.findObject("rawdamageincome");
            PeriodalTimeline rightRawIncomeTimeline = (PeriodalTimeline) ospaceManagerRight.findObject("rawdamageincome");
            String[] einkommenAttrs = new String[] { "fromdate", "todate", "startvalue", "fullunitvalue" };
            for (String einkommenAttr : einkommenAttrs) {
                if (isPeriodsDifferent(leftRawIncomeTimeline, rightRawIncomeTimeline, einkommenAttr,
                        einkommenAttr.equals("fullunitvalue")))
                    return true;
            }

            // The variables are reused for the rente timeline, which is checked with the same four
            // attributes and the same flag rule.
            leftRawIncomeTimeline = (PeriodalTimeline) ospaceManagerLeft.findObject("rawdamagerente");
            rightRawIncomeTimeline = (PeriodalTimeline) ospaceManagerRight.findObject("rawdamagerente");
            for (String einkommenAttr : einkommenAttrs) {
                if (isPeriodsDifferent(leftRawIncomeTimeline, rightRawIncomeTimeline, einkommenAttr,
                        einkommenAttr.equals("fullunitvalue")))
                    return true;
            }

            PeriodalTimeline leftIncomeTimeline = (PeriodalTimeline) ospaceManagerLeft.findObject("damageincome");
            PeriodalTimeline rightIncomeTimeline = (PeriodalTimeline) ospaceManagerRight.findObject("damageincome");
            // The income timeline is checked with a different attribute set, and the last argument
            // is false for every attribute.
            String[] vaAttrs = new String[] { "fromdate", "todate", "rawstartvalue",
                    "percentstartvalue", "startvalue" };
            for (String attr : vaAttrs) {
                if (isPeriodsDifferent(leftIncomeTimeline, rightIncomeTimeline, attr, false))
                    return true;
            }

            // rawpersanrech<person-name>
            for (NamedPerson person : leftPersons) { // no need to check right object
                // The per-person attribute key is the prefix plus the left person's name. For
                // example, a person named "A" gives "rawpersanrech" + "A". The two person lists
                // already have the same size at this point.
                if (isPeriodsDifferent(leftIncomeTimeline, rightIncomeTimeline, "rawpersanrech" + person.getName(),
                        false))
                    return true;
            }

            leftIncomeTimeline = (PeriodalTimeline) ospaceManagerLeft.findObject("damagerente");
            rightIncomeTimeline = (PeriodalTimeline) ospaceManagerRight.findObject("damagerente");
            for (String attr : vaAttrs) {
                if (isPeriodsDifferent(leftIncomeTimeline, rightIncomeTimeline, attr, false))
                    return true;
            }

            // rawpersanrech<person-name>
            for (NamedPerson person : leftPersons) { // no need to check right object
                if (isPeriodsDifferent(leftIncomeTimeline, rightIncomeTimeline, "rawpersanrech" + person.getName(),
                        false))
                    return true;
            }

            // Concrete entries are matched by list position, so a size mismatch means a difference
            // and also keeps rightVec.get(i) in range.
            List<NamedObject> leftVec = ospaceManagerLeft.queryObjects(Queries.getGeldleistungKonkretQuery());
            List<NamedObject> rightVec = ospaceManagerRight.queryObjects(Queries.getGeldleistungKonkretQuery());
            if (leftVec.size() != rightVec.size()) {
                return true;
            }
            String[] konkretAttrs = new String[] { "persanrech", "startvalue", "bezeichnung", "todate" };
            for (int i=0; i < leftVec.size(); ++i) {
                NamedObject leftObj = leftVec.get(i);
                NamedObject rightObj = rightVec.get(i);
                for (String attr : konkretAttrs) {
                    Object leftAttr = leftObj.getAttribute(attr);
                    Object rightAttr = rightObj.getAttribute(attr);
                    if (!sameObjects(leftAttr, rightAttr)) {
                        return true;
                    }
                }
            }

            // damageincome, compared only for rentenmethode 1
            NamedObject leftRentenMethod = ospaceManagerLeft.findObject("rentenmethode");
            NamedObject rightRentenMethod = ospaceManagerRight.findObject("rentenmethode");
            // The method value is cast to Integer. Both sides are compared before the branch
            // below, so that branch reads only the left value.
            Integer leftMethodName = (Integer) leftRentenMethod.getValue();
            Integer rightMethodName = (Integer) rightRentenMethod.getValue();
            if (!sameObjects(leftMethodName, rightMethodName)) {
                return true;
            }
            // Only method value 1 adds the two timeline attributes to the comparison; any other
            // value goes straight to the false result.
            if (leftMethodName.intValue() == 1) {
                // The timeline is fetched again because the variable holds the rente timeline by
                // now.
                leftIncomeTimeline = (PeriodalTimeline) ospaceManagerLeft.findObject("damageincome");
                rightIncomeTimeline = (PeriodalTimeline) ospaceManagerRight.findObject("damageincome");
                if (!sameObjects(leftIncomeTimeline.getAttribute("unterhaltsbedarf"),
                        rightIncomeTimeline.getAttribute("unterhaltsbedarf")))
                    return true;
                if (!sameObjects(leftIncomeTimeline.getAttribute("versorgungsausfall"),
                        rightIncomeTimeline.getAttribute("versorgungsausfall")))
                    return true;
            }

            return false;
        }
        return false;

    }

    @Override
    public Container getMaskData(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight, String maskName, Frame frame) {
        // The panel is created lazily on first request, and maskName and frame are not used.
        if (contentPane == null) {
            contentPane = getContentPane(ospaceManagerLeft, ospaceManagerRight, MONEY_SUPPLY_CLASS_NAME);
        }
        return contentPane;
    }

}
