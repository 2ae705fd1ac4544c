/*
 * Drives the score screens of a signed-in MainActivity and checks each operation two ways: through
 * the screens, and through the balances the backend reports. setUp signs in as alice and waits for
 * eight balance tiles, so every test begins from the balances listed in
 * scorePageShowsEveryBalanceAndThePool. The helpers read the tiles as "type:score" strings, find
 * the list of the newest dialog, pick an item from it, and submit a form and wait for its toast.
 * Most tests open one balance's detail page, move to an operation page, then compare the backend's
 * balances with the expected arithmetic.
 */
package king.dominic.dajichapan;

import static king.dominic.dajichapan.Host.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import king.dominic.dajichapan.fragment.MainFragment;
import king.dominic.dajichapan.fragment.ScoreHomeFragment;
import king.dominic.dajichapan.network.Client;
import king.dominic.jlibrary.view.MenuView;

import static org.robolectric.Shadows.shadowOf;

/** The score jobs (J14-J24 but J20/J21, and ScoreService B4), from the main screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    /**
     * Signed in by setUp before each test; the tiles and the pool views are read from it.
     */
    private MainActivity main;

    @Rule
    public final ExternalResource standIn = Host.standIn();

    @Before
    public void setUp() {
        main = signIn("alice", "123456");
        // One tile per balance type, eight in all; waiting for eight means the first balance reply
        // has been shown.
        waitFor(() -> tiles().size() == 8);
    }

    private List<String> tiles() {
        MenuView mv = main.findViewById(R.id.mv);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mv.getChildCount(); i++) {
            // Each tile becomes "type:score", e.g. "收益积分:1000", so a test can check one balance
            // with contains() and ignore the tile order.
            list.add(text(mv.getChildAt(i), R.id.tvScoreType) + ":" + text(mv.getChildAt(i), R.id.tvScore));
        }
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the dialog shown last, a support or a framework AlertDialog; null for others. */
    private static ListView items() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Both AlertDialog classes are checked because the screens show either kind; a plain
        // Dialog, or no dialog at all, gives null.
        return d instanceof AlertDialog ? ((AlertDialog) d).getListView()
                : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView() : null;
    }

    /** Taps the row (again while its options are loading) until its list dialog shows, then picks the item. */
    private static void pick(Activity activity, int row, String item) {
        // The tap is repeated inside the wait: while the row's options are still loading a tap
        // shows nothing, so a single tap could leave the wait unmet.
        waitFor(() -> {
            click(activity, row);
            return items() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView list = items();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched on their toString text; the first equal item is clicked, and the
            // main looper is idled so the click's effects have run before returning.
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The list did show, but no item had that text.
        throw new AssertionError("no item " + item);
    }

    private static void submit(Activity activity, String toast) {
        // Every operation page uses the id tvSubmit for its button; the toast is the only outcome
        // checked here.
        click(activity, R.id.tvSubmit);
        waitForToast(toast);
    }

    private static int rows(Activity detail) {
        // Counts adapter rows with the header and any load-more footer included, which is why the
        // detail assertions expect one or two more than the number of records.
        return ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount();
    }


    private String balance(String type) {
        // Reads the balance as the backend holds it, as a string, rather than as the tiles show
        // it; it changes as soon as a request is answered.
        return backend.balance("alice", type);
    }

    @Test
    public void scorePageShowsEveryBalanceAndThePool() {
        assertEquals(Arrays.asList("中创积分:200", "报单积分:5000", "收益积分:1000", "激活积分:800",
                "股权积分:100", "复投积分:0", "复消积分:300", "购物积分:500"), tiles());
        // The pool box becomes visible only when its own reply arrives, so it is waited for apart
        // from the tiles.
        waitFor(() -> main.findViewById(R.id.fl_pool).getVisibility() == View.VISIBLE);
        assertEquals("2.5", text(main.getWindow().getDecorView(), R.id.tvPrice));
        assertEquals("10000", text(main.getWindow().getDecorView(), R.id.tvSurplusNum));
    }

    @Test
    public void noticesShowOnTheScorePage() {
        TextView notice = main.findViewById(R.id.tvNotice);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        // startsWith allows further notices after the first two, each wrapped in tabs.
        assertTrue(notice.getText().toString().startsWith("\t欢迎使用积分系统\t\t股权池抢购火热进行中\t"));
    }

    @Test
    public void detailListsTheWeeksRecordsFiltersAndPages() throws IOException {
        // Eleven reinvests of 1 each go straight through Client, giving 12 income records: the
        // opening add of 1000 and 11 decs, which is enough to need a second page of 10.
        for (int i = 0; i < 11; i++) { // 11 dec records after the opening add
            assertEquals(1, Client.getInstance(this).fuTou("static", "1").execute().body().getStatus());
        }
        Activity detail = detail(main, "收益积分");
        assertEquals("收益积分", title(detail));
        View header = header(detail);
        assertEquals("1000", text(header, R.id.tvScore));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) header(detail).findViewById(R.id.linearLayout)).getChildCount(); i++) {
            labels.add(((TextView) ((ViewGroup) header(detail).findViewById(R.id.linearLayout)).getChildAt(i)).getText().toString());
        }
        assertEquals(ScoreUtils.getOperateList("static"), labels);
        // 604800 seconds is seven days: the start date shown is one week before now, formatted as
        // a day.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("起始时间：" + king.dominic.jlibrary.util.TimeUtils.timestamp2time(now - 604800L, "yyyy-MM-dd"),
                text(header, R.id.tvStartTime));
        ListView list = detail.findViewById(R.id.listView);
        waitFor(() -> rows(detail) == 12); // header, page 1 (10), load-more footer
        // With the base URL redirected, scrolling to the last row requests page 2 and gets a 404,
        // which the page reports with the 未知错误 toast.
        pointAt(backend.baseUrl() + "gone/"); // page 2 is answered 404
        list.setSelection(list.getCount() - 1);
        waitForToast("未知错误");
        pointAt(backend.baseUrl());
        list.setSelection(list.getCount() - 1); // scrolled again: page 2 once more
        waitFor(() -> rows(detail) == 13); // header and all 12, no footer
        ((RadioButton) header.findViewById(R.id.rbAdd)).setChecked(true);
        // With the add filter on, only the opening add is left: the header plus 1 row.
        waitFor(() -> rows(detail) == 2);
        ((RadioButton) header.findViewById(R.id.rbDec)).setChecked(true);
        // With the dec filter on, there are 11 decs: the header, a first page of 10, and the
        // footer again because one record is still left.
        waitFor(() -> rows(detail) == 12);
    }

    @Test
    public void stockPoolPurchase() {
        // The first pick opens the purchase page early; that Activity is kept so its input check
        // can be tried after the refresh.
        pick(main, R.id.fl_pool, "用收益积分抢购");
        Activity early = next(main);
        ScoreHomeFragment home = (ScoreHomeFragment) ((MainFragment) fragment(main))
                .getChildFragmentManager().findFragmentById(R.id.flContent);
        // The refresh clears the held balances; a pick made during it must start no page, and the
        // null next activity below checks this.
        home.onRefresh(); // while the balances reload, a pick opens nothing
        main.findViewById(R.id.fl_pool).performClick();
        items().performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once the income balance is back, the early page's form checks input again, and "." is
        // refused as an amount.
        waitFor(() -> home.get("static") != null);
        type(early, R.id.etMoney, ".");
        submit(early, "您输入的抢购金额有误");

        pick(main, R.id.fl_pool, "用收益积分抢购"); // one item per stock-trade type
        // Item 1 is the second stock-trade type, listed after the one picked.
        assertEquals("用复消积分抢购", items().getAdapter().getItem(1));
        Activity buy = next(main);
        assertEquals("收益积分抢购股权池", title(buy));
        submit(buy, "您还未输入抢购金额");
        type(buy, R.id.etMoney, "401");
        // 400 is 1000 income points at the 2.5 price.
        submit(buy, "最大抢购金额为400");
        type(buy, R.id.etMoney, "10");
        submit(buy, "抢购成功");
        assertTrue(buy.isFinishing());
        // 10 shares at 2.5 cost 25, so 1000 - 25 = 975; stock goes 100 + 10 = 110 and the pool
        // 10000 - 10 = 9990.
        assertEquals("975", balance("static"));
        assertEquals("110", balance("stock"));
        assertEquals(9990, backend.surplus());
        // the balances and the pool arrive in separate replies
        waitFor(() -> tiles().contains("收益积分:975") && tiles().contains("股权积分:110")
                && "9990".equals(text(main.getWindow().getDecorView(), R.id.tvSurplusNum)));
    }

    @Test
    public void reinvestUpdatesDetailAndScorePage() {
        Activity detail = detail(main, "收益积分");
        // The header plus the single opening record.
        waitFor(() -> rows(detail) == 2);
        Activity futou = operate(detail, "复投");
        assertEquals("收益积分复投", title(futou));
        type(futou, R.id.etFuTouMoney, "1001");
        // The limit is the whole income balance of 1000.
        submit(futou, "最大复投金额为1000");
        type(futou, R.id.etFuTouMoney, ".");
        submit(futou, "您输入的复投金额有误");
        type(futou, R.id.etFuTouMoney, "100");
        submit(futou, "复投成功");
        assertTrue(futou.isFinishing());
        assertEquals("900", balance("static"));
        assertEquals("100", balance("futou"));
        // The reinvest adds a record, so the header plus 2 records makes 3, and the header total
        // drops to 900.
        waitFor(() -> rows(detail) == 3 && text(header(detail), R.id.tvScore).equals("900"));
        waitFor(() -> tiles().contains("收益积分:900") && tiles().contains("复投积分:100"));
    }

    @Test
    public void originReinvest() {
        Activity origin = operate(detail(main, "收益积分"), "原点复投");
        assertEquals("收益积分原点复投", title(origin));
        type(origin, R.id.etFuTouMoney, "200");
        submit(origin, "复投成功");
        // 1000 - 200 = 800; the 200 goes into the reinvest balance, which starts at 0.
        assertEquals("800", balance("static"));
        assertEquals("200", balance("futou"));
    }

    @Test
    public void convert() {
        Activity convert = operate(detail(main, "收益积分"), "转换");
        assertEquals("收益积分转换", title(convert));
        // The checks run in form order (type, then amount, then note), and each has its own toast.
        submit(convert, "您还未选择转换类型");
        pick(convert, R.id.llTransformationType, "购物积分");
        // Item 1 of the type list shows that more than one target type is offered.
        assertEquals("复投积分", items().getAdapter().getItem(1));
        submit(convert, "您还未输入转换金额");
        type(convert, R.id.etTransformation, "50");
        submit(convert, "您还未输入转换说明");
        type(convert, R.id.etContent, "换购物积分");
        submit(convert, "转换成功");
        assertEquals("950", balance("static"));
        // 1000 - 50 = 950 income and 500 + 50 = 550 shopping.
        assertEquals("550", balance("buy"));
    }

    @Test
    public void transferConfirmsThePayee() {
        Activity transfer = operate(detail(main, "股权积分"), "转账");
        assertEquals("股权积分转账", title(transfer));
        // An unknown account is refused before any confirm dialog, so the plain submit with its
        // toast is enough.
        type(transfer, R.id.etAccount, "nobody");
        pick(transfer, R.id.llScoreType, "股权积分");
        type(transfer, R.id.etMoney, "10");
        type(transfer, R.id.etPassword, "000000");
        type(transfer, R.id.etInformation, "还款");
        submit(transfer, "账户不存在");
        View form = fragment(transfer).getView();
        // The form stays disabled while a request is out; typing waits until it is enabled again.
        waitFor(form::isEnabled);
        type(transfer, R.id.etAccount, "bob");
        click(transfer, R.id.tvSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(form::isEnabled); // cancelled: the form can be sent again
        // The password field still holds 000000, so this confirmed transfer is refused.
        confirm(transfer, "二级密码错误");
        // Bob still holds his starting 10 stock after the refusal.
        assertEquals("10", backend.balance("bob", "stock"));
        type(transfer, R.id.etPassword, "111111");
        confirm(transfer, "转账成功");
        // 10 + 10 = 20 for bob and 100 - 10 = 90 for alice.
        assertEquals("20", backend.balance("bob", "stock"));
        assertEquals("90", balance("stock"));
    }

    /** Submits, and taps 转账 in the 账户确认 dialog that shows the payee. */
    private static void confirm(Activity transfer, String toast) {
        click(transfer, R.id.tvSubmit);
        // Waits until the latest showing AlertDialog is the one titled 账户确认, because an earlier
        // dialog may still be the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "账户确认".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle)));
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message gives account, name, phone and amount, with a blank line between entries.
        assertEquals("\n账户名：bob\n\n姓名：李四\n\n手机号：13800000002\n\n转账金额：10\n",
                text(check.getWindow().getDecorView(), android.R.id.message));
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(toast);
    }

    @Test
    public void declaration() {
        Activity declare = operate(detail(main, "报单积分"), "报单");
        assertEquals("报单积分报单", title(declare));
        // No amount is picked yet, so the first submit is refused.
        submit(declare, "您还未选择报单金额");
        pick(declare, R.id.llDeclarationMoney, "3000积分报单");
        assertEquals("3000积分报单", text(declare.getWindow().getDecorView(), R.id.tvDeclarationMoney));
        submit(declare, "报单成功");
        // 5000 - 3000 = 2000.
        assertEquals("2000", balance("baodan"));
    }

    @Test
    public void scoreServiceResendsOnGetAndReloadsOnUpdate() throws IOException {
        // The backend's income drops to 999, while the service still holds the 1000 it loaded at
        // setUp.
        assertEquals(1, Client.getInstance(this).fuTou("static", "1").execute().body().getStatus());
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Cleared so that the wait below sees only broadcasts caused by this update.
        app.clearBroadcastIntents();
        MainFragment page = fragment(main);
        page.update(); // the main screen's load: the page holds a list now, so SCORE_GET
        waitFor(() -> app.getBroadcastIntents().stream().anyMatch(
                i -> i.getAction().endsWith("ui_update_score_list")));
        // Still 1000: the held list was broadcast again rather than fetched anew.
        assertTrue(tiles().contains("收益积分:1000")); // what the service held, no new request
        ScoreHomeFragment home = (ScoreHomeFragment) page.getChildFragmentManager().findFragmentById(R.id.flContent);
        home.onRefresh(); // pull to refresh: SCORE_UPDATE
        // The forced reload fetches the backend's 999.
        waitFor(() -> tiles().contains("收益积分:999"));
        stopBackend();
        home.onRefresh(); // a failed reload clears the tiles and hides the pool
        waitFor(() -> tiles().isEmpty() && main.findViewById(R.id.fl_pool).getVisibility() == View.GONE);
    }
}
