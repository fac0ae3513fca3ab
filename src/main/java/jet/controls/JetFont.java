/*
 * Offers the platform's font names as a choice list, built once from FontSets.getAllFonts and
 * cached in a static Vector that every instance reuses. TimesRoman, Helvetica and Courier are
 * replaced by the logical names Serif, SansSerif and Monospaced, and setValue only accepts listed
 * names, names starting with "*", or "Default".
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

/**
 * JetFont is a subclass of jet.controls.JetStringList type which shows
 * user the all of system's font name list to choose.
 * @see 	jet.controls.JetStringList
 */
public class JetFont extends JetStringList {
   public JetFont() {
      editorType =  CHOICE_EDITOR;
      init();
   }
   public JetFont(JetObject owner, String name) {
      super(owner, name);
      editorType = CHOICE_EDITOR;
      init();
   }
   public JetFont(JetObject owner, String name, String value) {
      super(owner, name, value);
      editorType = CHOICE_EDITOR;
      init();
   }
   /**
    * Filled on the first construction and reused afterwards; a null font array leaves it as an
    * empty Vector.
    */
   private static Vector fontChoices = null;
   private void init() {
      if (fontChoices == null) {
         String[] allFontName = FontSets.getAllFonts();
         if (allFontName != null) {
            Vector temp = new Vector(allFontName.length);
            for (int i = 0; i < allFontName.length; i++) {
               String choiceName = toChoiceName(allFontName[i]);
               // The name mapping can make two names equal, such as "Helvetica" and "SansSerif",
               // so duplicates are skipped.
               if(!temp.contains(choiceName))
                  temp.addElement(choiceName);
            }
            fontChoices = temp;
         }
         else {
            fontChoices = new Vector();
         }
      }
      
      // Each new font starts at "Default", whatever value the superclass constructor was given.
      setList(fontChoices);
      set("Default");
   }
   
   private String toChoiceName(String name) {
      String choiceName = name;
      if (name.equalsIgnoreCase("TimesRoman")) {
         choiceName = "Serif";
      }
      else if (name.equalsIgnoreCase("Helvetica")) {
         choiceName = "SansSerif";
      }
      else if (name.equalsIgnoreCase("Courier")) {
         choiceName = "Monospaced";
      }
      
      return choiceName;
   }
   
   void setValue(String svalue) {
      if (svalue == null || list == null) return;
      String choiceName = toChoiceName(svalue);
      // Example: "Courier" is stored as "Monospaced" if that name is listed; an unlisted "Foo" is
      // ignored while the current value is still listed, and otherwise the value falls back to
      // "Default".
      if (list.contains(choiceName) || choiceName.startsWith("*") ||
          choiceName.equals("Default")) {
         super.setValue(choiceName);
      }
      else if (!list.contains(get())) {
         super.setValue("Default");
      }
   }
}
