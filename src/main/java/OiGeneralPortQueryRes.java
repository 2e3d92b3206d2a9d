/*
 * Looks up strings by key in the libRes resource bundle, which is loaded once.
 */
import java.util.ResourceBundle;

public class OiGeneralPortQueryRes
{
  static ResourceBundle rb = ResourceBundle.getBundle("libRes");

  public static String getString(String key)
  {
    return rb.getString(key);
  }
}
