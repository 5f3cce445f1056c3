package com.melnezo.lumberjacked;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as its host does: the store's billing service is there, TestsDemo is created,
 * started and resumed, then paused, stopped and destroyed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Makes the store's billing service answer the billing bind intent, then launches TestsDemo. */
    static ActivityController<TestsDemo> launch(IBinder store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), store);
        return Robolectric.buildActivity(TestsDemo.class).setup();
    }

    @Test
    public void start() {
        ActivityController<TestsDemo> game = launch(new StoreBillingService());
        View gl = game.get().findViewById(R.id.test_demo_gl_surfaceview);
        View text = game.get().findViewById(R.id.textField);
        System.out.println("TestsDemo started: GL view " + gl.getClass().getSimpleName() + ", text field "
                + text.getClass().getSimpleName() + ", premium " + TestsDemo.getIsPremium()
                + ", wait screen " + TestsDemo.getWaitScreen());
        game.pause().stop().destroy();
    }
}
