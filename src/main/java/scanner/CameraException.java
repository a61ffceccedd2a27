/*
 * Checked exception with no message or fields; callers tell it apart only by its type.
 */
package scanner;

public class CameraException extends Exception {}
