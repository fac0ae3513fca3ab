package com.mirevo.css.util;

/**
 * Class for processing HTML color representation
 */
public class SupportColor {

  /**
   * hexValues and names line up by index; both arrays must keep the same order and length.
   */
  private static final String[] hexValues = {
        "800000", "ff0000", "ffA500", "ffff00", "808000", "800080", "ff00ff",
        "ffffff", "00ff00", "008000", "000080", "0000ff", "00ffff", "008080",
        "000000", "c0c0c0", "808080"
  };

  private static final String[] names = {
        "MAROON", "RED", "ORANGE", "YELLOW", "OLIVE", "PURPLE", "FUCHSIA",
        "WHITE", "LIME", "GREEN", "NAVY", "BLUE", "AQUA", "TEAL", "BLACK",
        "SILVER", "GRAY"
  };

  /**
   * Convert standard HTML colors to hex value with '#' prefix
   * @param name standard HTML colors
   * @return String hex value
   */
  public static final String toRGBHex(String name) {
     // A value starting with "#" is returned as it is, without checking it.
     if(name.startsWith("#"))
         return name;

     String value = name.toUpperCase();

     for(int i = 0; i < names.length; i++) {
        if(names[i].compareTo(value) == 0)
           return (new StringBuffer()).append("#").append(hexValues[i]).toString();
     }

     // A bare hex such as "FF0000" gets a '#' prefix, but only if it is one of the listed colors.
     for(int i = 0; i < hexValues.length; i++) {
       if(hexValues[i].equalsIgnoreCase(value))
         return (new StringBuffer()).append("#").append(hexValues[i]).toString();
     }

     // An unknown name comes back unchanged, with no '#'.
     return name;
  }
}
