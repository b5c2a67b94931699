/*
 * Runs each time the daily alarm fires: it first schedules the next alarm one day later, then
 * posts a notification showing a random quote that opens MainActivity when tapped. The daily chain
 * continues only because every broadcast reschedules itself, and each alarm passes its own
 * scheduled time forward in the KEY_TRIGGER_TIME extra. Any exception in the whole sequence is
 * caught and logged, so a failure never reaches the system.
 */
package tally.zikr.tasbeehcounter.daily_notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import kotlin.random.Random;

import tally.zikr.tasbeehcounter.R;
import tally.zikr.tasbeehcounter.data.Quotes;
import tally.zikr.tasbeehcounter.ui.MainActivity;

import java.util.concurrent.TimeUnit;

public class DailyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The next time is built from the previous scheduled time, not the current time, so
            // delivery delays do not build up. Example: an alarm set for 08:00 that arrives at
            // 08:03 schedules 08:00 the next day. Without the extra, the base is the current time.
            long triggerTime = intent.getLongExtra("KEY_TRIGGER_TIME", System.currentTimeMillis())
                            + TimeUnit.DAYS.toMillis(1);
            Intent i = new Intent(context, DailyReceiver.class);
            i.putExtra("KEY_TRIGGER_TIME", triggerTime);
            // A fixed request code with FLAG_UPDATE_CURRENT reuses the same PendingIntent and only
            // updates its extras, so AlarmManager replaces the earlier alarm instead of adding a
            // second one.
            PendingIntent pending = PendingIntent.getBroadcast(context, 10000, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From M on, the alarm can also fire during Doze. From KitKat on, setExact stops the
            // system from batching it. Older versions fall back to set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pending);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pending);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerTime, pending);
            }
            // The notification's timestamp is the real time of delivery, which can differ from the
            // scheduled trigger time.
            long notificationTime = System.currentTimeMillis();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent resultIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity in the task to the front and closes the
            // activities above it.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent notifyPIntent = PendingIntent.getActivity(
                    context,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            //for sound
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String CHANNEL_ID = "daily_receiver";// The id of the channel.
            CharSequence name = "Name";// The user-visible name of the channel.
            NotificationCompat.Builder notificationBuilder;

            // Notification channels exist only from O on, so older versions build without a
            // channel id. Newer versions register the channel before using its id.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(context, null);
            } else {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                notificationManager.createNotificationChannel(mChannel);
                notificationBuilder = new NotificationCompat.Builder(context, mChannel.getId());
            }
            Quotes quotes = new Quotes();
            String quote = "";
            // If the quote array is empty, nextInt(0) throws. The catch leaves the text as an
            // empty string and the notification is still posted.
            try {
                // Pick a random quote for the notification text
                int number = Random.Default.nextInt(quotes.quotes.length);
                quote = quotes.quotes[number];
            } catch (Exception ignored){

            }
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Daily Azkar Reminder")
                    .setContentText(quote)
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setWhen(notificationTime)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(quote))
                    .setContentIntent(notifyPIntent);


            // The first value is the delay before vibrating, and the rest alternate on and off:
            // wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            notificationBuilder.setVibrate(pattern);
            // The fixed id makes a new day's notification replace the previous one if that one is
            // still showing.
            notificationManager.notify(5, notificationBuilder.build());
        }catch (Exception e){
            // The next alarm is already set by this point, so a failure while building the
            // notification does not break the daily chain. A failure before that does break it.
            Log.e("DailyReceiver", "Error: "+e.getLocalizedMessage());
        }
    }
}
