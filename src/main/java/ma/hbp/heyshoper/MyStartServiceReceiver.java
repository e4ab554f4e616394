/*
 * Each broadcast starts an AsyncTask that reads the saved categories and the last timestamp from
 * Realm, builds a NotificationRequest and sends it through ApiClient. Only an answer with no error
 * and at least one coupon goes further. That answer posts a notification, then the single
 * RealmTimeStamp row is created or overwritten inside a Realm transaction, so the next request
 * starts from the answer's timestamp. Any other answer leaves the stored state as it was.
 */
package ma.hbp.heyshoper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import io.realm.Realm;
import io.realm.RealmResults;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Notifications;
import ma.hbp.heyshoper.Beans.RealmString;
import ma.hbp.heyshoper.Beans.RealmTimeStamp;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.NotificationRequest;
import ma.hbp.heyshoper.Utils.Utils;

/**
 * Woken by MainActivity's alarm every 30 minutes. Asks the server for the coupons of the saved
 * categories newer than the stored timestamp; when there are some, posts a notification and
 * stores the answer's timestamp.
 */
public class MyStartServiceReceiver extends BroadcastReceiver {

    /**
     * The notification channel uses this id on Android O and later, and every run reuses it.
     */
    private static final String CHANNEL_ID = "new_coupons";
    /**
     * The id is fixed, so each new notification replaces the previous one instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The task keeps the application context, which stays valid after onReceive has returned.
        new NotificationTask(context.getApplicationContext()).execute();
    }

    private static class NotificationTask extends AsyncTask<Void, Void, Void> {

        private final Context context;

        NotificationTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This Realm instance serves both the reads and the later write, all on this
            // background thread.
            Realm realm = Realm.getInstance(context);

            // The newest saved categories, else the ones chosen since the app started.
            RealmResults<RealmString> categories = realm.where(RealmString.class).findAll();
            RealmTimeStamp timeStamp = realm.where(RealmTimeStamp.class).findFirst();

            NotificationRequest notificationRequest = new NotificationRequest();
            // The last RealmString row counts as the newest. With no rows saved, the text of
            // MyApplication.categories is sent instead.
            notificationRequest.setCategories(categories.size() > 0
                    ? categories.get(categories.size() - 1).getStr() : MyApplication.categories.toString());
            notificationRequest.setCountry(Utils.COUNTRY);
            // With no timestamp stored yet, the string "0" is sent.
            notificationRequest.setTimestamp(timeStamp != null ? timeStamp.getTimestamp() : "0");

            ApiResponse<Notifications> notificationsApiResponse = new ApiClient().notificationRequest(notificationRequest);

            // A failed request, or an answer without coupons, changes nothing.
            if (notificationsApiResponse.getError() != null) {
                return null;
            }
            Notifications notifications = notificationsApiResponse.getBody();
            // The body is read only after the error check. A null or empty coupon list ends the
            // run without touching the timestamp, so the next alarm asks from the same point.
            if (notifications.getCoupons() == null || notifications.getCoupons().isEmpty()) {
                return null;
            }

            showNotification(notifications);

            // A missing RealmTimeStamp row is created inside the transaction. That keeps a single
            // row, which findFirst returns on the next run.
            realm.beginTransaction();
            if (timeStamp == null) {
                timeStamp = realm.createObject(RealmTimeStamp.class);
            }
            timeStamp.setTimestamp(notifications.getTimestamp());
            realm.commitTransaction();

            return null;
        }

        private void showNotification(Notifications notifications) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification.Builder builder;
            // Notification channels exist only from Android O. Creating one whose id already
            // exists does not add a second channel, so this can run on every notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        "New coupons", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }

            // The title uses the server's count field, not the size of the list. The text shows
            // the first coupon's title, which exists because of the earlier emptiness check.
            // Auto-cancel removes the notification when it is tapped.
            builder.setSmallIcon(android.R.drawable.stat_notify_more)
                    .setContentTitle(notifications.getCount() + " new coupons")
                    .setContentText(notifications.getCoupons().get(0).getTitle())
                    .setAutoCancel(true);

            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
