/*
 * Runs as a foreground service that tracks an outdoor run from two sources: GPS fixes, and
 * accelerometer direction changes counted as steps. Clients bind through LocalBinder to reach the
 * service's public fields and methods, and initGpsLocation and initGpsStatusListener start GPS
 * fixes and satellite counts. Each fix goes through locationListener into updateLocation, which
 * keeps raw points and saves every fix but the first. Separately, addLocation picks a start point
 * from its first five fixes and filters later ones through isPathNormal into acceptedLocations and
 * pathSegments. Both sources add kilometres to the shared totalDistance, and onDestroy either
 * wipes the saved run data or relaunches the run screen, depending on isServiceStarted.
 */
package com.mellerex.runner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.mapapi.map.MapController;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.bean.MappsLocation;
import com.mellerex.runner.activity.run.V2OutdoorRunDataActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.GpsLocationDao;
import unnamed.LocationDao;
import unnamed.PathDao;
import unnamed.BaiduLocationConverter;
import unnamed.AppLog;
import unnamed.PreferenceStore;

/**
 * Implements SensorEventListener itself, so the same instance is registered and unregistered with
 * SensorManager in onBind, startSensorListening, stopSensorListening and onUnbind.
 */
public class V2OutDoorRunningService extends Service implements
        SensorEventListener {
    /**
     * Step length used by onSensorChanged. Ten steps' worth divided by 100000 gives kilometres, so
     * the value is in centimetres: 10 × 65 = 650, and 650 / 100000 = 0.0065 km.
     */
    private final static int STEP_LENGTH = 65;

    /**
     * Minimum angle in degrees between two sampled acceleration vectors for a step to count; it is
     * compared against the whole degrees returned by computeAngle.
     */
    private final static float ANGLE_THRESHOLD = 20f;

    /**
     * Wall-clock time of the last processed sensor sample; events arriving within 200 ms of it are
     * ignored.
     */
    private long lastSensorTime;

    private final static String LOG_TAG = "OutdoorRunning";

    private SensorManager sensorManager;
    private Sensor stepSensor;
    /**
     * Wall-clock time of the last segment accepted by isPathNormal, updated on each acceptance.
     */
    private long lastUpdateTime = 0;
    /**
     * Steps counted since distance was last credited; it is reset to 0 each time it reaches 10.
     */
    private int stepCount;

    private Context serviceContext;

    /**
     * Static, so it is shared across service instances; onDestroy clears it after scheduling the
     * data wipe.
     */
    private static boolean restartPending = false;

    /**
     * Read by onDestroy to choose between wiping saved run data and relaunching
     * V2OutdoorRunDataActivity; onBind sets it to false.
     */
    public static boolean isServiceStarted = false;

    /**
     * Running distance in kilometres, fed by accepted GPS segments in isPathNormal and by ten-step
     * blocks in onSensorChanged. Unlike getTotalDistance, it includes the step estimate.
     */
    public double totalDistance;

    public boolean isInitialized;

    public LocationManager locationManager;
    private LocationManager gpsStatusManager;

    /**
     * Latest satellite count from the GNSS callback, overwritten on each report.
     */
    public int satelliteCount;

    /**
     * Fixes that passed isPathNormal, in microdegrees; the last one is the reference for the next
     * segment's time and distance.
     */
    public ArrayList<MappsLocation> acceptedLocations = new ArrayList<MappsLocation>();
    /**
     * Every non-null fix seen by updateLocation, in microdegrees, with no filtering.
     */
    public ArrayList<MappsLocation> rawLocations = new ArrayList<MappsLocation>();

    /**
     * Up to five candidate start fixes gathered by addLocation. Once it holds five it stays full,
     * and later fixes skip start-point selection.
     */
    public List<MappsLocation> firstLocations = new ArrayList<MappsLocation>();

    public long totalSeconds = 0;

    /**
     * One entry per accepted fix, the first being an all-zero placeholder. Its speeds set the
     * limits isPathNormal applies to later segments, and its distances make up getTotalDistance.
     */
    public List<PathSegment> pathSegments = new ArrayList<PathSegment>();

    /**
     * Previous sampled accelerometer vector; it is null until the first sample arrives.
     */
    private float[] lastSensorValues;

    private GnssStatus.Callback gpsStatusListener;

    /**
     * SharedPreferences file that onDestroy resets to zeroed run totals.
     */
    private final String prefName = "run_data_pref";

    PreferenceStore settingsManager;

    /**
     * Set by startSensorListening. While it is true, the next segment that isPathNormal accepts
     * once a nonzero max speed exists adds no distance, and that segment also clears the flag.
     */
    public boolean isSensorMode;

    /**
     * Reset to 0, together with totalSeconds, in onDestroy before both are written to preferences.
     */
    public double totalCalories = 0;

    @Override
    public IBinder onBind(Intent intent) {

        AppLog.debug(LOG_TAG, "onBind");
        // Registers the accelerometer at game rate on each bind, so step counting runs while a
        // client is bound.
        sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, stepSensor,
                SensorManager.SENSOR_DELAY_GAME);
        // Binding resets the flag, so if nothing sets it again before destruction, onDestroy
        // relaunches the activity instead of wiping data.
        isServiceStarted = false;
        // A new binder per bind; its getService hands back this instance directly.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {

        AppLog.debug(LOG_TAG, "onCreate");
        serviceContext = V2OutDoorRunningService.this;
        Notification notification;
        // Notification channels exist from Android O onward; the channel id and name both reuse
        // LOG_TAG, at low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(LOG_TAG,
                    LOG_TAG, NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .createNotificationChannel(channel);
            notification = new Notification.Builder(this, LOG_TAG)
                    .setSmallIcon(R.drawable.ic_launcher).build();
        } else {
            // Before O a bare Notification is used, with no icon set.
            notification = new Notification();
        }
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        // Runs the service in the foreground under a fixed notification id, which makes the system
        // treat it as user-visible work during the run.
        startForeground(12288, notification);
        super.onCreate();
        settingsManager = new PreferenceStore(this);

        // Decides, in addLocation, whether the first accepted fix is discarded so the start point
        // is chosen again.
        isNewTrack = settingsManager.isFirstRun();
    }

    @Override
    public void onDestroy() {

        AppLog.debug(LOG_TAG, "onDestroy");

        // Started runs are wiped; otherwise the run screen is brought back in a new task.
        if (isServiceStarted) {

            // The wipe runs on its own thread, so the listener removal below and super.onDestroy
            // do not wait for the preference commit and database work.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Totals are zeroed first, so the values written below are zeros.
                    totalDistance = 0;

                    totalSeconds = 0;
                    totalCalories = 0;
                    SharedPreferences sf = getSharedPreferences(prefName,
                            Context.MODE_PRIVATE);

                    if (null != sf) {
                        // Writes zeroed totals and "0" display strings and sets isInit to true;
                        // commit writes synchronously, which is acceptable here because this is a
                        // background thread.
                        sf.edit()
                                .putFloat("totalDis", (float) totalDistance)
                                .putLong("totalSecond", totalSeconds)
                                .putFloat("kCalorie", (float) totalCalories)
                                .putString("tv_timer", "00:00:00")
                                .putString("tv_route", "0")
                                .putString("tv_Calorie", "0")
                                .putString("tv_kmHour", "0")
                                .putString("tv_minuteKM", "0")
                                .putBoolean("isInit", true).commit();
                    }

                    // Clears stored paths and saved GPS fixes, closing the location database only
                    // after both deletions.
                    firstLocations = new ArrayList<MappsLocation>();
                    PathDao.clearPaths(serviceContext);
                    GpsLocationDao.deleteAllLocations(serviceContext);
                    LocationDao.closeDatabase(serviceContext);
                }
            }).start();

            restartPending = false;
        } else {
            AppLog.debug(LOG_TAG, "restart activity");

            Intent intent = new Intent(serviceContext,
                    V2OutdoorRunDataActivity.class);
            // NEW_TASK is needed because the activity is started from a service context, not from
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Both unregisters run on every destroy, whichever branch ran above; each is guarded
        // because its manager is only set once the matching init method has run.
        if (gpsStatusManager != null) {
            gpsStatusManager.unregisterGnssStatusCallback(gpsStatusListener);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        AppLog.debug(LOG_TAG, "onUnbind");
        // Stops the accelerometer listener registered in onBind and drops the manager, so a later
        // stopSensorListening does nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(V2OutDoorRunningService.this);
            sensorManager = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * Binder for in-process clients: it exposes the service object itself rather than a remote
     * interface.
     */
    public class LocalBinder extends Binder {

        public V2OutDoorRunningService getService() {

            return V2OutDoorRunningService.this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {

            // Only logs each transaction and leaves handling to Binder.
            AppLog.debug(LOG_TAG, "onTransact");
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Map controller supplied from outside; the start-point thread in updateLocation centres it on
     * the first fix.
     */
    public MapController mapController = null;

    public void initGpsLocation() {
        AppLog.info(LOG_TAG, "------------> initGPSLoc");
        // 获取系统服务（LOCATION_SERVICE）意思为获取定位服务
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Clears start candidates, so addLocation picks a new start point from its next five
        // fixes.
        firstLocations = new ArrayList<MappsLocation>();
        // 获取上一次的定位
        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // Requests GPS fixes every 2 s or 2 m; addLocation later replaces this with 10 s and 8 m
        // once a start point is chosen.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                2000, 2, locationListener);
        // The cached last fix, if any, is handled now. isFirstLocation is not reset here, so on a
        // second call that fix is saved like any other rather than becoming the start location.
        if (location != null) {
            updateLocation(location);
        }
    }

    /**
     * Sums the metre distances of all segments and converts them to kilometres; for example,
     * segments of 0, 400 and 600 m give 1.0. Step-based distance is not included, and segments
     * zeroed for exceeding 10 km add nothing.
     */
    public double getTotalDistance() {

        double dis = 0;
        for (PathSegment p : pathSegments) {
            dis += p.distance;
        }
        return dis / 1000;
    }

    public void startSensorListening() {

        // Flags step mode so that a later accepted GPS segment is not added on top of the steps,
        // then registers the accelerometer again.
        isSensorMode = true;
        sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, stepSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopSensorListening(boolean isPlaySound) {

        // Unregisters the accelerometer but keeps sensorManager and leaves isSensorMode set; only
        // isPathNormal clears that flag.
        if (sensorManager != null) {
            sensorManager.unregisterListener(V2OutDoorRunningService.this);
        }
    }

    /**
     * First fix received by updateLocation; a background thread later replaces it with the
     * converter's result.
     */
    public Location startLocation = null;

    public Location lastLocation = null;

    /**
     * True until updateLocation handles its first fix. The first fix becomes startLocation, and
     * later fixes are saved to the database.
     */
    private boolean isFirstLocation = true;

    private void updateLocation(Location finLocation) {

        // A null location, as passed by onProviderDisabled, is ignored.
        if (finLocation != null) {
            double lat = finLocation.getLatitude();
            double lng = finLocation.getLongitude();
            AppLog.info("addLoc", "[updateLocation] lat : " + lat
                    + "  ,  lng : " + lng);
            try {
                MappsLocation utLoc = new MappsLocation();
                // Coordinates are stored as integer microdegrees, truncating: 31.2332349 becomes
                // 31233234.
                utLoc.latitude = (int) (finLocation.getLatitude() * 1E6);
                utLoc.longitude = (int) (finLocation.getLongitude() * 1E6);
                rawLocations.add(utLoc);
            } catch (Throwable e) {
                e.printStackTrace();
                AppLog.error("location", e);
            }
            // 记录GPS信号
            if (!isFirstLocation) {
                AppLog.info("addLoc", "save location");
                // The first fix never reaches this save; only the fixes after it are persisted.
                GpsLocationDao.saveLocation(serviceContext, finLocation);
            } else {
                AppLog.info(LOG_TAG,
                        "updateLocation -----------> bLastLocation == true ");
                // The first fix is kept unconverted until the thread below replaces it.
                startLocation = finLocation;
                if (startLocation != null) {
                    AppLog.verbose(LOG_TAG, "first location lat:"
                            + startLocation.getLatitude() + ",lon:"
                            + startLocation.getLongitude());
                }
                // Cleared before the thread starts, so only one conversion thread is started per
                // service instance.
                isFirstLocation = false;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // If conversion throws, startLocation keeps the raw fix and the map is
                            // centred on that instead.
                            startLocation = BaiduLocationConverter
                                    .convertLocation(startLocation);
                        } catch (Throwable e) {

                            e.printStackTrace();
                        }
                        if (startLocation != null) {
                            AppLog.verbose(LOG_TAG, "first location change lat:"
                                    + startLocation.getLatitude() + ",lon:"
                                    + startLocation.getLongitude());
                            // GeoPoint takes integer microdegrees, the same scale MappsLocation
                            // uses.
                            GeoPoint mGeoPoint = new GeoPoint(
                                    (int) (startLocation.getLatitude() * 1e6),
                                    (int) (startLocation.getLongitude() * 1e6));
                            mapController.setCenter(mGeoPoint);
                        }
                    }
                }.start();
            }
        }
    }

    // GPS信号监听器
    public final LocationListener locationListener = new LocationListener() {
        // Each provider fix goes only to updateLocation; this listener does not call addLocation.
        public void onLocationChanged(Location location) {

            AppLog.verbose("locationListener", "updateLocation");
            updateLocation(location);
        }

        public void onProviderDisabled(String provider) {

            // Passes null, which updateLocation ignores, so disabling the provider only logs.
            V2OutDoorRunningService.this.updateLocation(null);
            AppLog.verbose("locationListener",
                    "Provider now is disabled..");
        }

        public void onProviderEnabled(String provider) {

            AppLog.verbose("locationListener",
                    "Provider now is enabled..");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

            AppLog.verbose("locationListener",
                    "Provider now is onStatusChanged..");
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        long curTime = System.currentTimeMillis();
        // 每200毫秒采样一次
        if ((curTime - lastSensorTime) > 200) {
            // The first sample only seeds the previous vector, because an angle needs two samples.
            if (lastSensorValues == null) {
                lastSensorValues = new float[3];
                for (int i = 0; i < 3; i++) {
                    lastSensorValues[i] = event.values[i];
                }
            } else {

                // computeAngle truncates to whole degrees, so a 19.9° change counts as 19 and adds
                // no step.
                int angle = computeAngle(event.values, lastSensorValues);
                if (angle >= ANGLE_THRESHOLD) {// 当加速方向改变时，增加一个步数，完成一个波
                    stepCount++;
                    // Distance is only credited in blocks of ten steps: at 10 steps ste is 650 cm,
                    // so 0.0065 km is added and the counter restarts. Up to nine uncredited steps
                    // can be pending at any time.
                    int ste = stepCount * STEP_LENGTH;

                    if (10 == stepCount) {
                        double bia = ste / 100000d;
                        totalDistance += bia;// 变换成公里
                        stepCount = 0;
                    }
                }

                // The previous vector is updated on every processed sample, counted or not, so
                // each comparison is between consecutive processed samples.
                for (int i = 0; i < 3; i++) {
                    lastSensorValues[i] = event.values[i];
                }
            }
            // Only processed samples move this time, so skipped events never push back the next
            // sample.
            lastSensorTime = curTime;
        }

    }

    /**
     * Angle between two 3-axis vectors: the dot product over the product of lengths, then acos,
     * truncated to whole degrees. For example, (1,0,0) and (0,1,0) give cosine 0, so 90. A
     * zero-length vector, or rounding that pushes the cosine past ±1, gives NaN, which the int
     * cast turns into 0.
     */
    public int computeAngle(float[] newPoints, float[] oldPoints) {

        float vectorProduct = 0.0f;
        float newMold = 0.0f;
        float oldMold = 0.0f;
        for (int i = 0; i < 3; i++) {

            // 计算两个向量的点积
            vectorProduct += newPoints[i] * oldPoints[i];
            // 计算新向量的向量长度
            newMold += newPoints[i] * newPoints[i];
            // 计算旧向量的向量长度
            oldMold += oldPoints[i] * oldPoints[i];
        }

        // 开平方
        newMold = (float) Math.sqrt(newMold);
        oldMold = (float) Math.sqrt(oldMold);

        // 点积除以两个向量的长度乘积，得到夹角余弦
        float cosineAngle = vectorProduct / (newMold * oldMold);
        // 反余弦求角度，角度 = 反余弦值*180/Π
        float fangle = (float) Math.toDegrees(Math.acos(cosineAngle));

        return (int) fangle;
    }

    /**
     * Decides whether a fix extends the track by comparing it with the last accepted fix; on
     * acceptance it appends a PathSegment and may add the segment's distance to totalDistance. It
     * does not add loc to acceptedLocations; addLocation does that when this returns true.
     */
    private boolean isPathNormal(MappsLocation loc) {

        AppLog.debug("isPathNormal", "======check location=====");

        AppLog.debug("isPathNormal", "lat:" + loc.latitude);
        AppLog.debug("isPathNormal", "lon:" + loc.longitude);
        AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
        AppLog.debug("isPathNormal", "altitude:" + loc.altitude);
        AppLog.debug("isPathNormal", "bearing:" + loc.bearing);
        AppLog.debug("isPathNormal", "provider:" + loc.address);
        AppLog.debug("isPathNormal", "speed:" + loc.speed);
        AppLog.debug("isPathNormal", "time:" + loc.time);

        // A zero speed is replaced with 1 on the passed object itself, so the stored fix carries
        // the 1; segment speeds below come from position and time, not from this field.
        if (loc.speed == 0) {
            loc.speed = 1;
        }
        AppLog.debug("isPathNormal", "======isSensorOrGps====="
                + isSensorMode);

        // With no accepted fix yet, this fix is accepted as the start and a zero segment is added,
        // which keeps maxSpeed at 0 for the next fix.
        if ((acceptedLocations.size() - 1) < 0) {

            PathSegment segment = new PathSegment();
            segment.time = 0;
            segment.distance = 0;
            segment.speed = 0;
            pathSegments.add(segment);

            lastUpdateTime = (new Date()).getTime();

            AppLog.debug("isPathNormal", "======first loc:=====");
            AppLog.debug("isPathNormal", "time:" + segment.time + "s");
            AppLog.debug("isPathNormal", "speed:" + segment.speed + "m/s");
            AppLog.debug("isPathNormal", "dis:" + segment.distance + "m");
            AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
            AppLog.debug("isPathNormal", "============\n\n");

            return true;
        } else {

            PathSegment segment = new PathSegment();

            double maxSpeed = 0;
            // Whole seconds between fixes, truncated by integer division: 4999 ms gives 4 s.
            segment.time = (loc.time - acceptedLocations
                    .get(acceptedLocations.size() - 1).time) / 1000;

            // 距离计算
            MappsLocation lastLoc = acceptedLocations.get(acceptedLocations
                    .size() - 1);
            // calculateDistance takes longitude before latitude and returns kilometres, so
            // multiplying by 1000 gives metres.
            segment.distance = (new GeoDistance()).calculateDistance(
                    (double) lastLoc.longitude / 1E6,
                    (double) lastLoc.latitude / 1E6,
                    (double) loc.longitude / 1E6,
                    (double) loc.latitude / 1E6) * 1000;
            // Computed before the time check, so a 0 s interval yields Infinity or NaN here; such
            // segments are rejected in the else branch below.
            segment.speed = segment.distance / segment.time;

            if (segment.time > 0) {

                // 求已记录路段的最大速度
                for (int i = 0; i < pathSegments.size(); i++) {
                    PathSegment sg = pathSegments.get(i);
                    if (sg.speed > maxSpeed) {
                        maxSpeed = sg.speed;
                    }
                }

                // While every recorded segment has speed 0, as right after the start placeholder,
                // stricter rules apply: over 12 m/s, or under 5 s, is rejected. For example, 40 m
                // in 4 s fails on time, while 50 m in 5 s (10 m/s) is accepted.
                if (maxSpeed == 0) {

                    if (segment.speed > 12) {

                        AppLog.debug("isPathNormal", "======speed out of range:=====");
                        AppLog.debug("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
                        AppLog.debug("isPathNormal", "curSpeed:" + segment.speed + "m/s");
                        AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
                        AppLog.debug("isPathNormal", "time:" + segment.time + "s");
                        AppLog.debug("isPathNormal", "============\n\n");

                        return false;
                    }
                    if (segment.time < 5) {
                        AppLog.debug("isPathNormal", "=======time error======");
                        AppLog.debug("isPathNormal", "time:" + segment.time);
                        AppLog.debug("isPathNormal", "speed:" + segment.speed + "m/s");
                        AppLog.debug("isPathNormal", "dis:" + segment.distance + "m");
                        AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
                        AppLog.debug("isPathNormal", "============\n\n");
                        return false;
                    }

                    // This branch adds the distance whether or not isSensorMode is set, and leaves
                    // that flag unchanged.
                    totalDistance += segment.distance / 1000;

                    pathSegments.add(segment);

                    lastUpdateTime = (new Date()).getTime();
                    AppLog.debug("isPathNormal", "======new loc:======");
                    AppLog.debug("isPathNormal", "time:" + segment.time + "s");
                    AppLog.debug("isPathNormal", "speed:" + segment.speed + "m/s");
                    AppLog.debug("isPathNormal", "dis:" + segment.distance + "m");
                    AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
                    AppLog.debug("isPathNormal", "============\n\n");
                    return true;
                } else if (segment.speed > 35) {
                    AppLog.debug("isPathNormal", "speed out of range:==========");
                    AppLog.debug("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
                    AppLog.debug("isPathNormal", "curSpeed:" + segment.speed + "m/s");
                    AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
                    AppLog.debug("isPathNormal", "time:" + segment.time + "s");
                    AppLog.debug("isPathNormal", "dis:" + segment.distance + "m");
                    AppLog.debug("isPathNormal", "============\n\n");

                    return false;
                }

                // A jump over 10 km is kept as a segment but its distance is zeroed; its speed was
                // already computed from the full distance.
                if (segment.distance / 1000 > 10) {
                    segment.distance = 0;
                }
                // Rejects a sudden speed jump, meaning above five times the best recorded speed
                // and above 5 m/s. With maxSpeed 2 m/s, 300 m in 30 s (10 m/s) is rejected, while
                // 60 m in 10 s (6 m/s) passes.
                if (segment.speed > maxSpeed * 5 && segment.speed > 5) {
                    AppLog.debug("isPathNormal", "speed out of range:==========");
                    AppLog.debug("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
                    AppLog.debug("isPathNormal", "curSpeed:" + segment.speed + "m/s");
                    AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
                    AppLog.debug("isPathNormal", "time:" + segment.time + "s");
                    AppLog.debug("isPathNormal", "dis:" + segment.distance + "m");
                    AppLog.debug("isPathNormal", "============\n\n");

                    return false;
                }

            } else {
                // Reached when the interval truncates to 0 s or is negative, for example two fixes
                // under a second apart or out of order.
                AppLog.debug("isPathNormal", "=======time error======");
                AppLog.debug("isPathNormal", "time:" + segment.time);
                AppLog.debug("isPathNormal", "speed:" + segment.speed + "m/s");
                AppLog.debug("isPathNormal", "dis:" + segment.distance + "m");
                AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
                AppLog.debug("isPathNormal", "============\n\n");
                return false;
            }

            // After step counting began, this segment stays in pathSegments but its distance is
            // not added to totalDistance; the flag is cleared so later segments count again.
            if (!isSensorMode) {
                totalDistance += segment.distance / 1000;
            } else {
                isSensorMode = false;
            }

            pathSegments.add(segment);

            lastUpdateTime = (new Date()).getTime();
            AppLog.debug("isPathNormal", "new loc:=========");
            AppLog.debug("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
            AppLog.debug("isPathNormal", "speed:" + segment.speed + "m/s");
            AppLog.debug("isPathNormal", "dis:" + segment.distance + "m");
            AppLog.debug("isPathNormal", "time:" + segment.time + "s");
            AppLog.debug("isPathNormal", "accuracy:" + loc.accuracy);
            AppLog.debug("isPathNormal", "============\n\n");
            return true;
        }
    }

    /**
     * Converts a fix to microdegrees, routes the first five into start-point selection, and
     * appends fixes that pass isPathNormal to acceptedLocations; the return value says whether the
     * fix was accepted.
     */
    public boolean addLocation(Location location) {

        // 判断计数
        if (!isNewTrack && (acceptedLocations.size() == 1)) {
            // 重新校正起始点
            firstLocations.clear();
            // When the run did not start fresh and exactly one fix has been accepted, both lists
            // are emptied once so the start is chosen again from five new fixes; isNewTrack then
            // stays true.
            acceptedLocations.clear();
            isNewTrack = true;
        }

        MappsLocation loc = new MappsLocation();
        loc.latitude = (int) (location.getLatitude() * 1E6);
        loc.longitude = (int) (location.getLongitude() * 1E6);

        loc.accuracy = location.getAccuracy();
        loc.altitude = location.getAltitude();
        loc.bearing = location.getBearing();
        // The provider name is stored in the address field.
        loc.address = location.getProvider();
        loc.speed = location.getSpeed();
        loc.time = location.getTime();

        AppLog.verbose("addLoc", "addLoc");
        AppLog.verbose("addLoc",
                "firstLocation.size:" + firstLocations.size());
        AppLog.verbose("addLoc", "loc.lat" + loc.latitude);
        AppLog.verbose("addLoc", "loc.lon" + loc.longitude);

        // Collects start candidates; the first four calls return false without any checks.
        if (firstLocations.size() < 5) {
            firstLocations.add(loc);

            if (firstLocations.size() < 5) {
                AppLog.verbose("addLoc", "addLoc false");
                return false;
            } else {
                // 从5个点选择出起始点
                loc = pickStartLocation();

                if (loc == null) {
                    AppLog.error("addLoc", "======loc null=====");
                    firstLocations = new ArrayList<MappsLocation>();
                    return false;
                }

                // Once a start is chosen, GPS updates go from 2 s/2 m to 10 s/8 m, if
                // initGpsLocation has set locationManager.
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 10000, 8,
                            locationListener);
                }
            }
        }
        // The chosen start, not the fifth fix itself, is checked here; when acceptedLocations is
        // empty, it is accepted as the track's first point.
        if (!isPathNormal(loc)) {
            AppLog.verbose("addLoc", "addLoc false");
            return false;
        }
        acceptedLocations.add(loc);
        AppLog.verbose("addLoc", "addLoc true");
        return true;
    }

    /**
     * Slides a window of three consecutive candidates, scores each by the sum of its two legs in
     * kilometres, and keeps the lowest score. Within the winning window it returns the first point
     * if the first leg is shorter, otherwise the middle point. For example, scores 0.07, 0.03 and
     * 0.05 pick the second window, and with legs 0.02 and 0.01 its middle point wins. With fewer
     * than three candidates it returns a blank MappsLocation.
     */
    private MappsLocation pickStartLocation() {

        AppLog.debug("firstLocation", "=======checkFirstFifth:======");
        double shortestDis = 0.0;
        GeoDistance distance = new GeoDistance();

        MappsLocation firstLoc = new MappsLocation();

        for (MappsLocation loc : firstLocations) {
            AppLog.debug("firstLocation", "loc lat:" + loc.latitude
                    + ",lon:" + loc.longitude);
        }
        for (int i = 0; i < firstLocations.size(); i++) {
            // Windows starting at the last two indexes have no third point, so with five
            // candidates only starts 0 to 2 are scored.
            if ((i + 2) >= firstLocations.size()) {
                continue;
            }

            // 检查三个点
            MappsLocation locA, locB, locC;
            locA = firstLocations.get(i);
            locB = firstLocations.get(i + 1);
            locC = firstLocations.get(i + 2);
            double dis = distance
                    .calculateDistance(locA.longitude / 1E6, locA.latitude / 1E6,
                            locB.longitude / 1E6, locB.latitude / 1E6)
                    + distance.calculateDistance(locB.longitude / 1E6,
                            locB.latitude / 1E6, locC.longitude / 1E6, locC.latitude / 1E6);

            AppLog.debug("firstLocation", "loc dis:" + dis);

            // A score of 0 also counts as unset, so a window of three identical points is replaced
            // by the next window scored.
            if (shortestDis == 0 || dis < shortestDis) {
                shortestDis = dis;
                // Equal legs pick the middle point.
                if ((distance.calculateDistance(locA.longitude / 1E6,
                        locA.latitude / 1E6, locB.longitude / 1E6, locB.latitude / 1E6) < distance
                        .calculateDistance(locB.longitude / 1E6, locB.latitude / 1E6,
                                locC.longitude / 1E6, locC.latitude / 1E6))) {
                    firstLoc = locA;
                } else {
                    firstLoc = locB;
                }
            }
        }

        AppLog.debug("firstLocation", "firstLoc lat:" + firstLoc.latitude
                + ",lon:" + firstLoc.longitude);

        return firstLoc;
    }

    public void initGpsStatusListener() {

        AppLog.info(LOG_TAG, "------------> initGPSStatus");
        gpsStatusManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // GpsStatus listeners are refused on current Android, so the satellite count comes from
        // the GNSS status callback; it holds only the latest report.
        gpsStatusListener = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                satelliteCount = status.getSatelliteCount();
                AppLog.verbose(LOG_TAG, "【count】:" + satelliteCount);
            }
        };
        // The callback stays registered until onDestroy unregisters it.
        gpsStatusManager.registerGnssStatusCallback(gpsStatusListener);
    }

    /**
     * Great-circle distance by the haversine formula, on a sphere whose radius is the WGS84
     * equatorial radius in metres.
     */
    class GeoDistance {

        private final double EARTH_RADIUS;

        GeoDistance() {

            EARTH_RADIUS = 6378137;
        }

        private double toRadians(double degree) {

            return (degree * Math.PI) / 180d;
        }

        /**
         * Arguments are longitude then latitude, in degrees. The metre result is rounded to four
         * decimals and returned in kilometres; for example, 1234.56789 m becomes 1234.5679 and
         * then 1.2345679.
         */
        public double calculateDistance(double nLon1, double nLat1,
                double nLon2, double nLat2) {

            double radLat1 = toRadians(nLat1);
            double radLat2 = toRadians(nLat2);
            double a = radLat1 - radLat2;
            double b = toRadians(nLon1) - toRadians(nLon2);
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                    + Math.cos(radLat1) * Math.cos(radLat2)
                    * Math.pow(Math.sin(b / 2), 2)));
            s *= EARTH_RADIUS;
            s = (Math.round(s * 10000) / 10000d) / 1000d;
            return s;
        }

        /**
         * An instance method, not static, so it is not a program entry point; it prints the
         * distance between two sample coordinates.
         */
        public void main(String[] args) {

            double dis = (new GeoDistance()).calculateDistance(121.491909,
                    31.233234, 121.411994, 31.206134);
            System.out.println("Distance is:" + dis);
        }
    }

    /**
     * One step of the track between two accepted fixes: speed in m/s, distance in metres (0 if it
     * exceeded 10 km), and time in whole seconds.
     */
    public static class PathSegment {

        public double speed;
        public double distance;
        public long time;
    }

    /**
     * Defaults to true, but onCreate overwrites it from the preference store.
     */
    boolean isNewTrack = true;

}
