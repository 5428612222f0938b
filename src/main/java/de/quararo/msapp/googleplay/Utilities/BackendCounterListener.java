/*
 * Single-method callback that hands an integer notification count to its implementer.
 */
package de.quararo.msapp.googleplay.Utilities;

public interface BackendCounterListener {
    public void backendNotificationCounter(final int notificationCounter);


}
