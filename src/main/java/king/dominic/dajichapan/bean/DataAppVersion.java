package king.dominic.dajichapan.bean;

/**
 * Reply of appVersion: the latest version and its download url.
 */
public class DataAppVersion {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
