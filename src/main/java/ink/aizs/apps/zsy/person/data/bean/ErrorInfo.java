/*
 * Holds one error message string with plain accessors; it stays null until set.
 */
package ink.aizs.apps.zsy.person.data.bean;

public class ErrorInfo {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
