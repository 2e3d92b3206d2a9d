/*
 * Supplies English display text for a port-checking library as a resource bundle. Each row pairs a
 * lookup key with its string, and the standard ResourceBundle machinery reads the whole table
 * through getContents when a key is first requested. Keys mostly come in pairs ending in _name and
 * _desc, one pair per parameter, query or error, and callers fetch values by those exact keys.
 */
import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means this class only supplies the table; key lookup and caching
 * are done by the base class, and getString throws MissingResourceException for a key found
 * neither here nor in any parent bundle.
 */
public class libRes
   extends ListResourceBundle
{
  @Override
  public Object[][] getContents() {
    // Returns the shared static array itself rather than a copy, so every call sees the same rows.
    return contents;
  }
  /**
   * Each row must be a two-element array of key then value, and keys are case-sensitive. The error
   * descriptions hold a literal %1% marker that the bundle hands back unchanged. The out-of-range
   * message is two literals joined at compile time into one string.
   */
  static final Object[][] contents = 
  new Object[][] {
  {
    "Name",
    "Port Verification Library"},
  {
    "Description",
    "Query for checking port number"},
  
  
  
  
   {
    "isPortInUse_desc",
    "Verify whether a specified port if free for use"},   
  {
    "portNumber_name",
    "port"},
  {
    "portNumber_desc",
    "Integer string for port number above 1024"},       
  {
    "getFreePort_desc",
    "Get first available port within port range"},                  
  {
    "lowerPortNumber_name",
    "Begin port"},   
  {
    "lowerPortNumber_desc",
    "Start of port range"},   
  {
    "upperPortNumber_name",
    "End port"},   
  {
    "upperPortNumber_desc",
    "End of port range"},               
  {
    "currentOracleHome_name",
    "Current Oracle Home"},
  {
    "currentOracleHome_desc",
    "Current Oracle Home"},
  {
    "oracleHomes_name",
    "Oracle Homes"},
  {
    "oracleHomes_desc",
    "String list of all Oracle Homes"},  
  {
    "configurationPath_name",
    "Configuration path"},
  {
    "configurationPath_desc",
    "Path to configuration file"},  
  {
    "attributeName_name",
    "Attribute name"},
  {
    "attributeName_desc",
    "String representing TCP port attribute in configuration file"},  
  {
    "portName_name",
    "Port name"},
  {
    "portName_desc",
    "String that uniquely identifies the use of this port"},
    {
    "UDPorNot_name",
    "UDP Search"},
  {
    "UDPorNot_desc",
    "Set to true to search UDP ports instead of TCP ports"},
    {
    "UDPFlag_name",
    "UDP Search"},
  {
    "UDPFlag_desc",
    "Set to true to search UDP ports instead of TCP ports"},
    {
    "arePortsInUse_name",
    "arePortsInUse"},
  {
    "arePortsInUse_desc",
    "Query for checking port numbers against a list of Portnames and Portnumbers. Lists which ones are in use."},
    {
    "filePath_name",
    "filePath"},
  {
    "filePath_desc",
    "Path to the text file containing the Portname=Portnumber values."},
      {"IOException_name",
    "IOException"},
  {
    "IOException_desc",
    "Error reading file %1%"},
    {"FileNotFoundException_name",
    "FileNotFoundException"},
  {
    "FileNotFoundException_desc",
    "Error finding file %1%"},
    {"portValueOutOfRangeException_name",
    "portValueOutOfRangeException"},
  {
    "portValueOutOfRangeException_desc",
    "Port value must be between 1 and 65536. not %1%" +
    " Please check your input file and click Retry"},
    {"NumberFormatException_name",
    "NumberFormatException"},
  {
    "NumberFormatException_desc",
    "Port values can only contain numbers, please check your input file."},
    {"portValueReturnedException_name",
    "portValueReturnedException"},
  {
    "portValueReturnedException_desc",
    "A port you are trying to assign is already in use."},
    {"StringIndexOutOfBoundsException_name",
    "StringIndexOutOfBoundsException"},
  {
    "StringIndexOutOfBoundsException_desc",
    "Syntax error: There must be a Portname, an =, and a number"}
  };
}
