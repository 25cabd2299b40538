/*
 * Checks that the qibla screen turns its needle by the bearing to the Kaaba less the compass
 * heading. The test gives the shadow sensor manager an accelerometer and a magnetometer, puts a
 * GPS fix at Copenhagen on the shadow location manager, and launches the screen. It then feeds one
 * reading from each sensor and reads the end angle of the needle's rotation by reflection. The
 * sensors and the location are set up before launch, and the readings are sent only after the
 * launch has idled.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import standin.StandIn;

/** The qibla needle points from the device's place to the Kaaba, turned by the compass heading. */
@RunWith(AppRunner.class)
public class QiblaDirectionJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void needleTurnsToTheQiblaBearingLessTheHeading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Without these two sensors, getDefaultSensor in event would find no sensor to attach to
        // the readings.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Location copenhagen = new Location(LocationManager.GPS_PROVIDER);
        copenhagen.setLatitude(55.6761);
        copenhagen.setLongitude(12.5683);
        copenhagen.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(copenhagen);

        QiblaDirectionActivity activity = (QiblaDirectionActivity) standIn.launch(
                new Intent(context, QiblaDirectionActivity.class).putExtra("Intent_Category_name", "Qibla"));
        standIn.idle();

        // Lying flat, the top edge facing east: gravity along z, the magnetic north along -x.
        shadowSensors.sendSensorEventToListeners(event(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
        shadowSensors.sendSensorEventToListeners(event(sensors, Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f));

        // The cast assumes the needle's current animation is a RotateAnimation. The expected angle
        // is 138.2 − 90 = 48.2 degrees, and the assertion accepts anything from 47.7 to 48.7.
        RotateAnimation needle = (RotateAnimation) ((ImageView) activity.findViewById(R.id.needle_image_view)).getAnimation();
        // The great-circle bearing from Copenhagen to the Kaaba is about 138.2 degrees east of north.
        assertEquals(138.2 - 90.0, toDegrees(needle), 0.5);
    }

    private static SensorEvent event(SensorManager sensors, int type, float x, float y, float z) {
        // Accuracy 3 is the value of SensorManager.SENSOR_STATUS_ACCURACY_HIGH.
        return SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type))
                .setValues(new float[]{x, y, z}).setAccuracy(3).setTimestamp(System.nanoTime()).build();
    }

    private static float toDegrees(RotateAnimation animation) throws Exception {
        // RotateAnimation keeps its end angle in the private field mToDegrees and offers no public
        // getter, so the field is read by reflection after setAccessible lifts the private check.
        Field field = RotateAnimation.class.getDeclaredField("mToDegrees");
        field.setAccessible(true);
        return field.getFloat(animation);
    }
}
