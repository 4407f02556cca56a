/*
 * Fills an RTF template with case data. The template text is read into a buffer and given a colour
 * table, page header and footer, style sheet and, when requested, a table of contents. It is then
 * split at '@' signs: each token that names a known tag is replaced by generated RTF, and other
 * text is copied through. Field, chart and table contents come from the RTFListener through event
 * objects, notices come from the ObjectSpaceManager, and Mobiliar blocks are built here when
 * licensed. All output goes into the one outBuffer, either through writeRTFText and writeRTFLine,
 * which escape non-ASCII characters, or as raw RTF through append. The static count of template
 * colours offsets palette indices via adjustColorIndex and is reset to zero when a constructor
 * finishes.
 */
package ifactory.rtf;

import ag.leonardo.iffc.common.FeatureFlagsContainer;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MobiliarMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.util.NoticesUtil;
import ifactory.util.PrintUtils;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Class to handle outputting documents to rtf format
 *
 * The data for the template tags is requested from an RTFListener.
 */
public class RTFDocument {

    /**
     * Tag names are compared against the first ':'- or space-delimited token of an '@...@' tag,
     * and makeDocument ignores case when matching.
     */
    public final static String FIELD_TAG_TYPE = "field";
    public final static String TABLE_TAG_TYPE = "table";
    public final static String MOBILIAR_TAG_TYPE = "mobiliar";
    public final static String NOTICE_TAG_TYPE = "notice";
    public final static String NOTICE_NO_TITLE_TAG_TYPE = "notice_notitle";
    public final static String NOTICE_IN_TABLE_TAG_TYPE = "notice_intable";
    public final static String TABLE_TITLE_TAG_TYPE = "tabletitle";
    public final static String TABLE_COLUMNS_TAG_TYPE = "tablecolumns";
    /**
     * Alias only: makeDocument maps it to FREECHART_TAG_TYPE before dispatching, so both names
     * produce the same chart output.
     */
    public final static String CHART_TAG_TYPE = "chart";
    public final static String DOCUMENT_TITLE_TAG_TYPE = "doctitle";
    public final static String SECTION_TITLE_TAG_TYPE = "sectiontitle";
    public final static String TITLE_TAG_TYPE = "title";
    public final static String FREECHART_TAG_TYPE = "freechart";

    public final static String DOCUMENT_TITLE_TEXT = "\\viewkind1\\uc1\\pard\\keepn\\nowidctlpar\\s1\\lang2055\\b\\fs36 ";
    public final static String RTF_PREFIX = "\\ansi\\ansicpg1252\\deff0\\deflang1031\\deflangfe1031\\deftab708{}";
    /**
     * Declares styles s1 to s5 as headings; section titles use s2 and table titles s4, so the TOC
     * field, which collects levels 1 to 5, can pick them up.
     */
    public final static String RTF_STYLE_SHEET = "{\\stylesheet{ Normal;}{\\s1 heading 1;}{\\s2 heading 2;}{\\s3 heading 3;}{\\s4 heading 4;}{\\s5 heading 5;}}";
    /**
     * Usable text width in twips; table columns share it and every chart picture is scaled to this
     * display width.
     */
    public final static int DOCUMENT_WIDTH = 9000;
    public final static int CHART_WIDTH = 16000;
    
    private static final String RTF_PICH_STR = " \\pich";
    /**
     * Marker of a hidden level-4 TC entry; writeRTFTitle cuts text at this marker and rewrites
     * what follows.
     */
    private static final String RTF_KEEPN_TC_TCL4_V_STR = "\\keepn {\\tc\\tcl4\\v";
    private static final String RTF_ROW_STR = "\\row ";
    private static final String RTF_QC_STR = "\\qc ";
    /**
     * Opens a picture group; the writers append source size (picw, pich), display size (picwgoal,
     * pichgoal) and the pngblip keyword before the hex data.
     */
    private static final String RTF_PICT_WMETAFILE8_PICW_STR = "{\\pict \\wmetafile8 \\picw";
    private static final String RTF_B0_STR = "\\b0 ";
    /**
     * Closes the current footer cell and opens a centred 9-point one; used between footer columns.
     */
    private static final String RTF_CELL_PARD_QC_INTBL_FS18_STR = "}{\\cell }\\pard\\qc\\intbl{\\fs18 ";
    private static final String RTF_PICWGOAL_STR = "\\picwgoal";
    private static final String RTF_END_CURLY_PAR_PAR_STR = " }\\par\\par ";
    private static final String RTF_QL_STR = "\\ql ";
    private static final String RTF_QR_STR = "\\qr ";
    private static final String RTF_PICHGOAL_STR = " \\pichgoal";
    private static final String RTF_PNGBLIP_STR = " \\pngblip ";
    private static final String RTF_CLVERTALC_STR = "\\clvertalc";
    private static final String RTF_CLCBPAT_STR = "\\clcbpat";
    private static final String RTF_CELLX_STR = "\\cellx";
    private static final String RTF_INTBL_STR = "\\intbl ";
    /**
     * Start of a complete RTF document; notices that begin with it are converted by
     * NoticesUtil.processNoticeStr before insertion.
     */
    private static final String RTF_ANSI_STR = "{\\rtf1\\ansi";

    /**
     * Message key for the centre footer text, which takes the current year as its parameter.
     */
    private final static String RTF_FOOTER_TEXT = "rtf.footertext";
    private final static String ADMINISTRATIVE = "administrative";
    private final static String FIXED_FIELDS = "fixedfields";
    private final static String DYNAMIC_FIELDS = "dynamicfields";
    private final static String MOBILIAR_TITLE = "title";
    private final static String MOBILIAR_ALL = "all";

    //the following tags are used later on, in removeWordTags method
    private static String[] leonardoTags = new String[]{FIELD_TAG_TYPE, TABLE_TAG_TYPE, NOTICE_TAG_TYPE, MOBILIAR_TAG_TYPE,
        NOTICE_NO_TITLE_TAG_TYPE, NOTICE_IN_TABLE_TAG_TYPE, TABLE_TITLE_TAG_TYPE,
        SECTION_TITLE_TAG_TYPE, TABLE_COLUMNS_TAG_TYPE, DOCUMENT_TITLE_TAG_TYPE, TITLE_TAG_TYPE,
        FREECHART_TAG_TYPE, CHART_TAG_TYPE};

    /**
     * Number of colours found in the template's own colour table; the generated palette is
     * appended after them. It is static so adjustColorIndex works without an instance;
     * makeDocument sets it and each constructor resets it to 0 in finally.
     */
    private static int numOfExternalColors;

    /**
     * Supplies field text, table data and chart handlers through the RTFTemplate*TagEvent
     * callbacks; when it is an RTFExport its options also switch the TOC, notices and Mobiliar
     * blocks on or off.
     */
    protected RTFListener listener;

    /**
     * Formats Mobiliar dates as day.month.year without leading zeros on day and month;
     * SimpleDateFormat keeps internal state, so each document has its own instance.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

    private ObjectSpaceManager manager;
    /**
     * Set only by the five-argument constructor; it swaps in the compare-cases header and changes
     * the footer layout and left footer text.
     */
    private boolean isCompareCases;

    private HashMap<String, String> noticeHashMap;

    /**
     * Set in makeDocument only when the listener is an RTFExport whose data asks for a table of
     * contents.
     */
    private boolean includeToc;

    /**
     * Receives all generated RTF; NoticesUtil is given the same buffer, and the file constructors
     * write it out once makeDocument returns.
     */
    private StringBuilder outBuffer;

    /**
     * Turns a 1-based index into the generated palette into an index of the final colour table.
     * With no template colours, entry 0 is the empty default entry and index 1 is
     * LeoColors.RTF_COLORS[0]; with 3 template colours counted, adjustColorIndex(1) returns 4.
     */
    public static int adjustColorIndex(int colorIndex) {
        return colorIndex + numOfExternalColors;
    }

