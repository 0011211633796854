package galrilio.gamecoc.tattoos;

import android.content.Context;
import android.widget.Toast;

/**
 * Not an Android activity: only a static helper showing a long toast.
 */
public class MainActivity {
    // Tells the user that there is no network connection
    public static void showNetworkError(Context context) {
        Toast.makeText(context, "No network connection", Toast.LENGTH_LONG).show();
    }
}
