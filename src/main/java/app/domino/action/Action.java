/*
 * Command object, built with its arguments and carried out later by execute.
 */
package app.domino.action;

public interface Action {

	void execute();
}
