/*
 * Decodes a wish-task configuration reply. The data object holds an enabled flag, a record id and
 * type, a version, an id and a configs wrapper, whose tasks list holds WishTaskConfigInfo entries.
 * Readers walk getData().getList().getTasks(), and any level is null when its key is absent, so
 * each step needs a null check. Every level prints itself as JSON through JsonUtils.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WishTaskConfigListResponse extends JavaBaseResponse implements Serializable {

    @SerializedName("data")
    @Expose
    private WishTaskConfigData data;

    public WishTaskConfigData getData() {
        return data;
    }

    public void setData(WishTaskConfigData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so outside code needs a response instance to create one.
     */
    public class WishTaskConfigData {

        @SerializedName("enabled")
        @Expose
        private boolean enabled;
        /**
         * The snake_case keys record_id and record_type map to the camelCase fields recordId and
         * recordType.
         */
        @SerializedName("record_id")
        @Expose
        private long recordId;
        /**
         * The configs key fills a wrapper object rather than a list; the tasks array sits one
         * level further down.
         */
        @SerializedName("configs")
        @Expose
        private WishTaskConfigList list;
        @SerializedName("version")
        @Expose
        private int version;
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("record_type")
        @Expose
        private String recordType;

        public int getId() {
            return id;
        }

        public WishTaskConfigList getList() {
            return list;
        }

        public long getRecordId() {
            return recordId;
        }

        public String getRecordType() {
            return recordType;
        }

        public int getVersion() {
            return version;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setList(WishTaskConfigList list) {
            this.list = list;
        }

        public void setRecordId(long recordId) {
            this.recordId = recordId;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * This class is nested inside the inner WishTaskConfigData, so creating one needs a data
         * instance, which in turn needs a response instance.
         */
        public class WishTaskConfigList {

            @SerializedName("tasks")
            @Expose
            private List<WishTaskConfigInfo> tasks;

            public List<WishTaskConfigInfo> getTasks() {
                return tasks;
            }

            public void setTasks(List<WishTaskConfigInfo> tasks) {
                this.tasks = tasks;
            }

            @Override
            public String toString() {
                return JsonUtils.toJson(this);
            }
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Serializes the response through JsonUtils; nested levels reuse the same helper.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
