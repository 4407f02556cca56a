package ag.leonardo.resy.dto;

/** The raw ZAS answer of the case as RESY holds it ({@code GET /api/v1/zas/rohdaten}). */
public record ZASRohdaten(String rohdatenXML) {
}
