/*
 * Lists places near the device that match the screen title. The screen takes one GPS position,
 * stores it in App.location_latlng and runs a nearby search whose result fills the list. The
 * position is the last known fix when one exists, otherwise the first update, after which updates
 * stop.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.adapters.PoiSearchResultAdapter;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 定点医院、药店：以 "title" 为关键字，在当前定位附近搜索并列出结果
 */
public class PoiSearchActivity extends BaseActivity implements LocationListener {
    /**
     * Radius handed to every nearby search.
     */
    private static final int RADIUS = 5000;
    private RecyclerView recyclerView;
    private PoiSearch poiSearch;
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        initView();
    }

    /**
     * Suppresses lint's permission check for the location calls below, so location permission has
     * to be granted before this screen opens.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void initView() {
        ((TextView) getView(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        poiSearch = PoiSearch.newInstance();
        // Each search result replaces the adapter with a new one built from all returned places.
        poiSearch.setOnGetPoiSearchResultListener(result ->
                recyclerView.setAdapter(new PoiSearchResultAdapter(context, result.getAllPoi())));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        } else {
            // Time and distance thresholds of 0 ask for every update, but onLocationChanged
            // unregisters on the first one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing updates first keeps a stream of fixes from starting a search for each one.
        locationManager.removeUpdates(this);
        App.location_latlng = new LatLng(location.getLatitude(), location.getLongitude());
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(getIntent().getStringExtra("title"))
                .location(App.location_latlng)
                .radius(RADIUS));
    }

    @Override
    protected void onDestroy() {
        // Removes updates here too, for the case where no fix arrived before the screen closed.
        locationManager.removeUpdates(this);
        poiSearch.destroy();
        super.onDestroy();
    }
}
