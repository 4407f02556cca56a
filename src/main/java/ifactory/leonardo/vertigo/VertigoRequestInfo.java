/*
 * Lombok @Data holder with every field as String, so readers such as VertigoRequestsDialog parse
 * the times and recognise error answers.
 */
package ifactory.leonardo.vertigo;

import lombok.Data;

/**
 * One stored Vertigo request and, once answered, its answer. Times are milliseconds as text;
 * zipFileName is the answer zip's name, or "error" for an error answer. Stored in the preferences
 * as "requestId|ahvNumber|requestTime|responseTime|zipFileName|harmed|caseType".
 */
@Data
public class VertigoRequestInfo {
	private String requestId;
	private String ahvNumber;
	private String requestTime;
	private String responseTime;
	private String zipFileName;
	private String harmed;
	private String caseType;
}
