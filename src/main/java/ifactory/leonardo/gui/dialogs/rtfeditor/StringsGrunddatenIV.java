/*
 * Builds the ordered tag groups for the basic-data section under the basic.harmed.title heading.
 * initialize, called once from the constructor, appends nine groups, each made of a bold HTML
 * heading and a fixed list of @field:...@ or @table:...@ tags, in the order the blocks appear.
 * getList returns that list itself and getComment always returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsGrunddatenIV implements RtfStrings {

	private static final String HTML_BOLD_END = "</b></html>";
	private static final String HTML_BOLD_START = "<html><b>";
	private static final String REFERENCE = "@field:referencenumber@";
	private static final String HARMED_LAST_NAME = "@field:harmed.lastname@";
	private static final String HARMED_FIRST_NAME = "@field:harmed.firstname@";
	private static final String HARMED_BIRTHDATE = "@field:harmed.birthdate@";
	private static final String ACCIDENT_DATE = "@field:accidentdate@";
	private static final String BILLING_DATE = "@field:billingdate@";
	private static final String GESCHLECHT = "@field:harmed.sex@";
	private static final String ZIVILSTAND = "@field:harmed.marital@";
	private static final String ADRESSE = "@field:harmed.address@";
	private static final String TELEFON_FAX = "@field:harmed.phone@";
	private static final String EMAIL = "@field:harmed.email@";
	private static final String AHV_NUMBER = "@field:ahvNummer@";
	private static final String PARTNER_LAST_NAME = "@field:partner.name@";
	private static final String PARTNER_BIRTHDATE = "@field:partner.birthdate@";
	private static final String TABLE_FURTHER_PERSONS = "@table:furtherpersons@";
	private static final String TABLE_CHILDREN = "@table:children@";
	private static final String LAWYER_LASTNAME = "@field:lawyer.lastname@";
	private static final String LAWYER_ADDRESS = "@field:lawyer.address@";
	private static final String TABLE_VERSICHERER = "@table:insurancecompanies@";
	private static final String TABLE_HAFTPFLICHTIGE_PERSON = "@table:liablepersons@";
	private static final String TABLE_HARMED = "@table:harmed@";
	private static final String TABLE_PARTNER = "@table:partner@";
	private static final String TABLE_LAWYER = "@table:lawyer@";
	private static final String TABLE_ARBEITGEBER = "@table:arbeitgeber@";
	/**
	 * Set once in initialize and shared with every caller of getList, since no copy is made.
	 */
	private List<StringsGroup>list;
	
	public StringsGrunddatenIV(){
		initialize();
	}
	
	/**
	 * The steps repeat one pattern: look up a heading by key, wrap it in bold markup, wrap the
	 * tags with Arrays.asList into a fixed-size list, then append it. Reordering the blocks
	 * reorders the groups returned.
	 */
	private void initialize() {
		list = new ArrayList<StringsGroup>();
		String title = HTML_BOLD_START+LeonardoMessages.getString("RTFsTagsPanel.general")+
		HTML_BOLD_END;
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(
				REFERENCE
		));
		list.add(stringsGroup);
		// The harmed group opens with the @table:harmed@ tag, then the accident and billing dates,
		// then the personal fields; it carries no death-date field.
		title = HTML_BOLD_START+DialogMessages.getString("basic.harmed.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_HARMED,
						ACCIDENT_DATE,
						BILLING_DATE,
						HARMED_LAST_NAME,
						HARMED_FIRST_NAME,
						HARMED_BIRTHDATE,
						AHV_NUMBER,
						GESCHLECHT,
						ZIVILSTAND,
						ADRESSE,
						TELEFON_FAX,
						EMAIL
		));
		list.add(stringsGroup);
		// The partner, children, further-persons and lawyer headings all come from DialogMessages;
		// the children and further-persons groups each hold only their table tag.
		title = HTML_BOLD_START+DialogMessages.getString("basic.partner.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_PARTNER,
						PARTNER_LAST_NAME,
						PARTNER_BIRTHDATE
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.children.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_CHILDREN
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.furtherpersons.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_FURTHER_PERSONS
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.lawyer.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_LAWYER,
						LAWYER_LASTNAME,
						LAWYER_ADDRESS
		));
		list.add(stringsGroup);
		// The insurances, liables and arbeitgeber headings are read from TitlesMessages, and each
		// of these groups holds a single table tag.
		title = HTML_BOLD_START+TitlesMessages.getString("input.basic.insurances")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_VERSICHERER
		));
		list.add(stringsGroup);	
		title = HTML_BOLD_START+TitlesMessages.getString("input.basic.liables")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_HAFTPFLICHTIGE_PERSON
		));
		list.add(stringsGroup);	
		title = HTML_BOLD_START+TitlesMessages.getString("input.basic.arbeitgeber")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_ARBEITGEBER
		));
		list.add(stringsGroup);	

	}

	/**
	 * Returns the field directly, so callers see and share the same mutable list.
	 */
	public List<StringsGroup> getList() {
		return list;
	}
	
	public String getComment(){
		return null;
	}

}
