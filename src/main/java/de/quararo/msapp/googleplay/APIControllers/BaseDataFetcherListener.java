/*
 * Declares the single failure callback that the expert, chat and country listener interfaces
 * extend.
 */
package de.quararo.msapp.googleplay.APIControllers;

public interface BaseDataFetcherListener {
    void onConnectionFailure();
}
