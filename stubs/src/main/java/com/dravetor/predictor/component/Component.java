// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.predictor.component;

import com.dravetor.predictor.carrier.RequestContext;
import com.dravetor.predictor.carrier.ResponsePayload;
import com.dravetor.predictor.component.exception.ComponentProcessException;

/**
 * A step of the serving host's workflow.
 */
public interface Component {

    int getCode();

    void process(RequestContext request, ResponsePayload response) throws ComponentProcessException;

    void stop();

    String describe();
}
