package com.castsdk.service.capability.listeners;

import com.castsdk.service.command.ServiceCommandError;

/**
 * Stand-in for the cast SDK, which no registry here serves: the answer to one request to a TV,
 * delivered on the main thread.
 */
public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
