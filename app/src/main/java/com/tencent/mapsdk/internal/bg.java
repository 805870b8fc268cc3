/*
 * Drives the my-location marker. A LocationSource delivers fixes to the listener built in h(),
 * which keeps the fix in c and calls the static a(bg, Location) to draw it. Drawing lazily creates
 * the accuracy Circle i through d.J and, while n is 0, registers the location icon, compass images
 * and gravity line with the map d. Every fix then recenters the circle, moves the marker and
 * applies the bearing or camera rule for the style's location type. b() activates the source and
 * c() deactivates it, while a(MyLocationStyle) restyles existing elements and re-registers the
 * icon only when its bitmap id changes.
 */
package com.tencent.mapsdk.internal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;

import com.tencent.map.lib.models.GeoPoint;
import com.tencent.mapsdk.engine.jni.models.TappedElement;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LocationCompass;
import com.tencent.tencentmap.mapsdk.maps.model.LocationNavigationGravityline;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

/**
 * 『我的位置』覆盖物
 */
public final class bg implements ai {

    /**
     * Camera used for rotateTo and newLatLng updates; once f() sets it to null, every camera step
     * in the draw paths is skipped.
     */
    public aa a = null;

    /**
     * 当前使用的定位图标
     */
    private BitmapDescriptor l;

    /**
     * 当前使用的罗盘图标
     */
    private BitmapDescriptor m;

    /**
     * 缺省的定位图标
     */
    private BitmapDescriptor o;

    /**
     * 定位图标创建后的返回值，为 0 时表示尚未创建
     */
    private int n;

    /**
     * Listener handed to the source on activation; c() sets it to null and b() builds a new one,
     * so each activation after a deactivation gets a fresh instance.
     */
    private LocationSource.OnLocationChangedListener f = null;

    /**
     * Source of fixes; it is activated only while h is true, either here or later by b().
     */
    private LocationSource g = null;

    /**
     * 激活状态
     */
    private boolean h = false;

    /**
     * 我的位置中范围区域的圈 用以显示定位精度范围
     */
    private Circle i = null;

    /**
     * 我的位置改变监听
     */
    public TencentMap.OnMyLocationChangeListener b = null;

    /**
     * Current style; it starts as a default MyLocationStyle and is replaced only by a non-null
     * argument to a(MyLocationStyle).
     */
    private MyLocationStyle j = new MyLocationStyle();

    public TencentMap.OnMyLocationClickListener e;

    /**
     * Last fix received; the listener reuses this one instance for later fixes, and e() returns a
     * new Location built from it.
     */
    public Location c = null;

    /**
     * 填充颜色
     */
    private int k = Color.argb(0x66, 0x00, 0xA3, 0xFF);

    /**
     * Map that owns the marker: it returns the icon handle kept in n, takes the marker position
     * and bearing, and supplies the circle factory J and the tap lookup.
     */
    public mq d;

    public bg(mq map, aa camera) {
        this.d = map;
        this.a = camera;
        // The listener exists from construction, so a(LocationSource) can activate a source with
        // it even before b() runs.
        this.f = h();
    }

    private static Location a(bg myLocationOverlay) {
        return myLocationOverlay.c;
    }

    private static Location b(bg myLocationOverlay, Location location) {
        myLocationOverlay.c = location;
        return location;
    }

    /**
     * Deactivates through c() before dropping the camera; afterwards fixes that are drawn can
     * still move the marker, but every camera update is skipped.
     */
    private void f() {
        c();
        this.a = null;
    }

    /**
     * Loads the bundled default icon once and caches it in o, so icon creation and restyling share
     * one descriptor.
     */
    private BitmapDescriptor g() {
        if (this.o == null) {
            this.o = BitmapDescriptorFactory.fromAsset(d, "navi_marker_location.png");
        }
        return this.o;
    }

