/*
 * Receives ACTION_ZONE_UPLOAD broadcasts. When an uploaded-zone extra is present, it passes that
 * zone and its success flag to onZoneUploaded. That hook is empty and public, so subclasses can
 * override it.
 */
package com.zalteto.app.xiaoqi.service.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalteto.app.xiaoqi.bean.zone.Zone;

public class HttpZoneUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("ACTION_ZONE_UPLOAD")){
            // Broadcasts without the zone extra are ignored.
            if(intent.hasExtra("EXTRA_ZONE_UPLOADED")){
                Zone zone = intent.getParcelableExtra("EXTRA_ZONE_UPLOADED");
                // Counts as a failure when the success extra is absent.
                boolean success = intent.getBooleanExtra("EXTRA_ZONE_UPLOAD_SUCCESSFUL", false);
                onZoneUploaded(zone, success);
            }
        }
    }

    public void onZoneUploaded(Zone zone, boolean success){

    }
}
