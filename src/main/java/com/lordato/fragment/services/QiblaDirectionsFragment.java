/*
 * Turns accelerometer and magnetometer readings into a compass dial rotation and, once a location
 * is held, a needle pointing toward the Qibla. Each sensor event is smoothed by lowPass into that
 * sensor's stored vector. Only after both vectors have been filled does onSensorChanged build a
 * rotation matrix, read the azimuth and animate the dial from its last angle. The needle angle is
 * the bearing from getQiblaDirectionFromNorth minus the azimuth. Each animation fills after, and
 * the next one starts from the stored degree fields, so both images keep turning from where they
 * stopped.
 */
package com.lordato.fragment.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordato.fragment.BaseContainerFragment;
import com.lordato.view.R;

public class QiblaDirectionsFragment extends BaseContainerFragment implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mAccelerometer, mMagnetometer;
    private ImageView compassImageView, needleImageView;
    private Location location;
    /**
     * lowPass writes into these arrays in place, so each smoothed vector carries over from one
     * event to the next.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private float[] smoothed = new float[3];
    /**
     * Both flags must be true before a rotation matrix is built; until then one of the vectors
     * holds no reading yet.
     */
    private boolean mLastAccelerometerSet = false;
    private boolean isMoving = false;

    private boolean mLastMagnetometerSet = false;

    /**
     * A 3x3 rotation matrix filled by getRotationMatrix. mOrientation receives azimuth, pitch and
     * roll in radians, and only the azimuth is used.
     */
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    /**
     * The angles the dial (mCurrentDegree) and needle (nCurrentDegree) were last animated to. Each
     * new animation starts here so it continues from the rotation already shown.
     */
    private float mCurrentDegree = 0.0f, nCurrentDegree = 0.0f;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qibla_directions,container,false);
        compassImageView = root.findViewById(R.id.imageViewCompass);
        needleImageView = root.findViewById(R.id.needle_image_view);
        // getDefaultSensor returns null when the device has no sensor of that type.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Both sensors are unregistered so no events arrive while the fragment is paused.
        mSensorManager.unregisterListener(this,mAccelerometer);
        mSensorManager.unregisterListener(this,mMagnetometer);
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == mAccelerometer) {

            mLastAccelerometer = lowPass( event.values,mLastAccelerometer);
            mLastAccelerometerSet = true;
        } else if (event.sensor == mMagnetometer) {
            mLastMagnetometer = lowPass(event.values,mLastMagnetometer);
            mLastMagnetometerSet = true;
        }

        if (mLastAccelerometerSet && mLastMagnetometerSet) {
            SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
            SensorManager.getOrientation(mR, mOrientation);

            // Math.toDegrees gives -180..180; adding 360 and taking % 360 maps it to [0, 360), so
            // -90 becomes 270.
            float azimuth = (float) (Math.toDegrees(mOrientation[0]) + 360) % 360; // orientation
            // Adds the shortest signed step, kept in [-180, 180), from the current angle to
            // -azimuth. With current 0 and azimuth 90: ((-90 % 360) + 540) % 360 - 180 = -90, so
            // the dial turns -90 rather than +270. With current 10 and azimuth 350 the step is 0.
            float rotationDegree = mCurrentDegree + (((-azimuth - mCurrentDegree) % 360 + 540) % 360 - 180);
            // The rotation pivots on the centre of the view.
            RotateAnimation ra = new RotateAnimation(
                    mCurrentDegree, rotationDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            ra.setDuration(250);

            // Keeps the final rotation after the 250 ms run, so what is shown matches the
            // mCurrentDegree the next animation starts from.
            ra.setFillAfter(true);

            if (compassImageView!=null) {
                compassImageView.startAnimation(ra);
            }
            mCurrentDegree = rotationDegree;

            // Without a location only the dial turns.
            if (location == null) return;
            // The needle targets the Qibla bearing relative to where the device points (bearing
            // minus azimuth), and reaches it by the same shortest-step wrap as the dial.
            float bearing = nCurrentDegree + ((((float) getQiblaDirectionFromNorth(location.getLatitude(),location.getLongitude()) - azimuth - nCurrentDegree) % 360 + 540) % 360 - 180);
            RotateAnimation ran = new RotateAnimation(
                    nCurrentDegree, bearing,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            ran.setDuration(250);

            ran.setFillAfter(true);

            isMoving = true;
            if (needleImageView!=null) {

                needleImageView.startAnimation(ran);

            }
            nCurrentDegree = bearing;
        }
    }

    /**
     * Computes the initial great-circle bearing, in degrees from north, from the given point to
     * the fixed Kaaba coordinates. atan only returns -90..90, so the branches below add 180 when
     * the true bearing lies in the opposite half. The result therefore ranges up to 270 and is not
     * normalized to 0..360.
     */
    public static double getQiblaDirectionFromNorth(double lat, double lng) {

        double kaabaLat = Math.toRadians(21.4225); // Makkah latitude
        double kaabaLng = Math.toRadians(39.8262); // Makkah longitude

        lat = Math.toRadians(lat);
        lng = Math.toRadians(lng);

        double qiblaDirection = Math.toDegrees(Math.atan(Math.sin(kaabaLng - lng) /
                (Math.cos(lat) * Math.tan(kaabaLat) - Math.sin(lat) * Math.cos(kaabaLng - lng))));

        // The longitude test is true when the Kaaba lies westward along the shorter longitude arc.
        // For points north of the Kaaba, a positive atan result with a westward target, or a
        // negative one with an eastward target, is turned around by 180.
        if (lat > kaabaLat && (((lng > kaabaLng || lng < Math.toRadians(-180) + kaabaLng) && qiblaDirection > 0 && qiblaDirection <= 90) ||
                !(lng > kaabaLng || lng < Math.toRadians(-180) + kaabaLng) && qiblaDirection > -90 && qiblaDirection < 0)) {
            qiblaDirection += 180;
        }

        // Points south of the Kaaba get the mirrored correction, with the boundary values 90 and 0
        // handled the other way round.
        if (lat < kaabaLat) {
            if ((lng > kaabaLng || lng < Math.toRadians(-180) + kaabaLng) && qiblaDirection > 0 && qiblaDirection < 90) {
                qiblaDirection += 180;
            }
            if (!(lng > kaabaLng || lng < Math.toRadians(-180) + kaabaLng) && qiblaDirection > -90 && qiblaDirection <= 0) {
                qiblaDirection += 180;
            }
        }
        return qiblaDirection;
    }
    /**
     * Applies exponential smoothing with factor 0.3: each call moves output 30% of the way toward
     * input. Output 0 and input 10 gives 3; a second call with 10 gives 5.1. It writes into output
     * and returns it; a null output returns input itself.
     */
    protected float[] lowPass( float[] input, float[] output ) {
        if ( output == null ) return input;

        for ( int i=0; i<input.length; i++ ) {
            output[i] = output[i] + (input[i] - output[i])*0.3f;
        }
        return output;
    }
}
