/*
 * Robolectric tests of the product details screen and the vendor chat, each activity built from an
 * intent carrying the ids it reads. Waits use loaded to tell the real list from the loading one:
 * it is true only once the list holds a RatingAdapter or a MessageAdapter. The details test runs
 * first signed out, where adding to the basket works and chat redirects to login, then signs in
 * and builds a new activity to edit and delete the user's rating.
 */
package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalteto.pita.Activity.ChatMsgActivity;
import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.SubCategoryProductDetailsActivity;
import com.zalteto.pita.Adapter.MessageAdapter;
import com.zalteto.pita.Adapter.RatingAdapter;
import com.zalteto.pita.Module.Cart;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailsTest extends AppTestBase {
    private Activity details(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryProductDetailsActivity.class).putExtra("product_id", id);
        Activity a = Robolectric.buildActivity(SubCategoryProductDetailsActivity.class, intent).setup().get();
        // Ready when the ratings list has its real adapter and the product name has been filled
        // in.
        waitFor(() -> loaded(a, R.id.ratings_recycle) && !text(a.getWindow().getDecorView(), R.id.tv_name).isEmpty());
        return a;
    }

    private Activity chat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class).putExtra("vendor_id", "1").putExtra("product_id", "1");
        return Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
    }

    private static boolean loaded(Activity a, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(listId)).getAdapter();
        // Either adapter is accepted so the same check serves the ratings list and the chat list.
        return adapter instanceof RatingAdapter || adapter instanceof MessageAdapter;
    }

    private static void send(Activity a, String msg) {
        EditText box = a.findViewById(R.id.ed_send);
        box.setText(msg);
        // Firing IME_ACTION_SEND on the box imitates the keyboard's send key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void detailsRatingsBasketAndChat() throws Exception {
        Activity a = details("1");
        View root = a.getWindow().getDecorView();
        assertEquals("قميص قطن أبيض", text(root, R.id.tv_name));
        assertEquals("99SAR", text(root, R.id.tv_price));
        assertEquals("قميص رجالي من القطن الخالص، مقاسات S إلى XL", text(root, R.id.tv_description));
        assertEquals(3, ((ViewPager) ((ViewGroup) a.findViewById(R.id.image_slider)).getChildAt(0)).getAdapter().getCount());
        // Two taps on the same product merge into one basket entry with quantity 2, stored in
        // preferences with the product's price string.
        a.findViewById(R.id.btn_add_to_basket).performClick();
        a.findViewById(R.id.btn_add_to_basket).performClick();
        List<Cart> basket = preferences.getOrders(a);
        assertEquals(1, basket.size());
        assertEquals(2, basket.get(0).getQuantity());
        assertEquals("99", basket.get(0).getPrice());
        // Signed out, the chat button starts LoginActivity.
        a.findViewById(R.id.btn_chat).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        signIn();
        // A new activity is built after signIn so it loads as the signed-in user; only the first
        // rating, which has the edit icon, can be changed.
        a = details("1");
        assertEquals(2, rows(a, R.id.ratings_recycle));
        assertEquals(View.GONE, row(a, R.id.ratings_recycle, 1).findViewById(R.id.img_edit).getVisibility());
        row(a, R.id.ratings_recycle, 0).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5);
        ((EditText) dialog.findViewById(R.id.ed_comment)).setText("ممتاز");
        dialog.findViewById(R.id.btn_send).performClick();
        // The lambdas below can't capture a, which is reassigned, so they use this copy.
        Activity shown = a;
        waitFor(() -> loaded(shown, R.id.ratings_recycle) && text(row(shown, R.id.ratings_recycle, 0), R.id.tv_desc).equals("ممتاز"));
        assertEquals("your rating was saved", toast());
        row(a, R.id.ratings_recycle, 0).findViewById(R.id.img_delete).performClick();
        waitFor(() -> rows(shown, R.id.ratings_recycle) == 1);
        assertEquals("your rating was deleted", toast());
        // A freshly built screen also shows one rating, so the deletion reached the server and not
        // just the list.
        assertEquals(1, rows(details("1"), R.id.ratings_recycle));

        a.findViewById(R.id.btn_chat).performClick();
        Intent chat = started();
        assertEquals(ChatMsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("product_id"));
        assertEquals("1", chat.getStringExtra("vendor_id"));
    }

    @Test
    public void chatLoadsAndSends() throws Exception {
        signIn();
        Activity a = chat();
        waitFor(() -> loaded(a, R.id.chats_recycle) && rows(a, R.id.chats_recycle) == 2);
        assertEquals("نعم متوفر، يسعدنا خدمتك", text(row(a, R.id.chats_recycle, 1), R.id.tv_msg));
        // An empty box is refused with the Arabic prompt, checked right away.
        send(a, "");
        assertEquals("الرجاء كتابة الرسالة المراد ارسالها", toast());
        // A sent message appears as the third row and the box is cleared.
        send(a, "شكرا");
        waitFor(() -> loaded(a, R.id.chats_recycle) && rows(a, R.id.chats_recycle) == 3);
        assertEquals("شكرا", text(row(a, R.id.chats_recycle, 2), R.id.tv_msg));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.ed_send));
        // An empty message sent anyway would have brought the server's refusal by now.
        assertEquals("الرجاء كتابة الرسالة المراد ارسالها", toast());
    }

    @Test
    public void chatOfflineSaysSoAndShowsTheList() throws Exception {
        signIn();
        // With the server stopped, both loading and sending toast the failure text, and the list
        // still gets its real adapter.
        server.stop();
        Activity a = chat();
        waitFor(() -> loaded(a, R.id.chats_recycle) && failed(a).equals(toast()));
        ShadowToast.reset();
        send(a, "شكرا");
        waitFor(() -> loaded(a, R.id.chats_recycle) && failed(a).equals(toast()));
    }

    @Test
    public void chatErrors() throws Exception {
        // Signed out, loading the chat brings the server's sign-in message and no rows.
        Activity a = chat();
        waitFor(() -> "please sign in first".equals(toast()));
        assertEquals(0, rows(a, R.id.chats_recycle));
        signIn();
        // A whitespace-only message gets the write-the-message-first reply rather than the Arabic
        // prompt shown for an empty box, and the list stays loaded but empty.
        send(a, "   ");
        waitFor(() -> "write the message first".equals(toast()));
        assertTrue(loaded(a, R.id.chats_recycle));
        assertEquals(0, rows(a, R.id.chats_recycle));
    }
}
