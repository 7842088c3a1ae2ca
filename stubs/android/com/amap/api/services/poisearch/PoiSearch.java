// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (AMap SDK is not served by any
// registry): searches the stand-in place list for the query's words and answers on the main thread
// with the requested page (result code 0), or with an error code for an empty query.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int resultCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The match runs on the main thread against the fixed place list, whereas the SDK sends
        // the request over the network off the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            String keyword = query.getQueryString();
            if (keyword == null || keyword.trim().isEmpty()) {
                listener.onPoiSearched(null, AMapException.CODE_INVALID_PARAMETER);
                return;
            }
            // The query's category is never read here; the SDK's search also narrows results by
            // it.
            List<PoiItem> found = PlaceList.search(keyword, query.getCity());
            int pageSize = Math.max(query.getPageSize(), 1);
            int from = Math.min(query.getPageNum() * pageSize, found.size());
            int to = Math.min(from + pageSize, found.size());
            int pageCount = (found.size() + pageSize - 1) / pageSize;
            listener.onPoiSearched(new PoiResult(query, new ArrayList<>(found.subList(from, to)), pageCount), 0);
        });
    }
}
