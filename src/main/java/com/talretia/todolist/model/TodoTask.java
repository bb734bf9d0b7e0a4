/*
 * Room entity and Gson model for one task, with stored columns for name, description, list,
 * finished flag, images and alarm or repeat settings. Fields marked @Ignore hold in-memory editing
 * state. That state includes a working copy of the comma-separated image list, pending removed,
 * attached and recorded media, the current image and a focus position. setImages stores the image
 * list and also resets the working copy, so it should run before any addImage or removeImage
 * edits. Alarm data moves between the task and an Alarm through the Alarm constructor, getAlarm,
 * setAlarm and update. The parcel format writes each nullable field as a presence byte followed by
 * its value.
 */
package com.talretia.todolist.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.dto.MediaFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

@Entity
public class TodoTask implements Serializable, Parcelable {

    /**
     * Also acts as the alarm request code: the Alarm constructor reads it from requestCode, and
     * getAlarm and update write it back there.
     */
    @Expose
    @PrimaryKey
    private Integer todoTaskId;

    /**
     * Combined with uuid, it forms the folder path built by getPath.
     */
    @Expose
    @ColumnInfo
    private Integer todoListId;

    @Expose
    @ColumnInfo
    private String name;

    @Expose
    @ColumnInfo
    private String desc;

    @Expose
    @ColumnInfo
    private boolean isFinished;

    /**
     * Neither Room nor the parcel format stores this field, so a task read from a parcel has it
     * null.
     */
    @Ignore
    private MediaFile currImage;

    /**
     * The parcel format carries this field, but Room does not store it.
     */
    @Ignore
    private Integer rvFocusPosition;

    /**
     * Stored comma-separated entries; an empty string means no images, and setImages turns null
     * into "".
     */
    @Expose
    @ColumnInfo
    private String images = "";

    /**
     * Working copy of images that addImage and removeImage change; Room does not store it, but the
     * parcel format does.
     */
    @Ignore
    private String editImages = "";

    /**
     * Media removed through removeImage; a non-empty list makes isSame return false.
     */
    @Ignore
    private List<MediaFile> removedImages = new ArrayList<>();

    /**
     * Copied into Alarm.repeatType by getAlarm and update, and set from it by setAlarm.
     */
    @Ignore
    private Integer userOperation;

    /**
     * Pending attached media; the parcel format does not carry it.
     */
    @Ignore
    private List<MediaFile> attachedImages = new ArrayList<>();

    /**
     * Pending recorded media; the parcel format does not carry it.
     */
    @Ignore
    private List<MediaFile> recordedImages = new ArrayList<>();

    @Expose
    @ColumnInfo
    private String uuid;

    @Expose
    @ColumnInfo
    private Long alarmTimeMillis;

    @Expose
    @ColumnInfo
    private boolean isRepeating;

    @Expose
    @ColumnInfo
    private Long repeatIntervalTimeMillis;

    @Expose
    @ColumnInfo
    private Integer repeatIntervalCount;

    @Expose
    @ColumnInfo
    private String repeatInterval;

    @Expose
    @ColumnInfo
    private String daysIncluded;

    /**
     * Sets only the name, uuid and list; every alarm field stays null or false.
     */
    @Ignore
    public TodoTask(String name, String uuid, Integer todoListId) {
        this.name = name;
        this.uuid = uuid;
        this.todoListId = todoListId;
    }

    public static TodoTask createTaskFromNotification(Intent intent) {
        Alarm alarm = intent.getParcelableExtra("alarm");

        if (alarm == null) return null;

        TodoTask todoTask = new TodoTask(alarm);
        todoTask.setTodoListId(intent.getIntExtra("todoListId", -1));
        todoTask.setName(intent.getStringExtra("name"));
        todoTask.setDesc(intent.getStringExtra("desc"));
        todoTask.setFinished(intent.getBooleanExtra("isFinished", false));
        todoTask.setImages(intent.getStringExtra("images"));
        todoTask.setUuid(intent.getStringExtra("uuid"));
        todoTask.setDaysIncluded(intent.getStringExtra("daysIncluded"));
        return todoTask;
    }

    public TodoTask() {
    }

