/*
 * Runs a main-thread loop that every 60 s, while a user is logged in, asks NotificationReadService
 * for the unread count; the reply arrives in the handler passed to that service, which hands it to
 * notice(). A notification is posted only when the count is positive and differs from the previous
 * one, so an unchanged count notifies once. The loop starts in onCreate and ends in onDestroy by
 * removing the pending runnable.
 */
package com.zalredor.drwgh.service.notice;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.main.MainActivity1;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.notification.NotificationReadService;
import com.zalredor.util.SharedPreUtil;

/**
 * Asks every minute for the logged-in user's unread notices; a new non-zero count posts a
 * notification that opens MainActivity1 on its function page.
 */
public class PollingService extends Service {
    private static final String CHANNEL = "notice";
    /**
     * Created on the service's main thread, so poll and the reply handler both run there and share
     * lastCount on one thread.
     */
    private final Handler handler = new Handler();
    private NotificationReadService readService;
    private int lastCount = 0;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (Owner.isLogin()) {
                readService.getReadCount();
            }
            // Rescheduled whether or not anyone is logged in, so polling resumes on its own after
            // a login.
            handler.postDelayed(this, 60000);
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreUtil.initSharedPreference(getApplicationContext());
        readService = new NotificationReadService(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HandlerStatus.HANDLE_SUCCESS) {
                    // The count is read from the READCOUNT entry of the service's data map via its
                    // string form.
                    notice(Integer.parseInt(readService.getDataMap().get("READCOUNT").toString()));
                }
            }
        });
        handler.post(poll);
    }

    private void notice(int count) {
        if (count > 0 && count != lastCount) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist from Android O on; creating one with an existing id again does not
            // add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "通知",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent intent = new Intent(this, MainActivity1.class);
            intent.putExtra("start_type", "NotificationMessage");
            // CLEAR_TOP finishes activities above an existing MainActivity1 rather than stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The fixed id 1 makes each new notice replace the previous notification rather than
            // add another.
            manager.notify(1, new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(R.drawable.tab_2_pressed)
                    .setContentTitle("通知")
                    .setContentText("您有" + count + "条未读通知")
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .build());
        }
        // Updated for zero too, so counts going 3, 0, 3 notify again on the second 3.
        lastCount = count;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
