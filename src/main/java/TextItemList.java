import java.util.Vector;

/**
The text item list.
*/

public final class TextItemList
  extends ListComponentBase
  implements StringListSource
{

/**Creates a new TextItemList object.
@param component the component.
@param id        the identifier.
@param access    the access.
@param nameId    the name identifier.
@param name      the name.
 ************************************************************************/

  public TextItemList(VisualElement component, int id, int access, int nameId, String name)
  {
    super(component, id, access, nameId, name);
  }

/**Creates a new TextItemList object.
@param component the component.
@param id        the identifier.
@param access    the access.
@param nameId    the name identifier.
@param name      the name.
@param text      the text.
 ************************************************************************/

  public TextItemList(VisualElement component, int id, int access, int nameId, String name, String text)
  {
    super(component, id, access, nameId, name);
    items.addElement(new StringValue(null, -1, -1, -1, null, text));
  }

/**Converts a source to an item.
@param source the source.
 ************************************************************************/

  public final Component2 createItem(Field source)
  {
    ByteStringBlock value = (ByteStringBlock)source;
    return new StringValue(null, -1, -1, -1, null, value.getString());
  }

/**Applies a value.
@param field the field.
 ************************************************************************/

  public final void apply(Field field)
  {
    ItemList itemList = (ItemList)field;
    items.removeAllElements();

    if (itemList != null)
    {
      int count = itemList.getItemCount();

      for (int i = 0; i < count; i++)
      {
        ByteStringBlock value = (ByteStringBlock)itemList.getItem(i);
        items.addElement(new StringValue(null, -1, -1, -1, null, value.getString()));
      }
      return;
    }
  }

/**Gets the items.
@return the items.
 ************************************************************************/

  public final StringSource[] getItems()
  {
    StringValue[] items = new StringValue[this.items.size()];
    this.items.copyInto(items);
    return items;
  }

/**Gets the items vector.
 ************************************************************************/

  public final Vector getItemVector()
  {
    return items;
  }

/**Gets the labels.
@return the labels.
 ************************************************************************/

  public final String[] getLabels()
  {
    String[] labels = new String[items.size()];
    for (int i = items.size() - 1; i >= 0; i--)
    {
      labels[i] = ((StringSource)items.elementAt(i)).getText();
    }
    return labels;
  }

/**Sets the labels.
@param labels the labels.
 ************************************************************************/

  public final void setLabels(String[] labels)
  {
    items.removeAllElements();
    for (int i = 0; i < labels.length; i++)
    {
      items.addElement(new StringValue(null, -1, -1, -1, null, labels[i]));
    }
  }

/**Copies the items of another source into this list.
@param source the source.
 ************************************************************************/

  public final void bind(Visitor source)
  {
    items.removeAllElements();
    StringSource[] items = ((StringListSource)source).getItems();
    for (int i = 0; i < items.length; i++)
    {
      this.items.addElement(new StringValue(null, -1, -1, -1, null, items[i].getText()));
    }
  }
}
