// Stand-in for License4J (com.license4j), a licence service no registry serves: the states of a
// licence activation. No activation through the stand-in ever reaches ACTIVATION_COMPLETED.
package com.license4j;

public enum ActivationStatus {
    ACTIVATION_REQUIRED,
    ACTIVATION_NOT_REQUIRED,
    ACTIVATION_COMPLETED,
    ACTIVATION_NOT_FOUND_ON_SERVER,
    ACTIVATION_SERVER_CONNECTION_ERROR,
    DEACTIVATION_COMPLETED
}
