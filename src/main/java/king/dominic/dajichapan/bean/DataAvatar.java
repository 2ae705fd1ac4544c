package king.dominic.dajichapan.bean;

/**
 * Body of the avatar upload reply (not enveloped). SettingFragment reads only avatarUrl.
 */
public class DataAvatar {
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
