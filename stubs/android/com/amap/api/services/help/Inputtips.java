// Stand-in for AMap's com.amap.api.services.help.Inputtips (AMap SDK is not served by any
// registry): input suggestions from the stand-in place list, answered on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public final class Inputtips {

    /** At most this many suggestions are given. */
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }

    private final Context context;
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Asks for suggestions for the keyword; the listener gets them later (result code 0). */
    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException("invalid parameter: empty keyword");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Tip> tips = new ArrayList<>();
            for (PoiItem item : PlaceList.search(keyword, city)) {
                if (tips.size() == MAX_TIPS) {
                    break;
                }
                tips.add(new Tip(item.getTitle(), item.getCityName(), item.getCityCode()));
            }
            listener.onGetInputtips(tips, 0);
        });
    }
}
