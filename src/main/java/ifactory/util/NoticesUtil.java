/*
 * Turns stored RTF notices into fragments that can be embedded in a larger RTF document.
 * getNoticeStr picks the path by header: "{\rtf1\ansi" notices go through processNoticeStr, which
 * strips their color and font tables and maps color references onto the global LeoColors palette.
 * TEJ notices go through processTejNoticeStr, which appends the notice's color and font tables to
 * the shared output buffer and shifts the notice's references past the entries already there. That
 * buffer is static state set by setOutBuffer, so it has to be set before getNoticeStr meets such a
 * notice, and every merge edits it in place.
 */
package ifactory.util;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFDocument;
import ifactory.rtf.RTFTableData;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public final class NoticesUtil {

    /**
     * The Java text here is three characters, backslash backslash f, which as a regex matches a
     * literal \f control word prefix.
     */
    private static final String FOUR_BACK_SLASH_F = "\\\\f"; //$NON-NLS-1$

    private static final String FOUR_BACK_SLASH_CB = "\\\\cb"; //$NON-NLS-1$

    /**
     * Four characters, two backslashes then cf; only its length is used, to step past a matched
     * \cf in processNoticeStr.
     */
    private static final String FOUR_BACK_SLASH_CF = "\\\\cf"; //$NON-NLS-1$

    /**
     * Opening of an RTF font table group; insertNoticeFontTable also cuts it off the notice table
     * before appending that table's entries.
     */
    private static final String FONTTBL_TAGSTART = "{\\fonttbl"; //$NON-NLS-1$

    private static final String COLOR_TBL_S = "{\\colortbl"; //$NON-NLS-1$

    /**
     * Same text as COLOR_TBL_S; processNoticeStr uses this one to test and cut the table prefix.
     */
    private static final String COLOR_TBL_RTF_STR = "{\\colortbl"; //$NON-NLS-1$

    /**
     * Output document shared by getNoticeStr and processTejNoticeStr across calls; null until
     * setOutBuffer runs. The local builders named sb in processNoticeStr and
     * ensureCharsetInFontTable shadow it.
     */
    private static StringBuilder sb;

    private NoticesUtil() {
        // utility class
    }

    /**
     * Return a processed String that could be
     * attached to the main RTf document
     */
    public static String processNoticeStr(final String noticeStr) {
        String notice = noticeStr;

        // Text from "{\colortbl" to the first closing brace, or empty when the notice has no color
        // table, in which case the whole color remapping is skipped.
        final String noticeColorTableStr = getNoticeColorTableStr(notice);
        if (noticeColorTableStr.startsWith(COLOR_TBL_RTF_STR)) {
            // Entries between the prefix and the closing brace, e.g. ";\red255\green0\blue0;".
            final String colorData =
                    noticeColorTableStr.substring(COLOR_TBL_RTF_STR.length(),
                            noticeColorTableStr.length() - 1);

            // Splitting that example on the three color words and on semicolons gives "", "",
            // "255", "0", "0", the trailing empty tokens being dropped, so each non-empty token
            // opens a red, green, blue triple.
            final String[] rgbColors =
                    colorData.split("\\\\red|\\\\green|\\\\blue|;"); //$NON-NLS-1$

            final List < Color > noticeColors = new ArrayList < Color >();
            // An empty default entry keeps its place as index 0 and maps to no color.
            if (colorData.startsWith(";")) { //$NON-NLS-1$
                noticeColors.add(null);
            }
            for (int i = 0; i < rgbColors.length; i++) {
                final String token = rgbColors[i];
                // skip empty strings
                if (!token.equals("")) { //$NON-NLS-1$
                    // i is advanced twice inside the body so that the loop's own increment moves
                    // past the blue token; the example yields one color, giving the list [null,
                    // red].
                    final int red = Integer.parseInt(rgbColors[i]);
                    i++;
                    final int green = Integer.parseInt(rgbColors[i]);
                    i++;
                    final int blue = Integer.parseInt(rgbColors[i]);
                    noticeColors.add(new Color(red, green, blue));
                }
            }

            // Everything up to the color table and one character after its closing brace is
            // dropped, and so is the notice's last character.
            final int colorTableStart = notice.indexOf(COLOR_TBL_RTF_STR);
            notice =
                    notice.substring(colorTableStart
                            + noticeColorTableStr.length() + 1, notice
                            .length() - 1);

            // last marks where copying of untouched text resumes after each rewritten reference.
            int last = 0;
            int cfIndex = notice.indexOf("\\cf"); //$NON-NLS-1$
            // replace \cf macroses by the global color indices
            if (cfIndex != -1) {
                final StringBuilder sb = new StringBuilder();

                while (cfIndex != -1) {
                    sb.append(notice.substring(last, cfIndex));

                    // FOUR_BACK_SLASH_CF is four characters long, so this is cfIndex + 3, the
                    // first digit after \cf.
                    final int startColorIndex =
                            cfIndex + FOUR_BACK_SLASH_CF.length() - 1;

                    boolean spaceFound = true;
                    int spaceIndex =
                            notice.indexOf(' ', startColorIndex);

                    final int backslashIndex =
                            notice.indexOf('\\', startColorIndex);

                    // The number ends at the next space unless a backslash comes first; for
                    // "\cf2\b text" the backslash at cfIndex + 4 wins and spaceFound turns false.
                    int endColorIndex = spaceIndex;
                    if (spaceIndex > 0 && backslashIndex > 0 && spaceIndex > backslashIndex) {
                        endColorIndex = backslashIndex;
                        spaceFound = false;
                    }

                    // When no space is left in the notice, the number ends at the next backslash.
                    if (endColorIndex == -1) {
                        spaceFound = false;
                        endColorIndex =
                                notice.indexOf('\\', startColorIndex);
                    }

                    // get local notice color index
                    final int colorIndex =
                            Integer.parseInt(notice.substring(startColorIndex,
                                    endColorIndex));

                    // Local indices follow the table order, an empty default entry included,
                    // starting at 0. An index past them throws IndexOutOfBoundsException.
                    final Color color = noticeColors.get(colorIndex);

                    // A color equal to no palette entry gets global index 1.
                    final int globalIndex = getGlobalIndex(color);
                    // A space is always appended here, so the original terminator is skipped below
                    // only when it was a space; a terminating backslash stays, since it starts the
                    // next control word.
                    sb.append("\\cf").append(RTFDocument //$NON-NLS-1$
                            .adjustColorIndex(globalIndex)).append(' ');

                    last = endColorIndex;
                    if (spaceFound) {
                        last++;
                    }
                    // The search runs over the unchanged notice, not over the builder, so all
                    // offsets stay valid.
                    cfIndex =
                            notice.indexOf("\\cf", cfIndex + 1); //$NON-NLS-1$

                }
                // Example: "\cf1 Hi" with the list [null, red] becomes "\cf", then the adjusted
                // global index of red, then " Hi".
                sb.append(notice.substring(last));
                notice = sb.toString();
            }
        }

        // fonttable of the notice
        final String fontTableStr = getNoticeFontTableStr(notice);
        // getNoticeFontTableStr ends the table at the brace closing its group, so only that span
        // is cut away.
        if (fontTableStr.startsWith(FONTTBL_TAGSTART)) {
            final int fontTableStart = notice.indexOf(FONTTBL_TAGSTART);
            // As with the color table, one character after the table and the notice's last
            // character are dropped as well.
            notice =
                    notice.substring(fontTableStart + fontTableStr.length()
                            + 1, notice.length() - 1);
        }

        // remove font references of the notice
        notice = notice.replaceAll(FOUR_BACK_SLASH_F + "\\d+", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // A space instead of the line break still ends the \par control word.
        notice = notice.replace("\\par\n", "\\par "); //$NON-NLS-1$ //$NON-NLS-2$

        // Resets the text color to global entry 1 so that a color set inside the notice does not
        // carry into the text that follows it.
        notice += "\\cf" + RTFDocument.adjustColorIndex(1) + " "; //$NON-NLS-1$ //$NON-NLS-2$
        // Only one leading newline is removed.
        if (notice.startsWith("\n")) { //$NON-NLS-1$
            notice = notice.substring(1);
        }
        return notice;
    }

    /**
     * Merges a TEJ notice into externalBuffer: the notice's colors and fonts are appended to the
     * buffer's tables, and every reference in the notice is shifted by the number of entries
     * already there. Both buffer tables are measured before they are edited, so each shift counts
     * only the buffer's own entries. The returned body starts after the notice's color table, with
     * its stylesheet, newlines and \pard words removed.
     */
    public static String processTejNoticeStr(String noticeStr, StringBuilder externalBuffer) {
        String notice = noticeStr;
        // Ends at the first "}}", so a table of font groups is taken whole; "{\fonttbl{\f0
        // Arial;}{\f1 Times;}}" counts as 2 fonts.
        final String externalFontTableStr = getExternalFontTableStr(externalBuffer);
        final int numOfExternalFonts = getNumOfExternalFonts(externalFontTableStr);

        String fontTableStr = getFontTableStr(notice);
        final ArrayList < Integer > fontIds = extractFontIds(fontTableStr);

        final String externalColorTableStr = getExternalColorTableStr(externalBuffer);
        // Counts only entries that hold "green", so the empty default entry is not counted.
        final int numOfExternalColors = getNumOfColors(externalColorTableStr);

        notice = notice.trim();

        // removing stylesheet to avoid colliding stylesheet definitions
        notice = removeStylesheet(notice);

        final String noticeColorTableStr = getNoticeColorTableStr(notice);

        final int numOfNoticeColors = getNumOfColors(noticeColorTableStr);
        // Example: with 2 buffer colors and 3 notice colors, \cf1 to \cf3 become \cf3 to \cf5.
        notice = replaceColors(notice, numOfExternalColors, numOfNoticeColors);

        // The buffer's table gains the notice entries that follow the notice's default entry, so
        // notice color i lands in buffer slot i + numOfExternalColors, matching the shift above.
        insertColorTable(externalBuffer, externalColorTableStr, noticeColorTableStr);

        int colorTableStart = notice.indexOf("{\\colortbl");
        // Keeps the text from one character after the color table up to, but not including, the
        // notice's last character.
        notice = notice.substring(colorTableStart + noticeColorTableStr.length() + 1, notice.length() - 1);

        notice = replaceFonts(notice, fontIds, numOfExternalFonts);
        // The notice's own table is shifted the same way as the body, so its \fN ids match the
        // body's references once it is merged.
        fontTableStr = replaceFonts(fontTableStr, fontIds, numOfExternalFonts);

        insertNoticeFontTable(externalBuffer, externalFontTableStr, fontTableStr);

        if (notice.startsWith("\n")) {
            notice = notice.substring(1);
        }

        // A control word ended by a newline gets a space instead, so removing the remaining
        // newlines does not glue it to the next text; "\b\nbold" becomes "\b bold".
        notice = notice.replaceAll("(\\\\[a-zA-Z]+-?\\d*)\\n", "$1 ").replace("\n", "");
        // Every \pard is removed, so the notice does not reset paragraph formatting inside the
        // surrounding document.
        notice = notice.replace("\\pard", "");

        return notice;
    }

    private static String removeStylesheet(String str) {
        final int stylesheetStartIndex = str.indexOf("{\\stylesheet");
        String retStr = str;
        if (stylesheetStartIndex != -1) {
            // The stylesheet is taken to end at its first "}}"; if there is none, nothing is
            // removed, style references included.
            final int stylesheetEndIndex = str.indexOf("}}", stylesheetStartIndex);
            if (stylesheetEndIndex != -1) {
                retStr = str.substring(0, stylesheetStartIndex) + str.substring(stylesheetEndIndex + 2);
                // removing style references
                retStr = replaceStylesByEmptyString(retStr);
                // removing outline levels, to remove headings
                retStr = replaceOutlineLevelByEmptyString(retStr);
            }
        }
        return retStr;
    }

    /**
     * Removes \sN style references such as "\s15"; "\sb120" stays because a digit has to follow \s
     * directly.
     */
    private static String replaceStylesByEmptyString(String in) {
        final String regex = "\\\\s\\d+";
        final String replacement = "";
        return in.replaceAll(regex, replacement);
    }

    /**
     * Removes \outlinelevelN words and leaves the rest of the paragraph formatting in place.
     */
    private static String replaceOutlineLevelByEmptyString(String in) {
        final String regex = "\\\\outlinelevel\\d+";
        final String replacement = "";
        return in.replaceAll(regex, replacement);
    }

    /**
     * Puts the notice's font groups inside the buffer's font table, so "{\fonttbl{\f0 Arial;}}"
     * and "{\fonttbl{\f1 Times;}}" become "{\fonttbl{\f0 Arial;}{\f1 Times;}}", written over the
     * first match of the old table in the buffer.
     */
    private static void insertNoticeFontTable(StringBuilder externalBuffer,
            String externalFontTableStr, String fontTableStr) {
        int len = externalFontTableStr.length();
        // removing tableend
        final String str =
                externalFontTableStr.substring(0, len - 1) + fontTableStr.substring(FONTTBL_TAGSTART.length());

        final int index = externalBuffer.indexOf(externalFontTableStr);
        len = externalFontTableStr.length();
        externalBuffer.replace(index, index + len, str);
    }

    /**
     * The same merge for colors: "{\colortbl;\red0\green0\blue0;}" plus the notice's
     * "{\colortbl;\red255\green0\blue0;}" gives
     * "{\colortbl;\red0\green0\blue0;\red255\green0\blue0;}", because the notice table is taken
     * only after its first ';', which drops its prefix and its default entry.
     */
    private static void insertColorTable(StringBuilder externalBuffer,
            String externalColorTableStr, String colorTableStr) {
        int len = externalColorTableStr.length();
        // removing tableend
        String str =
                externalColorTableStr.substring(0, len - 1)
                        + colorTableStr.substring(colorTableStr
                                .indexOf(';') + 1);
        int index = externalBuffer.indexOf(externalColorTableStr);
        len = externalColorTableStr.length();
        externalBuffer.replace(index, index + len, str);
    }

    /**
     * Shifts each listed font id by numOfExternalFonts wherever \fN is followed by a space or a
     * backslash; references with other endings are left alone.
     */
    private static String replaceFonts(String str, List < Integer > fontIds,
            final int numOfExternalFonts) {
        String result = str;
        if (numOfExternalFonts == 0 || fontIds.isEmpty()) {
            return result;
        }
        // Going from the last id to the first keeps a value from being shifted twice when the ids
        // ascend: with ids 0, 1, 2 and 2 external fonts, \f2 becomes \f4 before \f0 becomes \f2.
        for (int i = fontIds.size() - 1; i >= 0; i--) {
            final int id = fontIds.get(i);
            result =
                    result.replaceAll("\\\\f" + id + " ", "\\\\f"
                            + (id + numOfExternalFonts) + " ");
            result =
                    result.replaceAll("\\\\f" + id + "\\\\", "\\\\f"
                            + (id + numOfExternalFonts) + "\\\\");
        }
        return result;
    }

    private static String replaceColors(String str,
            final int numOfExternalColors, final int numOfColors) {
        String result = str;
        // With no buffer colors, the notice indices already fit.
        if (numOfExternalColors == 0) {
            return result;
        }
        // Counts down for the same reason as replaceFonts, and index 0, the default color, is
        // never shifted; \brdrcf and \clcbpat are matched only before a backslash.
        for (int i = numOfColors; i > 0; i--) {
            result =
                    result.replaceAll("\\\\cf" + i + " ", "\\\\cf"
                            + (i + numOfExternalColors) + " ");
            result =
                    result.replaceAll("\\\\cf" + i + "\\\\", "\\\\cf"
                            + (i + numOfExternalColors) + "\\\\");
            result =
                    result.replaceAll("\\\\cb" + i + " ", "\\\\cb"
                            + (i + numOfExternalColors) + " ");
            result =
                    result.replaceAll("\\\\cb" + i + "\\\\", "\\\\cb"
                            + (i + numOfExternalColors) + "\\\\");

            result =
                    result.replaceAll("\\\\brdrcf" + i + "\\\\", "\\\\brdrcf"
                            + (i + numOfExternalColors) + "\\\\");
            result =
                    result.replaceAll("\\\\clcbpat" + i + "\\\\", "\\\\clcbpat"
                            + (i + numOfExternalColors) + "\\\\");
        }
        return result;
    }

    /**
     * Reads the number after each "{\f" up to the next space: "{\f0 Arial;}" gives 0, while
     * "{\f1\fswiss Arial;}" fails to parse and ends the scan with the ids found so far.
     */
    private static ArrayList < Integer > extractFontIds(String fontTableStr) {
        ArrayList < Integer > fontIds = new ArrayList < Integer >();
        int index = fontTableStr.indexOf("fonttbl");
        if (index == -1) {
            return fontIds;
        }

        while (index != -1) {
            index = fontTableStr.indexOf("{\\f", index);
            if (index == -1) {
                return fontIds;
            }
            final int endIndex = fontTableStr.indexOf(' ', index);
            if (endIndex == -1) {
                return fontIds;
            }

            final String fontIdStr =
                    fontTableStr.substring(index + "{\\f".length(),
                            endIndex);
            try {
                final Integer fontId = Integer.valueOf(fontIdStr);
                fontIds.add(fontId);
            } catch (final NumberFormatException e) {
                return fontIds;
            }
            index = endIndex;
        }
        return fontIds;
    }

    /**
     * Empty when the buffer has no "{\fonttbl" or no "}}" after it.
     */
    private static String getExternalFontTableStr(StringBuilder externalBuffer) {
        String fontTableString = ""; //$NON-NLS-1$
        final int startIndex = externalBuffer.indexOf(FONTTBL_TAGSTART);
        if (startIndex != -1) {
            final int endIndex = externalBuffer.indexOf("}}", startIndex);
            if (endIndex != -1) {
                fontTableString = externalBuffer.substring(startIndex, endIndex + 2);
            }
        }
        return fontTableString;
    }

    /**
     * Ends at the first '}' after the start, which is enough because color entries contain no
     * groups; empty when there is no table.
     */
    private static String getExternalColorTableStr(StringBuilder externalBuffer) {
        String colorTableString = "";
        final int startIndex = externalBuffer.indexOf(COLOR_TBL_S);
        if (startIndex != -1) {
            // find table end
            final int endIndex = externalBuffer.indexOf("}", startIndex);
            if (endIndex != -1) {
                // include "}"
                colorTableString = externalBuffer.substring(startIndex, endIndex + 1);
            }
        }
        return colorTableString;
    }

    /**
     * The same cut as getExternalFontTableStr, applied to the notice text.
     */
    private static String getFontTableStr(String notice) {
        String fontTableString = "";
        final int startIndex = notice.indexOf(FONTTBL_TAGSTART);
        if (startIndex != -1) {
            final int endIndex = notice.indexOf("}}", startIndex);
            if (endIndex != -1) {
                fontTableString = notice.substring(startIndex, endIndex + 2);
            }
        }
        return fontTableString;
    }

    /**
     * Counts the pieces between "}{" joints, so each font group counts once; an empty table gives
     * 0.
     */
    private static int getNumOfExternalFonts(String fontTableString) {
        if ("".equals(fontTableString)) {
            return 0;
        }
        final String[] fonts = fontTableString.split("\\}\\{");
        return fonts.length;
    }

    /**
     * For "{\colortbl;\red0\green0\blue0;\red255\green0\blue0;}" this gives 2; a null or empty
     * table gives 0.
     */
    private static int getNumOfColors(String colorTableStr) {
        int numOfColors = 0;
        if (colorTableStr != null) {
            final String[] strs = colorTableStr.split(";");
            for (final String str : strs) {
                if (str.indexOf("green") != -1) {
                    numOfColors++;
                }
            }
        }
        return numOfColors;
    }

    /**
     * Used on both notice paths; an empty result makes processNoticeStr skip the color remapping.
     */
    private static String getNoticeColorTableStr(String rtfNoticeStr) {
        String colorTableString = "";
        final int startIndex = rtfNoticeStr.indexOf(COLOR_TBL_S);
        if (startIndex != -1) {
            // find table end
            final int endIndex = rtfNoticeStr.indexOf('}', startIndex);
            if (endIndex != -1) {
                // include "}"
                colorTableString = rtfNoticeStr.substring(startIndex, endIndex + 1);
            }
        }
        return colorTableString;
    }

    private static String getNoticeFontTableStr(String rtfNoticeStr) {
        String fontTableString = "";
        final int startIndex = rtfNoticeStr.indexOf(FONTTBL_TAGSTART);
        if (startIndex != -1) {
            // find table end, the brace closing the table group
            int endIndex = -1;
            // Depth counts from the table's own opening brace, so nested groups inside font
            // entries do not end the table early; if the braces never balance, the result stays
            // empty.
            int depth = 0;
            for (int i = startIndex; i < rtfNoticeStr.length() && endIndex == -1; i++) {
                final char c = rtfNoticeStr.charAt(i);
                if (c == '{') {
                    depth++;
                } else if (c == '}' && --depth == 0) {
                    endIndex = i;
                }
            }
            if (endIndex != -1) {
                // include "}"
                fontTableString = rtfNoticeStr.substring(startIndex, endIndex + 1);
            }
        }
        return fontTableString;
    }

    /**
     * Linear search; the result is the 1-based position of the first equal palette entry, or 1
     * when no entry equals clr.
     */
    private static int getGlobalIndex(final Color clr) {
        for (int i = 0; i < LeoColors.RTF_COLORS.length; i++) {
            final Color color = LeoColors.RTF_COLORS[i];
            if (color.equals(clr)) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * Returns null when notices are excluded or no note exists; a note in neither format passes
     * through unchanged. A TEJ notice is merged into the buffer given to setOutBuffer and wrapped
     * in its own group.
     */
    public static String getNoticeStr(final ObjectSpaceManager manager,
            final RTFData rtfData, final String noticeObjectName) {
        if (!rtfData.areNoticesIncluded()) {
            return null;
        }
        String noticeStr = manager.getNote(noticeObjectName);
        if (noticeStr != null) {
            if (noticeStr.startsWith("{\\rtf1\\ansi")) { //$NON-NLS-1$
                noticeStr = processNoticeStr(noticeStr);

            } else if (isTej(noticeStr)) {
                noticeStr = "{ " + processTejNoticeStr(noticeStr, sb) + " }";
            }
        }
        return noticeStr;
    }

    /**
     * Adds two rows, and only for a non-blank notice: first a title row with the localized
     * "notizen.text" at \fs18 and style 15, then the notice itself, flagged as normal text.
     */
    public static void addNotice(final ObjectSpaceManager manager,
            final String noticeId, final RTFData rtfData,
            final List <RTFTableData> subModels) {
        final String noticeStr = getNoticeStr(manager, rtfData, noticeId);

        if (noticeStr != null && !noticeStr.trim().equals("")) //$NON-NLS-1$
        {
            final RTFPersonalYearTableModel noticeTitleData =
                    new RTFPersonalYearTableModel();
            noticeTitleData
                    .setRTFAlternativeString("\\fs18\\s15 " //$NON-NLS-1$
                            + DocWindowMessages.getString("notizen.text")); //$NON-NLS-1$
            subModels.add(noticeTitleData);

            final RTFPersonalYearTableModel noticeData =
                    new RTFPersonalYearTableModel();
            noticeData.setRTFAlternativeString(noticeStr);
            noticeData.setNormalTextRTFAlternativeString(true);
            subModels.add(noticeData);
        }
    }

    /**
     * Reads the whole stream into memory before rewriting it.
     */
    public static Reader replaceFonts(Reader in) throws IOException {
        String str = IOUtils.toString(in);
        str = replaceFontsByStandard(str);
        return new StringReader(str);
    }

    /** Replaces all fonts and the font table by a single standard font. */
    public static String replaceFontsByStandard(String in) {
        // Font references are turned into \f0 first, so the table regex meets only \f0 entries.
        String out = replaceFontsByF0(in);
        out = replaceFontTable(out);
        return out;
    }

    /**
     * Matches "{\fonttbl", then either one ungrouped entry or a run of "{...}" groups, then "}";
     * each entry needs "\f" right after its number, as in "\f0\fnil". A table like "{\fonttbl{\f0
     * Arial;}}" is therefore not matched, and '.' does not cross line breaks.
     */
    private static String replaceFontTable(String in) {
        final String regex = "\\{\\\\fonttbl(\\\\f\\d+\\\\f.*?|(\\{\\\\f\\d+\\\\f.*?\\})+)\\}";
        final String replacement = "{\\\\fonttbl\\\\f0\\\\fnil Verdana;}";
        return in.replaceAll(regex, replacement);
    }

    /**
     * Each \fN, such as "\f12", becomes "\f0"; "\fs18" stays because a digit has to follow \f
     * directly.
     */
    private static String replaceFontsByF0(String in) {
        final String regex = "\\\\f\\d+";
        final String replacement = "\\\\f0";
        return in.replaceAll(regex, replacement);
    }

    public static boolean isTej(String text) {
        return text != null && text.startsWith("{\\rtf1\\sstej");
    }

    /**
     * Has to run before getNoticeStr meets a TEJ notice; later calls then edit this buffer in
     * place.
     */
    public static void setOutBuffer(StringBuilder outBuffer) {
        sb = outBuffer;
    }

    public static void ensureCharsetInFontTable(StringBuilder outBuffer) {
        String fontTableStr = getExternalFontTableStr(outBuffer);
        // A document without a font table of font groups, as a plain RTF writer gives it, stays as
        // it is.
        if (fontTableStr.isEmpty()) {
            return;
        }
        // Splitting "{\fonttbl{\f0 Arial;}{\f1 Times;}}" on "}{" gives "{\fonttbl{\f0 Arial;" and
        // "\f1 Times;}}".
        String[] fonts = fontTableStr.split("\\}\\{");
        ArrayList < String > correctedFonts = new ArrayList < String >();
        for (String fontStr : fonts) {
            // Pieces that already name a charset are kept as they are.
            if (fontStr.contains("fcharset")) {
                correctedFonts.add(fontStr);
            } else {
                String correctedStr = insertCharset0ToString(fontStr);
                correctedFonts.add(correctedStr);
            }
        }
        // This local builder shadows the static sb, which stays untouched here.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String str : correctedFonts) {
            if (i > 0) {
                sb.append("}{");
            }
            sb.append(str);
            i++;
        }

        // Rejoining with "}{" restores the cut joints, so the example becomes
        // "{\fonttbl{\fcharset0 \f0 Arial;}{\fcharset0 \f1 Times;}}", written over the table's
        // first match in the buffer.
        int index = outBuffer.indexOf(fontTableStr);
        int len = fontTableStr.length();
        outBuffer.replace(index, index + len, sb.toString());
    }

    /**
     * Puts "\fcharset0 " right after the piece's last '{', or in front when the piece has none,
     * which for every piece after the first is where its font id begins.
     */
    private static String insertCharset0ToString(String fontStr) {
        int insertionIndex = fontStr.lastIndexOf('{');
        if (insertionIndex == -1) {
            return "\\fcharset0 " + fontStr;
        } else {
            return fontStr.substring(0, insertionIndex + 1) + "\\fcharset0 " + fontStr.substring(insertionIndex + 1);
        }

    }

    /**
     * Returns the text unchanged when it contains no "\intbl\row".
     */
    public static String resetTableRowFormat(final String noticeStr) {
        String notice = noticeStr;
        // reset the paragraph formatting after each table row
        notice = notice.replace("\\intbl\\row", "\\intbl\\row\\pard");
        return notice;
    }


}
