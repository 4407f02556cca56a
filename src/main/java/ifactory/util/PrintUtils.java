/*
 * Builds the header and footer containers for reports from the case data held by one or two
 * ObjectSpaceManager instances. Footers carry an optional licensee line, the calculation basis
 * text, the shared footer text and a page number. Headers carry a logo, today's date, and the
 * client's names and reference. Both header and footer methods resolve the calculation basis
 * through getRgStr, which maps a stored integer to a localised message.
 */
package ifactory.util;

import ag.leonardo.iffc.common.FeatureFlagsContainer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.print.report.RPContainer;
import com.calbetra.print.report.RPLineBreak;
import com.calbetra.print.report.RPPageNumber;
import com.calbetra.print.report.RPReport;
import com.calbetra.print.report.RPSimpleText;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.HorizontalLine;
import ifactory.printing.LineBreak;
import ifactory.printing.PageNumber;
import ifactory.printing.PrintBitmap;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;

import java.awt.Image;
import java.text.DateFormat;
import java.time.Year;
import java.util.Calendar;

public class PrintUtils {

  private static final String RG_1998_STR = "rg1998";
  private static final String RG_2010_STR = "rg2010";
  private static final String RG_2015_STR = "rg2015";
  private static final String RG_2020_STR = "rg2020";
  private static final String GENERAL_PAGE_TEXT = "general.pagetext";
  private static final String LIZENZ_NONE = "lizenz.none";
  private static final String LICENCE_FOR = "licence.for";
  /**
   * Built once when the class is initialised, so the year inserted into the footer text is the
   * year at class load. It stays fixed for the life of the process, even past a new year.
   */
  private static final String FOOTER_TEXT =
      IFStringUtils.paramText(LeonardoMessages.getString("rtf.footertext"),
      new String[] { String.valueOf(Year.now().getValue()) });

  private PrintUtils() {

  }

  /**
   * Hilfsmethode, erzeugt Fuß für Reporte.
   *
   * @return Footer
   */
  public static PrinterObjectContainer printFooter(final PrintReport report, final ObjectSpaceManager manager) {
    final PrinterObjectContainer lFooter = new PrinterObjectContainer(report);
    // The licensee name comes from the application preference "ln". When that preference is unset,
    // the localised lizenz.none text is used instead.
    final String name = manager.getLeonardoApplication().getPreferences().getString("ln", LeonardoMessages.getString(LIZENZ_NONE));
    final String licenseeStr = IFStringUtils.paramText(LeonardoMessages.getString(LICENCE_FOR) + " {0}", new String[] { name });

    // The licensee line and its line break are added only when the ENABLE_GROSSKUNDEN flag is
    // active; otherwise the footer starts with the calculation basis text.
    if (FeatureFlagsContainer.ENABLE_GROSSKUNDEN.isActive()) {
      lFooter.addObject(new PrintSimpleText(lFooter, licenseeStr, 0));
      lFooter.addObject(new LineBreak(lFooter));
    }

    // This is an empty string when the manager is null or its stored value lies outside 0 to 3.
    final String rgStr = getRgStr(manager);
    lFooter.addObject(new PrintSimpleText(lFooter, rgStr, 0));
    lFooter.addObject(new PrintSimpleText(lFooter, FOOTER_TEXT, 2));
    lFooter.addObject(new PageNumber(lFooter, PrintMessages.getString(GENERAL_PAGE_TEXT), 1));
    return lFooter;
  }

  /**
   * Hilfsmethode, erzeugt Fuß für Reporte.
   *
   * @return Footer
   */
  public static PrinterObjectContainer printFooter(
      final PrintReport report,
      final ObjectSpaceManager manager1,
      final ObjectSpaceManager manager2) {
    final PrinterObjectContainer lFooter = new PrinterObjectContainer(report);
    final String name = manager1.getLeonardoApplication().getPreferences().getString("ln", LeonardoMessages.getString(LIZENZ_NONE));
    final String licenseeStr = IFStringUtils.paramText(LeonardoMessages.getString(LICENCE_FOR) + " {0}", new String[] { name });
    manager1.getLeonardoApplication();

    if (FeatureFlagsContainer.ENABLE_GROSSKUNDEN.isActive()) {
      lFooter.addObject(new PrintSimpleText(lFooter, licenseeStr, 0));
      lFooter.addObject(new LineBreak(lFooter));
    }

    // Starts as a single space and is replaced only when a second manager is given and both
    // resolve to the same calculation basis text. With manager2 null, or with differing texts such
    // as the 2010 and 2015 ones, the slot stays blank even though manager1 alone has a value.
    String rgStr = " "; //NOPMD
    if (manager2 != null) {
      final String rgStr1 = getRgStr(manager1);
      final String rgStr2 = getRgStr(manager2);
      rgStr = rgStr1.equals(rgStr2) ? rgStr1 : " "; //NOPMD
    }

    lFooter.addObject(new PrintSimpleText(lFooter, rgStr, 0));
    lFooter.addObject(new PrintSimpleText(lFooter, FOOTER_TEXT, 2));
    lFooter.addObject(new PageNumber(lFooter, PrintMessages.getString(GENERAL_PAGE_TEXT), 1));
    return lFooter;
  }

