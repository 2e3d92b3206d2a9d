/**
 * Loading the class logs a message and loads WindowsGPortQueries.dll from the directory in the
 * oracle.installer.NatLibDir property, so that property must end with a separator. After loading,
 * the two native methods return the Windows directory and the system directory.
 */
public class WindowsGPortQueriesClassw32
{
  static
  {
      oracle.sysman.oii.oiio.oiiol.OiiolTextLogger.appendText("Entering general Port Queries");
      String toLoad = System.getProperty("oracle.installer.NatLibDir") + "WindowsGPortQueries.dll";
      oracle.sysman.oii.oiio.oiiol.OiiolTextLogger.appendText("The generalPortQueries src path is "+toLoad);
      System.load(toLoad);
  }
  public native String ssgetWindowsDirectoryw32()
      throws oracle.sysman.oii.oiil.OiilNativeException;
  public native String ssgetWindowsSystemDirectoryw32()
      throws oracle.sysman.oii.oiil.OiilNativeException;
}
