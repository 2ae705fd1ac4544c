/*
 * Central rules table for the eight point-account type strings: each check is a switch over the
 * type, and together they decide the display name, icon, sort rank and which operations an account
 * offers. getOperateList asks six predicates in a fixed order and collects the matching operation
 * labels. startFragment later takes one of those labels and opens the matching screen for result,
 * so the labels are the link between the list and the dispatch. Every switch dereferences its
 * string, so a null type or operation throws NullPointerException.
 */
package king.dominic.dajichapan;

import java.util.ArrayList;
import java.util.List;

import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.fragment.BaseFragment;
import king.dominic.dajichapan.fragment.DeclarationFragment;
import king.dominic.dajichapan.fragment.ExchangeFragment;
import king.dominic.dajichapan.fragment.FuTouFragment;
import king.dominic.dajichapan.fragment.OriginFuTouFragment;
import king.dominic.dajichapan.fragment.TransferFragment;
import king.dominic.dajichapan.fragment.TransformationFragment;

public class ScoreUtils {

    /**
     * Type keys matched case-sensitively by every switch below; for example "Static" counts as an
     * unknown type.
     */
    public static final String TYPE_STATIC = "static";
    public static final String TYPE_BUY = "buy";
    public static final String TYPE_STOCK = "stock";
    public static final String TYPE_BAODAN = "baodan";
    public static final String TYPE_CASH = "cash";
    public static final String TYPE_FUTOU = "futou";
    public static final String TYPE_FUXIAO = "fuxiao";
    public static final String TYPE_ZCJF = "zcjf";

    /**
     * Operation labels, used both as the text in getOperateList's result and as the keys
     * startFragment dispatches on, so editing one string changes both the shown item and the
     * dispatch key.
     */
    public static final String OPERATE_ORIGIN_FU_TOU = "原点复投";
    public static final String OPERATE_FU_TOU = "复投";
    public static final String OPERATE_EXCHANGE = "兑换";
    public static final String OPERATE_TRANSFORMATION = "转换";
    public static final String OPERATE_TRANSFER = "转账";
    public static final String OPERATE_DECLARATION = "报单";

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static List<String> getOperateList(String type) {
        // Builds into a new list; see the two-argument overload for order and contents.
        return getOperateList(null, type);
    }

    /**
     * Collects the label of every operation allowed for the type, in the fixed order
     * OPERATE_ORIGIN_FU_TOU, OPERATE_FU_TOU, OPERATE_EXCHANGE, OPERATE_TRANSFORMATION,
     * OPERATE_TRANSFER, OPERATE_DECLARATION. For "static" it returns [原点复投, 复投, 兑换, 转换]; "baodan"
     * gives [转账, 报单]; "futou" or an unknown type gives an empty list.
     */
    public static List<String> getOperateList(List<String> list, String type) {
        // A null list gets a fresh ArrayList; a supplied list is emptied and refilled in place,
        // and that same object is returned, so its earlier contents are lost.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        if (originFuTouEnable(type)) {
            list.add(OPERATE_ORIGIN_FU_TOU);
        }
        if (fuTouEnable(type)) {
            list.add(OPERATE_FU_TOU);
        }
        if (exchangable(type)) {
            list.add(OPERATE_EXCHANGE);
        }
        if (transformable(type)) {
            list.add(OPERATE_TRANSFORMATION);
        }
        if (transferable(type)) {
            list.add(OPERATE_TRANSFER);
        }
        if (declarable(type)) {
            list.add(OPERATE_DECLARATION);
        }

