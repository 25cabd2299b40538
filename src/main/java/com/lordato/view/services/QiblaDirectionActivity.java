/*
 * Turns a compass image and a needle image so the needle points along the bearing computed by
 * getQiblaDirectionFromNorth, using the device location plus accelerometer and magnetometer
 * readings. The base location activity delivers a fix to onLocationChanged, and only there are the
 * two sensor listeners registered, so onSensorChanged can read the stored location. Each reading
 * is smoothed by lowPass, turned into an azimuth through a rotation matrix, and both images are
 * animated from their previous angle along the shorter arc. onPause unregisters the listeners, and
 * a denied location permission shows a snackbar whose action calls getLocation again.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseLocationActivity;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public class QiblaDirectionActivity extends BaseLocationActivity implements SensorEventListener {
    CoordinatorLayout coordinatorLayout;
    private ImageView compassImageView, needleImageView;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer, mMagnetometer;
    /**
     * Smoothed sensor vectors, starting at zero, so the first filtered value is only 30% of the
     * first raw reading.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private float[] smoothed = new float[3];
    /**
     * Both flags must be true before a rotation matrix is built, so no azimuth is computed until
     * each sensor has reported at least once.
     */
    private boolean mLastAccelerometerSet = false;
    private boolean isMoving = false;
    private boolean mLastMagnetometerSet = false;
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    /**
     * Last target angles of the compass and the needle, in degrees. They are never wrapped, so
     * they can grow past 360 or below -360, and they serve as the start angle of the next
     * animation.
     */
    private float mCurrentDegree = 0f;
    private float nCurrentDegree = 0f;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla_direction);
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.feedback_fab);
        if (floatingActionButton != null) {
            initShareButton();
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        ImageButton leftButton = findViewById(R.id.left_button_header);
        ImageButton rightButton = findViewById(R.id.right_button_header);
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(QiblaDirectionActivity.this, DashboardTabFragmentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        TextView textView = findViewById(R.id.textview);
        textView.setText(getResources().getString(R.string.qibla_direction_title));
        // getExtras() is dereferenced directly, so the activity must be started with extras. The
        // title keeps the string resource when the category name is absent or empty.
        final String category_name = getIntent().getExtras().getString("Intent_Category_name");
        if (!TextUtils.isEmpty(category_name)) {
            textView.setText(category_name);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        compassImageView = findViewById(R.id.imageViewCompass);
        needleImageView = findViewById(R.id.needle_image_view);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Sensors are not registered here. They wait for the first location result.
        getLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagnetometer);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        animateFinishView(getIntent().getExtras(), coordinatorLayout);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == mAccelerometer) {
            // lowPass writes into the existing array and returns it, so the reference stays the
            // same.
            mLastAccelerometer = lowPass(event.values, mLastAccelerometer);
            mLastAccelerometerSet = true;
        } else if (event.sensor == mMagnetometer) {
            mLastMagnetometer = lowPass(event.values, mLastMagnetometer);
            mLastMagnetometerSet = true;
        }
        if (mLastAccelerometerSet && mLastMagnetometerSet) {
            SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
            SensorManager.getOrientation(mR, mOrientation);

            // getOrientation gives azimuth in radians within -π..π. Adding 360 and taking % 360
            // maps it to 0..360, e.g. -90° becomes 270°. The compass target below adds the wrapped
            // difference to the current angle. Java's % keeps the sign of the dividend, so +540
            // then % 360 − 180 yields a step in -180..180. Example: current -350, azimuth 20 gives
            // -20+350 = 330, then (330+540)%360 − 180 = -30, so the target is -380.
            float azimuthInDegrees = (float) (Math.toDegrees(mOrientation[0]) + 360) % 360;

            // for compass image
            float rotationDegree = mCurrentDegree + (((-azimuthInDegrees - mCurrentDegree) % 360 + 540) % 360 - 180);
            RotateAnimation compassAnimation = new RotateAnimation(
                    mCurrentDegree,
                    rotationDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            compassAnimation.setDuration(250);
            compassAnimation.setFillAfter(true);
            if (compassImageView != null)
                compassImageView.startAnimation(compassAnimation);
            // Saved so the next animation starts where this one ended. setFillAfter keeps the
            // image at that angle between events.
            mCurrentDegree = rotationDegree;

            // for qibla image
            double direction = getQiblaDirectionFromNorth(location.getLatitude(), location.getLongitude());
            // location is already set because the listeners are registered only in
            // onLocationChanged. The needle target is the bearing minus the azimuth, so it is
            // relative to the top of the screen. For example, bearing 60 and azimuth 20 put it 40°
            // clockwise. It uses the same shorter-arc step as the compass.
            float needleDegree = nCurrentDegree + ((((float) direction - azimuthInDegrees - nCurrentDegree) % 360 + 540) % 360 - 180);
            RotateAnimation needleAnimation = new RotateAnimation(
                    nCurrentDegree,
                    needleDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            needleAnimation.setDuration(250);
            needleAnimation.setFillAfter(true);
            isMoving = true;
            if (needleImageView != null)
                needleImageView.startAnimation(needleAnimation);
            nCurrentDegree = needleDegree;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Returns the initial great-circle bearing in degrees clockwise from north from the given
     * point to the fixed target latitude and longitude below. Math.atan only returns -90..90,
     * which loses the quadrant. The four checks add 180 depending on whether the observer is north
     * or south of the target and on which side of it in longitude. Results can therefore exceed
     * 180. Example: latitude 0 and longitude 0 give atan(0.640 / 0.392) ≈ 58.5°, and no check
     * applies.
     */
    public static double getQiblaDirectionFromNorth(double latitude, double longitude) {
        double qibla;
        double phiK = Math.toRadians(21.4225);
        double lambdaK = Math.toRadians(39.8262);
        double phi = Math.toRadians(latitude);
        double lambda = Math.toRadians(longitude);
        double result = (Math.atan(Math.sin(lambdaK - lambda) / (Math.cos(phi) * Math.tan(phiK) - Math.sin(phi) * Math.cos(lambdaK - lambda))));
        qibla = Math.toDegrees(result);
        // The longitude test counts an observer as east of the target when lambda is greater than
        // lambdaK, or when it lies more than 180° west of it, i.e. wrapped around.
        if (phi > phiK && ((lambda > lambdaK)
                || (lambda < Math.toRadians(-180.0) + lambdaK)) && ((qibla > 0.0) && (qibla <= 90.0))) {
            qibla = qibla + 180.0;
        }
        if (phi > phiK && !(lambda > lambdaK)
                && !(lambda < Math.toRadians(-180.0) + lambdaK) && ((qibla > -90.0) && (qibla < 0.0))) {
            qibla = qibla + 180.0;
        }
        if (phi < phiK && ((lambda > lambdaK)
                || (lambda < Math.toRadians(-180.0) + lambdaK)) && (qibla > 0.0) && (qibla < 90.0)) {
            qibla = qibla + 180.0;
        }
        if (phi < phiK && !(lambda > lambdaK) && !(lambda < Math.toRadians(-180.0) + lambdaK)
                && ((qibla > -90.0) && (qibla <= 0.0))) {
            qibla = qibla + 180.0;
        }
        return qibla;
    }

    /**
     * Exponential smoothing with factor 0.3, updating output in place. Example: with output 0 and
     * inputs of 10, it moves to 3, then 5.1. A null output returns input itself.
     */
    protected float[] lowPass(float[] input, float[] output) {
        if (output == null) return input;
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + 0.3f * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        // Listeners are registered on each location update. This is where sensor updates begin.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onLocationFailed(int type) {
        // permission denied
        if (type == 2) {
            // The snackbar stays until dismissed. Its action asks for location again, which leads
            // back to onLocationChanged or onLocationFailed.
            Snackbar snackBar = Snackbar.make(findViewById(R.id.coordinator_layout_slide), getString(R.string.location_permission_message), Snackbar.LENGTH_INDEFINITE);
            snackBar.setAction(R.string.allow_text, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getLocation();
                }
            });

            snackBar.show();
        }
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        return Configurations.defaultConfiguration(getString(R.string.location_permission_message), getString(R.string.location_msg2));
    }
}
