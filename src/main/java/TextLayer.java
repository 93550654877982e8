/*
 * Lays out and draws multi-line text for an element. refresh copies lines and style from the
 * layer's text node, resolves a font family, alignment and font style, and marks the layout stale;
 * computeLayout then builds the font, metrics, line widths and total height for a given scale and
 * keeps them until refresh or invalidate. scaledWidth, scaledHeight, centerX and centerY each call
 * computeLayout first, and paint relies on the font, widths and ascent it set, so one of them must
 * run before paint.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public final class TextLayer extends ElementState {
    private String[] lines;
    private float[] lengths;
    private float maxExtent;
    private String[] fontNames;
    private boolean horizontal;
    private String[] alignWords;
    private String language;
    private boolean leftToRight;
    private float fontSize;
    private float lineGap;
    private String fontStyleName;
    private boolean topToBottom;
    private String fontFamily;
    private int fontStyle;
    private Font font;

    /**
     * Layout results from computeLayout, valid while layoutValid is true.
     */
    private int[] lineWidths;
    private float maxLineWidth;
    private float totalHeight;
    private int lineStep;

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    private static String[] systemFontList = toolkit.getFontList();
    private FontMetrics metrics;
    /**
     * Screen dots per inch, used to turn point sizes into pixels.
     */
    private static float screenDpi = toolkit.getScreenResolution();

    private boolean layoutValid;

    private int ascent;
    private int alignH;
    private int alignV;
    /**
     * Last results of centerX and centerY.
     */
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;

    public final float scaledHeight(float f) {
        computeLayout(f);
        return totalHeight;
    }

    public final float centerX(float f) {
        computeLayout(f);
        if (alignH == 0) {
            offsetX = maxLineWidth / 2.0f;
        } else if (alignH == 1) {
            offsetX = maxLineWidth / 2.0f;
        } else if (alignH == 2) {
            offsetX = 0.0f;
        } else if (alignH == 3) {
            offsetX = -(maxLineWidth / 2.0f);
        }
        return offsetX;
    }

    public final float centerY(float f) {
        computeLayout(f);
        if (alignV == 0) {
            // FIRST gives half the height less the font's max ascent, BEGIN half the height,
            // MIDDLE zero and END minus half the height.
            offsetY = totalHeight / 2.0f - metrics.getMaxAscent();
        } else if (alignV == 1) {
            offsetY = totalHeight / 2.0f;
        } else if (alignV == 2) {
            offsetY = 0.0f;
        } else if (alignV == 3) {
            offsetY = -(totalHeight / 2.0f);
        }
        return offsetY;
    }

    public final float scaledWidth(float f) {
        computeLayout(f);
        return maxLineWidth;
    }

    public final boolean containsPoint(int i, int i1, Graphics g) {
        return super.containsPoint(i, i1, g);
    }

    public final void paint(Graphics g) {
        // Text is drawn only while alpha is below 0.5; the first baseline lies one max ascent
        // below y and each further line lineStep lower.
        if (super.alpha < 0.5F) {
            g.setFont(font);
            g.setColor(super.fillColor);
            int baseline = super.y + ascent;
            int numLines = lines.length;
            for (int i = 0; i < numLines; i++) {
                // With topToBottom clear the lines are drawn in reverse order, last line first.
                int idx = topToBottom ? i : numLines - 1 - i;
                int xPos = super.x;
                // Example: maxLineWidth 100 and a 60-pixel line start 20 pixels right for MIDDLE
                // and 40 for END.
                if (alignH == 2) {
                    xPos = (int) (xPos + (maxLineWidth - lineWidths[idx]) / 2.0f);
                }
                if (alignH == 3) {
                    xPos = (int) (xPos + (maxLineWidth - lineWidths[idx]));
                }
                g.drawString(lines[idx], xPos, baseline);
                baseline += lineStep;
            }
        }
    }

    public final void refresh(boolean flag) {
        super.refresh(flag);
        // The next measuring call rebuilds the layout from the new values.
        layoutValid = false;
        LayeredSprite textNode = (LayeredSprite) super.source.layerItem.getLayer();
        if (textNode == null) {
            setActive(false);
            return;
        }
        lines = textNode.strings.getLabels();
        lengths = textNode.length.getValues();
        maxExtent = textNode.maxExtent.getValue();
        TextStyle style = textNode.fontStyle.getStyle();
        if (style == null) {
            // A missing style node falls back to a fresh TextStyle so every style field below
            // has a value.
            style = new TextStyle();
        }
        fontNames = style.family.getLabels();
        horizontal = style.horizontal.isEnabled();
        alignWords = style.justify.getLabels();
        language = style.language.getText();
        leftToRight = style.leftToRight.isEnabled();
        fontSize = style.size.getValue();
        lineGap = style.spacing.getValue();
        fontStyleName = style.style.getText();
        topToBottom = style.topToBottom.isEnabled();
        // Serif is the fallback when no listed name resolves.
        fontFamily = "Serif";
        int j;
        if (fontNames != null && fontNames.length > 0) {
            boolean foundFont = false;
            // Names are tried in order and the first that resolves wins: SERIF, SANS and
            // TYPEWRITER map to logical fonts in any case, and any other name must equal a system
            // font name exactly. Example: Fancy, SANS gives SansSerif when Fancy is not listed.
            for (j = 0; j < fontNames.length && !foundFont; j++) {
                foundFont = true;
                String fontName = fontNames[j];
                if (fontName.equalsIgnoreCase("SERIF")) {
                    fontFamily = "Serif";
                } else if (fontName.equalsIgnoreCase("SANS")) {
                    fontFamily = "SansSerif";
                } else if (fontName.equalsIgnoreCase("TYPEWRITER")) {
                    fontFamily = "Monospaced";
                } else {
                    foundFont = false;
                }
                if (!foundFont) {
                    String s = fontName;
                    for (int k = 0; k < systemFontList.length; k++) {
                        if (s.equals(systemFontList[k])) {
                            fontFamily = s;
                            foundFont = true;
                        }
                    }
                }
            }
        }
        // Defaults are BEGIN horizontally and FIRST vertically; the first justify word sets the
        // horizontal mode, the second the vertical, and unknown words keep the defaults.
        alignH = 1;
        alignV = 0;
        if (alignWords != null && alignWords.length > 0) {
            if (alignWords[0].equalsIgnoreCase("FIRST")) {
                alignH = 0;
            } else if (alignWords[0].equalsIgnoreCase("BEGIN")) {
                alignH = 1;
            } else if (alignWords[0].equalsIgnoreCase("MIDDLE")) {
                alignH = 2;
            } else if (alignWords[0].equalsIgnoreCase("END")) {
                alignH = 3;
            }
            if (alignWords.length > 1) {
                if (alignWords[1].equalsIgnoreCase("FIRST")) {
                    alignV = 0;
                } else if (alignWords[1].equalsIgnoreCase("BEGIN")) {
                    alignV = 1;
                } else if (alignWords[1].equalsIgnoreCase("MIDDLE")) {
                    alignV = 2;
                } else if (alignWords[1].equalsIgnoreCase("END")) {
                    alignV = 3;
                }
            }
        }
        // A missing or unknown style name leaves the font plain.
        fontStyle = Font.PLAIN;
        if (fontStyleName != null) {
            if (fontStyleName.equalsIgnoreCase("PLAIN")) {
                fontStyle = Font.PLAIN;
            } else if (fontStyleName.equalsIgnoreCase("BOLD")) {
                fontStyle = Font.BOLD;
            } else if (fontStyleName.equalsIgnoreCase("ITALIC")) {
                fontStyle = Font.ITALIC;
            } else if (fontStyleName.equalsIgnoreCase("BOLDITALIC")) {
                fontStyle = Font.BOLD | Font.ITALIC;
            }
        }
    }

    public final void invalidate() {
        layoutValid = false;
    }

    /**
     * Rebuilt only when layoutValid is false, so a different f has no effect until refresh or
     * invalidate.
     */
    private void computeLayout(float f) {
        if (!layoutValid) {
            // convert the point size to screen pixels
            float f1 = screenDpi / 72.0f;
            // Example: at 96 dpi the factor is 96 / 72 = 1.333, so size 12 at scale 1 becomes a
            // 9-pixel font; a result of 0 is raised to 1.
            int j = (int) (fontSize * f / f1);
            if (j == 0) {
                j = 1;
            }
            font = new Font(fontFamily, fontStyle, j);
            metrics = toolkit.getFontMetrics(font);
            lineWidths = new int[lines.length];
            int maxW = 0;
            for (int k = 0; k < lines.length; k++) {
                int width = metrics.stringWidth(lines[k]);
                lineWidths[k] = width;
                if (width > maxW) {
                    maxW = width;
                }
            }
            maxLineWidth = maxW;
            // Height uses the point size, not the pixel size: 3 lines at size 12 with spacing 1.5
            // and scale 1 give 12 + 2 * 18 = 48, and lineStep is 18.
            totalHeight = fontSize * f;
            if (lines.length > 1) {
                totalHeight += (lines.length - 1) * fontSize * lineGap * f;
            }
            lineStep = (int) (fontSize * lineGap * f);
            ascent = metrics.getMaxAscent();
            layoutValid = true;
        }
    }
}