    /**
     * Reads the template file one char at a time, builds the document in outBuffer and writes it
     * to rtfOutput as ISO-8859-1, which holds because writeRTFLine escapes every character above
     * 0x7F. The manager must be assigned before fillNoticeHashMap, which reads its case kind.
     */
    public RTFDocument(String rtfTemplateFileName, String rtfOutput, RTFListener listener, ObjectSpaceManager manager) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(rtfTemplateFileName));
             FileWriter out = new FileWriter(rtfOutput, StandardCharsets.ISO_8859_1)) {
            this.manager = manager;
            this.listener = listener;
            this.outBuffer = new StringBuilder();
            noticeHashMap = new HashMap<>();
            fillNoticeHashMap();

            StringBuilder inBuff = new StringBuilder();

            int c;
            // read returns -1 at end of file; every other value is one char of the template,
            // decoded with FileReader's default charset.
            while ((c = in.read()) != -1) {
                inBuff.append((char) c);
            }
            makeDocument(inBuff);
            // Runs on the finished buffer, after every notice and table has been inserted, and
            // before the text is written out.
            NoticesUtil.ensureCharsetInFontTable(outBuffer);
            out.write(outBuffer.toString());
        } finally {
            // Resets the shared colour offset even when building throws, so later adjustColorIndex
            // calls start without this template's offset.
            numOfExternalColors = 0;
        }
    }

    /**
     * Same steps as the four-argument file constructor, but isCompareCases is recorded before
     * makeDocument, which needs it for header and footer.
     */
    public RTFDocument(String rtfTemplateFileName, String rtfOutput,
                       RTFListener listener, ObjectSpaceManager manager, boolean isCompareCases) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(rtfTemplateFileName));
             FileWriter out = new FileWriter(rtfOutput, StandardCharsets.ISO_8859_1)) {
            this.manager = manager;
            this.isCompareCases = isCompareCases;
            this.listener = listener;
            this.outBuffer = new StringBuilder();
            noticeHashMap = new HashMap<>();
            fillNoticeHashMap();

            StringBuilder inBuff = new StringBuilder();

            int c;
            while ((c = in.read()) != -1) {
                inBuff.append((char) c);
            }
            makeDocument(inBuff);
            NoticesUtil.ensureCharsetInFontTable(outBuffer);
            out.write(outBuffer.toString());
        } finally {
            numOfExternalColors = 0;
        }
    }

    /**
     * Builds from a template held in a string and writes no file. A non-null outputBuffer receives
     * the output, so the caller reads the result from it; with null a private buffer is used.
     */
    public RTFDocument(String rtfTemplate, StringBuilder outputBuffer,
                       RTFListener listener, ObjectSpaceManager manager) throws IOException {
        this.manager = manager;
        this.listener = listener;
        if (outputBuffer == null) {
            this.outBuffer = new StringBuilder();
        } else {
            this.outBuffer = outputBuffer;
        }
        noticeHashMap = new HashMap<>();
        fillNoticeHashMap();

        StringBuilder inBuff = new StringBuilder(rtfTemplate);
        try {
            makeDocument(inBuff);
            NoticesUtil.ensureCharsetInFontTable(outBuffer);
        } finally {
            numOfExternalColors = 0;
        }
    }


    /**
     * Centred, bold, size 36 heading placed before the TOC field, with the localized
     * table-of-contents title as its text.
     */
    public final String tocTitle = "\\qc\\b\\cb" + adjustColorIndex(15) +
            "\\fs36 " + LeonardoMessages.getString("rtf.tableOfContents") +
            "\\plain\\par ";

    /**
     * Builds a Word TOC field over heading levels 1 to 5 and TC entries, with hyperlinks; its
     * result part holds placeholder text, shown until the field is updated in the word processor,
     * followed by a page break.
     */
    private static String getTocFieldString() {
        return new StringBuffer("{\\field{\\*\\fldinst  TOC \\\\f \\\\h \\\\u \\\\o \"1-5\" }")
                .append("{\\fldrslt \\fs40\\cf").append(adjustColorIndex(2)).append(' ')
                .append(LeonardoMessages.getString("rtf.toc")).append(" }}\\par\\page ").toString();
    }

    /**
     * Keys are the notice names used in templates. The common set is always added, then either the
     * set for case kind 0 or the set for every other kind, so a tag from the other set falls back
     * to the error marker in getNotice.
     */
    private void fillNoticeHashMap() {
        noticeHashMap.put("haftpflichtige", "NoticeHaftpflichtigeDialog");
        noticeHashMap.put("versicherer", "NoticeVersichererDialog");
        noticeHashMap.put("akontozahlungen", "NoticeAkontozahlungenDialog");
        noticeHashMap.put("anwaltskosten", "NoticeAnwaltskosten");
        noticeHashMap.put("genugtuung", "NoticeGenugtuungDialog");
        noticeHashMap.put("haftpflicht", "NoticeHaftpflichtDialog");
        noticeHashMap.put("haftpflichtversicherer", "NoticeHaftpflichtversichererDialog");
        noticeHashMap.put("zinsen", "NoticeZinsenDialog");
        noticeHashMap.put("bv", "NoticeregressbvDialog");
        noticeHashMap.put("iv", "NoticeregressivDialog");
        noticeHashMap.put("kv", "NoticeregresskvDialog");
        noticeHashMap.put("mv", "NoticeregressmvDialog");
        noticeHashMap.put("other", "NoticeregressotherDialog");
        noticeHashMap.put("uvg", "NoticeregressuvgDialog");
        noticeHashMap.put("uvz", "NoticeregressuvzDialog");
        noticeHashMap.put("arbeitgeber", "NoticeArbeitgeberDialog");
        noticeHashMap.put("totalDamageOverview", "NoticeReportTotalDamageOverview");
        noticeHashMap.put("totalDamageTsPositions", "NoticeReportTsPositions");
        noticeHashMap.put("insurancesOverview", "NoticeReportInsurancesOverview");
        noticeHashMap.put("insurancesRegress", "NoticeReportInsurancesRegress");
        noticeHashMap.put("schadenzinsen", "NoticeReportSchadenzinsen");

        // Case kind 0 gets the notices below; any other kind gets the ones in the else branch
        // instead.
        if (manager.getCaseKind() == 0) {
            noticeHashMap.put("grunddaten", "NoticeGrunddatenDialog");

            noticeHashMap.put("betreuung", "NoticeBetreuungsDialog");
            noticeHashMap.put("damagepositionsincome", "NoticeDamagePositionsIncome");
            noticeHashMap.put("household", "NoticeHouseholdDialog");
            noticeHashMap.put("kapitalisierung", "NoticeKapitalisierungDialog");
            noticeHashMap.put("kosten", "NoticeKostenDialog");
            noticeHashMap.put("sachschaden", "NoticeSachschadenDialog");

            noticeHashMap.put("entirebetreuung", "NoticeReportEntireBetr");
            noticeHashMap.put("entirecosts", "NoticeReportEntireCosts");
            noticeHashMap.put("entirehousehold", "NoticeReportEntireHousehold");
            noticeHashMap.put("entireincome", "NoticeReportEntireIncome");
            noticeHashMap.put("futurebetreuung", "NoticeReportFutureBetr");
            noticeHashMap.put("futurecosts", "NoticeReportFutureCosts");
            noticeHashMap.put("futurehousehold", "NoticeReportFutureHousehold");
            noticeHashMap.put("futureincome", "NoticeReportFutureIncome");
            noticeHashMap.put("futurewsp", "NoticeReportFutureWSP");
            noticeHashMap.put("pastbetreuung", "NoticeReportPastBetr");
            noticeHashMap.put("pastcosts", "NoticeReportPastCosts");
            noticeHashMap.put("sachschadendreport", "NoticeReportSachschaden");
            noticeHashMap.put("genugtuungreport", "NoticeReportGenugtuung");
            noticeHashMap.put("pasthousehold", "NoticeReportPastHousehold");
            noticeHashMap.put("pastincome", "NoticeReportPastIncome");
            noticeHashMap.put("pastwsp", "NoticeReportPastWSP");

            noticeHashMap.put("schadenspositionen", "NoticeSchadenspositionenDialog");

        } else {
            noticeHashMap.put("geldleistung", "NoticeGeldleistung");
            noticeHashMap.put("grunddatentod", "NoticeGrunddatenDialogD");
            noticeHashMap.put("householddeath", "NoticeHousholdDeathDialog");
            noticeHashMap.put("kapitalisierungtod", "NoticeKapitalisierungTodDialog");
            noticeHashMap.put("reportdeathconcrete", "NoticeReportDeathConcrete");
            noticeHashMap.put("reportdeathhousehold", "NoticeReportDeathHousehold");
            noticeHashMap.put("reportdeathincome", "NoticeReportDeathIncome");
            noticeHashMap.put("reportdeathpension", "NoticeReportDeathPension");
            noticeHashMap.put("reportdeathwsp", "NoticeReportDeathWSP");
            noticeHashMap.put("weiterespdeath", "NoticeWeitereSPDeathDialog");
            noticeHashMap.put("versorgtePersonen", "NoticeReportVersorgtePersonen");
        }
    }

    private void makeDocument(StringBuilder inBuff) throws IOException {

        //check if this is supposed to be tej document
        boolean tej = NoticesUtil.isTej(inBuff.toString());

        // StringTokenizer drops the '@' delimiters, so two text tokens in a row need the '@' put
        // back between them; this flag says whether the last token was text.
        boolean previousNonTag = false;
        // Set by @tabletitle and @tablecolumns tags and consumed, then cleared, by the next @table
        // tag.
        String tableTitle = null;
        String tableColumns = null;

        String reference = (String) manager.getValue("referencenumber");
        String ahvNumber = (String) manager.getValue("ahvNummer");

        // The ' - ' between reference number and AHV number appears only when both values exist.
        String separator = "";
        if (reference != null && ahvNumber != null) {
            separator = " - ";
        }

        // Two-cell header row with a bottom border: name fields on the left, reference and AHV
        // fields, then a DATE field on the right whose stored result is replaced when the field is
        // updated. The @field tags are filled by the tag loop below.
        String headerText = "{\\header \\pard\\plain\\trowd\\clvertalt\\clbrdrb\\brdrs\\brdrw10\\cellx4564" +
                "\\clvertalt\\clbrdrb\\brdrs\\brdrw10\\cellx9072\\pard\\intbl {\\fs18 " +
                "@field harmed.lastname@ @field harmed.firstname@\\par }\\pard" +
                "\\plain\\intbl{\\fs18 @field referencenumber@" + separator +
                "@field ahvNummer@\\tab }{\\cell }\\pard\\qr\\intbl{\\fs18" +
                "\\par }{\\field{\\*\\fldinst {\\fs18 DATE \\\\* MERGEFORMAT }}" +
                "{\\fldrslt {\\fs18 04.07.04}}}{\\cell }{\\row }\\pard}";

        // Compare-cases documents take their whole header from the application instead.
        if (isCompareCases) {
            headerText = manager.getLeonardoApplication().getCompareCasesRtfHeader();
        }

        boolean isSuvaEnabled = LeonardoLicenseFacade.isEnabled(FeatureName.SUVA);

        // NoticesUtil writes into the same buffer, so it must receive it before any notice is
        // processed.
        NoticesUtil.setOutBuffer(outBuffer);

        String externalColorTableStr = null;
        numOfExternalColors = 0;
        //check if there is already color table set
        int colorTableIndex = inBuff.indexOf("{\\colortbl");
        // An existing colour table is cut out here and re-emitted later with the generated palette
        // appended, so both sets share one table and the template's own colour indices stay valid.
        if (colorTableIndex != -1) {
            // Takes the first closing brace after the start as the end, which relies on the table
            // holding no nested group.
            int endColorTableIndex = inBuff.indexOf("}", colorTableIndex+1);
            if (endColorTableIndex != -1) {
                //get existing colortable
                externalColorTableStr = inBuff.substring(colorTableIndex, endColorTableIndex+1);
                //remove existing colortable
                inBuff.replace(colorTableIndex, endColorTableIndex+1, "");
            }
        }
        // Must be set before getRTFColorsTableStr and every adjustColorIndex call below, since all
        // of them depend on this offset.
        numOfExternalColors = getNumOfExternalColors(externalColorTableStr);

        //insert some additional data before the first group, or before the first tag if there is none
        int index = inBuff.indexOf("{", 3);
        // Searching from offset 3 skips the opening '{' of '{\rtf1', so the blocks land before the
        // first inner group, normally the font table; without any such group they go before the
        // first tag.
        if (index == -1) {
            index = inBuff.indexOf("@");
        }

        // Only an RTFExport listener can ask for a table of contents.
        if (listener instanceof RTFExport rtfExport) {
            if (rtfExport.data.isTocIncluded()) {
                includeToc = true;
            }
        }

        // Tej templates get no header or footer, all others get both. With a TOC and a font table
        // present, style sheet and TOC go after the font table in a second insertion; otherwise
        // they go in with the first one.
        if (!includeToc) {
            if (tej) {
                inBuff.insert(index, "\n" + getRTFColorsTableStr(externalColorTableStr) + "\n" + RTF_STYLE_SHEET + "\n");
            } else {
                inBuff.insert(index, "\n" + getRTFColorsTableStr(externalColorTableStr) + "\n" +
                        headerText + "\n" + getFooterText() + "\n" + RTF_STYLE_SHEET + "\n");
            }
        } else {
            //find the location of the font table
            int fontTableIndex = inBuff.indexOf("\\fonttbl");
            if (fontTableIndex == -1) {
                if (tej) {
                    inBuff.insert(index, "\n" + getRTFColorsTableStr(externalColorTableStr) + "\n" + RTF_STYLE_SHEET + "\n" + tocTitle +
                            "\n" + getTocFieldString() + "\n");
                } else {
                    inBuff.insert(index, "\n" + getRTFColorsTableStr(externalColorTableStr) + "\n" + headerText + "\n" +
                            getFooterText() + "\n" + RTF_STYLE_SHEET + "\n" + tocTitle + "\n" + getTocFieldString() + "\n");
                }
            } else {
                if (tej) {
                    inBuff.insert(index, "\n" + getRTFColorsTableStr(externalColorTableStr) + "\n");
                } else {
                    inBuff.insert(index, "\n" + getRTFColorsTableStr(externalColorTableStr) + "\n" +
                            headerText + "\n" + getFooterText() + "\n");
                }
                // Searched again because the insertion above shifted positions; the first '}}'
                // after '\fonttbl' is taken as the font table's end.
                fontTableIndex = inBuff.indexOf("\\fonttbl");
                int tocIndex = inBuff.indexOf("}}", fontTableIndex);
                tocIndex += "}}".length();
                inBuff.insert(tocIndex, "\n" + RTF_STYLE_SHEET + "\n" + tocTitle + "\n" +
                        getTocFieldString() + "\n");
            }
        }

        //iterate over the tags
        StringTokenizer st = new StringTokenizer(inBuff.toString(), "@");
        // Example: 'Name: @field harmed.lastname@.' gives the tokens 'Name: ', 'field
        // harmed.lastname' and '.'; the middle one is a tag, the others are copied.
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            // Word can put control words inside a tag; they are removed before the tag type is
            // read.
            token = removeWordTags(token);
            String testType;
            StringTokenizer test = new StringTokenizer(token, ": ");
            // Type and name are split on ':' and space, so '@field:x@' and '@field x@' both give
            // type 'field' and name 'x'; an empty token gives type "".
            if (test.hasMoreTokens()) {
                testType = test.nextToken();
            } else {
                testType = "";
            }
            // 'chart' is then handled exactly like 'freechart'.
            if (testType.equalsIgnoreCase(CHART_TAG_TYPE)) {
                testType = FREECHART_TAG_TYPE;
            }

            //Is token one of the tags?
            if (testType.equalsIgnoreCase(FIELD_TAG_TYPE) ||
                    testType.equalsIgnoreCase(TABLE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(NOTICE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(MOBILIAR_TAG_TYPE) ||
                    testType.equalsIgnoreCase(NOTICE_NO_TITLE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(NOTICE_IN_TABLE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(TABLE_TITLE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(SECTION_TITLE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(TABLE_COLUMNS_TAG_TYPE) ||
                    testType.equalsIgnoreCase(DOCUMENT_TITLE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(TITLE_TAG_TYPE) ||
                    testType.equalsIgnoreCase(FREECHART_TAG_TYPE)) {


                // A tag separates text tokens, so the next text token gets no '@' prefix.
                previousNonTag = false;

                String name = "";
                if (test.hasMoreTokens()) {
                    name = test.nextToken();
                }
                // Titles, notices and Mobiliar blocks are written here; tabletitle and
                // tablecolumns only store their text. Field, chart and table output follows below
                // through the listener.
                if (testType.equalsIgnoreCase(DOCUMENT_TITLE_TAG_TYPE)) {
                    String title = TitlesMessages.getString(name);
                    writeRTFText(DOCUMENT_TITLE_TEXT + title);
                } else if (testType.equalsIgnoreCase(TITLE_TAG_TYPE)) {
                    String title = LeonardoMessages.getString(name);
                    writeRTFTableTitle(title);
                } else if (testType.equalsIgnoreCase(NOTICE_TAG_TYPE)) {
                    // A null or blank notice, including the null returned when an export excludes
                    // notices, skips the tag entirely, so no title is written either.
                    String noticeStr = getNotice(name);
                    boolean isTej = false;
                    if (noticeStr == null || noticeStr.trim().equals("")) {
                        continue;
                    }
                    // A complete RTF document stored as the notice is converted by
                    // processNoticeStr, Tej content by processTejNoticeStr, which also gets
                    // outBuffer; other text goes in unchanged.
                    if (noticeStr.startsWith(RTF_ANSI_STR)) {
                        noticeStr = NoticesUtil.processNoticeStr(noticeStr);
                    } else if (NoticesUtil.isTej(noticeStr)) {
                        isTej = true;
                        noticeStr = NoticesUtil.processTejNoticeStr(noticeStr, outBuffer);
                    }

                    //if rtf has been copied from word, new tables are introduced
                    //replace ntrowd and pard with proper tag to avoid showing of extra table
                    if (isTej) {
                        noticeStr = NoticesUtil.resetTableRowFormat(noticeStr);
                    }

                    // Opens an fs18 group inside the title text; the closing brace written after
                    // the notice text ends it.
                    writeRTFNoticeTitle("{\\fs18 " + DocWindowMessages.getString("notizen.text"));
                    writeRTFText(noticeStr);
                    //needed to ensure, notice is shown in table
                    if (isTej) {
                        writeRTFText(" }");
                    } else {
                        writeRTFText("\\par\\par\\par\\par }");
                    }
                } else if (testType.equalsIgnoreCase(MOBILIAR_TAG_TYPE)) {
                    boolean mobiliarEnabled=false;
                    // Without the Mobiliar license every Mobiliar tag, known or not, is written
                    // back as the error marker.
                    if (LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
                        mobiliarEnabled=true;
                    }
                    if (mobiliarEnabled) {
                        if (name.equals(ADMINISTRATIVE)) {
                            writeMobiliarAdministrativeData();
                        } else if (name.equals(FIXED_FIELDS)) {
                            writeMobiliarFixedFields();
                        } else if (name.equals(DYNAMIC_FIELDS)) {
                            writeMobiliarDynamicFields();
                        } else if (name.equals(MOBILIAR_TITLE)) {
                            writeMobiliarTitle();
                        } else if (name.equals(MOBILIAR_ALL)) {
                            writeMobiliarTitle();
                            writeMobiliarAdministrativeData();
                            writeMobiliarFixedFields();
                            writeMobiliarDynamicFields();
                        } else {
                            writeMobiliarTagError(name);
                        }
                    } else {
                        writeMobiliarTagError(name);
                    }
                } else if (testType.equalsIgnoreCase(NOTICE_NO_TITLE_TAG_TYPE)) {
                    // Like @notice but with no heading; the notice is wrapped in its own group,
                    // and Tej notices always have their table row format reset.
                    String noticeStr = getNotice(name);
                    if (noticeStr == null || noticeStr.trim().equals("")) {
                        continue;
                    }
                    if (noticeStr.startsWith(RTF_ANSI_STR)) {
                        noticeStr = NoticesUtil.processNoticeStr(noticeStr);
                    } else if (NoticesUtil.isTej(noticeStr)) {
                        noticeStr = NoticesUtil.processTejNoticeStr(noticeStr, outBuffer);
                        noticeStr = NoticesUtil.resetTableRowFormat(noticeStr);
                    }
                    writeRTFText("{" + noticeStr + "}");
                } else if (testType.equalsIgnoreCase(NOTICE_IN_TABLE_TAG_TYPE)) {
                    // Inside a table: the title is written as an in-table paragraph, and only
                    // complete RTF notices are converted; Tej text is inserted as it comes.
                    String noticeStr = getNotice(name);
                    if (noticeStr == null || noticeStr.trim().equals("")) {
                        continue;
                    }
                    if (noticeStr.startsWith(RTF_ANSI_STR)) {
                        noticeStr = NoticesUtil.processNoticeStr(noticeStr);
                    }
                    writeRTFTitle("\\intbl\\fs18 " + DocWindowMessages.getString("notizen.text"));
                    writeRTFText(RTF_INTBL_STR + noticeStr);
                } else if (testType.equalsIgnoreCase(SECTION_TITLE_TAG_TYPE)) {
                    String title = LeonardoMessages.getString(name);
                    writeRTFSectionTitle(title);
                } else if (testType.equalsIgnoreCase(TABLE_TITLE_TAG_TYPE)) {
                    // All remaining tokens are joined with single spaces, so runs of spaces or
                    // colons in the template collapse to one space.
                    StringBuilder tableTitleSb = new StringBuilder(name);
                    while (test.hasMoreTokens()) {
                        tableTitleSb.append(' ').append(test.nextToken());
                    }
                    tableTitle = tableTitleSb.toString();
                } else if (testType.equalsIgnoreCase(TABLE_COLUMNS_TAG_TYPE)) {
                    StringBuilder tableColumnsSb = new StringBuilder(name);
                    while (test.hasMoreTokens()) {
                        tableColumnsSb.append(' ').append(test.nextToken());
                    }
                    tableColumns = tableColumnsSb.toString();
                }
                // The event objects carry this tag to the listener, which fills in field text,
                // chart handlers or table data.
                RTFTemplateTag rtfTag = new RTFTemplateTag(testType, name);

                if (testType.equalsIgnoreCase(FIELD_TAG_TYPE)) {
                    RTFTemplateFieldTagEvent evn = new RTFTemplateFieldTagEvent(rtfTag, this);
                    listener.rtfTemplateFieldTagEvent(evn);
                    // The field text goes through writeRTFText, so newlines become paragraph
                    // breaks and non-ASCII characters are escaped.
                    writeRTFText(evn.getFieldData().getField());
                } else if (testType.equalsIgnoreCase(FREECHART_TAG_TYPE)) {
                    RTFTemplateChartTagEvent evn = new RTFTemplateChartTagEvent(rtfTag, this);
                    listener.rtfTemplateFreeChartTagEvent(evn);
                    FreeChartHandler chartHandler = evn.getChartHandler();
                    StackedFreeChartHandler stackedChartHandler = evn.getStackedChartHandler();

                    // A stacked chart takes precedence over a plain chart; the Versorgungsschaden
                    // chart below is written in addition to either when present.
                    if (stackedChartHandler != null) {
                        try {
                            // getBytes runs before anything is appended, so an IOException, which
                            // the catch drops, leaves no partial picture in the output.
                            byte[] bytes = stackedChartHandler.getBytes();
                            // picw and pich are the panel size times 20: a 600 by 400 panel gives
                            // 12000 by 8000. picwgoal fixes the displayed width at DOCUMENT_WIDTH.
                            outBuffer.append(RTF_PICT_WMETAFILE8_PICW_STR)
                                    .append(Integer.toString(stackedChartHandler.getChartPanel().getSize().width * 20));
                            outBuffer.append(RTF_PICH_STR)
                                    .append(Integer.toString(stackedChartHandler.getChartPanel().getSize().height * 20));
                            outBuffer.append(RTF_PICWGOAL_STR).append(Integer.toString(DOCUMENT_WIDTH));

                            // Keeps the aspect ratio: a 600-pixel-wide panel gives a factor of 15,
                            // so a height of 400 gives pichgoal 6000.
                            double factor = DOCUMENT_WIDTH/(double)stackedChartHandler.getChartPanel().getSize().width;
                            outBuffer.append(RTF_PICHGOAL_STR).append(
                                    Integer.toString((int)(stackedChartHandler.getChartPanel().getSize().height * factor)));
                            outBuffer.append(RTF_PNGBLIP_STR);
                            StringBuilder wmfHexSb = new StringBuilder();
                            // Writes two lowercase hex digits per byte, 16 bytes per line: byte -1
                            // becomes 256-1 = 255, written 'ff', and byte 10 gives 'a', padded to
                            // '0a'.
                            for (int k = 0; k < bytes.length; k++) {
                                if (k % 16 == 0){
                                    outBuffer.append("\r\n");
                                }
                                String wmfHex = Integer.toHexString(bytes[k] < 0 ? (256+bytes[k]) : bytes[k]);
                                wmfHexSb.setLength(0);
                                wmfHexSb.append(wmfHex);
                                while (wmfHexSb.length() < 2) {
                                    wmfHexSb.insert(0, '0');
                                }
                                outBuffer.append(wmfHexSb.toString());
                            }
                            outBuffer.append(RTF_END_CURLY_PAR_PAR_STR);
                        } catch (IOException ignored){}
                    } else if (chartHandler != null) {
                        try {
                            byte[] bytes = chartHandler.getBytes();
                            outBuffer.append(RTF_PICT_WMETAFILE8_PICW_STR)
                                    .append(Integer.toString(chartHandler.getChartPanel().getSize().width * 20));
                            outBuffer.append(RTF_PICH_STR)
                                    .append(Integer.toString(chartHandler.getChartPanel().getSize().height * 20));
                            outBuffer.append(RTF_PICWGOAL_STR).append(Integer.toString(DOCUMENT_WIDTH));

                            double factor = DOCUMENT_WIDTH/(double)chartHandler.getChartPanel().getSize().width;
                            outBuffer.append(RTF_PICHGOAL_STR).append(
                                    Integer.toString((int)(chartHandler.getChartPanel().getSize().height * factor)));
                            outBuffer.append(RTF_PNGBLIP_STR);
                            StringBuilder wmfHexSb = new StringBuilder();
                            for (int k = 0; k < bytes.length; k++) {
                                if (k % 16 == 0){
                                    outBuffer.append("\r\n");
                                }
                                String wmfHex = Integer.toHexString(bytes[k] < 0 ? (256+bytes[k]) : bytes[k]);
                                wmfHexSb.setLength(0);
                                wmfHexSb.append(wmfHex);
                                while (wmfHexSb.length() < 2) {
                                    wmfHexSb.insert(0, '0');
                                }
                                outBuffer.append(wmfHexSb.toString());
                            }
                            outBuffer.append(RTF_END_CURLY_PAR_PAR_STR);
                        } catch (IOException ignored){}
                    }

                    // Checked independently of the two handlers above and encoded the same way, so
                    // one tag can produce two pictures.
                    VersorgungsschadenChartHandler versorgungsschadenChartHandler = evn.getVersorgungsschadenChartHandler();
                    if (versorgungsschadenChartHandler != null) {
                        try {
                            byte[] bytes = versorgungsschadenChartHandler.getBytes();
                            outBuffer.append(RTF_PICT_WMETAFILE8_PICW_STR);
                            outBuffer.append(Integer.toString(versorgungsschadenChartHandler.getChartPanel().getSize().width * 20));
                            outBuffer.append(RTF_PICH_STR).append(
                                    Integer.toString(versorgungsschadenChartHandler.getChartPanel().getSize().height * 20));
                            outBuffer.append(RTF_PICWGOAL_STR).append(Integer.toString(DOCUMENT_WIDTH));

                            double factor = DOCUMENT_WIDTH / (double) versorgungsschadenChartHandler.getChartPanel().getSize().width;
                            outBuffer.append(RTF_PICHGOAL_STR).append(
                                    Integer.toString((int)(versorgungsschadenChartHandler.getChartPanel().getSize().height * factor)));
                            outBuffer.append(RTF_PNGBLIP_STR);
                            StringBuilder wmfHexSb = new StringBuilder();
                            for (int k = 0; k < bytes.length; k++) {
                                if (k % 16 == 0){
                                    outBuffer.append("\r\n");
                                }
                                String wmfHex = Integer.toHexString(bytes[k] < 0 ? (256+bytes[k]) : bytes[k]);
                                wmfHexSb.setLength(0);
                                wmfHexSb.append(wmfHex);
                                while (wmfHexSb.length() < 2) {
                                    wmfHexSb.insert(0, '0');
                                }
                                outBuffer.append(wmfHexSb.toString());
                            }
                            outBuffer.append(RTF_END_CURLY_PAR_PAR_STR);
                        } catch (IOException ignored){}
                    }

                } else if (testType.equalsIgnoreCase(TABLE_TAG_TYPE)) {

                    // The listener supplies the TableData; a null result, an alternative string or
                    // a list of tables each end the tag early through the continue below.
                    RTFTemplateTableTagEvent evn = new RTFTemplateTableTagEvent(rtfTag, this);
                    listener.rtfTemplateTableTagEvent(evn);
                    TableData tableData = evn.getTableData();

                    String alternativeString;
                    if (tableData != null) {
                        // A non-null alternative string replaces the table: blank text writes
                        // nothing, normal text is written with four paragraph breaks, other text
                        // as a title. Setting tableData to null routes to the early exit.
                        alternativeString = tableData.getRTFAlternativeString();
                        if (alternativeString != null) {
                            if (!alternativeString.trim().equals("")) {
                                if (tableData.isNormalTextRTFAlternativeString()) {
                                    writeRTFText(alternativeString);
                                    writeRTFText("\\par\\par\\par\\par ");
                                } else {
                                    writeRTFTitle(alternativeString);
                                }
                            }
                            tableData = null;
                        }
                        if (tableData != null) {
                            // A table list is written one table at a time via writeTable, which
                            // also handles nested lists, alternative strings and charts.
                            List<TableData> tablesList = tableData.getTablesList();
                            if (tablesList != null) {
                                for (int i = 0; i < tablesList.size(); i++) {
                                    TableData data = tablesList.get(i);

                                    writeTable(data, isSuvaEnabled);
                                }
                                tableData = null;
                            }
                        }
                    }
                    // Pending title and column text are dropped here so they cannot attach to a
                    // later table.
                    if (tableData == null) {
                        tableTitle = null;
                        tableColumns = null;
                        continue;
                    }
                    // The table's own header serves as title only when no @tabletitle came before
                    // and the template is not Tej.
                    if (tableTitle == null && tableData.getHeader() != null && !tableData.getHeader().equals("") && !tej) {
                        tableTitle = tableData.getHeader();
                    }
                    // A blank title is consumed without output.
                    if (tableTitle != null) {
                        if (!tableTitle.trim().equals("")) {
                            writeRTFTableTitle(tableTitle);
                        }
                        tableTitle = null;
                    }

                    if (tableColumns != null) {
                        writeRTFTableColumns(tableColumns);
                        tableColumns = null;
                    }
                    boolean lHasBorder = tableData.hasBorder();
                    String lBorderTag = "\\brdrs\\brdrw10 ";
                    outBuffer.append("\\par\\pard ");
                    boolean forceRightAlignmentInSecondColumn = false;
                    // Rows are 1-based. Each row first defines its cells (borders, shading,
                    // colour, right edge), then writes the cell texts, then ends the row and adds
                    // any sub-table.
                    for (int row = 1; row <= tableData.getRowCount(); row++) {
                        // In two-column tables, rows whose second value is "0", "-" or "" are
                        // skipped. Values in column 2 with ALIGN_LEFT are right-aligned
                        // instead of left.
                        if (tableData.getColumnCount() == 2) {
//							rows of 2 column tables are only output when they contain values rather than "0", "-" or ""
                            forceRightAlignmentInSecondColumn = true;
                            String value = tableData.getValueAt(row, 2);
                            if ("0".equals(value)||"-".equals(value)||"".equals(value)) {
//								skip row without a value
                                continue;
                            }
                        }
                        if (row == 1) {
                            outBuffer.append("\\fs18 ");
                        }
                        outBuffer.append("\\keepn\\trowd\\trgaph40\\trrh280\\trleft-40");
                        if (lHasBorder) {
                            outBuffer.append("\\trbrdrt").append(lBorderTag)
                                    .append("\\trbrdrl").append(lBorderTag)
                                    .append("\\trbrdrb").append(lBorderTag)
                                    .append("\\trbrdrr").append(lBorderTag)
                                    .append("\\trbrdrh").append(lBorderTag)
                                    .append("\\trbrdrv").append(lBorderTag);
                        }

                        // Columns without an explicit width get an equal share: with 3 columns,
                        // 3000 twips each, giving cell right edges 3000, 6000 and 9000.
                        tableData.setDefaultColumnWidth(DOCUMENT_WIDTH / tableData.getColumnCount());
                        int lCellX = tableData.getColumnWidth(1);

                        // With 3 columns of 3000 and isWideColumn(0) on row 1, the first edge
                        // becomes 6000, colOffset is 1 and only two cells are defined, ending at
                        // 6000 and 9000 (when column 1 is not also wide).
                        int colOffset = 0;

//					if table has a wide column as column 1 and we are in row 1 which should have the major table heading...
                        if ((row == 1) && tableData.isWideColumn(0)) {
//						read width from column 2 instead of column 1
                            lCellX += tableData.getColumnWidth(2);
//						we have to subtract 1 from the column count in write loop since we are using column 2 as column 1
                            colOffset = 1;
                        }

//					finally set up loop to write through the columns
                        for (int cell = 1; cell <= (tableData.getColumnCount() - colOffset); cell++) {
                            // Cell borders must be repeated per cell; the row-level border words
                            // above do not draw cell edges on their own.
                            if (lHasBorder) {
                                outBuffer.append("\\clbrdrt").append(lBorderTag)
                                        .append("\\clbrdrl").append(lBorderTag)
                                        .append("\\clbrdrb").append(lBorderTag)
                                        .append("\\clbrdrr").append(lBorderTag);
                            }
                            //vertically center the cell content
                            outBuffer.append(RTF_CLVERTALC_STR);

                            //default cell shading
                            int pat = 8;

                            //if table has col color different from the default one, set it
                            if (row == 1 || tableData.isColorAllRows()) {
                                // Row 1, or every row when isColorAllRows holds, takes the
                                // column's own colour; other rows keep pattern 8.
                                pat = tableData.getColumnColor(cell);
                            }

                            //if table has total color, set it
                            if ((tableData.hasRTFTotalRow() && row == tableData.getRowCount()) || tableData.isSpecialRow(row)) {
                                // Total rows (the last row when hasRTFTotalRow) and special rows
                                // override the shading: 8 with the SUVA feature, 1 without.
                                if (isSuvaEnabled) {
                                    pat = 8;
                                } else {
                                    pat = 1;
                                }
                            }
                            // Shading and text colours are palette positions and must pass through
                            // adjustColorIndex to skip the template's own colours.
                            outBuffer.append(RTF_CLCBPAT_STR + adjustColorIndex(pat));

                            //text color, total and special rows differ
                            if ((tableData.hasRTFTotalRow() && row == tableData.getRowCount()) || tableData.isSpecialRow(row)) {
                                // Text colour pairs with the shading: for total and special rows 1
                                // with SUVA and 8 without; every other row uses 1.
                                if (isSuvaEnabled) {
                                    outBuffer.append("\\cf").append(adjustColorIndex(1));
                                } else {
                                    outBuffer.append("\\cf").append(adjustColorIndex(8));
                                }
                            } else {
                                outBuffer.append("\\cf").append(adjustColorIndex(1));
                            }

                            outBuffer.append(RTF_CELLX_STR).append(lCellX);

                            //advance to the right edge of the next cell
                            if (cell < tableData.getColumnCount()) {
                                // The edge is advanced after being written, so lCellX always holds
                                // the right edge of the next cell.
                                lCellX += tableData.getColumnWidth(cell + 1);
                            }

                            //if this table has a wide 1st/2nd col and this is row 1, forward 1 cell
                            if ((row == 1) && tableData.isWideColumn(cell)) {
                                // On row 1 a wide column merges with its neighbour: the
                                // neighbour's width is added to the edge and its index skipped.
                                lCellX += tableData.getColumnWidth(cell + 2);
                                cell++;
                            }
                        }

                        //now write each col cell into row
                        outBuffer.append(RTF_INTBL_STR);
                        for (int col = 1; col <= (tableData.getColumnCount() - colOffset); col++) {
                            // Style 1 is bold and 2 italic; total and special rows are forced
                            // bold, and row 1 of a table with a header row is bold whatever its
                            // style.
                            int style = tableData.getColumnStyle(col);

                            //set style to bold for total row
                            if ((tableData.hasRTFTotalRow() && row == tableData.getRowCount()) || tableData.isSpecialRow(row)) {
                                style = 1;
                            }

                            //set up the text alignment according to the setting for each cell
                            switch (tableData.getAlignment(row, col)) {
                                case RTFTableData.ALIGN_CENTER:
                                    outBuffer.append(RTF_QC_STR);
                                    break;

                                case RTFTableData.ALIGN_LEFT:
                                    // In two-column tables, left alignment in column 2 is turned
                                    // into right alignment.
                                    if (forceRightAlignmentInSecondColumn && (col == 2)) {
                                        outBuffer.append(RTF_QR_STR);
                                    } else {
                                        outBuffer.append(RTF_QL_STR);
                                    }
                                    break;

                                case RTFTableData.ALIGN_RIGHT:
                                    outBuffer.append(RTF_QR_STR);
                                    break;
                            }

                            //write the actual text
                            String value = tableData.getValueAt(row, col);
                            // A null value leaves the cell empty, but the cell marker below is
                            // still written so texts stay in step with the cell definitions.
                            if (value != null) {
                                String startStyleStr = "", endStyleStr = "";
                                switch (style) {
                                    case 1:
                                        startStyleStr = "\\b ";
                                        endStyleStr = RTF_B0_STR;
                                        break;
                                    case 2:
                                        startStyleStr = "\\i ";
                                        endStyleStr = "\\i0 ";
                                        break;
                                }
                                if ((row == 1) && tableData.hasHeaderRow()) {
                                    startStyleStr = "\\b ";
                                    endStyleStr = RTF_B0_STR;
                                }
                                if (startStyleStr.equals("")) {
                                    writeRTFText(value);
                                } else {
                                    writeRTFText(startStyleStr + value + endStyleStr);
                                }
                            }
                            outBuffer.append("\\cell ");

                            //if this table has a wide 1st column and this is row 1, skip a cell
                            if ((row == 1) && tableData.isWideColumn(col)) {
                                // Skips the merged neighbour so the written texts match the
                                // reduced number of cells.
                                col++;
                            }
                        }

                        //end row
                        outBuffer.append(RTF_ROW_STR);

                        //write subtable for current row
                        TableData subTableData = tableData.getSubTableData(row - 1);
                        // Sub-tables are indexed from 0, so row r uses getSubTableData(r-1); its
                        // rows follow directly below the parent row.
                        if (subTableData != null) {
                            writeSubTableData(subTableData, tableData);
                        }
                    }

                    //reset shading for trailing text
                    outBuffer.append("\\pard \\cf").append(adjustColorIndex(1));
                    //write tableFootnote
                    String tableFootnote = tableData.getTableFootnote();
                    // Footnote and comments are written as small italic paragraphs after the
                    // table; a comment entry [3, 'Estimate'] becomes '3) Estimate'.
                    if (tableFootnote != null) {
                        writeRTFTableFootnote(tableFootnote);
                    }

                    List<List<Object>> commentsVector = tableData.getCommentsVector();
                    if (commentsVector != null && !commentsVector.isEmpty()) {
                        for (List<Object> al : commentsVector) {
                            String rowComment = al.get(0) + ") " + al.get(1);
                            // The text colour is reset before every comment line.
                            writeRTFText("\\cf" + adjustColorIndex(1));
                            writeRTFTableFootnote(rowComment);
                        }
                    }


                }

            } else {
                // Restores the '@' that the tokenizer removed between two text tokens, so template
                // text 'a@b' is copied back as 'a@b'. Text after a tag gets no '@', since the tag
                // used up its delimiters.
                if (previousNonTag) {
                    outBuffer.append('@');
                }
                outBuffer.append(token);
                previousNonTag = true;
            }
        }
    }

    /**
     * Counts colour entries by splitting on ';' and counting pieces that contain 'green'; the
     * empty default entry has none. For '{\colortbl;\red0\green0\blue0;\red255\green0\blue0;}' it
     * returns 2, and with no template table 0.
     */
    private int getNumOfExternalColors(String externalColorTableStr) {
        int numberOfExternalColors = 0;
        if (externalColorTableStr != null) {
            String[] strs = externalColorTableStr.split(";");
            for (String str : strs) {
                if (str.indexOf("green") != -1) {
                    numberOfExternalColors++;
                }
            }
        }
        return numberOfExternalColors;
    }

    /**
     * Applied only to tokens that begin with a tag name. The regex captures from the first
     * backslash to the end of its last whitespace run, deletes every occurrence of that text, then
     * removes line breaks. Example: 'field \lang1033 harmed.lastname' loses '\lang1033 ' and
     * becomes 'field harmed.lastname'.
     */
    private String removeWordTags(String str) {
        String strVar = str;
        //Word injects some tags into the template contents
        //try to remove them, as they ruin any replacement, for example for fields
        if (startWithLeonardoTag(strVar)) {
            Pattern pattern = Pattern.compile(".*?(\\\\.*\\s++).*");
            Matcher matcher = pattern.matcher(strVar);
            if (matcher.find()) {
                String group = matcher.group(1);
                strVar = strVar.replace(group, "");
                strVar = strVar.replaceAll("\\n", "");
                strVar = strVar.replaceAll("\\r", "");
            }
        }
        return strVar;
    }

    /**
     * Case-sensitive prefix test, so a token such as 'Field x' is left alone by removeWordTags
     * even though makeDocument still accepts it as a tag.
     */
    private boolean startWithLeonardoTag(String str) {
        for (String tag : leonardoTags) {
            if (str.startsWith(tag)) {
                return true;
            }
        }
        return false;
    }

    private void writeMobiliarTagError(String name) {
        int pat=6;
        String redStr= "\\b\\cf" + adjustColorIndex(pat)+" @"+MOBILIAR_TAG_TYPE+" "+name+"@ "+"\\cf" + adjustColorIndex(1)+"\\b0 ";
        writeRTFText(redStr);
    }

    private void writeMobiliarTitle() {
        // getMobiliarTitle returns null when an export excludes Mobiliar notices; nothing is
        // written then.
        String mobiliarTitle = getMobiliarTitle();
        if (mobiliarTitle != null) {
            writeRTFText(mobiliarTitle);
        }
    }

    private void writeMobiliarAdministrativeData() {
        // getMobiliarAdministrativeTable returns null when an export excludes Mobiliar notices;
        // nothing is written then.
        String mobiliarAdminStr = getMobiliarAdministrativeTable();
        if (mobiliarAdminStr != null) {
            writeRTFText(mobiliarAdminStr);
        }
    }

    /**
     * Writes one bordered block per name in LeoIdConstants.MOBILIAR_FIELDS_NAMES, pairing name i
     * with element i of the stored list. When the object is undeclared or has no value, every
     * block is written with an empty value.
     */
    private void writeMobiliarFixedFields() {
        NamedVector mobiliarFixedFields = null;
        try {
            mobiliarFixedFields = (NamedVector) manager.findObject("MobiliarFixedFields");
        } catch (ObjectNotDeclaredError ignored) {
        }
        List<String> vec = null;
        if (mobiliarFixedFields != null) {
            vec = (List<String>) mobiliarFixedFields.getValue();
        }

        int size = LeoIdConstants.MOBILIAR_FIELDS_NAMES.length;
        for (int i = 0; i < size; i++) {
            // vec.get(i) needs the stored list to hold at least one element per field name.
            String fieldValue = (vec != null) ? vec.get(i) : "";
            String fieldStr = getMobiliarTableField(LeoIdConstants.MOBILIAR_FIELDS_NAMES[i], fieldValue);
            if (fieldStr != null) {
                writeRTFText(fieldStr);
            }
        }
    }

    /**
     * Each stored entry is a list whose element 0 is the field name and element 1 its text;
     * nothing is written when the object is missing or empty.
     */
    private void writeMobiliarDynamicFields() {
        NamedVector mobiliarDynamicFields = null;
        try {
            mobiliarDynamicFields = (NamedVector) manager.findObject("MobiliarDynamicFields");
        } catch (ObjectNotDeclaredError ignored) {
        }
        if (mobiliarDynamicFields != null) {
            List<List<Object>> vec = (List<List<Object>>) mobiliarDynamicFields.getValue();
            if (vec != null) {
                for (List<Object> fieldInfo : vec) {
                    String fieldName = (String) fieldInfo.get(0);
                    String text = (String) fieldInfo.get(1);
                    String fieldStr = getMobiliarTableField(fieldName, text);
                    if (fieldStr != null) {
                        writeRTFText(fieldStr);
                    }
                }
            }
        }
    }

    /**
     * Builds one bordered single-cell row 9000 twips wide: the field name as a bold italic
     * 12-point heading, then the value in 9-point text. Returns null when an RTFExport excludes
     * Mobiliar notices, which callers treat as nothing to write.
     */
    private String getMobiliarTableField(String fieldName, String fieldValue) {
        if (listener instanceof RTFExport rtfExport) {
            if (!rtfExport.data.areMobiliarNoticesIncluded()) {
                return null;
            }
        }

        String str1 = "\\keepn\\trowd\\intbl\\brdrb\\brdrs\\brdrw15\\sa80{\\b\\i\\li100\\ri100 ";
        String str2 = "\\par }\\pard\\intbl{\\fs18 ";
        String str3 = "\\par }\\clbrdrt\\brdrs\\brdrw45" +
                "\\clbrdrl\\brdrs\\brdrw45" +
                "\\clbrdrb\\brdrs\\brdrw45" +
                "\\clbrdrr\\brdrs\\brdrw45" +
                "\\cellx9000{\\cell}\\row\\pard\\par ";
        return  str1 + "\\fs24 " + fieldName + str2 + "\\plain\\fs18\\li100\\ri100 " +
                fieldValue + "\\par " + str3;
    }

    /**
     * Builds a titled block with a nested two-column table of label and value rows: damage number
     * (the case reference), responsible person, case date, the second date and the notice. Returns
     * null when an RTFExport excludes Mobiliar notices.
     */
    private String getMobiliarAdministrativeTable() {
        if (listener instanceof RTFExport rtfExport) {
            if (!rtfExport.data.areMobiliarNoticesIncluded()) {
                return null;
            }
        }

        NamedVector mobiliarAdministrativeBasicData = null;

        // A missing reference number is printed as an empty value.
        String schadenNumber = (String) manager.getValue("referencenumber");
        if (schadenNumber == null) {
            schadenNumber = "";
        }

        String responsible = "";
        String caseDate = "";
        String secondDate = null;
        String notice = "";

        String schadenNumberTitle = MobiliarMessages.getString("mobiliar.schadenNumber") + ": ";
        String responsibleTitle = MobiliarMessages.getString("mobiliar.caseResponsible") + ": ";
        String caseDateTitle = MobiliarMessages.getString("mobiliar.caseDate") + ": ";
        String secondDateTitle = null;
        String initialReserveTitle = MobiliarMessages.getString("mobiliar.dateOf") + " " +
                MobiliarMessages.getString("mobiliar.initialreserve") + ": ";
        String anpassungTitle = MobiliarMessages.getString("mobiliar.dateOf") + " " +
                MobiliarMessages.getString("mobiliar.rueckstellungsanpassung") + ": ";
        String noticeTitle = MobiliarMessages.getString("mobiliar.notice") + ": ";

        String administrativeDataTitle = MobiliarMessages.getString("mobiliar.administrativeBasicDataTab");


        try {
            mobiliarAdministrativeBasicData = (NamedVector) manager.findObject("MobiliarAdministrativeBasicData");
        } catch (ObjectNotDeclaredError ignored) {
        }

        // The stored list holds, by position: 0 responsible, 1 case date as Calendar, 2 whether
        // the second date is the initial reserve, 3 the second date as Calendar, 4 the notice
        // text. A null flag counts as false, choosing the adjustment label.
        if (mobiliarAdministrativeBasicData != null) {
            List<Object> vec = (List<Object>) mobiliarAdministrativeBasicData.getValue();
            responsible = (String) vec.get(0);

            Calendar date = (Calendar) vec.get(1);
            if (date != null) {
                caseDate = sdf.format(date.getTime());
            }

            Boolean isInitialReserve = (Boolean) vec.get(2);
            if (isInitialReserve != null && isInitialReserve) {
                secondDateTitle = initialReserveTitle;
            } else {
                secondDateTitle = anpassungTitle;
            }

            Calendar secondDateCal = (Calendar) vec.get(3);
            if (secondDateCal != null) {
                secondDate = sdf.format(secondDateCal.getTime());
            }

            notice = (String) vec.get(4);
        }
        // A missing second date is printed as an empty value.
        if (secondDate == null) {
            secondDate = "";
        }

        String str1 = "\\pard\\ql\\intbl\\brdrb\\brdrs\\brdrw15\\sa80{\\fs24\\b\\i\\li100\\ri100 ";
        String str2 = "\\par }";
        // Closes the block with an outer row holding one cell and a bordered 9000-twip row, then
        // leaves table nesting with itap0.
        String lastStr = "\\trowd \\cellx9000\\pard\\intbl {\\cell }\\pard \\intbl {\\trowd" +
                " \\clbrdrt\\brdrs\\brdrw45\\clbrdrl\\brdrs\\brdrw45\\clbrdrb\\brdrs\\brdrw45" +
                "\\clbrdrr\\brdrs\\brdrw45\\cellx9000\\row}\\pard \\itap0 {\\par }";

        StringBuilder adminStrSb = new StringBuilder(str1).append(administrativeDataTitle) .append(str2).
                append(getAdministrativeRow(schadenNumberTitle, schadenNumber)).
                append(getAdministrativeRow(responsibleTitle, responsible)).
                append(getAdministrativeRow(caseDateTitle, caseDate));
        // secondDateTitle is null only when the basic data object is missing; then both date rows
        // appear with empty values.
        if (secondDateTitle != null) {
            adminStrSb.append(getAdministrativeRow(secondDateTitle, secondDate));
        } else {
            adminStrSb.append(getAdministrativeRow(initialReserveTitle, "")).
                    append(getAdministrativeRow(anpassungTitle, ""));
        }
        adminStrSb.append(getAdministrativeRow(noticeTitle, notice));
        adminStrSb.append(lastStr);
        return adminStrSb.toString();
    }

    /**
     * One nested-table row at depth 2: a label cell ending at 4000 twips and a value cell at 9000,
     * each closed by nestcell, with the row properties in the nesttableprops group as RTF requires
     * for nested rows. The nonesttables groups give readers without nested-table support a plain
     * paragraph break.
     */
    private String getAdministrativeRow(String fieldName, String fieldValue) {
        return "\\pard\\plain\\itap2\\plain\\fs18\\li100\\ri100 " +
                fieldName + "\\sb40 \\nestcell{\\nonesttables\\par }" + fieldValue +
                "\\sb40\\sa40\\nestcell{\\nonesttables\\par }\\itap2 " +
                "{{\\*\\nesttableprops\\trowd\\trrh400\\cellx4000\\clvertalt\\cellx9000\\nestrow}{\\nonesttables\\par }}" ;
    }

    /**
     * Bordered single-cell heading row in style s2 with the Mobiliar title in 14-point bold; null
     * when Mobiliar notices are excluded.
     */
    private String getMobiliarTitle() {
        if (listener instanceof RTFExport rtfExport) {
            if (!rtfExport.data.areMobiliarNoticesIncluded()) {
                return null;
            }
        }

        String str1 = "\\s2\\fs18\\keepn\\trowd\\intbl\\brdrb\\brdrs\\brdrw45{\\b ";
        String str2 = "\\par }\\pard\\intbl\\cellx9000{\\cell}\\row\\pard ";
        return str1 + "\\fs28 " + MobiliarMessages.getString("mobiliar.docTitle") + str2;
    }

    private String getNotice(String name) {
        if (listener instanceof RTFExport rtfExport) {
            if (!rtfExport.data.areNoticesIncluded()) {
                return null;
            }
        }

        String noticeStr = "";
        String noticeObjectName = noticeHashMap.get(name);
        if (noticeObjectName == null) {
            int pat = 6;
            noticeStr = "\\b\\cf" + adjustColorIndex(pat) + " @" + NOTICE_TAG_TYPE + " " + name + "@ " + "\\cf" + adjustColorIndex(1) + RTF_B0_STR;
        } else {
            noticeStr = manager.getNote(noticeObjectName);
        }
        return noticeStr;
    }

    /**
     * Writes one TableData from a table list and covers more cases than the inline loop in
     * makeDocument: a nested table list recurses, an alternative string or a stacked or
     * Versorgungsschaden chart replaces the table, and the past and future insurances tables drop
     * rows of zeros. The header serves as title whenever it is not blank.
     */
    private void writeTable(TableData tableData, boolean isSuvaEnabled) throws IOException {
        String tableTitle = null;
        if (!tableData.getHeader().isEmpty()) {
            tableTitle = tableData.getHeader();
        }

        List<TableData> tablesList = tableData.getTablesList();
        if (tablesList != null) {
            for (TableData data : tablesList) {
                writeTable(data, isSuvaEnabled);
            }
            // Once a nested list is written, nothing else of this container is written.
            return;
        }
        String alternativeString = tableData.getRTFAlternativeString();
        if (alternativeString != null) {
            if (!alternativeString.trim().isEmpty()) {
                if (tableData.isNormalTextRTFAlternativeString()) {
                    writeRTFText(alternativeString);
                    writeRTFText("\\par\\par\\par\\par ");
                } else {
                    writeRTFTitle(alternativeString);
                }
            }
            // Blank alternative text still suppresses the table; only its output is skipped.
            return;
        }
        StackedFreeChartHandler stackedFreeChartHandler = tableData.getStackedFreeChartHandler();
        if (stackedFreeChartHandler != null) {
            writeStackedFreeChart(stackedFreeChartHandler);
            return;
        }
        VersorgungsschadenChartHandler versorgungsschadenChartHandler = tableData.getVersorgungsschadenChartHandler();
        if (versorgungsschadenChartHandler != null) {
            writeVersorgungsschadenChart(versorgungsschadenChartHandler);
            return;
        }

        if (tableTitle != null && !tableTitle.trim().isEmpty()) {
            writeRTFTableTitle(tableTitle);
        }
        boolean lHasBorder = tableData.hasBorder();
        String lBorderTag = "\\brdrs\\brdrw10 ";
        outBuffer.append("\\par\\pard ");
        boolean forceRightAlignmentInSecondColumn = false;

        // These two tables are recognised only by their header matching the localized table names.
        boolean insurancesPastTable = isInsurancesPastTable(tableData);
        boolean insurancesFutureTable = isInsurancesFutureTable(tableData);

        for (int row = 1; row <= tableData.getRowCount(); row++) {

            if (tableData.getColumnCount() == 2) {
//				rows of 2 column tables are only output when they contain values rather than "0", "-" or ""
                forceRightAlignmentInSecondColumn = true;
                String value = tableData.getValueAt(row, 2);
                if ("0".equals(value)||"-".equals(value)||"".equals(value)) {
//					skip row without a value
                    continue;
                }
            }
            if (row == 1) {
                outBuffer.append("\\fs18 ");
            }
            // Rows of these tables are dropped when every amount column holds '0';
            // isEmptyInsurancesRow decides which columns count.
            if ((insurancesPastTable && isEmptyInsurancesRow(row, tableData, true)) ||
                    (insurancesFutureTable && isEmptyInsurancesRow(row, tableData, false))) {
                continue;
            }
            outBuffer.append("\\keepn\\trowd\\trgaph40\\trrh280\\trleft-40");
            if (lHasBorder) {
                outBuffer.append("\\trbrdrt").append(lBorderTag)
                        .append("\\trbrdrl").append(lBorderTag)
                        .append("\\trbrdrb").append(lBorderTag)
                        .append("\\trbrdrr").append(lBorderTag)
                        .append("\\trbrdrh").append(lBorderTag)
                        .append("\\trbrdrv").append(lBorderTag);
            }
//			write each cell width
            tableData.setDefaultColumnWidth(DOCUMENT_WIDTH / tableData.getColumnCount());
            int lCellX = tableData.getColumnWidth(1);

            // Unlike makeDocument, no colOffset is applied here, and the wide-column skip happens
            // only while cell is below the column count.
            for (int cell = 1; cell <= tableData.getColumnCount(); cell++) {
                if (lHasBorder) {
                    outBuffer.append("\\clbrdrt").append(lBorderTag)
                            .append("\\clbrdrl").append(lBorderTag)
                            .append("\\clbrdrb").append(lBorderTag)
                            .append("\\clbrdrr").append(lBorderTag);
                }

                //vertically center the cell content
                outBuffer.append(RTF_CLVERTALC_STR);

                //default cell shading
                int pat = 8;

                //if table has col color different from the default one, set it
                if (row == 1 || tableData.isColorAllRows()) {
                    pat = tableData.getColumnColor(cell);
                }

                //if table has total color, set it
                if ((tableData.hasRTFTotalRow() && row == tableData.getRowCount()) || tableData.isSpecialRow(row)) {
                    if (isSuvaEnabled) {
                        pat = 8;
                    } else {
                        pat = 1;
                    }
                }
                outBuffer.append(RTF_CLCBPAT_STR + adjustColorIndex(pat));

                //text color, total and special rows differ
                if ((tableData.hasRTFTotalRow() && row == tableData.getRowCount()) || tableData.isSpecialRow(row)) {
                    if (isSuvaEnabled) {
                        outBuffer.append("\\cf").append(adjustColorIndex(1));
                    } else {
                        outBuffer.append("\\cf").append(adjustColorIndex(8));
                    }
                } else {
                    outBuffer.append("\\cf").append(adjustColorIndex(1));
                }

                outBuffer.append(RTF_CELLX_STR).append(lCellX);

                //advance to the right edge of the next cell
                if (cell < tableData.getColumnCount()) {
                    lCellX += tableData.getColumnWidth(cell + 1);
                    //if this table has a wide 1st/2nd col and this is row 1, forward 1 cell
                    if ((row == 1) && tableData.isWideColumn(cell)) {
                        // With 4 columns of 2250 and isWideColumn(1) on row 1: the first edge is
                        // 2250, then 2250 and 2250 are added for columns 2 and 3, so the defined
                        // cells end at 2250, 6750 and 9000.
                        lCellX += tableData.getColumnWidth(cell + 2);
                        cell++;
                    }
                }
            }

            //now write each col cell into row
            outBuffer.append(RTF_INTBL_STR);
            for (int col = 1; col <= tableData.getColumnCount(); col++) {
                int style = tableData.getColumnStyle(col);

                //set style to bold for total row
                if ((tableData.hasRTFTotalRow() && row == tableData.getRowCount()) || tableData.isSpecialRow(row)) {
                    style = 1;
                }

                //set up the text alignment according to the setting for each cell
                switch (tableData.getAlignment(row, col)) {
                    case RTFTableData.ALIGN_CENTER:
                        outBuffer.append(RTF_QC_STR);
                        break;

                    case RTFTableData.ALIGN_LEFT:
                        if (forceRightAlignmentInSecondColumn && (col == 2)) {
                            outBuffer.append(RTF_QR_STR);
                        } else {
                            outBuffer.append(RTF_QL_STR);
                        }
                        break;

                    case RTFTableData.ALIGN_RIGHT:
                        outBuffer.append(RTF_QR_STR);
                        break;
                }

                //write the actual text
                String value = tableData.getValueAt(row, col);
                if (value != null) {
                    String startStyleStr = "", endStyleStr = "";
                    switch (style) {
                        case 1:
                            startStyleStr = "\\b ";
                            endStyleStr = RTF_B0_STR;
                            break;
                        case 2:
                            startStyleStr = "\\i ";
                            endStyleStr = "\\i0 ";
                            break;
                    }
                    if ((row == 1) && tableData.hasHeaderRow()) {
                        startStyleStr = "\\b ";
                        endStyleStr = RTF_B0_STR;
                    }
                    if (startStyleStr.isEmpty()) {
                        writeRTFText(value);
                    } else {
                        writeRTFText(startStyleStr + value + endStyleStr);
                    }
                }
                outBuffer.append("\\cell ");

                //if this table has a wide 1st column and this is row 1, skip a cell
                if ((row == 1) && tableData.isWideColumn(col)) {
                    // Matches the skip in the definition loop so the number of written texts
                    // equals the number of defined cells.
                    col++;
                }
            }
            //end row
            outBuffer.append(RTF_ROW_STR);

            //write subtable for current row
            TableData subTableData = tableData.getSubTableData(row - 1);
            if (subTableData != null) {
                writeSubTableData(subTableData, tableData);
            }
        }
        //reset shading for trailing text
        outBuffer.append("\\pard ");

        //write tableFootnote
        String tableFootnote = tableData.getTableFootnote();
        if (tableFootnote != null) {
            writeRTFTableFootnote(tableFootnote);
        }

        List<List<Object>> commentsVector = tableData.getCommentsVector();
        if (commentsVector != null && !commentsVector.isEmpty()) {
            for (List<Object> al : commentsVector) {
                String rowComment = al.get(0) + ") " + al.get(1);
                writeRTFText("\\cf" + adjustColorIndex(1));
                writeRTFTableFootnote(rowComment);
            }
        }

        // Ends with a paragraph break and colour 1, so following template text starts a new
        // paragraph in the default text colour.
        outBuffer.append("\\par \\cf").append(adjustColorIndex(1));
    }

    /**
     * True when every column from startColumn to the last holds exactly '0': columns from 2 for
     * the past table, from 3 for the future table. A past-table row with '0' in column 2 and '12'
     * in column 3 is kept.
     */
    private boolean isEmptyInsurancesRow(int row, TableData tableData, boolean past) {
        int startColumn = 2;
        if (!past) {
            startColumn = 3;
        }
        int colCount = tableData.getColumnCount();
        for (int col = startColumn; col <= colCount; col++) {
            if (!"0".equals(tableData.getValueAt(row, col))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The match depends on the current message language, since both sides are localized strings.
     */
    private boolean isInsurancesPastTable(TableData tableData) {
        return LeonardoMessages.getString("rtf.tabelle.bisherige.versicherungsleistungen").equals(tableData.getHeader());
    }

    private boolean isInsurancesFutureTable(TableData tableData) {
        return LeonardoMessages.getString("rtf.tabelle.zukuenftige.versicherungsleistungen").equals(tableData.getHeader());
    }

    /**
     * Same picture encoding as in makeDocument, but the group is closed with a single paragraph
     * break instead of two.
     */
    private void writeStackedFreeChart(StackedFreeChartHandler stackedChartHandler) {
        try {
            byte[] bytes = stackedChartHandler.getBytes();
            outBuffer.append(RTF_PICT_WMETAFILE8_PICW_STR);
            outBuffer.append(Integer.toString(stackedChartHandler.getChartPanel().getSize().width * 20));
            outBuffer.append(RTF_PICH_STR).append(Integer.toString(stackedChartHandler.getChartPanel().getSize().height * 20));
            outBuffer.append(RTF_PICWGOAL_STR);
            outBuffer.append(Integer.toString(DOCUMENT_WIDTH));

            double factor = DOCUMENT_WIDTH/(double)stackedChartHandler.getChartPanel().getSize().width;
            outBuffer.append(RTF_PICHGOAL_STR);
            outBuffer.append(Integer.toString((int)(stackedChartHandler.getChartPanel().getSize().height * factor)));
            outBuffer.append(RTF_PNGBLIP_STR);
            StringBuilder wmfHexSb = new StringBuilder();
            for (int k = 0; k < bytes.length; k++) {
                if (k % 16 == 0) {
                    outBuffer.append("\r\n");
                }
                String wmfHex = Integer.toHexString(bytes[k] < 0 ? (256 + bytes[k]) : bytes[k]);
                wmfHexSb.setLength(0);
                wmfHexSb.append(wmfHex);
                while (wmfHexSb.length() < 2) {
                    wmfHexSb.insert(0, '0');
                }
                outBuffer.append(wmfHexSb.toString());
            }
            outBuffer.append(" }\\par ");
        } catch (IOException ignored){

        }
    }

    /**
     * Like writeStackedFreeChart; the int values are appended directly, giving the same text as
     * Integer.toString.
     */
    private void writeVersorgungsschadenChart(VersorgungsschadenChartHandler versorgungsschadenChartHandler) {
        try {
            byte[] bytes = versorgungsschadenChartHandler.getBytes();
            outBuffer.append(RTF_PICT_WMETAFILE8_PICW_STR);
            outBuffer.append(versorgungsschadenChartHandler.getChartPanel().getSize().width * 20);
            outBuffer.append(RTF_PICH_STR);
            outBuffer.append(versorgungsschadenChartHandler.getChartPanel().getSize().height * 20);
            outBuffer.append(RTF_PICWGOAL_STR);
            outBuffer.append(Integer.toString(DOCUMENT_WIDTH));

            double factor = DOCUMENT_WIDTH/(double)versorgungsschadenChartHandler.getChartPanel().getSize().width;
            outBuffer.append(RTF_PICHGOAL_STR);
            outBuffer.append((int)(versorgungsschadenChartHandler.getChartPanel().getSize().height * factor));
            outBuffer.append(RTF_PNGBLIP_STR);
            StringBuilder wmfHexSb = new StringBuilder();
            for (int k = 0; k < bytes.length; k++) {
                if (k % 16 == 0){
                    outBuffer.append("\r\n");
                }
                String wmfHex = Integer.toHexString(bytes[k] < 0 ? (256+bytes[k]) : bytes[k]);
                wmfHexSb.setLength(0);
                wmfHexSb.append(wmfHex);
                while (wmfHexSb.length() < 2) {
                    wmfHexSb.insert(0, '0');
                }
                outBuffer.append(wmfHexSb.toString());
            }
            outBuffer.append(" }\\par ");

        } catch (IOException ignored){

        }
    }

    /**
     * Writes rows 2 onwards of a sub-table without borders, taking each column's alignment from
     * row 2 of the parent table. A value '-' is shown empty, and unstyled values are padded with
     * two non-breaking spaces on each side.
     */
    private void writeSubTableData(TableData tableData, TableData parentTableData) {
        for (int row = 2; row <= tableData.getRowCount(); row++) {
            outBuffer.append("\\trowd\\trgaph40\\trrh280\\trleft-40");

            //write each cell width
            tableData.setDefaultColumnWidth(DOCUMENT_WIDTH / tableData.getColumnCount());
            int lCellX = tableData.getColumnWidth(1);
            for (int cell = 1; cell <= tableData.getColumnCount(); cell++) {
                //vertically center the cell content
                outBuffer.append(RTF_CLVERTALC_STR);
                //default cell shading
                int pat = 8;
                //if table has col color different from the default one, set it
                if (row == 1 || tableData.isColorAllRows()) {
                    pat = tableData.getColumnColor(cell);
                }

                outBuffer.append(RTF_CLCBPAT_STR).append(adjustColorIndex(pat));
                outBuffer.append(RTF_CELLX_STR).append(lCellX);
                //advance to the right edge of the next cell
                if (cell < tableData.getColumnCount()) {
                    lCellX += tableData.getColumnWidth(cell + 1);
                }
                //if this table has a wide 1st/2nd col and this is row 1, forward 1 cell
                if ((row == 1) && tableData.isWideColumn(cell)) {
                    lCellX += tableData.getColumnWidth(cell + 2);
                    cell++;
                }
            }
            //now write each col cell into row
            outBuffer.append(RTF_INTBL_STR);
            for (int col = 1; col <= tableData.getColumnCount(); col++) {
                int style = tableData.getColumnStyle(col);
                //set up the text alignment according to the setting for each cell
                switch (parentTableData.getAlignment(2, col)) {
                    case RTFTableData.ALIGN_CENTER:
                        outBuffer.append(RTF_QC_STR);
                        break;

                    case RTFTableData.ALIGN_LEFT:
                        outBuffer.append(RTF_QL_STR);
                        break;

                    case RTFTableData.ALIGN_RIGHT:
                        outBuffer.append(RTF_QR_STR);
                        break;
                }
                //write the actual text
                String value = tableData.getValueAt(row, col);
                if (value != null) {
                    String startStyleStr = "", endStyleStr = "";
                    switch (style) {
                        case 1:
                            // In RTF only one space ends a control word, so the extra spaces here
                            // are text: bold and italic values get two ordinary spaces before and
                            // after, similar to the non-breaking padding of unstyled values.
                            startStyleStr = "\\b   ";
                            endStyleStr = "\\b0   ";
                            break;
                        case 2:
                            startStyleStr = "\\i   ";
                            endStyleStr = "\\i0   ";
                            break;
                    }
                    if (value.equals("-")) {
                        value = "";
                    }

                    if (startStyleStr.isEmpty()) {
                        writeRTFText("\\~\\~" + value + "\\~\\~");
                    } else {
                        writeRTFText(startStyleStr + value + endStyleStr);
                    }
                }
                outBuffer.append("\\cell ");
            }
            //end row
            outBuffer.append(RTF_ROW_STR);
        }
    }

    /**
     * Reuses the template's table without its closing brace and appends one red/green/blue entry
     * per LeoColors.RTF_COLORS colour before closing it. Without a template table it starts with
     * '{\colortbl;', whose empty first entry is colour 0, so RTF_COLORS[0] becomes index 1;
     * adjustColorIndex depends on this layout.
     */
    private String getRTFColorsTableStr(String externalColorTableStr) {
        StringBuilder sb = new StringBuilder();

        if (externalColorTableStr != null) {
            sb.append(externalColorTableStr.substring(0, externalColorTableStr.length() - 1));
        } else {
            sb.append("{\\colortbl;");
        }

        for (int i = 0; i < LeoColors.RTF_COLORS.length; i++) {
            Color color = LeoColors.RTF_COLORS[i];
            sb.append("\\red").append(color.getRed());
            sb.append("\\green").append(color.getGreen());
            sb.append("\\blue").append(color.getBlue()).append(';');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Method to write out one line of Text, quite simple actually.
     */
    private void writeRTFLine(String line) {
        // Characters below 0x80 pass through unchanged, backslashes and braces included, so the
        // text is treated as RTF. Characters up to 0xFF become \' followed by two hex digits, e.g.
        // 'ü' (0xFC) is written with the digits fc. Higher characters become an RTF u control word with a '?' fallback.
        for (int i = 0; i < line.length(); i++) {
            char lChar = line.charAt(i);
            // Tabs become \tab so text lines up with tab stops such as the one set in
            // writeRTFTableColumns.
            if (lChar == '\t') {
                outBuffer.append("\\tab ");
            } else {
                if (lChar < 0x80) {
                    outBuffer.append(lChar);
                } else if (lChar <= 0xFF) {
                    outBuffer.append("\\'").append(IFStringUtils.formatHex(lChar, 2));
                } else {
                    outBuffer.append("\\u").append((int) (short) lChar).append('?');
                }
            }
        }
    }

    /**
     * Method to write out multiline Text
     *
     * @param text the multiline Text string
     */
    private void writeRTFText(String text) {
        // Each '\n' becomes '\par' plus a newline, and the pieces between go through writeRTFLine;
        // empty pieces add nothing. Example: 'a\n\nb' gives 'a', '\par', '\par', then 'b'. A '\r'
        // is not a break here and is copied as is.
        int lCRIndex = text.indexOf('\n');
        int lOffset = 0;
        while (lCRIndex >= 0) {
            if ((lCRIndex - lOffset) > 0) {
                writeRTFLine(text.substring(lOffset, lCRIndex));
            }
            outBuffer.append("\\par\n");
            lOffset = lCRIndex + 1;
            lCRIndex = text.indexOf('\n', lOffset);
        }
        if (lOffset < text.length()) {
            writeRTFLine(text.substring(lOffset, text.length()));
        }
    }

    /**
     * Method to write the Title of a Table
     */
    private void writeRTFTableTitle(String text) {
        // Style s4 with space before and after, bold 11 point; it ends the paragraph and switches
        // back to 9-point regular text kept with the following table.
        writeRTFText(new StringBuffer(
                "\\keepn\\nowidctlpar\\sb240\\s4\\sa60\\b\\fs22 ").
                append(text).append("\\par\\pard\\keepn\\b0\\fs18 ").toString());
    }

    /**
     * Method to write a section title
     *
     * @param text the section title
     */
    private void writeRTFSectionTitle(String text) {
        // Same layout as the table title but style s2 at 14 point, so section titles appear as
        // second-level headings in the TOC.
        writeRTFText(new StringBuffer(
                "\\keepn\\nowidctlpar\\sb240\\s2\\sa60\\b\\fs28 ").
                append(text).append("\\par\\pard\\keepn\\b0\\fs18 ").toString());
    }

    /**
     * Method to write the Title of a Table from not the TableTag
     */
    private void writeRTFTitle(String text) {
        // A title that is only a paragraph break writes nothing.
        if ("\\par ".equals(text)) {
            return;
        }
        // Text holding a hidden level-4 TC entry is cut to what follows the marker and reopened
        // with '\keepn {'. If a '- ' follows, the next letter is capitalised, '{ ' is tightened to
        // '{' and a line break appended. Example: '...\keepn {\tc\tcl4\v Foo - bar}' becomes
        // '\keepn {Foo - Bar}\line '.
        if (text != null && text.indexOf(RTF_KEEPN_TC_TCL4_V_STR) != -1) {
            text = "\\keepn {"+text.substring(text.indexOf(RTF_KEEPN_TC_TCL4_V_STR)+RTF_KEEPN_TC_TCL4_V_STR.length());
            int index = text.indexOf("- ");
            if (index != -1) {
                text = text.substring(0, index+2) + text.substring(index+2, index+3).toUpperCase() + text.substring(index+3);
                text = text.replaceAll("\\{ ", "{");
                text = text+"\\line ";
            }
        }
        // \plain resets character formatting so formatting from the title text does not carry into
        // the following paragraph.
        writeRTFText(new StringBuffer("\\nowidctlpar\\sb240\\s4\\sa60\\b\\fs22 ").append(text).
                append("\\plain\\par\\pard\\b0\\fs18 ").toString());
    }

    /**
     * Method to write the Title of a notice
     */
    private void writeRTFNoticeTitle(String text) {
        // Style s15, bold 11 point; for cases with Mobiliar data the paragraph settings are not
        // reset after the title (no \pard).
        writeRTFText(new StringBuffer("\\nowidctlpar\\sb240\\s15\\sa60\\b\\fs22 ").append(text).
                append(isMobiliarDoc() ? "\\plain\\par\\b0\\fs18 " : "\\plain\\par\\pard\\b0\\fs18 ").toString());
    }

    private boolean isMobiliarDoc() {
        return manager.hasMobiliarData();
    }

    /**
     * Method to write the Footnote of a Table
     */
    private void writeRTFTableFootnote(String text) {
        // Italic 8-point paragraph with space before, kept with the next paragraph; afterwards
        // 9-point upright text is restored.
        writeRTFText(new StringBuffer(
                "\\keepn\\nowidctlpar\\sb240\\sa60\\i\\fs16 ").append(text).
                append("\\par\\pard\\keepn\\i0\\fs18 ").toString());
    }

    /**
     * Writes an empty paragraph, then the column headings in bold with a tab stop at 2835 twips,
     * so headings separated by tabs (turned into \tab by writeRTFLine) line up; bold is switched
     * off last.
     */
    private void writeRTFTableColumns(String text) {
        writeRTFText("\\pard\\nowidctlpar\\b0\\fs18\\par");
        writeRTFText(new StringBuffer("\\pard\\nowidctlpar\\tx2835\\b ").append(text).toString());
        writeRTFText("\\b0\\fs18 ");
    }

    /**
     * Builds the footer group in one of three layouts, each a top-bordered row with PAGE /
     * NUMPAGES fields on the right. Large-customer compare cases show licensee, calculation text
     * and page; other large-customer cases put the licensee in a full-width first row and legal
     * basis, calculation text and page in a second; otherwise legal basis (or the compare-cases
     * text), calculation text and page.
     */
    private String getFooterText() {
        // Licensee name from the 'ln' preference, with a localized fallback when the preference is
        // not set.
        String name = manager.getLeonardoApplication().getPreferences().getString("ln",LeonardoMessages.getString("lizenz.none"));

        String licenseeStr =	IFStringUtils.paramText(LeonardoMessages.getString("licence.for") + " {0}",
                new String[]{name});
        String footerText = "";
        // The footer names the year of the calculation, as the printed footer does.
        String calculationStr = IFStringUtils.paramText(LeonardoMessages.getString(RTF_FOOTER_TEXT),
                new String[]{String.valueOf(Year.now().getValue())});
        // Feature flag choosing the large-customer layouts, which show the licensee.
        boolean grosskunden = FeatureFlagsContainer.ENABLE_GROSSKUNDEN.isActive();
        if (grosskunden) {
            if (isCompareCases) {
                footerText = new StringBuffer("{\\footer \\pard\\plain\\trowd\\clvertalb\\clbrdrt\\brdrs\\brdrw10" +
                        "\\cellx2524\\clvertalb\\clbrdrt\\brdrs\\brdrw10\\cellx6548" +
                        "\\clvertalb\\clbrdrt\\brdrs\\brdrw10\\cellx9072\\pard\\intbl{\\fs18 ").
                        //left side footer text = licensee
                                append(licenseeStr).append(RTF_CELL_PARD_QC_INTBL_FS18_STR).
                        //center footer text
                                append(calculationStr).
                        //right side footer text = Page/page (right aligned)
                                append("}{\\cell }\\pard\\qr\\intbl{\\field{\\*\\fldinst {\\fs18  PAGE }}{\\fldrslt {\\fs18 1}}}{\\fs18 /}").
                        append("{\\field{\\*\\fldinst {\\fs18  NUMPAGES }}{\\fldrslt {\\fs18 1}}}{\\cell}{\\row}\\pard}").toString();
            } else {
                footerText = new StringBuffer("{\\footer \\pard\\plain\\trowd\\clvertalb\\clbrdrt\\brdrs\\brdrw10" +
                        "\\cellx9200\\clvertalb\\clbrdrt\\brdrs\\brdrw10\\pard\\intbl{\\fs18 ").
                        append(licenseeStr).
                        append("}{\\cell }{\\row}\\trowd\\clvertalb\\brdrw10\\cellx2524\\clvertalb\\brdrw10\\cellx6548\\clvertalb\\brdrw10" +
                                "\\cellx9072\\pard\\intbl{\\fs18 ").
                //left side footer text = Rechtsgrundlage/legal base
                        append(PrintUtils.getRgStr(manager)).
                        append(RTF_CELL_PARD_QC_INTBL_FS18_STR).
                //center footer text
                        append(calculationStr).
                        append("}{\\cell }\\pard\\qc\\intbl{\\pard\\qr\\intbl{\\field{\\*\\fldinst {\\fs18  PAGE }}{\\fldrslt {\\fs18 1}}}{\\fs18 /}").
                        append("{\\field{\\*\\fldinst {\\fs18  NUMPAGES }}{\\fldrslt {\\fs18 1}}}\\cell}").
                        append("{\\row}\\pard}").toString();
            }
        } else {
            //left side footer text = Rechtsgrundlage/legal base
            footerText = new StringBuffer("{\\footer \\pard\\plain\\trowd\\clvertalb\\clbrdrt\\brdrs\\brdrw10" +
                    "\\cellx2524\\clvertalb\\clbrdrt\\brdrs\\brdrw10\\cellx6548" +
                    "\\clvertalb\\clbrdrt\\brdrs\\brdrw10\\cellx9072\\pard\\intbl{\\fs18 ").
                    append(isCompareCases ? manager.getLeonardoApplication().getCompareCasesRgText() : PrintUtils.getRgStr(manager)).
                    append(RTF_CELL_PARD_QC_INTBL_FS18_STR).
                    append(calculationStr).
                    append("}{\\cell }\\pard\\qr\\intbl{\\field{\\*\\fldinst {\\fs18  PAGE }}{\\fldrslt {\\fs18 1}}}{\\fs18 /}").
                    append("{\\field{\\*\\fldinst {\\fs18  NUMPAGES }}{\\fldrslt {\\fs18 1}}}{\\cell}{\\row}\\pard}").toString();
        }
        return footerText;
    }
}