    /**
     * 创建一个处理地图定位监听的方法。将定位信息同步到地图上、
     *
     * @return 定位信息onLocationChanged监听对象
     */
    private LocationSource.OnLocationChangedListener h() {
        return new LocationSource.OnLocationChangedListener() {
            @Override
            public final void onLocationChanged(Location location) {
                // The first fix is copied whole; later fixes overwrite only these seven fields on
                // the same instance, so bearing and other fields not listed here keep the values
                // from the first fix.
                if (bg.this.c == null) {
                    bg.this.c = new Location(location);
                } else {
                    bg.this.c.setLongitude(location.getLongitude());
                    bg.this.c.setLatitude(location.getLatitude());
                    bg.this.c.setAccuracy(location.getAccuracy());
                    bg.this.c.setProvider(location.getProvider());
                    bg.this.c.setTime(location.getTime());
                    bg.this.c.setSpeed(location.getSpeed());
                    bg.this.c.setAltitude(location.getAltitude());
                }

                final bg self = bg.this;
                // Draws with the incoming fix rather than c, and the change listener is told only
                // after drawing has finished.
                bg.a(self, location);
                if (bg.this.b != null) {
                    bg.this.b.onMyLocationChange(location);
                }
            }
        };
    }

    private BitmapDescriptor i() {
        return this.l;
    }

    @Override
    public final void c() {
        // The accuracy circle is removed even when the overlay is inactive; everything after the
        // activity check runs only on an active overlay.
        if (this.i != null) {
            this.i.setVisible(false);
            this.i.remove();
            this.i = null;
        }

        // 没有激活则直接返回
        if (!this.h) {
            return;
        }

        this.h = false;
        // Passes true to the same three d setters that b() passes false to, restoring them on
        // deactivation.
        this.d.e(true);
        this.d.f(true);
        this.d.g(true);
        // Resetting n to 0 makes the next drawn fix register the icon, compass and gravity line
        // again.
        this.n = 0;
        this.f = null;
        if (this.g != null) {
            this.g.deactivate();
        }
    }

    @Override
    public final boolean d() {
        return this.h;
    }

    @Override
    public final Location e() {
        // Null until the first fix arrives.
        if (this.c == null) {
            return null;
        }
        return new Location(this.c);
    }

    private static TencentMap.OnMyLocationChangeListener b(bg myLocationOverlay) {
        return myLocationOverlay.b;
    }

    @Override
    public final void a() {
        // Only the circle is dropped; the next drawn fix creates it again through d.J when J is
        // available.
        if (this.i != null) {
            this.i.setVisible(false);

            // remove the accuracy circle
            this.i.remove();
            this.i = null;
        }
    }

    @Override
    public final void b() {
        // A second call while active returns at once, so the source is not activated twice with
        // the same listener.
        if (this.h) {
            return;
        }

        this.h = true;
        if (this.f == null) {
            this.f = h();
        }

        this.d.e(false);
        this.d.f(false);
        this.d.g(false);

        // The circle is shown again only if it still exists; after c() it is null and the next fix
        // rebuilds it.
        if (this.i != null) {
            this.i.setVisible(true);
        }
        if (this.g != null) {
            this.g.activate(this.f);
        }
    }

    @Override
    public final void a(LocationSource source) {
        // While active, switching to a different source deactivates the old one before the new one
        // is activated. Passing the same source again skips the deactivation but activates it a
        // second time. While inactive, the source is only stored until b() runs.
        if (this.h && this.g != null && this.g != source) {
            this.g.deactivate();
        }
        this.g = source;

        if (this.h && this.g != null) {
            this.g.activate(this.f);
        }
    }

