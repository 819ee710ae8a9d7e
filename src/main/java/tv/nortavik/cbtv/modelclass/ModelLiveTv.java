/*
 * Maps one JSON object of live-TV settings to Java through Gson: each @SerializedName gives the
 * JSON key and the field holds its value as text. @Expose takes effect only when the Gson instance
 * is built to exclude fields without it. Every field is a String with a plain getter and setter,
 * so any flag or URL meaning is read by the caller.
 */
package tv.nortavik.cbtv.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelLiveTv {
    /**
     * Gson reads the JSON key "service" into this field; a key that is absent leaves it null.
     */
    @SerializedName("service")
    @Expose
    private String service;
    @SerializedName("service_title")
    @Expose
    private String serviceTitle;
    @SerializedName("service_msg")
    @Expose
    private String serviceMsg;
    /**
     * The key is spelled "live_streming" in the JSON and the field spelling follows it; renaming
     * the field alone is fine, but changing the annotation changes which key is read.
     */
    @SerializedName("live_streming")
    @Expose
    private String liveStreming;
    @SerializedName("livetv_prod")
    @Expose
    private String livetvProd;
    @SerializedName("livetv_backup")
    @Expose
    private String livetvBackup;
    /**
     * offline_url_play and offline_local_play are held as Strings like the rest, so the caller
     * compares their text.
     */
    @SerializedName("offline_url_play")
    @Expose
    private String offlineUrlPlay;
    @SerializedName("offline_url")
    @Expose
    private String offlineUrl;
    @SerializedName("offline_local_play")
    @Expose
    private String offlineLocalPlay;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public String getServiceMsg() {
        return serviceMsg;
    }

    public void setServiceMsg(String serviceMsg) {
        this.serviceMsg = serviceMsg;
    }

    public String getLiveStreming() {
        return liveStreming;
    }

    public void setLiveStreming(String liveStreming) {
        this.liveStreming = liveStreming;
    }

    public String getLivetvProd() {
        return livetvProd;
    }

    public void setLivetvProd(String livetvProd) {
        this.livetvProd = livetvProd;
    }

    public String getLivetvBackup() {
        return livetvBackup;
    }

    public void setLivetvBackup(String livetvBackup) {
        this.livetvBackup = livetvBackup;
    }

    public String getOfflineUrlPlay() {
        return offlineUrlPlay;
    }

    public void setOfflineUrlPlay(String offlineUrlPlay) {
        this.offlineUrlPlay = offlineUrlPlay;
    }

    public String getOfflineUrl() {
        return offlineUrl;
    }

    public void setOfflineUrl(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }

    public String getOfflineLocalPlay() {
        return offlineLocalPlay;
    }

    public void setOfflineLocalPlay(String offlineLocalPlay) {
        this.offlineLocalPlay = offlineLocalPlay;
    }
}
