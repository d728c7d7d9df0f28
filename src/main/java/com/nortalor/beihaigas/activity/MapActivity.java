/*
 * Shows one destination, passed in through the launching Intent, on an AMap 2D map together with
 * the device's position and a driving route between the two. onCreate reads the "coordinates"
 * extra as "longitude,latitude" and keeps the split parts, then requests permissions; only a
 * granted result starts the location client. The first successful fix centres the camera, marks
 * both points, stops locating, enables the navigation button and starts an asynchronous
 * drive-route search, which onDriveRouteSearched draws. A photo view is kept above the destination
 * marker by recomputing its screen position on every camera change.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.maps2d.NewDrivingRouteOverlay;
import com.nortalor.beihaigas.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener{

    /**
     * Created only in initLocation, so it stays null when the location permission is refused;
     * onDestroy checks for that.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private MapView mMapView;
    private AMap aMap;

    private MyLocationStyle myLocationStyle;
    private AppPermissionUtil.PermissionCallback permissionCallback;
    private ImageView go;//导航
    private LinearLayout topMenuLeftLL;
    private TextView tvline;
    private String coordinates=null;
    private String name=null;
    private String addarss=null;
    private String tel=null;
    private String imgUrl="";
    private TextView tv_name;
    private TextView tv_addarss;
    private ImageView call;
    private LinearLayout call_ll;
    private  RelativeLayout rl_info;
    private   int rlHeight;
    private   int rlWidth;
    private  RoundCornerImageView img;
    private int imgHeight;
    private int imgWidth;
    private  int zoomLevel=11;
    private final String BAI_DU = "com.baidu.BaiduMap";
    private final String GAO_DE = "com.autonavi.minimap";
    /**
     * Null until the first successful fix; the navigation button stays unclickable until then
     * because its URI reads this value.
     */
    private LatLng myLatLng=null;
    /**
     * Holds the parts of the "coordinates" extra: index 0 is longitude and index 1 is latitude, so
     * "109.1,21.5" gives longitude 109.1 and latitude 21.5.
     */
    private String[] split=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        setTitle("网点详情");
        initView();
        initClick();
        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // 是否显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 是否显示比例尺
        aMap.getUiSettings().setScaleControlsEnabled(true);
        // 缩放手势
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // Both callbacks reposition the photo, so it follows the destination marker while the map
        // is dragged or zoomed, not only when movement ends.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition cameraPosition) {
                calculationPosition();

            }

            public void onCameraChangeFinish(CameraPosition position) {
                calculationPosition();

            }
        });
        coordinates=getIntent().getStringExtra("coordinates");
        // Expects "longitude,latitude"; addImage, calculationPosition, routesearch and the
        // navigation URI all index this array.
        split=coordinates.split(",");
        name=getIntent().getStringExtra("name");
        addarss=getIntent().getStringExtra("addarss");
        imgUrl=getIntent().getStringExtra("Img_url");
        Log.e("imgUrl",imgUrl+"Img_url");
        tel=getIntent().getStringExtra("tel");
        tv_addarss.setText(addarss);
        tv_name.setText(name);
        // On refusal the screen only shows a toast, so no position, markers or route are ever
        // drawn.
        permissionCallback = new AppPermissionUtil.PermissionCallback() {
            @Override
            public void onGetPermissionFailed() {
                showToast("请到设置中开启定位权限");
            }

            @Override
            public void onGetPermissionSuccess() {
                initLocation();
            }
        };
        //判断是否需要权限
        new AppPermissionUtil();
        // Request code 1 must match the one passed to doNext in onRequestPermissionsResult, or the
        // callback never fires.
        AppPermissionUtil.getPermission(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO},1,permissionCallback);
        // The image is loaded only for a non-empty URL, and it stays hidden until addImage shows
        // it.
        if(imgUrl!=null&&!imgUrl.equals(""))
        {
            Picasso.with(this).load(imgUrl).into(img);
        }
        // The photo's size in pixels, used to centre it over the marker; at density 2.0, 100 dp
        // gives 200 px.
        imgWidth = dp2px(100);
        imgHeight =dp2px(100);
    }

    /*初始化控件*/
    private  void initView() {
        rl_info= (RelativeLayout) findViewById(R.id.rl_info);
        go= (ImageView) findViewById(R.id.go);//地图下方的底部条的能够导航的图标
        tv_name= (TextView) findViewById(R.id.name);//地图下方的底部名称
        tv_addarss= (TextView) findViewById(R.id.addarss);//地图下方的底部详细地址
        img= (RoundCornerImageView) findViewById(R.id.img);
        topMenuLeftLL= (LinearLayout) findViewById(R.id.topMenuLeftLL);
        call= (ImageView) findViewById(R.id.call);//点击拨打电话
        tvline= (TextView) findViewById(R.id.tvline);
        call_ll= (LinearLayout) findViewById(R.id.call_ll);
        img.setVisibility(View.GONE);
    }
    private void initClick()
    {
        go.setOnClickListener(this);
        topMenuLeftLL.setOnClickListener(this);
        call.setOnClickListener(this);
        call_ll.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable again; navigation
        // stays disabled until a fix sets myLatLng.
        go.setClickable(false);
    }
    /*初始化定位*/
    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        // The client is stopped at the first successful fix, so this two-second interval matters
        // only while fixes keep failing.
        mLocationOption.setInterval(2 * 1000);//每两秒定位一次
        mlocationClient.setLocationOption(mLocationOption);
        int currentapiVersion = Build.VERSION.SDK_INT;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔
        if (currentapiVersion >= 22) {
            myLocationStyle.myLocationType(6);
        } else {
            myLocationStyle.myLocationType(0);
        }

        //开始定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
