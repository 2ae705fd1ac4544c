/*
 * Opens the FuTouFragment form for one score balance: startForResult puts the DataMoney in the
 * bundle, and initTitle reads it back to title the screen with that score's name.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.os.Bundle;

import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.bean.DataMoney;

/**
 * 原点复投
 * The form, checks and request are FuTouFragment's; ButterKnife finds FuTouFragment_ViewBinding
 * through the superclass.
 */
public class OriginFuTouFragment extends FuTouFragment {

    @Override
    protected void initTitle(Context context) {
        DataMoney data = getSerializableExtra("DataMoney");
        setTitle(ScoreUtils.name(data.getType()) + "原点复投");
    }

    public static void startForResult(BaseFragment baseFragment, DataMoney data, int requestCode) {
        Bundle bundle = new Bundle();
        // The key must match the one initTitle reads back.
        bundle.putSerializable("DataMoney", data);
        UniversalActivity.startForResult(baseFragment, OriginFuTouFragment.class, requestCode, bundle);
    }
}