  /**
   * Hilfsmethode, erzeugt Fuß für Reporte.
   *
   * @return Footer
   */
  public static RPContainer printFooter(final RPReport report, final ObjectSpaceManager manager, final String rechnungsgrundlageObjectName) {
    final RPContainer lFooter = new RPContainer(report);
    final String name = manager.getLeonardoApplication().getPreferences().getString("ln", LeonardoMessages.getString(LIZENZ_NONE));
    final String licenseeStr = IFStringUtils.paramText(LeonardoMessages.getString(LICENCE_FOR) + " {0}", new String[] { name });

    // Unlike the PrinterObjectContainer variants, this variant always adds the licensee line
    // without checking the feature flag.
    lFooter.addObject(new RPSimpleText(lFooter, licenseeStr, 0));
    lFooter.addObject(new RPLineBreak(lFooter));

    // Looks the basis up under the caller-supplied object name instead of the default
    // "rechnungsgrundlage".
    final String rgStr = getRgStr(manager, rechnungsgrundlageObjectName);
    lFooter.addObject(new RPSimpleText(lFooter, rgStr, 0));
    lFooter.addObject(new RPSimpleText(lFooter, FOOTER_TEXT, 2));
    lFooter.addObject(new RPPageNumber(lFooter, PrintMessages.getString(GENERAL_PAGE_TEXT), 1));
    return lFooter;
  }

  /**
   * Hilfsmethode, erzeugt Kopf für Reporte.
   *
   * @return Header
   */
  public static PrinterObjectContainer printHeader(final PrintReport report, final ObjectSpaceManager manager, final Image img) {
    final PrinterObjectContainer header = new PrinterObjectContainer(report);

    PrintSimpleText text = null;
    StringBuilder sSb = null;
    NamedObject obj = null;
    Object o = null;

    // Logo
    final PrintBitmap hbmp = new PrintBitmap(header, img);
    header.addObject(hbmp);

    // Formattiertes aktuelles Datum anhängen
    final Calendar c = Calendar.getInstance();
    // Formats today's date in the JVM default locale and date style, so the header date looks
    // different on machines with different locale settings.
    final DateFormat df = DateFormat.getDateInstance(); // default locale
    text = new PrintSimpleText(header, df.format(c.getTime()), 1);
    header.addObject(text);

    // Klienten Vorname und Namen
    if (manager.findInteger("casekind") == 0) {
      sSb = new StringBuilder(PrintMessages.getString("general.client")).append(": ");
    }
    else {
      sSb = new StringBuilder(PrintMessages.getString("Getoetete_Person")).append(": ");
    }
    // Each name part is appended, followed by a space, only when both the object and its value
    // exist. A missing first name therefore leaves just the label, the last name and a trailing
    // space.
    obj = manager.findObject("harmed.firstname");
    if (obj != null) {
      o = obj.getValue();
      if (o != null) {
        sSb.append(o.toString()).append(' ');
      }
    }

    obj = manager.findObject("harmed.lastname");
    if (obj != null) {
      o = obj.getValue();
      if (o != null) {
        sSb.append(o.toString()).append(' ');
      }
    }
    text = new PrintSimpleText(header, sSb.toString());
    header.addObject(text);

    // und der Fallverweis
    sSb = new StringBuilder(PrintMessages.getString("general.reference"));
    // The reference is appended straight after the general.reference label with no separator. When
    // no reference exists, the label alone is printed.
    obj = manager.findObject("referencenumber");
    if (obj != null) {
      o = obj.getValue();
      if (o != null) {
        sSb.append(o.toString());
      }
    }
    text = new PrintSimpleText(header, sSb.toString(), 1);
    header.addObject(text);

    header.addObject(new LineBreak(header));
    // horizontale Linie
    final HorizontalLine hline = new HorizontalLine(header);
    header.addObject(hline);

    return header;
  }