    /**
     * The alarm's request code becomes the task id. Repeat fields are copied only when the alarm
     * repeats; otherwise they stay null and isRepeating is false.
     */
    @Ignore
    public TodoTask(Alarm alarm) {
        this.todoTaskId = alarm.requestCode;
        this.alarmTimeMillis = alarm.alarmTimeMillis;
        this.isRepeating = alarm.repeating;
        this.repeatIntervalTimeMillis = alarm.repeating ? alarm.repeatIntervalMillis : null;
        this.repeatIntervalCount = alarm.repeating ? alarm.repeatCount : null;
        this.repeatInterval = alarm.repeating ? alarm.repeatUnit : null;
        this.daysIncluded = alarm.repeating ? alarm.daysIncluded : null;
    }

    /**
     * Returns true only when name, description, list id and finished flag all match and no media
     * is pending removal, attachment or recording.
     */
    @Ignore
    public boolean isSame(String name, String desc, Integer todoListId, boolean isFinished) {

        if (!isNameSame(name))
            return false;
        if (!isDescSame(desc))
            return false;
        if (!Objects.equals(this.todoListId, todoListId))
            return false;
        if (this.isFinished != isFinished)
            return false;
        if (removedImages.size() > 0)
            return false;
        if (attachedImages.size() > 0)
            return false;
        if (recordedImages.size() > 0)
            return false;

        return true;
    }

    /**
     * Null and empty count as equal: a null name compared with "" gives true, while "a" compared
     * with null gives false.
     */
    @Ignore
    private boolean isNameSame(String name) {

        if ((this.name != null && !this.name.isEmpty() || name != null && !name.isEmpty()))
            if (this.name == null || !this.name.equals(name))
                return false;

        return true;
    }

    /**
     * Uses the same rule as isNameSame: null and "" are equal, and any other value must match
     * exactly.
     */
    @Ignore
    private boolean isDescSame(String desc) {

        if ((this.desc != null && !this.desc.isEmpty()) || (desc != null && !desc.isEmpty()))
            if (this.desc == null || !this.desc.equals(desc))
                return false;

        return true;
    }

    public Integer getTodoTaskId() {
        return todoTaskId;
    }

