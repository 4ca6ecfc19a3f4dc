package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's place search (the map service is not reachable here): it holds
 * a few places of its own, and a nearby search answers those whose name holds the keyword within
 * the radius around the point, nearest first.
 */
public class PoiSearch {
    public static final List<PoiInfo> PLACES = new ArrayList<>(Arrays.asList(
            new PoiInfo("市人民医院", "泰安路 126 号", new LatLng(35.4170, 119.5260)),
            new PoiInfo("市中医医院", "烟台路 35 号", new LatLng(35.4080, 119.5300)),
            new PoiInfo("惠民大药房", "海曲中路 88 号", new LatLng(35.4160, 119.5290)),
            new PoiInfo("百姓药店", "威海路 21 号", new LatLng(35.4230, 119.5400))));

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : PLACES) {
            if (place.name.contains(option.keyword)
                    && DistanceUtil.getDistance(option.location, place.location) <= option.radius) {
                found.add(place);
            }
        }
        LatLng from = option.location;
        Collections.sort(found, (a, b) -> Double.compare(DistanceUtil.getDistance(from, a.location), DistanceUtil.getDistance(from, b.location)));
        listener.onGetPoiResult(new PoiResult(found));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
