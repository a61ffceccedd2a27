/*
 * Checked exception with no message or fields; callers tell it apart only by its type.
 */
package scanner;

public class AlreadyStartedException extends Exception {}
