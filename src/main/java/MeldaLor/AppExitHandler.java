/*
 * Declares one callback, exit(), through which an implementor ends the application.
 */
package MeldaLor;

public interface AppExitHandler {
    public void exit();
}
