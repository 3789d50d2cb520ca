/*
 * Holds an error's code and message as two public mutable strings.
 */
package app.error.model;

public class ErrorReport {

	public String code;
	public String message;
}