//在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
        // The client exists only if the permission was granted.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
//在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
//在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppPermissionUtil.doNext(1,requestCode,grantResults,permissionCallback);
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //定位成功的回调信息，设置相关消息
        if (aMapLocation.getErrorCode() == 0) {
            Log.e("onLocationChanged", "定位成功");
            myLatLng=new LatLng (aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Centres on the device at zoomLevel; zoomToSpan later changes this once a route
            // arrives.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng,zoomLevel));
            //在当前位置添加标记
            MarkerOptions myMarkerOption = new MarkerOptions();
            myMarkerOption.draggable(false);
            myMarkerOption.position(myLatLng);
            myMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.red_dot)));
            aMap.addMarker(myMarkerOption);
            // Stopping here means the markers and route are added only once, not on every later
            // fix.
            mlocationClient.stopLocation();
            go.setClickable(true);
            // myLatLng must be set before these calls, because routesearch reads it as the route
            // start.
            addImage();
            routesearch();
        } else {
            //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。

            Log.e("onLocationChanged", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.topMenuLeftLL:
                finish();
                break;
            case R.id.call://实现拨打电话功能
            case R.id.call_ll://实现拨打电话功能
                // Only null is rejected; an empty number still opens the dialer with a bare
                // "tel:".
                if(tel==null){
                    showToast("电话号码为空");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts the dialer only if some activity resolves the intent, which avoids an
                // ActivityNotFoundException.
                if (isIntentAvailable(this,intent)) {
                    startActivity(intent);
                }

                break;
            case R.id.go://地图导航功能(高德地图导航)
                if(isAvilible(this, GAO_DE)){
                    // Start is the device position; destination latitude is split[1], longitude is
                    // split[0], and the address is used as its display name.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat="+myLatLng.latitude+"&slon="+myLatLng.longitude+"&sname=我的位置&dlat="+split[1]+"&dlon="+split[0]+"&dname="+addarss+"&dev=0&t=2"));
                    startActivity(it);
                } else {
                //未安装高德地图客户端
                    showToast("没有安装高德地图");

                }
                break;
        }
    }
    /**
     * Collects the package name of every installed app and checks for an exact match; a null
     * package list yields false.
     */
    private boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

/*
* 添加目的地标记并显示图片
* */
    private void addImage()
    {
        // Latitude comes from split[1] and longitude from split[0].
        LatLng latLng=new LatLng(Double.parseDouble(split[1]),Double.parseDouble(split[0]));
        Point point = aMap.getProjection().toScreenLocation(latLng);
        //在目的地位置添加标记
        MarkerOptions myMarkerOption = new MarkerOptions();

        myMarkerOption.draggable(false);
        myMarkerOption.position(latLng);
        myMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.red_dot)));
        aMap.addMarker(myMarkerOption);
       // Position the photo before making it visible, so it does not appear at its layout default
       // first.
       calculationPosition();
        img.setVisibility(View.VISIBLE);

    }
    /**
     * Converts the destination to screen pixels, centres the photo horizontally on it and places
     * its bottom 100 px above that point. For point (500, 800) and a 200×200 px image: x = 500 −
     * 100 = 400, y = 800 − 200 − 100 = 500. The photo must sit in an AbsoluteLayout, or the cast
     * fails.
     */
    private void calculationPosition()
    {
        LatLng latLng=new LatLng(Double.parseDouble(split[1]),Double.parseDouble(split[0]));
        Point point = aMap.getProjection().toScreenLocation(latLng);//将图片定在marker点的上方

        AbsoluteLayout.LayoutParams absoluteLayout = (AbsoluteLayout.LayoutParams) img.getLayoutParams();
        absoluteLayout.x = point.x - imgWidth / 2;
        absoluteLayout.y = point.y - imgHeight - 100;
        img.setLayoutParams(absoluteLayout);
    }
    /**
     * Builds a driving query from myLatLng to the destination, with no waypoints or avoid areas;
     * the answer arrives asynchronously in onDriveRouteSearched.
     */
    private void routesearch(){
        LatLng latLng=new LatLng(Double.parseDouble(split[1]),Double.parseDouble(split[0]));
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(myLatLng.latitude, myLatLng.longitude), new LatLonPoint(latLng.latitude, latLng.longitude));

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rcode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rcode) {
        // A missing or empty result draws nothing; rcode is not checked.
        if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
            return;
        }
        // Only the first suggested path is drawn.
        final DrivePath drivePath = result.getPaths().get(0);
        NewDrivingRouteOverlay drivingRouteOverlay = new NewDrivingRouteOverlay(
                this, aMap, drivePath,
                result.getStartPos(),
                result.getTargetPos());
        drivingRouteOverlay.setThroughPointIconVisibility(false);
        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        // Fits the camera to the whole route, replacing the zoom set at the first fix.
        drivingRouteOverlay.zoomToSpan();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rcode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rcode) {

    }
    /**
     * View sizes are known only after layout, so here the navigation button is raised by the info
     * panel's height, keeping it clear of that panel; this repeats on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        rlHeight=rl_info.getHeight();
        rlWidth=rl_info.getWidth();
        RelativeLayout.LayoutParams relativeParams= (RelativeLayout.LayoutParams) go.getLayoutParams();// 取控件当前的布局参数
        relativeParams.bottomMargin=(rlHeight);
        go.setLayoutParams(relativeParams);

    }


    /**
     * True when at least one activity can handle the intent.
     */
    public  boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }
    /**
     * Rounds to the nearest pixel: 100 dp at density 3.0 gives 300.5, truncated to 300.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
