/**
 * Turns SceneNode2 records into runtime nodes. readNode picks a holder type from the record's
 * index and lets it apply the record. loadNode instead picks a VisualElement class from the
 * record's mask, builds it by reflection and passes it the record's fields through applyBindings.
 * Failures on these paths are swallowed: an unknown id, a class that will not load or build, or an
 * exception while binding. They show only as a null result or as a node returned with bindings
 * incomplete.
 */
public class NodeFactory
{
  /**
   * Maps a numeric type id to a class name and creates an instance with its no-argument
   * constructor. An id with no case, a Class.forName failure (the catch leaves nodeClass null) or
   * a failed newInstance all yield null.
   */
  private static VisualElement createNodeById(int id)
  {
    Class nodeClass = null;

    try {
      // Ids 24 and 89 both map to mn, so two ids can yield one class. The cases are not in order,
      // so search for an id before adding it.
      switch (id)
      {
      case 0:
        nodeClass = Class.forName("mi");
        break;
      case 4:
        nodeClass = Class.forName("ShapeItem");
        break;
      case 2:
        nodeClass = Class.forName("LayeredRoot");
        break;
      case 46:
        nodeClass = Class.forName("ToggleItem");
        break;
      case 60:
        nodeClass = Class.forName("ContainerNode2");
        break;
      case 45:
        nodeClass = Class.forName("mq");
        break;
      case 50:
        nodeClass = Class.forName("TwinMeterSprite");
        break;
      case 27:
        nodeClass = Class.forName("CompositeSensor");
        break;
      case 82:
        nodeClass = Class.forName("FrameItem");
        break;
      case 110:
        nodeClass = Class.forName("TextBoxItem");
        break;
      case 80:
        nodeClass = Class.forName("CompositeRoot");
        break;
      case 113:
        nodeClass = Class.forName("ContainerNode3");
        break;
      case 66:
        nodeClass = Class.forName("ImageSource");
        break;
      case 17:
        nodeClass = Class.forName("mk");
        break;
      case 3:
        nodeClass = Class.forName("mj");
        break;
      case 92:
        nodeClass = Class.forName("TouchSensor");
        break;
      case 11:
        nodeClass = Class.forName("SceneNode");
        break;
      case 15:
        nodeClass = Class.forName("CircleSensor");
        break;
      case 86:
        nodeClass = Class.forName("Switch");
        break;
      case 91:
        nodeClass = Class.forName("TimeSensor");
        break;
      case 74:
        nodeClass = Class.forName("ProximitySensor2D");
        break;
      case 114:
        nodeClass = Class.forName("ServerCommand");
        break;
      case 95:
        nodeClass = Class.forName("AnimationNode");
        break;
      case 119:
        nodeClass = Class.forName("PlainNode");
        break;
      case 13:
        nodeClass = Class.forName("ShapeSensor");
        break;
      case 71:
        nodeClass = Class.forName("PairSprite");
        break;
      case 26:
        nodeClass = Class.forName("mo");
        break;
      case 116:
        nodeClass = Class.forName("CompositeNode");
        break;
      case 31:
        nodeClass = Class.forName("mp");
        break;
      case 118:
        nodeClass = Class.forName("ParamNode");
        break;
      case 94:
        nodeClass = Class.forName("Transform2D");
        break;
      case 73:
        nodeClass = Class.forName("PositionInterpolator2D");
        break;
      case 112:
        nodeClass = Class.forName("ContainerNode");
        break;
      case 68:
        nodeClass = Class.forName("DraggableNode");
        break;
      case 115:
        nodeClass = Class.forName("MultiSlotNode");
        break;
      case 64:
        nodeClass = Class.forName("SortedGroupNode");
        break;
      case 48:
        nodeClass = Class.forName("MeterSprite");
        break;
      case 21:
        nodeClass = Class.forName("mm");
        break;
      case 88:
        nodeClass = Class.forName("LayeredSprite");
        break;
      case 77:
        nodeClass = Class.forName("ShapeSprite");
        break;
      case 24:
        nodeClass = Class.forName("mn");
        break;
      case 59:
        nodeClass = Class.forName("ShapeLayerGroup");
        break;
      case 8:
        nodeClass = Class.forName("ItemGroup");
        break;
      case 56:
        nodeClass = Class.forName("SimpleLayerGroup");
        break;
      case 90:
        nodeClass = Class.forName("ShapeCollection");
        break;
      case 78:
        nodeClass = Class.forName("ScalarInterpolator");
        break;
      case 99:
        nodeClass = Class.forName("ArgNode");
        break;
      case 89:
        nodeClass = Class.forName("mn");
        break;
      case 18:
        nodeClass = Class.forName("ml");
        break;
      case 43:
        nodeClass = Class.forName("TextStyle");
        break;
      case 53:
        nodeClass = Class.forName("GroupNode2");
        break;
      case 51:
        nodeClass = Class.forName("FlagGatedNode");
        break;
      default:
        // Ids with no case end here and skip reflection.
        nodeClass = null;
      }
    }
    catch (Exception e) {
    }

    VisualElement node = null;
    if (nodeClass != null) {
      try {
        // A class that is not a VisualElement fails the cast, and the catch below turns that into
        // null too.
        node = (VisualElement) nodeClass.newInstance();
      }
      catch (Exception e) {
      }
    }

    return node;
  }

  /**
   * The mask serves twice: as the type id for createNodeById, and as the input to
   * BitCodec.countFields, which sets how many fields (indexes 0 to size - 1) are read.
   */
  public static VisualElement loadNode(SceneNode2 sceneNode)
  {
    VisualElement node = null;
    node = createNodeById(sceneNode.getMask());

    try {
      if (node != null) {
        int size = BitCodec.countFields(sceneNode.getMask());
        Field[] field = new Field[size];

        for (int i = 0; i < size; i++) {
          field[i] = sceneNode.getField(i);
        }

        // An exception from getField or applyBindings is swallowed, yet node is still returned, so
        // it may be only partly bound.
        node.applyBindings(field);
      }
    }
    catch (Exception exc) {
    }

    return node;
  }

  /**
   * Runs the full load for sceneNode, discards the node and returns null, so only what getMask and
   * loadNode do to sceneNode has any effect.
   */
  private static BaseNode skipNodeData(SceneNode2 sceneNode)
  {
    sceneNode.getMask();
    loadNode(sceneNode);
    return null;
  }

  /**
   * The record's index picks the holder class. Each holder is built detached (null owner, -1
   * indexes) and then filled by apply from the record.
   */
  public static BaseNode readNode(SceneNode2 sceneNode)
  {
    int index = sceneNode.getIndex();
    BaseNode node = null;
    switch(index){
    case 0:
      node = new TargetHolder(null, -1, -1, -1, null);
      break;
    case 1:
      node = new ChildEntry(null, -1, -1, -1, null);
      break;
    case 3:
      node = new ItemNode(null, -1, -1, -1, null);
      break;
    case 27:
      node = new ListSlot(null, -1, -1, -1, null);
      break;
    case 36:
      node = new ContentSlot(null);
      break;
    // Index 30 returns before apply and always gives null.
    case 30:
      return skipNodeData(sceneNode);
    }

    // An index with no case leaves node null, so nothing is applied and null is returned.
    if (node != null) {
      node.apply(sceneNode);
    }

    return node;
  }
}
