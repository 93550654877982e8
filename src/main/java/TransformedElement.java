/*
 * Maps an item between its handle's matrix space and the screen. computeTransform builds the
 * screen transform from the primary handle's matrix, then the origin translation, then the scale.
 * mapToSpace runs points the other way through the handles' inverse matrices. The three derived
 * transforms are cached and cleared whenever the handle or placement changes.
 */
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class TransformedElement extends PlacedItem
{
	private AffineTransform base;
	private AffineTransform screen;
	private AffineTransform inverse;
	private AffineTransform filter;
	private Point2D p1;
	private Point2D p2;

    public TransformedElement()
    {
        super();

        p1 = new Point2D.Float();
        p2 = new Point2D.Float();
    }
		
	/**
	 * Both outputs are written only when secondaryHandle is set. out1 comes from the secondary
	 * inverse with y flipped; out2 comes from the primary inverse, normalised so the centre maps
	 * to 0.5. p1 and p2 are scratch points overwritten on each call.
	 */
	public final void mapToSpace(float x1, float y1, FloatPoint out1, FloatPoint out2)
	{
        if (secondaryHandle != null)
        {
			ItemHandle secondaryInverse = secondaryHandle.inverse();

			if (secondaryInverse != null)
			{
				if (filter == null)
				{
					// Built in the reverse order of computeTransform: the point is first divided
					// by the scale, then moved by minus the origin, then passed through the
					// inverse matrix.
					filter = new AffineTransform(((MatrixBounds)secondaryInverse).getTransform());
					
					filter.concatenate(AffineTransform.getTranslateInstance(-getOriginX(), -getOriginY()));
					filter.concatenate(AffineTransform.getScaleInstance(1 / getScaleX(), 1 / getScaleY()));
				}
				
				p1.setLocation(x1, y1);

                p2 = filter.transform(p1, p2);

				out1.x = (float)p2.getX();
				out1.y = -(float)p2.getY();
			}

            ItemHandle primaryInverse = primaryHandle.inverse();

			if (primaryInverse != null)
			{
				if (inverse == null)
				{
					inverse = new AffineTransform(((MatrixBounds)primaryInverse).getTransform());
					
					inverse.concatenate(AffineTransform.getTranslateInstance(-getOriginX(), -getOriginY()));
					inverse.concatenate(AffineTransform.getScaleInstance(1 / getScaleX(), 1 / getScaleY()));
				}
				
				p1.setLocation(x1, y1);

                p2 = inverse.transform(p1, p2);

				// With width 200, zoom 1, scaleX 1 and p2.x 50, this gives 50 / 200 + 0.5 = 0.75.
				out2.x = (float)p2.getX() * getScaleX() / (getWidth() / getZoom()) + 0.5f;
				out2.y = 0.5f - (float)p2.getY() * getScaleY() / (getHeight() / getPixelScale());
			}
        }
	}

	/**
	 * The result is cached, so the always flag and the scaled flag only have an effect the first time
	 * it is built after an invalidation.
	 */
	public final java.awt.geom.AffineTransform computeTransform(boolean always)
	{
        // This is the transform used for rendering the frame.
		if (screen == null)
		{
            screen = new java.awt.geom.AffineTransform(base);

			screen.preConcatenate(java.awt.geom.AffineTransform.getTranslateInstance(getOriginX(), getOriginY()));
            screen.preConcatenate(java.awt.geom.AffineTransform.getScaleInstance(getScaleX(), getScaleY()));

            // The appended inverse scale acts on points before base, cancelling the scale applied
            // last.
            if (!always && !isScaled())
			{
				screen.scale(1 / getScaleX(), 1 / getScaleY());
			}
		}

		return screen;
	}

	public final void attach(ElementState element, ItemHandle primary, ChildContainer container, ItemHandle secondary)
	{
		super.attach(element, primary, container, secondary);

		applyHandle(primary);
	}
	
	public final void setPlacement(float translateX, float translateY, float scaleX, float scaleY, boolean scaled)
	{
		super.setPlacement(translateX, translateY, scaleX, scaleY, scaled);
		
		screen = null;
        filter = null;
		inverse = null;
	}

	public final void setHandles(ItemHandle primary, ItemHandle secondary)
	{
		super.setHandles(primary, secondary);
		
		applyHandle(primary);
	}
	
	private final void applyHandle(ItemHandle handle)
	{
		// The handle must be a MatrixBounds; its transform becomes base, and every cached
		// transform is cleared so the next use rebuilds it.
		MatrixBounds matrix = (MatrixBounds)handle;
		
		base = matrix.getTransform();
		
		screen = null;
        filter = null;
		inverse = null;
	}
}
