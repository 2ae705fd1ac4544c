/*
 * Drives the app's bank card, exchange, exchange record and store screens under Robolectric, each
 * reached from a signed-in main screen, against a fresh in-process backend for every test. Each
 * test taps views through the Host helpers, pumps the main looper with waitFor until backend
 * replies have arrived, and then checks both what the screen shows and what the backend stored.
 * The rows and text helpers turn the list screens into comparable strings. returnResult replays a
 * finished child screen's result into its parent, so the list reloads as it would on the phone.
 */
package king.dominic.dajichapan;

import static king.dominic.dajichapan.Host.backend;
import static king.dominic.dajichapan.Host.click;
import static king.dominic.dajichapan.Host.detail;
import static king.dominic.dajichapan.Host.fragment;
import static king.dominic.dajichapan.Host.next;
import static king.dominic.dajichapan.Host.open;
import static king.dominic.dajichapan.Host.operate;
import static king.dominic.dajichapan.Host.title;
import static king.dominic.dajichapan.Host.toast;
import static king.dominic.dajichapan.Host.type;
import static king.dominic.dajichapan.Host.waitFor;
import static king.dominic.dajichapan.Host.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;
import king.dominic.dajichapan.fragment.BankcardListFragment;
import king.dominic.dajichapan.fragment.BindBankcardFragment;
import king.dominic.dajichapan.fragment.EditBankcardFragment;
import king.dominic.dajichapan.fragment.ExchangeFragment;
import king.dominic.dajichapan.fragment.ExchangeQueryFragment;
import king.dominic.dajichapan.fragment.WebFragment;
import king.dominic.dajichapan.network.Client;
import king.dominic.dajichapan.network.Constant;

