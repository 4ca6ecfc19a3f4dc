/*
 * Shows map search results as cards with name, address and straight-line distance from the
 * position last stored in App.location_latlng. Tapping a card builds a transit-route intent from
 * that position to the result and starts the map app if its package is installed. Otherwise it
 * shows a notice and opens the store page for that package. isAvilible makes this choice by
 * scanning the installed package list.
 */
package com.alrevia.rsprojectframe.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchResultAdapter extends RecyclerView.Adapter {
    private List<PoiInfo> poiInfoList;
    private int lastPosition = -1;
    private Map<Integer, Boolean> mFoldStates = new HashMap<>();
    private Context mContext;

    public PoiSearchResultAdapter(Context context,List<PoiInfo> poiInfoList) {
        this.poiInfoList = poiInfoList;
        this.mContext=context;
    }
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recycler_item,null);
        // Inflating with a null parent drops the root's layout params, so they are set here to
        // make each card fill the list width.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder=(PhotoViewHolder)holder;
        photoViewHolder.textView_address.setText(poiInfoList.get(position).address);
        photoViewHolder.textView_name.setText(poiInfoList.get(position).name);
        // DistanceUtil returns metres as a double, so the concatenation gives text such as
        // "1234.567" for a result about 1.2 km away.
        String dis=DistanceUtil.getDistance(App.location_latlng,poiInfoList.get(position).location)+"";
        // Keeps only the digits before the decimal point, so "1234.567" is shown as "1234米"; the
        // value is cut off, not rounded.
        dis=dis.substring(0,dis.indexOf("."));
        photoViewHolder.distance.setText(dis+"米");
        // The lambda captures the position bound now and reads the list again at click time to
        // build the route.
        photoViewHolder.cardView.setOnClickListener(v -> {
            if (isAvilible(mContext, "com.baidu.BaiduMap")) {//传入指定应用包名
                try {
                    // The URI uses the current coordinates as origin and the result's coordinates
                    // and name as destination. Its "#Intent;...;end" suffix is the intent-URI form
                    // that Intent.getIntent parses into an intent addressed to that package.
                    Intent intent = Intent.getIntent("bdapp://map/direction?origin=latlng:"+ App.location_latlng.latitude+","+ App.location_latlng.longitude
                            +"|name:我的位置&destination=latlng:"+poiInfoList.get(position).location.latitude+","+ poiInfoList.get(position).location.longitude
                            +"|name:"+ poiInfoList.get(position).name+"&mode=transit&region=青岛&src=移动医疗护理#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    mContext.startActivity(intent); //启动调用
                    Log.e("position", poiInfoList.get(position).location.latitude + "--" +poiInfoList.get(position).location.longitude);

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {//未安装
                //market为路径，id为包名
                //显示手机上所有的market商店
                Snackbar.make(v, "未安装百度地图,跳转应用商店.", Snackbar.LENGTH_SHORT).show();
                // The market scheme is handled by whichever store app is installed and opens the
                // details page for that package id.
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is stored by reference, so changes made to it elsewhere appear only after the
        // adapter is notified.
        return poiInfoList.size();
    }
    protected static class PhotoViewHolder extends RecyclerView.ViewHolder{
        TextView textView_address;
        TextView distance;
        TextView textView_name;
        CardView cardView;
        /**
         * Looks up the four child views once per holder so binding does not search the layout
         * again.
         */
        public PhotoViewHolder( View itemView) {
            super(itemView);
            textView_address=itemView.findViewById(R.id.textView_address);
            distance=itemView.findViewById(R.id.distance);
            textView_name=itemView.findViewById(R.id.textView_name);
            cardView=itemView.findViewById(R.id.poi_card_item_layout);
        }
    }
    /**
     * Gathers the names of all installed packages and checks for an exact match; a null package
     * list counts as not installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        //PackageManager用于获取手机内所有应用程序
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
}