    /**
     * Moves the existing circle and marker without creating anything; does nothing when either
     * argument is null.
     */
    private void a(MyLocationStyle myLocationStyle, Location location) {
        // 非法参数
        if (location == null || myLocationStyle == null) {
            return;
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (this.i != null) {
            this.i.setCenter(latLng);
            this.i.setRadius(location.getAccuracy());
        }

        // The marker position is set on every fix before the type-specific step below.
        this.d.a(GeoPoint.from(latLng), 0.0F, 0.0F, false);

        // 按定位类型处理朝向与相机
        switch (myLocationStyle.getMyLocationType()) {
            case 2:
                break;
            case 3:
                if (this.a != null) {
                    CameraPosition cameraPosition = this.a.a();
                    // The tilt is read from the current camera position, so only the rotation
                    // changes.
                    this.a.a(CameraUpdateFactory.rotateTo(location.getBearing(), cameraPosition.tilt));
                }
                break;
            case 1:
                this.d.a(location.getBearing());
                break;
            default:
                this.d.a(location.getBearing());
                if (this.a != null) {
                    this.a.a(CameraUpdateFactory.newLatLng(latLng));
                }
                break;
        }
    }

    /**
     * 创建人位置覆盖物
     */
    private void b(Location location) {
        // Creation half of an update: builds the missing circle and icon but does not move them.
        // The location must be non-null because it is dereferenced without a check.
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (this.i == null) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.radius(location.getAccuracy())
                    .center(latLng)
                    .fillColor(this.j.getFillColor())
                    .strokeColor(this.j.getStrokeColor())
                    .strokeWidth(this.j.getStrokeWidth());
            // Circle creation needs d.J; while J is null, i stays null and every later fix tries
            // again.
            this.i = this.d.J == null
                    ? null
                    : this.d.J.a(circleOptions);
        }

        // 定位图标不存在时创建
        if (this.n == 0) {
            BitmapDescriptor defaultIcon = this.j.getMyLocationIcon();
            if (defaultIcon == null) {
                defaultIcon = g();
            }

            // The icon comes from the style, or from the cached default when the style has none.
            Bitmap bitmap = defaultIcon.getBitmap(this.d.getContext());
            if (bitmap != null && !bitmap.isRecycled()) {
                this.l = defaultIcon;
                this.n = this.d.a(
                        defaultIcon.getFormater().getBitmapId(),
                        this.j.getAnchorU(),
                        this.j.getAnchorV());
            }

            LocationCompass locationCompass = this.j.getLocationCompass();
            if (locationCompass != null && locationCompass.getCompassImage() != null) {
                BitmapDescriptor compassImage = locationCompass.getCompassImage();
                Bitmap compassImageBitmap = compassImage.getBitmap(d.getContext());
                if (compassImageBitmap != null && !compassImageBitmap.isRecycled()) {
                    this.m = compassImage;
                    this.d.c(compassImage.getFormater().getBitmapId());

                    BitmapDescriptor[] compassGroupImages = locationCompass.getCompassGroupImages();
                    // The direction images are sent only when exactly four are given; a null entry
                    // sends null in its slot, so images {A, null, C, D} send the ids of A, null, C
                    // and D.
                    if (compassGroupImages != null && compassGroupImages.length == 4) {
                        String[] compassGroup = new String[compassGroupImages.length];
                        for (int index = 0; index < compassGroupImages.length; index++) {
                            if (compassGroupImages[index] != null) {
                                compassGroupImages[index].getBitmap(d.getContext());
                                compassGroup[index] = compassGroupImages[index].getFormater().getBitmapId();
                            }
                        }

                        String compassName = compassImage.getFormater().getBitmapId();
                        this.d.a(compassName,
                                compassGroup[0],
                                compassGroup[1],
                                compassGroup[2],
                                compassGroup[3]);
                    }
                }
            }

            LocationNavigationGravityline locationNavigationGravityline = this.j.getLocationNavigationGravityline();
            if (locationNavigationGravityline != null) {
                // Gravity-line settings from the style are sent once per icon registration, not on
                // every fix.
                this.d.a(
                        locationNavigationGravityline.getWidth(),
                        locationNavigationGravityline.getColor(),
                        locationNavigationGravityline.getDestination());
            }
        }
    }