/** Bank cards, exchange and its records, and the web store, each opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Starts a new backend before each test and, afterwards, destroys the services the test
     * started and stops that backend, so no cards, codes or balances carry over between tests.
     */
    @Rule
    public final ExternalResource standIn = Host.standIn();

    /** The texts of the record rows the list shows, laid out on a 1080x1920 screen (headers and footer left out). */
    static List<String> rows(Activity activity) {
        // ListView builds its row views only during layout, so without the measure and layout
        // below getChildAt would find no rows.
        ListView list = activity.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        // Positions count header rows, so the loop skips headers at the start and footers at the
        // end; with one header, eleven records and one footer, getCount is 13 and i runs from 1 to
        // 11.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A row beyond the laid-out screen has no child view, so getChildAt gives null and
            // text turns it into an empty string rather than failing.
            rows.add(text(list.getChildAt(i - list.getFirstVisiblePosition())));
        }
        return rows;
    }

    /**
     * Flattens a view tree depth-first: a TextView gives its text, a group joins its children's
     * texts with single spaces, and any other view or null gives an empty string.
     */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Each separator space is added only once sb holds text, so three TextViews in a row
            // give "bank number name" with no leading space.
            sb.append(sb.length() == 0 ? "" : " ").append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Delivers the result the finished screen set to the screen that started it, as the phone would. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // The result code and intent are read only after the screen has finished, when they can no
        // longer change.
        assertTrue(from.isFinishing());
        ShadowActivity shadow = shadowOf(from);
        // started must be the intent the parent launched, so the parent's result handling treats
        // this as the reply to its own request.
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void bankcardListShowsTheUsersCards() {
        Activity list = open(Host.signIn("alice", "123456"), R.id.tvBankcard);
        assertTrue(fragment(list) instanceof BankcardListFragment);
        assertEquals("银行卡", title(list));
        // The list fills only after the card request is answered, so the looper is pumped until
        // one row exists.
        waitFor(() -> rows(list).size() == 1);
        assertEquals("中国工商银行 6222000011112222 张三", rows(list).get(0));
        assertEquals(View.GONE, list.findViewById(R.id.tvDataEmpty).getVisibility());
    }

    @Test
    public void addingACardRefusesMissingFieldsThenListsIt() {
        Activity list = open(Host.signIn("bob", "123456"), R.id.tvBankcard);
        TextView empty = list.findViewById(R.id.tvDataEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("当前没有绑定的银行卡~", empty.getText().toString());

        StartTest.clickAction(list, "添加");
        // Peeking leaves the intent in place for next() to launch, while keeping a copy to pair
        // the result with later.
        Intent started = shadowOf(list).peekNextStartedActivity();
        Activity bind = next(list);
        assertTrue(fragment(bind) instanceof BindBankcardFragment);
        assertEquals("添加银行卡", title(bind));
        click(bind, R.id.tvSubmit);
        assertEquals("您还未选择银行卡类型", toast());

        // The tap is retried on every looper pass until a dialog exists, so the test does not
        // depend on when the bank list reply arrives.
        waitFor(() -> {
            click(bind, R.id.llBankcard);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("中国建设银行", banks.getListView().getAdapter().getItem(1).toString());
        shadowOf(banks).clickOnItem(1);
        assertEquals("中国建设银行", ((TextView) bind.findViewById(R.id.tvBank)).getText().toString());
        type(bind, R.id.etBank, "上海浦东支行");
        type(bind, R.id.etName, "李四");
        type(bind, R.id.etMobile, "13800000002");
        click(bind, R.id.tvSubmit);
        assertEquals("您还未输入银行卡号", toast());
        // The refused submit saved nothing for bob.
        assertTrue(backend.bankcards("bob").isEmpty());

        type(bind, R.id.etBankcard, "6227000033334444");
        click(bind, R.id.tvSubmit);
        waitForToast("添加银行卡成功");
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Choosing the item at index 1 stores bank_id "2" for the new card.
        assertEquals("2", backend.bankcards("bob").get(0).bank_id);
        returnResult(bind, list, started);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("中国建设银行 6227000033334444 李四", rows(list).get(0));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void editingACardNeedsTheCodeSentToTheStoredMobile() {
        Activity list = open(Host.signIn("alice", "123456"), R.id.tvBankcard);
        waitFor(() -> rows(list).size() == 1);
        ListView listView = list.findViewById(R.id.listView);
        // Tapping the first record row opens the edit screen for that card, prefilled from it.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent started = shadowOf(list).peekNextStartedActivity();
        Activity edit = next(list);
        assertTrue(fragment(edit) instanceof EditBankcardFragment);
        assertEquals("修改银行卡", title(edit));
        assertEquals("中国工商银行", ((TextView) edit.findViewById(R.id.tvBank)).getText().toString());
        assertEquals("北京海淀支行", ((TextView) edit.findViewById(R.id.etBank)).getText().toString());
        assertEquals("6222000011112222", ((TextView) edit.findViewById(R.id.etBankcard)).getText().toString());
        assertEquals("张三", ((TextView) edit.findViewById(R.id.etName)).getText().toString());

        type(edit, R.id.etBankcard, "6222000099998888");
        click(edit, R.id.tvSubmit);
        // the bank types arrive after the screen opens; until then no type is chosen
        waitFor(() -> {
            click(edit, R.id.tvSubmit);
            return "您还未输入验证码".equals(toast());
        });
        click(edit, R.id.tvSendCode);
        // The code is sent through a request, so the test waits until the backend has recorded one
        // for the card's stored mobile number.
        waitFor(() -> backend.lastCode("13800000001") != null);
        type(edit, R.id.etCode, backend.lastCode("13800000001"));
        click(edit, R.id.tvSubmit);
        waitForToast("修改银行卡成功");
        assertEquals("6222000099998888", backend.bankcards("alice").get(0).number);
        // Only the card number changed; the bank stays the one shown when the screen opened.
        assertEquals("1", backend.bankcards("alice").get(0).bank_id);
        returnResult(edit, list, started);
        waitFor(() -> rows(list).get(0).contains("6222000099998888"));
    }
    @Test
    public void exchangeRefusesBadInputThenDrawsToTheChosenCard() {
        Activity exchange = operate(detail(Host.signIn("alice", "123456"), "收益积分"), "兑换");
        assertTrue(fragment(exchange) instanceof ExchangeFragment);
        assertEquals("收益积分兑换", title(exchange));
        type(exchange, R.id.etPassword, "111111");
        type(exchange, R.id.etMoney, "1000.5");
        type(exchange, R.id.etCode, "000000");
        click(exchange, R.id.tvSubmit);
        // The card is checked first, even though password, amount and code are already filled in.
        assertEquals("您还未选择银行卡", toast());

        waitFor(() -> {
            click(exchange, R.id.llBankcard);
            // the main screen's update offer may come in first: wait for the list of cards
            return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                    && ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null;
        });
        android.support.v7.app.AlertDialog cards = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView cardList = cards.getListView();
        assertEquals(1, cardList.getAdapter().getCount());
        cardList.performItemClick(cardList.getAdapter().getView(0, null, cardList), 0, 0);
        assertEquals("中国工商银行 [6222000011112222] 张三",
                ((TextView) exchange.findViewById(R.id.tvBankcard)).getText().toString());
        click(exchange, R.id.tvSubmit);
        // 1000.5 is above the 1000 the user may exchange, so the amount is refused once a card is
        // chosen.
        assertEquals("您最多可兑换1000", toast());
        type(exchange, R.id.etMoney, ".");
        click(exchange, R.id.tvSubmit);
        // A lone "." is refused as a malformed amount rather than as being over the limit.
        assertEquals("您输入的兑换金额有误", toast());

        click(exchange, R.id.tvSendCode);
        waitFor(() -> backend.lastCode("13800000001") != null);
        type(exchange, R.id.etCode, backend.lastCode("13800000001"));
        type(exchange, R.id.etMoney, "300");
        click(exchange, R.id.tvSubmit);
        waitForToast("兑换成功");
        assertTrue(exchange.isFinishing());
        // 1000 less the 300 exchanged leaves 700 in the "static" balance.
        assertEquals("700", backend.balance("alice", "static"));
        BackendStub.Exchange record = backend.exchanges("alice").get(0);
        assertEquals("300", record.money);
        assertEquals("0", record.status);
        assertEquals("1", record.userBank_id);
    }

    @Test
    public void exchangeRecordsArePagedAndOneCanBeCancelled() throws Exception {
        MainActivity main = Host.signIn("alice", "123456");
        Client client = Client.getInstance(this);
        // Creates eleven exchanges of 1 to 11 straight through the client, each with a freshly
        // sent code, so they sum to 66 and the newest is 11.
        for (int i = 1; i <= 11; i++) {
            client.sendCode("13800000001", "drawMoney").execute();
            assertEquals(1, client.exchange(backend.lastCode("13800000001"), String.valueOf(i), "111111", "static",
                    UserManager.id(), "1").execute().body().getStatus());
        }
        Activity records = open(main, R.id.tvExchangeQuery);
        assertTrue(fragment(records) instanceof ExchangeQueryFragment);
        assertEquals("兑换记录", title(records));
        // the first page holds ten; reaching the end of the list loads the eleventh
        waitFor(() -> rows(records).size() == 11);
        // Records are listed newest first, so the top row is the exchange of 11.
        assertTrue(rows(records).get(0).startsWith("兑换金额：11 "));

        ListView list = records.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.tvCancel).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要撤销兑换[兑换金额：11]?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining must leave both the list and the record as they were; idle runs any work the
        // dismissal queued.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, rows(records).size());
        // Index 10 is the eleventh exchange created, the one shown on top.
        assertEquals("0", backend.exchanges("alice").get(10).status);

        list.getChildAt(0).findViewById(R.id.tvCancel).performClick();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("撤销成功");
        // The cancelled record leaves the list, so the exchange of 10 moves to the top.
        assertEquals(10, rows(records).size());
        assertTrue(rows(records).get(0).startsWith("兑换金额：10 "));
        assertEquals("2", backend.exchanges("alice").get(10).status);
        // The eleven exchanges took 66 from 1000, leaving 934, and cancelling the exchange of 11
        // returns it, giving 945.
        assertEquals(String.valueOf(1000 - 66 + 11), backend.balance("alice", "static"));
    }

    @Test
    public void storeOpensTheShopWithTheUsersToken() {
        Activity store = open(Host.signIn("alice", "123456"), R.id.tvStore);
        assertTrue(fragment(store) instanceof WebFragment);
        assertEquals("中创优品", title(store));
        // The icon is looked up inside the title bar's left action, so only the icon of that
        // action is checked.
        ImageView cross = store.findViewById(king.dominic.jlibrary.R.id.left).findViewById(king.dominic.jlibrary.R.id.action_icon);
        assertEquals(R.mipmap.ic_close_black, shadowOf(cross.getDrawable()).getCreatedFromResId());
        WebView web = (WebView) fragment(store).getView();
        // The shop page is the store URL constant with the signed-in user's token added directly
        // to its end.
        assertEquals(Constant.Url.STORE_WEB_URL + backend.userField("alice", "token"), shadowOf(web).getLastLoadedUrl());
    }
}
