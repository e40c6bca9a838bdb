/*
 * Callback pair for a JSON fetch: the parsed object on success, or an error signal.
 */
package com.lorvavex.game.listeners;

import org.json.JSONObject;

public interface OnGetJsonListener {
    void onJsonReady(JSONObject response);
    void onError();
}