    @Override
    public final void a(MyLocationStyle myLocationStyle) {
        // Null styles are ignored. The new style is stored at once, but the icon, compass and
        // gravity line are sent again only when an icon is already registered; otherwise the next
        // drawn fix picks them up from j.
        if (myLocationStyle == null) {
            return;
        }

        this.j = myLocationStyle;
        if (this.i != null) {
            // The existing circle takes the new colours and width immediately; its position and
            // radius keep following the fixes.
            this.i.setFillColor(this.j.getFillColor());
            this.i.setStrokeColor(this.j.getStrokeColor());
            this.i.setStrokeWidth(this.j.getStrokeWidth());
        }

        if (this.n != 0 && this.l != null) {
            BitmapDescriptor myLocationIcon = myLocationStyle.getMyLocationIcon();
            if (myLocationIcon == null) {
                myLocationIcon = g();
            }

            Bitmap bitmap = myLocationIcon.getBitmap(this.d.getContext());
            if (bitmap != null && !bitmap.isRecycled()) {
                final String locationIcon = myLocationIcon.getFormater().getBitmapId();
                // A new handle replaces n only when the bitmap id differs, so restyling with the
                // same image keeps the current icon.
                if (!this.l.getFormater().getBitmapId().equals(locationIcon)) {
                    this.l = myLocationIcon;
                    this.n = this.d.a(
                            locationIcon,
                            this.j.getAnchorU(),
                            this.j.getAnchorV());
                }
            }

            // 罗盘图标
            LocationCompass locationCompass = myLocationStyle.getLocationCompass();
            if (locationCompass != null && locationCompass.getCompassImage() != null) {
                BitmapDescriptor compassImage = locationCompass.getCompassImage();
                Bitmap compassImageBitmap = compassImage.getBitmap(this.d.getContext());
                if (compassImageBitmap != null && !compassImageBitmap.isRecycled()) {
                    String compassLayoutName = compassImage.getFormater().getBitmapId();
                    String compassOldLayoutName = this.m != null ? this.m.getFormater().getBitmapId() : "";
                    // The compass image is sent again only when its bitmap id changes, but the
                    // four direction images and the gravity line are sent again on every restyle
                    // that reaches them.
                    if (!compassOldLayoutName.equals(compassLayoutName)) {
                        this.m = compassImage;
                        this.d.c(compassLayoutName);
                    }

                    BitmapDescriptor[] compassGroupImages = locationCompass.getCompassGroupImages();
                    if (compassGroupImages != null && compassGroupImages.length == 4) {
                        String[] compassGroup = new String[compassGroupImages.length];
                        for (int index = 0; index < compassGroupImages.length; index++) {
                            if (compassGroupImages[index] != null) {
                                compassGroupImages[index].getBitmap(this.d.getContext());
                                compassGroup[index] = compassGroupImages[index].getFormater().getBitmapId();
                            }
                        }

                        String compassName = compassImage.getFormater().getBitmapId();
                        this.d.a(compassName,
                                compassGroup[0],
                                compassGroup[1],
                                compassGroup[2],
                                compassGroup[3]);
                    }
                }
            }

            LocationNavigationGravityline locationNavigationGravityline = myLocationStyle.getLocationNavigationGravityline();
            if (locationNavigationGravityline != null) {
                this.d.a(
                        locationNavigationGravityline.getWidth(),
                        locationNavigationGravityline.getColor(),
                        locationNavigationGravityline.getDestination());
            }
        }
    }

    private void a(TencentMap.OnMyLocationChangeListener myLocationChangeListener) {
        this.b = myLocationChangeListener;
    }

    /**
     * 处理人位置覆盖物点击事件
     *
     * @param x 当前手指的 x 座标
     * @param y 当前手指的 y 座标
     * @return 点击是否生效标记。 true：生效，需要消耗掉这次点击事件；false：不生效，需要让后面的组件继续处理这次点击事件
     */
    private boolean a(float x, float y) {
        // A tap counts only when d's lookup finds an element of type 6 at the point.
        boolean tapped = false;
        TappedElement element = this.d.k.a.f().a(x, y);
        if (element != null && element.type == 6) {
            tapped = true;
        }
        if (tapped) {
            // With a click listener set, its return value decides whether the tap is consumed;
            // without one, any hit is consumed. Before the first fix, the listener receives a
            // LatLng made by the no-argument constructor.
            if (this.e != null) {
                LatLng latLng = new LatLng();
                if (this.c != null) {
                    latLng.setAltitude(this.c.getAltitude());
                    latLng.setLongitude(this.c.getLongitude());
                    latLng.setLatitude(this.c.getLatitude());
                }
                return this.e.onMyLocationClicked(latLng);
            }
        }
        return tapped;
    }

    private void a(TencentMap.OnMyLocationClickListener myLocationClickListener) {
        this.e = myLocationClickListener;
    }

    private void a(Location location) {
        // 非法参数
        if (location == null) {
            return;
        }

        // Does the same work as the public static a(bg, Location): the creation step of
        // b(Location), then the move step of a(MyLocationStyle, Location) using the current style
        // j.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (this.i == null) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.radius(location.getAccuracy()).center(latLng).fillColor(this.j.getFillColor()).strokeColor(this.j.getStrokeColor()).strokeWidth(this.j.getStrokeWidth());
            this.i = this.d.J == null ? null : this.d.J.a(circleOptions);
        }

