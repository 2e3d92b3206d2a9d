/*
 * Builds a library action table that describes three port-query actions, getFreePort,
 * arePortsInUse and isPortInUse, with their arguments, declared exceptions and supported platform
 * IDs, then serializes it to library.map. The constructor sets isUnix from the os.name property,
 * and action() reads that flag to choose the platform lists and whether getFreePort gets native
 * library bindings. Each action is built in the same order: create the info, set its platforms,
 * name it, add arguments and exceptions, then add it to the table before the shared actionInfo
 * variable is reused. main runs one instance through this once.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilActionInfo;
import oracle.sysman.oii.oiil.OiilActionTable;

public class Write {
    /**
     * Filled by action(); it is the only object written to library.map, so nothing reaches the
     * file unless it is added here before serialization.
     */
    OiilActionTable oiTable;
    boolean isUnix = false;

    public Write(){
           // Lowercasing first lets "Windows" match "win", so "Windows 10" leaves isUnix false and
           // "Linux" sets it; the test is a substring match, so "Darwin" also leaves it false.
           String os = System.getProperty("os.name");
           os = os.toLowerCase();

           // any OS name without "win" is treated as unix
           if (os.indexOf("win") == -1){
               isUnix = true;
           }
   	}

	public static void main(String[] args) {

        Write testRoutine = new Write();
        testRoutine.action() ;
    }


    public void action(){

                // plat array would contain the list of platform ID's for which
                // the lib would be supported.

		Vector plat = new Vector();
                // PlatArr and plat hold the same IDs in different orders: PlatArr is given to each
                // action's setPlatforms, while plat goes into the library ID.
                int[] PlatArr;
                    // The unix branch lists eight IDs; the Windows branch lists those eight plus
                    // 912, 208 and 233, the IDs that get native library bindings for getFreePort
                    // below.
                    if (isUnix){
                        PlatArr = new int[] {
                           453,
                           110,
                           197,
                           610,
                             2,
                            87,
                            46,
                           173,
                        };
                        plat.addElement(new Integer(453));
						plat.addElement(new Integer(610));
                        plat.addElement(new Integer(197));
						plat.addElement(new Integer(110));
						plat.addElement(new Integer(2));
                        plat.addElement(new Integer(87));
                        plat.addElement(new Integer(46));
                   	    plat.addElement(new Integer(173));
                    }else{
                        PlatArr = new int[] {

                           912,
					       110,
						   197,
						   610,
						   2,
                           87,
    					   46,
     					   173,
						   453,
                           208,
                           233,
                        };

						plat.addElement(new Integer(453));
						plat.addElement(new Integer(610));
                        plat.addElement(new Integer(197));
						plat.addElement(new Integer(110));
						plat.addElement(new Integer(2));
                        plat.addElement(new Integer(87));
                        plat.addElement(new Integer(46));
                   	    plat.addElement(new Integer(173));
						plat.addElement(new Integer(912));
				   	    plat.addElement(new Integer(208));
						plat.addElement(new Integer(233));

                    }
		//ver10 :: Lib Version

		OiiiVersion ver00 = new OiiiVersion("0.0.0.0.0");
		OiiiVersion ver10 = new OiiiVersion("2.1.0.19.8");
		OiiiLibraryID lid = new OiiiLibraryID("generalPortQueries",ver10,plat,ver00);
                // The table must exist before any createNewActionInfo call, since every action is
                // created and registered through it.
                oiTable = new OiilActionTable(lid,true);

        //setting the respective installer version for which this lib would be queried.
        oiTable.setInstVer("2.0.0.0.0");

    // action name arrays

    //ACTION getFreePort

     // start adding methods
     String [] className = {"WindowsGPortQueriesClassw32",};
                // Relative DLL paths, each paired below with className, the class whose static
                // block loads WindowsGPortQueries.dll.
                String [] natLibName = {
	                "bin/win32/WindowsGPortQueries.dll",   // relative path for NT 32
                        };

		String [] natLibName64 = {
	                "bin/win64/WindowsGPortQueries.dll",   // relative path for NT 64
                        };

	 // getFreePort returns a String; the description is given as a key string with the same _desc
	 // naming as the argument and exception keys.
	 OiilActionInfo actionInfo = oiTable.createNewActionInfo("getFreePort", String.class, "getFreePort_desc");

        actionInfo.setPlatforms(PlatArr);

    // On unix only the global action name is set; on Windows the global name is set, then ID 912
    // is bound to the 32-bit DLL path and IDs 208 and 233 share the 64-bit path, all with the same
    // class name.
    if (isUnix){
        oiTable.setPlatSpecificActionName(actionInfo, "getFreePort");
    }else{

		// set the global action name. These action names are not any
		// platform specific
		oiTable.setPlatSpecificActionName(actionInfo, "getFreePort");

            	// 32-bit native library
            	oiTable.setPlatSpecificActionName(actionInfo, "getFreePort", 912, natLibName, className);
		// 64-bit native library
            	oiTable.setPlatSpecificActionName(actionInfo, "getFreePort", 208, natLibName64, className);
		// 64-bit native library
            	oiTable.setPlatSpecificActionName(actionInfo, "getFreePort", 233, natLibName64, className);
         }

       // add the arguments for this action.

		  oiTable.addArgument(actionInfo,"lowerPortNumber",String.class,
                                     "lowerPortNumber_name","lowerPortNumber_desc");

		  oiTable.addArgument(actionInfo,"upperPortNumber",String.class,
                                     "upperPortNumber_name","upperPortNumber_desc");

                  oiTable.addArgument(actionInfo,"currentOracleHome",String.class,
                                     "currentOracleHome_name","currentOracleHome_desc");

		  oiTable.addArgument(actionInfo,"portName",String.class,
                                     "portName_name","portName_desc");

                  // The first four arguments use the five-value form; these last four also pass "
                  // " and true, and oracleHomes is the only array-typed argument.
                  oiTable.addArgument(actionInfo,"oracleHomes",String[].class,
                                     "oracleHomes_name","oracleHomes_desc"," ",true);

   		  oiTable.addArgument(actionInfo,"configurationPath",String.class,
                                     "configurationPath_name","configurationPath_desc"," ",true);

   		  oiTable.addArgument(actionInfo,"attributeName",String.class,
                                     "attributeName_name","attributeName_desc"," ",true);

   		  oiTable.addArgument(actionInfo,"UDPFlag",Boolean.class,
                                     "UDPFlag_name","UDPFlag_desc"," ",true);

   // exceptions
   oiTable.addException(actionInfo,"IOException_name","IOException_desc", "IOException");
   oiTable.addException(actionInfo,"FileNotFoundException_name","FileNotFoundException_desc","FileNotFoundException");


 // now add complete ActionInfo to the actionTable
  oiTable.addActionInfoToTable(actionInfo);




  // Reassigning actionInfo here relies on getFreePort having already been added to the table;
  // arePortsInUse returns a String[] and gets only the global name on both platforms.
  actionInfo = oiTable.createNewActionInfo("arePortsInUse", String[].class, "arePortsInUse_desc");

  actionInfo.setPlatforms(PlatArr);

  // set the global action name. These action names are not any
  // platform specific
  oiTable.setPlatSpecificActionName(actionInfo, "arePortsInUse");

  oiTable.addArgument(actionInfo,"currentOracleHome",String.class,
                                     "currentOracleHome_name","currentOracleHome_desc");

  oiTable.addArgument(actionInfo,"filePath",String.class,
                                     "filePath_name","filePath_desc"," ",true);
  // exceptions
  oiTable.addException(actionInfo,"FileNotFoundException_name",
                                  "FileNotFoundException_desc",
                                  "FileNotFoundException");

  oiTable.addException(actionInfo,"IOException_name",
                                  "IOException_desc",
                                  "IOException");     

  // arePortsInUse declares six exceptions, four more than getFreePort, adding the two port-value
  // ones and NumberFormatException and StringIndexOutOfBoundsException.
  oiTable.addException(actionInfo,"portValueOutOfRangeException_name",
                                  "portValueOutOfRangeException_desc",
                                  "portValueOutOfRangeException");  

  oiTable.addException(actionInfo,"NumberFormatException_name",
                                  "NumberFormatException_desc",
                                  "NumberFormatException"); 
 
  oiTable.addException(actionInfo,"portValueReturnedException_name",
                                  "portValueReturnedException_desc",
                                  "portValueReturnedException"); 

  oiTable.addException(actionInfo,"StringIndexOutOfBoundsException_name",
                                  "StringIndexOutOfBoundsException_desc",
                                  "StringIndexOutOfBoundsException"); 

 // now add complete ActionInfo to the actionTable
  oiTable.addActionInfoToTable(actionInfo);






     //isPortInUse
    actionInfo = oiTable.createNewActionInfo("isPortInUse", String.class, "isPortInUse_desc");
    // isPortInUse gets the same platform list and only the global name; it takes portNumber in the
    // short form and UDPorNot in the longer form, and declares no exceptions.
    actionInfo.setPlatforms(PlatArr);

  	// set the global action name. These action names are not any
  	// platform specific
  	oiTable.setPlatSpecificActionName(actionInfo, "isPortInUse");

     oiTable.addArgument(actionInfo,
                     "portNumber",
                     String.class,
                     "portNumber_name",
                     "portNumber_desc");

   oiTable.addArgument(actionInfo,
                    "UDPorNot",
                    Boolean.class,
                    "UDPorNot_name",
                    "UDPorNot_desc"," ",true);

  // Last of the three additions, so the table written below holds exactly these three actions.
  oiTable.addActionInfoToTable(actionInfo);

	try {
            // library.map is created or overwritten in the current working directory.
            FileOutputStream f1 = new FileOutputStream("library.map") ;
            ObjectOutputStream o = new ObjectOutputStream(f1);
            // Writes the whole table in one object; if any object it references is not
            // serializable, writeObject throws an IOException subclass, which the handler below
            // catches.
            o.writeObject(oiTable);
            o.flush();
            o.close();
		
	}catch (IOException e) {
		// A write failure is only printed; action() returns normally and main ends the same way as
		// on success.
		System.out.println("IO EXCEPTION");
		e.printStackTrace();
	}
  }
}
