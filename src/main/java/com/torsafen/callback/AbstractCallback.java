package com.torsafen.callback;

/**
 * Shared failure hook. Each subinterface adds its own success method.
 */
public interface AbstractCallback {
    /**
     * Action à effectuer en cas d'échec de la requête.
     */
    void onFailure();
}
