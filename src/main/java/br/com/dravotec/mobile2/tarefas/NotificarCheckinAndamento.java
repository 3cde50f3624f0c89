/*
 * Reminds the user of an unfinished check-in by scheduling a repeating alarm and checking the
 * database each time it fires. gerarAlarme cancels any earlier alarm and sets a repeating wake-up
 * alarm whose broadcast intent comes from getPedingIntent. On each broadcast, onReceive opens the
 * database, asks DBCheckin for the current check-in and, only if one exists, calls
 * gerarNotificacao. That method posts a notification that opens MainActivity and then plays the
 * default notification sound.
 */
package br.com.dravotec.mobile2.tarefas;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.dravotec.mobile2.MainActivity;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.beans.Global;

import java.util.Calendar;

public class NotificarCheckinAndamento extends BroadcastReceiver {

    /**
     * Método que verifica se existe um checkin em andamento.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Obtém a instância do banco de dados antes de realizar outras operações
        BancoDeDados.novaInstancia(context, null);

        // A null result means no check-in is open, so nothing is shown.
        if (new DBCheckin().getChekin() != null) {
            gerarNotificacao(context, new Intent(context, MainActivity.class),
                    "Checkin em andamento", "Atenção",
                    "Existe um checkin em andamento");
        }
    }

    /**
     * Método que gera a notificação para o sistema
     */
    public void gerarNotificacao(Context context, Intent intent,
                                 CharSequence tickerText, CharSequence contentTitle,
                                 CharSequence contentText) {
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent p;
        // FLAG_IMMUTABLE is passed only from API 23 (M) on; older versions get flag 0.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            p = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Define o Ticker
        builder.setTicker(tickerText);

        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher));

        // Tapping opens MainActivity but leaves the notification posted.
        builder.setAutoCancel(false);// Seta auto cancela
        builder.setContentIntent(p);

        // Builda a notificação e envia pro gerenciador de notificações
        Notification n = builder.build();
        // The first value is the delay before vibrating, then on/off times alternate: wait 150 ms,
        // vibrate 300, pause 150, vibrate 600.
        n.vibrate = new long[]{150, 300, 150, 600};
        // Plain assignment replaces every flag build() set, leaving only FLAG_SHOW_LIGHTS.
        n.flags = Notification.FLAG_SHOW_LIGHTS;

        // The same id is used on every call, so a new reminder replaces the previous one instead
        // of stacking.
        mNM.notify(R.drawable.ic_launcher, n);

        // The sound is played apart from the notification, and any failure is swallowed, so the
        // notification already posted stays.
        try {
            Uri som = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone toque = RingtoneManager.getRingtone(context, som);
            toque.play();
        } catch (Exception e) {
        }
    }

    /**
     * Método que gera um novo alarme
     */
    public static void gerarAlarme(Context context) {
        AlarmManager alarme = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent p;
        // cancel only matches an alarm whose PendingIntent has the same action, package and
        // request code, which getPedingIntent keeps fixed, so repeated calls replace the alarm
        // rather than adding another.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            p = getPedingIntent(context, PendingIntent.FLAG_IMMUTABLE);
        else
            p = getPedingIntent(context, 0);
        // Cancela o anterior
        alarme.cancel(p);

        // Cria o novo
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is 60 seconds from now.
        c.add(Calendar.SECOND, 60);

        long intervalo = Global.getGlobal().getEmpresa()
                .getMINUTOS_NOTIFICACAO();
        // Values of zero or less fall back to 30 minutes, for example 0 gives 30 * 60 * 1000 =
        // 1800000 ms and 15 gives 900000 ms.
        intervalo = (intervalo > 0 ? intervalo : 30);

        alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                intervalo * 60 * 1000, p);
    }

    /**
     * Request code 0 and the package-bound "CHECKIN_ANDAMENTO" action are fixed, so scheduling and
     * cancelling refer to the same PendingIntent.
     */
    public static PendingIntent getPedingIntent(Context context, int flag) {
        return PendingIntent.getBroadcast(context, 0, new Intent(
                "CHECKIN_ANDAMENTO").setPackage(context.getPackageName()), flag);
    }
}