        return list;
    }

    /**
     * Fixed rank per type: zcjf 1, baodan 2, static 3, cash 4, stock 5, futou 6, fuxiao 7, buy 8.
     */
    public static Integer index(String type) {
        switch (type) {
            case TYPE_STATIC:
                return 3;
            case TYPE_BUY:
                return 8;
            case TYPE_STOCK:
                return 5;
            case TYPE_BAODAN:
                return 2;
            case TYPE_CASH:
                return 4;
            case TYPE_FUTOU:
                return 6;
            case TYPE_FUXIAO:
                return 7;
            case TYPE_ZCJF:
                return 1;
            default:
                // Unknown types get the largest int, so they rank after all eight known types and
                // tie with each other.
                return Integer.MAX_VALUE;
        }
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static String name(String type) {
        switch (type) {
            case TYPE_STATIC:
                return "收益积分";
            case TYPE_BUY:
                return "购物积分";
            case TYPE_STOCK:
                return "股权积分";
            case TYPE_BAODAN:
                return "报单积分";
            case TYPE_CASH:
                return "激活积分";
            case TYPE_FUTOU:
                return "复投积分";
            case TYPE_FUXIAO:
                return "复消积分";
            case TYPE_ZCJF:
                return "中创积分";
            default:
                // An unknown type is returned unchanged, so the raw key is shown instead of
                // failing.
                return type;
        }
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean buyStockPoolEnable(String type) {
        // True only for "static" and "fuxiao", the same two types getBuyStockPoolType returns; the
        // two lists have to change together.
        switch (type) {
            case TYPE_STATIC:
            case TYPE_FUXIAO:
                return true;
            case TYPE_BUY:
            case TYPE_STOCK:
            case TYPE_BAODAN:
            case TYPE_CASH:
            case TYPE_FUTOU:
            case TYPE_ZCJF:
            default:
                return false;
        }
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean originFuTouEnable(String type) {
        // Each type is mapped to a position 0 to 7 and unknown types to -1, but only position 0 is
        // accepted, so this is true for "static" alone.
        int index;
        switch (type) {
            case TYPE_STATIC:
                index = 0;
                break;
            case TYPE_BUY:
                index = 1;
                break;
            case TYPE_STOCK:
                index = 2;
                break;
            case TYPE_BAODAN:
                index = 3;
                break;
            case TYPE_CASH:
                index = 4;
                break;
            case TYPE_FUTOU:
                index = 5;
                break;
            case TYPE_FUXIAO:
                index = 6;
                break;
            case TYPE_ZCJF:
                index = 7;
                break;
            default:
                index = -1;
        }
        return index == 0;
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean fuTouEnable(String type) {
        // True for "static" and "fuxiao"; the other listed types fall through to default and give
        // false like any unknown type.
        switch (type) {
            case TYPE_STATIC:
            case TYPE_FUXIAO:
                return true;
            case TYPE_BUY:
            case TYPE_STOCK:
            case TYPE_BAODAN:
            case TYPE_CASH:
            case TYPE_FUTOU:
            case TYPE_ZCJF:
            default:
                return false;
        }
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean exchangable(String type) {
        // Same two types as fuTouEnable: "static" and "fuxiao" only.
        switch (type) {
            case TYPE_STATIC:
            case TYPE_FUXIAO:
                return true;
            case TYPE_BUY:
            case TYPE_STOCK:
            case TYPE_BAODAN:
            case TYPE_CASH:
            case TYPE_FUTOU:
            case TYPE_ZCJF:
            default:
                return false;
        }
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean transformable(String type) {
        // Adds "buy" to the static and fuxiao pair; for "buy" the operation list therefore holds
        // only OPERATE_TRANSFORMATION.
        switch (type) {
            case TYPE_STATIC:
            case TYPE_BUY:
            case TYPE_FUXIAO:
                return true;
            case TYPE_STOCK:
            case TYPE_BAODAN:
            case TYPE_CASH:
            case TYPE_FUTOU:
            case TYPE_ZCJF:
            default:
                return false;
        }
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean transferable(String type) {
        // True for "stock", "baodan", "cash" and "zcjf"; no type is both transferable and
        // transformable.
        switch (type) {
            case TYPE_STOCK:
            case TYPE_BAODAN:
            case TYPE_CASH:
            case TYPE_ZCJF:
                return true;
            case TYPE_STATIC:
            case TYPE_BUY:
            case TYPE_FUTOU:
            case TYPE_FUXIAO:
            default:
                return false;
        }
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean declarable(String type) {
        // Same position trick as originFuTouEnable but with "baodan" placed at 0, so only "baodan"
        // is declarable; "static" sits at 1 here and gives false.
        int index;
        switch (type) {
            case TYPE_STATIC:
                index = 1;
                break;
            case TYPE_BUY:
                index = 2;
                break;
            case TYPE_STOCK:
                index = 3;
                break;
            case TYPE_BAODAN:
                index = 0;
                break;
            case TYPE_CASH:
                index = 4;
                break;
            case TYPE_FUTOU:
                index = 5;
                break;
            case TYPE_FUXIAO:
                index = 6;
                break;
            case TYPE_ZCJF:
                index = 7;
                break;
            default:
                index = -1;

        }
        return index == 0;
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static boolean check(String type) {
        // True exactly for the eight TYPE_ constants; any other string gives false.
        switch (type) {
            case TYPE_STATIC:
            case TYPE_BUY:
            case TYPE_STOCK:
            case TYPE_BAODAN:
            case TYPE_CASH:
            case TYPE_FUTOU:
            case TYPE_FUXIAO:
            case TYPE_ZCJF:
                return true;
            default:
                return false;
        }
    }

    /**
     * A fresh array on each call, so a caller may change it freely; the order is "static" then
     * "fuxiao".
     */
    public static String[] getBuyStockPoolType() {
        return new String[]{TYPE_STATIC, TYPE_FUXIAO};
    }

    /**
     * Produces one label per pool at the same index by wrapping name() in 用…抢购, so "static"
     * becomes "用收益积分抢购". An unknown key is embedded raw, and a null array throws
     * NullPointerException on length.
     */
    public static String[] getBuyPoolName(String[] bsPools) {
        String[] names = new String[bsPools.length];
        for (int n = 0; n < bsPools.length; n++) {
            names[n] = "用" + name(bsPools[n]) + "抢购";
        }
        return names;
    }

    /**
     * <code>"static"</code>: 收益积分<br>
     * <code>"buy"</code>: 购物积分<br>
     * <code>"stock"</code>: 股权积分<br>
     * <code>"baodan"</code>: 报单积分<br>
     * <code>"cash"</code>: 激活积分<br>
     * <code>"futou"</code>: 复投积分<br>
     * <code>"fuxiao"</code>: 复消积分<br>
     * <code>"zcjf"</code>: 中创积分
     */
    public static int icon(String type) {
        // "baodan" and "zcjf" share the ic_card drawable.
        switch (type) {
            case TYPE_STATIC:
                return R.mipmap.ic_draw_money;
            case TYPE_BUY:
                return R.mipmap.ic_store;
            case TYPE_STOCK:
                return R.mipmap.ic_activation;
            case TYPE_BAODAN:
                return R.mipmap.ic_card;
            case TYPE_CASH:
                return R.mipmap.ic_backcard;
            case TYPE_FUTOU:
                return R.mipmap.ic_invitation_code;
            case TYPE_FUXIAO:
                return R.mipmap.ic_fuxiao;
            case TYPE_ZCJF:
                return R.mipmap.ic_card;
            default:
                // Unknown types get 0, which is not a valid resource ID and so marks that no icon
                // exists.
                return 0;
        }
    }

    /**
     * Opens the screen for the chosen operation label through that fragment class's
     * startForResult, passing the account data and requestCode through unchanged.
     */
    public static void startFragment(BaseFragment fragment,
                                     String operate,
                                     DataMoney money,
                                     int requestCode) {
        switch (operate) {
            case OPERATE_ORIGIN_FU_TOU:
                OriginFuTouFragment.startForResult(fragment, money, requestCode);
                break;
            case OPERATE_FU_TOU:
                FuTouFragment.startForResult(fragment, money, requestCode);
                break;
            case OPERATE_EXCHANGE:
                ExchangeFragment.startForResult(fragment, money, requestCode);
                break;
            case OPERATE_TRANSFORMATION:
                TransformationFragment.startForResult(fragment, money, requestCode);
                break;
            case OPERATE_TRANSFER:
                TransferFragment.startForResult(fragment, money, requestCode);
                break;
            case OPERATE_DECLARATION:
                DeclarationFragment.startForResult(fragment, money, requestCode);
                break;
            // A label outside the six constants starts nothing, so this call yields no result for
            // requestCode.
            default:
                break;
        }
    }

}
