/*
 * Joins the two tooltip records under one sealed type, so a switch over it can cover both without
 * a default branch.
 */
package ag.leonardo.resy.dto;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The ZAS details behind a refund of costs: a Sumex invoice or an IV daily allowance. In JSON the
 * property {@code art} tells which ({@code SUMEX} or {@code TAGGELD}).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "art") //$NON-NLS-1$
@JsonSubTypes({
    // These names are the art values written and read; renaming one breaks JSON in both
    // directions.
    @JsonSubTypes.Type(value = SumexTooltip.class, name = "SUMEX"), //$NON-NLS-1$
    @JsonSubTypes.Type(value = TaggeldTooltip.class, name = "TAGGELD") //$NON-NLS-1$
})
public sealed interface VertigoKostenTooltip permits SumexTooltip, TaggeldTooltip {
}
