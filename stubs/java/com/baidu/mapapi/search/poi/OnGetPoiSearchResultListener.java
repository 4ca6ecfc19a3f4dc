package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's search listener (not served by a registry).
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