    public void setTodoTaskId(Integer id) {
        this.todoTaskId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean completed) {
        isFinished = completed;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(Integer listId) {
        this.todoListId = listId;
    }

    public Integer getRvFocusPosition() {
        return rvFocusPosition;
    }

    public void setRvFocusPosition(Integer rvFocusPosition) {
        this.rvFocusPosition = rvFocusPosition;
    }

    public Integer getUserOperation() {
        return userOperation;
    }

    public void setUserOperation(Integer userOperation) {
        this.userOperation = userOperation;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * List 3 and uuid "u" give "3/u" where the separator is '/'; a null list id gives "null/u".
     */
    @Ignore
    public String getPath() {
        return todoListId + File.separator + uuid;
    }


    /**
     * Builds a new Alarm from the task. When count or unit is null it fills in the defaults 1 and
     * "Day(s)". Its repeatType starts at 0 and is then overwritten with userOperation.
     */
    public Alarm getAlarm() {
        Alarm alarm = new Alarm();

        alarm.repeatType = 0;
        alarm.requestCode = this.getTodoTaskId();
        alarm.label = this.getName();
        alarm.alarmTimeMillis = this.getAlarmTimeMillis();
        alarm.repeatIntervalMillis = this.getRepeatIntervalTimeMillis();
        alarm.repeating = this.isRepeating();
        alarm.repeatCount = this.getRepeatIntervalCount() != null ? this.getRepeatIntervalCount() : 1;
        alarm.repeatUnit = this.getRepeatInterval() != null ? this.getRepeatInterval() : "Day(s)";
        alarm.daysIncluded = this.getDaysIncluded();
        alarm.repeatType = this.getUserOperation();

        return alarm;
    }

    /**
     * Null is ignored. A custom-repeat alarm clears every time and repeat field as well as
     * userOperation. Otherwise count and unit are kept only when the alarm repeats, and
     * daysIncluded only when the unit is also "Day(s)".
     */
    public void setAlarm(Alarm alarm) {

        if (alarm == null)
            return;

        this.alarmTimeMillis = alarm.isCustomRepeat() ? null : alarm.alarmTimeMillis;
        this.repeatIntervalTimeMillis = alarm.isCustomRepeat() ? null : alarm.repeatIntervalMillis;
        this.isRepeating = alarm.isCustomRepeat() ? false : alarm.repeating;
        // Depends on isRepeating, which the line above has just assigned from the alarm, so the
        // order of these assignments matters.
        this.repeatIntervalCount = alarm.isCustomRepeat() || !isRepeating ? null : alarm.repeatCount;
        this.repeatInterval = alarm.isCustomRepeat() || !isRepeating ? null : alarm.repeatUnit;
        this.daysIncluded = alarm.isCustomRepeat() || !isRepeating || !"Day(s)".equals(alarm.repeatUnit) ? null : alarm.daysIncluded;
        this.userOperation = !alarm.isCustomRepeat() ? alarm.repeatType : null;
    }

    /**
     * With null it returns a fresh getAlarm result. Otherwise it overwrites every field of the
     * given alarm and returns that same object, copying nulls as they are with no count or unit
     * defaults.
     */
    public Alarm update(Alarm alarm) {
        if (alarm == null)
            return this.getAlarm();

        alarm.requestCode = this.todoTaskId;
        alarm.label = this.name;
        alarm.alarmTimeMillis = this.alarmTimeMillis;
        alarm.repeatIntervalMillis = this.repeatIntervalTimeMillis;
        alarm.repeating = this.isRepeating;
        alarm.repeatCount = this.repeatIntervalCount;
        alarm.repeatUnit = this.repeatInterval;
        alarm.daysIncluded = this.daysIncluded;
        alarm.repeatType = this.userOperation;

        return alarm;
    }

    public Long getAlarmTimeMillis() {
        return alarmTimeMillis;
    }

    public void setAlarmTimeMillis(Long alarmTimeMillis) {
        this.alarmTimeMillis = alarmTimeMillis;
    }

    public boolean isRepeating() {
        return isRepeating;
    }

    public void setRepeating(boolean repeating) {
        this.isRepeating = repeating;
    }

    public Long getRepeatIntervalTimeMillis() {
        return repeatIntervalTimeMillis;
    }

    public void setRepeatIntervalTimeMillis(Long repeatIntervalTimeMillis) {
        this.repeatIntervalTimeMillis = repeatIntervalTimeMillis;
    }

    public Integer getRepeatIntervalCount() {
        return repeatIntervalCount;
    }

    public void setRepeatIntervalCount(Integer repeatIntervalCount) {
        this.repeatIntervalCount = repeatIntervalCount;
    }

    public String getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(String repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public String getDaysIncluded() {
        return daysIncluded;
    }

    public void setDaysIncluded(String daysIncluded) {
        this.daysIncluded = daysIncluded;
    }

    public String getImages() {
        return images;
    }

    /**
     * Resetting editImages here throws away any pending addImage or removeImage edits.
     */
    public void setImages(String images) {
        if (images == null)
            images = "";
        this.images = images;
        this.editImages = images;
    }

    public String getEditImages() {
        return editImages;
    }

    public List<MediaFile> getRecordedImages() {
        return recordedImages;
    }

    public void addRecordedImage(MediaFile recordedImage) {
        this.recordedImages.add(recordedImage);
    }

    /**
     * Uploaded media leave only the attached list, and playing media leave only the recorded list;
     * neither case touches editImages or removedImages.
     */
    public void removeImage(MediaFile mediaFile) {
        if (mediaFile.uploaded) {
            attachedImages.remove(mediaFile);
            return;
        }
        if (mediaFile.playing) {
            recordedImages.remove(mediaFile);
            return;
        }
        // Only one whole entry goes, with one comma: removing "b" from "a,b,c" gives "a,c".
        editImages = removeEntry(editImages, mediaFile.mimeType);
        removedImages.add(mediaFile);
    }

    /**
     * Removes the entry from both the stored list and the working list, without recording it in
     * removedImages.
     */
    public void removeNonexistentImage(String image) {
        images = removeEntry(images, image);

        editImages = removeEntry(editImages, image);
    }

    /**
     * Takes the first entry equal to entry out of the comma-separated list, together with one
     * comma: "b" from "ab,b,b" gives "ab,b", and "c" from "a,c" gives "a".
     */
    private static String removeEntry(String list, String entry) {
        // Wrapping the list in commas lets the first and last entries match the same ",entry,"
        // pattern, and Pattern.quote makes the entry match literally. For list "a" and entry "a",
        // the result is ",", which the next line turns into "". For an empty list it is ",,",
        // which becomes "".
        String wrapped = ("," + list + ",").replaceFirst("," + Pattern.quote(entry) + ",", ",");
        return wrapped.length() > 1 ? wrapped.substring(1, wrapped.length() - 1) : "";
    }

    public List<MediaFile> getRemovedImages() {
        return removedImages;
    }

    /**
     * Counts only pending attached and recorded media; entries added to editImages with addImage
     * are not included.
     */
    public int getAddedImagesSize() {
        return attachedImages.size() + recordedImages.size();
    }

    /**
     * Counts entries in the stored list rather than editImages: "a,b" gives 2 and "" gives 0.
     */
    public int getImageCount() {
        return images != null && !images.isEmpty() ? images.split(",").length : 0;
    }

    public List<MediaFile> getAttachedImages() {
        return attachedImages;
    }

    public void addAttachedImages(List<MediaFile> attachedImages) {
        this.attachedImages.addAll(attachedImages);
    }

    /**
     * Ignores null or empty input; the first entry goes in without a leading comma, so "" plus "x"
     * gives "x", and then "y" gives "x,y".
     */
    public void addImage(String mimeType) {
        if (mimeType == null || mimeType.isEmpty())
            return;

        if (editImages == null || editImages.isEmpty())
            editImages = mimeType;
        else
            editImages = editImages.concat(",").concat(mimeType);
    }

    /**
     * Type 0 maps to "video", 1 to "audio" and anything else to "image"; for list 3, uuid "u" and
     * type 1 the result is "3/u/audio".
     */
    @Ignore
    public String getMediaFilePath(int mediaType) {
        String mediaFileName = mediaType == 0 ? "video" : mediaType == 1 ? "audio" : "image";
        return getPath() + File.separator + mediaFileName;
    }

    public MediaFile getCurrImage() {
        return currImage;
    }

    public void setCurrImage(MediaFile currImage) {
        this.currImage = currImage;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in an order that the Parcel constructor must match exactly. currImage, removedImages,
     * attachedImages and recordedImages are not written, so after reading the lists are empty and
     * currImage is null.
     */
    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        if (todoTaskId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(todoTaskId);
        }
        if (todoListId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(todoListId);
        }
        parcel.writeString(this.name);
        parcel.writeString(this.desc);
        parcel.writeByte((byte) (this.isFinished ? 1 : 0));
        parcel.writeString(this.images);
        parcel.writeString(this.uuid);
        if (alarmTimeMillis == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeLong(alarmTimeMillis);
        }
        parcel.writeByte((byte) (this.isRepeating ? 1 : 0));
        if (repeatIntervalTimeMillis == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeLong(repeatIntervalTimeMillis);
        }
        if (repeatIntervalCount == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(repeatIntervalCount);
        }
        parcel.writeString(this.repeatInterval);
        parcel.writeString(this.daysIncluded);
        if (userOperation == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(userOperation);
        }
        if (rvFocusPosition == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(this.rvFocusPosition);
        }
        // editImages is written last so that pending image edits survive the parcel.
        parcel.writeString(this.editImages);
    }

    /**
     * Reads each presence byte before its value, in the same order writeToParcel writes them.
     */
    public TodoTask(Parcel in) {
        if (in.readByte() == 0) {
            todoTaskId = null;
        } else {
            todoTaskId = in.readInt();
        }
        if (in.readByte() == 0) {
            todoListId = null;
        } else {
            todoListId = in.readInt();
        }
        this.name = in.readString();
        this.desc = in.readString();
        this.isFinished = in.readByte() != 0;
        this.images = in.readString();
        this.uuid = in.readString();
        if (in.readByte() == 0) {
            alarmTimeMillis = null;
        } else {
            alarmTimeMillis = in.readLong();
        }
        this.isRepeating = in.readByte() != 0;
        if (in.readByte() == 0) {
            repeatIntervalTimeMillis = null;
        } else {
            repeatIntervalTimeMillis = in.readLong();
        }
        if (in.readByte() == 0) {
            repeatIntervalCount = null;
        } else {
            repeatIntervalCount = in.readInt();
        }
        this.repeatInterval = in.readString();
        this.daysIncluded = in.readString();
        if (in.readByte() == 0) {
            userOperation = null;
        } else {
            userOperation = in.readInt();
        }
        if (in.readByte() == 0) {
            rvFocusPosition = null;
        } else {
            rvFocusPosition = in.readInt();
        }
        this.editImages = in.readString();
    }

    public static final Creator<TodoTask> CREATOR = new Creator<TodoTask>() {
        @Override
        public TodoTask createFromParcel(Parcel in) {
            return new TodoTask(in);
        }

        @Override
        public TodoTask[] newArray(int size) {
            return new TodoTask[size];
        }
    };
}
