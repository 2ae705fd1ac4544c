/*
 * Abstract base for the app's Android services. It creates the network Client lazily on the first
 * getClient call and destroys it in onDestroy if one was created. It also gives subclasses a quiet
 * check of DataParent replies.
 */
package king.dominic.dajichapan.service;

import android.app.Service;
import android.text.TextUtils;

import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.fragment.LoginFragment;
import king.dominic.dajichapan.network.Client;

import retrofit2.Response;

public abstract class BaseService extends Service {

    private Client client;

    public Client getClient() {
        if (client == null) client = Client.getInstance(this);
        return client;
    }

    @Override
    public void onDestroy() {
        if (client != null) client.destroy();
        super.onDestroy();
    }

    /**
     * 解析错误结果
     *
     * @param response response
     * @param <D>      泛型
     * @return true:正确响应，false：错误响应
     */
    <D> boolean checkWithoutToast(Response<? extends DataParent<D>> response) {
        DataParent<D> parent = response.body();
        if (parent == null) return false;
        // A failed status with the fixed not-logged-in message also clears the stored user through
        // the client and opens the login screen; the method still returns false.
        if (parent.getStatus() != 1 && TextUtils.equals("用户未登陆", parent.getMsg())) {
            UserManager.clear(getClient());
            startLoginUI();
        }
        return parent.getStatus() == 1;
    }

    void startLoginUI() {
        UniversalActivity.start(this, LoginFragment.class); // start login fragment
    }
}