        // 定位图标不存在时创建
        if (this.n == 0) {
            BitmapDescriptor defaultIcon = this.j.getMyLocationIcon();
            if (defaultIcon == null) {
                defaultIcon = g();
            }

            Bitmap bitmap = defaultIcon.getBitmap(this.d.getContext());
            if (bitmap != null && !bitmap.isRecycled()) {
                this.l = defaultIcon;
                this.n = this.d.a(defaultIcon.getFormater().getBitmapId(), this.j.getAnchorU(), this.j.getAnchorV());
            }

            LocationCompass locationCompass = this.j.getLocationCompass();
            if (locationCompass != null && locationCompass.getCompassImage() != null) {
                BitmapDescriptor compassImage = locationCompass.getCompassImage();
                Bitmap compassImageBitmap = compassImage.getBitmap(this.d.getContext());
                if (compassImageBitmap != null && !compassImageBitmap.isRecycled()) {
                    this.m = compassImage;
                    this.d.c(compassImage.getFormater().getBitmapId());

                    BitmapDescriptor[] compassGroupImages = locationCompass.getCompassGroupImages();
                    if (compassGroupImages != null && compassGroupImages.length == 4) {
                        String[] compassGroup = new String[compassGroupImages.length];
                        for (int index = 0; index < compassGroupImages.length; index++) {
                            if (compassGroupImages[index] != null) {
                                compassGroupImages[index].getBitmap(this.d.getContext());
                                compassGroup[index] = compassGroupImages[index].getFormater().getBitmapId();
                            }
                        }

                        String compassName = compassImage.getFormater().getBitmapId();
                        this.d.a(compassName,
                                compassGroup[0],
                                compassGroup[1],
                                compassGroup[2],
                                compassGroup[3]);
                    }
                }
            }

            LocationNavigationGravityline locationNavigationGravityline = this.j.getLocationNavigationGravityline();
            if (locationNavigationGravityline != null) {
                this.d.a(locationNavigationGravityline.getWidth(), locationNavigationGravityline.getColor(), locationNavigationGravityline.getDestination());
            }
        }

        // 更新我的位置
        MyLocationStyle myLocationStyle = this.j;
        // 异常情况
        if (myLocationStyle == null) {
            return;
        }

        // 更新位置信息
        LatLng latLng2 = new LatLng(location.getLatitude(), location.getLongitude());

        if (this.i != null) {
            this.i.setCenter(latLng2);
            this.i.setRadius(location.getAccuracy());
        }

        this.d.a(GeoPoint.from(latLng2), 0.0F, 0.0F, false);

