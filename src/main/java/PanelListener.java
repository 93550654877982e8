/**
 * Notices a panel controller takes from scene elements and their owners: node added, focused,
 * blurred or resized; data attached, detached or reset; size and pixel settings; display
 * replacement; and marks of what changed.
 */
public interface PanelListener {
    
    public void onNodeAdded(VisualElement node);
    public void onNodeFocused(VisualElement node);
    public void onNodeBlurred(VisualElement node);
    public void onNodeResized(VisualElement node);
    public void onDataAttached(BaseNode node);
    public void onDataDetached(BaseNode node);
    public void setPeerSize(int w, int h);
    public void onDataReset(BaseNode node);
    public void markDirty();
    public void setPixelMetrics(boolean flag);
    public void replaceDisplay(CompositeRoot root);
    public void markStructureChanged();
    public void markTextureChanged();
    public void markNeedsLayout();
    public void markNodeChanged(VisualElement node);
    public void markNodeRemoved(VisualElement node);
    
}
