package com.castsdk.service.command;

/**
 * Stand-in for the cast SDK, which no registry here serves: why a TV refused a request.
 * Serializable, as an Exception, so that it can travel in a Bundle.
 */
public class ServiceCommandError extends Exception {

    public ServiceCommandError(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
