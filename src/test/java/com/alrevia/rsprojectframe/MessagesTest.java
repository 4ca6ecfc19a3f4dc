/*
 * Checks that a UMessage delivered through PushAgent is stored as a MessageBean in App.dbManager
 * and listed in MainActivity's notification list. It covers a message delivered before the
 * activity starts, a message delivered while it is open, and the case where nothing was delivered.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrevia.rsprojectframe.beans.MessageBean;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessagesTest extends AppTest {

    @Test
    public void aPushedMessageIsSavedAndListed() throws Exception {
        UMessage message = new UMessage();
        message.title = "缴费提醒";
        message.text = "请于月底前缴纳社保费";
        message.after_open = "go_app";
        // Delivery stores the message at once. The first saved MessageBean takes after_open as its
        // action and gets a non-null time.
        PushAgent.getInstance(app()).deliver(message);
        MessageBean saved = App.dbManager.findAll(MessageBean.class).get(0);
        assertEquals("go_app", saved.getAction());
        assertNotNull(saved.getTime());

        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.notification_listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        // The adapter's row view binds the title to title_text and the text to content_text.
        android.view.View row = adapter.getView(0, null, list);
        assertEquals("缴费提醒", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals("请于月底前缴纳社保费", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
    }

    @Test
    public void withNoMessageTheListIsEmpty() {
        MainActivity main = start(MainActivity.class);
        ListAdapter adapter = ((ListView) main.findViewById(R.id.notification_listView)).getAdapter();
        // Either no adapter at all or an empty one counts as an empty list.
        assertTrue(adapter == null || adapter.isEmpty());
    }

    @Test
    public void aMessagePushedWhileTheAppIsOpenIsListedOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.notification_listView);
        UMessage message = new UMessage();
        message.title = "到账通知";
        message.text = "养老金已发放";
        PushAgent.getInstance(app()).deliver(message);
        // The activity is cycled through pause, stop, restart, start and resume. The list view
        // obtained before the cycle must then show the new message, so the list is refreshed on
        // return and not only at creation.
        main.pause().stop().restart().start().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("到账通知", ((MessageBean) list.getAdapter().getItem(0)).getTitle());
    }
}
