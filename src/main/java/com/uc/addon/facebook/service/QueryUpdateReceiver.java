/*
 * Bridges a broadcast to a service: each intent received here becomes an explicit start request
 * for QueryUpdateService in the same context.
 */
package com.uc.addon.facebook.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.uc.addon.facebook.QUERY_UPDATE_MESSAGE and starts the update poll with the
 * broadcast's extras.
 */
public class QueryUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent query = new Intent(context, QueryUpdateService.class);
        // getExtras is null when the broadcast carries none; the service is then started with no
        // extras.
        if (intent.getExtras() != null) {
            query.putExtras(intent.getExtras());
        }
        context.startService(query);
    }
}
