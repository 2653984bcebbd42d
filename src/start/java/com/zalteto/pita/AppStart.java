// The app's start (not a test): runs the API replacement on port 8085 and MainActivity in
// Robolectric, then prints what the first screen shows. Run: mvn -B test -Dtest=AppStart
package com.zalteto.pita;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.stubs.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(8085);
        server.start();
        try {
            // The host's part: Android would create the manifest's providers before the app runs.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Robolectric.setupContentProvider(FirebaseInitProvider.class);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Replies are posted to the main looper: pump it until the home data is in (at most ~20 s).
            for (int i = 0; i < 200 && new mSharedPreferences().getHomeObject(activity) == null; i++) pump();
            for (int i = 0; i < 10; i++) pump(); // let lists lay out and images arrive
            System.out.println("Pita - first screen:");
            print(activity.findViewById(R.id.home), "  ");
        } finally {
            server.stop();
        }
    }

    private static void pump() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            String name = view.getId() == View.NO_ID ? "list" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + "[" + name + ": " + (adapter == null ? 0 : adapter.getItemCount()) + " rows]");
            indent += "  ";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
    }
}
