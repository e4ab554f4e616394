/*
 * Tests the periodic new-coupon check, where MainActivity's repeating alarm or a direct broadcast
 * runs MyStartServiceReceiver against the categories and the cutoff stored in Realm. Each test
 * seeds RealmString category lists and RealmTimeStamp rows, triggers the receiver, and then reads
 * the shadow NotificationManager and the stored timestamps. The expected timestamp is asked of the
 * server through newest(). When no notification is expected, finishBackgroundWork drains the
 * pending work first, so an absence is not checked too early.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.RealmString;
import ma.hbp.heyshoper.Beans.RealmTimeStamp;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.NotificationRequest;
import ma.hbp.heyshoper.Utils.UrlHelpers;

/** MainActivity's alarm and MyStartServiceReceiver. */
public class NewCouponAlarmTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager posted = shadowOf(notifications);

    @Test
    public void theAlarmNotifiesTheNewCouponsOfTheLastSavedCategoriesOnce() {
        // The later row must win: category 7's coupons are all days older than the cutoff below
        // and would give no notification, while category 1 gives two.
        save("[7]");
        save("[1]");
        Realm realm = Realm.getInstance(app);
        realm.beginTransaction();
        // coupons 1 and 2 of category 1 are 6 and 12 hours old, the others older
        realm.createObject(RealmTimeStamp.class).setTimestamp("" + (System.currentTimeMillis() - 15 * 3600 * 1000L));
        realm.commitTransaction();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 30 * 60 * 1000 = 1,800,000 ms, a half-hour repeat.
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(MyStartServiceReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(alarm);
        assertNotification("2 new coupons", "Leather Jacket 30% off");
        // A successful check moves the cutoff up to the newest coupon date.
        assertEquals(newest("[1]"), timestamps().get(0).getTimestamp());

        // Clears the shadow's record so that posted.size() counts only the second firing.
        notifications.cancelAll();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        finishBackgroundWork();
        // The cutoff now equals the newest coupon's date and only strictly newer coupons count, so
        // nothing is posted and the cutoff stays.
        assertEquals(0, posted.size());
        assertEquals(newest("[1]"), timestamps().get(0).getTimestamp());
    }

    @Test
    public void withNothingSavedTheChosenCategoriesAreAskedSinceTheStart() {
        // With no RealmString row and no cutoff, the check uses this static list and asks from the
        // start, which gives three MA coupons of category 8, newest first.
        MyApplication.categories.add(8L);
        app.sendBroadcast(new Intent(app, MyStartServiceReceiver.class));
        assertNotification("3 new coupons", "Building Blocks promo");
        assertEquals(1, timestamps().size());
        assertEquals(newest("[8]"), timestamps().get(0).getTimestamp());
    }

    @Test
    public void aFailedRequestChangesNothing() {
        save("[1]");
        // the address is fixed when UrlHelpers loads: swapped here, then put back
        String url = UrlHelpers.POST_Notifications;
        UrlHelpers.POST_Notifications = "http://127.0.0.1:1/request/notificationsjson";
        try {
            app.sendBroadcast(new Intent(app, MyStartServiceReceiver.class));
            // Awaited inside the try, so the request runs before the real address is put back.
            finishBackgroundWork();
        } finally {
            UrlHelpers.POST_Notifications = url;
        }
        assertEquals(0, posted.size());
        // A failure writes no cutoff, so the next check still asks from the start.
        assertEquals(0, timestamps().size());
    }

    private void assertNotification(String title, String text) {
        waitFor(() -> posted.size() == 1);
        Notification notification = posted.getAllNotifications().get(0);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        assertEquals(text, shadowOf(notification).getContentText().toString());
    }

    private void save(String categories) {
        Realm realm = Realm.getInstance(app);
        realm.beginTransaction();
        realm.createObject(RealmString.class).setStr(categories);
        realm.commitTransaction();
    }

    private List<RealmTimeStamp> timestamps() {
        return Realm.getInstance(app).where(RealmTimeStamp.class).findAll();
    }

    /** The server's newest coupon date of these categories in MA. */
    private static String newest(String categories) {
        NotificationRequest request = new NotificationRequest();
        request.setCategories(categories);
        request.setCountry("MA");
        return new ApiClient().notificationRequest(request).getBody().getTimestamp();
    }

    /** Delivers the broadcast, then waits for the AsyncTasks queued so far to end. */
    private static void finishBackgroundWork() {
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch counts down only after
        // every AsyncTask queued on it earlier has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }
}
