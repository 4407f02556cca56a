/*
 * Wraps a Graphics2D and forwards every call to it unchanged; the drawString overloads also append
 * the drawn text and a newline to a shared StringBuilder. A printable painted through it therefore
 * draws as usual and leaves a plain transcript of its strings in drawing order, one per line.
 * Copies from create() wrap a copy of the target but write into the same builder, so text drawn
 * through nested copies lands in the one transcript. Shapes, images and glyph vectors pass through
 * without adding anything to it.
 */
package ifactory.printing;

import java.awt.Graphics2D;

/**
 * Test helper: a Graphics2D that draws on another one and keeps every text drawn, one a line, so
 * that a test can read what a printable put on its pages.
 */
final class TextRecordingGraphics extends Graphics2D {

	/**
	 * All drawing state, such as transform, clip, font and colour, lives in this target; every
	 * getter here returns what the target holds.
	 */
	private final Graphics2D mTarget;
	/**
	 * The transcript, shared with the caller and with every copy made by create(). This class only
	 * appends to it and never clears it.
	 */
	private final StringBuilder mText;

	/**
	 * The caller supplies the builder, so it keeps the reference and reads the text once painting
	 * is done.
	 */
	TextRecordingGraphics(Graphics2D pTarget, StringBuilder pText) {
		mTarget = pTarget;
		mText = pText;
	}