  /**
   * For each non-null manager, prints one line of names, reference and AHV number, followed by
   * that case's calculation basis text. A line break separates the two blocks only when both
   * managers are present. Unlike the single-case header, no client label is printed.
   */
  public static PrinterObjectContainer printHeader(final PrintReport report,
    final ObjectSpaceManager manager1,
    final ObjectSpaceManager manager2,
    final Image img) {
    final PrinterObjectContainer header = new PrinterObjectContainer(report);

    PrintSimpleText text = null;
    StringBuilder sSb = new StringBuilder();
    NamedObject obj = null;
    Object o = null;

    // Logo
    final PrintBitmap hbmp = new PrintBitmap(header, img);
    header.addObject(hbmp);

    // Formattiertes aktuelles Datum anhängen
    final Calendar c = Calendar.getInstance();
    final DateFormat df = DateFormat.getDateInstance(); // default locale
    text = new PrintSimpleText(header, df.format(c.getTime()), 1);
    header.addObject(text);

    // Klienten Vorname und Namen
    if (manager1 != null) {

      obj = manager1.findObject("harmed.firstname");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          sSb.append(o.toString()).append(' ');
        }
      }

      obj = manager1.findObject("harmed.lastname");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          sSb.append(o.toString()).append(' ');
        }
      }

      // und der Fallverweis
      obj = manager1.findObject("referencenumber");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          // Name parts already end in a space, so the reference gets "- " and the AHV number gets
          // " - ". With all four values present the line reads "first last - ref - ahv"; with no
          // names it begins with "- ".
          sSb.append("- ").append(o.toString());
        }
      }

      obj = manager1.findObject("ahvNummer");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          sSb.append(" - ").append(o.toString());
        }
      }

      text = new PrintSimpleText(header, sSb.toString());
      header.addObject(text);

      // Auswahl der Rechnungsgrundlage und des Jahres

      final String rgStr = getRgStr(manager1);
      text = new PrintSimpleText(header, rgStr, 1);
      header.addObject(text);

      // The separating break is added only when a second case follows, so a single case produces
      // no extra break before the closing rule.
      if (manager2 != null) {
        header.addObject(new LineBreak(header));
      }
    }
    // Wenn ein zweites Case Objekt vorhanden ist, dann werden
    // dessen Daten angezeigt
    sSb = new StringBuilder();
    // sSb was reset just above, so the second case's line does not repeat the first case's text.
    if (manager2 != null) {

      obj = manager2.findObject("harmed.firstname");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          sSb.append(o.toString()).append(' ');
        }
      }

      obj = manager2.findObject("harmed.lastname");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          sSb.append(o.toString()).append(' ');
        }
      }

      // und der Fallverweis
      obj = manager2.findObject("referencenumber");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          sSb.append("- ").append(o.toString());
        }
      }

      // und die AHV Nummer
      obj = manager2.findObject("ahvNummer");
      if (obj != null) {
        o = obj.getValue();
        if (o != null) {
          sSb.append(" - ").append(o.toString());
        }
      }

      text = new PrintSimpleText(header, sSb.toString());
      header.addObject(text);

      // Auswahl der Rechnungsgrundlage und des Jahres
      final String rgStr = getRgStr(manager2);
      text = new PrintSimpleText(header, rgStr, 1);
      header.addObject(text);
    }

    // When both managers are null, only the logo, the date, this break and the rule are printed.
    header.addObject(new LineBreak(header));
    // horizontale Linie
    final HorizontalLine hline = new HorizontalLine(header);
    header.addObject(hline);

    return header;
  }

  /**
   * Liefert den Text der Rechnungsgrundlage des Managers.
   */
  public static String getRgStr(final ObjectSpaceManager manager) {
    // Uses the default object name "rechnungsgrundlage"; the RP footer passes its own name to the
    // private overload instead.
    return getRgStr(manager, "rechnungsgrundlage");
  }

  private static String getRgStr(final ObjectSpaceManager manager, final String rechnungsgrundlageObjectName) {
    String rgStr = ""; //NOPMD
    if (manager != null) {
      try {
        final NamedInteger rg = (NamedInteger) manager.findObject(rechnungsgrundlageObjectName);
        // The stored integer is not in year order: 0 gives the 2010 text, 1 the 1998 text, 2 the
        // 2015 text and 3 the 2020 text. For example, a stored 2 yields the rg2015 message, and
        // any other value leaves the empty string.
        switch (rg.getIntValue()) {
          case 0:
            rgStr = LeonardoMessages.getString(RG_2010_STR);
            break;
          case 1:
            rgStr = LeonardoMessages.getString(RG_1998_STR);
            break;
          case 2:
            rgStr = LeonardoMessages.getString(RG_2015_STR);
            break;
          case 3:
            rgStr = LeonardoMessages.getString(RG_2020_STR);
            break;
          default:
            break;
        }
      }
      catch (final ObjectNotDeclaredError e) {
        // When no object of that name is declared in the manager, the 1998 text is returned rather
        // than an empty string.
        rgStr = LeonardoMessages.getString(RG_1998_STR);
      }
    }
    return rgStr;
  }

}