        // Applies the same location-type rules as the switch in a(MyLocationStyle, Location).
        switch (myLocationStyle.getMyLocationType()) {
            case 1:
                this.d.a(location.getBearing());
                break;
            case 2:
                break;
            case 3:
                if (this.a != null) {
                    CameraPosition cameraPosition = this.a.a();
                    this.a.a(CameraUpdateFactory.rotateTo(location.getBearing(), cameraPosition.tilt));
                    break;
                }
                break;
            default:
                this.d.a(location.getBearing());

                if (this.a != null) {
                    this.a.a(CameraUpdateFactory.newLatLng(latLng2));
                }
                break;
        }
    }

    /**
     * 更新人位置覆盖物
     * 创建缺失的定位精度圈与定位图标，并将其移动到当前位置
     *
     * @param myLocationOverlay 要更新的覆盖物
     * @param location 定位信息
     */
    public static void a(final bg myLocationOverlay, final Location location) {
        {
            // 非法参数
            if (location == null) {
                return;
            }

            // Creation runs before moving, so the first fix both builds the circle and icon and
            // positions them; on later fixes where n is already set, only the circle creation
            // check and the move step run.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            if (myLocationOverlay.i == null) {
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.radius(location.getAccuracy())
                        .center(latLng)
                        .fillColor(myLocationOverlay.j.getFillColor())
                        .strokeColor(myLocationOverlay.j.getStrokeColor())
                        .strokeWidth(myLocationOverlay.j.getStrokeWidth());
                myLocationOverlay.i = myLocationOverlay.d.J == null ? null : myLocationOverlay.d.J.a(circleOptions);
            }

            // 定位图标不存在时创建
            if (myLocationOverlay.n == 0) {
                // The style's icon is used, or the cached default when the style has none; n and l
                // are set only if its bitmap loads.
                BitmapDescriptor defaultIcon = myLocationOverlay.j.getMyLocationIcon();
                if (defaultIcon == null) {
                    defaultIcon = myLocationOverlay.g();
                }
                Bitmap bitmap = defaultIcon.getBitmap(myLocationOverlay.d.getContext());
                if (bitmap != null && !bitmap.isRecycled()) {
                    myLocationOverlay.l = defaultIcon;
                    myLocationOverlay.n = myLocationOverlay.d.a(defaultIcon.getFormater().getBitmapId(), myLocationOverlay.j.getAnchorU(), myLocationOverlay.j.getAnchorV());
                }
                LocationCompass locationCompass = myLocationOverlay.j.getLocationCompass();
                if (locationCompass != null && locationCompass.getCompassImage() != null) {
                    BitmapDescriptor compassImage = locationCompass.getCompassImage();
                    Bitmap compassImageBitmap = compassImage.getBitmap(myLocationOverlay.d.getContext());
                    if (compassImageBitmap != null && !compassImageBitmap.isRecycled()) {
                        // The compass is recorded in m only when its bitmap loads, so
                        // a(MyLocationStyle) can later compare the new compass id against it.
                        myLocationOverlay.m = compassImage;
                        myLocationOverlay.d.c(compassImage.getFormater().getBitmapId());
                        BitmapDescriptor[] compassGroupImages = locationCompass.getCompassGroupImages();
                        if (compassGroupImages != null && compassGroupImages.length == 4) {
                            String[] compassGroup = new String[compassGroupImages.length];
                            for (int index = 0; index < compassGroupImages.length; index++) {
                                if (compassGroupImages[index] != null) {
                                    compassGroupImages[index].getBitmap(myLocationOverlay.d.getContext());
                                    compassGroup[index] = compassGroupImages[index].getFormater().getBitmapId();
                                }
                            }
                            String compassName = compassImage.getFormater().getBitmapId();
                            myLocationOverlay.d.a(compassName, compassGroup[0], compassGroup[1], compassGroup[2], compassGroup[3]);
                        }
                    }
                }
                LocationNavigationGravityline locationNavigationGravityline = myLocationOverlay.j.getLocationNavigationGravityline();
                if (locationNavigationGravityline != null) {
                    myLocationOverlay.d.a(locationNavigationGravityline.getWidth(), locationNavigationGravityline.getColor(), locationNavigationGravityline.getDestination());
                }
            }

            // 更新我的位置
            {
                // Reads the style again after the creation block and uses it for the move step.
                MyLocationStyle myLocationStyle = myLocationOverlay.j;
                // 异常情况
                if (myLocationStyle == null) {
                    return;
                }

                // 更新位置信息
                LatLng latLng2 = new LatLng(location.getLatitude(), location.getLongitude());

                if (myLocationOverlay.i != null) {
                    myLocationOverlay.i.setCenter(latLng2);
                    myLocationOverlay.i.setRadius(location.getAccuracy());
                }

                // The marker moves on every fix, even when no icon handle has been registered yet.
                myLocationOverlay.d.a(GeoPoint.from(latLng2), 0.0F, 0.0F, false);

                // 按定位类型处理朝向与相机
                switch (myLocationStyle.getMyLocationType()) {
                    case 1:
                        myLocationOverlay.d.a(location.getBearing());
                        break;
                    case 2:
                        break;
                    case 3:
                        // Without a camera, a type-3 fix only moves the circle and marker.
                        if (myLocationOverlay.a != null) {
                            CameraPosition cameraPosition = myLocationOverlay.a.a();
                            myLocationOverlay.a.a(CameraUpdateFactory.rotateTo(location.getBearing(), cameraPosition.tilt));
                        }
                        break;
                    default:
                        myLocationOverlay.d.a(location.getBearing());
                        if (myLocationOverlay.a != null) {
                            myLocationOverlay.a.a(CameraUpdateFactory.newLatLng(latLng2));
                        }
                        break;
                }
            }
        }
    }
}
