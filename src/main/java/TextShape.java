/*
 * Draws one or more lines of text for a layered sprite. refresh reads the text, font family,
 * justification and style from the sprite's TextStyle, maps them onto an AWT font and alignment
 * codes, and calls layout. layout measures each line and derives the block size, the offsets of
 * the first baseline and the anchor at the block's centre. paint and containsPoint then apply the
 * element's placement transform and the small-font scale before drawing or hit-testing, so both
 * depend on a prior refresh. Text is filled with fillColor, or with a paint built from the source
 * image across the whole block.
 */
import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public final class TextShape extends FilteredImageLayer
{
	private String[] lines;
	private float [] lengths; 
	private float maxExtent;
	private String[] fontFamilies;
	private boolean  horizontal;
	private String[] alignments;
	private String   language;
	private boolean  leftToRight;
	private float    fontSize;
	private float    lineSpacing;
	private String   fontStyleName;
	private boolean  topToBottom;
	private String   fontName;
	private int      fontStyle;
	
	private Font font;
	private float [] lineWidths;
	private float maxLineWidth;
	/**
	 * Vertical distance between baselines, in the space before scaleFactor is applied.
	 */
	private float lineStep;
	/**
	 * 1 for ordinary sizes; below 4 points it is the ratio that shrinks the 10-point layout font
	 * back to the requested size.
	 */
	private float scaleFactor;
	private float textWidth ;
	private float textHeight;
	private float offsetX;
    private float offsetY;
    private static Toolkit toolkit;
    private static String[] fontList;
    private static float screenResolution;
    private int horizontalAlign;
    private int verticalAlign;
    private Rectangle2D bounds;
    private Rectangle2D gradientBounds;
    private Rectangle2D paintBounds;
	private java.awt.Rectangle hitRect;

    /**
     * Centre of the text block relative to the placement origin, set by layout; centerX and
     * centerY scale it.
     */
    public float anchorX = 0;
    public float anchorY = 0;

    /**
     * fontList ends up holding the local graphics environment's family names, which replace the
     * toolkit list first assigned; refresh matches family names against it.
     */
    static
    {
        toolkit = Toolkit.getDefaultToolkit();

        fontList = toolkit.getFontList();

        screenResolution = toolkit.getScreenResolution();

        java.awt.GraphicsEnvironment e = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();

        fontList = e.getAvailableFontFamilyNames();
    }

    public TextShape()
    {
        super();

        bounds = new Rectangle2D.Float();
        gradientBounds = new Rectangle2D.Float();
        paintBounds = new Rectangle2D.Float();
        hitRect = new java.awt.Rectangle();
    }

    /**
     * Treats fontSize as pixels and converts it to whole points using the screen resolution. At 96
     * dpi toPoints is 1.333, so fontSize 16 gives 12 points, and 17 also gives 12 because the cast
     * truncates.
     */
    private final void layout()
	{
		float pixelSize = fontSize;

		float toPoints = screenResolution / 72;

		int point = (int)(pixelSize / toPoints);
		
		// very small fonts are laid out at 10 points and scaled down when drawn
		scaleFactor = 1;
		// At 96 dpi, fontSize 4 gives 3 points, so the font is built at 10 points, scaleFactor is
		// 0.3 and pixelSize becomes 13.33.
		if (point < 4)
		{
			scaleFactor = (pixelSize / toPoints) / 10;
			
			point = 10;
			// pixelSize is recomputed so that the line step and height match the 10-point font, in the
			// space before scaling.
			pixelSize = (point * toPoints);
		}
		
		font = new Font(fontName, fontStyle, point);

        java.awt.FontMetrics fm = toolkit.getFontMetrics(font);

        lineWidths = new float[lines.length];

        FontRenderContext renderContext;
        Rectangle2D rect;
        float width;
        
        maxLineWidth = 0;

        for (int i = 0; (i < lines.length); i++)
        {
			// Antialiased, fractional metrics to match the hints paint sets, so the measured
			// widths agree with what is drawn.
			renderContext = new FontRenderContext(null, true, true);

			rect = font.getStringBounds(lines[i], renderContext);

			width = (float)rect.getWidth();

            lineWidths[i] = width;

            if (width > maxLineWidth)
            {
                maxLineWidth = width;
            }
        }

        textWidth = maxLineWidth;
        // The height is taken from the pixel size rather than from the font metrics; each extra
        // line adds pixelSize times lineSpacing.
        textHeight = pixelSize;

        // adjust if there are multiple lines.
        if (lines.length > 1)
        {
            // With three lines, pixelSize 16 and lineSpacing 1.5, textHeight is 16 + 2 × 24 = 64
            // and lineStep is 24.
            textHeight += (lines.length - 1.0f) * pixelSize * lineSpacing;
        }
		
		lineStep = pixelSize * lineSpacing;

        // adjust horizontal offset according to the alignment.
        if (horizontalAlign == 0)
        {
            // In every branch anchorX equals offsetX plus half the width, which is the block's
            // horizontal centre; codes 0 and 1 both put the left edge at the origin.
            offsetX = 0;
            anchorX = textWidth / 2;
        }
        else if (horizontalAlign == 1)
        {
            offsetX = 0;
            anchorX = textWidth / 2;
        }
        else if (horizontalAlign == 2) // Center
        {
            offsetX = -textWidth / 2;
            anchorX = 0;
        }
        else if (horizontalAlign == 3) // End
        {
            offsetX = -textWidth;
            anchorX = -textWidth / 2;
        }

        // adjust vertical offset according to the alignment.
        if (verticalAlign == 0)
        {
            // offsetY moves the first baseline so the block top lands at 0 (BEGIN), -h/2 (MIDDLE)
            // or -h (END); FIRST keeps the baseline at the origin, with the top maxAscent above
            // it. anchorY is that top plus half the height.
            offsetY = 0;
            anchorY = textHeight / 2 - fm.getMaxAscent();
        }
        else if (verticalAlign == 1)
        {
            offsetY = fm.getMaxAscent();
            anchorY = textHeight / 2;
        }
        else if (verticalAlign == 2)
        {
            offsetY = -textHeight / 2 + fm.getMaxAscent();
            anchorY = 0;
        }
        else if (verticalAlign == 3)
        {
            offsetY = -textHeight + fm.getMaxAscent();
            anchorY = -textHeight / 2;
        }

        // bounds is in the same space as paint after the scale, and containsPoint tests against it.
        bounds.setRect(offsetX, -textHeight / 2 + anchorY, textWidth, textHeight);
        // These are the gradient bounds relative to the first baseline; paint shifts a copy per
        // line so that one image paint spans every line.
        gradientBounds.setRect(textWidth / 2 + offsetX - anchorX, -textHeight / 2 - offsetY + anchorY, textWidth, textHeight);
	}

    /**
     * These size and anchor accessors multiply by the caller's scale only; scaleFactor is not
     * applied here.
     */
    public final float scaledHeight(float scale)
    {
        return textHeight * scale;
    }

    public final float centerX(float scale)
    {
        return anchorX * scale;
    }
    
    public final float centerY(float scale)
    {
        return anchorY * scale;
    }

    public final float scaledWidth(float scale)
    {
        return textWidth * scale;
    }

    /**
     * Uses the same transform and scale as paint so that hits match the drawn text. The
     * Graphics transform is restored before returning.
     */
    public final boolean containsPoint(int x, int y, Graphics g)
    {
		// Graphics2D.hit maps bounds through the current transform and clip and tests it against
		// the one-pixel device rectangle at x, y. The offset translation is not applied because
		// bounds already includes offsetX.
		Graphics2D g2d = (Graphics2D)g;
		java.awt.geom.AffineTransform t = g2d.getTransform();
		
		g2d.transform(((TransformedElement)placement).computeTransform(true));

		if (scaleFactor != 1)
		{
			g2d.scale(scaleFactor, scaleFactor);
		}

		hitRect.setRect(x, y, 1, 1);

        boolean hit = g2d.hit(hitRect, bounds, false);

		if (t != null)
		{
			g2d.setTransform(t);
		}

        return hit;
    }

    public final void paint(Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g;

        // save previous state.
        Object key = g2d.getRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING);
        Object value = g2d.getRenderingHint(java.awt.RenderingHints.KEY_RENDERING);

        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);

        // render text antialiasing ON
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        // set the composite for transparency.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, hasAlpha ? 1 : 1 - alpha));
		
		java.awt.geom.AffineTransform t = g2d.getTransform();
		
		g2d.transform(((TransformedElement)placement).computeTransform(true));

		if (scaleFactor != 1)
		{
			g2d.scale(scaleFactor, scaleFactor);
		}

        // adjust image position
        g2d.translate(offsetX, offsetY);

        g2d.setFont(font);

        int count = lines.length;
		int i;
		int j;
        BufferedImage img = getSourceImage();
		float xOffset;

        if (img != null)
        {
            // paintBounds restarts from gradientBounds on every paint, since the loop shifts it
            // line by line.
            paintBounds.setRect(gradientBounds);
        }
        else
        {
            g2d.setColor(fillColor);
        }

        for (i = 0; (i < count); i++)
        {
			// topToBottom is TRUE by default: lines are drawn from the first to the
			// last while the origin steps down by lineStep, and from the last to the first without it.
			j = topToBottom ? i : count - 1 - i;
			
			xOffset = 0;
			
			// MIDDLE and END align each line within the widest one: with maxLineWidth 100 and a
			// 60-wide line, MIDDLE shifts it by 20 and END by 40.
			if (horizontalAlign == 2)
			{
				xOffset += (maxLineWidth - lineWidths[j]) / 2;
			}
			
			if (horizontalAlign == 3)
			{
				xOffset += maxLineWidth - lineWidths[j];
			}

			if (xOffset != 0)
			{
				g2d.translate(xOffset, 0);

				if (img != null)
				{
					// paintBounds moves opposite to the translation, so the image paint stays
					// fixed to the block instead of following the line.
					paintBounds.setRect(paintBounds.getX() - xOffset, paintBounds.getY(), paintBounds.getWidth(), paintBounds.getHeight());
				}
			}

			if (img != null)
			{
				g2d.setPaint(getPaint(img, paintBounds));
			}

            g2d.drawString(lines[j], 0, 0);
			
			if (xOffset != 0)
			{
				g2d.translate(-xOffset, 0);

				if (img != null)
				{
					paintBounds.setRect(paintBounds.getX() + xOffset, paintBounds.getY(), paintBounds.getWidth(), paintBounds.getHeight());
				}
			}
			
			// The origin steps down one line per pass and paintBounds moves up by the same amount,
			// keeping the image spread across every line.
			g2d.translate(0, lineStep);
			
			if (img != null)
			{
				paintBounds.setRect(paintBounds.getX(), paintBounds.getY() - lineStep, paintBounds.getWidth(), paintBounds.getHeight());
			}
        }

		if (t != null)
		{
			g2d.setTransform(t);
		}

        // restore previous state of graphics
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, value);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, key);
    }

    /**
     * A missing layer deactivates the shape; otherwise the text fields are read afresh. layout
     * runs in both cases.
     */
    public final void refresh(boolean resize)
    {
		super.refresh(resize);

		LayeredSprite layeredSprite = (LayeredSprite)this.source.layerItem.getLayer();
		
		if (layeredSprite == null)
		{
			setActive(false);
		}
		else
		{
			lines = layeredSprite.strings.getLabels();
			lengths = layeredSprite.length.getValues();
			maxExtent       = layeredSprite.maxExtent.getValue();

			TextStyle textStyle = layeredSprite.fontStyle.getStyle();

			if (textStyle == null)
			{
				// A sprite without a style falls back to a default TextStyle.
				textStyle = new TextStyle();
			}

			fontFamilies = textStyle.family.getLabels();
			horizontal   = textStyle.horizontal.isEnabled();
			alignments   = textStyle.justify.getLabels();
			language     = textStyle.language.getText();
			leftToRight  = textStyle.leftToRight.isEnabled();
			fontSize     = textStyle.size.getValue();
			lineSpacing  = textStyle.spacing.getValue();
			fontStyleName= textStyle.style.getText();
			topToBottom  = textStyle.topToBottom.isEnabled();
			
			fontName = "Serif";
			
			// Families are tried in order and the first that matches wins. SERIF, SANS and
			// TYPEWRITER, in any case, map to logical fonts; other names must equal an installed
			// family exactly, case included. With no match the font stays Serif.
			if (fontFamilies != null  && fontFamilies.length > 0)
			{
				boolean matched = false;
				
				for (int i = 0; ((i < fontFamilies.length) && !matched); i++)
				{
					matched = true;

					String fontFamily = fontFamilies[i];

					if (fontFamily.equalsIgnoreCase("SERIF"))
					{
						fontName = "Serif";
					}
					else if (fontFamily.equalsIgnoreCase("SANS"))
					{
						fontName = "SansSerif";
					}
					else if (fontFamily.equalsIgnoreCase("TYPEWRITER"))
					{
						fontName = "Monospaced";
					}
					else
					{
						matched = false;
					}
					
					if (!matched)
					{
						for (int j = 0; (j < fontList.length); j++)
						{
							if (fontFamily.equals(fontList[j]))
							{
								fontName = fontFamily;
								matched = true;
							}
						}
					}
				}
			}

			// The first justify label sets the horizontal alignment and the second the vertical
			// one; FIRST, BEGIN, MIDDLE and END give codes 0 to 3. Unknown or missing labels keep
			// BEGIN horizontally and FIRST vertically.
			horizontalAlign = 1;
			verticalAlign = 0;
			
			if (alignments != null && alignments.length > 0)
			{
				if (alignments[0].equalsIgnoreCase("FIRST"))
				{
					horizontalAlign = 0;
				}
				else if (alignments[0].equalsIgnoreCase("BEGIN"))
				{
					horizontalAlign = 1;
				}
				else if (alignments[0].equalsIgnoreCase("MIDDLE"))
				{
					horizontalAlign = 2;
				}
				else if (alignments[0].equalsIgnoreCase("END"))
				{
					horizontalAlign = 3;
				}
				
				if (alignments.length > 1)
				{
					if (alignments[1].equalsIgnoreCase("FIRST"))
					{
						verticalAlign = 0;
					}
					else if (alignments[1].equalsIgnoreCase("BEGIN"))
					{
						verticalAlign = 1;
					}
					else if (alignments[1].equalsIgnoreCase("MIDDLE"))
					{
						verticalAlign = 2;
					}
					else if (alignments[1].equalsIgnoreCase("END"))
					{
						verticalAlign = 3;
					}
				}
			}
			
			// Unrecognised style names leave the font PLAIN.
			fontStyle = Font.PLAIN;
			
			if (fontStyleName != null)
			{
				if (fontStyleName.equalsIgnoreCase("PLAIN"))
				{
					fontStyle = Font.PLAIN;
				}
				else if (fontStyleName.equalsIgnoreCase("BOLD"))
				{
					fontStyle = Font.BOLD;
				}
				else if (fontStyleName.equalsIgnoreCase("ITALIC"))
				{
					fontStyle = Font.ITALIC;
				}
				else if (fontStyleName.equalsIgnoreCase("BOLDITALIC"))
				{
					fontStyle = Font.BOLD | Font.ITALIC;
				}
			}
		}

		layout();
    }

}
