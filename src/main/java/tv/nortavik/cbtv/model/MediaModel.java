/*
 * Holds one media item's metadata and can be passed between Android components as a Parcelable or
 * written with Java serialization. Values are set one at a time through the setters. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order: thirteen
 * strings, then three ints. Most values are kept as text, including duration, size and file count,
 * so callers do any numeric parsing themselves.
 */
package tv.nortavik.cbtv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("CanBeFinal")
public class MediaModel implements Parcelable , Serializable {

    /**
     * No-arg constructor: every String starts null and every int starts 0 until a setter fills it.
     */
    public MediaModel() {
    }

    /**
     * The fields are package-private, so code in this package can read them without getters; Java
     * serialization writes them because none is transient.
     */
    String media_name;
    String media_path;
    String media_folder_name;
    String media_id;
    String media_thumb;
    String media_mime_type;
    /**
     * Duration is stored as a String, not a number, so sorting or arithmetic needs parsing by the
     * caller.
     */
    String media_duration;
    String bucket_id;
    /**
     * Kept as a String like the other counts and sizes; a null here is written to the Parcel as
     * null and read back as null.
     */
    String number_of_files;
    String final_url;
    String date;
    String media_size;
    String audio_artist;
    /**
     * The capitalised field is reached through getMedia_type and setMedia_type.
     */
    int Media_type;
    /**
     * current_position and seekbar_position are plain ints and default to 0 on a new instance.
     */
    int current_position;
    int seekbar_position;

    /**
     * Reads in exactly the order writeToParcel writes: any field added here must be added at the
     * same position there, or every later value shifts into the wrong field.
     */
    protected MediaModel(Parcel in) {
        media_name = in.readString();
        media_path = in.readString();
        media_folder_name = in.readString();
        media_id = in.readString();
        media_thumb = in.readString();
        media_mime_type = in.readString();
        media_duration = in.readString();
        bucket_id = in.readString();
        number_of_files = in.readString();
        final_url = in.readString();
        date = in.readString();
        media_size = in.readString();
        audio_artist = in.readString();
        Media_type = in.readInt();
        current_position = in.readInt();
        seekbar_position = in.readInt();
    }

    public String getMedia_size() {
        return media_size;
    }

    public void setMedia_size(String media_size) {
        this.media_size = media_size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSeekbar_position() {
        return seekbar_position;
    }

    public void setSeekbar_position(int seekbar_position) {
        this.seekbar_position = seekbar_position;
    }

    public int getCurrent_position() {
        return current_position;
    }

    public void setCurrent_position(int current_position) {
        this.current_position = current_position;
    }

    public String getFinal_url() {
        return final_url;
    }

    public void setFinal_url(String final_url) {
        this.final_url = final_url;
    }

    public String getNumber_of_files() {
        return number_of_files;
    }

    public void setNumber_of_files(String number_of_files) {
        this.number_of_files = number_of_files;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getMedia_name() {
        return media_name;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public int getMedia_type() {
        return Media_type;
    }

    /**
     * No "this." is needed because the parameter name differs from the field only in the case of
     * its first letter.
     */
    public void setMedia_type(int media_type) {
        Media_type = media_type;
    }

    public String getMedia_path() {
        return media_path;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public String getMedia_folder_name() {
        return media_folder_name;
    }

    public void setMedia_folder_name(String media_folder_name) {
        this.media_folder_name = media_folder_name;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    public String getMedia_mime_type() {
        return media_mime_type;
    }

    public void setMedia_mime_type(String media_mime_type) {
        this.media_mime_type = media_mime_type;
    }

    public String getMedia_duration() {
        return media_duration;
    }

    public void setMedia_duration(String media_duration) {
        this.media_duration = media_duration;
    }

    public String getAudio_artist() {
        return audio_artist;
    }

    public void setAudio_artist(String audio_artist) {
        this.audio_artist = audio_artist;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; newArray only allocates
     * an array of null slots of the requested size.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen strings first and the three ints last, mirroring the Parcel
     * constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(media_name);
        dest.writeString(media_path);
        dest.writeString(media_folder_name);
        dest.writeString(media_id);
        dest.writeString(media_thumb);
        dest.writeString(media_mime_type);
        dest.writeString(media_duration);
        dest.writeString(bucket_id);
        dest.writeString(number_of_files);
        dest.writeString(final_url);
        dest.writeString(date);
        dest.writeString(media_size);
        dest.writeString(audio_artist);
        dest.writeInt(Media_type);
        dest.writeInt(current_position);
        dest.writeInt(seekbar_position);
    }

    /**
     * Lists every field, with each string quoted; a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "MediaModel{" +
                "media_name='" + media_name + '\'' +
                ", media_path='" + media_path + '\'' +
                ", media_folder_name='" + media_folder_name + '\'' +
                ", media_id='" + media_id + '\'' +
                ", media_thumb='" + media_thumb + '\'' +
                ", media_mime_type='" + media_mime_type + '\'' +
                ", media_duration='" + media_duration + '\'' +
                ", bucket_id='" + bucket_id + '\'' +
                ", number_of_files='" + number_of_files + '\'' +
                ", final_url='" + final_url + '\'' +
                ", date='" + date + '\'' +
                ", media_size='" + media_size + '\'' +
                ", audio_artist='" + audio_artist + '\'' +
                ", Media_type=" + Media_type +
                ", current_position=" + current_position +
                ", seekbar_position=" + seekbar_position +
                '}';
    }
}
