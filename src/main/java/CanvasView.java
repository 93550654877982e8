/*
 * Defines a layered drawing surface backed by an AWT component. Layers are added and read by
 * index. Display options (mirroring, fit mode, two-page, fit to window) are toggled through
 * setters. processEvents handles queued input and repaintRegion redraws. Frame rate, content size
 * and refresh state are also exposed.
 */
import java.awt.Component;
import java.awt.Dimension;

public interface CanvasView {
    public void addLayer(PlacedItem layer, int pos);

    public void clearInteraction();

    public float getFps();

    public boolean accumulateSize(Dimension b);

    public boolean isMirroredX();

    public boolean isMirroredY();

    public Component asComponent();

    public boolean isFitMode();

    public boolean isTwoPage();

    public PlacedItem getLayer(int idx);

    public int getLayerCount();

    public boolean isRepaintNeeded();

    public boolean hasSeveralLayers(ElementState entry);

    public boolean needsRefresh();

    public void setContentSize(int w, int h);

    public void processEvents();

    public void refreshLayers();

    public void removeAll();

    public void repaintRegion(ElementState hint);

    public void setOverlay(ImageComponent overlay);

    public void setFitWindow(boolean flag);

    public void setMirrorX(boolean flag);

    public void setMirrorY(boolean flag);

    public void setFitMode(boolean flag);

    public void setTwoPage(boolean flag);
}
