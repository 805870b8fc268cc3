/*
 * Reads the destination from the launching intent, then fills the name and address, shifts a
 * "wgs84" point to GCJ-02, and drops a titled marker there with the camera centred at the bean's
 * scale. The locator's location source feeds the own-position layer. The back, re-locate and
 * map-app buttons each get a listener built on this activity. Every lifecycle step is passed on to
 * the map view: after super on the way up, before super on the way down.
 */
package com.bratetia.module.map.ui

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import app.map.location.MapLocator
import com.bratetia.dgxqb.R
import com.bratetia.module.base.BaseCommonActivity
import com.bratetia.module.map.bean.MapNavigateBean
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import location.coord.ConvertedCoordinate
import map.databinding.ActivityNavigateBinding
import map.navigate.BackClickListener
import map.navigate.LocationClickListener
import map.navigate.MapAppPickerListener

/**
 * The map screen (route map/activity_map_tx): the destination handed in as map_navigate_data,
 * marked on a Tencent map with the user's own position, its name and address below, and a button
 * that opens an installed map app to navigate there.
 */
class MapNavigateActivity : BaseCommonActivity<ActivityNavigateBinding>() {

    /**
     * Stays a fresh MapNavigateBean when the intent has no map_navigate_data, so initView reads
     * that bean's defaults and never a null.
     */
    @JvmField
    var navigateBean: MapNavigateBean = MapNavigateBean()

    /**
     * viewModels() scopes the locator to this activity; it is created on the first read of value,
     * in initView.
     */
    @JvmField
    val mapLocator: Lazy<MapLocator> = viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bean is set before super.onCreate, so it is in place before any base-class setup
        // runs; a missing extra keeps the default.
        intent.getParcelableExtra<MapNavigateBean>("map_navigate_data")?.let { navigateBean = it }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        mBinding.navBar.setTitleText(getString(R.string.map_navigate_title))
        mBinding.tvName.text = navigateBean.name
        mBinding.tvAddress.text = navigateBean.address

        // The Tencent map draws GCJ-02; a WGS-84 destination is moved onto it.
        var target = LatLng(navigateBean.latitude, navigateBean.longitude)
        // TextUtils.equals is null-safe: a null or any other type leaves the point as given,
        // treated as GCJ-02.
        if (TextUtils.equals("wgs84", navigateBean.type)) {
            val point = ConvertedCoordinate(navigateBean.latitude, navigateBean.longitude).toGcj02()
            target = LatLng(point.latitude, point.longitude)
        }
        val map = mBinding.mapView.map
        map.setLocationSource(mapLocator.value.locationSource)
        map.isMyLocationEnabled = true
        map.addMarker(MarkerOptions(target).title(navigateBean.name))
        // The scale becomes the float zoom level directly, e.g. a scale of 15 gives zoom 15f.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, navigateBean.scale.toFloat()))
    }

    override fun initListener() {
        mBinding.navBar.setOnBackClickListener(BackClickListener(this))
        mBinding.ivLocation.setOnClickListener(LocationClickListener(this))
        mBinding.ivNavigation.setOnClickListener(MapAppPickerListener(this))
    }

    override fun onStart() {
        super.onStart()
        mBinding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mBinding.mapView.onResume()
    }

    override fun onPause() {
        mBinding.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mBinding.mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mBinding.mapView.onDestroy()
        super.onDestroy()
    }
}
