package oracle.sysman.oii.oiil;

/**
 * Stand-in for the installer's exception of native calls, which is not to be had.
 */
public class OiilNativeException extends Exception {
}
