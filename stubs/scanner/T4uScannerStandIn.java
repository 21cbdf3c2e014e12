/*
 * Stand-in for the T4U scanner app (another app with a scanning device behind it): a bound
 * service that answers the app's Messenger protocol. what=1 starts a session, what=2 with
 * MESSAGE START_T4U_SCAN or FILE_PATH "scans" a page (a light page on a gray background) into
 * the file_name Uri and replies t4u_scan_status=scan_completed, what=3 stops. A test or the start
 * launcher registers it with Robolectric for the intent "com.evmetra.START_T4U_SCAN".
 */
package scanner;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.OutputStream;

public class T4uScannerStandIn extends Service {
    /** The status the next scan answers with; scan_completed unless a caller sets another. */
    public static String nextStatus = "scan_completed";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 2 || msg.replyTo == null) {
                return;
            }
            Bundle data = msg.getData();
            String status = nextStatus;
            if ("scan_completed".equals(status) && !scan(Uri.parse(data.getString("file_name", "")))) {
                status = "SCAN_PAGE_FAILURE";
            }
            Message reply = Message.obtain(null, 2);
            Bundle answer = new Bundle();
            answer.putString("t4u_scan_status", status);
            answer.putBoolean("raw_scan", false);
            answer.putBoolean("color_enabled", true);
            reply.setData(answer);
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException ignored) {
                // the app went away
            }
        }
    });

    private boolean scan(Uri target) {
        Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(60, 80, 540, 720, paint);
        try (OutputStream out = getContentResolver().openOutputStream(target)) {
            return out != null && page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Messages reach the service through a parcel, as they do from another process. */
    @Override
    public IBinder onBind(Intent intent) {
        IBinder target = messenger.getBinder();
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }
}
