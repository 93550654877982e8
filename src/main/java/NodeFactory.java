public class NodeFactory
{
  /**
   * Maps a numeric id to a class loaded by name and builds it with its no-argument constructor.
   */
  private static VisualElement createNodeById(int id)
  {
    Class nodeClass = null;

    try {
      switch (id)
      {
      case 0:
        nodeClass = Class.forName("mi");
        break;
      case 4:
        nodeClass = Class.forName("kw");
        break;
      case 2:
        nodeClass = Class.forName("k2");
        break;
      case 46:
        nodeClass = Class.forName("kz");
        break;
      case 60:
        nodeClass = Class.forName("k0");
        break;
      case 45:
        nodeClass = Class.forName("mq");
        break;
      case 50:
        nodeClass = Class.forName("jk");
        break;
      case 27:
        nodeClass = Class.forName("ji");
        break;
      case 82:
        nodeClass = Class.forName("kx");
        break;
      case 110:
        nodeClass = Class.forName("ky");
        break;
      case 80:
        nodeClass = Class.forName("k1");
        break;
      case 113:
        nodeClass = Class.forName("k4");
        break;
      case 66:
        nodeClass = Class.forName("dr");
        break;
      case 17:
        nodeClass = Class.forName("mk");
        break;
      case 3:
        nodeClass = Class.forName("mj");
        break;
      case 92:
        nodeClass = Class.forName("m7");
        break;
      case 11:
        nodeClass = Class.forName("aj");
        break;
      case 15:
        nodeClass = Class.forName("jh");
        break;
      case 86:
        nodeClass = Class.forName("m4");
        break;
      case 91:
        nodeClass = Class.forName("m6");
        break;
      case 74:
        nodeClass = Class.forName("m1");
        break;
      case 114:
        nodeClass = Class.forName("m3");
        break;
      case 95:
        nodeClass = Class.forName("m9");
        break;
      case 119:
        nodeClass = Class.forName("mx");
        break;
      case 13:
        nodeClass = Class.forName("jf");
        break;
      case 71:
        nodeClass = Class.forName("jl");
        break;
      case 26:
        nodeClass = Class.forName("mo");
        break;
      case 116:
        nodeClass = Class.forName("mv");
        break;
      case 31:
        nodeClass = Class.forName("mp");
        break;
      case 118:
        nodeClass = Class.forName("mw");
        break;
      case 94:
        nodeClass = Class.forName("m8");
        break;
      case 73:
        nodeClass = Class.forName("m0");
        break;
      case 112:
        nodeClass = Class.forName("d5");
        break;
      case 68:
        nodeClass = Class.forName("mz");
        break;
      case 115:
        nodeClass = Class.forName("mu");
        break;
      case 64:
        nodeClass = Class.forName("my");
        break;
      case 48:
        nodeClass = Class.forName("jj");
        break;
      case 21:
        nodeClass = Class.forName("mm");
        break;
      case 88:
        nodeClass = Class.forName("jn");
        break;
      case 77:
        nodeClass = Class.forName("jm");
        break;
      case 24:
        nodeClass = Class.forName("mn");
        break;
      case 59:
        nodeClass = Class.forName("ke");
        break;
      case 8:
        nodeClass = Class.forName("kt");
        break;
      case 56:
        nodeClass = Class.forName("kg");
        break;
      case 90:
        nodeClass = Class.forName("kh");
        break;
      case 78:
        nodeClass = Class.forName("m2");
        break;
      case 99:
        nodeClass = Class.forName("na");
        break;
      case 89:
        nodeClass = Class.forName("m5");
        break;
      case 18:
        nodeClass = Class.forName("ml");
        break;
      case 43:
        nodeClass = Class.forName("l6");
        break;
      case 53:
        nodeClass = Class.forName("ms");
        break;
      case 51:
        nodeClass = Class.forName("mt");
        break;
      // Unknown ids leave the class null, so the result is null.
      default:
        nodeClass = null;
      }
    }
    catch (Exception e) {
    }

    VisualElement node = null;
    if (nodeClass != null) {
      try {
        // A failed instantiation or cast is swallowed and yields null.
        node = (VisualElement) nodeClass.newInstance();
      }
      catch (Exception e) {
      }
    }

    return node;
  }

  /**
   * The mask chooses both the class and how many fields are read; a null node means no fields are
   * read.
   */
  public static VisualElement loadNode(SceneNode2 sceneNode)
  {
    VisualElement node = null;
    node = createNodeById(sceneNode.getMask());

    try {
      if (node != null) {
        // Fields are read in order from 0 up to the count derived from the mask.
        int size = BitCodec.fieldCount(sceneNode.getMask());
        Field[] field = new Field[size];

        for (int i = 0; i < size; i++) {
          field[i] = sceneNode.getField(i);
        }

        node.applyBindings(field);
      }
    }
    catch (Exception exc) {
    }

    return node;
  }

  /**
   * Reads the node's data so the reader moves past it, then discards the result.
   */
  private static BaseNode skipNodeData(SceneNode2 sceneNode)
  {
    sceneNode.getMask();
    loadNode(sceneNode);
    sceneNode.getClassId();
    sceneNode.getLevel();
    sceneNode.getName();
    return null;
  }

  /**
   * Builds the entry type selected by the index; any other index yields null with nothing read.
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
    case 30:
      // Index 30 is consumed but gives no node.
      return skipNodeData(sceneNode);
    }

    if (node != null) {
      node.loadChild((Field) sceneNode);
    }

    return node;
  }
}
