/*
 * Exercises the POS activation form and the activation review list under Robolectric against the
 * local backend. The first test fills the form step by step, checking each local refusal, the date
 * then time pickers, the gallery receipt photo and the record the server stored. The second adds
 * eleven activations directly through Client, all sharing one uploaded receipt, then checks
 * paging, the status filters and the photo viewer opened from a row.
 */
package king.dominic.dajichapan;

import static king.dominic.dajichapan.Host.backend;
import static king.dominic.dajichapan.Host.click;
import static king.dominic.dajichapan.Host.fragment;
import static king.dominic.dajichapan.Host.next;
import static king.dominic.dajichapan.Host.title;
import static king.dominic.dajichapan.Host.toast;
import static king.dominic.dajichapan.Host.type;
import static king.dominic.dajichapan.Host.waitFor;
import static king.dominic.dajichapan.Host.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendStub;
import king.dominic.dajichapan.fragment.ActivationFragment;
import king.dominic.dajichapan.fragment.ActivationListFragment;
import king.dominic.dajichapan.fragment.ImageFragment;
import king.dominic.dajichapan.network.Client;

/** POS activations: the form with its receipt photo, and the review list with the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Rule
    public final ExternalResource standIn = Host.standIn();

    @Test
    public void activationUploadsTheReceiptAndStoresTheRecord() {
        Activity list = Host.open(Host.signIn("alice", "123456"), R.id.tvActivation);
        click(list, R.id.tvActivation);
        Activity form = next(list);
        assertTrue(fragment(form) instanceof ActivationFragment);
        assertEquals("激活", title(form));
        // The amount is checked before the photo, and each refusal toasts at once without a server
        // call.
        click(form, R.id.tvSubmit);
        assertEquals("您还未输入刷卡金额", toast());
        type(form, R.id.etMoney, "2000");
        click(form, R.id.tvSubmit);
        assertEquals("您还未选择小票照片", toast());

        type(form, R.id.etTerminal, "T-01");
        type(form, R.id.etReference, "R-99");
        click(form, R.id.tvTime);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 4 shows as 05 in the label and is
        // stored as 05.
        date.updateDate(2024, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date callback, which opens the time picker that
        // getLatestDialog then returns.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label uses the year-month-day hour-minute characters, while the stored posTime uses
        // dashes, colons and zero seconds.
        assertEquals("2024年05月17日 09点30分", ((TextView) form.findViewById(R.id.tvTime)).getText().toString());

        Host.allowPhotos();
        click(form, R.id.ivPos);
        Host.clickInDialog("相册");
        Host.answerPhoto(form, android.graphics.Color.BLUE);
        // A BitmapDrawable on ivPos shows the picked photo loaded before submitting.
        waitFor(() -> ((ImageView) form.findViewById(R.id.ivPos)).getDrawable() instanceof BitmapDrawable);
        click(form, R.id.tvSubmit);
        waitForToast("激活成功");
        // Success hands RESULT_OK back to the list, finishes the form and makes exactly one
        // upload.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        assertEquals(1, backend.uploadCount());
        BackendStub.Activation stored = backend.activations("alice").get(0);
        assertEquals("2000", stored.money);
        assertEquals("T-01", stored.posNumber);
        assertEquals("R-99", stored.tradeNumber);
        assertEquals("2024-05-17 09:30:00", stored.posTime);
        assertTrue(stored.ticketPhotoUrl.startsWith(backend.baseUrl() + "uploads/"));
    }

    @Test
    public void reviewListFiltersByStatusPagesAndOpensTheReceipt() throws Exception {
        MainActivity main = Host.signIn("alice", "123456");
        // A 6 by 4 JPEG is written so the viewer's bitmap width can identify it later.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Client client = Client.getInstance(this);
        // One upload serves every record; the plus in the time shows as a space in the rows.
        String url = client.uploadTicketPhoto(Client.file("ticketPhoto", photo.getPath())).execute().body().getTicketPhotoUrl();
        // Eleven records are one more than a page, so the first load shows ten and the load-more
        // footer.
        for (int i = 1; i <= 11; i++) {
            client.activation(String.valueOf(i), "T-" + i, "2024-05-17+09:30:00", url, "R-" + i).execute();
        }

        Activity list = Host.open(main, R.id.tvActivation);
        assertTrue(fragment(list) instanceof ActivationListFragment);
        assertEquals("激活审核查询", title(list));
        ListView listView = list.findViewById(R.id.listView);
        // the first page: the header, ten records and the load-more footer
        waitFor(() -> listView.getAdapter().getCount() == 12);
        // Clicking the header at 0 and the footer at 11 starts no activity, and the rows then grow
        // to all eleven records.
        listView.performItemClick(null, 0, 0);
        listView.performItemClick(null, 11, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        waitFor(() -> CardsTest.rows(list).size() == 11);
        // Newest first: the top row is the eleventh record, amount 11.
        assertEquals("刷卡金额：11 终端号：T-11 刷卡时间：2024-05-17 09:30:00", CardsTest.rows(list).get(0));

        // None of the records is qualified, and switching back to pending lists all eleven again.
        list.findViewById(R.id.rbQualified).performClick();
        waitFor(() -> CardsTest.rows(list).isEmpty());
        list.findViewById(R.id.rbPending).performClick();
        waitFor(() -> CardsTest.rows(list).size() == 11);

        // Position 1 is the first record after the header; clicking it opens the viewer with the
        // receipt.
        listView.performItemClick(listView.getChildAt(1), 1, 0);
        Activity image = next(list);
        assertTrue(fragment(image) instanceof ImageFragment);
        assertEquals("", title(image));
        ImageView iv = image.findViewById(R.id.iv);
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        // Width 6 confirms the viewer shows the uploaded 6 by 4 receipt.
        assertEquals(6, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
    }
}