	/**
	 * Shape drawing goes straight to the target; nothing is recorded for it.
	 */
	@Override public void draw(java.awt.Shape p0) { mTarget.draw(p0); }
	@Override public boolean drawImage(java.awt.Image p0, java.awt.geom.AffineTransform p1, java.awt.image.ImageObserver p2) { return mTarget.drawImage(p0, p1, p2); }
	@Override public void drawImage(java.awt.image.BufferedImage p0, java.awt.image.BufferedImageOp p1, int p2, int p3) { mTarget.drawImage(p0, p1, p2, p3); }
	@Override public void drawRenderedImage(java.awt.image.RenderedImage p0, java.awt.geom.AffineTransform p1) { mTarget.drawRenderedImage(p0, p1); }
	@Override public void drawRenderableImage(java.awt.image.renderable.RenderableImage p0, java.awt.geom.AffineTransform p1) { mTarget.drawRenderableImage(p0, p1); }
	/**
	 * Appends the string as given, then a newline, and only then draws it; an empty string still
	 * adds an empty line.
	 */
	@Override public void drawString(java.lang.String p0, int p1, int p2) { mText.append(p0).append('\n'); mTarget.drawString(p0, p1, p2); }
	@Override public void drawString(java.lang.String p0, float p1, float p2) { mText.append(p0).append('\n'); mTarget.drawString(p0, p1, p2); }
	/**
	 * Copies the iterator's characters one by one from first() until DONE, then ends the line.
	 * Only the characters are recorded, none of their attributes.
	 */
	@Override public void drawString(java.text.AttributedCharacterIterator p0, int p1, int p2) { for (char c = p0.first(); c != java.text.CharacterIterator.DONE; c = p0.next()) mText.append(c); mText.append('\n'); mTarget.drawString(p0, p1, p2); }
	@Override public void drawString(java.text.AttributedCharacterIterator p0, float p1, float p2) { for (char c = p0.first(); c != java.text.CharacterIterator.DONE; c = p0.next()) mText.append(c); mText.append('\n'); mTarget.drawString(p0, p1, p2); }
	/**
	 * Glyph vectors are drawn without being recorded, so text laid out as glyphs never appears in
	 * the transcript.
	 */
	@Override public void drawGlyphVector(java.awt.font.GlyphVector p0, float p1, float p2) { mTarget.drawGlyphVector(p0, p1, p2); }
	@Override public void fill(java.awt.Shape p0) { mTarget.fill(p0); }
	@Override public boolean hit(java.awt.Rectangle p0, java.awt.Shape p1, boolean p2) { return mTarget.hit(p0, p1, p2); }
	@Override public java.awt.GraphicsConfiguration getDeviceConfiguration() { return mTarget.getDeviceConfiguration(); }
	/**
	 * State-changing calls alter only the target; the wrapper keeps no state of its own apart from
	 * the builder.
	 */
	@Override public void setComposite(java.awt.Composite p0) { mTarget.setComposite(p0); }
	@Override public void setPaint(java.awt.Paint p0) { mTarget.setPaint(p0); }
	@Override public void setStroke(java.awt.Stroke p0) { mTarget.setStroke(p0); }
	@Override public void setRenderingHint(java.awt.RenderingHints.Key p0, java.lang.Object p1) { mTarget.setRenderingHint(p0, p1); }
	@Override public java.lang.Object getRenderingHint(java.awt.RenderingHints.Key p0) { return mTarget.getRenderingHint(p0); }
	@Override public void setRenderingHints(java.util.Map<?, ?> p0) { mTarget.setRenderingHints(p0); }
	@Override public void addRenderingHints(java.util.Map<?, ?> p0) { mTarget.addRenderingHints(p0); }
	@Override public java.awt.RenderingHints getRenderingHints() { return mTarget.getRenderingHints(); }
	/**
	 * Transform calls move the target's coordinate system; the transcript records no positions, so
	 * it is the same wherever the text is drawn.
	 */
	@Override public void translate(int p0, int p1) { mTarget.translate(p0, p1); }
	@Override public void translate(double p0, double p1) { mTarget.translate(p0, p1); }
	@Override public void rotate(double p0) { mTarget.rotate(p0); }
	@Override public void rotate(double p0, double p1, double p2) { mTarget.rotate(p0, p1, p2); }
	@Override public void scale(double p0, double p1) { mTarget.scale(p0, p1); }
	@Override public void shear(double p0, double p1) { mTarget.shear(p0, p1); }
	@Override public void transform(java.awt.geom.AffineTransform p0) { mTarget.transform(p0); }
	@Override public void setTransform(java.awt.geom.AffineTransform p0) { mTarget.setTransform(p0); }
	@Override public java.awt.geom.AffineTransform getTransform() { return mTarget.getTransform(); }
	@Override public java.awt.Paint getPaint() { return mTarget.getPaint(); }
	@Override public java.awt.Composite getComposite() { return mTarget.getComposite(); }
	@Override public void setBackground(java.awt.Color p0) { mTarget.setBackground(p0); }
	@Override public java.awt.Color getBackground() { return mTarget.getBackground(); }
	@Override public java.awt.Stroke getStroke() { return mTarget.getStroke(); }
	@Override public void clip(java.awt.Shape p0) { mTarget.clip(p0); }
	@Override public java.awt.font.FontRenderContext getFontRenderContext() { return mTarget.getFontRenderContext(); }
	/**
	 * A copy wraps the target's own copy, cast to Graphics2D, and keeps the same builder. Text
	 * drawn on the copy is recorded, while transform or clip changes made on it leave this
	 * wrapper's target untouched.
	 */
	@Override public java.awt.Graphics create() { return new TextRecordingGraphics((Graphics2D) mTarget.create(), mText); }
	@Override public java.awt.Color getColor() { return mTarget.getColor(); }
	@Override public void setColor(java.awt.Color p0) { mTarget.setColor(p0); }
	@Override public void setPaintMode() { mTarget.setPaintMode(); }
	@Override public void setXORMode(java.awt.Color p0) { mTarget.setXORMode(p0); }
	@Override public java.awt.Font getFont() { return mTarget.getFont(); }
	@Override public void setFont(java.awt.Font p0) { mTarget.setFont(p0); }
	@Override public java.awt.FontMetrics getFontMetrics(java.awt.Font p0) { return mTarget.getFontMetrics(p0); }
	/**
	 * Clip queries answer from the target's clip, so painting code that skips content outside the
	 * clip behaves as it would without the wrapper.
	 */
	@Override public java.awt.Rectangle getClipBounds() { return mTarget.getClipBounds(); }
	@Override public void clipRect(int p0, int p1, int p2, int p3) { mTarget.clipRect(p0, p1, p2, p3); }
	@Override public void setClip(int p0, int p1, int p2, int p3) { mTarget.setClip(p0, p1, p2, p3); }
	@Override public java.awt.Shape getClip() { return mTarget.getClip(); }
	@Override public void setClip(java.awt.Shape p0) { mTarget.setClip(p0); }
	@Override public void copyArea(int p0, int p1, int p2, int p3, int p4, int p5) { mTarget.copyArea(p0, p1, p2, p3, p4, p5); }
	@Override public void drawLine(int p0, int p1, int p2, int p3) { mTarget.drawLine(p0, p1, p2, p3); }
	@Override public void fillRect(int p0, int p1, int p2, int p3) { mTarget.fillRect(p0, p1, p2, p3); }
	@Override public void clearRect(int p0, int p1, int p2, int p3) { mTarget.clearRect(p0, p1, p2, p3); }
	@Override public void drawRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) { mTarget.drawRoundRect(p0, p1, p2, p3, p4, p5); }
	@Override public void fillRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) { mTarget.fillRoundRect(p0, p1, p2, p3, p4, p5); }
	@Override public void drawOval(int p0, int p1, int p2, int p3) { mTarget.drawOval(p0, p1, p2, p3); }
	@Override public void fillOval(int p0, int p1, int p2, int p3) { mTarget.fillOval(p0, p1, p2, p3); }
	@Override public void drawArc(int p0, int p1, int p2, int p3, int p4, int p5) { mTarget.drawArc(p0, p1, p2, p3, p4, p5); }
	@Override public void fillArc(int p0, int p1, int p2, int p3, int p4, int p5) { mTarget.fillArc(p0, p1, p2, p3, p4, p5); }
	@Override public void drawPolyline(int[] p0, int[] p1, int p2) { mTarget.drawPolyline(p0, p1, p2); }
	@Override public void drawPolygon(int[] p0, int[] p1, int p2) { mTarget.drawPolygon(p0, p1, p2); }
	@Override public void fillPolygon(int[] p0, int[] p1, int p2) { mTarget.fillPolygon(p0, p1, p2); }
	/**
	 * The image overloads return whatever the target returns, so callers waiting on image loading
	 * see the target's answer.
	 */
	@Override public boolean drawImage(java.awt.Image p0, int p1, int p2, java.awt.image.ImageObserver p3) { return mTarget.drawImage(p0, p1, p2, p3); }
	@Override public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, java.awt.image.ImageObserver p5) { return mTarget.drawImage(p0, p1, p2, p3, p4, p5); }
	@Override public boolean drawImage(java.awt.Image p0, int p1, int p2, java.awt.Color p3, java.awt.image.ImageObserver p4) { return mTarget.drawImage(p0, p1, p2, p3, p4); }
	@Override public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, java.awt.Color p5, java.awt.image.ImageObserver p6) { return mTarget.drawImage(p0, p1, p2, p3, p4, p5, p6); }
	@Override public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, java.awt.image.ImageObserver p9) { return mTarget.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9); }
	@Override public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, java.awt.Color p9, java.awt.image.ImageObserver p10) { return mTarget.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10); }
	/**
	 * Disposing releases only the target; the builder stays with the caller and keeps everything
	 * recorded so far.
	 */
	@Override public void dispose() { mTarget.dispose(); }
}
