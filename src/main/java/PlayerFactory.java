/*
 * Creates view panels by registered name: a static block registers each panel class it can load,
 * and create instantiates the named class and binds it to a transport.
 */
import java.util.Hashtable;

public class PlayerFactory {
   private static String currentName;

   /**
    * "Default" always maps to the class registered last, so "Basic" when it loads, otherwise
    * "Mini".
    */
   private static Hashtable registry = new Hashtable();

   public static ViewPanel create(String name, Transport transport) {      return create(name, transport, false);
   }
   /**
    * Returns null for an unknown name, or when instantiation or bind throws.
    */
   public static ViewPanel create(String name, Transport transport, boolean supportsLandscape) {
      ViewPanel panel = null;
      try {
         Class clazz = (Class)registry.get(name);
         if (clazz != null) {
            panel = (ViewPanel)clazz.newInstance();
            panel.bind(transport, supportsLandscape);
         }
      } catch (Exception ex) {
         panel = null;
      }      return panel;
   }
   private static final void register(String name, Class clazz) {
      currentName = name;
      registry.put(currentName, clazz);
      registry.put("Default", clazz);
   }
   static {
      try {
         register("Mini", Class.forName("ActionPanel"));
      } catch (Exception e) {
      }
      try {
         register("Basic", Class.forName("BasicPanel"));
      } catch (Exception e) {
      }
   }
}
